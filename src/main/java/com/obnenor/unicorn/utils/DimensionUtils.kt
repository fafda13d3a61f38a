/*
 * Converts dp and sp to pixels with the display metrics, reads the screen size, maps zoom
 * percentages, looks up strings by key and opens a store page. None of the methods keep state;
 * each one works only from the context and values it is given.
 */
package com.obnenor.unicorn.utils

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.graphics.Point
import android.net.Uri
import android.util.TypedValue

/**
 * Unit conversions, screen size and the zoom scale shared by the views.
 */
object DimensionUtils {

    /**
     * Scales by the display density; for example 16 dp on a screen of density 2.0 gives 32 px.
     */
    fun dpToPx(context: Context, dp: Float): Float =
            TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.resources.displayMetrics)

    /**
     * Unlike dpToPx, this also applies the user's font-size setting, so the result can change with
     * that setting.
     */
    fun spToPx(context: Context, sp: Float): Float =
            TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, context.resources.displayMetrics)

    fun screenSize(activity: Activity): Point {
        val metrics = activity.resources.displayMetrics
        // Both values are in pixels, taken from the activity's resources.
        return Point(metrics.widthPixels, metrics.heightPixels)
    }

    /** 0 percent is [minZoom], 100 percent is [maxZoom]. */
    fun percentToZoom(minZoom: Float, maxZoom: Float, percent: Float): Float =
            minZoom + (maxZoom - minZoom) * percent / 100f

    /** The string resource named by [key] (dots read as underscores), or the key itself. */
    fun getLocalizedString(context: Context, key: String): String {
        // Resource names cannot hold dots, so a key such as menu.title is looked up as menu_title;
        // getIdentifier returns 0 when no such string exists.
        val id = context.resources.getIdentifier(key.replace('.', '_'), "string", context.packageName)
        return if (id != 0) context.getString(id) else key
    }

    fun openStore(context: Context, packageName: String) {
        // FLAG_ACTIVITY_NEW_TASK lets this start from a context that is not an activity.
        val intent = Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=$packageName"))
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        try {
            context.startActivity(intent)
        } catch (e: ActivityNotFoundException) {
            // When no app handles the market scheme, the web store page opens instead; an
            // ActivityNotFoundException thrown here reaches the caller.
            context.startActivity(Intent(Intent.ACTION_VIEW,
                    Uri.parse("https://play.google.com/store/apps/details?id=$packageName"))
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
        }
    }
}
