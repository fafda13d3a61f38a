package com.obnenor.unicorn.run

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Rect
import android.net.Uri
import android.view.Gravity
import android.view.View
import android.view.WindowManager
import android.webkit.WebView
import android.widget.EditText
import android.widget.TextView
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import com.obnenor.unicorn.AppDriver
import com.obnenor.unicorn.AppDriver.all
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode
import org.robolectric.annotation.LooperMode
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper
import java.io.File

/**
 * The start command (README): runs the program as a user would under Robolectric, on a device that
 * is online. The real App from the manifest starts, the launcher activity comes from the launcher
 * intent, and the steps of -Dsteps (separated by ';') run in turn (the README lists them). After
 * each step the screen with its dialogs is saved as a PNG under target/screens/, and the visible
 * texts of each window, the posted notifications, what another app is asked to open and an open
 * permission prompt are printed. An activity of the app's own that it starts opens in front.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@LooperMode(LooperMode.Mode.PAUSED)
class StartProgram {

    private val screens = File("target/screens").apply { deleteRecursively(); mkdirs() }
    private var shot = 0

    @Test
    fun run() {
        AppDriver.online()
        AppDriver.launch()
        report("start")
        for (step in System.getProperty("steps", "").split(';').map { it.trim() }.filter { it.isNotEmpty() }) {
            val (verb, arg) = step.split(':', limit = 2).let { it[0] to it.getOrElse(1) { "" } }
            // A point of the view, in its own pixels, follows the view after '@': `touch:id/name@12,40`;
            // a swipe's two points: `swipe:id/name@x1,y1,x2,y2`.
            val (target, x, y, x2, y2) = Regex("(.*?)(?:@([\\d.]+),([\\d.]+)(?:,([\\d.]+),([\\d.]+))?)?").matchEntire(arg)!!.destructured
            when (verb) {
                "tap", "touch", "long" -> find(target)?.let { view ->
                    AppDriver.touch(view, x.toFloatOrNull() ?: (view.width / 2f), y.toFloatOrNull() ?: (view.height / 2f), verb == "long")
                }
                "swipe" -> find(target)?.let { view ->
                    if (y2.isEmpty()) println("! a swipe takes two points: $verb:$target@x1,y1,x2,y2")
                    else AppDriver.swipe(view, x.toFloat(), y.toFloat(), x2.toFloat(), y2.toFloat())
                }
                "type" -> AppDriver.windows().flatMap { all(it) }.filterIsInstance<EditText>().filter { shown(it) }
                    .let { fields -> fields.lastOrNull { it.isFocused } ?: fields.lastOrNull() }?.setText(arg) ?: println("! no text field")
                "back" -> AppDriver.back()
                "wait" -> settle(arg.toLong())
                "intent" -> AppDriver.comeBack(Intent(Intent.ACTION_VIEW, Uri.parse(arg)))
                "allow", "deny" -> AppDriver.answer(verb == "allow")
                "pick" -> AppDriver.pick(File(arg))
                "leave" -> AppDriver.leave()
                "return" -> AppDriver.comeBack()
                "jobs" -> AppDriver.runJobs()
                "alarms" -> AppDriver.fireAlarms()
                "notification" -> AppDriver.tapNotification(arg)
                else -> println("! unknown step $step")
            }
            settle(300)
            report(step)
        }
    }

    private fun settle(ms: Long) {
        var left = ms
        while (left > 0) {
            // Background timers (RxJava's computation scheduler, e.g. the splash's) run in real time.
            Thread.sleep(100)
            ShadowLooper.idleMainLooper(100, java.util.concurrent.TimeUnit.MILLISECONDS)
            left -= 100
        }
    }

    /** On the screen: shown, and not wholly outside its parents (a pager's other pages). */
    private fun shown(view: View): Boolean = view.isShown && view.getGlobalVisibleRect(Rect())

    /** The view named by `id/<name>` or `text/<text>` in the topmost window, which takes the touches, as on the device. */
    private fun find(target: String): View? {
        val activity = AppDriver.screen().get()
        val id = activity.resources.getIdentifier(target.removePrefix("id/"), "id", activity.packageName)
        val text = target.removePrefix("text/")
        return all(AppDriver.windows().last()).filter { shown(it) }.lastOrNull {
            if (target.startsWith("id/")) id != 0 && it.id == id
            else target.startsWith("text/") && it is TextView && it.text.toString().equals(text, ignoreCase = true)
        } ?: null.also { println("! no view for $target in the top window") }
    }

    private fun report(step: String) {
        // What the app started: its own activity opens in front, a finished one closes, as on the device.
        val elsewhere = AppDriver.started()
        AppDriver.closeFinished()
        val activity = AppDriver.screen().get()
        val front = (activity as LifecycleOwner).lifecycle.currentState.isAtLeast(Lifecycle.State.STARTED)
        val windows = if (front) AppDriver.windows() else emptyList()
        val decor = activity.window.decorView
        val bitmap = Bitmap.createBitmap(decor.width.coerceAtLeast(1), decor.height.coerceAtLeast(1), Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        for (window in windows) {
            val params = window.layoutParams as WindowManager.LayoutParams
            if (params.flags and WindowManager.LayoutParams.FLAG_DIM_BEHIND != 0) canvas.drawColor(Color.argb((params.dimAmount * 255).toInt(), 0, 0, 0))
            // Where the window manager puts a window smaller than the screen.
            val at = Rect().also { Gravity.apply(params.gravity, window.width, window.height, Rect(0, 0, bitmap.width, bitmap.height), params.x, params.y, it) }
            canvas.save()
            canvas.translate(at.left.toFloat(), at.top.toFloat())
            window.draw(canvas)
            canvas.restore()
        }
        val name = "%02d-%s.png".format(shot++, step.replace(Regex("[^A-Za-z0-9]+"), "_").take(40))
        File(screens, name).outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("== $step -> ${activity.javaClass.simpleName}, target/screens/$name")
        if (!front) println("   (the app is in the background)")
        windows.forEachIndexed { i, window ->
            if (i > 0) println("   -- window ${ShadowDialog.getShownDialogs().firstOrNull { it.window?.decorView == window }?.javaClass?.simpleName ?: window.javaClass.simpleName}")
            all(window).filter { shown(it) }.filterIsInstance<TextView>().map { it.text.toString() }.filter { it.isNotBlank() }.forEach { println("   $it") }
            // Robolectric lays a WebView out at no size: shown is enough.
            all(window).filterIsInstance<WebView>().filter { it.isShown }.forEach { println("   web page: ${it.url}") }
        }
        AppDriver.notifications().forEach { println("   notification ${it.id}: ${AppDriver.texts(it.notification).joinToString(" / ")}") }
        // What the device hands to another app: a web or store link, the share sheet.
        elsewhere.filter { it.component?.packageName != activity.packageName }
            .forEach { println("   another app opens: ${it.action} ${it.dataString ?: (it.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)?.type ?: "")}") }
        AppDriver.prompt()?.let { println("   permission prompt: ${it.requestedPermissions.joinToString()} (allow or deny)") }
    }
}
