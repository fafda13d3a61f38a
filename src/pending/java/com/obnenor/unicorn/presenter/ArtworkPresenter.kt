/*
 * Drives the coloring screen for one picture. Pixel data loads off the main thread, then the pixel
 * set is bound and onViewReady starts watching progress to show or hide the finish-now badge and
 * to refresh the color list. While resumed and not premium, timed bomb and bucket offers are
 * scheduled, and granted rewarded-video results become tool credits or a stored finish source. Two
 * disposable containers are used: the inherited disposables for streams that live as long as the
 * subscription, and disposables2 for offer timers that pause and resume clear. The required order
 * is subscribe, loadPictureAsync, setPixelSet, bindEvents, then onViewReady.
 */
package com.obnenor.unicorn.presenter

import timber.log.Timber

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import com.obnenor.unicorn.R
import com.obnenor.unicorn.ads.rewarded.toErrorMessageRes
import com.obnenor.unicorn.ads.rewarded.RequestState
import com.obnenor.unicorn.ads.rewarded.getErrorReason
import com.obnenor.unicorn.ads.rewarded.RequestStatus
import com.obnenor.unicorn.ads.rewarded.RewardType
import com.obnenor.unicorn.ads.rewarded.RewardedManager
import com.obnenor.unicorn.analytics.AnalyticsTracker
import com.obnenor.unicorn.boosters.ToolManager
import com.obnenor.unicorn.campaigns.CampaignEvent
import com.obnenor.unicorn.campaigns.CampaignsPresenter
import com.obnenor.unicorn.helpers.fileName
import com.obnenor.unicorn.model.PixelMap
import com.obnenor.unicorn.model2.Picture
import com.obnenor.unicorn.model2.RealmManager
import com.obnenor.unicorn.data.PictureRepository
import com.obnenor.unicorn.utils.AppPreferences
import com.obnenor.unicorn.utils.BoosterType
import com.obnenor.unicorn.utils.LRUCacheWrapper
import com.obnenor.unicorn.utils.QteBoosterConf
import com.obnenor.unicorn.utils.QteConfig
import com.obnenor.unicorn.utils.RemoteConfig
import com.obnenor.unicorn.utils.addAndGet
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.rxkotlin.addTo
import io.reactivex.rxkotlin.subscribeBy
import io.reactivex.schedulers.Schedulers
import java.util.concurrent.TimeUnit
import javax.inject.Inject
import kotlin.math.roundToInt

