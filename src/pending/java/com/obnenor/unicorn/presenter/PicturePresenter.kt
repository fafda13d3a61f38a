/*
 * Drives a pixel coloring screen by turning a ColoringView's taps, zoom changes and color choices
 * into changes on a PixelMap, then pushing re-rendered bitmap layers back to the view. subscribe
 * wires the zoom, color-choice, share-button and tool-credit streams. bindEvents needs pixelSet
 * already assigned; it builds the renderer and the picture layers and starts the tap pipeline.
 * Every tap flows through that pipeline and goes either to a tool (bucket or bomb) when the active
 * code is negative, or to plain painting. When the active color is finished, the presenter moves
 * to another color after a delay.
 */
package com.obnenor.unicorn.presenter

import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.util.TypedValue
import androidx.annotation.CallSuper
import com.obnenor.unicorn.R
import com.obnenor.unicorn.adapter.ColorsAdapter
import com.obnenor.unicorn.bitmap.PixelBitmapRenderer
import com.obnenor.unicorn.boosters.ToolManager
import com.obnenor.unicorn.contract.ColoringView
import com.obnenor.unicorn.model.PixelKey
import com.obnenor.unicorn.model.PixelMap
import com.obnenor.unicorn.model.PixelPosition
import com.obnenor.unicorn.utils.RemoteConfig
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.rxkotlin.Singles
import io.reactivex.rxkotlin.addTo
import io.reactivex.schedulers.Schedulers
import io.reactivex.subjects.PublishSubject
import timber.log.Timber
import java.util.concurrent.TimeUnit
import kotlin.math.max
import kotlin.math.min

/**
 * Subclasses supply the secret layer, board invalidation and the reaction to a finished picture,
 * and may replace createDrawnBitmap.
 */
