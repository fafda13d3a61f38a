/*
 * Shows a no-internet dialog and starts session campaigns once consent is granted. The first true
 * consent value sets up two streams that both wait for a splash state: one watches for network
 * loss, the other watches the launch counter. Every subscription goes into one
 * CompositeDisposable, which destroy clears. The view must be attached before any of these streams
 * emits.
 */
package com.obnenor.unicorn.presenter

import com.obnenor.core.consent.ConsentManager
import com.obnenor.unicorn.activity.MainActivity
import com.obnenor.unicorn.activity.fragment.NoInternetDialog
import com.obnenor.unicorn.campaigns.CampaignEvent
import com.obnenor.unicorn.campaigns.CampaignsPresenter
import app.model.RealmManager
import com.obnenor.unicorn.contract.DialogView
import com.obnenor.unicorn.data.PictureRepository
import com.obnenor.unicorn.splash.SplashStateHolder
import com.obnenor.unicorn.utils.AppPreferences
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.rxkotlin.Observables
import io.reactivex.rxkotlin.addTo
import io.reactivex.rxkotlin.subscribeBy

class MainPresenter(
		private val activity: MainActivity,
		private val rxPreferences: AppPreferences,
		private val gdpr: ConsentManager,
		private val campaignsPresenter: CampaignsPresenter,
		private val splashStatus: SplashStateHolder
) {
	private lateinit var mainView: DialogView
	private val disposables = CompositeDisposable()


	fun attachView(v: DialogView) {
		mainView = v

		// Only true consent values pass through, and the follow-up subscriptions are made on the
		// main thread.
		val gdprDisposable = gdpr.granted
				.filter(::isTrue)
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(::onGdprAccepted)

		gdprDisposable.addTo(disposables)
	}

	@Suppress("NOTHING_TO_INLINE")
	private inline fun isTrue(it: Boolean) = it
	@Suppress("NOTHING_TO_INLINE")
	private inline fun isFalse(it: Boolean) = !it

	private fun onGdprAccepted(isGranted: Boolean) = subscribeToEvents()

	private fun subscribeToEvents() {
		// only the network state passes through, the splash state merely gates the emission
		val networkObservable = Observables.combineLatest(
						activity.networkState,
						splashStatus.getState()) { networkState, _ -> networkState }
				.distinctUntilChanged()
				.filter(::isFalse)

		// After distinctUntilChanged, a false value means the connection was just lost, so
		// repeated false values show the dialog only once until true returns. Premium users never
		// see it.
		val networkDisposable = networkObservable.subscribeBy(
				onNext = {
					if (!rxPreferences.isPremiumUnlocked) mainView.displayDialogFragment(NoInternetDialog())
				}
		)
		networkDisposable.addTo(disposables)


		val launchesObservable = rxPreferences.launchesCount.asObservable()
				.distinctUntilChanged()

		// combineLatest emits whenever the count or the splash state changes, so each splash
		// emission also presents SESSION_STARTED. For example, count 3 with two splash emissions
		// gives two calls.
		val launchDisposable = Observables.combineLatest(
						launchesObservable,
						splashStatus.getState()) { launchesCount, _ -> launchesCount }
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(::onSessionStarted)
		launchDisposable.addTo(disposables)
	}

	private fun onSessionStarted(launchesCount: Long) {
		campaignsPresenter.presentCampaign(CampaignEvent.SESSION_STARTED)
	}


	/**
	 * Opens a Realm that use closes, and returns that picture's pictureId, or null when no picture
	 * has the remote id.
	 */
	fun getLaunchesCount(serverId: String): Long? = RealmManager.realm.use {
			PictureRepository.findPictureByRemoteId(it, serverId)?.pictureId
		}


	fun destroy() {
		// clear disposes the subscriptions but keeps the container usable for a later attachView.
		disposables.clear()
	}



}
