package com.obnenor.unicorn

import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.widget.VideoView
import com.obnenor.unicorn.activity.MainActivity
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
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

    fun MainActivity.at() = getNav().currentDestination?.id

    /** Starts the launcher activity and waits until the splash screens are gone. */
    fun launch(): MainActivity {
        val app = RuntimeEnvironment.getApplication()
        val intent = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        val activity = Robolectric.buildActivity(MainActivity::class.java, intent).setup().get()
        idle()
        // No media plays under Robolectric: the splash video ends at once.
        shadowOf(activity.findViewById<VideoView>(R.id.videoView)).onCompletionListener.onCompletion(null)
        waitUntil { activity.at() !in setOf(R.id.videoSplashFragment, R.id.splash) }
        return activity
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
}
