package com.obnenor.unicorn

import android.app.Activity
import android.app.AlarmManager
import android.app.Notification
import android.app.NotificationManager
import android.app.Service
import android.app.job.IJobCallback
import android.app.job.IJobService
import android.app.job.JobParameters
import android.app.job.JobScheduler
import android.app.job.JobWorkItem
import android.content.ComponentName
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Matrix
import android.net.ConnectivityManager
import android.net.NetworkInfo
import android.net.Uri
import android.os.Binder
import android.os.Bundle
import android.os.IInterface
import android.os.Looper
import android.os.SystemClock
import android.service.notification.StatusBarNotification
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.view.ViewGroup
import android.view.WindowManagerGlobal
import android.widget.FrameLayout
import android.widget.TextView
import android.widget.VideoView
import androidx.fragment.app.Fragment
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.recyclerview.widget.RecyclerView
import app.model.DrawingState
import app.model.RealmManager
import com.obnenor.unicorn.activity.MainActivity
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowActivity
import org.robolectric.shadows.ShadowAlarmManager
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowNetworkInfo
import org.robolectric.shadows.ShadowSystemClock
import java.io.File
import java.lang.reflect.Proxy
import java.time.Duration
import java.util.concurrent.TimeUnit

/**
 * Runs the program from its launcher as a user would, for the job tests (the test class runs with
 * @LooperMode(PAUSED)): App from the manifest, MainActivity from the launcher intent.
 */
object AppDriver {

    fun idle(ms: Long = 100) = ShadowLooper.idleMainLooper(ms, TimeUnit.MILLISECONDS)

    /** Lets the main looper and the background timers run until [done] or [seconds] have passed. */
    fun waitUntil(seconds: Int = 10, done: () -> Boolean): Boolean {
        val deadline = System.currentTimeMillis() + seconds * 1000L
        while (!done() && System.currentTimeMillis() < deadline) {
            Thread.sleep(50)
            idle()
        }
        return done()
    }

