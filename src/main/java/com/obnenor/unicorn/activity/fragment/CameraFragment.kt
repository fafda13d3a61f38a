/*
 * Turns a live camera preview, a captured photo or a gallery image into a new pixel-grid drawing.
 * Preview frames from the frame processors, and captured or picked bitmaps, go into framesBuffer.
 * They are combined with the seek bar's size value and shown as a small grayscale preview. When
 * useFrame signals, the latest preview frame is GPU-filtered, scaled, smoothed and encoded by
 * PixelGrid, then stored as a DrawingState in Realm with its JSON file before the art screen
 * opens. freezeFrames is the shared switch that stops frame intake, flips the ViewSwitcher and
 * starts or stops the camera, and onViewCreated must build Fotoapparat and subscribe observers
 * before applyActiveCamera emits the first unfreeze.
 */
package com.obnenor.unicorn.activity.fragment

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.graphics.ImageFormat
import android.graphics.Rect
import android.graphics.YuvImage
import android.graphics.drawable.BitmapDrawable
import android.media.MediaActionSound
import android.os.Bundle
import android.view.View
import android.view.animation.AnimationUtils
import android.widget.AbsSeekBar
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.SeekBar
import android.widget.ViewSwitcher
import androidx.core.content.res.ResourcesCompat
import com.obnenor.unicorn.App
import com.obnenor.unicorn.R
import com.obnenor.unicorn.activity.ImportActivity
import com.obnenor.unicorn.activity.MainActivity
import com.obnenor.unicorn.activity.PermissionActivity
import com.obnenor.unicorn.campaigns.CampaignsPresenter
import com.obnenor.unicorn.utils.AppFileStore
import com.obnenor.unicorn.utils.BitmapUtils
import com.obnenor.unicorn.utils.FullscreenAdLoader
import com.obnenor.unicorn.utils.PixelSmoother
import com.obnenor.unicorn.utils.AppPreferences
import com.obnenor.unicorn.view.BannerButton
import com.obnenor.unicorn.view.FramePlayer
import app.monetization.GandalfAnalytics
import analytics.AnalyticsTracker
import app.ui.toPixelArray
import app.ui.extractThumbnail
import app.ui.substringAfterLastSlash
import app.ui.nextPrimaryKey
import app.model.DrawingState
import app.model.RealmManager
import app.view.LoadingView
import game.pixels.PixelGrid
import app.coloring.SelfiePresenter
import io.reactivex.Observable
import camera.CameraException
import io.fotoapparat.Fotoapparat
import io.fotoapparat.characteristic.LensPosition
import io.fotoapparat.configuration.CameraConfiguration
import io.fotoapparat.log.logcat
import io.fotoapparat.log.loggers
import io.fotoapparat.parameter.ScaleType
import io.fotoapparat.preview.Frame
import io.fotoapparat.selector.auto
import io.fotoapparat.selector.autoFocus
import io.fotoapparat.selector.back
import io.fotoapparat.selector.continuousFocusPicture
import io.fotoapparat.selector.firstAvailable
import io.fotoapparat.selector.fixed
import io.fotoapparat.selector.front
import io.fotoapparat.selector.highestFps
import io.fotoapparat.selector.highestResolution
import io.fotoapparat.selector.hz50
import io.fotoapparat.selector.hz60
import io.fotoapparat.selector.lowestSensorSensitivity
import io.fotoapparat.selector.manualJpegQuality
import io.fotoapparat.selector.none
import io.fotoapparat.selector.off
import io.fotoapparat.view.CameraView
import jp.co.cyberagent.android.gpuimage.GPUImage
import jp.co.cyberagent.android.gpuimage.filter.GPUImageBilateralBlurFilter
import jp.co.cyberagent.android.gpuimage.filter.GPUImageContrastFilter
import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilterGroup
import jp.co.cyberagent.android.gpuimage.filter.GPUImageSaturationFilter
import jp.co.cyberagent.android.gpuimage.filter.GPUImageSharpenFilter
import io.reactivex.functions.BiFunction
import io.reactivex.rxkotlin.addTo
import io.reactivex.subjects.BehaviorSubject
import io.reactivex.subjects.PublishSubject
import java.io.ByteArrayOutputStream
import java.util.concurrent.TimeUnit
import javax.inject.Inject
import org.json.JSONObject

