/*
 * Exercises PixelColoringPresenter through a Screen subclass and a reflective proxy view that
 * records every view call by name and arguments. Setup routes io and main-thread work to the
 * trampoline and computation work to a TestScheduler. Taps therefore act at once, while timed
 * steps wait until a test advances time. Tests push taps and zoom values into subjects the proxy
 * hands out, then read the grid's pixels, the recorded calls and the tool credits in
 * AppPreferences. The last test drives ToolManager alone.
 */
package app.coloring

import analytics.AnalyticsTracker
import android.graphics.Bitmap
import android.graphics.Point
import android.graphics.Typeface
import android.graphics.drawable.BitmapDrawable
import app.gandalf.core.GandalfManager
import app.view.PixelGameView
import com.obnenor.unicorn.boosters.ToolManager
import com.obnenor.unicorn.boosters.ToolManager.Tool
import com.obnenor.unicorn.utils.AdCounters
import com.obnenor.unicorn.utils.AppPreferences
import com.obnenor.unicorn.utils.ConfigHolder
import com.obnenor.unicorn.utils.PreferencesStore
import com.obnenor.unicorn.vibration.VibrationManager
import com.google.firebase.FirebaseApp
import game.pixels.PixelGrid
import game.pixels.TypedPosition
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.android.plugins.RxAndroidPlugins
import io.reactivex.plugins.RxJavaPlugins
import io.reactivex.schedulers.Schedulers
import io.reactivex.schedulers.TestScheduler
import io.reactivex.subjects.PublishSubject
import java.lang.reflect.Proxy
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.TimeUnit
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/**
 * The colouring screen's rules on the shipped "stripes" picture (16x16: rows 0-3 and 12-15 are
 * colour 0, rows 4-7 colour 1, rows 8-11 colour 2), with the tools' credits from the default config.
 */
@RunWith(RobolectricTestRunner::class)
class PixelColoringPresenterTest {
    private val app = RuntimeEnvironment.getApplication()
    /**
     * AppPreferences, PreferencesStore and AdCounters all share one SharedPreferences file named
     * t.
     */
    private val prefs = AppPreferences(app.getSharedPreferences("t", 0), PreferencesStore(app.getSharedPreferences("t", 0)))
    private val gandalf = GandalfManager(app, "unicorn", "default-config.json", "user-1")
    private val config = ConfigHolder(gandalf)
    private val tools = ToolManager(prefs, config, AnalyticsTracker(app, gandalf, AdCounters(app.getSharedPreferences("t", 0)), config), VibrationManager(app))
    /**
     * With virtual time, delayed computation work runs only on advanceTimeBy or triggerActions.
     */
    private val time = TestScheduler()
    private val clicks = PublishSubject.create<TypedPosition>()
    private val zoom = PublishSubject.create<Float>()
    /**
     * A thread-safe list lets calls recorded on any scheduler thread be read by the test.
     */
    private val calls = CopyOnWriteArrayList<Pair<String, List<Any?>>>()
    private val grid = PixelGrid("arts/stripes.json", null).apply { load(app, true) }
    private val screen = Screen(tools, config)

