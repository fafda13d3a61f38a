/*
 * Shows the splash layout and runs a one-second timer while the fragment is resumed. Once the
 * timer is ready it routes to the consent, slides or tabs graph, each time removing the splash
 * destination from the back stack. onResume starts the timer and onPause disposes it, so the count
 * restarts from zero after every pause. Dependencies are injected in onCreate, which must run
 * before the timer reads them.
 */
package com.obnenor.unicorn.splash

import com.obnenor.unicorn.contract.BaseView
import android.os.Bundle
import androidx.navigation.NavOptions
import app.gdpr.GdprManager
import com.obnenor.unicorn.R
import com.obnenor.unicorn.activity.BaseActivity
import com.obnenor.unicorn.activity.fragment.BaseFragment
import com.obnenor.unicorn.utils.AppPreferences
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import java.util.concurrent.TimeUnit
import javax.inject.Inject

class SplashFragment : BaseFragment<BaseView, SplashPresenter>() {

    @Inject
    override lateinit var presenter: SplashPresenter

    @Inject
    lateinit var rxPreferences: AppPreferences

    /**
     * Lazy, so requireContext is only called on first use inside the subscriber, while the
     * fragment is attached.
     */
    private val gdpr: GdprManager by lazy {
        GdprManager(requireContext())
    }

    override val layout: Int get() = R.layout.fragment_splash

    private var pauseDisposable: Disposable? = null

    // Ticks once a second; from the third tick on, marks the splash as ready and leaves the screen.
    private fun scheduleTimer() {
        // Disposing any earlier timer keeps a repeated resume from running two timers at once.
        pauseDisposable?.dispose()
        // Ticks arrive at 0, 1 and 2 seconds with counter values 1, 2 and 3, so navigation first
        // happens about two seconds after resume.
        var counter = 0L
        pauseDisposable = Observable.interval(0L, 1000L, TimeUnit.MILLISECONDS)
                .map{ ++counter   }
                .map { it >= 3L  }
                .filter { it }
                .doOnNext {
                    (activity as BaseActivity).splashStatus.markReady()
                }
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe {
                    // Consent is checked before onboarding, so the slides show only after consent
                    // is granted, and the tabs only after both.
                    if (!gdpr.isGranted()) {
                        router.navigateTo(R.id.nav_graph_gdpr, null,
                                navOptions = NavOptions.Builder()
                                        .setPopUpTo(R.id.splash, true)
                                        .build())
                    }
                    else
                    if (!rxPreferences.onBoardingComplete.get()) {
                        router.navigateTo(R.id.nav_graph_slides, null,
                                navOptions = NavOptions.Builder()
                                        .setPopUpTo(R.id.splash, true)
                                        .build())
                    } else {
                        router.navigateTo(R.id.nav_graph_tabs, null,
                                navOptions = NavOptions.Builder()
                                        .setPopUpTo(R.id.splash, true)
                                        .build())
                    }
                }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        createFragmentComponent().inject(this)
    }

    override fun onPause() {
        pauseDisposable?.dispose()
        super.onPause()
    }

    override fun onResume() {
        super.onResume()
        scheduleTimer()
    }
}