/**
 * Serves as SelfiePresenter's LoadingView, so showLoading, hideLoading, showLoadingError and
 * useFrame are how the presenter reaches it, and also listens to the R.id.Z0 seek bar.
 */
class CameraFragment : ColoredStatusBarFragment<LoadingView, SelfiePresenter>(), LoadingView, SeekBar.OnSeekBarChangeListener {

    companion object {
        /**
         * Requested JPEG quality for pictures from takePicture in both configurations; preview
         * frames are converted separately in yuvToIntArray at quality 100.
         */
        private const val JPEG_QUALITY = 90
    }

    /**
     * Built in onCreate from four loading images; the loading methods start and reset it on the
     * R.id.H button.
     */
    private lateinit var loadingAnimator: FramePlayer

    /**
     * Filled by inject in onCreate; being lateinit, any access before that throws.
     */
    @Inject
    lateinit var analyticsCombiner: AnalyticsTracker
    @Inject
    lateinit var gandalfAnalytics: GandalfAnalytics
    @Inject
    override lateinit var presenter: SelfiePresenter
    @Inject
    lateinit var rxPreferences: AppPreferences
    @Inject
    lateinit var campaignsPresenter: CampaignsPresenter

    @Inject
    lateinit var fullScreenAdHelper: FullscreenAdLoader

    /**
     * Null until onViewCreated, so the safe calls make earlier camera calls do nothing.
     */
    private var fotoapparat: Fotoapparat? = null

    /**
     * Each tap on the R.id.H button pushes its time here; the value is ignored and only the latest
     * framesBuffer frame is read when it fires.
     */
    private val useRequests: PublishSubject<Long> = PublishSubject.create()
    /**
     * A PublishSubject, so a new subscriber waits for the next frame instead of receiving the last
     * one.
     */
    private val framesBuffer: PublishSubject<SourceFrame> = PublishSubject.create()
    private val frameDisplay: PublishSubject<Bitmap> = PublishSubject.create()
    /**
     * true pauses preview intake and shows a still image; it starts empty, so observers see
     * nothing until the first emission.
     */
    private val freezeFrames: BehaviorSubject<Boolean> = BehaviorSubject.create()

    /**
     * Gate for the Use pipeline: getUseFrameObservable drops repeats, so only a change from false
     * to true starts a conversion.
     */
    private val onFrameUse: BehaviorSubject<Boolean> = BehaviorSubject.create()
    /**
     * Preview size in the 30 to 80 range, that is seek bar progress plus 25; being a
     * BehaviorSubject, it replays the current size to each new combineLatest subscription.
     */
    private val onSeekBarProgress: BehaviorSubject<Int> = BehaviorSubject.create()

    /**
     * Built on first access from initObservers; each subscriber gets its own combineLatest over
     * the subjects.
     */
    private val previewFrames: Observable<ScalableFrame> by lazy {
        getPreviewFramesBuffer()
    }

    /**
     * Starts on the back lens to match cameraConfigurationBack, which onViewCreated passes when
     * building Fotoapparat.
     */
    private var activeCamera: CameraLens = CameraLens.BackLens

    override val layout: Int get() = R.layout.cmp_camera

    /**
     * Holds ARGB pixels in row-major order with their size and the camera rotation in degrees;
     * bitmap is var so applyFilter can swap in filtered pixels.
     */
    inner class SourceFrame(var bitmap: IntArray, val width: Int, val height: Int, val rotation: Float,
                            val source: CameraSource) {
        fun toBitmap() = BitmapUtils.createBitmapFromPixels(bitmap, width, height)
    }

