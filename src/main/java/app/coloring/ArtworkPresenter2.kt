/*
 * Drives the coloring screen for a single picture. On subscribe it builds the pixel grid off the
 * main thread, then assigns pixelSet and calls onInitialized. From there, completion-percentage
 * and finished-color streams drive the finish-now badge and the color list. While resumed and not
 * premium, it shows timed bomb and bucket offers. It turns granted rewarded-ad rewards into a
 * finished picture or extra tool credits, and reports opens, closes and completions to campaigns
 * and analytics. Long-lived subscriptions go into the inherited disposables, while the offer
 * timers live in compositeDisposable and two per-tool handles that are reset on every pause and
 * resume.
 */
package app.coloring

import timber.log.Timber

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import analytics.AnalyticsTracker
import com.obnenor.unicorn.R
import com.obnenor.unicorn.campaigns.CampaignsPresenter
import com.obnenor.unicorn.boosters.ToolManager
import com.obnenor.unicorn.utils.ConfigHolder
import com.obnenor.unicorn.utils.LRUCacheWrapper
import com.obnenor.unicorn.utils.QTEConfig
import com.obnenor.unicorn.utils.QteBoosterConf
import com.obnenor.unicorn.utils.AppPreferences
import com.obnenor.unicorn.utils.incrementAndGet
import app.model.DrawingState
import app.model.RealmManager
import com.obnenor.unicorn.campaigns.CampaignEvent
import app.picture.PictureRepository
import app.ui.substringAfterLastSlash
import game.pixels.PixelGrid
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
import rewarded.RequestStatus
import rewarded.RewardState
import rewarded.RewardType
import rewarded.RewardedAdController
import rewarded.error
import rewarded.messageResId

/**
 * toolsHelper and gandalfRemoteConfig are passed straight to PixelColoringPresenter; the other
 * dependencies are kept here.
 */
