/*
 * Sets up OneSignal: it requires privacy consent while ConsentManager hasn't granted it,
 * initializes the SDK, and sets the app id and the stored client id as the external user id.
 */
package com.obnenor.unicorn.notification

import android.content.Context
import com.obnenor.core.consent.ConsentManager
import com.obnenor.core.consent.whenGrantedOnce
import com.obnenor.unicorn.utils.AppPreferences
import com.onesignal.OneSignal
import javax.inject.Inject
import javax.inject.Singleton

@Singleton
class OneSignalInitializer @Inject constructor(
    private val context: Context,
    private val gdpr: ConsentManager,
    private val rxPreferences: AppPreferences
) {
    fun initOneSignal() {
        OneSignal.setRequiresUserPrivacyConsent(!gdpr.isGranted())
        OneSignal.initWithContext(context)
        OneSignal.setAppId("YOUR_ONESIGNAL_APP_ID")
        OneSignal.setExternalUserId(rxPreferences.clientId.get())

        if (!gdpr.isGranted()) {
            // Supplies consent to OneSignal once the ConsentManager grant arrives.
            gdpr.whenGrantedOnce { OneSignal.provideUserConsent(true) }
        }
    }
}
