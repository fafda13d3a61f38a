/*
 * Sets up the OneSignal SDK and holds back user consent until the GDPR manager reports a grant.
 */
package app.notifications

import android.content.Context
import app.gdpr.GdprManager
import app.gdpr.waitForGrant
import com.obnenor.unicorn.utils.AppPreferences
import com.onesignal.OneSignal
import javax.inject.Inject
import javax.inject.Singleton

@Singleton
class OneSignalInitializer @Inject constructor(
    private val context: Context,
    private val gdpr: GdprManager,
    private val rxPreferences: AppPreferences
) {

    fun initialize() {
        // OneSignal requires consent only while GDPR consent is not yet granted.
        OneSignal.setRequiresUserPrivacyConsent(!gdpr.isGranted())
        OneSignal.initWithContext(context)
        OneSignal.setAppId("YOUR_ONESIGNAL_APP_ID")
        // Links this device to the app's stored client id.
        OneSignal.setExternalUserId(rxPreferences.clientId.get())

        // Without consent yet, wait for the grant before enabling OneSignal
        if(!gdpr.isGranted()) {
            gdpr.waitForGrant {
                // Runs once consent arrives, so OneSignal starts working without needing another
                // initialize call.
                OneSignal.provideUserConsent(true)
            }
        }
    }
}
