/*
 * Turns purchase state into ad visibility and sets up the ad formats for subclass activities.
 * Subscription status updates are written into the isPurchased preference. A separate stream
 * observes that preference, inverts it, and on the main thread enables or disables the advertizer
 * and republishes the value on adsStatus. The advertizer is attached in onCreate and detached in
 * onDestroy.
 */
package com.obnenor.unicorn.activity

import io.reactivex.subjects.BehaviorSubject

import android.os.Bundle
import billing.SubscriptionStatus
import com.obnenor.advertizer.Advertizer
import com.obnenor.unicorn.App
import com.obnenor.unicorn.utils.SubscriptionManager
import javax.inject.Inject
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

abstract class AdsActivity : BaseActivity() {
  @Inject
  lateinit var purchaseController: SubscriptionManager

  @Inject
  lateinit var advertizer: Advertizer

  /**
   * Replays the latest ads-enabled value to new subscribers; true means nothing is purchased, e.g.
   * purchased true is negated to false.
   */
  val adsStatus = BehaviorSubject.create<Boolean>()

  override fun onCreate(savedInstanceState: Bundle?) {
    // Injects this class's fields before super.onCreate, which is where the base fields used
    // below, such as rxPreferences, get injected.
    activityComponent.injectAdsActivity(this)
    super.onCreate(savedInstanceState)

    advertizer.attachActivity(this)

    purchaseController.observeSubscriptionStates { status: SubscriptionStatus ->
      rxPreferences.isPurchased().set(status.isActive)
    }

    // Ads are enabled only while nothing is purchased.
    rxPreferences.observePurchased()
      .subscribeOn(Schedulers.io())
      .map(Inverter.NEGATE)
      .observeOn(AndroidSchedulers.mainThread())
      .doOnNext(PurchaseLogger.LOG_OBSERVER)
      .subscribe { status ->
        advertizer.setEnabled(status)
        adsStatus.onNext(status)
      }
      .let { addDisposable(it) }

    if (gdpr.isGranted()) {
      analytics.initFacebook(App.getInstance()!!)
    }

    advertizer.configurator.let { cfg ->
      cfg.banner.let { c ->
        c.isAllow.set(gandalfRemoteConfig.showBanner)
        c.position.set(gandalfRemoteConfig.bannerPosition)
      }

      cfg.interstitial.let { c ->
        c.isAllow.set(true)
        c.loadTimeOutSec.set(10)
      }

      cfg.rewarded.let { c ->
        c.isAllow.set(true)
      }
    }
  }

  override fun onDestroy() {
    advertizer.detachActivity(this)
    super.onDestroy()
  }
}
