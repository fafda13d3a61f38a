/*
 * Stacks a DrawnLayer and a NumbersLayer inflated from view_art_layout inside a zoomable layout.
 * It forwards the pixel grid and the NumbersLayer click stream, and reports zoom as a percentage
 * of the minZoom to maxZoom range. While the NumbersLayer has a background and zoom is exactly 1,
 * single-finger touches are taken here, and a quick tap zooms in instead of reaching the layers.
 * It also places short-lived effect views on the N0 frame, centred on a 25-pixel cell: an
 * explosion image run by a FramePlayer, and a particle burst. Each is removed again after a delay.
 */
package com.obnenor.unicorn.view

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
import androidx.annotation.MainThread
import com.obnenor.unicorn.R
import com.obnenor.unicorn.utils.DimensionUtils
import com.otaliastudios.zoom.ZoomEngine
import com.plattysoft.leonids.ParticleSystem
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.subjects.PublishSubject
import io.reactivex.Observable
import com.obnenor.unicorn.data.PixelClickEvent
import game.pixels.PixelGrid

class PixelArtLayout : ZoomLayout {

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        initView()
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        initView()
    }

    private fun initView() {
        fillPaint.style = Paint.Style.FILL
        View.inflate(context, R.layout.view_art_layout, this)
    }

    /**
     * Looks up views from the layout inflated in initView, and throws if the id isn't found.
     */
    fun getDrawnLayer(): DrawnLayer {
        return findViewById<DrawnLayer>(R.id.r0)!!
    }

    fun getNumbersLayer(): NumbersLayer {
        return findViewById<NumbersLayer>(R.id.u0)!!
    }

    fun setPixels(pixelSet: PixelGrid) {
        val numbersLayer = getNumbersLayer()
        numbersLayer.setPixels(pixelSet)
    }

    val pixelClickObservable: Observable<PixelClickEvent>
        get() = getNumbersLayer().getClickPublishSubject()

    private var lastZoom = 1f
    private val zoomPercentSubject = PublishSubject.create<Float>()

    /**
     * Clamps the engine zoom into the range and emits only when it changes. With minZoom 1,
     * maxZoom 3 and zoom 2, the percent is (2 - 1) / (3 - 1) * 100 = 50.
     */
    override fun onUpdate(engine: ZoomEngine, matrix: Matrix) {
        super.onUpdate(engine, matrix)
        var zoom = engine.zoom
        if (zoom > maxZoom) zoom = maxZoom
        if (zoom < minZoom) zoom = minZoom
        if (lastZoom == zoom) return

        var percent: Float = (zoom - minZoom) / (maxZoom - minZoom) * 100
        zoomPercentSubject.onNext(percent)

        lastZoom = zoom
    }

    /**
     * Each setter passes the new limit straight to the engine, so the percent math and the
     * engine's bounds agree.
     */
    var minZoom = 1f
        set(value) {
            field = value
            engine.setMinZoom(value, 0)
        }
    var maxZoom = 3f
        set(value) {
            field = value
            engine.setMaxZoom(value, 0)
        }

    fun zoomTo(zoomVal: Float, anim: Boolean) {
        engine.zoomTo(zoomVal, anim)
    }

    private var allowZoomOnClick: Boolean = true
    private val fillPaint = Paint()

    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        // All four conditions must hold for the layout to swallow the event. Otherwise it is
        // dispatched normally to the zoom layout and its children.
        if (getNumbersLayer().hasBackground() && engine.zoom == 1f && ev.pointerCount == 1 && allowZoomOnClick) {
            if (ev.action == MotionEvent.ACTION_DOWN) {
                downTime = System.currentTimeMillis()
            }

            // A release within 300 ms of the press counts as a tap. The percent subject receives
            // 75 directly, besides anything onUpdate reports as the engine moves.
            if (ev.action == MotionEvent.ACTION_UP && System.currentTimeMillis() - downTime <= 300L) {
                zoomToPercent(75f, true)

                zoomPercentSubject.onNext(75f)
            }
            // Every single-finger event in this mode is consumed, not only taps, so neither
            // panning nor the layers see it.
            return true
        } else return super.dispatchTouchEvent(ev)
    }

    private var downTime: Long = 0

    private fun zoomToPercent(percent: Float, anim: Boolean) {
        val zoomVal = DimensionUtils.percentToZoom(minZoom, maxZoom, percent)
        engine.zoomTo(zoomVal, anim)
    }

    fun getZoomPercentChangedObservable(): Observable<Float> {
        return zoomPercentSubject
    }

    val container: View
        get() = findViewById<View>(R.id.O0)!!

    private val explode: FramePlayer by lazy(ExplosionFramePlayerFactory(this))

    @MainThread
    fun showExplosion(x: Int, y: Int, bombRadius: Int, color: Int) {
        val cellSize = 25
        // The square reaches 1.5 radii on each side, in whole cells, and is centred on the cell.
        // bombRadius 2 gives offset 3, side 25 * 3 * 2 = 150 and leftMargin x * 25 + 12 - 75.
        val offset = (bombRadius * 1.5f).toInt()
        val side = cellSize * offset * 2

        val params = FrameLayout.LayoutParams(side, side)
        params.leftMargin = x * cellSize + cellSize / 2 - offset * cellSize
        params.topMargin = y * cellSize + cellSize / 2 - offset * cellSize
        val animationArea = ImageView(context)
        animationArea.setLayoutParams(params)
        animationArea.setTranslationX(animationArea.translationX)
        animationArea.setTranslationY(animationArea.translationY)
        animationArea.scaleType = ImageView.ScaleType.FIT_CENTER
        animationArea.setAdjustViewBounds(false)

        findViewById<FrameLayout>(R.id.N0)?.addView(animationArea)

        // The lazy player is shared between calls. Its completion callback posts the clearing of
        // the image to the view's queue and resets the player for the next explosion.
        explode.setStartFrame(color)
        explode.startOnImageView(animationArea) { _ ->
            post {
                animationArea.setImageDrawable(null)
            }
            explode.reset()
        }

        // Handler() binds to the calling thread's looper, which is why this must run on the main
        // thread. The image view is removed once the player's total duration has passed.
        Handler().postDelayed({
            removeAnimationView(this, animationArea)
        }, explode.getTotalDuration())
    }

    fun showParticleBurst(activity: Activity, x: Int, y: Int, color: Int) {
        val cellSize = 25
        // A 1 by 1 container at the cell centre serves as the point the particles are emitted
        // from.
        val params = FrameLayout.LayoutParams(1, 1)
        params.leftMargin = x * cellSize + cellSize / 2
        params.topMargin = y * cellSize + cellSize / 2

        val container = FrameLayout(context)
        container.setLayoutParams(params)
        container.setTranslationX(container.translationX)
        container.setTranslationY(container.translationY)

        container.setLayerType(View.LAYER_TYPE_HARDWARE, null)

        findViewById<FrameLayout>(R.id.N0)!!.addView(container)

        // Particle side: half of a cell at the current scale
        val side = (cellSize * engine.realZoom).toInt() / 2
        // The bitmap is a solid square in the requested color, drawn with the shared fillPaint.
        // With realZoom 2 its side is 25 * 2 / 2 = 25 pixels.
        val particleBitmap = Bitmap.createBitmap(side, side, Bitmap.Config.ARGB_4444)
        val tempCanvas = Canvas(particleBitmap)
        fillPaint.color = color
        tempCanvas.drawRect(0f, 0f, particleBitmap.width.toFloat(), particleBitmap.height.toFloat(), fillPaint)

        // The particles start 10 ms later, on the looper of the calling thread.
        Handler().postDelayed({
            launchParticles(
                activity,
                particleBitmap,
                this,
                container
            )
        }, 10)
    }

    override fun onDetachedFromWindow() {
        // Disposing the composite also disposes anything added to it afterwards.
        disposables.dispose()
        super.onDetachedFromWindow()
    }

    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        super.onLayout(changed, l, t, r, b)

        // Gives the drawn layer the same layout-param width and height as the numbers layer, or 0
        // when they're missing. These params are changed without requestLayout, so the sizes apply
        // on a later layout pass.
        val drawnLayer = findViewById<DrawnLayer>(R.id.r0)

        if (drawnLayer != null) {
            val drawnLayerParams = drawnLayer.getLayoutParams()
            if (drawnLayerParams != null) {
                drawnLayerParams.width = findViewById<NumbersLayer>(R.id.u0)?.getLayoutParams()?.width ?: 0
                drawnLayerParams.height = findViewById<NumbersLayer>(R.id.u0)?.getLayoutParams()?.height ?: 0
            }
        }
    }

    private val disposables = CompositeDisposable()

    fun setAllowZoomOnClick(allow: Boolean) {
        allowZoomOnClick = allow
    }

    val secretLayer: View
        get() = findViewById<View>(R.id.Y0)!!

    companion object {

        private fun removeAnimationView(layout: PixelArtLayout, animationArea: ImageView) {
            layout.findViewById<FrameLayout>(R.id.N0)?.removeView(animationArea)
        }

        private fun launchParticles(
            activity: Activity,
            particleBitmap: Bitmap,
            layout: PixelArtLayout,
            container: FrameLayout
        ) {
            // Up to 6 particles each live 300 ms and fade over that time. Their speed scales with
            // the current real zoom, and oneShot emits all 6 from the container.
            ParticleSystem(activity, 6, particleBitmap, 300L)
                .setFadeOut(300L)
                .setSpeedRange(
                    layout.engine.realZoom * 0.09f,
                    layout.engine.realZoom * 0.12f
                )
                .oneShot(container, 6)

            // The container is removed after 300 ms, matching the particles' lifetime.
            Handler().postDelayed({
                removeContainer(
                    layout,
                    container
                )
            }, 300)
        }

        private fun removeContainer(layout: PixelArtLayout, container: FrameLayout) {
            layout.findViewById<FrameLayout>(R.id.N0)?.removeView(container)
        }
    }
}
