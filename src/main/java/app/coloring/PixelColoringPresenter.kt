/*
 * Presenter for a paint-by-number pixel screen. It connects the view's zoom, back and pixel-click
 * streams, the tool purchase and credit streams and its own color-selection subjects to the view,
 * and renders bitmap layers on the io scheduler before setting their drawables on the main thread.
 * subscribe binds the grid-independent streams. A subclass must assign pixelSet and then call
 * bindPixelStreams, which wires click handling and auto-advance, builds the renderer and composes
 * the initial layers. selectedColorCode is shared by every handler: non-negative values are
 * palette codes, and negative values are compared against the tool values.
 */
package app.coloring

import io.reactivex.subjects.PublishSubject
import timber.log.Timber

import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.util.TypedValue

import androidx.annotation.CallSuper

import com.obnenor.unicorn.R
import com.obnenor.unicorn.adapter.ColorsAdapter
import com.obnenor.unicorn.utils.ConfigHolder

import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Function4
import io.reactivex.rxkotlin.addTo
import io.reactivex.schedulers.Schedulers

import java.util.concurrent.TimeUnit

import kotlin.math.max
import kotlin.math.min

import game.pixels.BombEpicenter
import game.pixels.PixelGrid
import game.pixels.TypedPosition

import com.obnenor.unicorn.boosters.ToolManager
import app.view.PixelGameView
import preview.render.PixelBitmapRenderer

