/*
 * Helpers for applying window insets on top of a view's original padding and for building
 * fragments with arguments.
 */
package app.ui

import android.graphics.Rect
import android.os.Bundle
import android.view.View
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.fragment.app.Fragment

fun View.setInsetsListener(block: (View, WindowInsetsCompat, Rect) -> Unit) {
    // The padding is captured once, so block always gets the original padding and not padding that
    // an earlier insets pass already changed.
    val initialPadding = getInitialPadding(this)
    ViewCompat.setOnApplyWindowInsetsListener(this) { v, insets ->
        block(v, insets, initialPadding)
        // Insets are returned unconsumed, so they still reach child views.
        insets
    }
    // An insets pass is requested so block runs even if insets were dispatched before the listener
    // was set.
    requestInsetsWhenAttached()
}

private fun getInitialPadding(view: View): Rect {
    return Rect(view.paddingLeft, view.paddingTop, view.paddingRight, view.paddingBottom)
}

fun View.requestInsetsWhenAttached() {
    // A detached view cannot receive insets, so the request waits until attach, and the listener
    // removes itself so the request runs only once.
    if (isAttachedToWindow) {
        requestApplyInsets()
    } else {
        addOnAttachStateChangeListener(object : View.OnAttachStateChangeListener {
            override fun onViewAttachedToWindow(v: View) {
                v.removeOnAttachStateChangeListener(this)
                v.requestApplyInsets()
            }

            override fun onViewDetachedFromWindow(v: View) = Unit
        })
    }
}

inline fun <T : Fragment> T.withArguments(putFunc: Bundle.() -> Unit): T {
    val bundle = Bundle()
    bundle.putFunc()
    // Replaces any arguments set earlier with the new Bundle.
    this.arguments = bundle
    return this
}