    /**
     * Pairs a frame with the preview size that was current when combineLatest emitted; several
     * ScalableFrames can share one SourceFrame.
     */
    inner class ScalableFrame(private var frame: SourceFrame, private val progress: Int) {
        private fun getOriginal() = frame.toBitmap()
        private fun updateFrameData(frameData: IntArray) {
            frame.bitmap = frameData
        }

        fun sourceFrame(): SourceFrame {
            return frame
        }

        /**
         * Builds a fresh bitmap on each call, passes progress to extractThumbnail as both target
         * dimensions, then rotates back by the frame rotation, setting the flag only for
         * front-camera frames.
         */
        fun toScaledBitmap(): Bitmap {
            var bitmap = frame.toBitmap()
            bitmap = bitmap.extractThumbnail(progress, progress, 2)
            return BitmapUtils.rotateBitmap(bitmap, -frame.rotation, frame.source == CameraSource.CAMERA_FRONT)
        }

        /**
         * Overwrites the shared SourceFrame's pixels, so any later ScalableFrame from the same
         * SourceFrame, for example after a seek change, starts from the filtered image.
         */
        fun applyFilter() {
            val smoothed: Bitmap = gpuImage.getBitmapWithFilterApplied(getOriginal())
            this.updateFrameData(smoothed.toPixelArray(true))
        }

    }

    /**
     * Recycles the bitmap it is given, so callers must not use that bitmap afterwards.
     */
    inner class ResultFrame(private val bitmap: Bitmap) {
        private val pixels: IntArray
        val json: JSONObject

        init {
            // Width and height are read here, before recycle, and are kept with the pixel array
            // for encoding.
            val temp = BitmapUtils.getPixels(bitmap)
            val width = bitmap.width
            val height = bitmap.height
            bitmap.recycle()
            // pixels is a copy, so the array given to the smoother's constructor and the array
            // passed to smooth are distinct.
            pixels = temp.clone()
            PixelSmoother(temp, 64).smooth(pixels)
            json = PixelGrid.encode(pixels, width, height)
       }
    }

    /**
     * Needs App.getInstance to be non-null when the fragment is constructed, or the !! throws. It
     * sits above the init block because property initializers and init blocks run top to bottom.
     */
    private val gpuImage = GPUImage(App.getInstance()!!)

    /**
     * Filters run in the order added: light sharpen, saturation and contrast at 1.3, then a
     * bilateral blur with factor 32.
     */
    init {
        val filter = GPUImageFilterGroup()
        filter.addFilter(GPUImageSharpenFilter(0.1f))
        filter.addFilter(GPUImageSaturationFilter(1.3f))
        filter.addFilter(GPUImageContrastFilter(1.3f))
        filter.addFilter(GPUImageBilateralBlurFilter(32f))
        gpuImage.setFilter(filter)
    }

    /**
     * position is a Fotoapparat lens selector; front() and back() pick the matching lens from
     * those available, or null.
     */
    private sealed class CameraLens(val position: (Iterable<LensPosition>) -> LensPosition?) {
        object FrontLens : CameraLens(front())
        object BackLens : CameraLens(back())
    }

    /**
     * Chooses the analytics label, whether the rotate flag is set and what onImportSourceSelected
     * receives.
     */
    enum class CameraSource {
        CAMERA_BACK, CAMERA_FRONT, GALLERY
    }