    private class Screen(tools: ToolManager, config: ConfigHolder) : PixelColoringPresenter(tools, config) {
        var completions = 0
        // The secret layer is a 1x1 bitmap, ready at once, so opening needs no rendering.
        override fun createSecretLayer(): Single<Bitmap> = Single.just(Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888))
        // Completions are counted rather than acted on, for the last-colour test.
        override fun onAllColorsCompleted() { completions++ }
        override fun onPixelsChanged() {}
        // Sets the grid, then binds the pixel streams on it.
        fun open(grid: PixelGrid) { pixelSet = grid; bindPixelStreams() }
    }

    @Before
    fun open() {
        FirebaseApp.initializeApp(app) // as the manifest's provider does at start-up
        // The hooks are set before attachView and subscribe, so the presenter picks up these
        // schedulers when it asks for them.
        RxJavaPlugins.setIoSchedulerHandler { Schedulers.trampoline() }
        RxJavaPlugins.setComputationSchedulerHandler { time }
        RxAndroidPlugins.setMainThreadSchedulerHandler { Schedulers.trampoline() }
        // The proxy answers the stream and measurement getters with the test's subjects and fixed
        // sizes; dpToPx always gives 300.
        val view = Proxy.newProxyInstance(javaClass.classLoader, arrayOf(PixelGameView::class.java)) { _, m, args ->
            calls += m.name to (args?.toList() ?: emptyList())
            when (m.name) {
                "getPixelClickObservable" -> clicks
                "getZoomChangedObservable" -> zoom
                "getBackClickObservable" -> Observable.never<Any>()
                "getScreenSize" -> Point(1000, 2000)
                "getPixelTypeFace" -> Typeface.DEFAULT
                "bitmapToDrawable" -> BitmapDrawable(app.resources, args[0] as Bitmap)
                "dpToPx" -> 300f
                else -> null
            }
        } as PixelGameView
        // Setup order: attach the view, subscribe, open the grid, then give the adapter the
        // stripes picture's three colours, 0, 1 and 2.
        screen.attachView(view)
        screen.subscribe()
        screen.open(grid)
        screen.colorsAdapter.swapData(listOf(0, 1, 2))
    }

    @After
    fun reset() {
        // Resetting the hooks gives later tests the real schedulers.
        RxJavaPlugins.reset()
        RxAndroidPlugins.reset()
    }

    /**
     * Returns the arguments of the most recent call with that name, and throws if there was none.
     */
    private fun last(name: String) = calls.last { it.first == name }.second

    /**
     * 1000 / 16 is integer division, giving 62, so the expected maximum zoom is 300f / 62, about
     * 4.84.
     */
    @Test
    fun zoomFadesTheNumbersInAndTheSecretOutWithinTheGridsLimit() {
        // 300 px of colouring width over a 1000x2000 screen of 16x16 cells: 300 / (1000 / 16).
        assertEquals(listOf<Any?>(300f / 62), last("setMaxZoom"))
        zoom.onNext(7.5f)
        assertEquals(listOf<Any?>(0.5f, 1f), listOf(last("setNumLayerAlpha")[0], last("setSecretLayerAlpha")[0]))
        zoom.onNext(52.5f)
        assertEquals(listOf<Any?>(1f, 0.5f), listOf(last("setNumLayerAlpha")[0], last("setSecretLayerAlpha")[0]))
    }

    @Test
    fun leavingTheScreenDropsAHighlightStillBeingDrawn() {
        // From here on, io work waits for triggerActions instead of running at once.
        RxJavaPlugins.setIoSchedulerHandler { time }
        // The count is taken first, so only calls made after the detach could change it.
        val shown = calls.count { it.first == "setSelectedColorLayer" }
        screen.emitColorCode(1)
        screen.detachView()
        time.triggerActions()
        // The count is unchanged, so the pending highlight was dropped when the view detached.
        assertEquals(shown, calls.count { it.first == "setSelectedColorLayer" })
    }

    /**
     * Every tap carries type 1.
     */
    private fun tap(x: Int, y: Int) = clicks.onNext(TypedPosition(Point(x, y), 1))

    /**
     * Counts drawn pixels over all 16 columns of the given rows; a full 4-row stripe gives 64.
     */
    private fun drawn(rows: IntRange) = rows.sumOf { y -> (0..15).count { x -> grid.getPixel(x, y).isDrawn } }

    @Test
    fun aTapFillsOnlyAPixelOfTheSelectedNumber() {
        // Colour 0 is selected at start: (0,0) lies in a colour-0 row, while (0,5) is colour 1 and
        // stays blank.
        tap(0, 0)
        tap(0, 5)
        assertTrue(grid.getPixel(0, 0).isDrawn)
        assertFalse(grid.getPixel(0, 5).isDrawn)
        // doExplode gets the tapped cell and the palette colour of number 0.
        assertEquals(listOf(0, 0, grid.getPaletteColor(0)), calls.single { it.first == "doExplode" }.second)
    }

    @Test
    fun bucketFillsTheTappedRegionAndBombTheRadiusForACredit() {
        screen.emitColorCode(Tool.BUCKET.value)
        // From (3,2) the bucket should cover all 4 x 16 = 64 pixels of rows 0-3.
        tap(3, 2)
        // The old bucket logic floods the connected region only: the bottom stripe of colour 0 stays.
        assertEquals(64, drawn(0..3))
        assertEquals(0, drawn(12..15))

        screen.emitColorCode(Tool.BOMB.value)
        // The square covers columns 6-10 and rows 4-8: rows 4-7 give 4 x 5 = 20 and row 8 gives 5,
        // so the bomb crosses colours.
        tap(8, 6)
        // Radius 2 around (8,6): a 5x5 square, across the colour 1 stripe into the colour 2 one.
        assertEquals(20, drawn(4..7))
        assertEquals(5, drawn(8..11))
        assertTrue(calls.any { it.first == "doBombExplode" })
        // Each use spends one of the three credits the config starts with.
        assertEquals(listOf(2, 2), listOf(prefs.bucketCount.get(), prefs.bombsCredit.get()))

        // With no bomb credit left, the tap at (8,13) draws nothing.
        prefs.bombsCredit.set(0)
        tap(8, 13)
        assertFalse(grid.getPixel(8, 13).isDrawn)
    }

    @Test
    fun aCompletedColourMovesToTheNextAndTheLastCompletesThePicture() {
        screen.emitColorCode(1)
        // Taps all 64 colour-1 pixels one by one.
        for (y in 4..7) for (x in 0..15) tap(x, y)
        assertTrue(grid.getColorBucket(1).isComplete)
        // The switch to the next colour waits on virtual time; one second is enough.
        time.advanceTimeBy(1, TimeUnit.SECONDS)
        assertEquals(listOf<Any?>(2), last("setColorCode"))
        // Finishing one colour does not complete the picture.
        assertEquals(0, screen.completions)

        screen.shufflePixels()
        assertEquals(1, screen.completions)
    }

    @Test
    fun toolCreditsStartFromTheConfigAndRunOutUnlessPurchased() {
        val emptied = tools.toolEmptied.test()
        // Three bomb credits allow three uses; the fourth consume fails, and toolEmptied fires
        // once.
        repeat(3) { assertTrue(tools.consume(Tool.BOMB)) }
        assertFalse(tools.consume(Tool.BOMB))
        emptied.assertValues(Tool.BOMB)

        // Once purchased, consume still succeeds while the stored credit stays at 0.
        prefs.isPurchased().set(true)
        assertTrue(tools.consume(Tool.BOMB))
        assertEquals(0, prefs.bombsCredit.get())

        val added = tools.toolAdded.test()
        // Starting from 3 bucket credits, adding 2 and then 1 gives 6. Only the second call, which
        // leaves shouldShowAnimation at its default, emits toolAdded.
        tools.addCredits(Tool.BUCKET, 2, shouldShowAnimation = false)
        tools.addCredits(Tool.BUCKET, 1)
        assertEquals(6, prefs.bucketCount.get())
        added.assertValues(Tool.BUCKET)
    }
}
