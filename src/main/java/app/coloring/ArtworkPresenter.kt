/*
 * Runs the screen shown after an artwork is finished. It replays the drawing as an animation,
 * exports it as a video, and offers next pictures, sharing and an end-of-game prize. subscribe()
 * creates the MovieMaker, wires the streams and loads the picture for pictureId, so setPictureId
 * must come first. The loaded picture is pushed into pictureSubject. Its pipeline renders intro
 * and loop frames on an IO thread and hands them to the view, plays the animation on the main
 * thread, then encodes the view's frames into the MP4 at mp4Path. Loading also fills firstPicture
 * and secondPicture, which later drawable loading, lookups and the season reward handler read.
 */
package app.coloring

import io.reactivex.subjects.BehaviorSubject
import timber.log.Timber

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.Rect
import android.graphics.drawable.BitmapDrawable
import android.util.Size
import androidx.core.graphics.drawable.toBitmap
import com.obnenor.unicorn.R
import com.obnenor.unicorn.campaigns.CampaignsPresenter
import com.obnenor.unicorn.utils.ConfigHolder
import com.obnenor.unicorn.utils.MovieMaker
import com.obnenor.unicorn.utils.NextPicsConfig
import com.obnenor.unicorn.utils.ShareHelper
import com.obnenor.unicorn.utils.AppPreferences
import com.obnenor.unicorn.utils.BitmapScaler
import com.obnenor.unicorn.utils.BitmapUtils
import analytics.AnalyticsTracker
import app.comparators.PixelComparator
import com.obnenor.unicorn.campaigns.CampaignEvent
import com.obnenor.unicorn.campaigns.EventParam2
import com.obnenor.unicorn.campaigns.ProgressStage
import rewarded.RewardedAdController
import rewarded.RewardType
import app.model.DrawingState
import app.picture.PictureRepository
import com.obnenor.unicorn.boosters.ToolManager
import app.view.IntroAnimationView
import preview.render.PixelBitmapRenderer
import app.ui.substringAfterLastSlash
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.SingleObserver
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.functions.BiFunction
import io.reactivex.rxkotlin.addTo
import io.reactivex.rxkotlin.subscribeBy
import io.reactivex.schedulers.Schedulers
import java.io.File
import java.util.Collections
import javax.inject.Inject