    /**
     * Injection comes first so the lateinit fields exist before onViewCreated and initObservers
     * use them.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        createFragmentComponent().inject(this)
        loadingAnimator = FramePlayer(requireContext(), 220).apply {
            addMainBitmap(BitmapUtils.decodeResource2(requireContext(), R.drawable.ic_loading_0))
            addMainBitmap(BitmapUtils.decodeResource2(requireContext(), R.drawable.ic_loading_1))
            addMainBitmap(BitmapUtils.decodeResource2(requireContext(), R.drawable.ic_loading_2))
            addMainBitmap(BitmapUtils.decodeResource2(requireContext(), R.drawable.ic_loading_3))
        }
    }

    private fun getPreviewFramesBuffer(): Observable<ScalableFrame> {

        // SourceFrame does not override equals, so this only drops the same object pushed twice in
        // a row.
        val frames = framesBuffer.distinctUntilChanged()

        // Debounced: a value passes only after 16 ms with no newer one, so a drag yields its
        // resting size. Out-of-range values are dropped, and the previous size stays in effect.
        val seek = onSeekBarProgress
                .distinctUntilChanged()
                .throttleWithTimeout(16, TimeUnit.MILLISECONDS)
                .filter { it in 30..80 }

        // Emits nothing until both a frame and an in-range size have arrived, then emits on every
        // change of either. For example, a frame and size 45 give a preview at 45; moving to 60
        // rebuilds from that same frame.
        return Observable.combineLatest(frames, seek, BiFunction<SourceFrame, Int, ScalableFrame> { bitmapFrame, progress -> ScalableFrame(bitmapFrame, progress) })
    }

    /**
     * Chooses the configuration whose frame processor tags frames with the matching CameraSource,
     * then unfreezes so intake resumes and the camera observer can start the camera.
     */
    private fun applyActiveCamera() {
        fotoapparat?.switchTo(
                activeCamera.position,
                if (activeCamera == CameraLens.BackLens) cameraConfigurationBack else cameraConfigurationFront)
        freezeFrames.onNext(false)
    }

    private fun changeCamera() {
        activeCamera = when (activeCamera) {
            CameraLens.FrontLens -> CameraLens.BackLens
            CameraLens.BackLens -> CameraLens.FrontLens
        }
        applyActiveCamera()
    }

    /**
     * Converts the preview frame that is current when onFrameUse turns true; later frames do not
     * restart it.
     */
    private fun getUseFrameObservable(): Observable<ResultFrame> {

        // withLatestFrom needs previewFrames to have emitted since this subscription; otherwise
        // the true is dropped.
        return onFrameUse.distinctUntilChanged().filter { it }
                .withLatestFrom(previewFrames.distinctUntilChanged(), BiFunction<Boolean, ScalableFrame, ScalableFrame> { _, frame -> frame })
                .doOnNext {
                    analyticsCombiner.trackAftershotAction("Use")
                    analyticsCombiner.trackPhotoImport(
                            when(it.sourceFrame().source) {
                                CameraSource.CAMERA_BACK, CameraSource.CAMERA_FRONT -> "Camera"
                                CameraSource.GALLERY -> "Photo"
                            }
                    )
                }
                .map {
                    // The GPU filters run on the full-size frame, before it is reduced to the
                    // chosen size.
                    it.applyFilter()
                    it
                }
                .map { it.toScaledBitmap() }
                .map { ResultFrame(it) }
    }

