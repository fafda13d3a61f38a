/*
 * View contract for an interactive pixel-coloring board. It receives a PixelGrid, a color adapter
 * and layered BitmapDrawables for the grid, background, secret, drawn and selected-color layers.
 * It reports pixel taps, zoom changes and back clicks as observables. It also takes tool credits,
 * zoom limits, explosion effects and quick-time progress, and offers helpers for unit conversion
 * and bitmap resources. Threading annotations mark which calls belong on the main thread and which
 * on a worker.
 */
package app.view

import com.obnenor.unicorn.contract.BaseView

import android.graphics.Bitmap
import android.graphics.Point
import android.graphics.Typeface
import android.graphics.drawable.BitmapDrawable
import android.util.TypedValue

import androidx.annotation.MainThread
import androidx.annotation.WorkerThread

import com.obnenor.unicorn.adapter.ColorsAdapter
import com.obnenor.unicorn.boosters.ToolManager

import game.pixels.BombEpicenter
import game.pixels.PixelGrid
import game.pixels.TypedPosition

import io.reactivex.Observable

import org.json.JSONException

interface PixelGameView : BaseView {
    val backClickObservable: Observable<Any>

    fun onPictureFinished()
    @MainThread
    fun hideQTE(type: ToolManager.Tool)
    val pixelTypeFace: Typeface
    val pictureId: Long
    val source: String
    fun setPixels(pixelSet: PixelGrid)
    fun setColorAdapter(colorsAdapter: ColorsAdapter)
    fun onColorClicked(colorCode: Int)
    fun setShareButtonVisible(isVisible: Boolean)
    fun showFinishNowBadge()
    fun hideFinishNowBadge()
    fun setColorCode(colorCode: Int)
    fun setToolsPremium(toolsPremium: Boolean)
    fun setMinZoom(minZoom: Float)
    fun setMaxZoom(maxZoom: Float)
    fun resetZoom()
    fun setBombCredit(coins: Int)
    fun setBucketCredit(coins: Int)
    fun setSecretLayerAlpha(secretLayerAlpha: Float)
    fun setNumLayerAlpha(secretLayerAlpha: Float)

    fun goBack()
    val pixelClickObservable: Observable<TypedPosition>

    val zoomChangedObservable: Observable<Float>

    val screenSize: Point

    fun dpToPx(dp: Float): Float

    fun setGrid(image: BitmapDrawable)

    fun setBackground(background: BitmapDrawable)

    /**
     * Accepts null, unlike the other layer setters.
     */
    fun setSecret(image: BitmapDrawable?)

    fun setDrawn(image: BitmapDrawable)

    fun setSelectedColorLayer(image: BitmapDrawable)

    /**
     * Annotated for a worker thread and declared to throw JSONException, so callers must run it
     * off the main thread and handle that exception.
     */
    @WorkerThread
    @Throws(JSONException::class)
    fun loadPixels(pic: PixelGrid, isFromAssets: Boolean)

    /**
     * displayQTE, updateQTEProgress and hideQTE are all main-thread calls keyed by the same tool
     * type, so a worker must switch threads before calling them.
     */
    @MainThread
    fun displayQTE(type: ToolManager.Tool, progress: Int)

    @MainThread
    fun updateQTEProgress(type: ToolManager.Tool, progress: Int)

    /**
     * Returns nothing, so any result reaches the caller only through the passed TypedValue.
     */
    fun getResValue(id: Int, docker: TypedValue)

    fun bitmapFromResource(resource: Int): Bitmap

    fun playBoostersAnim()
    fun doExplode(
        x: Int,
        y: Int,
        color: Int
    )

    fun doBombExplode(epicenter: BombEpicenter, color: Int)


    fun showLoadingVideoDialog()
    fun hideLoadingVideoDialog()

    fun showLoadingVideoError(res: Int)

    fun bitmapToDrawable(bitmap: Bitmap): BitmapDrawable
}
