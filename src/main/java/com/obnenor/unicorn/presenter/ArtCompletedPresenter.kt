/*
 * Drives the screen shown after a picture is finished. It loads the picture by id, renders a
 * pixel-by-pixel reveal and a tag loop as bitmaps, hands them to the view, then encodes the view's
 * frames into a movie file for sharing. subscribe() wires the streams before loading. The loaded
 * picture then flows through onLoadPicture into frame building on io, back to the main thread to
 * start the animation, and on to movie encoding on io. Alongside this it picks the next pictures
 * to offer, from the view's game code or as a default pair, and reports rewards, campaigns and
 * analytics for the screen's buttons.
 */
package com.obnenor.unicorn.presenter

import timber.log.Timber

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.Rect
import android.graphics.drawable.BitmapDrawable
import android.net.Uri
import android.util.Size
import androidx.core.graphics.drawable.toBitmap
import com.obnenor.unicorn.R
import com.obnenor.unicorn.ads.rewarded.RewardType
import com.obnenor.unicorn.ads.rewarded.RewardedManager
import com.obnenor.unicorn.analytics.AnalyticsTracker
import com.obnenor.unicorn.bitmap.PixelBitmapRenderer
import com.obnenor.unicorn.boosters.ToolManager
import com.obnenor.unicorn.campaigns.CampaignEvent
import com.obnenor.unicorn.campaigns.CampaignsPresenter
import com.obnenor.unicorn.campaigns.EventParam2
import com.obnenor.unicorn.campaigns.ProgressStage
import com.obnenor.unicorn.contract.IntroAnimationView
import com.obnenor.unicorn.data.PictureRepository
import com.obnenor.unicorn.helpers.fileName
import com.obnenor.unicorn.model2.Picture
import com.obnenor.unicorn.sort.ItemTimeComparator
import com.obnenor.unicorn.utils.AppPreferences
import com.obnenor.unicorn.utils.BitmapScaler
import com.obnenor.unicorn.utils.BitmapTransforms
import com.obnenor.unicorn.utils.ImageSharer
import com.obnenor.unicorn.utils.MovieMaker
import com.obnenor.unicorn.utils.NextPicsConfig
import com.obnenor.unicorn.utils.RemoteConfig
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.SingleEmitter
import io.reactivex.SingleObserver
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.functions.BiFunction
import io.reactivex.rxkotlin.addTo
import io.reactivex.rxkotlin.subscribeBy
import io.reactivex.schedulers.Schedulers
import io.reactivex.subjects.PublishSubject
import java.io.File
import java.util.Collections
import javax.inject.Inject

