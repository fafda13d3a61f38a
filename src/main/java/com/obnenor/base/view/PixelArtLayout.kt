/*
 * Wraps a zoomable view around a numbers layer, a drawn layer and a secret layer, all inflated
 * from one layout. It reports zoom as a percentage between minZoom and maxZoom. The zoom engine
 * calls onUpdate, which clamps the zoom and publishes a percent only when the clamped value
 * changes. setZoom and the quick-tap handler both drive the engine. Grid cell coordinates become
 * pixel offsets using a fixed 25-pixel cell, which places explosion animations and particle bursts
 * that are added to the container and removed after a delay.
 */
package com.obnenor.base.view

import android.app.Activity
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Matrix
import android.graphics.Paint
import android.os.Handler
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import com.obnenor.base.R
import com.obnenor.unicorn.utils.DimensionUtils
import com.obnenor.unicorn.view.FramePlayer
import com.obnenor.unicorn.view.ZoomLayout
import com.otaliastudios.zoom.ZoomEngine
import game.pixels.PixelGrid
import game.pixels.TypedPosition
import com.plattysoft.leonids.ParticleSystem
import io.reactivex.Observable
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.subjects.PublishSubject

class PixelArtLayout : ZoomLayout {

    private var lastTouchTime: Long = 0

    private val disposables = CompositeDisposable()

    /**
     * Built on first use and then shared by every explosion. It loads nine numbered frames from
     * the assets.
     */
    private val explodeLazy: FramePlayer by lazy {
        FramePlayer(context, 60).apply {
            (1..9).forEach { frame ->
                addMainAsset("anim/explosion/explode_${frame}.png")
            }
        }
    }

    /**
     * A PublishSubject only delivers values emitted after a subscriber attaches, so late
     * subscribers miss earlier zoom changes.
     */
    private val zoomPercentSubject: PublishSubject<Float> = PublishSubject.create<Float>()

    private var currentZoom = 1F
    /**
     * Setting the limit pushes it straight to the engine, so it takes effect before the next
     * onUpdate clamps against it.
     */
    var minZoom = 1F
        set(value) {
            field = value
            engine.setMinZoom(field, 0)
        }

    var maxZoom = 3F
        set(value) {
            field = value
            engine.setMaxZoom(field, 0)
        }

    private val paint = Paint()

    companion object

    /**
     * Looked up on each access instead of cached, so it depends on initView having inflated the
     * layout.
     */
    val container: FrameLayout
        get() = findViewById(R.id.pixelArtContainer)

    val numbersLayer: NumbersLayer
        get() = findViewById(R.id.imgNumbers)

    val drawnLayer: DrawnLayer
        get() = findViewById(R.id.imgDrawn)

    val secretLayer: View
        get() = findViewById(R.id.secretLayerView)

    val zoomPercentChangedObservable: Observable<Float>
        get() = zoomPercentSubject

    /**
     * Clicks come straight from the numbers layer's subject. This view only exposes them.
     */
    val pixelClickObservable: Observable<TypedPosition>
        get() = numbersLayer.clickPublishSubject

    constructor(context: Context) : super(context) {
        initView()
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        initView()
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        initView()
    }

    override fun onDetachedFromWindow() {
        disposables.clear()
        super.onDetachedFromWindow()
    }

    private fun initView() {
        paint.style = Paint.Style.FILL

        // Inflating with this view as the parent attaches the layout's children here, so every
        // findViewById getter works only after this runs.
        inflate(context, R.layout.pixel_art_content, this)
    }

    fun setPixels(pixelSet: PixelGrid) {
        numbersLayer.setPixels(pixelSet)
    }

    fun setZoom(zoomPercent: Float, animate: Boolean) {
        engine.zoomTo(zoomPercent, animate)
    }

    override fun onUpdate(zoomEngine: ZoomEngine, matrix: Matrix) {
        super.onUpdate(zoomEngine, matrix)
        var zoom = zoomEngine.zoom

        zoom = if (zoom > maxZoom) maxZoom else zoom
        zoom = if (zoom < minZoom) minZoom else zoom

        // Clamping first means repeated engine updates beyond a limit settle on one value and are
        // published once.
        if (currentZoom == zoom) return

        // For example, with minZoom 1, maxZoom 3 and zoom 2: (2 - 1) / (3 - 1) * 100 = 50.
        zoomPercentSubject.onNext(((zoom - minZoom) / (maxZoom - minZoom)) * 100)

        currentZoom = zoom
    }

    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        super.onLayout(changed, l, t, r, b)

