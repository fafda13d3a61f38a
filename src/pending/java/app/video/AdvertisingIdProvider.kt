/*
 * Looks up the Google advertising ID on the IO dispatcher and wraps it in an AdIdResult. Any
 * caught failure is logged and becomes AdIdUnavailable instead of propagating.
 */
package app.video

import android.content.Context
import com.google.android.gms.ads.identifier.AdvertisingIdClient
import com.google.android.gms.common.GooglePlayServicesNotAvailableException
import com.draratix.android.R
import com.draratix.android.sdk.utility.DraraTixLog
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal object AdvertisingIdProvider : AdvertisingIdSource {

    override suspend fun fetchAdIdInfo(context: Context): AdIdResult = withContext(Dispatchers.IO) {
        var adInfo: AdvertisingIdClient.Info? = null
        // This default is kept for NoClassDefFoundError, which is caught without setting its own
        // message.
        var gpsErrorMessage = "Google Play Services not linked."
        try {
            adInfo = AdvertisingIdClient.getAdvertisingIdInfo(context)
        } catch (e: GooglePlayServicesNotAvailableException) {
            gpsErrorMessage = "Google Play Services not available on device."
            DraraTixLog.d(gpsErrorMessage)
        } catch (e: java.lang.NoClassDefFoundError) {
            DraraTixLog.d(gpsErrorMessage)
        } catch (throwable: Throwable) {
            gpsErrorMessage = "There was a problem retrieving GAID: $throwable "
            DraraTixLog.d(gpsErrorMessage)
        }

        if (adInfo != null) {
            // A null ID falls back to a string resource, so AdIdAvailable gets a non-null string.
            AdIdResult.AdIdAvailable(
                adInfo.id ?: context.getString(R.string.draratix_gaid_fallback),
                adInfo.isLimitAdTrackingEnabled
            )
        } else {
            AdIdResult.AdIdUnavailable
        }
    }
}