class ArtworkPresenter @Inject constructor(
        private val analyticsCombiner: AnalyticsTracker,
        private val campaignsPresenter: CampaignsPresenter,
        private val appDataModel: PictureRepository,
        private val shareUtils: ShareHelper,
        private val gandalfRemoteConfig: ConfigHolder,
        private val rxPreferences: AppPreferences,
        private val rewardedVideoManager: RewardedAdController,
        private val toolsHelper: ToolManager,
) : BasePresenter<IntroAnimationView>() {
    companion object {
        /**
         * The loop section of the movie is written three times. FRAME_DELAY is both divided by 20
         * into a per-frame repeat count (3) for the movie and passed to the background and
         * base-layer renderers. Frames are 480×480. PARTS_COUNT times 16 gives the 192 pixel
         * groups used to split the intro.
         */
        private const val ANIMATION_REPEAT_COUNT = 3
        private const val FRAME_DELAY = 60
        private const val FRAME_SIZE = 480
        private const val PARTS_COUNT = 12
    }

    private var pictureId: Long = 0L
    private lateinit var movieMaker: MovieMaker
    private var currentPicture: DrawingState? = null
    private var firstPicture: DrawingState? = null
    private var secondPicture: DrawingState? = null
    /**
     * The same path is handed to MovieMaker in subscribe and shared by shareMovie, so the shared
     * file is the movie this presenter writes.
     */
    private val mp4Path by lazy { appDataModel.picturesDirectory }
    private val frameSize = Size(FRAME_SIZE, FRAME_SIZE)
    private var pendingDisposable: Disposable? = null
    /**
     * Holds the latest loaded picture. initObservers turns each emission into frame rendering,
     * animation and movie export, and clickReplay waits on it.
     */
    private val pictureSubject = BehaviorSubject.create<DrawingState>()
    private val animationSubject = BehaviorSubject.create<Boolean>()

    private val clickBack: Observable<Any> get() = view.backClickObservable

    /**
     * combineLatest means replay clicks pass only after a picture has been emitted. Each later
     * click passes again because the subject keeps its latest value. Analytics are recorded after
     * each passed click.
     */
    private val clickReplay: Observable<Any> get() {
        return Observable.combineLatest(
                view.replayClickObservable,
                pictureSubject,
                BiFunction<Any, DrawingState, Any> { click, _ ->
                    click
                }
        ).doAfterNext { analyticsCombiner.trackVideoReplayed() }
    }

    /**
     * isReplay is true only for replay clicks, so the sharing campaign fires only on the first
     * automatic play.
     */
    private fun playCompletedAnimation(isReplay: Boolean) {
        analyticsCombiner.trackArtCompletedAnimationStart()
        campaignsPresenter.presentCampaign(CampaignEvent.ART_COMPLETED_SCREEN_ANIM, mapOf(EventParam2.EVENT_ANIM_STATE.value to ProgressStage.START.value))
        view.playAnimation()
        if (!isReplay) {
            presentSharingVideoPlayed()
        }
    }

    private fun presentSharingVideoPlayed() {
        campaignsPresenter.presentCampaign(CampaignEvent.SHARING_VIDEO_PLAYED)
    }

    /**
     * Writes the movie in a fixed order. First the latest frame once, then every intro frame, then
     * the latest frame 16 more times as a hold. Next the loop frames three times over at 3 repeats
     * each, and finally the branding image repeated 120 times. release() then finalizes the file,
     * and the emitted value is the finish time. movieMaker must already be set by subscribe.
     */
    private fun createMovieObservable(): Single<Long> = Single.create {
        view.latestFrame?.getDrawable()?.let {
            val originBitmap: Bitmap = it.toBitmap()
            // Only the scaled copy is recycled, after MovieMaker has taken it. The view's own
            // bitmap is left intact.
            originBitmap.let { scaleToFrameSize(it).let { frame -> movieMaker.addFrame(frame); frame.recycle() } }
        }

        // Intro
        for (frame in view.introFrames) {
            frame.getDrawable()?.let {
                val originBitmap: Bitmap = it.toBitmap()
                originBitmap.let { scaleToFrameSize(it).let { frame -> movieMaker.addFrame(frame); frame.recycle() } }
            }
        }

        view.latestFrame?.getDrawable()?.let {
            val originBitmap: Bitmap = it.toBitmap()
            originBitmap.let { scaleToFrameSize(it).let { frame -> for (i in 1..16) { movieMaker.addFrame(frame) }; frame.recycle() } }
        }

        // Animation
        for (j in 1..ANIMATION_REPEAT_COUNT) {
            for (frame in view.loopFrames) {
                frame.getDrawable()?.let {
                    val originBitmap: Bitmap = it.toBitmap()
                    originBitmap.let { scaleToFrameSize(it).let { frame -> movieMaker.addFrames(frame, FRAME_DELAY / 20); frame.recycle() } }
                }
            }
        }

        // Finish
        val drawable = appDataModel.getDrawable(R.drawable.ic_branding_large)
        drawable?.let { movieMaker.addFrames(shareUtils.drawableToBitmap(it), 120) }

        // Save movie
        movieMaker.release()

        it.onSuccess(System.currentTimeMillis())
    }

    private fun scaleToFrameSize(bitmap: Bitmap): Bitmap {
        // recycleSource = false keeps the source bitmap usable, since it still belongs to the
        // view's drawable.
        return BitmapScaler.scaleBitmap(bitmap, frameSize.width, frameSize.height, 1, recycleSource = false)
    }

    private fun setFirstPicture(picture: DrawingState?) {
        firstPicture = picture
        // The flag is true unless the price tier is exactly 1. A null picture also yields true,
        // because null != 1.
        view.onNextPictureLoaded(SortOrder.FIRST, picture?.computePriceTier(rxPreferences) != 1)
    }

    private fun setSecondPicture(picture: DrawingState?) {
        secondPicture = picture
        view.onNextPictureLoaded(SortOrder.SECOND, picture?.computePriceTier(rxPreferences) != 1)
    }

    /**
     * Builds the repeating loop from the picture's tag bitmaps, resized to the frame size. They
     * are gray-scaled while the picture is not complete. A picture without tags gives an empty
     * list.
     */
    private fun renderLoopFrames(p: DrawingState): List<Bitmap> {
        val frames = mutableListOf<Bitmap>()
        if (p.hasTags()) {
            val pixelSetBitmaps = appDataModel.loadBitmaps(p.fetchTags()).filterNotNull()
            val baseFrames = pixelSetBitmaps.map {
                BitmapUtils.resizeWithFilter(it, frameSize.width, frameSize.height, asGrayScale = !p.checkComplete())
            }
            // Smallest repeat count that gives at least 16 frames
            var repeatCount = 3
            // Worked numbers: 4 base frames start at 3×4 = 12, below 16, so the count rises to 4
            // for 16 frames. With 6 base frames it stays at 3 for 18 frames.
            while (baseFrames.size * repeatCount < 16) {
                repeatCount++
            }

            repeat(repeatCount) { baseFrames.forEach {
                // Each repeat adds a fresh mutable ARGB_8888 copy, so the originals can be
                // recycled right after the loop.
                val frame = it.copy(Bitmap.Config.ARGB_8888, true)
                frames.add(frame)
            } }

            baseFrames.forEach { it.recycle() }
        }
        return frames
    }

    /**
     * Produces the intro in which the drawn pixels appear one group at a time. Pixels are sorted
     * by PixelComparator and painted as one-unit rectangles on a canvas the size of the exporter.
     * A snapshot copy is taken after each group. The first frame shows only the background layer.
     */
    private fun renderIntroFrames(p: DrawingState): List<Bitmap> {
        val frames = mutableListOf<Bitmap>()
        val paddingTop = 1
        val paddingLeft = 1
        val borderColor = Color.WHITE

        val width = currentPicture!!.exporter.width
        val height = currentPicture!!.exporter.height

        val paint = Paint()
        paint.isFilterBitmap = false
        paint.style = Paint.Style.FILL
        paint.color = borderColor
        paint.alpha = 255

        frames.clear()

        // Prepare
        val pixels = p.exporter.getDrawnPixels().toMutableList()
        Collections.sort(pixels, PixelComparator())

        val renderer = PixelBitmapRenderer(currentPicture!!.exporter)
        val baseLayer = renderer.generateBackground(FRAME_DELAY)
        val baseLayerColored = renderer.generateBaseLayer(FRAME_DELAY)
        val frame = Bitmap.createBitmap(
                width,
                height,
                Bitmap.Config.ARGB_8888
        )

        val canvas = Canvas(frame)
        canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR)

        // With both paddings at 1, each offset works out to width/2 − width/2 = 0. The destination
        // rectangle therefore spans the whole frame and pixel (x, y) maps to the rectangle from
        // (x, y) to (x+1, y+1).
        val offsetX = width / 2 - (currentPicture!!.exporter.width * paddingLeft) / 2
        val offsetY = height / 2 - (currentPicture!!.exporter.height * paddingTop) / 2

        val srcRect = Rect(0, 0, baseLayer!!.width, baseLayer.height)
        val dstRect = Rect(offsetX, offsetY, frame.width - offsetX, frame.height - offsetY)
        canvas.drawBitmap(baseLayerColored, srcRect, dstRect, paint)

        canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR)
        canvas.drawBitmap(baseLayer, srcRect, dstRect, paint)


        // Worked numbers: 1925 pixels / 192 gives a group size of 10. Snapshots are taken at
        // pixels 10, 20 … 1920, plus one at 1925 from the last check. Adding the initial frame
        // makes 194 frames. Below 192 pixels the size is 0, and every pixel gets its own snapshot.
        val groupSize = pixels.size / (16 * PARTS_COUNT)

        Timber.i("GROUP: %d", groupSize)

        val frameBitmap = frame.copy(Bitmap.Config.ARGB_8888, false)
        frames.add(frameBitmap)

        var index = 0
        for (part in pixels) {
            val key = part.pixelKey
            val pixel = part.pixel
            index++
            paint.color = currentPicture!!.exporter.getPaletteColor(pixel.drawnColorCode)
            canvas.drawRect(
                    (key.x * paddingLeft + offsetX).toFloat(),
                    (key.y * paddingTop + offsetY).toFloat(),
                    ((key.x + 1) * paddingLeft + offsetX).toFloat(),
                    ((key.y + 1) * paddingTop + offsetY).toFloat(),
                    paint
            )
            if (groupSize <= 0 || index % groupSize == 0 || pixels.size <= index) {
                val copy = frame.copy(Bitmap.Config.ARGB_8888, false)
                frames.add(copy)
            }
        }
        // The working canvas bitmap and both layers are recycled here. Only the immutable snapshot
        // copies in frames survive.
        frame.recycle()
        baseLayer.recycle()
        baseLayerColored.recycle()
        return frames
    }

    /**
     * Disposes the pending subscription only when one exists and is not already disposed.
     */
    private fun disposePending() {
        pendingDisposable?.run {
            if (!isDisposed) {
                pendingDisposable!!.dispose()
            }
        }
    }

    /**
     * Returns without emitting if the subscriber is already gone. Otherwise it renders intro
     * frames, then loop frames, and adds them to the view in that order. It runs on the IO
     * scheduler chosen in initObservers.
     */
    private fun createVideoObservable(pic: DrawingState): Single<Long> = Single.create {
        if (it.isDisposed) {
            return@create
        }
        // Intro
        renderIntroFrames(pic).forEach {
            frame -> view.addIntroFrame(frame)
        }

        renderLoopFrames(pic).forEach {
            frame -> view.addLoopFrame(frame)
        }

        it.onSuccess(System.currentTimeMillis())
    }

    private val gandalfSettings: NextPicsConfig
        get() = gandalfRemoteConfig.nextPicsOnCompleteScreen

    /**
     * The picture pipeline has two IO steps with a main-thread step between them. Loading is
     * hidden and the animation starts when frames are ready, and only then is the movie encoded.
     * animationSubject receives true once the movie is written. An error is logged and ends this
     * pipeline.
     */
    private fun initObservers() {
        addDisposable(
                pictureSubject
                        // Create video version
                        .flatMap {
                            createVideoObservable(it)
                                    .toObservable()
                                    .subscribeOn(Schedulers.io())
                        }
                        .doOnSubscribe { view.showLoading() }
                        .observeOn(AndroidSchedulers.mainThread())
                        // Play animation
                        .doOnNext {
                            view.hideLoading()
                            playCompletedAnimation(false)
                        }
                        .flatMap {
                            createMovieObservable()
                                    .toObservable()
                                    .subscribeOn(Schedulers.io())
                        }
                        .subscribeBy(
                                onError = { Timber.e(it) },
                                onNext = {
                                    animationSubject.onNext(true)
                                }
                        )
        )

        addDisposable(
                clickBack.subscribe {
                    view.goBack()
                }
        )

        addDisposable(
                clickReplay.subscribe {
                    playCompletedAnimation(true)
                }
        )
    }

    private fun loadNextGame() {
        // Runs only when the view has a game code. If the repository call fails, it falls back to
        // a random pair of pictures.
        view.gameCode?.let { gameCode ->
            val disposable = Single.fromCallable { appDataModel.findNextPicture(gameCode) }
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(
                            { picture -> setFirstPicture(picture) }
                    ) { e ->
                        Timber.e(e)
                        loadNextPictures()
                    }
            disposable.addTo(disposables)
        }
    }

    private fun loadNextPictures() {
        // The current pictureId is passed as the exclusion list. On error the failure is only
        // logged and the earlier suggestions stay in place.
        val disposable = Single.fromCallable { appDataModel.pickRandomPair(pictureId, gandalfSettings, listOf(pictureId)) }.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe { pair, e ->
                    if (e != null) {
                        Timber.e(e)
                    } else {
                        setFirstPicture(pair.first)
                        setSecondPicture(pair.second)
                    }
                }
        disposable.addTo(disposables)
    }

    private fun loadCurrentPicture() {
        appDataModel.loadPicture(pictureId)
                .doOnSuccess { _ ->
                    if (view.gameCode != null) {
                        loadNextGame()
                    } else {
                        loadNextPictures()
                    }
                }
                .subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : SingleObserver<DrawingState> {
                    override fun onSuccess(c: DrawingState) {
                        // This check reads the picture kept from an earlier load, not c. After
                        // calling goBack it still stores c and emits it.
                        if (currentPicture != null && currentPicture!!.checkHidden() && (currentPicture != null && !currentPicture!!.checkComplete())) {
                            view.goBack()
                        }
                        currentPicture = c
                        pictureSubject.onNext(c)
                    }

                    override fun onError(e: Throwable) {
                        e.printStackTrace()
                        view.goBack()
                    }

                    // Registering here ties this load to the presenter's disposables.
                    override fun onSubscribe(d: Disposable) = addDisposable(d)
                })

    }

    /**
     * bySkip picks between skip and animation-end tracking. Both paths then show the next
     * pictures.
     */
    fun onCompleted(bySkip: Boolean) {
        if (bySkip) {
            analyticsCombiner.trackArtCompletedScreenSkip()
            campaignsPresenter.presentCampaign(CampaignEvent.ART_COMPLETED_SCREEN_SKIP)
        } else {
            analyticsCombiner.trackArtCompletedAnimationEnd()
            campaignsPresenter.presentCampaign(CampaignEvent.ART_COMPLETED_SCREEN_ANIM, mapOf(EventParam2.EVENT_ANIM_STATE.value to ProgressStage.COMPLETED.value))
        }

        view.showNextPics()

        val finishedGames = rxPreferences.finishedGames
        val gameCode = view.gameCode

        // The prize is granted once per game. The repository must report the game completed, the
        // game must be missing from the stored finished list, and the config prize must be on. The
        // game is recorded and written back to preferences only when gameCode is non-null.
        if (appDataModel.isGameCompleted(gameCode)) {
            if (!finishedGames.containsGame(view.gameCode) && gandalfRemoteConfig.endGamePrize.isOn) {
                toolsHelper.addCredits(ToolManager.Tool.BOMB, gandalfRemoteConfig.endGamePrize.bombsAmount)
                toolsHelper.addCredits(ToolManager.Tool.BUCKET, gandalfRemoteConfig.endGamePrize.bucketsAmount)
                view.gameCode?.let {
                    finishedGames.addGame(it)
                    rxPreferences.finishedGames = finishedGames
                }
                view.showGamePresent()
            }
        }
    }

    fun onClosed() {
        // Nothing is reported until a picture has loaded. The analytics name is the part of the
        // JSON file name after its last slash.
        if (currentPicture != null) {
            val map = mapOf("art_state" to "completed")
            campaignsPresenter.presentCampaign(CampaignEvent.ARTWORK_CLOSED, map)
            analyticsCombiner.trackArtworkClosed(currentPicture!!.readJsonFileName().substringAfterLastSlash(), "completed")
        }
    }

    fun showNextPictures() {
        view.showNextPics()
    }

    override fun attachView(v: IntroAnimationView) {
        super.attachView(v)
        // Each granted season reward unlocks and opens firstPicture only. It is ignored while no
        // first picture is loaded.
        val disposable =
                rewardedVideoManager.observeGrantedRewards(RewardType.SeasonGameReward)
                        .subscribe { _ ->
                            val picture = firstPicture
                            if (picture != null) {
                                PictureRepository.unlockPicture(picture.readPixelId(), rxPreferences.isPremiumUnlocked)
                                view.navigateToPicture(picture)
                            }
                        }
        disposable.addTo(disposables)
    }

    fun showSharing() {
        view.showSharing()
    }

    fun onSharePhotoClicked() {
        // Needs currentPicture to be loaded. The gallery bitmap is saved to a Uri, turned into a
        // File from its path, and shared.
        val renderer = PixelBitmapRenderer(currentPicture!!.exporter)
        val disposable =
            renderer.generateForGalleryAsync()
                    .flatMap { shareUtils.saveBitmapAsUri(it) }
                    .map { File(it.path) }
                    .subscribeBy(
                            onError = { it.printStackTrace() },
                            onSuccess = { file -> shareUtils.shareFile(file) }
                    )
        disposable.addTo(disposables)
    }

    fun shareMovie() {
        shareUtils.shareFile(mp4Path)
    }

    fun setPictureId(pictureId: Long) {
        // Must be set before subscribe, because loadCurrentPicture and loadNextPictures read it.
        this.pictureId = pictureId
    }

    fun requestSkipAnimation() {
        view.skipAnimation()
    }

    /**
     * Both reward helpers send the same NEXT_PIC campaign with the picture id. They differ only in
     * the reward type they pass.
     */
    fun presentSeasonRewardNext(picture: DrawingState) {
        val extras = mapOf(
                "ARG_REWARD_TYPE" to RewardType.SeasonGameReward,
                "ARG_PICTURE_ID" to picture.readPixelId()
        )
        campaignsPresenter.presentCampaign(CampaignEvent.NEXT_PIC, viewParams = extras)
    }

    fun presentUnlockRewardNext(picture: DrawingState) {
        val extras = mapOf(
                "ARG_REWARD_TYPE" to RewardType.UnlockPictureReward,
                "ARG_PICTURE_ID" to picture.readPixelId()
        )
        campaignsPresenter.presentCampaign(CampaignEvent.NEXT_PIC, viewParams = extras)
    }

    /**
     * Chooses the stored picture by order. A missing picture reports an error synchronously.
     * Otherwise the picture is exported, rendered on IO, wrapped in a drawable, and delivered to
     * onReady on the main thread.
     */
    fun loadPictureDrawable(context: Context, type: SortOrder, onReady: (bitmap: BitmapDrawable) -> Unit, onError: (error: Throwable) -> Unit) {
        val picture = when(type) {
            SortOrder.FIRST -> firstPicture
            SortOrder.SECOND -> secondPicture
        }

        if (picture == null) {
            onError(Throwable("Picture is empty"))
            return
        }

        val disposable =
            Single.create<Bitmap> { emitter ->
                picture.exportToFile(context)
                val bitmap = PixelBitmapRenderer.renderPixelBitmap(context, picture.exporter, picture.checkAssets(), picture.checkHidden())
                emitter.onSuccess(bitmap) }
                    .subscribeOn(Schedulers.io())
                    .map {
                        val drawable = BitmapDrawable(context.resources, it)
                        // With filtering off, the bitmap is scaled without smoothing when drawn.
                        drawable.paint.isFilterBitmap = false
                        return@map drawable
                    }
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        { drawable -> onReady(drawable) },
                        { error -> onError(error) }
                )
        disposable.addTo(disposables)
    }

    /**
     * The base teardown runs first, then any pending subscription is disposed.
     */
    override fun detachView() {
        super.detachView()
        disposePending()
    }

    /**
     * Uses the same selection as loadPictureDrawable and may return null before the next pictures
     * load.
     */
    fun getPictureByType(type: SortOrder) = when(type) {
        SortOrder.FIRST -> firstPicture
        SortOrder.SECOND -> secondPicture
    }

    override fun subscribe() {
        // movieMaker must exist before the pipeline reaches createMovieObservable. The observers
        // are wired before the load so the first picture goes straight into the pipeline.
        movieMaker = MovieMaker(mp4Path.absolutePath, frameSize)
        initObservers()
        loadCurrentPicture()
    }
}
