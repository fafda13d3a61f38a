/*
 * Common activity base that handles dependency injection, Rx subscription cleanup, network
 * monitoring, session counting and visibility signals. onCreate injects fields, applies fullscreen
 * layout, registers a connectivity receiver that feeds networkState, and counts each session start
 * into a launches preference. onDestroy unregisters the receiver, completes networkState and
 * disposes all subscriptions. Subclasses add their subscriptions through addDisposable so they are
 * disposed together, and can observe subjects such as changeVisibilityState, bottomNavigationQuery
 * and onFocusLost. Navigation, splash and screen-opening methods are left abstract.
 */
package com.obnenor.unicorn.activity

import io.reactivex.subjects.BehaviorSubject
import io.reactivex.subjects.PublishSubject
import timber.log.Timber

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.ConnectivityManager
import android.net.wifi.WifiManager
import android.os.Build
import android.os.Bundle
import android.view.WindowManager
import androidx.annotation.IdRes
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.DialogFragment
import androidx.navigation.NavController
import androidx.navigation.NavOptions
import androidx.navigation.fragment.FragmentNavigator
import analytics.AnalyticsTracker
import com.obnenor.unicorn.App
import com.obnenor.unicorn.splash.SplashStateStore
import com.obnenor.unicorn.tweak.TweakShaker
import com.obnenor.unicorn.utils.ConfigHolder
import com.obnenor.unicorn.utils.AppPreferences
import com.obnenor.unicorn.utils.isEnabled
import com.obnenor.unicorn.utils.subscribeWithAction
import app.gdpr.GdprManager
import app.di.AppSubcomponent
import app.di.UiComponentFactory
import com.obnenor.unicorn.support.FragmentDistinctWrapper
import app.ui.fullscreenActivity
import app.ui.immersiveActivity
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import java.util.concurrent.atomic.AtomicBoolean
import javax.inject.Inject
import app.di2.ActivityModule
import com.obnenor.unicorn.navigation.Navigator
import com.obnenor.unicorn.utils.SplashScreenController
import io.reactivex.schedulers.Schedulers
import app.lifecycle.SessionResumeTracker
import app.platform.AppTrackers

abstract class BaseActivity : AppCompatActivity(), Navigator, SplashScreenController.SplashView {
  @Inject
  lateinit var rxPreferences: AppPreferences
  @Inject
  lateinit var splashStatus: SplashStateStore
  @Inject
  lateinit var gandalfRemoteConfig: ConfigHolder
  @Inject
  lateinit var shaker: TweakShaker
  @Inject
  lateinit var gdpr: GdprManager

  @Inject
  lateinit var analytics: AnalyticsTracker

  /**
   * Every subscription added via addDisposable is disposed at once in onDestroy; anything added
   * after that is disposed immediately by CompositeDisposable.
   */
  protected val compositeDisposable = CompositeDisposable()
  /**
   * Emits false on pause and true on resume; as a BehaviorSubject it hands late observers the
   * current state.
   */
  val changeVisibilityState = BehaviorSubject.create<Boolean>()
  /**
   * Carries tab positions from requestBottomTab; values are not replayed to later subscribers.
   */
  val bottomNavigationQuery = PublishSubject.create<Int>()

  private val ignoreSessionStart = AtomicBoolean(false)
  /**
   * Receives the updated launches count after each session start.
   */
  private val sessionCounter = BehaviorSubject.create<Long>()

  protected fun addDisposable(d: Disposable) {
    compositeDisposable.add(d)
  }

  protected fun addDisposables(vararg ds: Disposable) {
    for (d in ds) addDisposable(d)
  }

