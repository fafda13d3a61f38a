/*
 * Shows a marketing campaign's creative as a dialog over an activity and reports its lifecycle to
 * a PopupCallback. The public entry points showInApp and showPromo go through presentCreative,
 * which picks a system-style alert dialog or an image dialog by creative type. Image creatives are
 * first loaded as a bitmap, and an optional timeout can cancel them before they show. The
 * presenter keeps one dialog, campaign and callback at a time, and dismissDialog clears all three
 * together. A new presentation dismisses any campaign still held.
 */
package app.popup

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

import app.core.utils.Logger2
import app.campaign.mapper.WindowUtils
import com.obnenor.gandalf.alert.AlertInfo
import com.obnenor.gandalf.alert.alertInfo
import com.obnenor.gandalf.alert.alpha
import com.obnenor.gandalf.alert.hasOpaqueBackground
import com.obnenor.gandalf.alert.loadBitmap

import kotlin.math.min

/**
 * The class is needed to handle all actions related to showing
 * and hiding statuses (close/dismiss popup, card)
 */
class PopupCampaignPresenter(
    private val popupCreativeStyle: Int? = null,
    private val isCreativesCancelable: Boolean = false,
    animator: PopupAnimator? = null
) {
    /**
     * The dialog on screen, set just before it is shown and cleared by dismissDialog.
     */
    private var dialog: Dialog? = null
    /**
     * Campaign of the current dialog; non-null exactly when hasCampaign is true.
     */
    private var campaign: Campaign? = null
    /**
     * Callback that dismissDialog notifies through onDialogClose before clearing it.
     */
    private var callback: PopupCallback? = null

    /**
     * Sizes the alert window to the screen width minus a margin on each side, capped at
     * alert_max_width. For example, a 400px cap, a 32px margin and a 1080px screen give min(400,
     * 1016) = 400. A 360px screen gives 296.
     */
    private fun applyWindowLayout(context: Context, window: Window?) {
        val maxWidth = context.resources.getDimensionPixelSize(R.dimen.alert_max_width)
        val maxPadding = context.resources.getDimensionPixelSize(R.dimen.alert_margin)
        // With no window or window manager there is no width to measure, so the layout is left
        // unchanged.
        val screenWidth = window?.windowManager?.let { WindowUtils.getScreenWidth(it) } ?: return

        window?.setLayout(min(maxWidth, screenWidth - maxPadding * 2), ViewGroup.LayoutParams.WRAP_CONTENT)
    }

    @MainThread
    fun dismiss() {
        // Does nothing when no dialog is held.
        dialog?.let(::dismissDialog)
    }

    /**
     * Plain fullscreen dialog for image creatives whose background is opaque, so no dimming colour
     * is applied.
     */
    private fun createDialog(activity: Activity): Dialog {
        val dialog = Dialog(activity, android.R.style.Theme_DeviceDefault_Light_NoActionBar_Fullscreen)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.setContentView(R.layout.creative_fullscreen)
        return dialog
    }

    /**
     * Fullscreen dialog for image creatives with a see-through background, tinted with the
     * creative's colour and opacity.
     */
    private fun createBackgroundDialog(activity: Activity, background: CreativeBackground?): Dialog {
        val dialog = Dialog(activity, android.R.style.Theme_DeviceDefault_Light_NoActionBar_Fullscreen)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)

        background?.let {
            // A null color falls back to black, with the alpha from the background opacity.
            val backgroundColor = ColorUtils.setAlphaComponent(
                Color.parseColor(it.color ?: "#000000"),
                it.alpha
            )
            dialog.window?.setBackgroundDrawable(ColorDrawable(backgroundColor))
        }
        dialog.setContentView(R.layout.creative_popup)
        // The style is applied after setContentView, because it looks up views inside
        // creative_popup.
        popupCreativeStyle?.let { applyPopupStyle(dialog, it) }

        // The listener detaches itself on the first layout change it receives.
        dialog.findViewById<RelativeLayout>(R.id.rootView)!!.addOnLayoutChangeListener(object : View.OnLayoutChangeListener {
            override fun onLayoutChange(
                v: View,
                left: Int,
                top: Int,
                right: Int,
                bottom: Int,
                oldLeft: Int,
                oldTop: Int,
                oldRight: Int,
                oldBottom: Int
            ) {
                v.removeOnLayoutChangeListener(this)
            }
        })
        return dialog
    }

    /**
     * Overrides the popup's close icon, frame drawable, image frame width and card margins from
     * the given style resource.
     */
    private fun applyPopupStyle(dialog: Dialog, styleRes: Int) {
        val ta = dialog.context.obtainStyledAttributes(styleRes, R.styleable.PopupCreative)
        try {
            ta.getDrawable(R.styleable.PopupCreative_closeIcon)?.let (dialog.findViewById<ImageView>(R.id.btnClose)!!::setImageDrawable)
            ta.getDrawable(R.styleable.PopupCreative_frameDrawable)?.let {
                dialog.findViewById<ImageView>(R.id.cardFrameView)!!.background = it
                dialog.findViewById<ImageView>(R.id.cardFrameView)!!.visibility = View.VISIBLE
            }

            // A frameWidth of 0 or an absent attribute keeps the layout's own width.
            val maxSize = ta.getDimensionPixelSize(R.styleable.PopupCreative_frameWidth, 0)
            if (maxSize > 0) {
                dialog.findViewById<FrameLayout>(R.id.imageFrame)!!.layoutParams.width = maxSize
            }

            // contentMargin defaults to 0, and that value is set on all four card margins even
            // when the style omits it.
            val contentMargin = ta.getDimensionPixelSize(R.styleable.PopupCreative_contentMargin, 0)
            val frameParams = dialog.findViewById<CardView>(R.id.cardView)!!.layoutParams as? ViewGroup.MarginLayoutParams
            frameParams?.run {
                marginStart = contentMargin
                marginEnd = contentMargin
                topMargin = contentMargin
                bottomMargin = contentMargin
            }

        } catch (e: Exception) {
            Logger2.error("Error while apply popup style attributes.", e)
        } finally {
            // The typed array is recycled even when reading an attribute throws.
            ta.recycle()
        }
    }

    /**
     * Builds and shows the image dialog. Campaign and callback must already be stored by the
     * caller, because dismissDialog reads callback.
     */
    private fun showImageDialog(
        activity: Activity,
        campaign: Campaign,
        creative: ImageCreative,
        bitmapImage: Bitmap,
        closeBtnTimeout: Int,
        callback: PopupCallback,
        clickListener: () -> Unit
    ) {
        // Select allowed dialog type based on popup type.
        val dialog =
            if (creative.hasOpaqueBackground) createDialog(activity)
            else createBackgroundDialog(activity, creative.background)

        // Setup image, click and close button listeners.
        dialog.findViewById<ImageView>(R.id.imageView)!!.apply {
            setImageBitmap(bitmapImage)
            setOnClickListener {
                // Dismissing first clears the stored state, but the click is still reported
                // through the local callback parameter.
                if (campaign.isCloseOnClick) dismissDialog(dialog)
                callback.onCampaignClick(campaign.type)
                clickListener()
            }
        }
        dialog.findViewById<ImageView>(R.id.btnClose)!!.setOnClickListener {
            dismissDialog(dialog)

            callback.onCampaignClose(campaign.type)
        }

        // Setup cancelable related properties.
        dialog.setCancelable(false)
        // Back presses and outside touches stay disabled until the close button appears.
        dialog.setCanceledOnTouchOutside(false)
        // Cancelling routes through dismissDialog so that state is cleared and onDialogClose
        // fires.
        dialog.setOnCancelListener { dismissDialog(dialog) }

        // Delay display close btn.
        if (closeBtnTimeout == 0) {
            dialog.findViewById<ImageView>(R.id.btnClose)!!.visibility = android.view.View.VISIBLE
            // Back becomes available only if the presenter or the campaign allows closing.
            dialog.setCancelable(isCreativesCancelable || campaign.isCloseable)
        } else {
            // The timeout is in seconds, so a value of 3 reveals the close button and enables
            // cancelling after 3000 ms.
            dialog.findViewById<ImageView>(R.id.btnClose)?.postDelayed({
                dialog.findViewById<ImageView>(R.id.btnClose)?.visibility = android.view.View.VISIBLE
                dialog.setCancelable(isCreativesCancelable || campaign.isCloseable)
            }, closeBtnTimeout * 1000L)
        }

        // Show dialog.
        this.dialog = dialog
        WindowUtils.showDialogSafely(dialog)

        // Setup close button top padding
        this.dialog?.findViewById<RelativeLayout>(R.id.contentLayout)?.let { layout ->
            WindowUtils.observeTopPadding(layout) {
                // Only a positive inset moves the close button. Its top padding takes that inset,
                // and the other sides copy the content layout's padding.
                if (it > 0) {
                    layout.findViewById<ImageView>(R.id.btnClose)!!.setPaddingRelative(
                        layout.paddingStart,
                        it,
                        layout.paddingEnd,
                        layout.paddingBottom
                    )
                }
            }
        }
    }

    /**
     * Shows a small alert with a message, a close button and an optional action button. The
     * impression is reported before the dialog is built.
     */
    private fun showAlertDialog(
        activity: Activity,
        campaign: Campaign,
        info: AlertInfo,
        callback: PopupCallback,
        clickListener: (() -> Unit)? = null
    ) {
        this.campaign = campaign
        this.callback = callback
        // The impression is counted even if showing later fails inside the dialog calls.
        callback.onCampaignImpression(campaign.type)

        val dialog = Dialog(activity)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        // The alert can only be left through its buttons.
        dialog.setCancelable(false)
        dialog.setContentView(R.layout.system_alert)

        // Apply popup size based on screen.
        applyWindowLayout(activity, dialog.window)

        info.title?.let {
            dialog.findViewById<TextView>(R.id.title)!!.visibility = android.view.View.VISIBLE
            dialog.findViewById<TextView>(R.id.title)!!.text = it
        }
        dialog.findViewById<TextView>(R.id.message)!!.text = info.message
        dialog.findViewById<Button>(R.id.btnNo)!!.text = info.closeBtn
        info.actionBtn?.let {
            dialog.findViewById<Button>(R.id.btnYes)!!.visibility = android.view.View.VISIBLE
            dialog.findViewById<Button>(R.id.btnYes)!!.text = it
        }
        // The listener is set even while btnYes stays hidden because actionBtn is null.
        dialog.findViewById<Button>(R.id.btnYes)!!.setOnClickListener {
            if (campaign.isCloseOnClick) dismissDialog(dialog)
            callback.onCampaignClick(campaign.type)
            clickListener?.invoke()
        }
        dialog.findViewById<Button>(R.id.btnNo)!!.setOnClickListener {
            dismissDialog(dialog)
            callback.onCampaignClose(campaign.type)
        }

        this.dialog = dialog
        // When the activity is destroyed, the dialog goes through WindowUtils.showDialogSafely
        // instead of being shown directly.
        if (WindowUtils.isActivityDestroyed(activity)) {
            this.dialog?.let { WindowUtils.showDialogSafely(it) }
        } else {
            this.dialog?.show()
        }
    }

    /**
     * Single exit path for every dialog. A failure while dismissing is logged, and the stored
     * state is still cleared afterwards.
     */
    private fun dismissDialog(dialog: DialogInterface) {
        try {
            dialog.dismiss()
            // Skipped if dismiss throws, but the fields below are reset in either case.
            callback?.onDialogClose()
        } catch (e: Exception) {
            Logger2.error("Error while closing dialog.", e)
        }

        this.campaign = null
        this.callback = null
        this.dialog = null
    }

    /**
     * Replaces any dialog that is showing, then dispatches on the creative's runtime type. A null
     * or unknown creative is only logged, so the callback gets no report at all.
     */
    private fun presentCreative(
        activity: Activity,
        campaign: Campaign,
        creative: Creative?,
        timeout: Int?,
        callback: PopupCallback,
        innerCallback: () -> Unit
    ) {
        if (hasCampaign) {
            dismiss()
        }

        when (creative) {
            is SystemAlertCreative -> {
                showAlertDialog(activity, campaign, creative.alertInfo, callback, innerCallback)
            }
            is NotificationAlertCreative -> {
                // Notification alerts get no click action, so their action button only reports the
                // click.
                showAlertDialog(activity, campaign, creative.alertInfo, callback)
            }
            is ImageCreative -> {
                loadImageCreative(activity, campaign, creative, timeout, callback, innerCallback)
            }
            else -> {
                val message = "Can't present campaign (${campaign.name}). Unsupported creative type: $creative"
                Logger2.error(message, IllegalArgumentException(message))
            }
        }
    }

    /**
     * Check and prepare Image creative and then show Image dialog.
     */
    private fun loadImageCreative(
        activity: Activity,
        campaign: Campaign,
        creative: ImageCreative,
        loadTimeout: Int?,
        callback: PopupCallback,
        clickListener: () -> Unit
    ) {
        // Without a portrait image nothing is shown and the callback is never called.
        val imageUri = creative.portrait ?: return
        val showButtonTimeout = creative.showButtonTimeout

        // canShow is turned off by the timeout, and isShown records whether the bitmap arrived
        // first. Together they make the outcome either a shown dialog or one timeout failure.
        var canShow = true
        var isShown = false

        activity.loadBitmap(imageUri) {
            // A bitmap that arrives after the timeout has fired is dropped.
            if (canShow) {
                isShown = true
                // The check is repeated here because another campaign may have been shown while
                // the bitmap was loading.
                if (hasCampaign) {
                    dismiss()
                }

                this.campaign = campaign
                this.callback = callback
                callback.onCampaignImpression(campaign.type)
                showImageDialog(activity, campaign, creative, it, showButtonTimeout, callback, clickListener)
            }
        }

        // Without a timeout, the dialog waits for the bitmap however long it takes. The timeout is
        // given in seconds.
        loadTimeout?.let {
            Handler().postDelayed({
                canShow = false
                if (!isShown) {
                    callback.onCampaignImpressionFail(campaign.type, "Timeout")
                }
            }, loadTimeout * 1000L)
        }
    }

    /**********************************************************************************************
     * Public methods.
     *********************************************************************************************/

    @MainThread
    fun showInApp(
        activity: Activity,
        campaign: InAppCampaign,
        timeout: Int? = null,
        callback: PopupCallback,
        productClickListener: (CampaignInAppProduct) -> Unit
    ) {
        // Check if campaign has at least one product.
        val product = campaign.products.firstOrNull()
        // The click action needs a product, so a campaign without one is logged and skipped
        // without calling the callback.
        if (product == null) {
            val message = "Can't present inApp campaign (${campaign.name}). Product info is missed."
            Logger2.error(message, IllegalArgumentException(message))
            return
        }

        // Only the first product is passed to productClickListener.
        presentCreative(activity, campaign, campaign.creative as? Creative, timeout, callback) {
            productClickListener(product)
        }
    }

    /**
     * Clicking the creative hands the campaign's destination to redirection.
     */
    @MainThread
    fun showPromo(
        activity: Activity,
        campaign: PromoCampaign,
        timeout: Int? = null,
        callback: PopupCallback,
        redirection: (PromoDestination) -> Unit
    ) {
        presentCreative(activity, campaign, campaign.creative as? Creative, timeout, callback) {
            redirection(campaign.destination)
        }
    }

    /**
     * True from the moment a campaign is stored until dismissDialog clears it.
     */
    private val hasCampaign: Boolean
        get() = campaign != null
}
