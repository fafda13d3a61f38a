/*
 * Extension helpers for alerts: two campaign checks accept only promo and notification campaigns,
 * creative properties map into AlertInfo, and background opacity becomes a color alpha.
 * Context.loadBitmap fetches an image asynchronously through Glide and hands the bitmap to a
 * callback.
 */
package com.obnenor.gandalf.alert

import android.content.Context
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import com.obnenor.gandalf.model.Campaign
import com.obnenor.gandalf.model.CreativeBackground
import com.obnenor.gandalf.model.NotificationCampaign
import com.obnenor.gandalf.model.PromoCampaign
import com.obnenor.gandalf.model.internal.ImageCreative
import com.obnenor.gandalf.model.internal.NotificationAlertCreative
import com.obnenor.gandalf.model.internal.SystemAlertCreative
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.transition.Transition

internal fun Campaign?.isSupportedCampaign() = this.checkPromoOrNotification()

internal fun Campaign?.isSupportedCampaignType() = this.checkPromoOrNotificationType()

/**
 * A notification creative has no action button, so actionBtn keeps its null default.
 */
internal val NotificationAlertCreative.alertInfo: AlertInfo
    get() = AlertInfo(
            title   = this.title,
            message = this.message,
            closeBtn= this.closeBtn
    )

internal val SystemAlertCreative.alertInfo: AlertInfo
    get() = AlertInfo(
            title   = this.title,
            message = this.message,
            closeBtn= this.closeBtn,
            actionBtn = this.actionBtn
    )

/**
 * Opacity is a percentage scaled to 0..255. Multiplying before dividing keeps precision under
 * integer division: 50 gives 50*255/100 = 127, while 50/100*255 would give 0.
 */
internal val CreativeBackground.alpha: Int
    get() = this.opacity * 255 / 100

/**
 * A null receiver matches neither type and falls through to false.
 */
private fun Campaign?.checkPromoOrNotification(): Boolean {
    return when (this) {
        is PromoCampaign, is NotificationCampaign -> true
        else -> false
    }
}

private fun Campaign?.checkPromoOrNotificationType(): Boolean {
    return when (this) {
        is PromoCampaign, is NotificationCampaign -> true
        else -> false
    }
}

/**
 * A missing background counts as opaque, and so does an opacity of exactly 100.
 */
internal val ImageCreative.hasOpaqueBackground: Boolean
    get() = (this.background == null || this.background?.opacity == 100)

internal fun Context.loadBitmap(imageUrl: String,
                                result: (Bitmap) -> Unit) {
    // Caches both the downloaded source and the decoded result on disk.
    val options = RequestOptions.diskCacheStrategyOf(DiskCacheStrategy.ALL)

    Glide.with(this)
            .asBitmap()
            .load(imageUrl)
            .apply(options)
            .into(object : com.bumptech.glide.request.target.CustomTarget<Bitmap>() {
                // Nothing is held here, so there is nothing to release when the request is
                // cleared.
                override fun onLoadCleared(placeholder: Drawable?) {}

                // result is called only from here, so a failed load never invokes it.
                override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                    result(resource)
                }
            })
}