class ArtCompletedPresenter @Inject constructor(
        private val analyticsCombiner: AnalyticsTracker,
        private val campaignsPresenter: CampaignsPresenter,
        private val appDataModel: PictureRepository,
        private val shareUtils: ImageSharer,
        private val gandalfRemoteConfig: RemoteConfig,
        private val rxPreferences: AppPreferences,
        private val rewardedVideoManager: RewardedManager,
        private val toolsHelper: ToolManager
) : BasePresenter<IntroAnimationView>() {

    /**
     * Read by loadPictureById and by loadDefaultPictures, where it is both the reference id and
     * the one excluded id; it has to be set before subscribe() runs, since that is when it is
     * first read.
     */
    var pictureId = 0L

    /**
     * Created in subscribe() with the output file and frame size; touching it before then throws
     * the lateinit access error.
     */
    private lateinit var movieMaker: MovieMaker
    /**
     * The picture loaded by id; buildIntroFrames and shareArtwork dereference it with !!, and
     * onArtworkClosed does nothing while it is null.
     */
    private var picture: Picture? = null
    /**
     * Slot pictures offered as next picks; getPictureForSlot and loadPictureDrawable read both,
     * and onRewardGranted unlocks the first one.
     */
    private var firstPicture: Picture? = null
    private var secondPicture: Picture? = null
    private var pendingDisposable: Disposable? = null
    /**
     * Resolved on first use and passed both to MovieMaker as its output path and to
     * shareMovieFile, so the shared file is the one the encoder writes.
     */
    private val mp4Path: File by lazy { appDataModel.getCacheDirectory() }

    /**
     * Intro frames keep the storage size, but loop frames and movie frames are all brought to this
     * 480 by 480 size.
     */
    private val frameSize = Size(480, 480)

    private fun shareBitmap(bitmap: Bitmap) = shareUtils.saveBitmap(bitmap)

    /**
     * Builds the File from the Uri's path component alone, ignoring scheme and authority.
     */
    private fun uriToFile(uri: Uri) = File(uri.path)

    /**
     * Read from remote config on each access rather than cached.
     */
    private val config: NextPicsConfig
        get() = gandalfRemoteConfig.nextPicsOnCompleteScreen

    /**
     * Publish subjects replay nothing, so onLoadPicture reaches only subscribers attached before
     * loadPictureById emits; loadedSubject gets true once the movie has been encoded.
     */
    private val onLoadPicture = PublishSubject.create<Picture>()
    private val loadedSubject = PublishSubject.create<Boolean>()

    /**
     * For each loaded picture it builds and pushes frames on io, switches to main to hide loading
     * and start the animation, then encodes the movie on io and signals loadedSubject. An error at
     * any step is logged and terminates this chain, since Rx streams end on onError.
     */
    private fun subscribeStreams() {
        val disposable = onLoadPicture
                .flatMap { picture -> createFrameEmitter(picture).toObservable().subscribeOn(Schedulers.io()) }
                .doOnSubscribe { view.showLoading() }
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext {
                    view.hideLoading()
                    startCompletedAnimation(false)
                }
                .flatMap { createMovieSingle().toObservable().subscribeOn(Schedulers.io()) }
                .subscribeBy(onError = LogErrorHandler, onNext = { loadedSubject.onNext(true) })
        addDisposable(disposable)
        addDisposable(view.getBackClickObservable().subscribe { view.goBack() })
        // Replay needs both a click and a loaded picture: combineLatest emits nothing until
        // onLoadPicture has emitted once, then each later click replays with skipped true, and
        // doAfterNext tracks the replay after the animation has started.
        addDisposable(Observable.combineLatest(view.getReplayClickObservable(),
                onLoadPicture,
                BiFunction<Any, Picture, Any> { o, _ -> o }
        )
                .doAfterNext { analyticsCombiner.trackVideoReplayed() }
                .subscribe { startCompletedAnimation(true) }
        )
    }

    /**
     * Each start is tracked and sent to campaigns as the START animation state; only the first,
     * non-replay start also presents SHARING_VIDEO_PLAYED.
     */
    private fun startCompletedAnimation(skipped: Boolean) {
        analyticsCombiner.trackArtCompletedAnimationStart()
        campaignsPresenter.presentCampaign(CampaignEvent.ART_COMPLETED_SCREEN_ANIM,
                mapOf(EventParam2.EVENT_ANIM_STATE.value to ProgressStage.START.value))
        view.playAnimation()
        if (!skipped) {
            presentSharingVideoPlayed()
        }
    }

    private fun presentSharingVideoPlayed() {
        campaignsPresenter.presentCampaign(CampaignEvent.SHARING_VIDEO_PLAYED)
    }

    private fun createMovieSingle(): Single<Long> =
        Single.create { emitter -> encodeMovieFrames(emitter) }

    /**
     * Builds the movie from the view's current image views in a fixed order: the latest frame
     * once, each intro frame once, the latest frame 16 more times, three passes over the loop
     * frames with each passed to addFrames with a count of 3, then the sign drawable with a count
     * of 120. release() comes last, and the emitter gets the finish time only after all frames are
     * added.
     */
    private fun encodeMovieFrames(emitter: SingleEmitter<Long>) {
        // Each scaled copy is recycled once handed to the encoder; a view with no drawable is
        // skipped.
        view.getLatestFrame()?.getDrawable()?.toBitmap()?.also {
            it.scaleToFrame().also { resized ->
                movieMaker.addFrame(resized)
                resized.recycle()
            }
        }
        view.getIntroFrames().forEach {
            it.getDrawable()?.also { drawable ->
                drawable.toBitmap().also { bitmap ->
                    bitmap.scaleToFrame().also { resized ->
                        movieMaker.addFrame(resized)
                        resized.recycle()
                    }
                }

            }
        }
        // The same scaled bitmap is passed 16 times and recycled only after the last pass.
        view.getLatestFrame()?.getDrawable()?.also {
            it.toBitmap().scaleToFrame().also { bmp ->
                repeat(16) { _ ->
                    movieMaker.addFrame(bmp)
                }
                bmp.recycle()
            }

        }
        repeat(3) {
            view.getLoopFrames().forEach { imageView ->
                imageView.getDrawable()?.also { drawable ->
                    drawable.toBitmap().also { bitmap ->
                        bitmap.scaleToFrame().also { resized ->
                            movieMaker.addFrames(resized, 3)
                            resized.recycle()
                        }
                    }
                }
            }
        }

        // The sign frames are added only when the drawable resolves; without it the movie ends on
        // the loop frames.
        val unicornDrawable = appDataModel.getDrawable(R.drawable.sign)
        if (unicornDrawable != null) {
            movieMaker.addFrames(shareUtils.toBitmap(unicornDrawable), 120)
        }

        movieMaker.release()
        emitter.onSuccess(System.currentTimeMillis())
    }

    private fun Bitmap.scaleToFrame() = BitmapScaler.scaleBitmap(this, frameSize.width, frameSize.height, 1, false, -1)

    /**
     * A picture whose computePriceTier is 1 reaches the view with false; any other tier, or a null
     * picture, gives true. setSecondPicture follows the same rule.
     */
    private fun setFirstPicture(picture: Picture?) {
        firstPicture = picture
        val lock = picture?.computePriceTier(rxPreferences) == 1
        view.onNextPictureLoaded(Stage.FIRST, !lock)
    }

    private fun setSecondPicture(picture: Picture?) {
        secondPicture = picture
        val lock = picture?.computePriceTier(rxPreferences) == 1
        view.onNextPictureLoaded(Stage.SECOND, !lock)
    }

    /**
     * Renders each tag bitmap at the frame size, in grayscale unless finishNow is set, then
     * repeats the whole set enough times to reach at least 16 frames with never fewer than three
     * passes. Returns an empty list when the picture has no tags; the sources are recycled and the
     * returned frames are mutable copies.
     */
    private fun buildLoopFrames(picture: Picture): List<Bitmap> {
        val frames = emptyList<Bitmap>().toMutableList()
        if (picture.hasTags()) {
            with(picture.tags) {
                val src = appDataModel.loadBitmaps(this)
                val scaled = src.map {
                    BitmapTransforms.renderBitmap(it, frameSize.width, frameSize.height, grayscaled = !picture.finishNow)
                }
                // Smallest count from 3 upward with size × count ≥ 16: 4 tags give 4 passes (16
                // frames), 10 tags give 3 passes (30 frames), 2 tags give 8 passes.
                val repeatCount = generateSequence(3) { it + 1 }.first { scaled.size * it >= 16 }
                repeat(repeatCount) { scaled.forEach {
                    val cpy = it.copy(Bitmap.Config.ARGB_8888, true)
                    frames += cpy
                } }
                scaled.forEach {
                    it.recycle()
                }
            }
        }
        return frames
    }

    /**
     * Replays the coloring. It starts from a canvas holding the line art, paints each colored
     * pixel as a one-pixel rectangle in sorted order, and keeps immutable snapshots along the way.
     * Canvas size and palette come from this.picture, while the pixel list comes from the
     * argument.
     */
    private fun buildIntroFrames(picture: Picture): List<Bitmap> {
        val frames = emptyList<Bitmap>().toMutableList()
        val targetW = this.picture!!.storage.width
        val targetH = this.picture!!.storage.height
        val scaleFactor = 1

        val pixelPaint = Paint().also {
            it.isFilterBitmap = false
            it.style = Paint.Style.FILL
            it.color = Color.WHITE
            it.alpha = 255
        }
        frames.clear()

        val requestOrder = picture.storage.coloredPixels
        // Sorted with ItemTimeComparator, which fixes the order pixels appear in the reveal.
        Collections.sort(requestOrder, ItemTimeComparator())
        val renderer = PixelBitmapRenderer(this.picture!!.storage)
        // Both backgrounds are rendered with the argument 60; lineArtBitmap is dereferenced with
        // !! below, so a null result throws.
        val lineArtBitmap = renderer.generateTintedBackground(60)
        val bgBitmap = renderer.generateBackground(60)

        val bmp = Bitmap.createBitmap(targetW, targetH, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bmp)
        canvas.drawColor(0, PorterDuff.Mode.CLEAR)

        // The target equals the storage size, so both offsets come out 0: for width 40, 40 / 2 -
        // 40 * 1 / 2 = 0.
        val offsetX = targetW / 2 - this.picture!!.storage.width * 1 / 2
        val offsetY = targetH / 2 - this.picture!!.storage.height * 1 / 2

        // bgBitmap is drawn, then the canvas is cleared again, so only the line art drawn next is
        // on the first frame.
        canvas.drawBitmap(bgBitmap, Rect(0, 0, lineArtBitmap!!.width, lineArtBitmap.height), Rect(offsetX, offsetY, bmp.width - offsetX, bmp.height - offsetY), pixelPaint)
        canvas.drawColor(0, PorterDuff.Mode.CLEAR)
        canvas.drawBitmap(lineArtBitmap, Rect(0, 0, lineArtBitmap.width, lineArtBitmap.height), Rect(offsetX, offsetY, bmp.width - offsetX, bmp.height - offsetY), pixelPaint)

        // a snapshot is taken after every `group` painted pixels
        val group = (requestOrder.size / 192)

        Timber.d("GROUP: %d", group)
        // The first frame is the line art alone, before any pixel is painted.
        frames += bmp.copy(Bitmap.Config.ARGB_8888, false)
        requestOrder.forEachIndexed { i, step ->
            val key = step.pixelKey
            val pixel = step.pixel

            // Each pixel takes the palette color for its drawn color code; filtering is off on
            // this paint, so the rectangle stays sharp.
            pixelPaint.color = this.picture!!.storage.getPaletteColor(pixel.drawnColorCode)

            canvas.drawRect(offsetX+key.x.toFloat()*scaleFactor, offsetY+key.y.toFloat()*scaleFactor,
                    offsetX+(key.x.toFloat()+1f)*scaleFactor, offsetY+(key.y.toFloat()+1f)*scaleFactor, pixelPaint)

            // With 500 pixels group is 2, so frames follow pixels 2, 4, … 500, giving 250 plus the
            // first frame. With under 192 pixels group is 0 and every pixel gets a frame. The last
            // pixel always gets one, so 1003 pixels (group 5) still end on pixel 1003.
            if (group <= 0 || (i + 1) % group == 0 || requestOrder.size <= i + 1) {
                frames += bmp.copy(Bitmap.Config.ARGB_8888, false)
            }
        }


        // Only the working bitmaps are recycled; the snapshot copies in frames are returned to the
        // caller.
        bmp.recycle()
        lineArtBitmap.recycle()
        bgBitmap.recycle()
        return frames
    }

    /**
     * Handles errors of the main frame and movie stream by logging through Timber.
     */
    private object LogErrorHandler : (Throwable) -> Unit {
        override fun invoke(it: Throwable) {
            Timber.e(it)
        }
    }

    /**
     * Used by shareArtwork; prints the stack trace instead of logging.
     */
    private object PrintErrorHandler : (Throwable) -> Unit {
        override fun invoke(it: Throwable) {
            it.printStackTrace()
        }
    }

    /**
     * Loads on the computation scheduler and handles the result on main. doOnSuccess runs
     * loadAfterFetch before onSuccess, so the next-picture lookup starts before picture is
     * assigned and before onLoadPicture fires. Any load error sends the view back.
     */
    private fun loadPictureById() {
        appDataModel.getPictureAsync(pictureId)
            .subscribeOn(Schedulers.computation())
            .observeOn(AndroidSchedulers.mainThread())
            .doOnSuccess { loadAfterFetch(it) }
            .subscribe(object : SingleObserver<Picture> {
                override fun onSuccess(t: Picture) {
                    // This checks the fetched picture before it replaces the previous one.
                    if (t.locked
                            && t.finishNow.not()) {
                        view.goBack()
                    }
                    // Assigned before emitting, since the frame building triggered by
                    // onLoadPicture reads this.picture.
                    picture = t
                    onLoadPicture.onNext(t)
                }

                override fun onSubscribe(d: Disposable) {
                    addDisposable(d)
                }

                override fun onError(e: Throwable) {
                    e.printStackTrace()
                    view.goBack()
                }

            })
    }
    private fun disposePending() {
        pendingDisposable?.also {
            if (!it.isDisposed) {
                it.dispose()
            }
        }
    }

    /**
     * The fetched picture is not used; the choice depends only on whether the view has a game
     * code.
     */
    private fun loadAfterFetch (currentPicture: Picture) {
        if (view.getGameCode() != null) {
            loadPictureByGameCode()
        } else {
            loadDefaultPictures()
        }
    }
    /**
     * Renders the chosen slot's picture off the main thread and delivers it as a drawable on main.
     * An empty slot fails at once with "Picture is empty", and storage or rendering errors reach
     * onError on main.
     */
    fun loadPictureDrawable(
            context: Context,
            type: Stage,
            onReady: (BitmapDrawable) -> Unit,
            onError: (Throwable) -> Unit) {

        val picture = when (type) {
            Stage.FIRST -> firstPicture
            Stage.SECOND -> secondPicture
        }

        if (picture == null) {
            onError(Throwable("Picture is empty"))
            return
        }

        Single.create<Bitmap> { emitter ->
            picture.loadStorage(context)
            val bitmap = PixelBitmapRenderer.loadOrRenderBitmap(context, picture.storage, picture.ready, picture.locked)
            emitter.onSuccess(bitmap)
        }.subscribeOn(Schedulers.io())
            .map {
                BitmapDrawable(context.resources, it)
                    .also {
                        // With filtering off, pixel art stays blocky when the drawable is scaled
                        // up.
                        it.paint.isFilterBitmap = false
                    }
            }
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ onReady(it) }, { onError(it) })
            .also {
                it.addTo(disposables)
            }
    }

    private fun createFrameEmitter(pic: Picture): Single<Long> =
        Single.create { emitter -> pushFrames(pic, emitter) }

    /**
     * Runs on io, so the view receives frames from that thread; the disposed check happens only
     * before building, so a later dispose does not stop the pushes.
     */
    private fun pushFrames(picture: Picture, emitter: SingleEmitter<Long>) {
        if (emitter.isDisposed) {
            return
        }
buildIntroFrames(picture)
        .forEach {
            view.addIntroFrame(it)
        }
        buildLoopFrames(picture).forEach {
            view.addLoopFrame(it)
        }

        // The stream passes this timestamp on, but the next step ignores its value.
        emitter.onSuccess(System.currentTimeMillis())
    }

    fun shareMovieFile() {
        shareUtils.shareFile(mp4Path)
    }

    /**
     * Returns the slot filled by setFirstPicture or setSecondPicture, null until one arrives.
     */
    fun getPictureForSlot(type: Stage): Picture? = when (type) {
        Stage.FIRST -> firstPicture
        Stage.SECOND -> secondPicture
    }

    fun requestSkipAnimation() {
        view.skipAnimation()
    }

    /**
     * Sends the picture id with SeasonGameReward, the type observed in attachView, where granting
     * it unlocks and opens firstPicture.
     */
    fun presentNextPicture(picture: Picture) {
        campaignsPresenter.presentCampaign(CampaignEvent.NEXT_PIC, viewParams = mapOf(
                "ARG_REWARD_TYPE" to RewardType.SeasonGameReward,
                "ARG_PICTURE_ID" to picture.pictureId
               ))
    }

    /**
     * Same campaign as presentNextPicture but tagged UnlockPictureReward, which this presenter
     * does not listen for.
     */
    fun presentUnlockedPicture(picture: Picture) {
        campaignsPresenter.presentCampaign(
                event = CampaignEvent.NEXT_PIC,
                viewParams = mapOf(
                        "ARG_REWARD_TYPE" to RewardType.UnlockPictureReward,
                        "ARG_PICTURE_ID" to picture.pictureId
                )
        )
    }

    override fun detachView() {
        super.detachView()
        disposePending()
    }

    /**
     * movieMaker must exist before the stream can encode, and the streams must be subscribed
     * before loadPictureById emits, since the publish subject does not replay.
     */
    override fun subscribe() {
        movieMaker = MovieMaker(mp4Path.absolutePath, frameSize)
        subscribeStreams()
        loadPictureById()
    }

    /**
     * Skipped and completed animations are tracked and sent to campaigns differently, but both
     * show next picks. The end-game prize then requires the game to be completed, its code absent
     * from finishedGames and the remote prize switch on; bomb and bucket amounts come from remote
     * config.
     */
    fun onArtCompleted(skipped: Boolean) {
        if (skipped) {
            analyticsCombiner.trackArtCompletedScreenSkip()
            campaignsPresenter.presentCampaign(CampaignEvent.ART_COMPLETED_SCREEN_SKIP)
        } else {
            analyticsCombiner.trackArtCompletedAnimationCompleted()
            campaignsPresenter.presentCampaign(CampaignEvent.ART_COMPLETED_SCREEN_ANIM, mapOf(EventParam2.EVENT_ANIM_STATE.value to ProgressStage.COMPLETED.value))
        }
        view.showNextPics()

        // The set is read once, changed and written back whole, so the write replaces the stored
        // value.
        val finishedGameCodes = rxPreferences.finishedGames
        // The game code is stored in `finishedGames`, which keeps the prize from being granted
        // twice. If `gameCode` is null, the credits are still added but nothing is recorded.
        if (appDataModel.isGameCompleted(view.getGameCode())
                && !finishedGameCodes.containsGame(view.getGameCode())
                && gandalfRemoteConfig.endGamePrize.isOn
        ) {
            toolsHelper.addCredits(ToolManager.Tool.BOMB, gandalfRemoteConfig.endGamePrize.bombsAmount)
            toolsHelper.addCredits(ToolManager.Tool.BUCKET, gandalfRemoteConfig.endGamePrize.bucketsAmount)
            view.getGameCode()?.also {
                finishedGameCodes.addGame(it)
                rxPreferences.finishedGames = finishedGameCodes
            }

            view.showGamePresent()
        }
    }

    /**
     * Does nothing until the picture has loaded; then it sends ARTWORK_CLOSED with art_state
     * completed and tracks the picture's file name.
     */
    fun onArtworkClosed() {
        picture?.also { picture ->
            val eventData = mapOf("art_state" to "completed")
            campaignsPresenter.presentCampaign(
                    event = CampaignEvent.ARTWORK_CLOSED,
                    viewParams = eventData
            )
            analyticsCombiner.trackArtworkClosed(picture.name.fileName(), "completed")
        }
    }

    fun requestNextPics() {
        view.showNextPics()
    }

    override fun attachView(v: IntroAnimationView) {
        super.attachView(v)
        // Registered on each attach and added to disposables; each granted SeasonGameReward goes
        // to onRewardGranted.
        rewardedVideoManager.observeGrantedRewards(RewardType.SeasonGameReward)
                .subscribe { onRewardGranted(it) }
                .also { it.addTo(disposables) }
    }

    /**
     * The reward type argument is ignored; with no first picture nothing happens, otherwise it is
     * unlocked with the premium flag from preferences and opened.
     */
    private fun onRewardGranted(rewardType: RewardType) {
        firstPicture?.also { picture ->
            PictureRepository.unlockPicture(picture.pictureId, rxPreferences.isPremiumUnlocked)
            view.navigateToPicture(picture)
        }
    }

    fun requestSharing() {
        view.showSharing()
    }

    /**
     * Renders the gallery image asynchronously, saves it, turns the Uri into a File and shares it;
     * failures are only printed. picture!! throws if nothing has loaded yet.
     */
    fun shareArtwork() {
        val rxSubscription = PixelBitmapRenderer(picture!!.storage).generateForGalleryAsync()
                .flatMap { shareBitmap(it) }
                .map { uriToFile(it) }
                .subscribeBy(PrintErrorHandler) { shareUtils.shareFile(it) }
        rxSubscription.addTo(disposables)
    }

    /**
     * A game picture fills only the first slot; the second keeps what it had.
     */
    private fun onGamePictureLoaded(picture: Picture) {
        setFirstPicture(picture)
    }

    /**
     * A failed game lookup falls back to the default pair.
     */
    private fun onGamePictureError(e: Throwable) {
        Timber.e(e)
        loadDefaultPictures()
    }

    /**
     * The !! turns a missing next game picture into an exception, which fromCallable in
     * loadPictureByGameCode routes to onGamePictureError.
     */
    private fun fetchPictureByCode(gameCode: String): Picture =
        appDataModel.findNextGamePicture(
            gameCode = gameCode
        )!!

    private fun loadPictureByGameCode() {

        // The lookup runs on io and the result reaches the view on the main thread. A null game
        // code loads nothing.
        view.getGameCode()?.also { gameCode ->
            Single.fromCallable { fetchPictureByCode(gameCode) }
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe({ onGamePictureLoaded(it) }, { onGamePictureError(it) })
                    .also { it.addTo(disposables) }
        }

    }

    private fun loadDefaultPictures() {
        // The current picture is excluded so it is not offered again.
        Single.fromCallable { appDataModel.findPicturePair(pictureId, config, excludeIds = listOf(pictureId)) }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe { pair, e -> onDefaultPicturesLoaded(pair, e) }
                .also { it.addTo(disposables) }
    }

    /**
     * The BiConsumer receives either a pair with a null error or an error alone; on error the
     * slots keep their previous pictures.
     */
    private fun onDefaultPicturesLoaded(pair: Pair<Picture?, Picture?>, e: Throwable?) {
        if (e == null) {
            setFirstPicture(pair.first)
            setSecondPicture(pair.second)
        } else {
            Timber.e(e)
        }
    }

    companion object

}
