package com.obnenor.unicorn

import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.widget.VideoView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import app.model.DrawingState
import app.model.RealmManager
import com.obnenor.unicorn.activity.MainActivity
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowLooper
import java.util.concurrent.TimeUnit

/**
 * Runs the program from its launcher as a user would, for the job tests (the test class runs with
 * @LooperMode(PAUSED)): App from the manifest, MainActivity from the launcher intent.
 */
object AppDriver {

    fun idle(ms: Long = 100) = ShadowLooper.idleMainLooper(ms, TimeUnit.MILLISECONDS)

    /** Lets the main looper and the background timers run until [done] or 10 s have passed. */
    fun waitUntil(done: () -> Boolean): Boolean {
        val deadline = System.currentTimeMillis() + 10_000
        while (!done() && System.currentTimeMillis() < deadline) {
            Thread.sleep(50)
            idle()
        }
        return done()
    }

    /** A finger's tap on [view] at (x, y) of its own coordinates, its centre unless given. */
    fun tap(view: View, x: Float = view.width / 2f, y: Float = view.height / 2f) {
        val time = SystemClock.uptimeMillis()
        for (action in intArrayOf(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP)) {
            MotionEvent.obtain(time, time, action, x, y, 0).apply { view.dispatchTouchEvent(this) }.recycle()
        }
        idle()
    }

    /**
     * Runs the main looper's tasks one at a time until [done] (at most 50): to see where a step
     * leads before the screen it opens is laid out.
     */
    fun stepUntil(done: () -> Boolean): Boolean {
        repeat(50) { if (done()) return true else shadowOf(Looper.getMainLooper()).runOneTask() }
        return done()
    }

    fun MainActivity.at() = getNav().currentDestination?.id

    /** Every fragment the activity holds, nested ones too. */
    fun MainActivity.fragments(): List<Fragment> = supportFragmentManager.fragments.flatMap { it.nested() }

    private fun Fragment.nested(): List<Fragment> = listOf(this) + childFragmentManager.fragments.flatMap { it.nested() }

    /** The last launched activity's lifecycle, e.g. `controller.pause()` when the user leaves the app. */
    lateinit var controller: ActivityController<MainActivity>

    /** Starts the launcher activity and waits until the splash screens are gone. */
    fun launch(): MainActivity {
        val app = RuntimeEnvironment.getApplication()
        val intent = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        controller = Robolectric.buildActivity(MainActivity::class.java, intent).setup()
        val activity = controller.get()
        idle()
        // No media plays under Robolectric: the splash video ends at once.
        shadowOf(activity.findViewById<VideoView>(R.id.videoView)).onCompletionListener.onCompletion(null)
        waitUntil { activity.at() !in setOf(R.id.videoSplashFragment, R.id.splash) }
        return activity
    }

    /**
     * Waits until the library's pictures (assets/arts) are in Realm. The app syncs them when a
     * session resumes, but its session tracker (AppTrackers) lives as long as the JVM and hears only
     * the first test's App, so a later test's App gets the same sync here.
     */
    fun library() {
        val held = { RealmManager.realm.use { it.where(DrawingState::class.java).findAll().any { p -> p.readFolder().startsWith("arts/") } } }
        if (held()) return
        (RuntimeEnvironment.getApplication() as App).synchronizationManager.sync()
        // The sync needs no looper; an earlier test's screens still listen to Realm, so the looper
        // waits until the sync is done.
        val deadline = System.currentTimeMillis() + 10_000
        while (!held() && System.currentTimeMillis() < deadline) Thread.sleep(50)
        check(held()) { "no library" }
    }

    /** Starts the program and goes on to the home screen: consent accepted, the slides skipped. */
    fun home(): MainActivity {
        val activity = launch()
        if (activity.at() == R.id.navMain) {
            activity.findViewById<View>(R.id.btnAccept).performClick()
            idle()
        }
        while (activity.at() == R.id.navTeam) {
            activity.findViewById<View>(R.id.tvSkip).performClick()
            idle(700)
        }
        check(activity.at() == R.id.homeFragment) { "not at home" }
        idle(500)
        return activity
    }

    /** Touches the item at [position] of [list] as a finger does: a tap, or a long press. */
    fun tapItem(list: RecyclerView, position: Int, long: Boolean = false) {
        val item = list.findViewHolderForAdapterPosition(position)!!.itemView
        val x = item.left + item.width / 2f
        val y = item.top + item.height / 2f
        val down = SystemClock.uptimeMillis()
        list.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0))
        if (long) idle(ViewConfiguration.getLongPressTimeout() + 100L)
        list.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y, 0))
        idle(400)
    }
}
