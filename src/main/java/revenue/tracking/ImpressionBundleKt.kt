/*
 * Converts an impression into a Firebase bundle. Each text field goes under its own string key.
 * Revenue goes as a double under Firebase's standard value parameter, so revenue-aware reports can
 * read it.
 */
package revenue.tracking

import android.os.Bundle
import com.google.firebase.analytics.FirebaseAnalytics

internal fun AdsImpressionData.toFirebaseBundle(): Bundle = buildBundle(this)

private fun buildBundle(impression: AdsImpressionData): Bundle =
    Bundle().apply {
        putString("ad_platform", impression.platform)
        putString("ad_source", impression.sourceNetwork)
        putString("ad_format", impression.adFormat)
        putString("ad_unit_name", impression.adUnitName)
        putString("currency", impression.currency)
        putDouble(FirebaseAnalytics.Param.VALUE, impression.revenue)
    }
