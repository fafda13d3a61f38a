/*
 * Full-screen dialog that promotes the premium subscription. A caller sets an analytics source
 * through the chainable setter before the dialog is shown. onCreate injects dependencies and
 * reports the screen opening with that source. The close button only dismisses, while the trial
 * button asks the host MainActivity to open the premium screen with the same source and then
 * dismisses. The window is built by hand as a white, untitled container that fills the screen, and
 * that size is reapplied in onStart.
 */
package com.obnenor.unicorn.activity.fragment

import android.app.Dialog
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.Button
import android.widget.ImageButton
import android.widget.RelativeLayout
import com.obnenor.unicorn.App
import com.obnenor.unicorn.R
import com.obnenor.unicorn.activity.MainActivity
import com.obnenor.unicorn.analytics.AnalyticsTracker
import javax.inject.Inject

class PremiumPopOverDialog : BaseDialogFragment() {
    @Inject lateinit var analyticsCombiner: AnalyticsTracker

    private var analyticsSource:String? = null

    /**
     * This returns the dialog so it can be chained after construction. It must run before onCreate
     * for the opening to be tracked.
     */
    fun setAnalyticsSource(initializer: String) : PremiumPopOverDialog {
        analyticsSource = initializer
        return this
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // analyticsCombiner is lateinit, so it must be injected here before the tracking call
        // below reads it.
        App.getInstance()?.dataComponent?.inject(this)

        // No event is sent when no source was set.
        analyticsSource?.let {
            analyticsCombiner.trackSubscriptionScreenOpened(it)
        }
    }

    override fun onDestroy() {
        // This clears the app-wide data component when the dialog is destroyed, and the !! throws
        // if there is no App instance.
        App.getInstance()!!.clearDataComponent()
        super.onDestroy()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.dialog_premium_popover, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        requireView().findViewById<ImageButton>(R.id.btnClose)!!.setOnClickListener {
            dismissAllowingStateLoss()
        }

        requireView().findViewById<Button>(R.id.btnStartTrial)!!.setOnClickListener {
            (activity as MainActivity).openPremiumScreen(analyticsSource)
            // Dismissing with state loss allowed avoids an exception if the tap lands after the
            // activity has saved its state.
            dismissAllowingStateLoss()
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val params = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        val mainLayout = RelativeLayout(activity)
        mainLayout.layoutParams = params

        val dialog = Dialog(activity!!)

        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)

        dialog.setContentView(mainLayout)
        dialog.window!!.setBackgroundDrawable(ColorDrawable(Color.WHITE))


        dialog.window!!.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)

        return dialog
    }

    override fun onStart() {
        super.onStart()
        val dialog = dialog
        if (dialog != null) {
            // The dialog is forced back to full size each time it starts.
            dialog.window!!.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        }
    }
}