    /**
     * Wires the subjects to the views, the camera, storage and navigation; onViewCreated calls it
     * before applyActiveCamera emits the first freeze state.
     */
    private fun initObservers() {
        (activity as? ImportActivity)?.let { activity ->
            addDisposable(activity
                    .purchaseController
                    .observeSubscribed()
                    .distinctUntilChanged()
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe {
                        // Subscribers get no arrow on the Use button; everyone else gets the small
                        // arrow.
                        requireView().findViewById<BannerButton?>(R.id.H)?.apply {
                            if (it) {
                                setBitmap(null)
                            } else {
                                setBitmap(BitmapUtils.decodeResource2(activity, R.drawable.ic_arrow_small))
                            }
                        }
                    })
        }
        (activity as? ImportActivity)?.let { activity ->
            addDisposable(activity.changeVisibilityState
                    .distinctUntilChanged()
                    .filter { it }
                    .withLatestFrom(activity.cameraPermissionStatus.distinctUntilChanged(), BiFunction<Boolean, Boolean, Boolean> { visible, granted -> visible && granted })
                    .subscribe {
                        // Runs only for visible emissions, and only after permission status has
                        // emitted; a visible screen without camera permission leaves through
                        // navigateBack.
                        if (!it) {
                            (this@CameraFragment.activity as? MainActivity)?.navigateBack()
                        }
                    })

            // Gallery results pass only after the screen has been visible at least once. They are
            // handled on the computation scheduler because the bitmap is converted to pixels here.
            addDisposable(activity.imageSelectedSubject
                    .withLatestFrom(activity.changeVisibilityState.distinctUntilChanged().filter { it }, BiFunction<ImportActivity.ImageResult, Boolean, ImportActivity.ImageResult> { result, _ -> result })
                    .observeOn(Schedulers.computation())
                    .subscribe {
                        if (it.isComplete) {

                            // Freezing first makes the frame processors skip camera frames, so the
                            // gallery image stays the latest frame in framesBuffer.
                            it.bitmap?.let { bitmap ->
                                freezeFrames.onNext(true)

                                framesBuffer.onNext(SourceFrame(
                                        bitmap.toPixelArray(true),
                                        bitmap.width,
                                        bitmap.height,
                                        0.0f,
                                        CameraSource.GALLERY
                                ))
                            }
                        } else {
                            // A result that is not complete resumes the live preview.
                            freezeFrames.onNext(false)
                        }
                    })
        }

        (activity as? PermissionActivity)?.let { permissionActivity ->
            addDisposable(freezeFrames
                    .withLatestFrom(permissionActivity.cameraPermissionStatus.distinctUntilChanged(), BiFunction<Boolean, Boolean, Boolean> { frozen, granted -> !frozen && granted })
                    .observeOn(AndroidSchedulers.mainThread())
                    .distinctUntilChanged()
                    .subscribe {
                        // The camera runs only while unfrozen and permitted. Nothing is emitted
                        // until permission status is seen, and distinctUntilChanged avoids
                        // repeated start or stop calls.
                        if (it) {
                            fotoapparat?.start()
                        } else {
                            fotoapparat?.stop()
                        }
                    })
        }
        // Frozen shows the ViewSwitcher's second child, and unfrozen shows its first.
        addDisposable(freezeFrames.distinctUntilChanged()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe {
                    requireView().findViewById<ViewSwitcher>(R.id.O)!!.apply {
                        if (it) {
                            displayedChild = 1
                        } else {
                            displayedChild = 0
                        }
                    }
                })

        // The live preview path: each ScalableFrame is scaled, rotated and made grayscale before
        // going to frameDisplay.
        addDisposable(previewFrames
                .subscribeOn(Schedulers.computation())
                .map { it.toScaledBitmap() }
                .map { BitmapUtils.toGrayscale(it, true) }
                .subscribe(frameDisplay::onNext))

        addDisposable(frameDisplay.distinctUntilChanged()
                .subscribeOn(Schedulers.computation())
                .map {

                    // With bitmap filtering off, the small preview keeps hard pixel edges when the
                    // ImageView enlarges it.
                    BitmapDrawable(requireContext().getResources(), it).apply {
                        paint.isFilterBitmap = false
                    }
                }
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe {
                    requireView().findViewById<ImageView>(R.id.x0)?.setImageDrawable(it)
                })

        // Stores each ResultFrame as a new drawing and returns the new id for navigation.
        addDisposable(getUseFrameObservable()
                .subscribeOn(Schedulers.io())
                .map {

                    // use closes the Realm instance when the block ends, including on an
                    // exception.
                    RealmManager.realm.use { realm ->
                        val state = DrawingState().apply {
                            // Example: if nextPrimaryKey returns 7, the file becomes
                            // pic_imported_7.json and the title is derived from that name.
                            updatePixelId(realm.nextPrimaryKey(DrawingState::class.java))
                            updateJsonFileName("pic_imported_${readPixelId()}.json")
                            updateTitle(readJsonFileName().substringAfterLastSlash())
                            updateBuiltIn(false)
                            updatePremium(false)
                            updateComplete(false)
                            updateHidden(false)
                            updateAdded(System.currentTimeMillis())
                        }

                        // The record is committed in its own transaction before the pixel JSON is
                        // saved under the same file name.
                        realm.executeTransaction { it.copyToRealmOrUpdate(state) }

                        AppFileStore.saveImportedPixels(App.getInstance()!!, state.readJsonFileName(), it.json)

                        rxPreferences.importedImagesCount().set(rxPreferences
                                .importedImagesCount()
                                .get()
                                .toLong() + 1)
                        // This id goes to displayArtFragment, right after navigateBack, on the
                        // main thread.
                        state.readPixelId()
                    }

                }
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe {
                    (activity as? MainActivity)?.navigateBack()
                    (activity as? MainActivity)?.displayArtFragment(it, "Photo")
                })

        // Maps a Use tap to the source of the latest frame; a tap before any frame has arrived
        // since subscription is dropped. onFrameUse itself is fed only through useFrame.
        useRequests.withLatestFrom(framesBuffer, BiFunction<Long, SourceFrame, SourceFrame> { _, frame ->
            frame
        }).subscribe { presenter.onImportSourceSelected(it.source) }.addTo(compositeDisposable)
    }

