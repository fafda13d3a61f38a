/*
 * Presents marketing campaigns as Android dialogs: a text alert with yes/no buttons, or an image
 * creative loaded from a URL and shown fullscreen or as a styled popup. showInAppCampaign and
 * showPromoCampaign each build a primary action (product click or redirection) and pass it to
 * showCreative. showCreative closes any current dialog and then dispatches on the creative's type.
 * The presenter holds one campaign, callback and dialog at a time in fields that are set when a
 * dialog appears and cleared together by dismiss. The public methods are marked for the main
 * thread, where the dialogs and delayed handlers run.
 */
package com.obnenor.gandalf.alert

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Handler
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.annotation.MainThread
import androidx.cardview.widget.CardView
import androidx.core.graphics.ColorUtils

import com.obnenor.gandalf.R
import com.obnenor.gandalf.model.Campaign
import com.obnenor.gandalf.model.CampaignInAppProduct
import com.obnenor.gandalf.model.CreativeBackground
import com.obnenor.gandalf.model.InAppCampaign
import com.obnenor.gandalf.model.PromoCampaign
import com.obnenor.gandalf.model.PromoDestination
import com.obnenor.gandalf.model.internal.Creative
import com.obnenor.gandalf.model.internal.ImageCreative
import com.obnenor.gandalf.model.internal.NotificationAlertCreative
import com.obnenor.gandalf.model.internal.SystemAlertCreative
import com.obnenor.gandalf.utils.GandalfLogger
import com.obnenor.gandalf.utils.device.getScreenWidth
import com.obnenor.gandalf.utils.device.isImmersiveMode
import com.obnenor.gandalf.utils.device.setSafeInsetTopListener
import com.obnenor.gandalf.utils.device.showFullscreenDialog

/**
 * styleAttr is a style resource applied only to popup image dialogs. allowClose makes the dialog
 * cancelable once its close button appears, even when the campaign type alone would not.
 */
