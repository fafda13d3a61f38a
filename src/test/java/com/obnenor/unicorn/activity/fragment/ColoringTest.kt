package com.obnenor.unicorn.activity.fragment

import android.content.Context
import android.content.Intent
import android.view.View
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
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.LooperMode
import java.io.File

/**
 * Colouring, the tools and sharing through the running app, on the shipped "stripes" picture
 * (16x16: rows 0-3 and 12-15 are colour 0, rows 4-7 colour 1, rows 8-11 colour 2), with the
 * default config's three buckets and three bombs.
 */
@RunWith(RobolectricTestRunner::class)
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

    /** Opens the picture and waits until its layers and palette are shown. */
    private fun open() {
        activity.openArt(id)
        idle()
        waitUntil { activity.findViewById<RecyclerView>(R.id.rvColors)?.childCount == 3 }
    }

    private fun cell(x: Int, y: Int) {
        tap(activity.findViewById<NumbersLayer>(R.id.u0), x * 25 + 12f, y * 25 + 12f)
        idle(300)
    }

    private fun tool(id: Int, x: Int, y: Int) {
        val button = activity.findViewById<ToolButton>(id)
        idle(500) // the colour chosen on opening reaches the screen in the background
        tap(button)
        waitUntil { button.active }
        cell(x, y)
    }

    // The progress is written in the background: null until the file is whole.
    private fun drawn() = runCatching { JSONObject(progress.readText()).getJSONObject("pixel_map") }.getOrNull()

    private fun assertDrawn(count: Int) =
        assertEquals(count, if (waitUntil { drawn()?.length() == count }) count else drawn()?.length())

    private fun shown(tag: String) = activity.supportFragmentManager.findFragmentByTag(tag)

    @Test
    fun colouredPixelsAreKeptWhenThePictureIsOpenedAgain() {
        open()
        val palette = activity.findViewById<RecyclerView>(R.id.rvColors)
        var first: JSONObject? = null // the file is rewritten in the background: read it once
        waitUntil { // colour 1, once the palette has settled
            tap(palette, palette.getChildAt(1).x + 1, 1f)
            cell(0, 4)
            drawn().also { first = it } != null
        }
        assertEquals(1, first!!.getJSONObject("0x4").getInt("color_code"))

        activity.onBackPressed()
        idle()
        assertEquals(R.id.homeFragment, activity.at())
        assertTrue(picture().readDownloadBytes() > 0) // in progress

        open()
        cell(0, 0) // colour 0 is selected on opening
        var second: JSONObject? = null
        waitUntil { drawn().also { second = it }?.length() == 2 }
        assertEquals(setOf("0x0", "0x4"), second?.keys()?.asSequence()?.toSet())
        assertEquals(2L, picture().readCreatedAt()) // opened twice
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
        waitUntil { shown("ToolInAppDialog") != null }
        assertEquals(0, prefs.getInt("bucket_count", -1))
        assertTrue(shown("ToolInAppDialog") is ToolInAppDialog)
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
        idle(500) // the emptied bucket hands over to colour 0
        tool(R.id.bombToolButton, 8, 13) // 212 of 256: past the 80% of the on-close offer
        assertDrawn(212)
        activity.onBackPressed()
        idle()
        assertEquals(R.id.lineFragment, activity.at())
        val screens = activity.supportFragmentManager.primaryNavigationFragment!!.childFragmentManager
        assertTrue(screens.fragments.any { it is FinishNowFragment })
    }

    @Test
    fun aPictureFinishedNowIsSharedAsPictureAndMovie() {
        open()
        tool(R.id.bucketToolButton, 0, 0)
        tool(R.id.bucketToolButton, 0, 5) // half the picture: the badge is offered from 30%
        assertDrawn(128)
        assertTrue(waitUntil { activity.findViewById<View>(R.id.buttonFinishNowLayout).translationX < 0 }) // slid in
        tap(activity.findViewById(R.id.buttonFinishNowLayout)) // a rewarded video colours the rest
        waitUntil { activity.at() == R.id.sharingFragment }
        assertDrawn(256)
        assertEquals(listOf(true, "finish_now_badge_use"), picture().run { listOf(checkLocked(), readShareCode()) })

        val export = File(activity.cacheDir, "export")
        val shared = shadowOf(activity.application)
        tap(activity.findViewById(R.id.sharePhoto))
        waitUntil { File(export, "export.png").exists() }
        assertEquals(Intent.ACTION_CHOOSER, shared.nextStartedActivity.action)
        waitUntil { File(export, "export.mp4").length() > 0 }
        tap(activity.findViewById(R.id.shareVideo))
        assertEquals(Intent.ACTION_CHOOSER, shared.nextStartedActivity.action)

        activity.onBackPressed()
        idle()
        assertEquals(R.id.homeFragment, activity.at())
    }
}