    /**
     * Fotoapparat and the seek bar are set up before initObservers. applyActiveCamera runs last,
     * so its unfreeze finds the observers subscribed and fotoapparat non-null.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        requireView().findViewById<ImageButton>(R.id.m)
                .setOnClickListener {
                    (activity as? MainActivity)?.navigateBack()
                }
        fotoapparat = Fotoapparat(
                context = requireActivity(),
                view = requireView().findViewById<CameraView>(R.id.P),
                scaleType = ScaleType.CenterCrop,
                lensPosition = activeCamera.position,
                cameraConfiguration = cameraConfigurationBack,
                logger = loggers(logcat()),
                cameraErrorCallback = { error: CameraException -> error.printStackTrace() }
        )

        requireView().findViewById<SeekBar>(R.id.Z0)!!.setOnSeekBarChangeListener(this)
        // This raw progress is followed at once by progress plus 25 from updateSeekBarStyle, and
        // the 16 ms debounce lets only the later value through.
        onSeekBarProgress.onNext(requireView().findViewById<SeekBar>(R.id.Z0)!!.progress)
        updateSeekBarStyle(requireView().findViewById<SeekBar>(R.id.Z0)!!.progress)

        requireView().findViewById<ImageButton>(R.id.o1)!!.setOnClickListener {
            takePhoto()
        }
        // Retake resets the Use gate and resumes the live preview.
        requireView().findViewById<BannerButton>(R.id.P0)!!.setOnClickListener {
            onFrameUse.onNext(false)
            freezeFrames.onNext(false)
            analyticsCombiner.trackAftershotAction("Retake")
        }
        requireView().findViewById<BannerButton>(R.id.H)!!.setOnClickListener {
            useRequests.onNext(System.currentTimeMillis())
        }
        requireView().findViewById<ImageButton>(R.id.c0)!!.setOnClickListener { changeCamera() }
        // Resets the Use gate before opening the picker, so a later Use can fire again.
        requireView().findViewById<ImageButton>(R.id.n1)!!.setOnClickListener {
            (activity as? ImportActivity)?.let {
                onFrameUse.onNext(false)
                it.executePictureIntent()
            }
        }
        initObservers()
        applyActiveCamera()

    }

    private fun playTakePhotoAnim() {
        requireView().findViewById<ImageView?>(R.id.x0)?.let {
            val anim = AnimationUtils.loadAnimation(activity, R.anim.anim_photo_take)
            it.startAnimation(anim)
            // Any exception from the shutter sound is caught, so it cannot interrupt the animation
            // that has already started.
            try {
                MediaActionSound().play(MediaActionSound.SHUTTER_CLICK)
            } catch (ex: Exception) {
                ex.printStackTrace()
            }

        }
    }

    /**
     * Does nothing when fotoapparat is null or takePicture returns null; a null photo from
     * whenAvailable is skipped.
     */
    private fun takePhoto() {
        fotoapparat?.let {
            it.takePicture()?.let {
                it.toBitmap().whenAvailable { photo ->
                    if (photo != null) {
                        freezeFrames.onNext(true)
                        framesBuffer.onNext(SourceFrame(
                                photo.bitmap.toPixelArray(true),
                                photo.bitmap.width,
                                photo.bitmap.height,
                                photo.rotationDegrees.toFloat(),
                                if (activeCamera == CameraLens.FrontLens) CameraSource.CAMERA_FRONT else CameraSource.CAMERA_BACK
                        ))
                        // Freezing before pushing the photo keeps preview frames from replacing it.
                        // Sending false re-arms the Use action for this new frame.
                        onFrameUse.onNext(false)
                        playTakePhotoAnim()
                    }
                }
            }
        }
    }