  override fun onCreate(savedInstanceState: Bundle?) {
    // Injection runs after super.onCreate, so injected fields are not available inside
    // AppCompatActivity's own onCreate.
    super.onCreate(savedInstanceState)

    // Inject all activity dependencies.
    activityComponent.injectBaseActivity(this)

    // Allow rendering behind display cutouts.
    if (Build.VERSION.SDK_INT >= 28) {
      window.attributes.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES
    }
    fullscreenActivity()

    Timber.d("onCreate " + javaClass.simpleName)

    // Initialize network-monitor observer.
    val intentFilter = IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION)
    intentFilter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION)
    // Registered once per activity instance and unregistered in onDestroy.
    registerReceiver(nsReceiver, intentFilter)
    networkState.subscribeOn(Schedulers.io())
      .distinctUntilChanged()
      .subscribe { status: Boolean ->
        Timber.d("IS_CONNECTED $status")
        lastNetworksState.set(status)
      }
      .let { addDisposable(it) }

    sessionTracker.subscribeWithAction {
      Timber.d("Session start")
      // Example: a stored count of 4 becomes 5, and 5 is then emitted on sessionCounter.
      rxPreferences.launchesCount.set(rxPreferences.launchesCount.get() + 1)
      sessionCounter.onNext(rxPreferences.launchesCount.get())
    }.let { addDisposable(it) }
  }

  override fun onDestroy() {
    unregisterReceiver(nsReceiver)
    // Completing networkState ends its subscription; any later onNext on this instance is ignored.
    networkState.onComplete()
    // Clear all rx subscriptions.
    compositeDisposable.dispose()
    super.onDestroy()
    Timber.d("onDestroy " + javaClass.simpleName)
  }

  override fun onPause() {
    changeVisibilityState.onNext(false)
    super.onPause()
    Timber.d("onPause " + javaClass.simpleName)
  }

  override fun onResume() {
    super.onResume()
    immersiveActivity()
    changeVisibilityState.onNext(true)
    Timber.d("onResume " + javaClass.simpleName)
  }

  fun holdActiveSession() {
    // Sets the session tracker's skip-next-stop flag, so the next stop it sees is skipped.
    sessionTracker.setSkipNextStop(true)
  }

  fun requestBottomTab(pos: Int) {
    bottomNavigationQuery.onNext(pos)
  }

  override fun displayDialogFragment(dialogFragment: DialogFragment) {
    // Wrapped and emitted to observers of showDialogFragmentAction; nothing in this class shows
    // the dialog itself.
    showDialogFragmentAction.onNext(FragmentDistinctWrapper(dialogFragment))
  }

  abstract val nav: NavController?

  abstract override fun navigateTo(
    @IdRes destiny: Int,
    arguments: Bundle?,
    navOptions: NavOptions?,
    extras: FragmentNavigator.Extras?,
  )

  abstract override fun goBack(@IdRes too: Int?)

  abstract fun openArt(artId: Long)

  abstract fun openSelfie()

  abstract override fun showSplash()

  abstract override fun hideSplash()

  protected val showDialogFragmentAction = PublishSubject.create<FragmentDistinctWrapper>()

  /**
   * Read from AppTrackers on every access rather than stored per activity.
   */
  private val sessionTracker: SessionResumeTracker
  get() = AppTrackers.sessionTracker

  // component stuff -------------------------------------------------------------------------

  val activityComponent: AppSubcomponent by lazy {
    // Built on first access, which is the first inject call; throws ClassCastException unless
    // applicationContext is App.
    UiComponentFactory.builder()
      .appComponent((applicationContext as App).appComponent)
      .appModule(ActivityModule(this))
      .build()
  }

  // network-monitor stuff -------------------------------------------------------------------
  inner class ConnectivityReceiver : BroadcastReceiver() {
    override fun onReceive(
      context: Context,
      intent: Intent,
    ) {
      // Only connectivity broadcasts emit; Wi-Fi state broadcasts also reach this receiver but
      // produce nothing.
      if (ConnectivityManager.CONNECTIVITY_ACTION == intent.action) {
        networkState.onNext(this@BaseActivity.isEnabled)
      }
    }
  }

  private val nsReceiver = ConnectivityReceiver()

  /**
   * Emits the current time in milliseconds whenever onUserLeaveHint fires.
   */
  val onFocusLost = PublishSubject.create<Long>()
  val networkState = BehaviorSubject.create<Boolean>()

  override fun onUserLeaveHint() {
    onFocusLost.onNext(System.currentTimeMillis())
    super.onUserLeaveHint()
  }

  /**
   * Starts false and holds the last distinct network value, readable synchronously from any
   * thread.
   */
  val lastNetworksState = java.util.concurrent.atomic.AtomicBoolean(false)

  override fun onWindowFocusChanged(hasFocus: Boolean) {
    super.onWindowFocusChanged(hasFocus)
    // Re-applies immersive mode each time the window regains focus.
    if (hasFocus) {
      immersiveActivity()
    }
  }
}