    /** A finger's tap on [view] at (x, y) of its own coordinates, its centre unless given; held when [long]. */
    fun tap(view: View, x: Float = view.width / 2f, y: Float = view.height / 2f, long: Boolean = false) {
        val down = SystemClock.uptimeMillis()
        view.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0))
        if (long) idle(ViewConfiguration.getLongPressTimeout() + 100L)
        view.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y, 0))
        idle()
    }

    /** A finger on [view] at (x, y) of its own pixels, as the screen delivers it: through the window that shows it. */
    fun touch(view: View, x: Float, y: Float, long: Boolean = false) {
        val at = onWindow(view, x, y)
        tap(view.rootView, at[0], at[1], long)
    }

    /** A finger down on [view] at (x1, y1) of its own pixels, moving in a few steps to (x2, y2), then up: through its window. */
    fun swipe(view: View, x1: Float, y1: Float, x2: Float, y2: Float) {
        val (from, to) = onWindow(view, x1, y1) to onWindow(view, x2, y2)
        val window = view.rootView
        val down = SystemClock.uptimeMillis()
        window.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, from[0], from[1], 0))
        for (step in 1..10) {
            idle(16)
            val x = from[0] + (to[0] - from[0]) * step / 10
            val y = from[1] + (to[1] - from[1]) * step / 10
            window.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_MOVE, x, y, 0))
        }
        window.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, to[0], to[1], 0))
        idle()
    }

    private fun onWindow(view: View, x: Float, y: Float) = floatArrayOf(x, y).also { Matrix().apply { view.transformMatrixToGlobal(this) }.mapPoints(it) }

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
        opened.clear()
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
        val held = { RealmManager.realm.use { it.where(DrawingState::class.java).findAll().any { p -> p.readJsonFileName().startsWith("arts/") } } }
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
        tap(list, item.left + item.width / 2f, item.top + item.height / 2f, long)
        idle(300)
    }

    // The device's part -------------------------------------------------------------------------

    private val app get() = RuntimeEnvironment.getApplication()

    /** Every window on the screen, bottom first: the front activity's, then its dialogs and pop-ups. */
    fun windows(): List<View> = WindowManagerGlobal.getInstance().windowViews.filter { it.isShown }
        .let { shown -> shown.drop(shown.indexOf(screen().get().window.decorView).coerceAtLeast(0)) }

    /** The app's own activities that it opened over the launcher's (not for a result), the front one last. */
    private val opened = mutableListOf<ActivityController<out Activity>>()

    /** The activity in front: the last one the app opened, or the launcher's. */
    fun screen(): ActivityController<out Activity> = opened.lastOrNull() ?: controller

    /** Starts asked for a result, which the step that answers them ([pick]) takes. */
    private val waiting = mutableListOf<ShadowActivity.IntentForResult>()

    /**
     * What the app asked the device to start since the last call: an activity of its own (not for a
     * result) opens in front, as on the device; the others (another app's, or asked for a result) are returned.
     */
    fun started(): List<Intent> {
        val (own, other) = generateSequence { shadowOf(app).nextStartedActivityForResult }.toList()
            .partition { it.requestCode < 0 && it.intent.component?.packageName == app.packageName }
        shadowOf(app).clearNextStartedActivities() // the same starts, without their request codes
        waiting += other.filter { it.requestCode >= 0 }
        own.forEach { open(it.intent) }
        // The system's permission prompt is the device's own: prompt() shows it.
        return other.map { it.intent }.filter { it.action != PackageManager.ACTION_REQUEST_PERMISSIONS }
    }

    /** The activity [intent] names opens in front; the one under it pauses, then stops. */
    private fun open(intent: Intent) {
        val under = screen()
        under.pause()
        @Suppress("UNCHECKED_CAST")
        opened += Robolectric.buildActivity(Class.forName(intent.component!!.className) as Class<Activity>, intent).setup()
        under.stop()
        idle()
    }

    /** The front activity, once it has finished (back, its close button), goes; the one under it comes back. */
    fun closeFinished() {
        while (opened.lastOrNull()?.get()?.isFinishing == true) {
            val done = opened.removeAt(opened.lastIndex).pause()
            screen().restart().resume()
            done.stop().destroy()
            idle()
        }
    }

    /** The back key, to the window on top (a dialog's, or the activity's). */
    fun back() {
        if (prompt() != null) return answer(false) // the system's permission prompt takes it: denied
        for (action in intArrayOf(KeyEvent.ACTION_DOWN, KeyEvent.ACTION_UP)) windows().last().dispatchKeyEvent(KeyEvent(action, KeyEvent.KEYCODE_BACK))
        idle()
    }

    /** The device is online, as the sticky broadcast of its connectivity service says. */
    fun online() {
        val network = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED)
        shadowOf(app.getSystemService(ConnectivityManager::class.java)).setActiveNetworkInfo(network)
        app.sendStickyBroadcast(Intent(ConnectivityManager.CONNECTIVITY_ACTION))
    }

    private var answered: ShadowActivity.PermissionsRequest? = null

    /** The system's permission prompt, while the app's last request for a permission waits for an answer. */
    fun prompt() = shadowOf(controller.get()).lastRequestedPermission?.takeIf { it !== answered }

    /** The answer to the permission prompt, delivered as the system's dialog delivers it. */
    fun answer(allow: Boolean) {
        val asked = prompt() ?: return println("! no permission prompt")
        answered = asked
        if (allow) shadowOf(app).grantPermissions(*asked.requestedPermissions)
        val result = if (allow) PackageManager.PERMISSION_GRANTED else PackageManager.PERMISSION_DENIED
        controller.get().onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, IntArray(asked.requestedPermissions.size) { result })
        idle()
    }

    /**
     * The user picks [file] in the picker that the app opened last for a result; an activity of the app's
     * own that it then opens for a result (the crop screen's stand-in) runs, and its result goes back.
     */
    fun pick(file: File) {
        val activity = shadowOf(controller.get())
        val picker = (waiting + generateSequence { activity.nextStartedActivityForResult })
            .lastOrNull { it.intent.action in setOf(Intent.ACTION_CHOOSER, Intent.ACTION_GET_CONTENT, Intent.ACTION_PICK) }
            ?: return println("! no picker open")
        waiting.clear()
        activity.receiveResult(picker.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(file.absoluteFile)))
        idle()
        val asked = activity.nextStartedActivityForResult ?: return
        @Suppress("UNCHECKED_CAST")
        val screen = shadowOf(Robolectric.buildActivity(Class.forName(asked.intent.component!!.className) as Class<Activity>, asked.intent).create().get())
        activity.receiveResult(asked.intent, screen.resultCode, screen.resultIntent)
        idle()
    }

    /** The Home button: the app goes to the background. */
    fun leave() {
        screen().userLeaving().pause().stop().saveInstanceState(Bundle())
        idle()
    }

    /** The app comes to the front again, from the launcher or with [intent] (a notification's, a link's). */
    fun comeBack(intent: Intent? = null) {
        val screen = screen()
        when ((screen.get() as LifecycleOwner).lifecycle.currentState) {
            Lifecycle.State.RESUMED -> screen.pause()
            Lifecycle.State.CREATED -> screen.restart()
            else -> Unit
        }
        intent?.let { controller.newIntent(it) }
        screen.resume()
        idle()
    }

    /** Runs the jobs the device's scheduler holds, then the services started meanwhile, as the device does. */
    fun runJobs() {
        val scheduler = app.getSystemService(JobScheduler::class.java)
        for (job in scheduler.allPendingJobs) {
            scheduler.cancel(job.id)
            // The scheduler binds the job's service and hands it its work (JobIntentService's); the
            // shadow scheduler keeps no work item, so the work is an intent for the service.
            val intent = Intent().setComponent(job.service)
            val work = ArrayDeque(listOf(JobWorkItem(intent)))
            var done = false
            val system = Proxy.newProxyInstance(javaClass.classLoader, arrayOf(IJobCallback::class.java)) { _, method, _ ->
                when (method.name) { "dequeueWork" -> work.removeFirstOrNull().also { done = it == null }; "completeWork" -> true; else -> null }
            }
            val callback = object : Binder() { override fun queryLocalInterface(descriptor: String) = system as IInterface }
            val service = Robolectric.buildService(serviceClass(job.service), intent).create()
            val engine = IJobService.Stub.asInterface(service.get().onBind(intent))
            engine.startJob(JobParameters(callback, null, job.id, job.extras, job.transientExtras, null, 0, false, false, false, null, null, null))
            waitUntil { done }
            service.destroy()
        }
        runServices()
    }

    /** Runs the services that were started (IntentServices, e.g. by an alarm), each until it stops itself. */
    fun runServices() {
        while (true) {
            val intent = shadowOf(app).nextStartedService ?: return
            val service = Robolectric.buildService(serviceClass(intent.component!!), intent).create().startCommand(0, 1)
            waitUntil { shadowOf(service.get()).isStoppedBySelf }
            service.destroy()
        }
    }

    @Suppress("UNCHECKED_CAST")
    private fun serviceClass(name: ComponentName) = Class.forName(name.className) as Class<Service>

    /**
     * The day runs on past every alarm set (the app's are RTC_WAKEUP): each fires in its turn, and the
     * services it starts run. The device's clock moves on to each; the app reads the machine's wall
     * clock, which no run can move.
     */
    fun fireAlarms() {
        val alarms = shadowOf(app.getSystemService(AlarmManager::class.java))
        val start = System.currentTimeMillis()
        var passed = 0L
        val end = alarms.scheduledAlarms.maxOfOrNull { it.triggerAtTime } ?: return
        // An alarm: its time and what it starts (the app sets its alarms anew with new PendingIntents).
        val key = { alarm: ShadowAlarmManager.ScheduledAlarm -> "${alarm.triggerAtTime} ${alarm.operation?.let { shadowOf(it).requestCode.toString() + shadowOf(it).savedIntent.toUri(0) }}" }
        val fired = mutableSetOf<String>()
        while (true) {
            // The next alarm set, up to the last one's time: one the app set anew for the same time
            // still fires, once; one it cancelled meanwhile does not.
            val alarm = alarms.scheduledAlarms.filter { it.triggerAtTime <= end && key(it) !in fired }.minByOrNull { it.triggerAtTime } ?: break
            fired += key(alarm)
            val wait = alarm.triggerAtTime - start - passed
            if (wait > 0) ShadowSystemClock.advanceBy(Duration.ofMillis(wait)).also { passed += wait }
            alarms.fireAlarm(alarm)
            runServices()
            idle()
        }
    }

    /** The notifications posted, oldest first. */
    fun notifications(): List<StatusBarNotification> =
        shadowOf(app.getSystemService(NotificationManager::class.java)).activeNotifications.sortedBy { it.postTime }

    /** A tap on the newest posted notification (that shows [text], if given): it opens what its content intent names. */
    fun tapNotification(text: String = "") {
        val posted = notifications().lastOrNull { texts(it.notification).any { t -> t.contains(text, ignoreCase = true) } }
            ?: return println("! no notification $text")
        if (posted.notification.flags and Notification.FLAG_AUTO_CANCEL != 0) app.getSystemService(NotificationManager::class.java).cancel(posted.tag, posted.id)
        comeBack(shadowOf(posted.notification.contentIntent).savedIntent)
    }

    /** What a notification shows: its title and text, or the texts of its own layout. */
    fun texts(notification: Notification): List<String> {
        val own = notification.contentView?.apply(app, FrameLayout(app))?.let { all(it) }.orEmpty().filterIsInstance<TextView>().map { it.text }
        return (listOf(notification.extras.getCharSequence(Notification.EXTRA_TITLE), notification.extras.getCharSequence(Notification.EXTRA_TEXT)) + own)
            .filterNot { it.isNullOrBlank() }.map { it.toString() }
    }

    /** [view] and every view within it. */
    fun all(view: View): List<View> =
        listOf(view) + if (view is ViewGroup) (0 until view.childCount).flatMap { all(view.getChildAt(it)) } else emptyList()
}