    /**
     * Positional arguments follow Fotoapparat's CameraConfiguration order: flash off, focus
     * falling back from continuous to auto to fixed. Because the check is value != true, the
     * processor forwards frames while freezeFrames is empty or false.
     */
    private val cameraConfigurationBack = CameraConfiguration(
            off(),
            firstAvailable(continuousFocusPicture(), autoFocus(), fixed()),
            manualJpegQuality(JPEG_QUALITY),
            null,
            { frame: Frame ->
                if (freezeFrames.value != true) framesBuffer.onNext(SourceFrame(yuvToIntArray(frame),
                        frame.size.width, frame.size.height, frame.rotation.toFloat() , CameraSource.CAMERA_BACK))
            },
            highestFps(),
            firstAvailable(auto(), hz50(), hz60(), none()),
            lowestSensorSensitivity(),
            highestResolution(),
            highestResolution()
    )

    /**
     * Identical to the back configuration except that frames are tagged CAMERA_FRONT; keep the two
     * in step.
     */
    private val cameraConfigurationFront = CameraConfiguration(
            off(),
            firstAvailable(continuousFocusPicture(), autoFocus(), fixed()),
            manualJpegQuality(JPEG_QUALITY),
            null,
            { frame: Frame ->
                if (freezeFrames.value != true) framesBuffer.onNext(SourceFrame(yuvToIntArray(frame),
                        frame.size.width, frame.size.height, frame.rotation.toFloat() , CameraSource.CAMERA_FRONT))
            },
            highestFps(),
            firstAvailable(auto(), hz50(), hz60(), none()),
            lowestSensorSensitivity(),
            highestResolution(),
            highestResolution()
    )