class ArtworkPresenter @Inject constructor(
    toolsHelper: ToolManager,
    private val appDataModel: PictureRepository,
    private val campaignsPresenter: CampaignsPresenter,
    private val analytics: AnalyticsTracker,
    private val rxPreferences: AppPreferences,
    private val rewardedVideoManager: RewardedManager,
    gandalfRemoteConfig: RemoteConfig

) : PicturePresenter(toolsHelper, gandalfRemoteConfig) {

    /**
     * Each holds the running offer countdown for one booster type. It is replaced whenever a new
     * offer starts and disposed on pause, which hides that offer through doOnDispose.
     */
    private var bucketDisposable: Disposable? = null
    private var bombDisposable: Disposable? = null

    /**
     * Holds only the booster schedule timers, so onPause and onResume can clear them without
     * ending the other subscriptions in disposables.
     */
    private val disposables2 = CompositeDisposable()
    /**
     * Fetched once, on first access; the !! throws if the repository returns null for
     * view.pictureId.
     */
    private val pictureHolder = lazy {
        appDataModel.getPicture(view.pictureId, false)!!
    }
    private var openMetricsUpdated = false
    /**
     * The first read of picture also records the opening. The flag is set before
     * updateArtworkOpenedMetrics runs because that method reads picture itself, and setting it
     * afterwards would recurse. Whichever call first touches picture triggers the Realm write and
     * the ARTWORK_OPENED campaign.
     */
    private val picture: Picture
        get() = pictureHolder.value.also {
            if (!openMetricsUpdated) {
                openMetricsUpdated = true
                updateArtworkOpenedMetrics()
            }
        }
    private val pictureKey
        get() = picture.name.fileName
    /**
     * Re-reads the stored picture instead of the cached one, so saves made since opening count.
     * finishNow is checked first: a finished picture with lastDrawnAt above 0 reports "completed".
     */
    private val picState: String
        get() {
            val upPic = appDataModel.getPicture(picture.pictureId, false)
            return when {
                upPic?.finishNow == true -> "completed"
                (upPic?.lastDrawnAt ?: 0L) > 0L -> "in progress"
                else -> "not started"
            }
        }
    private val rewardForButtonClick = RewardType.DrawAllReward
    private val rewardForAddBomb = RewardType.BombToolReward
    private val rewardForAddBucket = RewardType.BucketToolReward
    /**
     * Read from remote config on every access rather than cached.
     */
    private val qteConfig: QteConfig
        get() = gandalfRemoteConfig.getQteConfig2()

    private fun verifyColorStatuses() {
        // Each emission is de-duplicated and sorted. Any list equal to the one just sent is
        // dropped, so the adapter is only swapped for new content.
        val sub = pixelSet.colorsStatuses.colorStatuses
            .map { it.distinct().sorted() }
            .distinctUntilChanged()
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe {
                colorsAdapter.swapData(it)
            }
        sub.addTo(disposables)
    }

    /**
     * Pixels are shuffled before the finish source is written.
     */
    private fun handleReward(type: RewardType) {
        shufflePixels()
        // Only the draw-all rewards have a finish source. Any other type writes a null finishSource.
        val source = when (type) {
            RewardType.DrawAllReward -> Picture.FinishSource.BY_BADGE
            RewardType.DrawAllRewardOnClose -> Picture.FinishSource.BY_CLOSE
            else -> null
        }
        setFinishSource(source)
        analytics.trackBucketIapClosed()
    }

    private fun handleFinishSourceBadges(integer: Int) {
        Timber.d("getPercentOfColoredPixels $integer")
    }

    private fun Int.checkFinishNowBadge() = canShowFinishNow(this)

    /**
     * Credit amounts come from the remote offer config. The logged value is the running total kept
     * in preferences after adding the new amount. Reward types other than these two fall through
     * with no effect.
     */
    private fun handleToolReward(rewardType: RewardType) {
        when (rewardType) {
            rewardForAddBomb -> {
                val bombsAmount = gandalfRemoteConfig.getQteConfig2().bombs.amount.toInt()
                toolsHelper.addCredits(ToolManager.Tool.BOMB, bombsAmount)
                analytics.trackBooster(BoosterType.BOMB, bombsAmount)
                analytics.logGandalfEvent(
                    mapOf("qte_booster_bomb" to rxPreferences.bombsCount().addAndGet(bombsAmount).toString())
                )
            }
            rewardForAddBucket -> {
                val bucketsAmount = gandalfRemoteConfig.getQteConfig2().bucket.amount.toInt()
                toolsHelper.addCredits(ToolManager.Tool.BUCKET, bucketsAmount)
                analytics.trackBooster(BoosterType.BUCKET, bucketsAmount)
                analytics.logGandalfEvent(
                    mapOf("qte_booster_bucket" to rxPreferences.bucketsCount().addAndGet(bucketsAmount).toString())
                )
            }
        }
    }

    /**
     * Runs inside one Realm transaction: stamps the current time, increments the value held by
     * readPrice/writePrice by one, and upserts the picture. The ARTWORK_OPENED campaign is then
     * presented while the transaction is still open.
     */
    private fun updateArtworkOpenedMetrics() {
        RealmManager.buildRealm().use { realm ->
            realm.executeTransaction { transactionRealm ->
                picture.apply {
                    val now = System.currentTimeMillis()
                    // update last drawn time
                    writeDrawnPixels(now)
                    // increment pictures open count
                    writePrice(readPrice() + 1)
                    transactionRealm.copyToRealmOrUpdate(this)
                }
                presentArtworkOpened()
            }
        }
    }

    private fun onRewardClosed(it: RewardType) {
        handleReward(it)
    }

    private fun onToolRewardEarned(it: RewardType) {
        handleToolReward(it)
    }

    private fun presentCampaignEvent(it: CampaignEvent) {
        campaignsPresenter.presentCampaign(it)
        analytics.trackEvent(it.key)
    }

    private fun logPendingReward(requestState: RequestState) {
        Timber.d("pendingReward: ${requestState.reward?.name} ${requestState.status}")
    }

    private fun showFinishNowOf() {
        showFinishNow()
    }

    /**
     * Besides the two tool rewards, the draw-all reward and both empty-tool click types pass.
     * Request-state updates for any other reward are only logged.
     */
    private fun isToolReward(state: RequestState) =
        state.reward in listOf(rewardForButtonClick, rewardForAddBomb, rewardForAddBucket, RewardType.EmptyBombClicked, RewardType.EmptyBuckedClicked)

    private fun Int.isCreditsEmpty() = this == 0

    /**
     * Reached only when the bomb credit count changes to zero (see subscribe), and then calls
     * onColorClicked(0).
     */
    private fun onBombCreditsEmpty(it: Int) {
        onColorClicked(0)
    }

    private fun Int.isBucketCreditsEmpty() = this == 0

    private fun onBucketCreditsEmpty(it: Int) {
        onColorClicked(0)
    }

    /**
     * Loading shows the dialog. Error hides it and shows a message mapped from the reason, falling
     * back to the internet-connection string when there is no reason. Every other status just
     * hides the dialog.
     */
    private fun onRewardedStateChanged(state: RequestState) {
        when (state.status) {
            RequestStatus.Loading -> view.showLoadingVideoDialog()
            RequestStatus.Error -> {
                val reason = state.getErrorReason()
                view.hideLoadingVideoDialog()
                val errorMessageRes = if (reason != null) {
                    reason.toErrorMessageRes()
                } else {
                    R.string.check_your_internet_connection
                }
                view.showLoadingVideoError(errorMessageRes)
            }
            else -> view.hideLoadingVideoDialog()
        }
    }

    /**
     * The cached preview for this picture's color statuses is removed on every save result, so the
     * next preview is rebuilt. Timestamps are written only when the save reports true and the
     * picture is found.
     */
    private fun onColoredSaved(aBoolean: Boolean) {
        LRUCacheWrapper.remove(LRUCacheWrapper.getPreviewKey(pixelSet.colorStatusesKey))

        if (aBoolean) {
            RealmManager.buildRealm().use {
                appDataModel.findPicture(it, picture.pictureId)?.let { up ->
                    it.beginTransaction()
                    // A drawingStartedAt of 0 means unset. The lastDrawnAt field is overwritten on every
                    // save.
                    if (up.drawingStartedAt == 0L) {
                        // set only on the first save
                        up.drawingStartedAt = System.currentTimeMillis()
                    }
                    up.lastDrawnAt = System.currentTimeMillis()

                    it.commitTransaction()
                }
            }
        }
    }

    /**
     * true gives the colored drawable. false gives a 1x1 fully transparent bitmap, so callers
     * always receive a non-null Bitmap.
     */
    private fun Boolean.createPreviewBitmap() =
        if (this) {
            view.bitmapFromResource(R.drawable.new_unicorn_colored)
        } else {
            Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_4444).also {
                val canvas = Canvas(it)
                canvas.drawColor(Color.TRANSPARENT)
            }
        }

    /**
     * The payload always has type and art_open_number. season_game_name is added only when the
     * picture's progress item has a non-null key.
     */
    private fun presentArtworkOpened() {
        campaignsPresenter.presentCampaign(CampaignEvent.ARTWORK_OPENED, mutableMapOf<String, Any?>(
            "type" to view.source,
            "art_open_number" to picture.openCount
        ).apply {
            picture.progress?.item?.key?.let {
                put("season_game_name", it)
            }
        }.toMap())
    }

    /**
     * The first tick comes after startTimeSinceEnter seconds, then one every repeatTimeInterval
     * seconds. The timer is in disposables, not disposables2, so pausing does not stop it.
     */
    private fun startBoostersAnimation() {
        val boosterAnimationConfig = gandalfRemoteConfig.getBoosterAnimationConfig()
        val disposable = Observable.interval(boosterAnimationConfig.startTimeSinceEnter, boosterAnimationConfig.repeatTimeInterval, TimeUnit.SECONDS)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe {
                view.playBoostersAnim()
            }
        disposable.addTo(disposables)
    }

    /**
     * Times are in milliseconds. For example, start 5000 and period 30000 give offers at 5 s, 35 s
     * and 65 s after resume. Each tick disposes the previous countdown of the same type before
     * starting a new one, so at most one countdown per type is live.
     */
    private fun scheduleBoosterTimer(type: BoosterType, conf: QteBoosterConf) {
        val d = Observable.interval(conf.startTimeAfterEnter, conf.repeatPeriod, TimeUnit.MILLISECONDS)
            .subscribeOn(Schedulers.computation())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe {
                analytics.trackBoosterTap(type)
                when (type) {
                    BoosterType.BOMB -> {
                        bombDisposable?.dispose()
                        bombDisposable = startQteTimer(type, conf)
                    }
                    BoosterType.BUCKET -> {
                        bucketDisposable?.dispose()
                        bucketDisposable = startQteTimer(type, conf)
                    }
                }
            }

        d.addTo(disposables2)
    }

    /**
     * All conditions must hold: not premium, the bucket finish-now option enabled, percent at or
     * above its amount but not exactly 100, and enough defined pixels. With amount 70 and
     * threshold 500, 75 percent and 600 defined pixels gives true; 100 percent gives false.
     */
    private fun canShowFinishNow(integer: Int): Boolean {
        return !rxPreferences.isPremiumUnlocked
            && gandalfRemoteConfig.getFinishNow2().bucket.enabled
            && integer >= gandalfRemoteConfig.getFinishNow2().bucket.amount
            && integer != 100
            && pixelSet.definedCount >= gandalfRemoteConfig.getFinishNow2().bucket.threshold
    }

    /**
     * intervalRange emits 1 through offerTimeSeconds, one per second after a one-second delay,
     * each scaled to a percentage. With offerTimeSeconds 10, tick 3 becomes 100.0 / 10 * 3 = 30.0,
     * rounded to 30, and the last tick is 100. The offer is shown on subscribe and hidden on
     * completion or disposal.
     */
    private fun startQteTimer(type: BoosterType, conf: QteBoosterConf): Disposable =
            Observable
                .intervalRange(1, conf.offerTimeSeconds, 1, 1, TimeUnit.SECONDS)
                .map { 100.0 / conf.offerTimeSeconds * it }
                .map { it.roundToInt() }
                .subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe { _ ->
                    view.displayQTE(type, conf.amount.toInt())
                }
                .doOnComplete {
                    view.hideQTE(type)
                }
                .doOnDispose {
                    view.hideQTE(type)
                }
                .subscribe { view.updateQTEProgress(type, it) }

    /**
     * Maps each booster to the reward passed as ARG_REWARD_TYPE when its offer is presented.
     */
    private fun BoosterType.toRewardType() = when (this) {
        BoosterType.BOMB -> RewardType.BombToolReward
        BoosterType.BUCKET -> RewardType.BucketToolReward
    }

    /**
     * Does nothing if the repository no longer returns the picture. Otherwise it marks the picture
     * finished, tracks it, and fires the extra event only for the "cut_the_rope" progress key.
     */
    override fun onBoardChanged() {
        appDataModel.getPicture(picture.pictureId, false)?.let {
            appDataModel.markPictureFinished(it.pictureId, true)
            analytics.trackArtworkFinished(it.name.fileName, it.readType())
            if (it.progress?.item?.key == "cut_the_rope") {
                analytics.trackEvent("OmNom Art Finished")
            }

            view.onPictureFinished()
        }
    }

    /**
     * picState is evaluated twice, and each evaluation re-reads the repository.
     */
    fun onArtworkClosed() {
        val params = mapOf("art_state" to picState )
        campaignsPresenter.presentCampaign(CampaignEvent.ARTWORK_CLOSED, params)
        analytics.trackArtworkClosed(pictureKey, picState)
    }

    /**
     * Asks for a campaign carrying the draw-all reward type. The grant later arrives through
     * observeGrantedRewards in subscribe.
     */
    fun presentFinishNowBadge() {
        val data = mapOf("ARG_REWARD_TYPE" to rewardForButtonClick)
        campaignsPresenter.presentCampaign(CampaignEvent.FINISH_NOW_BADGE_USE, rewardedType = data)
    }

    /**
     * If the badge already qualifies, it is shown once and no watcher starts. Otherwise changes
     * are debounced by 300 ms, turned into the current percent, deduplicated, mapped to
     * eligibility, and deduplicated again, so show or hide is called only when eligibility flips.
     * The color-status list is watched in either case.
     */
    override fun onViewReady() {
        super.onViewReady()

        if (canShowFinishNow(pixelSet.percentColored)) {
            showFinishNow()
        } else {
            val disposable = pixelSet.colorsStatuses.colorStatusChanges
                .debounce(300, TimeUnit.MILLISECONDS)
                .map { pixelSet.percentColored }
                .distinctUntilChanged()
                .doOnNext { handleFinishSourceBadges(it) }
                .map { it.checkFinishNowBadge() }
                .distinctUntilChanged()
                .subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe { display ->
                    if (display) {
                        showFinishNowOf()
                    } else {
                        view.hideFinishNowBadge()
                    }
                }
            disposable.addTo(disposables)
        }

        verifyColorStatuses()
    }

    /**
     * Opens the offer campaign for the tapped booster and tracks the tap.
     */
    fun presentQte(type: BoosterType) {
        val data = mapOf("ARG_REWARD_TYPE" to type.toRewardType())
        val event = when (type) {
            BoosterType.BOMB -> CampaignEvent.QTE_BOMB
            BoosterType.BUCKET -> CampaignEvent.QTE_BUCKET
        }
        campaignsPresenter.presentCampaign(event, null, data)
        analytics.trackBoosterAdded(type)
    }

    override fun createSecretBitmap(): Single<Bitmap> = Single.create<Bitmap> {
        it.onSuccess(picture.readProperSecret().createPreviewBitmap())
    }

    /**
     * Same test as canShowFinishNow, but it reads the bombs finish-now settings and always uses
     * the current percentColored.
     */
    fun canShowRewardedTools(): Boolean {
        val rxPreferences = rxPreferences
        if (rxPreferences.isPremiumUnlocked) {
            return false
        }
        val integer = pixelSet.percentColored
        return gandalfRemoteConfig.getFinishNow2().bombs.enabled
            && integer >= gandalfRemoteConfig.getFinishNow2().bombs.amount
            && integer != 100
            && pixelSet.definedCount >= gandalfRemoteConfig.getFinishNow2().bombs.threshold

    }

    override fun detachView() {
        rewardedVideoManager.release()
        super.detachView()
    }

    /**
     * Hides both offers, stops the schedules, and ends any running countdowns, so no offer
     * survives while paused.
     */
    override fun onPause() {
        super.onPause()
        view.hideQTE(BoosterType.BOMB)
        view.hideQTE(BoosterType.BUCKET)
        disposables2.clear()
        bombDisposable?.dispose()
        bucketDisposable?.dispose()
    }

    /**
     * Clears first so repeated resumes never stack duplicate timers. Premium users get no offers.
     */
    override fun onResume() {
        super.onResume()
        disposables2.clear()
        if (!rxPreferences.isPremiumUnlocked) {
            scheduleBoosterTimer(BoosterType.BOMB, qteConfig.bombs)
            scheduleBoosterTimer(BoosterType.BUCKET, qteConfig.bucket)
        }
    }

    /**
     * Tracking reads picture, so the first picture access, and with it the open metrics, happens
     * here before loading.
     */
    override fun subscribe() {
        super.subscribe()

        analytics.trackRewardedVideoRequest(view.source, picture.name.fileName)

        loadPictureAsync()

        // distinctUntilChanged before the zero filter means only a change into zero fires. For
        // example, 2, 1, 0, 0 leads to one call.
        toolsHelper.observeCredits(ToolManager.Tool.BOMB)
            .distinctUntilChanged()
            .filter { it.isCreditsEmpty() }
            .subscribe { onBombCreditsEmpty(it) }
            .addTo(disposables)

        toolsHelper.observeCredits(ToolManager.Tool.BUCKET)
            .distinctUntilChanged()
            .filter { it.isBucketCreditsEmpty() }
            .subscribe { onBucketCreditsEmpty(it) }
            .addTo(disposables)

        toolsHelper.spentObservable
            .subscribeOn(Schedulers.computation())
            .map { it.toCampaignEvent() }
            .subscribe { presentCampaignEvent(it) }
            .addTo(disposables)

        startBoostersAnimation()

        // Draw-all grants, from the badge or on close, set the finish source. Bomb and bucket
        // grants add credits.
        rewardedVideoManager.observeGrantedRewards(rewardForButtonClick, RewardType.DrawAllRewardOnClose)
            .subscribe { onRewardClosed(it) }
            .addTo(disposables)

        rewardedVideoManager.observeGrantedRewards(rewardForAddBomb, rewardForAddBucket)
            .subscribe { onToolRewardEarned(it) }
            .addTo(disposables)

        // Every request state is logged. Only tool-related ones reach the dialog handling.
        rewardedVideoManager.observeRequestState()
            .doOnNext { logPendingReward(it) }
            .filter { isToolReward(it) }
            .subscribe { onRewardedStateChanged(it) }
            .addTo(disposables)
    }

    /**
     * The save runs on the io scheduler, and its boolean result feeds onColoredSaved.
     */
    override fun invalidateBoard() {
        appDataModel.saveColoredPictures(pixelSet)
            .subscribeOn(Schedulers.io())
            .doOnSuccess { onColoredSaved(it) }
            .subscribe()
            .addTo(disposables)
    }

    /**
     * Does nothing if the picture is not found. A null source stores a null finishSource.
     */
    private fun setFinishSource(directSource: Picture.FinishSource?) {
        RealmManager.buildRealm().use { realm ->
            appDataModel.findPicture(realm, picture.pictureId)?.let {
                realm.beginTransaction()
                // A null source stores a null finishSource.
                it.finishSource = directSource?.value
                realm.commitTransaction()
            }
        }
    }

    private fun showFinishNow() {
        view.showFinishNowBadge()
        analytics.trackFinishNowBadge()
    }

    /**
     * Picture data and colors are read and handed to the view on the io thread. On the main thread
     * the pixel set is then set, events are bound, and onViewReady runs; it must come last because
     * it reads pixelSet. Load errors are only logged.
     */
    private fun loadPictureAsync() {
        Single
            .create<PixelMap> { s ->
                val p = PixelMap(picture.name, picture.readData())
                view.loadPixels(p, picture.readColors())
                s.onSuccess(p)
            }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeBy({ Timber.e(it) }) {
                setPixelSet(it)
                bindEvents()
                onViewReady()
            }
            .addTo(disposables)
    }

    /**
     * Each spent tool maps to its in-app promo campaign. Both enum values are covered, so the when
     * needs no else.
     */
    private fun ToolManager.Tool.toCampaignEvent() = when (this) {
        ToolManager.Tool.BUCKET -> CampaignEvent.BUCKET_PROMO_INAPP
        ToolManager.Tool.BOMB -> CampaignEvent.BOMB_PROMO_INAPP
    }

}