abstract class PicturePresenter(
    protected val toolsHelper: ToolManager,
    protected val gandalfRemoteConfig: RemoteConfig
) : BasePresenter<ColoringView>() {

    abstract fun createSecretBitmap(): Single<Bitmap>

    /**
     * Must be assigned before bindEvents, shufflePixels or any tap; only onColorIndexChanged
     * checks whether it is set.
     */
    protected lateinit var pixelSet: PixelMap
    val colorsAdapter = ColorsAdapter()

    /**
     * Built in bindEvents with the view's typeface; until then updateSelectedLayer does nothing,
     * and rebuildPictureLayers relies on it being set.
     */
    private var renderer: PixelBitmapRenderer? = null

    open fun createDrawnBitmap(): Single<Bitmap> = PixelBitmapRenderer(pixelSet).generateBackgroundAsync(100)
    private fun createNumBitmap(): Single<Bitmap> = PixelBitmapRenderer(pixelSet).generateDrawnLayerAsync()
    private val colorIndexSubject = PublishSubject.create<Int>()
    abstract fun invalidateBoard()
    protected open fun onViewReady() = Unit
    private val shareVisibleSubject = PublishSubject.create<Boolean>()

    /**
     * Previous zoom percent, compared with each new one to tell zooming in from zooming out;
     * starts at 0.
     */
    private var lastZoom: Float = 0f

    /**
     * A negative value selects a tool and is matched against ToolManager.Tool values in
     * bindEvents; any other value is the color code that taps paint with.
     */
    private var activeColorCode = 0

    /**
     * Kept outside the shared disposables so a rebuild can cancel the previous one; detachView
     * disposes both of these.
     */
    private var boardDisposable: Disposable? = null
    private var selectedLayerDisposable: Disposable? = null

    /**
     * Has no effect once the picture is complete or when the tapped pixel is already correct, so
     * no credit is spent there.
     */
    private fun applyBucketTap(event: PixelPosition) {
        if (pixelSet.progress.isAllCompleted) return
        val pixelKey = PixelKey(event.position.x, event.position.y)
        val pixel = pixelSet.getPixel(pixelKey)
        if (pixel.isCorrect) return
        // Nothing is painted when consume reports that no bucket credit could be taken.
        if (toolsHelper.consume(ToolManager.Tool.BUCKET)) {
            // Each affected pixel is set to its required color and reported to progress on its
            // own; the remote config flag only chooses how the affected set is found.
            pixelSet.getAffectedPixels(pixelKey, gandalfRemoteConfig.isBucketNewLogic).forEach {
                it.drawnColorCode = it.necessaryColorCode
                pixelSet.progress.onColorSelected(it.necessaryColorCode, it.drawnColorCode)
            }
            refreshDrawnLayer()
            invalidateBoard()
        }
    }

    /**
     * Follows the same guards and credit rule as applyBucketTap, but paints every pixel within the
     * configured bomb radius.
     */
    private fun applyBombTap(event: PixelPosition) {
        if (pixelSet.progress.isAllCompleted) return
        val pixel = pixelSet.getPixel(event.getPixelKey())
        if (pixel.isCorrect) return

        if (toolsHelper.consume(ToolManager.Tool.BOMB)) {
            pixelSet.getNearbyPixels(event.getPixelKey(), gandalfRemoteConfig.bombRadius).forEach {
                it.drawnColorCode = it.necessaryColorCode
                pixelSet.progress
                    .onColorSelected(it.necessaryColorCode, it.drawnColorCode)
            }

            // The blast uses the palette color of the tapped pixel, not of each pixel it paints.
            view.doBombExplode(
                event.getPixelKey(),
                pixelSet.getPaletteColor(pixel.necessaryColorCode),
            )
            refreshDrawnLayer()
            invalidateBoard()
        }
    }

    private fun updateSelectedLayer() {
        // Cancels a highlight still being built, so only the latest active color reaches the view.
        selectedLayerDisposable?.dispose()
        val renderer = renderer ?: return
        // The highlight and its conversion to a drawable both run on the computation scheduler;
        // only setSelectedColorLayer runs on the main thread.
        selectedLayerDisposable = Single
            .create<Bitmap> { e ->
                e.onSuccess(renderer.generateSelectedHighlight(activeColorCode))
            }
            .subscribeOn(Schedulers.computation())
            .map { bitmap -> view.bitmapToDrawable(bitmap) }
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe { bitmap ->
                view.setSelectedColorLayer(bitmap)
                selectedLayerDisposable?.dispose()
            }
    }

    // Event type 2 only refreshes the board; other events paint pixels of the selected color
    private fun handlePixelTap(clickEvent: PixelPosition, colorCode: Int) {
        if (pixelSet.progress.isAllCompleted) return
        val x = clickEvent.position.x
        val y = clickEvent.position.y
        // Taps on pixels whose required color differs from colorCode, other than type 2, change
        // nothing.
        val pixel = pixelSet.getPixelAt(x, y)
        if (clickEvent.type == 2) {
            invalidateBoard()
        } else if (pixel.necessaryColorCode == colorCode) {

            val previousColorCode = pixel.drawnColorCode
            // A type-1 tap on a pixel already drawn in this color but not counted correct clears
            // it to -1 instead of painting it again.
            val finalColorCode = if (clickEvent.type == 1 && !pixel.isCorrect && pixel.drawnColorCode == colorCode) {
                -1
            } else {
                colorCode
            }

            val wasPainted = pixelSet.paintPixel(x, y, finalColorCode)
            // The burst animation plays only when paintPixel reports a change.
            if (wasPainted) view.doExplode(
                clickEvent.position.x,
                clickEvent.position.y,
                pixelSet.getPaletteColor(finalColorCode),
            )
            // Skips re-rendering when the tap left the drawn color as it was.
            if (previousColorCode != finalColorCode) refreshDrawnLayer()
            // Taps of other types paint without redrawing the board here.
            if (clickEvent.type == 1) invalidateBoard()
        }
    }

    /**
     * Negative indexes are tool codes. For a color whose group is already complete, the code from
     * getNextColor is made active instead of the chosen one.
     */
    private fun onColorIndexChanged(index: Int) {
        when {
            index < 0 -> setActiveColorCode(index)
            ::pixelSet.isInitialized && pixelSet.getColorGroup(index).isComplete -> fillColorPixels(index)
            else -> setActiveColorCode(index)
        }
    }

    /**
     * Non-negative indexes are translated to the adapter's item value; indexes the adapter has no
     * item for are dropped.
     */
    fun onColorIndexSelected(index: Int) {
        if (index < 0) {
            colorIndexSubject.onNext(index)
        } else {
            colorsAdapter.getItem(index)?.let {
                colorIndexSubject.onNext(it)
            }
        }
    }

    /**
     * Despite the name, paints nothing: it only activates the color that getNextColor returns and
     * does nothing on null.
     */
    private fun fillColorPixels(index: Int) {
        pixelSet.getNextColor(index)?.let {
            setActiveColorCode(it)
        }
    }

    private fun bindViewSubscriptions() {
        val artView = view

        addDisposable(
            artView.getZoomChangedObservable()
                .subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe { zoomPercent ->
                    val numAlphaPercent =
                        (max(5f, min(10f, zoomPercent)) - 5f) / 5f * 100f
                    val maxZoom = 75f
                    val minZoom = 30f
                    // Secret layer alpha follows zoom between 30 and 75 percent; for example, zoom
                    // 52.5 gives s = 22.5 / 45 = 0.5, so the secret alpha is 0.5. It is 1 at or
                    // below 30 and 0 at or above 75.
                    val s = ((max(minZoom, min(maxZoom, zoomPercent)) - minZoom) / (maxZoom - minZoom))
                    val backAlphaPercent = 100f * s
                    // Number layer fades in between 5 and 10 percent zoom; for example, zoom 7.5
                    // gives (7.5 - 5) / 5 * 100 = 50, so the alpha is 0.5.
                    artView.setNumLayerAlpha(min(numAlphaPercent, 100f) * 0.01f)
                    artView.setSecretLayerAlpha(1 - min(backAlphaPercent, 100f) * 0.01f)
                    // Share is shown while zoom holds steady or shrinks, or is exactly 0, and
                    // hidden while zooming in.
                    shareVisibleSubject.onNext(zoomPercent <= lastZoom || zoomPercent == 0f)

                    lastZoom = zoomPercent
                }
        )

        // Repeated selection of the same value is ignored, so re-picking a color does not rebuild
        // its highlight.
        addDisposable(
                colorIndexSubject
                    .distinctUntilChanged()
                    .subscribeOn(Schedulers.computation())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe { onColorIndexChanged(it) })
        addDisposable(artView.getBackClickObservable()?.subscribe { view.goBack() })

        // The 280 ms debounce keeps the button from flickering during a continuous pinch.
        addDisposable(
            shareVisibleSubject
                .distinctUntilChanged()
                .debounce(280, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe { view.setShareButtonVisible(it) })

        toolsHelper.purchasedObservable()
            .distinctUntilChanged()
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe { isPremium ->
                Timber.d("Premium status $isPremium")
                view.setToolsPremium(isPremium)
            }
            .addTo(disposables)

        addDisposable(toolsHelper.creditObservable(ToolManager.Tool.BUCKET)
            .distinctUntilChanged()
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe {
            view.setBucketCredit(it)
        })

        addDisposable(toolsHelper.creditObservable(ToolManager.Tool.BOMB)
            .distinctUntilChanged()
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe {
                view.setBombCredit(it)
            })
    }

    /**
     * Every color change also rebuilds the selected-color highlight.
     */
    private fun setActiveColorCode(index: Int) {
        activeColorCode = index
        view.setColorCode(activeColorCode)
        updateSelectedLayer()
    }

    /**
     * Fills all unfilled pixels with their required colors. Subclasses overriding this must call
     * super.
     */
    @CallSuper
    open fun shufflePixels() {
        val toggled = pixelSet.unfilledPixels.shuffled()
        toggled.forEach {
            it.drawnColorCode = it.necessaryColorCode
            // Pixels later in the shuffled order get equal or later nanoTime stamps, so the stamps
            // follow the random order.
            it.timestamp = System.nanoTime()
        }
        pixelSet.progress.markPixels(toggled)
        refreshDrawnLayer()
        invalidateBoard()
    }

    private fun rebuildPictureLayers() {
        boardDisposable?.dispose()
        // The zip lambda receives its values in source order, so numLayer is the numbered preview,
        // drawnLayer comes from createNumBitmap and backLayer from createDrawnBitmap. No layer is
        // set until all four bitmaps are ready.
        boardDisposable = Singles
                .zip(
                        Single.create<Bitmap> { emitter ->
                            emitter.onSuccess(renderer!!.generateNumberedPreview())
                        }.map { bitmap -> view.bitmapToDrawable(bitmap) },
                        createNumBitmap().map { bitmap -> view.bitmapToDrawable(bitmap) },
                        createDrawnBitmap().map { bitmap -> view.bitmapToDrawable(bitmap) },
                        createSecretBitmap().map { bitmap -> view.bitmapToDrawable(bitmap) })
                { numLayer, drawnLayer, backLayer, secretLayer ->
                    InitialPicturesSet(backLayer, numLayer, drawnLayer, secretLayer)
                }
                .subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe { result ->
                    view.setGrid(result.numLayer)
                    view.setDrawn(result.drawnLayer)
                    view.setBackground(result.backLayer)
                    view.setSecret(result.secretLayer)
                    // After new layers are in place, color 0 is selected and zoom is reset.
                    view.onColorClicked(0)
                    view.resetZoom()
                }
    }

    /**
     * Re-renders only the drawn layer, which is cheaper than rebuilding all four through
     * rebuildPictureLayers.
     */
    private fun refreshDrawnLayer() {
        addDisposable(createNumBitmap()
                .subscribeOn(Schedulers.computation())
                .map { bitmap -> view.bitmapToDrawable(bitmap) }
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe { bitmap ->
                    view.setDrawn(bitmap)
                })
    }

    /**
     * Must run after pixelSet is assigned and after subscribe.
     */
    protected fun bindEvents() {

        addDisposable(pixelSet.progress.completedSubject
            .distinctUntilChanged()
            .filter { it }
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe { onBoardChanged() })

        // Pixel clicks are consumed only inside this chain, so every tap is handled by its
        // doOnNext even when no color completes. zip pairs the n-th completion of the active color
        // with the n-th tap whose type is not 0.
        addDisposable(pixelSet.progress.completeStatusSubject
            .distinctUntilChanged()
            .filter { colorCompleteStatus ->
                colorCompleteStatus.isComplete && colorCompleteStatus.colorCode == activeColorCode
            }
            .zipWith(view.getPixelClickObservable()
                .doOnNext { pixelClickEvent ->
                    if (activeColorCode < 0 && pixelClickEvent.type == 1) {
                        // A negative code that matches no tool ignores the tap.
                        when (activeColorCode) {
                            ToolManager.Tool.BUCKET.value -> applyBucketTap(pixelClickEvent)
                            ToolManager.Tool.BOMB.value -> applyBombTap(pixelClickEvent)
                            else -> Unit
                        }
                    } else {
                        // Covers every tap on a color, and taps of types other than 1 while a tool
                        // is active.
                        handlePixelTap(pixelClickEvent, activeColorCode)
                    }
                }
                .filter { pixelClickEvent -> pixelClickEvent.type != 0 },
                { colorCompleteStatus, _ -> colorCompleteStatus })
            .doOnNext { invalidateBoard() }
            .concatMap { Observable.just(it).delay(800L, TimeUnit.MILLISECONDS).subscribeOn(Schedulers.computation()) }
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe {
                // Finds the completed color's index in colorStatuses ordered by colorCode and
                // activates the color getNextColor gives for that index, 800 ms after the
                // completing tap.
                pixelSet.progress.colorStatuses
                    .sortedBy { it.colorCode }
                    .forEachIndexed { index, status ->
                        if (status.colorCode == it.colorCode) {
                            fillColorPixels(index)
                        }
                    }
            }
        )

        renderer = PixelBitmapRenderer(pixelSet, view.getPixelTypeFace())
        view.setPixels(pixelSet)
        colorsAdapter.setPixels(pixelSet)

        view.setColorAdapter(colorsAdapter)
        view.setMinZoom(1f)

        val value = TypedValue()
        view.getResValue(R.dimen.max_view_size_in_dp, value)
        // Reads the dimension resource and converts it from dp to pixels.
        val maxSizeInDp = view.dpToPx(value.float)
        val width = pixelSet.width
        val height = pixelSet.height

        // An empty board gets no zoom limit, no layers and no share button.
        if (width != 0 && height != 0) {
            val screenSize = view.getScreenSize()
            // Takes the larger of the two ratios; for example, a 1080 x 1920 screen with a 54 x 96
            // board gives 20 screen pixels per cell on both axes, so a 400 px maximum allows zoom
            // 20.
            view.setMaxZoom(max(
                maxSizeInDp / (screenSize.x / width),
                maxSizeInDp / (screenSize.y / height)
            ))
            rebuildPictureLayers()
            shareVisibleSubject.onNext(true)
        }
    }

    abstract fun onBoardChanged()

    @CallSuper
    override fun detachView() {
        // These two are not in the shared disposables, so they are disposed here before
        // super.detachView.
        boardDisposable?.dispose()
        selectedLayerDisposable?.dispose()
        super.detachView()
        colorsAdapter.release()
    }

    @CallSuper
    override fun subscribe() {
        // Shows the current active color before any stream is bound.
        view.setColorCode(activeColorCode)
        shareVisibleSubject.onNext(false)
        bindViewSubscriptions()
    }

    /**
     * Holds the four drawables from rebuildPictureLayers until they are handed to the view on the
     * main thread.
     */
    data class InitialPicturesSet(val backLayer: BitmapDrawable,
                                  val numLayer: BitmapDrawable,
                                  val drawnLayer: BitmapDrawable,
                                  val secretLayer: BitmapDrawable)
}
