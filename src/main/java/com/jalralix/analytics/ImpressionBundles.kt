/*
 * Turns an impression into a Bundle of event parameters; toBundle is the public entry point and
 * delegates to the private builder.
 */
package com.jalralix.analytics

import android.os.Bundle

fun toBundle(impression: AdsImpressionData): Bundle {
    return buildBundle(impression)
}

private fun buildBundle(impression: AdsImpressionData): Bundle {
    return Bundle().apply {
        putString("ad_platform", impression.platform)
        putString("ad_source", impression.sourceNetwork)
        putString("ad_format", impression.adFormat)
        putString("ad_unit_name", impression.adUnitName)
        putString("currency", impression.currency)
        // Revenue goes under the key value, paired with the currency key above.
        putDouble("value", impression.revenue)
    }
}
