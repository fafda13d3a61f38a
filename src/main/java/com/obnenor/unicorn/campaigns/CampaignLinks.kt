/*
 * Helpers that test whether a promo link's authority is open_selfie and turn ad info into
 * impression parameters.
 */
package com.obnenor.unicorn.campaigns

import android.net.Uri
import com.obnenor.advertizer.common.AppAdInfo
import com.obnenor.gandalf.analytics.model.ImpressionDataParam
import com.obnenor.gandalf.model.PromoLink

fun isSelfieLink(link: PromoLink): Boolean = isOpenSelfieLink(link)

private fun isOpenSelfieLink(link: PromoLink): Boolean {
    val uri = Uri.parse(link.url)
    return uri?.authority == "open_selfie"
}

/**
 * A null network name becomes an empty string, so no map value is ever null.
 */
fun AppAdInfo.toImpressionParams(): Map<String, Any> = mapOf(
    ImpressionDataParam.AD_UNIT_ID.key to adUnitId,
    ImpressionDataParam.NETWORK_NAME.key to (networkName ?: "")
)