internal class CampaignPresenter(private val styleAttr: Int? = null,
                                 private val allowClose: Boolean = false,
                                 listener: AlertDefaults? = null) {

    /**
     * When non-null, this receives the popup root view after its first layout (activateReady) and
     * wraps the close button's action (activateHandler).
     */
    private var listener: AlertDefaults? = listener

    /**
     * campaign and callback are assigned only when a dialog is actually built, and are nulled by
     * dismiss; hasCampaign reads campaign to decide whether something must be replaced.
     */
    private var campaign: Campaign? = null
    private var callback: CampaignListener? = null

    private var dialog: Dialog? = null

    /**
     * The width is the smaller of alert_max_width and the screen width minus both margins. For
     * example, config 400 px, screen 360 px and margin 16 px gives min(400, 328) = 328. If the
     * window or its window manager is null, the method returns and leaves the layout untouched.
     */
    private fun applyDialogWidth(context: Context, window: Window?) {
        val configWidth = context.resources.getDimensionPixelSize(R.dimen.alert_max_width)
        val margin = context.resources.getDimensionPixelSize(R.dimen.alert_horizontal_margin)

        val screenWidth = window?.windowManager?.let {
            getScreenWidth(it)
        } ?: return

        val maxDialogWidth = screenWidth - (margin * 2)
        val dialogWidth = Math.min(configWidth, maxDialogWidth)

        window?.setLayout(dialogWidth, ViewGroup.LayoutParams.WRAP_CONTENT)
    }

    /*********************************
     *                               *
     * SHOW IMAGE CREATIVE           *
     *                               *
     *********************************/

    private fun showImageCreative(activity: Activity,
                                  campaign: Campaign,
                                  creative: ImageCreative,
                                  bitmap: Bitmap,
                                  showButtonTimeout: Int,
                                  callback: CampaignListener,
                                  clickListener: () -> Unit) {

        // An opaque creative uses the fullscreen layout and no popup styling; otherwise the popup
        // layout gets a tinted window background and the optional style.
        val dialog = when {
            creative.hasOpaqueBackground -> createFullscreenDialog(activity)
            else -> createBackgroundDialog(activity, creative.background)
        }

        dialog.findViewById<ImageView>(R.id.creativeImage).apply {
            setImageBitmap(bitmap)
            // Only a supported campaign closes the dialog on click; the click callback and primary
            // action fire either way, so an unsupported campaign stays on screen.
            setOnClickListener {
                if (campaign.isSupportedCampaign) {
                    dismiss(dialog)
                }
                callback.onCampaignClick(campaign.type)
                clickListener()
            }
        }

        dialog.findViewById<ImageView>(R.id.btnClose).setOnClickListener {
            val listener = listener
            // When the listener is set and rootView exists, closing is handed to the listener,
            // which receives dismiss plus onCampaignClose as a lambda to run; otherwise both
            // happen immediately.
            if (dialog.findViewById<RelativeLayout>(R.id.rootView) != null && listener != null) {
                listener.activateHandler(dialog.findViewById<RelativeLayout>(R.id.rootView)) {
                    dismiss(dialog)
                    callback.onCampaignClose(campaign.type)
                }
            } else {
                dismiss(dialog)
                callback.onCampaignClose(campaign.type)
            }
        }

        // The dialog starts non-cancelable so Back cannot close it before the close button
        // appears; a cancel goes through dismiss to clear state but does not report
        // onCampaignClose.
        dialog.setCancelable(false)
        dialog.setCanceledOnTouchOutside(false)
        dialog.setOnCancelListener {
            dismiss(dialog)
        }

        // The timeout is in seconds: 0 shows the close button at once, while 3 posts the reveal
        // 3000 ms later. Either way, cancelability becomes allowClose || isSupportedType only when
        // the button shows.
        if (showButtonTimeout == 0) {
            dialog.findViewById<ImageView>(R.id.btnClose).visibility = View.VISIBLE
            dialog.setCancelable(allowClose || campaign.isSupportedType)

        } else {
            dialog.findViewById<ImageView>(R.id.btnClose)?.postDelayed({
                dialog.findViewById<ImageView>(R.id.btnClose)?.visibility = View.VISIBLE
                dialog.setCancelable(allowClose || campaign.isSupportedType)

            }, showButtonTimeout * 1000L)
        }

        // Stored before showing so dismissCurrent can reach this dialog.
        this.dialog = dialog

        showFullscreenDialog(dialog)

        // Insets are only known once the window is shown, so this runs after showFullscreenDialog.
        // A positive top inset becomes the close button's top padding, keeping it clear of the
        // cutout area, while its other sides copy the container's padding.
        dialog.findViewById<RelativeLayout>(R.id.closeButtonContainer)?.let { frameLayout ->
            frameLayout.setSafeInsetTopListener { topInset ->
                if (topInset > 0) {
                    frameLayout.findViewById<ImageView>(R.id.btnClose).setPaddingRelative(
                            frameLayout.paddingStart,
                            topInset,
                            frameLayout.paddingEnd,
                            frameLayout.paddingBottom)
                }
            }
        }
    }

    /**
     * Each PopupCreative attribute is optional and applied only if present or positive. Any
     * exception is logged rather than thrown, and the typed array is recycled in every case.
     */
    private fun applyPopupStyle(dialog: Dialog, styleRes: Int) {
        val typedArray = dialog.context.obtainStyledAttributes(styleRes, R.styleable.PopupCreative)

        try {
            typedArray.getDrawable(R.styleable.PopupCreative_closeIcon)?.let { drawable ->
                dialog.findViewById<ImageView>(R.id.btnClose)?.setImageDrawable(drawable)
            }

            typedArray.getDrawable(R.styleable.PopupCreative_frameBackground)?.let { drawable ->
                dialog.findViewById<ImageView>(R.id.cardFrameView).apply {
                    background = drawable
                    visibility = View.VISIBLE
                }
            }

            // A width of 0 is the "unset" default and leaves the container as laid out; a positive
            // value replaces its layout width in place before the first layout pass.
            typedArray.getDimensionPixelSize(R.styleable.PopupCreative_imageWidth, 0).let { width ->
                if (width > 0) {
                    val params = dialog.findViewById<FrameLayout>(R.id.imageContainer).layoutParams
                    params.width = width
                }
            }

            // The margin is applied even when it is 0, to all four sides, and only if the card's
            // params support margins.
            typedArray.getDimensionPixelSize(R.styleable.PopupCreative_cardMargin, 0).let { margin ->
                val p = dialog.findViewById<CardView>(R.id.cardView).layoutParams as? ViewGroup.MarginLayoutParams
                p?.let { params ->
                    params.marginStart = margin
                    params.marginEnd = margin
                    params.topMargin = margin
                    params.bottomMargin = margin
                }
            }
        } catch (e: Exception) {
            GandalfLogger.error("Error while apply popup style attributes.", e)
        } finally {
            typedArray.recycle()
        }
    }

    /**
     * Order matters: onDialogClose must run before callback is nulled. If dismiss throws,
     * onDialogClose is skipped, but the three fields are still cleared so the presenter never
     * keeps a stale campaign.
     */
    private fun dismiss(di: DialogInterface) {
        try {
            di.dismiss()
            callback?.onDialogClose()

        } catch (e: Exception) {
            GandalfLogger.error("Error while closing dialog.", e)
        }

        campaign = null
        callback = null
        dialog = null
    }

    /**
     * Both builders use the same fullscreen no-title theme; they differ in layout and styling.
     */
    private fun createFullscreenDialog(activity: Activity): Dialog {
        return Dialog(activity, android.R.style.Theme_DeviceDefault_Light_NoActionBar_Fullscreen).apply {
            requestWindowFeature(Window.FEATURE_NO_TITLE)
            setContentView(R.layout.fullscreen_creative)
        }
    }

    private fun createBackgroundDialog(activity: Activity, background: CreativeBackground?): Dialog {
        return Dialog(activity, android.R.style.Theme_DeviceDefault_Light_NoActionBar_Fullscreen).apply {
            requestWindowFeature(Window.FEATURE_NO_TITLE)

            background?.let {
                // A null color falls back to black, and opacityToAlpha supplies the alpha, so the
                // area around the popup is a translucent tint.
                val color = Color.parseColor(it.color ?: "#000000")
                window?.setBackgroundDrawable(ColorDrawable(ColorUtils.setAlphaComponent(color, it.opacityToAlpha)))
            }

            setContentView(R.layout.popup_creative)

            styleAttr?.let {
                applyPopupStyle(this, it)
            }

            // The listener removes itself on its first call, so activateReady fires once, after
            // the root view has real bounds.
            findViewById<RelativeLayout>(R.id.rootView).addOnLayoutChangeListener(object : View.OnLayoutChangeListener {
                override fun onLayoutChange(view: View, left: Int, top: Int, right: Int, bottom: Int,
                                            oldLeft: Int, oldTop: Int, oldRight: Int, oldBottom: Int) {
                    view.removeOnLayoutChangeListener(this)

                    listener?.activateReady(findViewById<RelativeLayout>(R.id.rootView))
                }
            })
        }
    }

    /*********************************
     *                               *
     * ALERT DIALOG                  *
     *                               *
     *********************************/

    private val hasCampaign get() = campaign != null

    /**
     * Unlike the image path, state is set and the impression is reported immediately, before the
     * dialog is even shown.
     */
    private fun showAlertDialog(activity: Activity,
                                campaign: Campaign,
                                alertInfo: AlertInfo,
                                callback: CampaignListener,
                                onPrimaryCallback: (() -> Unit)?) {

        this.campaign = campaign
        this.callback = callback

        callback.onCampaignImpression(campaign.type)

        val dialog = Dialog(activity).apply {
            requestWindowFeature(Window.FEATURE_NO_TITLE)
            // Not cancelable at all: only the two buttons close an alert.
            setCancelable(false)
            setContentView(R.layout.alert_dialog)

            applyDialogWidth(activity, window)

            // The title and action button stay hidden unless their text is non-null; the message
            // and close button are always filled.
            alertInfo.title?.let { title ->
                findViewById<TextView>(R.id.title).visibility = View.VISIBLE
                findViewById<TextView>(R.id.title).text = title
            }

            findViewById<TextView>(R.id.message).text = alertInfo.message
            findViewById<Button>(R.id.btnNo).text = alertInfo.closeBtn

            alertInfo.actionBtn?.let { title ->
                findViewById<Button>(R.id.btnYes).visibility = View.VISIBLE
                findViewById<Button>(R.id.btnYes).text = title
            }

            // This mirrors the image click rule: dismiss only for supported campaigns, then report
            // the click and run the primary action if one was given.
            findViewById<Button>(R.id.btnYes).setOnClickListener {
                if (campaign.isSupportedCampaign) {
                    dismiss(this)
                }
                callback.onCampaignClick(campaign.type)
                onPrimaryCallback?.invoke()
            }

            findViewById<Button>(R.id.btnNo).setOnClickListener {
                dismiss(this)
                callback.onCampaignClose(campaign.type)
            }
        }

        this.dialog = dialog

        // In immersive mode the helper is used so the dialog does not break the fullscreen UI;
        // otherwise a plain show.
        if (activity.isImmersiveMode()) {
            showFullscreenDialog(dialog)

        } else {
            dialog.show()
        }
    }

    /*********************************
     *                               *
     * SHOW CREATIVE                 *
     *                               *
     *********************************/

    private fun showCreative(activity: Activity,
                             campaign: Campaign,
                             creative: Creative?,
                             showButtonTimeout: Int?,
                             callback: CampaignListener,
                             onPrimaryCallback: (() -> Unit)?) {

        // Any dialog already showing is closed first, so two campaigns never overlap through this
        // entry point.
        if (hasCampaign) {
            dismissCurrent()
        }

        when (creative) {
            is SystemAlertCreative -> {
                showAlertDialog(activity,
                        campaign,
                        creative.toAlertInfo(),
                        callback,
                        onPrimaryCallback
                )
            }

            is NotificationAlertCreative -> {
                // Notification alerts get no primary action, so their yes button only reports the
                // click.
                showAlertDialog(activity,
                        campaign,
                        creative.toAlertInfo(),
                        callback,
                        null
                )
            }

            is ImageCreative -> {
                showPortraitImage(activity, campaign, creative, showButtonTimeout, callback) {
                    onPrimaryCallback?.invoke()
                }
            }

            else -> {
                // Unknown or null creatives are only logged; no listener callback fires, though
                // any earlier dialog was already dismissed.
                val message = "Can't present campaign (${campaign.name}). Unsupported creative type: $creative"
                GandalfLogger.error(message, IllegalArgumentException(message))
            }
        }
    }

    /*********************************
     *                               *
     * SHOW PORTRAIT IMAGE           *
     *                               *
     *********************************/

    private fun showPortraitImage(activity: Activity,
                                  campaign: Campaign,
                                  creative: ImageCreative,
                                  showButtonTimeout: Int?,
                                  callback: CampaignListener,
                                  onPrimaryCallback: () -> Unit) {

        // Two timeouts meet here. The parameter limits how long the image may take to load, and
        // creative.showButtonTimeout delays the close button. A null portrait URL shows nothing
        // and reports nothing.
        creative.portrait?.let { url ->
            val showButton = creative.showButtonTimeout

            // Both flags are captured by the load callback and the timeout runnable, which decide
            // between them whether a late bitmap is shown or a failure is reported.
            var canShow = true // Cleared once the load timeout expires
            var isShown = false

            // A bitmap arriving after the timeout is dropped silently, because the failure was
            // already reported.
            activity.loadBitmap(url) { bitmap ->
                if (!canShow) {
                    return@loadBitmap
                }

                isShown = true

                // Another campaign may have been shown while this image loaded, so the current one
                // is closed again before this one takes over.
                if (this.hasCampaign) {
                    dismissCurrent()
                }

                this.campaign = campaign
                this.callback = callback

                callback.onCampaignImpression(campaign.type)
                showImageCreative(activity,
                        campaign,
                        creative,
                        bitmap,
                        showButton,
                        callback,
                        onPrimaryCallback)
            }

            // A null timeout means the load may take any time. With 5, after 5000 ms late bitmaps
            // are ignored and, if none arrived, onCampaignImpressionFail reports "Timeout".
            // Handler() binds to the calling thread's looper, here the main thread.
            if (showButtonTimeout != null) {
                Handler().postDelayed({
                    canShow = false
                    if (!isShown) {
                        callback.onCampaignImpressionFail(campaign.type, "Timeout")
                    }
                }, showButtonTimeout * 1000L)
            }
        }
    }

    /*********************************
     *                               *
     *  SHOW IN-APP                  *
     *                               *
     *********************************/

    @MainThread
    fun showInAppCampaign(activity: Activity,
                          campaign: InAppCampaign,
                          showButtonTimeout: Int? = null,
                          callback: CampaignListener,
                          productClickListener: (CampaignInAppProduct) -> Unit) {

        // Only the first product is used; an empty list aborts with a logged error and no
        // callback.
        val product = campaign.products.firstOrNull()

        if (product == null) {
            val message = "Can't present inApp campaign (${campaign.name}). Product info is missed."
            GandalfLogger.error(message, IllegalArgumentException(message))
            return
        }

        // A creative that is not a Creative becomes null here and ends in showCreative's logged
        // unsupported branch.
        showCreative(activity, campaign, campaign.creative as? Creative, showButtonTimeout, callback) {
            productClickListener(product)
        }
    }

    /*********************************
     *                               *
     * SHOW PROMO                    *
     *                               *
     *********************************/

    @MainThread
    fun showPromoCampaign(activity: Activity,
                          campaign: PromoCampaign,
                          showButtonTimeout: Int? = null,
                          callback: CampaignListener,
                          redirection: (PromoDestination) -> Unit) {

        // The destination is read when the primary action runs, not when the dialog is built.
        showCreative(activity, campaign, campaign.creative as? Creative, showButtonTimeout, callback) {
            redirection(campaign.destination)
        }
    }

    /*********************************
     *                               *
     * DISMISS                       *
     *                               *
     *********************************/

    @MainThread
    fun dismissCurrent() {
        // This does nothing when no dialog is stored, including while an image is still loading,
        // so it does not stop a pending load from showing later.
        dialog?.let {
            dismiss(it)
        }
    }
}
