package com.obnenor.unicorn.run

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.net.Uri
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import android.widget.VideoView
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.GraphicsMode
import org.robolectric.annotation.LooperMode
import org.robolectric.shadows.ShadowLooper
import java.io.File

/**
 * The start command (README): runs the program as a user would under Robolectric. The real App
 * from the manifest starts, the launcher activity comes from the launcher intent, and the steps of
 * -Dsteps (separated by ';') run in turn: `tap:id/<name>`, `tap:text/<text>`, `type:<text>`, `back`,
 * `wait:<ms>`, `intent:<uri>` (a VIEW intent, as a deep link). After each step the screen is saved
 * as a PNG under target/screens/ and its visible texts are printed.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@LooperMode(LooperMode.Mode.PAUSED)
class StartProgram {

    private val screens = File("target/screens").apply { deleteRecursively(); mkdirs() }
    private var shot = 0

    @Test
    fun run() {
        val context = RuntimeEnvironment.getApplication()
        val launch = context.packageManager.getLaunchIntentForPackage(context.packageName)
            ?: error("the manifest names no launcher activity")
        @Suppress("UNCHECKED_CAST")
        val type = Class.forName(launch.component!!.className) as Class<Activity>
        val controller: ActivityController<Activity> = Robolectric.buildActivity(type, launch).setup()
        settle(500)
        // No media plays under Robolectric: a video on screen (the splash clip) ends at once.
        all(root(controller.get())).filterIsInstance<VideoView>().forEach { shadowOf(it).onCompletionListener?.onCompletion(null) }
        settle(500)
        report(controller.get(), "start")
        for (step in System.getProperty("steps", "").split(';').map { it.trim() }.filter { it.isNotEmpty() }) {
            val activity = controller.get()
            val (verb, arg) = step.split(':', limit = 2).let { it[0] to it.getOrElse(1) { "" } }
            when (verb) {
                "tap" -> find(activity, arg)?.performClick() ?: println("! no view for $arg")
                "type" -> (activity.currentFocus as? EditText ?: all(root(activity)).filterIsInstance<EditText>().firstOrNull())
                    ?.setText(arg) ?: println("! no text field")
                "back" -> activity.onBackPressed()
                "wait" -> settle(arg.toLong())
                "intent" -> controller.newIntent(Intent(Intent.ACTION_VIEW, Uri.parse(arg)))
                else -> println("! unknown step $step")
            }
            settle(300)
            report(controller.get(), step)
        }
    }

    private fun settle(ms: Long) {
        var left = ms
        while (left > 0) {
            // Background timers (RxJava's computation scheduler, e.g. the splash's) run in real time.
            Thread.sleep(100)
            ShadowLooper.idleMainLooper(100, java.util.concurrent.TimeUnit.MILLISECONDS)
            shadowOf(android.os.Looper.getMainLooper()).idle()
            left -= 100
        }
    }

    private fun root(activity: Activity): View = activity.window.decorView

    private fun all(view: View): List<View> =
        listOf(view) + if (view is ViewGroup) (0 until view.childCount).flatMap { all(view.getChildAt(it)) } else emptyList()

    private fun shown(view: View): Boolean = view.isShown && view.width > 0 && view.height > 0

    private fun find(activity: Activity, target: String): View? {
        val views = all(root(activity)).filter { shown(it) }
        return when {
            target.startsWith("id/") -> {
                val id = activity.resources.getIdentifier(target.removePrefix("id/"), "id", activity.packageName)
                views.lastOrNull { it.id == id && id != 0 }
            }
            target.startsWith("text/") -> views.filterIsInstance<TextView>()
                .lastOrNull { it.text.toString().equals(target.removePrefix("text/"), ignoreCase = true) }
            else -> null
        }?.let { clickable(it) }
    }

    private fun clickable(view: View): View {
        var v: View? = view
        while (v != null && !v.isClickable) v = v.parent as? View
        return v ?: view
    }

    private fun report(activity: Activity, step: String) {
        val decor = root(activity)
        val bitmap = Bitmap.createBitmap(decor.width.coerceAtLeast(1), decor.height.coerceAtLeast(1), Bitmap.Config.ARGB_8888)
        decor.draw(Canvas(bitmap))
        val name = "%02d-%s.png".format(shot++, step.replace(Regex("[^A-Za-z0-9]+"), "_").take(40))
        File(screens, name).outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        val texts = all(decor).filter { shown(it) }.filterIsInstance<TextView>().map { it.text.toString() }.filter { it.isNotBlank() }
        println("== $step -> ${activity.javaClass.simpleName}, target/screens/$name")
        texts.forEach { println("   $it") }
    }
}
