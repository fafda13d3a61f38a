/*
 * Presenter for the main screen that waits for GDPR consent to be reported as granted, then
 * watches network and splash state. It shows a no-internet dialog to non-premium users and asks
 * the campaigns presenter to present a session-started campaign. attachView must be called first,
 * because it sets the dialog view those observers use. All subscriptions share one
 * CompositeDisposable that dispose() clears. It also looks up a stored picture by its server id.
 */
package app.coloring

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable

import com.obnenor.unicorn.activity.MainActivity
import com.obnenor.unicorn.activity.fragment.NoInternetDialog
import com.obnenor.unicorn.campaigns.CampaignsPresenter
import com.obnenor.unicorn.splash.SplashStateStore
import com.obnenor.unicorn.utils.AppPreferences
import io.reactivex.functions.BiFunction
import app.gdpr.GdprManager
import io.reactivex.Observable
import app.model.RealmManager
import com.obnenor.unicorn.campaigns.CampaignEvent
import app.picture.PictureRepository
import app.view.DialogView
import io.reactivex.rxkotlin.addTo
import io.reactivex.rxkotlin.subscribeBy

class MainScreenPresenter(
        private val activity: MainActivity,
        private val rxPreferences: AppPreferences,
        private val gdpr: GdprManager,
        private val campaignsPresenter: CampaignsPresenter,
        private val splashStatus: SplashStateStore) {

    private val compositeDisposable = CompositeDisposable()

    private lateinit var mainView: DialogView

    fun attachView(v: DialogView){
        mainView = v
        gdpr.observeGranted()
                .filter { granted -> granted }
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe { initLaunchesObservers() }
                .addTo(compositeDisposable)
    }

    fun dispose(){
        // clear() rather than dispose() leaves the composite usable for later subscriptions.
        compositeDisposable.clear()
    }

    fun findTimestampByServerId(serverId: String): Long? {
        // use closes the Realm after the lookup, and a missing picture yields null.
        return RealmManager.realm.use { realm ->
            PictureRepository.findPictureByRemoteId(realm, serverId)?.readPixelId()
        }
    }

    private fun initLaunchesObservers() {
        // Network state changes are only taken into account together with the splash state
        Observable.combineLatest(activity.networkState, splashStatus.getState(), BiFunction { first: Boolean, second: Boolean -> first })
                .distinctUntilChanged()
                .filter { !it }
                .subscribeBy(onNext = {
                    if (!rxPreferences.isPremiumUnlocked)
                        mainView.displayDialogFragment(NoInternetDialog())
                })
                .addTo(compositeDisposable)


        // presentCampaign runs on every combined emission, meaning each new launches count or
        // splash-state emission once both sources have emitted.
        Observable.combineLatest(rxPreferences.launchesCount.asObservable()
                .distinctUntilChanged(), splashStatus.getState(), BiFunction { first: Long, second: Boolean -> first })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe {
                    campaignsPresenter.presentCampaign(CampaignEvent.SESSION_STARTED)
                }
                .addTo(compositeDisposable)
    }
}