    /**
     * Clamps progress to 5 through 55, that is sizes 30 to 80. Example: progress 2 is set to 5;
     * assigning it calls this listener again, and that call takes the else branch and emits size
     * 30.
     */
    override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
        when {
            progress < 30 - 25 -> seekBar?.progress = 30 - 25
            progress > 80 - 25 -> seekBar?.progress = 80 - 25
            else -> updateSeekBarStyle(progress)
        }
    }

    private fun updateSeekBarStyle(progress: Int) {
        // The preview size is the seek bar progress plus 25
        onSeekBarProgress.onNext(progress + 25)

        // A replacement drawable does not keep the sized bounds, so the old bounds are read first
        // and reapplied below.
        val bounds = requireView().findViewById<SeekBar>(R.id.Z0)?.progressDrawable?.bounds
        val thumbBounds = requireView().findViewById<AbsSeekBar>(R.id.Z0)?.thumb?.bounds
        if (bounds == null || thumbBounds == null) {
            return
        }

        // Example: progress 20 gives 45 and the low pair, 21 gives 46 and the mid pair, 55 gives
        // 80 and the max pair; anything else returns after the size was already emitted.
        val ids = ((progress + 25).let { value ->
            when (value) {
                in 30 until 46 -> R.drawable.ic_progress_low to R.drawable.ic_progress_thumb_low
                in 46 until 66 -> R.drawable.ic_progress_mid to R.drawable.ic_progress_thumb_mid
                in 66 until 81 -> R.drawable.ic_progress_max to R.drawable.ic_progress_thumb_max
                else -> null
            }
        } )?: return
        requireView().findViewById<SeekBar>(R.id.Z0)?.progressDrawable = ResourcesCompat.getDrawable(resources, ids.first, activity?.theme)
        requireView().findViewById<SeekBar>(R.id.Z0)?.progressDrawable?.bounds = bounds

        requireView().findViewById<AbsSeekBar>(R.id.Z0)?.thumb = ResourcesCompat.getDrawable(resources, ids.second, activity?.theme)
        requireView().findViewById<AbsSeekBar>(R.id.Z0)?.thumb?.bounds = thumbBounds
    }

    override fun onStartTrackingTouch(seekBar: SeekBar?) {
    }

    override fun onStopTrackingTouch(seekBar: SeekBar?) {
    }

    override val statusBarColor: Int
        get() = Color.TRANSPARENT

    /**
     * Stops the camera before the view it renders into is destroyed.
     */
    override fun onDestroyView() {
        fotoapparat?.stop()
        super.onDestroyView()
    }

    /**
     * Converts NV21 preview bytes by compressing them to JPEG at quality 100 and decoding the
     * result, giving width times height ARGB ints in row-major order.
     */
    private fun yuvToIntArray(frame: Frame) :IntArray {
        val yuvImage = YuvImage(frame.image, ImageFormat.NV21, frame.size.width, frame.size.height, null)
        val baos = ByteArrayOutputStream()
        yuvImage.compressToJpeg(Rect(0, 0, frame.size.width, frame.size.height), 100, baos)
        val jdata = baos.toByteArray()
        val bitmap = BitmapFactory.decodeByteArray(jdata, 0, jdata.size)
        val pixels = IntArray(bitmap.width*bitmap.height)
        bitmap.getPixels(pixels, 0, bitmap.width, 0, 0, bitmap.width, bitmap.height)
        bitmap.recycle()
        return pixels
    }

    /**
     * Freezing stops the camera through the permission observer. Nothing here unfreezes on resume,
     * so frames stay frozen until something emits false, such as Retake, a lens switch or an
     * incomplete gallery result.
     */
    override fun onPause() {
        freezeFrames.onNext(true)
        super.onPause()
    }

    /**
     * Disables the Use button while the animation runs, so further taps send no more Use requests.
     */
    override fun showLoading() {
        loadingAnimator.startOnListener(requireView().findViewById<BannerButton>(R.id.H))
        requireView().findViewById<BannerButton?>(R.id.H)?.isEnabled = false
        (requireView().findViewById<BannerButton?>(R.id.H))?.title = context?.getString(R.string.use) ?: ""
    }

    /**
     * Re-enables the button with a retry title so the user can try Use again.
     */
    override fun showLoadingError() {
        requireView().findViewById<BannerButton?>(R.id.H)?.apply {
            isEnabled = true
            title = context.getString(R.string.error_retry)
            loadingAnimator.reset()
            setBitmap(BitmapUtils.decodeResource2(this.context, R.drawable.ic_arrow_small))
        }
    }

    override fun hideLoading() {
        loadingAnimator.reset()
        requireView().findViewById<BannerButton?>(R.id.H)?.apply {
            isEnabled = true
            title = context.getString(R.string.use)
            setBitmap(BitmapUtils.decodeResource2(this.context, R.drawable.ic_arrow_small))
        }
    }

    /**
     * getUseFrameObservable ignores this if the last value was already true; takePhoto, Retake and
     * the gallery button reset it to false.
     */
    override fun useFrame() {
        onFrameUse.onNext(true)
    }
}