abstract class PixelColoringPresenter(
    protected val toolsHelper: ToolManager,
    protected val gandalfRemoteConfig: ConfigHolder
) : BasePresenter<PixelGameView>() {

    /**
     * Must be assigned before bindPixelStreams or any click handler runs. onColorPicked checks
     * isInitialized because color picks can arrive earlier.
     */
    protected lateinit var pixelSet: PixelGrid

    /**
     * Stays null until bindPixelStreams. refreshSelectedLayer skips rendering while it is null,
     * but startLayerComposition dereferences it with !!.
     */
    private var bitmapGenerator: PixelBitmapRenderer? = null
    /**
     * Starts at 0. A negative value means a tool is selected instead of a palette color.
     */
    private var selectedColorCode: Int = 0

    /**
     * These two handles are kept apart from the shared disposables so each can be disposed and
     * replaced on its own.
     */
    private var initialDisposable: Disposable? = null
    private var colorLayerDisposable: Disposable? = null

    /**
     * Last zoom value seen, compared against the next one to decide share-button visibility.
     */
    private var zoomLevel: Float = 0.toFloat()

    /**
     * Besides being shown by the view, the adapter maps palette positions to color codes in
     * emitColorCode.
     */
    val colorsAdapter = ColorsAdapter()
    private val colorCodeSubject = PublishSubject.create<Int>()
    /**
     * Drives the share button. Values pass through distinctUntilChanged and a debounce before
     * reaching the view.
     */
    private val premiumSubject = PublishSubject.create<Boolean>()

    abstract fun createSecretLayer(): Single<Bitmap>

    abstract fun onAllColorsCompleted()

    abstract fun onPixelsChanged()

    @CallSuper
    override fun subscribe() {
        view.setColorCode(selectedColorCode)
        premiumSubject.onNext(false)
        bindStreams()
    }

    @CallSuper
    override fun detachView() {
        // These two are not registered through addDisposable, so they are disposed explicitly
        // here.
        initialDisposable?.dispose()
        colorLayerDisposable?.dispose()
        super.detachView()
        colorsAdapter.release()
    }

    private fun bindStreams() {
        view.zoomChangedObservable
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe { zoom ->
                // Numbers fade in between zoom 5 and 10, the secret layer fades out between 30 and 75
                val showNumbers = min((max(5f, min(10f, zoom)) - 5f) / 5f * 100f, 100f)
                // Worked example: zoom 7.5 gives showNumbers 50, so the number alpha is 0.5. Zoom
                // 52.5 gives showSecret 50, so the secret alpha is 0.5. At zoom 75 or more the
                // secret layer is fully transparent.
                val showSecret = min((max(30f, min(75f, zoom)) - 30f) / 45f * 100f, 100f)
                view.setNumLayerAlpha(showNumbers * 0.01f)
                view.setSecretLayerAlpha(1 - showSecret * 0.01f)
                // True when zooming out, when the zoom is unchanged, or when it is 0. Because
                // zoomLevel starts at 0, the first positive zoom emits false.
                premiumSubject.onNext(zoom <= zoomLevel || zoom == 0f)
                // Must follow the comparison above, which needs the previous value.
                zoomLevel = zoom
            }.run {
                addDisposable(this)
            }

        // distinctUntilChanged drops a repeated request for the same code, so the highlight is not
        // rendered again.
        colorCodeSubject
            .distinctUntilChanged()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe { this.onColorPicked(it) }.run {
                addDisposable(this)
            }

        // With a null observable no subscription is made.
        addDisposable(view.backClickObservable?.subscribe {
            view.goBack()
        })

        // The debounce passes only a value followed by 280 ms of quiet, so rapid zoom changes
        // don't flicker the button. It emits off the main thread, hence the observeOn.
        premiumSubject
            .distinctUntilChanged()
            .debounce(280, TimeUnit.MILLISECONDS)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe { isPremium -> view.setShareButtonVisible(isPremium) }.run {
                addDisposable(this)
            }

        toolsHelper.purchasedObservable()
            .distinctUntilChanged()
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe { aBoolean ->
                Timber.d("Premium status $aBoolean")
                view.setToolsPremium(aBoolean)
            }
            .addTo(disposables)

        toolsHelper.creditObservable(ToolManager.Tool.BUCKET)
            .distinctUntilChanged()
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe {
                view.setBucketCredit(it)
            }.run {
                addDisposable(this)
            }

        toolsHelper.creditObservable(ToolManager.Tool.BOMB)
            .distinctUntilChanged()
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe {
                view.setBombCredit(it)
            }.run {
                addDisposable(this)
            }
    }

    /**
     * Both guards return before consume, so no credit is spent when everything is done or the
     * epicenter pixel is already drawn. Every pixel within the configured radius gets its required
     * color, and the explosion uses the epicenter's required color.
     */
    private fun handleBombClick(epicenter: TypedPosition) {
        if (pixelSet.colorBuckets.allColorsDone()) return
        val pixel = pixelSet.getPixelAt(epicenter.toKey())

        if (pixel.isDrawn) {
            return
        }
        if (toolsHelper.consume(ToolManager.Tool.BOMB)) {
            val pixels =
                pixelSet.getPixelsInRadius(epicenter.toKey(), gandalfRemoteConfig.bombRadius)
            for (px in pixels) {
                px.drawnColorCode = px.necessaryColorCode
                pixelSet.colorBuckets
                    .onColorDrawn(px.necessaryColorCode, px.drawnColorCode)
            }
            view.doBombExplode(epicenter.toKey(), pixelSet.getPaletteColor(pixel.necessaryColorCode))

            refreshDrawnLayer()
            onPixelsChanged()
        }
    }

    /**
     * Same guard-then-consume order as the bomb. The filled area comes from a flood fill from the
     * clicked cell, and its algorithm is chosen by the config flag.
     */
    private fun handleBucketClick(event: TypedPosition) {
        if (pixelSet.colorBuckets.allColorsDone()) return
        val epicenter = BombEpicenter(event.position.x, event.position.y)
        val pixel = pixelSet.getPixelAt(epicenter)

        if (pixel.isDrawn) {
            return
        }

        if (toolsHelper.consume(ToolManager.Tool.BUCKET)) {
            val newLogic = gandalfRemoteConfig.isBucketNewLogic
            val pixels = pixelSet.getFloodFillArea(epicenter, newLogic)
            for (px in pixels) {
                px.drawnColorCode = px.necessaryColorCode
                pixelSet.colorBuckets
                    .onColorDrawn(px.necessaryColorCode, px.drawnColorCode)
            }

            refreshDrawnLayer()
            onPixelsChanged()
        }
    }

    /**
     * Does nothing when getNextColorCode returns null.
     */
    private fun selectNextColor(position: Int) {
        pixelSet.getNextColorCode(position)?.let {
            applyColorCode(it)
        }
    }

    private fun onColorPicked(colorCode: Int) {
        var colorCode = colorCode

        // Tool codes skip the bucket lookup, since they are not palette colors.
        if (colorCode < 0) {
            applyColorCode(colorCode)
            return
        }
        // colorCodeSubject is bound in subscribe, possibly before pixelSet is set. A completed
        // color jumps to the next one; if there is none, the selection stays unchanged.
        if (::pixelSet.isInitialized && pixelSet.getColorBucket(colorCode).isComplete) {
            colorCode = pixelSet.getNextColorCode(colorCode) ?: return
        }
        applyColorCode(colorCode)
    }

    private fun applyColorCode(colorCode: Int) {
        selectedColorCode = colorCode
        view.setColorCode(selectedColorCode)
        refreshSelectedLayer()
    }

    /**
     * A non-negative argument is an adapter position, translated to a color code. A position with
     * no item is dropped. Negative tool codes pass through unchanged.
     */
    fun emitColorCode(colorCode: Int) {
        if (colorCode < 0) {
            colorCodeSubject.onNext(colorCode)
        } else {
            colorsAdapter.getItem(colorCode)?.let {
                colorCodeSubject.onNext(it)
            }
        }
    }

    /**
     * Fills every unfilled pixel with its required color. Timestamps are taken in shuffled order,
     * so they record a random fill sequence. The buckets are then updated in one call before the
     * layer is re-rendered.
     */
    @CallSuper
    open fun shufflePixels() {
        val px = pixelSet.unfilledPixels.shuffled()

        for (pixel in px ) {
            pixel.drawnColorCode = pixel.necessaryColorCode
            pixel.timestamp = System.nanoTime()
        }
        pixelSet.colorBuckets.markPixelsDrawn(px)
        refreshDrawnLayer()
        onPixelsChanged()
    }


    /**
     * Each call renders a fresh bitmap of the drawn pixels on io and hands the drawable to the
     * view on the main thread.
     */
    private fun refreshDrawnLayer() {
        createNumberLayer()
            .subscribeOn(Schedulers.io())
            .map { bitmap -> view.bitmapToDrawable(bitmap) }
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe { drawable ->
                view.setDrawn(drawable)
            }.run {
                addDisposable(this)
            }
    }

    protected fun bindPixelStreams() {
        // Only a transition to true calls onAllColorsCompleted. A repeated true is dropped by
        // distinctUntilChanged.
        pixelSet.colorBuckets.getCompleteSubject()
            .distinctUntilChanged()
            .filter { complete -> complete }
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe { this.onAllColorsCompleted() }.run {
                addDisposable(this)
            }

        // Keeps only statuses announcing that the currently selected color has just become
        // complete.
        val statuses = pixelSet.colorBuckets.getStatusSubject()
            .distinctUntilChanged()
            .filter { colorCompleteStatus ->
                (colorCompleteStatus.isComplete
                    && colorCompleteStatus.colorCode == selectedColorCode)
            }

        // Painting and tool use happen in this doOnNext. They run only because the zip below
        // subscribes to this stream, so removing the zip would stop all pixel handling.
        val pixelEventsSource = view.pixelClickObservable
            .doOnNext { pixelClickEvent ->
                if (selectedColorCode < 0 && pixelClickEvent.type == 1) {
                    when (selectedColorCode) {
                        ToolManager.Tool.BUCKET.value -> handleBucketClick(pixelClickEvent)
                        ToolManager.Tool.BOMB.value -> handleBombClick(pixelClickEvent)
                    }
                    return@doOnNext
                }
                emitColorCodeAt(pixelClickEvent, selectedColorCode)
            }
            .filter { pixelClickEvent -> pixelClickEvent.type != 0 }

        // zip pairs each completion status with the next click event whose type is not 0, one to
        // one and in order. concatMap delays each status 800 ms in sequence, so back-to-back
        // completions are handled 800 ms apart.
        statuses
            .zipWith(pixelEventsSource) { colorCompleteStatus, _ -> colorCompleteStatus }
            .doOnNext { onPixelsChanged() }
            .concatMap { colorCompleteStatus ->
                Observable.just(colorCompleteStatus)
                    .delay(800, TimeUnit.MILLISECONDS)
                    .subscribeOn(Schedulers.io())
            }
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe { goodStatus ->
                // Auto-pick next color on complete
                for ((i, status) in pixelSet.colorBuckets.getColorStatuses()
                    .sortedWith(Comparator { o1, o2 -> compareValues(o1.colorCode, o2.colorCode) })
                    .withIndex()) {
                    // The index of the completed color in the list sorted by color code is what
                    // selectNextColor receives.
                    if (status.colorCode == goodStatus.colorCode) {
                        selectNextColor(i)
                    }
                }
            }
            .run {
                addDisposable(this)
            }

        // Must be created before startLayerComposition, which dereferences it.
        bitmapGenerator = PixelBitmapRenderer(pixelSet, view.pixelTypeFace)
        view.setPixels(pixelSet)
        colorsAdapter.setPixels(pixelSet)
        view.setColorAdapter(colorsAdapter)
        view.setMinZoom(1.0f)
        val resValue = TypedValue()
        view.getResValue(R.dimen.coloring_width, resValue)
        // The coloring width dimension is read as a dp float and converted to pixels.
        val coloringWidthPx = view.dpToPx(resValue.float)
        val pixelsX = pixelSet.width
        val pixelsY = pixelSet.height
        // Returning here prevents a division by zero below. The layers are then never composed and
        // the share button is not re-enabled.
        if (pixelsX == 0 || pixelsY == 0) {
            return
        }
        val screenSize = view.screenSize
        // Worked example: a 1000-wide screen over 100 columns gives 10 per cell, and with
        // coloringWidthPx 40 the ratio is 4. The larger ratio of the two axes becomes the maximum
        // zoom.
        view.setMaxZoom(
            max(
                coloringWidthPx / (screenSize.x / pixelsX),
                coloringWidthPx / (screenSize.y / pixelsY)
            )
        )
        startLayerComposition()
        // Re-enables the share button once the layers are being composed. It was set to false in
        // subscribe.
        premiumSubject.onNext(true)
    }

    /**
     * Type 2 events only notify a change. Other events paint only if the pixel's required color
     * equals the given code.
     */
    private fun emitColorCodeAt(event: TypedPosition, colorCode: Int) {
        if (pixelSet.colorBuckets.allColorsDone()) return

        val pixel = pixelSet.getPixel(event.position.x, event.position.y)
        if (event.type == 2) {
            onPixelsChanged()
            return
        }
        if (pixel.necessaryColorCode != colorCode) {
            return // Wrong color number
        }
        val prevDrawn = pixel.drawnColorCode
        // A type 1 event on a pixel that is not drawn but whose drawnColorCode already equals the
        // code resets it to -1. Otherwise the code is applied.
        val newColorCode = if (event.type == 1 && !pixel.isDrawn && pixel.drawnColorCode == colorCode) {
            -1
        } else {
            colorCode
        }

        // The explosion plays only when fillPixel reports a change. The layer is re-rendered only
        // when the stored code differs from before.
        val changed = pixelSet.fillPixel(event.position.x, event.position.y, newColorCode)
        if (changed) {
            view.doExplode(event.position.x, event.position.y, pixelSet.getPaletteColor(newColorCode))
        }
        if (prevDrawn != newColorCode) {
            refreshDrawnLayer()
        }

        // Only type 1 events notify subclasses of a pixel change.
        if (event.type == 1) {
            onPixelsChanged()
        }
    }

    /**
     * A previous composition is disposed first, so only the latest result reaches the view. All
     * four layers must succeed before any of them is set.
     */
    private fun startLayerComposition() {
        initialDisposable?.dispose()

        val dBackLayer = Single.create<Bitmap> { subscriber -> subscriber.onSuccess(bitmapGenerator!!.generateNumberedGrid())}
            .map { view.bitmapToDrawable(it) }

        val dGameLayer = createNumberLayer()
            .map { view.bitmapToDrawable(it) }

        val dBackgroundLayer = createBackLayer()
            .map { view.bitmapToDrawable(it) }

        val dSecretLayer = createSecretLayer()
            .map { view.bitmapToDrawable(it) }

        // The lambda's parameter order differs from the constructor's. The numbered grid becomes
        // numLayer and the background becomes backLayer.
        initialDisposable = Single.zip(dBackLayer, dGameLayer, dBackgroundLayer, dSecretLayer, Function4<
                BitmapDrawable, BitmapDrawable, BitmapDrawable, BitmapDrawable, InitialPicturesSet> { num, drawn, back, secret -> InitialPicturesSet(back, num, drawn, secret) })
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe { layersSet ->
                view.setGrid(layersSet.numLayer)
                view.setDrawn(layersSet.drawnLayer)
                view.setBackground(layersSet.backLayer)
                view.setSecret(layersSet.secretLayer)
                view.onColorClicked(0)
                view.resetZoom()
            }
    }

    /**
     * Disposing the previous render means a slower earlier selection can't overwrite the latest
     * highlight.
     */
    private fun refreshSelectedLayer() {
        colorLayerDisposable?.dispose()
        bitmapGenerator?.let {
            Single.create<Bitmap> { subscriber ->
                subscriber.onSuccess(it.generateSelectedColorHighlight(selectedColorCode)) }
                .subscribeOn(Schedulers.io())
                .map { bitmap -> view.bitmapToDrawable(bitmap) }
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe { drawableLayer ->
                    view.setSelectedColorLayer(drawableLayer)
                    // Once the drawable is applied, the handle for this finished render is
                    // disposed.
                    colorLayerDisposable?.dispose()
                }.run {
                    colorLayerDisposable = this
                }
        }

    }

    open fun createBackLayer(): Single<Bitmap> {
        // Unlike bitmapGenerator, this and createNumberLayer build a new renderer on each call
        // without the view's typeface.
        return PixelBitmapRenderer(pixelSet).backgroundAsync(100)
    }

    private fun createNumberLayer(): Single<Bitmap> {
        return PixelBitmapRenderer(pixelSet).drawLayerAsync()
    }

    protected open fun onInitialized() {

    }

    /**
     * Carries the four composed layer drawables from the zip in startLayerComposition to the view.
     */
    data class InitialPicturesSet(
        val backLayer: BitmapDrawable,
        val numLayer: BitmapDrawable,
        val drawnLayer: BitmapDrawable,
        val secretLayer: BitmapDrawable?
    )

    companion object
}