        // Keeps the drawn layer exactly as large as the numbers layer. If the numbers layer has no
        // layout params, the size falls back to 0.
        findViewById<DrawnLayer>(R.id.imgDrawn)?.layoutParams?.apply {
            width = findViewById<NumbersLayer>(R.id.imgNumbers)?.layoutParams?.width ?: 0
            height = findViewById<NumbersLayer>(R.id.imgNumbers)?.layoutParams?.height ?: 0
        }
    }

    fun showExplosion(x: Int, y: Int, radius: Int, color: Int) {
        val size = 25
        val img = ImageView(context)
        // For example, radius 2 gives explodeRadius 3 and a bias of 75, so the view is 150x150. At
        // cell (4, 2), leftMargin = 100 + 12 - 75 = 37 and topMargin = 50 + 12 - 75 = -13, which
        // centres the view on the cell.
        val explodeRadius = (radius * 1.5F).toInt()
        val explodeBiasLeft = explodeRadius * size
        val explodeBiasTop = explodeRadius * size
        img.layoutParams = FrameLayout.LayoutParams(explodeBiasLeft * 2, explodeBiasTop * 2).apply {
            leftMargin = x * size + size / 2 - explodeBiasLeft
            topMargin = y * size + size / 2 - explodeBiasTop
        }
        img.translationX = img.translationX
        img.translationY = img.translationY
        img.scaleType = ImageView.ScaleType.FIT_CENTER
        img.adjustViewBounds = false

        findViewById<FrameLayout>(R.id.pixelArtContainer)?.addView(img)

        // The color argument selects the starting frame of the shared player.
        explodeLazy.setStartFrame(color)
        // When playback ends, the image is cleared on the UI thread and the player is reset so the
        // next explosion can reuse it.
        explodeLazy.startOnImageView(img) {
            post {
                img.setImageDrawable(null)
            }
            explodeLazy.reset()
        }

        // Removal runs on a timer set to the total duration, independent of the completion
        // callback above.
        Handler().postDelayed({
            findViewById<FrameLayout>(R.id.pixelArtContainer)?.removeView(img)
        }, explodeLazy.getTotalDuration())
    }

    fun burstParticles(activity: Activity, x: Int, y: Int, color: Int) {
        val size = 25

        val img = FrameLayout(context)
        img.layoutParams = FrameLayout.LayoutParams(1, 1).apply {
            leftMargin = x * size + size / 2
            topMargin = y * size + size / 2
        }
        img.translationX = img.translationX
        img.translationY = img.translationY
        img.setLayerType(View.LAYER_TYPE_HARDWARE, null)

        container.addView(img)

        // The particle square is half a cell at the current zoom. For example, realZoom 2 gives
        // (25 * 2) / 2 = 25 pixels.
        val particleDrawableSize = (size * engine.realZoom).toInt() / 2
        val particleDrawable =
            Bitmap.createBitmap(particleDrawableSize, particleDrawableSize, Bitmap.Config.ARGB_4444)

        val canvas = Canvas(particleDrawable)
        paint.color = color
        canvas.drawRect(0F, 0F, particleDrawable.width.toFloat(), particleDrawable.height.toFloat(), paint)
        val numberOfParticles = 6

        Handler().postDelayed({
            val visibilityTime = 300L
            // Particle speed scales with realZoom, so bursts cover a similar share of the art at
            // any zoom.
            ParticleSystem(activity, numberOfParticles, particleDrawable, visibilityTime)
                .setFadeOut(visibilityTime)
                .setSpeedRange(engine.realZoom * 0.09F, engine.realZoom * 0.12F)
                .oneShot(img, numberOfParticles)

            Handler().postDelayed({
                // The 1x1 anchor view is removed once the particles' 300 ms visibility has passed.
                findViewById<FrameLayout>(R.id.pixelArtContainer)?.run { removeView(img) }
            }, visibilityTime)
        }, 10)
    }

    // A quick single-finger tap at zoom 1 zooms in to 75%
    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        // Any other state, such as no background, zoom other than 1, or several fingers, passes
        // events through normally.
        if (!numbersLayer.hasBackground() || engine.zoom != 1F || ev.pointerCount != 1) {
            return super.dispatchTouchEvent(ev)
        }

        if (ev.action == MotionEvent.ACTION_DOWN) {
            lastTouchTime = System.currentTimeMillis()
        }

        if (ev.action == MotionEvent.ACTION_UP) {
            val time = System.currentTimeMillis() - lastTouchTime

            // An up event within 300 ms of the down counts as a tap. It zooms to 75% and publishes
            // 75 directly.
            if (time <= 300) {
                zoomPercentSubject.let {
                    this.animateZoom(75F, true)
                    it.onNext(75F)
                }
            }
        }

        // In this state every event is consumed, so children never receive it.
        return true
    }

    private fun animateZoom(percent: Float, animate: Boolean) {
        // The percent is turned into an engine zoom within the current minZoom and maxZoom limits.
        val scaleInLimits = DimensionUtils.percentToZoom(minZoom, maxZoom, percent)
        this.setZoom(scaleInLimits, animate)
    }
}
