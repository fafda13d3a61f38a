/*
 * Holds mutable settings filled in by the `initAnalytics` lambda. The API key, user id and store
 * configure RevenueCat, and the whole object also goes to AdjustTracker.
 */
package revenue.tracking

import app.platform.StoreType
import com.adjust.sdk.OnAttributionChangedListener
import com.adjust.sdk.OnDeeplinkResponseListener

open class TrackingConfig {
    var debugEnabled = false
    var apiKey: String = ""
    var appUserId: String? = null
    var store: StoreType = StoreType.Google
    var appToken: String = ""
    var attributionListener: OnAttributionChangedListener? = null
    var deeplinkListener: OnDeeplinkResponseListener? = null
}
