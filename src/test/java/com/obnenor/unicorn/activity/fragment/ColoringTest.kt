package com.obnenor.unicorn.activity.fragment

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Rect
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import androidx.recyclerview.widget.RecyclerView
import app.model.DrawingState
import app.model.RealmManager
import app.model.ShippedCatalogue
import com.obnenor.unicorn.AppDriver
import com.obnenor.unicorn.AppDriver.at
import com.obnenor.unicorn.AppDriver.idle
import com.obnenor.unicorn.AppDriver.tap
import com.obnenor.unicorn.AppDriver.waitUntil
import com.obnenor.unicorn.R
import com.obnenor.unicorn.activity.MainActivity
import com.obnenor.unicorn.finishnow.FinishNowFragment
import com.obnenor.unicorn.promo.ToolInAppDialog
import com.obnenor.unicorn.tools.view.ToolButton
import com.obnenor.unicorn.view.NumbersLayer
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.annotation.LooperMode
import java.io.File
import kotlin.math.abs

/**
 * Colouring, the tools and sharing through the running app, on the shipped "stripes" picture
 * (16x16: rows 0-3 and 12-15 are colour 0, rows 4-7 colour 1, rows 8-11 colour 2), with the
 * default config's three buckets and three bombs. The app works in the background (layers, colour
 * picks, the progress file): each step waits until the screen or the file shows its outcome.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE) // the art view is drawn to a bitmap
@LooperMode(LooperMode.Mode.PAUSED)
class ColoringTest {
    init { ShippedCatalogue.clear() } // a fresh install's library, whatever the tests before left

    private val activity: MainActivity = AppDriver.home().also { AppDriver.library() }
    private val id = picture().readPixelId()
    private val prefs = activity.getSharedPreferences("uc_app", Context.MODE_PRIVATE)
    private val progress = File(activity.filesDir, "drawn/drawn_pixels_$id.json")

    private fun picture() = RealmManager.realm.use {
        it.where(DrawingState::class.java).equalTo("jsonFileName", "arts/stripes.json").findFirst()!!
    }

    private fun numbers() = activity.findViewById<NumbersLayer>(R.id.u0)

    private fun palette() = activity.findViewById<RecyclerView>(R.id.rvColors)

    /**
     * Opens the picture and, once its layers and palette are shown, picks colour 0 as a player
     * would: the pick the screen makes on opening is lost when the layers come before the
     * palette's colours (seen on a busy machine), and one still on its way would undo a later pick.
     * Waits until colour 0's cells are highlighted (the numbers layer's foreground).
     */
    private fun open() {
        activity.openArt(id)
        assertTrue(waitUntil { palette()?.childCount == 3 && numbers()?.background != null })
        pick(0)
        assertTrue(waitUntil { numbers().foreground != null })
    }

    /** Taps colour [position] of the palette, apart from the tap before it: two within the double-tap time pick nothing. */
    private fun pick(position: Int) {
        idle(ViewConfiguration.getDoubleTapTimeout() + 1L)
        tap(palette(), palette().getChildAt(position).x + 1, 1f)
    }

    private fun cell(x: Int, y: Int) = tap(numbers(), x * 25 + 12f, y * 25 + 12f)

    private fun tool(id: Int, x: Int, y: Int) {
        val button = activity.findViewById<ToolButton>(id)
        tap(button)
        assertTrue(waitUntil { button.active })
        cell(x, y)
    }

    // The progress is written in the background: null until the file is whole.
    private fun drawn() = runCatching { JSONObject(progress.readText()).getJSONObject("pixel_map") }.getOrNull()

    private fun <T> assertSoon(expected: T, actual: () -> T) = assertEquals(expected, if (waitUntil { actual() == expected }) expected else actual())

    private fun assertDrawn(count: Int) = assertSoon(count) { drawn()?.length() }

    /** Whether the art view, drawn to a bitmap, shows [colour] at the centre of cell (x, y), to the drawn layer's 4-bit channels. */
    private fun shows(x: Int, y: Int, colour: Int): Boolean {
        val art = activity.findViewById<View>(R.id.pixelGameView)
        val bitmap = Bitmap.createBitmap(art.width, art.height, Bitmap.Config.ARGB_8888).also { art.draw(Canvas(it)) }
        val cells = activity.findViewById<View>(R.id.O0) // zoomed and panned as a whole
        val centre = floatArrayOf(x * 25 + 12.5f, y * 25 + 12.5f).also { cells.matrix.mapPoints(it) }
        val seen = bitmap.getPixel(cells.left + centre[0].toInt(), cells.top + centre[1].toInt())
        return listOf(16, 8, 0).all { abs((seen shr it and 255) - (colour shr it and 255)) <= 17 }
    }

    private fun shown(tag: String) = activity.supportFragmentManager.findFragmentByTag(tag)

    @Test
    fun colouredPixelsAreKeptWhenThePictureIsOpenedAgain() {
        open()
        val highlight = numbers().foreground
        pick(1)
        assertTrue(waitUntil { numbers().foreground !== highlight }) // colour 1's cells are highlighted
        cell(0, 4)
        // the file is rewritten in the background: each check reads it once
        assertSoon(1) { drawn()?.optJSONObject("0x4")?.getInt("color_code") }
        assertTrue(waitUntil { shows(0, 4, 0xffffff) }) // colour 1, white, on the screen

        activity.onBackPressed()
        assertSoon(R.id.homeFragment) { activity.at() }
        assertTrue(waitUntil { numbers() == null }) // the art screen has left the window
        assertTrue(waitUntil { picture().readLastDrawing() > 0 }) // in progress

        open()
        cell(0, 0)
        assertSoon(setOf("0x0", "0x4")) { drawn()?.keys()?.asSequence()?.toSet() }
        assertTrue(waitUntil { shows(0, 0, 0xe63333) && shows(0, 4, 0xffffff) }) // colour 0 is 0.9 0.2 0.2
        assertSoon(2L) { picture().readOpened() } // opened twice
    }

    @Test
    fun aCellHeldInACancelledGestureIsColouredByALaterTap() {
        open()
        // colour 0 held on a colour-1 cell paints nothing; then the gesture is cancelled
        val (x, y, down) = Triple(12f, 4 * 25 + 12f, SystemClock.uptimeMillis())
        numbers().dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0))
        Thread.sleep(200)
        idle(200)
        numbers().dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_MOVE, x, y, 0))
        numbers().dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_CANCEL, x, y, 0))
        val highlight = numbers().foreground
        pick(1)
        assertTrue(waitUntil { numbers().foreground !== highlight })
        cell(0, 4)
        assertSoon(1) { drawn()?.optJSONObject("0x4")?.getInt("color_code") }
    }

    @Test
    fun bucketAndBombSpendACreditAndTheLastBucketOffersMore() {
        open()
        tool(R.id.bucketToolButton, 0, 0)
        assertDrawn(64) // rows 0-3
        tool(R.id.bombToolButton, 8, 6)
        assertDrawn(64 + 25)
        assertEquals(listOf(2, 2), listOf(prefs.getInt("bucket_count", -1), prefs.getInt("bombs_credit", -1)))

        tool(R.id.bucketToolButton, 0, 9)
        tool(R.id.bucketToolButton, 0, 12)
        assertEquals(0, prefs.getInt("bucket_count", -1))
        assertTrue(waitUntil { shown("ToolInAppDialog") is ToolInAppDialog })
    }

    @Test
    fun theTimedBucketOfferSlidesInAndGivesItsBucketsForAVideo() {
        open()
        val offer = activity.findViewById<ToolButton>(R.id.bucketSingleViewBtn)
        assertFalse(offer.getGlobalVisibleRect(Rect())) // off the screen until offered
        assertTrue(waitUntil(15) { offer.active && offer.translationX == 0f }) // 10 s after the screen opens
        assertTrue(offer.getGlobalVisibleRect(Rect()))
        tap(offer)
        assertSoon(3 + 5) { prefs.getInt("bucket_count", -1) }
    }

    @Test
    fun leavingANearlyDonePictureOffersToFinishItFirst() {
        open()
        tool(R.id.bucketToolButton, 0, 0)
        assertDrawn(64)
        tool(R.id.bucketToolButton, 0, 5)
        assertDrawn(128)
        tool(R.id.bucketToolButton, 0, 9)
        assertDrawn(192)
        // the emptied bucket hands over to colour 0
        assertTrue(waitUntil { !activity.findViewById<ToolButton>(R.id.bucketToolButton).active })
        tool(R.id.bombToolButton, 8, 13) // 212 of 256: past the 80% of the on-close offer
        assertDrawn(212)
        activity.onBackPressed()
        val screens = activity.supportFragmentManager.primaryNavigationFragment!!.childFragmentManager
        assertTrue(waitUntil { screens.fragments.any { it is FinishNowFragment } })
        assertEquals(R.id.lineFragment, activity.at())
    }

    @Test
    fun thePictureSeenWholeOffersToShareIt() {
        open()
        val share = activity.findViewById<View>(R.id.shareGroup)
        assertTrue(waitUntil { share.isShown }) // at the zoom it opens with
        tap(share)
        assertSoon(R.id.sharingFragment) { activity.at() }
    }

    @Test
    fun aPictureFinishedNowIsSharedAsPictureAndMovie() {
        open()
        tool(R.id.bucketToolButton, 0, 0)
        tool(R.id.bucketToolButton, 0, 5) // half the picture: the badge is offered from 30%
        assertDrawn(128)
        assertTrue(waitUntil { activity.findViewById<View>(R.id.buttonFinishNowLayout).translationX < 0 }) // slid in
        tap(activity.findViewById(R.id.buttonFinishNowLayout)) // a rewarded video colours the rest
        assertSoon(R.id.sharingFragment) { activity.at() }
        assertDrawn(256)
        assertSoon(listOf(true, "finish_now_badge_use")) { picture().run { listOf(checkComplete(), readFinishedBy()) } }

        val export = File(activity.cacheDir, "export")
        val shared = shadowOf(activity.application)
        tap(activity.findViewById(R.id.sharePhoto))
        assertTrue(waitUntil { shared.peekNextStartedActivity() != null }) // the PNG is rendered and saved first
        assertTrue(File(export, "export.png").exists())
        assertEquals(Intent.ACTION_CHOOSER, shared.nextStartedActivity.action)
        tap(activity.findViewById(R.id.shareVideo)) // its file, export.mp4, stays empty under Robolectric
        assertEquals(Intent.ACTION_CHOOSER, shared.nextStartedActivity.action)

        activity.onBackPressed()
        assertSoon(R.id.homeFragment) { activity.at() }
    }
}
