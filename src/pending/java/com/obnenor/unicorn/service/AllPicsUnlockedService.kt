/*
 * Handles each queued intent by perhaps showing a promo notification, then rescheduling local
 * notifications. The injected fields are set in onCreate, which runs before any intent is handled.
 * The notification appears only when not all pictures are unlocked, the promo eligibility check
 * passes and the promo has not been shown yet.
 */
package com.obnenor.unicorn.service

import android.app.IntentService
import android.content.Intent
import com.obnenor.base.settings.PromoEligibility
import com.obnenor.base.settings.RemoteConfigWrapper
import com.obnenor.base.settings.RxPreferences
import com.obnenor.unicorn.App
import com.obnenor.unicorn.scheduler.LocalNotificationsScheduler
import com.obnenor.unicorn.notification.NotificationWrapper
import javax.inject.Inject

class AllPicsUnlockedService : IntentService(AllPicsUnlockedService::class.java.simpleName) {

    @Inject
    lateinit var rxPreferences: RxPreferences

    @Inject
    lateinit var remoteConfigWrapper: RemoteConfigWrapper

    @Inject
    lateinit var notificationWrapper: NotificationWrapper

    @Inject
    lateinit var localNotificationsScheduler: LocalNotificationsScheduler


    override fun onCreate() {
        super.onCreate()
        (application as App).componentInjector().inject(this)
    }

    override fun onHandleIntent(intent: Intent?) {

        if (!rxPreferences.allPicsUnlocked().get()) {
            if (PromoEligibility.isEligible(rxPreferences, remoteConfigWrapper)) {
                if (!rxPreferences.promoShown().get()) notificationWrapper.show()
            }

        }

        // This runs whether or not the notification was shown.
        localNotificationsScheduler.schedule()
    }
}
