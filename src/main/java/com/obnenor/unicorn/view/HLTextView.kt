/*
 * Text view that highlights the first case-insensitive occurrence of a chosen substring with a
 * colour, bold style and relative size. Colour and scale come from the hlColor and hlScale
 * attributes, defaulting to red and 1, and can be changed later. Every setter reapplies the
 * highlight to the current text.
 */
package com.obnenor.unicorn.view

import android.content.Context
import android.graphics.Color
import android.graphics.Typeface
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.text.style.RelativeSizeSpan
import android.text.style.StyleSpan
import android.util.AttributeSet

import androidx.appcompat.widget.AppCompatTextView

import com.obnenor.unicorn.R

class HLTextView : AppCompatTextView {
    private var hlMask: String? = null
    private var hlColor: Int = Color.RED
    private var hlScaleFactor: Float = 1f

    constructor(context: Context) : super(context) {
        readAttributes()
    }

    /**
     * This is declared after the one-argument constructor but set to null before any constructor
     * body runs, so the other constructors can assign it before readAttributes reads it.
     */
    private var attrs: AttributeSet? = null
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        this.attrs = attrs
        readAttributes()
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        this.attrs = attrs
        readAttributes()
    }

    private fun applyMask() {
        val mask = hlMask
        if (mask != null) {
            val text = text
            val spannableText = SpannableStringBuilder(text)
            // ignoreCase is true: with the text "Hello World" and the mask "world", index is 6 and
            // the spans cover 6 to 11; no match leaves the text unchanged.
            val index = text.indexOf(mask, 0, true)
            if (index >= 0) {
                spannableText.setSpan(ForegroundColorSpan(hlColor), index, index + mask.length, Spanned.SPAN_INCLUSIVE_INCLUSIVE)
                spannableText.setSpan(StyleSpan(Typeface.BOLD), index, index + mask.length, Spanned.SPAN_INCLUSIVE_INCLUSIVE)
                spannableText.setSpan(RelativeSizeSpan(hlScaleFactor), index, index + mask.length, Spanned.SPAN_INCLUSIVE_INCLUSIVE)
                setText(spannableText)
            }
        }
    }

    private fun readAttributes() {
        attrs?.also {
            context.theme.obtainStyledAttributes(
                it,
                R.styleable.HLTextView,
                0, 0
            ).apply {
                try {
                    hlColor = getColor(R.styleable.HLTextView_hlColor, hlColor)
                    hlScaleFactor = getFloat(R.styleable.HLTextView_hlScale, hlScaleFactor)
                } finally {
                    recycle()
                }
            }
        }
    }

    fun selectText(mask: String) {
        // The mask applies only to the text present now; a later setText replaces the spans.
        hlMask = mask
        applyMask()
    }

    fun setHLColor(color: Int) {
        hlColor = color
        applyMask()
    }

    fun setHLScaleFactor(scale: Float) {
        hlScaleFactor = scale
        applyMask()
    }
}