class ArtworkPresenter2 @Inject constructor(
    toolsHelper: ToolManager,
        private val appDataModel: PictureRepository,
        private val campaignsPresenter: CampaignsPresenter,
        private val analytics: AnalyticsTracker,
        private val rxPreferences: AppPreferences,
        private val rewardedVideoManager: RewardedAdController, gandalfRemoteConfig: ConfigHolder
) : PixelColoringPresenter(toolsHelper, gandalfRemoteConfig) {

    //region dependencies

    private val artwork: DrawingState by lazy {
        // The first access needs an attached view and a stored picture, or the !! throws. It also
        // runs recordArtworkOpen, so the open counter grows once per presenter instance.
        val artwork = appDataModel.getPicture(view.pictureId, false)!!
        recordArtworkOpen(artwork)
        artwork
    }

    /**
     * A getter rather than a stored value, so each read goes back to the current qteConfig.
     */
    private val boosterConfig: QTEConfig
        get() = gandalfRemoteConfig.qteConfig

    //endregion dependencies

    private val compositeDisposable = CompositeDisposable()
    /**
     * These three keys are used to pick which granted rewards and video states this screen reacts
     * to.
     */
    private val drawWholePictureKey = RewardType.DrawAllReward
    private val bombToolKey = RewardType.BombToolReward
    private val bucketToolKey = RewardType.BucketToolReward
    /**
     * Handles to the countdown currently shown for each tool; disposing one also hides its offer
     * through doOnDispose.
     */
    private var bombQteDisposable: Disposable? = null
    private var bucketQteDisposable: Disposable? = null

    override fun createSecretLayer(): Single<Bitmap> {
        // The bitmap is built synchronously on whatever thread subscribes.
        return Single.create<Bitmap> { it.onSuccess(createPictureBitmap(artwork.isLockActive())) }
    }

    private fun createPictureBitmap(isSecretArtwork: Boolean): Bitmap {
        return if (isSecretArtwork) {
            view.bitmapFromResource(R.drawable.generic_secret_mask)
        } else {
            // Unlocked pictures get a 1x1 fully transparent bitmap, so callers always receive a
            // bitmap.
            Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_4444)
                    .also { Canvas(it).drawColor(Color.TRANSPARENT) }
        }
    }

    override fun onAllColorsCompleted() {
        // The picture is fetched again by id instead of reusing the lazily loaded artwork. If no
        // record is found, nothing is saved and the view is not told the picture is finished.
        appDataModel.getPicture(artwork.readPixelId(), false)?.let { picture ->
            appDataModel.setPictureState(picture.readPixelId(), true)
            analytics.trackArtworkFinished(picture.readJsonFileName().substringAfterLastSlash(), picture.readFinishedBy())
            // Pictures whose session game has this one theme also send an extra named event.
            if (picture.fetchSession()?.fetchSeasonGame()?.theme == "cut_the_rope") {
                analytics.trackEvent("OmNom Art Finished")
            }
            view.onPictureFinished()
        }
    }

    override fun onInitialized() {
        super.onInitialized()
        // When the picture is already eligible at start, the badge is shown once and no percentage
        // stream is observed, so this presenter never hides it again through this path.
        val isEligibleForFinishWithBadge = canShowQte(pixelSet.completionPercent)
        if (isEligibleForFinishWithBadge) {
            showFinishNowBadgeNow()
        } else {
            // A 300 ms debounce merges bursts of coloring updates. The two distinctUntilChanged
            // steps mean the view is touched only when eligibility flips. For example, with a
            // threshold of 50, moving from 49 to 50 shows the badge, while 50 to 51 does nothing.
            pixelSet.colorBuckets.getStatusSubject()
                    .debounce(300, TimeUnit.MILLISECONDS)
                    .map {
                        pixelSet.completionPercent
                    }
                    .distinctUntilChanged()
                    .doOnNext { getPercentOfColoredPixels -> Timber.i("getPercentOfColoredPixels $getPercentOfColoredPixels") }
                    .map { canShowQte(it) }
                    .distinctUntilChanged()
                    .subscribeOn(Schedulers.computation())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeBy { isEligible ->
                        if (isEligible) showFinishNowBadgeNow()
                        else {
                            view.hideFinishNowBadge()
                        }
                    }
                    .addTo(disposables)
        }
        // Runs in both branches, so the color list is observed whether or not the badge was shown
        // immediately.
        observeColors()
    }

    /**
     * Uses the finishNow.onFinish settings. With percentage 80 and worksWhen 1000, a 1200-pixel
     * picture at 85 gives true, while the same picture at 100 gives false because finished
     * pictures are excluded.
     */
    private fun canShowQte(percent: Int) =
            !rxPreferences.isPremiumUnlocked
            && gandalfRemoteConfig.finishNow.onFinish.isOn
            && percent >= gandalfRemoteConfig.finishNow.onFinish.percentage
            && percent != 100
            && pixelSet.pixelCount >= gandalfRemoteConfig.finishNow.onFinish.worksWhen

    /**
     * The same test as canShowQte but against the onClose settings, for offering the finish-now ad
     * when the user closes the picture.
     */
    fun isAdBoosterAvailable() = when {
        rxPreferences.isPremiumUnlocked ?: false -> false
        else -> {
            val percent = pixelSet.completionPercent
            gandalfRemoteConfig.finishNow.onClose.isOn
                    && percent >= gandalfRemoteConfig.finishNow.onClose.percentage
                    && percent != 100
                    && pixelSet.pixelCount >= gandalfRemoteConfig.finishNow.onClose.worksWhen
        }
    }

    /**
     * Each emission is reduced to sorted unique values, for example [3,1,3] becomes [1,3]. The
     * stream-wide distinct then drops any list equal to one already sent earlier, not just equal
     * to the previous one.
     */
    private fun observeColors() =
            pixelSet.colorBuckets.getCompletedColorsSubject()
                    .map { colors -> colors.distinct().sorted() }
                    .distinct()
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe { colors -> colorsAdapter.swapData(colors) }
                    .addTo(disposables)

    fun presentArtworkClosed() {
        // The status is read from storage for both the campaign parameters and the analytics call.
        val params = mapOf("art_state" to getArtworkStatus())
        campaignsPresenter.presentCampaign(CampaignEvent.ARTWORK_CLOSED, params)
        analytics.trackArtworkClosed(getArtworkKey(), getArtworkStatus())
    }

    fun presentFinishNowUse() {
        // The campaign view receives the draw-all reward type, which ties a later grant back to
        // the badge source.
        campaignsPresenter.presentCampaign(CampaignEvent.FINISH_NOW_BADGE_USE, viewParams = mapOf("ARG_REWARD_TYPE" to drawWholePictureKey))
    }

    override fun detachView() {
        // Any rewarded-ad UI is dismissed before the base class detaches the view.
        rewardedVideoManager.dismiss()
        super.detachView()
    }

    private fun getArtworkKey() = artwork.readJsonFileName().substringAfterLastSlash()
    /**
     * A completed record gives "completed", a positive lastDrawing timestamp gives "in progress",
     * and anything else, including a missing record, gives "not started".
     */
    private fun getArtworkStatus() = appDataModel.getPicture(artwork.readPixelId(), false)?.let { picture ->
        when {
            picture.checkComplete() == true -> "completed"
            (picture.readLastDrawing() ?: 0L) > 0 -> "in progress"
            else -> "not started"
        }
    } ?: "not started"

    /**
     * A null source stores a null finishedBy label. The update only happens when the record exists
     * in this realm.
     */
    private fun saveCloseSource(source: DrawingState.FinishNowMode?) {
        // use closes the realm instance after the block, including when the block throws.
        RealmManager.realm.use { realm ->
            appDataModel.findPicture(realm, artwork.readPixelId())?.let { picture ->
                realm.beginTransaction()
                picture.updateFinishedBy(source?.label)
                realm.commitTransaction()
            }
        }
    }

    private fun showFinishNowBadgeNow() {
        view.showFinishNowBadge()
        analytics.trackFinishNowBadge()
    }

    private fun recordArtworkOpen(artwork: DrawingState) {
        RealmManager.realm.use { realm ->
            realm.executeTransaction {
                artwork.updateLastOpened(System.currentTimeMillis())
                artwork.updateOpened(artwork.readOpened() + 1)
                it.copyToRealmOrUpdate(artwork)
                presentArtworkOpened(artwork)
            }
        }
    }

    private fun presentArtworkOpened(artwork: DrawingState) {
        // art_open_number carries the already incremented count, so the first open sends 1 if the
        // stored count started at 0.
        val params: MutableMap<String, Any> = mutableMapOf(
                "type" to view.source,
                "art_open_number" to artwork.readOpened())
        artwork.fetchSession()?.fetchSeasonGame()?.theme?.let { params["season_game_name"] = it }
        campaignsPresenter.presentCampaign(CampaignEvent.ARTWORK_OPENED, params.toMap())
    }

    //region view events

    override fun onPixelsChanged() {
        // Every pixel change drops the cached preview for this pixel file. When the result reports
        // completion, the drawing timestamps are written on the io thread.
        appDataModel.getPixelSetBitmaps(pixelSet)
                .subscribeOn(Schedulers.io())
                .doOnSuccess { isCompleted ->
                    LRUCacheWrapper.remove(LRUCacheWrapper.previewKey(pixelSet.pixelsFileName))
                    if (isCompleted) {
                        RealmManager.realm.use { realm ->
                            appDataModel.findPicture(realm, artwork.readPixelId())?.let { picture ->
                                realm.beginTransaction()
                                // The start time is written only once, while it is still 0,
                                // whereas lastDrawing is refreshed on every qualifying change.
                                if (picture.readStartDrawing() == 0L) {
                                    picture.updateStartDrawing(System.currentTimeMillis())
                                }
                                picture.updateLastDrawing(System.currentTimeMillis())
                                realm.commitTransaction()
                            }
                        }
                    }
                }
                .subscribe()
                .addTo(disposables)
    }

    override fun subscribe() {
        super.subscribe()
        analytics.trackArtworkOpened(view.source, artwork.readJsonFileName().substringAfterLastSlash())
        loadPixels()
        // distinctUntilChanged with the zero filter calls emitColorCode(0) only when the bomb
        // credit count becomes 0, not on every repeated 0.
        toolsHelper.creditObservable(ToolManager.Tool.BOMB)
                .distinctUntilChanged()
                .filter { it == 0 }
                .subscribe {
                    emitColorCode(0)
                }
                .addTo(disposables)
        // Same handling for bucket credits.
        toolsHelper.creditObservable(ToolManager.Tool.BUCKET)
                .distinctUntilChanged()
                .filter { it == 0 }
                .subscribe {
                    emitColorCode(0)
                }
                .addTo(disposables)

        toolsHelper.toolEmptied
                .subscribeOn(Schedulers.computation())
                .map {
                    // The when covers both tools, so every emptied tool maps to its in-app promo
                    // event, which is shown and tracked under its key.
                    when (it) {
                        ToolManager.Tool.BUCKET -> CampaignEvent.BUCKET_PROMO_INAPP
                        ToolManager.Tool.BOMB -> CampaignEvent.BOMB_PROMO_INAPP
                    }
                }.subscribe { eventType ->
                    campaignsPresenter.presentCampaign(eventType)
                    analytics.trackEvent(eventType.key)
                }
                .addTo(disposables)
        scheduleBoosterAnim()
        // Both draw-all variants go to grantReward, which records whether the finish came from the
        // badge or from closing.
        rewardedVideoManager.observeGrantedRewards(drawWholePictureKey, RewardType.DrawAllRewardOnClose)
                .subscribeBy {
                    grantReward(it)
                }.addTo(disposables)
        rewardedVideoManager.observeGrantedRewards(bombToolKey, bucketToolKey)
                .subscribeBy {
                    grantBoosterReward(it)
                }.addTo(disposables)
        rewardedVideoManager.observeStates()
                .doOnNext {
                    Timber.i("pendingReward: ${it.pendingReward?.name} ${it.code}")
                }
                .filter {
                    // The two empty-tool rewards are included so their loading and error states
                    // are shown here even though no grant is observed for them.
                    val allRelevantRewards = listOf(drawWholePictureKey, bombToolKey, bucketToolKey, RewardType.EmptyBombClicked, RewardType.EmptyBuckedClicked)
                    allRelevantRewards.contains(it.pendingReward)
                }
                .subscribeBy {
                    renderVideoState(it)
                }.addTo(disposables)
    }

    override fun onResume() {
        super.onResume()
        // Clearing before scheduling keeps repeated resumes from stacking duplicate offer timers.
        compositeDisposable.clear()
        if (!rxPreferences.isPremiumUnlocked) {
            scheduleQte(ToolManager.Tool.BOMB, boosterConfig.bombs)
            scheduleQte(ToolManager.Tool.BUCKET, boosterConfig.bucket)
        }
    }

    override fun onPause() {
        super.onPause()
        // Pausing hides both offers, stops the schedules and disposes any running countdowns;
        // onResume starts them again from the beginning.
        view.hideQTE(ToolManager.Tool.BOMB)
        view.hideQTE(ToolManager.Tool.BUCKET)
        compositeDisposable.clear()
        bombQteDisposable?.dispose()
        bucketQteDisposable?.dispose()
    }

    fun presentQteCampaign(type: ToolManager.Tool) {
        // The campaign receives the matching rewarded type, so a granted bomb or bucket reward
        // reaches grantBoosterReward.
        val args = mapOf("ARG_REWARD_TYPE" to type.toRewardType())
        val event = when (type) {
            ToolManager.Tool.BOMB -> CampaignEvent.QTE_BOMB
            ToolManager.Tool.BUCKET -> CampaignEvent.QTE_BUCKET
        }
        campaignsPresenter.presentCampaign(event, null, args)
        analytics.trackQteBoosterTap(type)
    }

    private fun renderVideoState(state: RewardState) {
        fun dialog(messageId: Int) {
            view.hideLoadingVideoDialog()
            view.showLoadingVideoError(messageId)
        }

        // Loading shows the dialog, an error swaps it for a message (the generic common_error when
        // none is mapped), and every other status just hides it.
        when (state.code) {
            RequestStatus.Loading -> view.showLoadingVideoDialog()
            RequestStatus.Error -> {
                dialog(state.error?.messageResId ?: R.string.common_error)
            }
            else -> view.hideLoadingVideoDialog()
        }
    }

    private fun grantReward(rewardType: RewardType) {
        // shufflePixels runs before the finish source is saved and the badge use is tracked.
        shufflePixels()
        val source = when (rewardType) {
            RewardType.DrawAllReward -> DrawingState.FinishNowMode.BY_BADGE
            RewardType.DrawAllRewardOnClose -> DrawingState.FinishNowMode.BY_CLOSE
            else -> null
        }
        saveCloseSource(source)
        analytics.trackFinishNowBadgeUse()
    }

    private fun grantBoosterReward(reward: RewardType) {
        when (reward) {
            RewardType.BombToolReward -> {
                // The configured amount is truncated to Int and then used both for the credits and
                // for the analytics count.
                val bombs = boosterConfig.bombs.amount.toInt()
                toolsHelper.addCredits(ToolManager.Tool.BOMB, bombs)
                analytics.trackQteBoosterAdded(ToolManager.Tool.BOMB, bombs)
                // The stored lifetime counter is increased by the same amount and sent as a string
                // profile property.
                analytics.trackUserProfile(mapOf("qte_booster_bomb" to rxPreferences.qteBombAdded.incrementAndGet(bombs).toString()))
            }
            RewardType.BucketToolReward -> {
                val paintTools = boosterConfig.bucket.amount.toInt()
                toolsHelper.addCredits(ToolManager.Tool.BUCKET, paintTools)
                analytics.trackQteBoosterAdded(ToolManager.Tool.BUCKET, paintTools)
                analytics.trackUserProfile(mapOf("qte_booster_bucket" to rxPreferences.qteBucketAdded.incrementAndGet(paintTools).toString()))
            }
            else -> {}
        }
    }

    private fun ToolManager.Tool.toRewardType() = when (this) {
        ToolManager.Tool.BOMB -> RewardType.BombToolReward
        ToolManager.Tool.BUCKET -> RewardType.BucketToolReward
    }

    //endregion view events

    //region data operations

    private fun loadPixels() {
        // The grid is built and handed to view.loadPixels on the io thread. pixelSet is assigned
        // only afterwards on the main thread, and a failure is only logged, leaving onInitialized
        // uncalled.
        Single.create<PixelGrid> { emitter ->
            val pixels = PixelGrid(artwork.readJsonFileName(), artwork.getFileName())
            view.loadPixels(pixels, artwork.checkAssets())
            emitter.onSuccess(pixels)
        }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeBy(
                        onError = { Timber.d(it) },
                        onSuccess = { pixels ->
                            pixelSet = pixels
                            bindPixelStreams()
                            onInitialized()
                        }).addTo(disposables)
    }

    //endregion data operations

    private fun scheduleQte(type: ToolManager.Tool, config: QteBoosterConf) {
        // The first tick comes after startTimeAfterEnter ms and later ticks every repeatPeriod ms.
        // Each tick disposes that tool's previous countdown, so at most one offer per tool is
        // visible at a time.
        Observable.interval(config.startTimeAfterEnter, config.repeatPeriod, TimeUnit.MILLISECONDS)
                .subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe {
                    analytics.trackQteBooster(type)
                    when (type) {
                        ToolManager.Tool.BOMB -> {
                            bombQteDisposable?.dispose()
                            bombQteDisposable = createQteProgress(type, config)
                        }
                        ToolManager.Tool.BUCKET -> {
                            bucketQteDisposable?.dispose()
                            bucketQteDisposable = createQteProgress(type, config)
                        }
                    }
                }
                .addTo(compositeDisposable)
    }

    /**
     * intervalRange emits 1 to offerTimeSeconds, one value per second starting after one second,
     * scaled to a percentage. With offerTimeSeconds of 3, the progress goes 33, 67, 100.
     * Completion then hides the offer.
     */
    private fun createQteProgress(type: ToolManager.Tool, config: QteBoosterConf) =
            Observable.intervalRange(1, config.offerTimeSeconds, 1, 1, TimeUnit.SECONDS)
                    .map { 100 / config.offerTimeSeconds.toDouble() * it }
                    .map { it.roundToInt() }
                    .subscribeOn(Schedulers.computation())
                    .observeOn(AndroidSchedulers.mainThread())
                    .doOnSubscribe { view.displayQTE(type, config.amount.toInt()) }
                    .doOnComplete { view.hideQTE(type) }
                    .doOnDispose { view.hideQTE(type) }
                    .subscribeBy { view.updateQTEProgress(type, it) }

    private fun scheduleBoosterAnim() {
        val conf = gandalfRemoteConfig.boosterAnimationConfig
        // Both times are in seconds. Because this subscription sits in disposables, the animation
        // keeps repeating through pauses until detach.
        Observable.interval(conf.startTimeSinceEnter, conf.repeatTimeInterval, TimeUnit.SECONDS)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe {
                    view.playBoostersAnim()
                }
                .addTo(disposables)
    }
}
