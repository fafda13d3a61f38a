/*
 * Contract for a coloring screen. The implementer supplies inputs such as picture id, source,
 * screen size, resources, dp conversion and typeface, and streams for pixel clicks, zoom changes
 * and back clicks. In return it receives zoom bounds, layered BitmapDrawables for the drawn,
 * secret, grid, selected-color and background layers, and layer alphas. It also handles colors,
 * booster credits and QTE updates, explosions, the loading-video dialog, pixel data and the finish
 * badge.
 */
package com.obnenor.unicorn.contract

import android.graphics.Bitmap
import android.graphics.Point
import android.graphics.Typeface
import android.graphics.drawable.BitmapDrawable
import android.util.TypedValue
import androidx.annotation.MainThread
import androidx.annotation.WorkerThread
import com.obnenor.unicorn.adapter.ColorsAdapter
import com.obnenor.unicorn.model.PixelKey
import com.obnenor.unicorn.model.PixelMap
import com.obnenor.unicorn.model.PixelPosition
import com.obnenor.unicorn.utils.BoosterType
import io.reactivex.Observable
import org.json.JSONException

interface ColoringView : BaseView {

    fun getPictureId(): Long
    fun getSource(): String
    fun getScreenSize(): Point
    fun getResValue(resId: Int, value: TypedValue)
    fun bitmapFromResource(resId: Int): Bitmap
    fun dpToPx(dp: Float): Float
    fun getPixelTypeFace(): Typeface

    fun goBack()
    fun resetZoom()

    fun getPixelClickObservable(): Observable<PixelPosition>
    fun getZoomChangedObservable(): Observable<Float>
    fun getBackClickObservable(): Observable<Any>

    fun setMinZoom(minZoom: Float)
    fun setMaxZoom(maxZoom: Float)

    fun setDrawn(drawable: BitmapDrawable)
    fun setSecret(drawable: BitmapDrawable)
    fun setGrid(drawable: BitmapDrawable)
    fun setSelectedColorLayer(drawable: BitmapDrawable)

    fun setSecretLayerAlpha(value: Float)
    fun setNumLayerAlpha(value: Float)

    fun setBackground(drawable: BitmapDrawable)
    fun setColorAdapter(colorsAdapter: ColorsAdapter)

    fun setToolsPremium(isPremiumTools: Boolean)
    fun setBombCredit(textResBomb: Int)
    fun setBucketCredit(textResBucket: Int)
    fun setShareButtonVisible(isVisible: Boolean)

    fun onColorClicked(colorCode: Int)
    fun setColorCode(colorCode: Int)


    @MainThread
    fun displayQTE(booster: BoosterType, count: Int)

    @MainThread
    fun hideQTE(booster: BoosterType)

    @MainThread
    fun updateQTEProgress(booster: BoosterType, count: Int)
    fun doBombExplode(pixelKey: PixelKey, colorCode: Int)
    fun doExplode(x: Int, y: Int, code: Int)

    fun showLoadingVideoError(message: Int)

    fun showLoadingVideoDialog()
    fun hideLoadingVideoDialog()
    fun playBoostersAnim()

    @WorkerThread
    @Throws(JSONException::class)
    fun loadPixels(pixelsValues: PixelMap, isLoadColors: Boolean)
    fun setPixels(pixelMap: PixelMap)

    fun onPictureFinished()
    fun bitmapToDrawable(bmp: Bitmap): BitmapDrawable

    fun showFinishNowBadge()
    fun hideFinishNowBadge()
}
