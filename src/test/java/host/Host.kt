package host

import android.app.Activity
import android.app.Service
import android.content.ComponentName
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.net.ConnectivityManager
import android.net.NetworkInfo
import android.os.Looper
import android.os.SystemClock
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.ViewGroup
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.media3.session.MediaSessionService
import java.io.File
import java.time.Duration
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowNetworkInfo
import statusapi.StatusApiServer
import unnamed.ComposeHostView

/** What the Android system and a user do around the programs: serve, bind, wait, look, tap, press. */
object Host {
    fun serve(folder: File) = StatusApiServer.serve(folder)

    /** A status folder of its own for one test, with the given files. */
    fun statusFolder(status: String?, history: String?): File {
        val folder = File.createTempFile("status", "").apply { delete(); mkdirs() }
        status?.let { File(folder, "status.json").writeText(it) }
        history?.let { File(folder, "history.json").writeText(it) }
        serve(folder)
        return folder
    }

    /** Creates the service and lets every bindService of the app reach its binder, as the system would. */
    fun <T : Service> bind(serviceClass: Class<T>): T {
        val service = Robolectric.setupService(serviceClass)
        val binder = service.onBind(Intent(MediaSessionService.SERVICE_INTERFACE))
        shadowOf(RuntimeEnvironment.getApplication())
            .setComponentNameAndServiceForBindService(ComponentName(service, serviceClass), binder)
        return service
    }

    /** The device's network connection, connected at each test's start. */
    fun network(connected: Boolean) {
        val manager = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager::class.java)!!
        val info = ShadowNetworkInfo.newInstance(
            if (connected) NetworkInfo.DetailedState.CONNECTED else NetworkInfo.DetailedState.DISCONNECTED,
            ConnectivityManager.TYPE_WIFI, 0, true, connected,
        )
        shadowOf(manager).setActiveNetworkInfo(info)
    }

    /** Runs the main looper in 16 ms steps, letting background work in between, until the check holds. */
    fun until(seconds: Long = 10, check: () -> Boolean) {
        val end = System.currentTimeMillis() + seconds * 1000
        while (!check()) {
            check(System.currentTimeMillis() < end) { "timed out" }
            frames(1)
            Thread.sleep(5)
        }
    }

    /** Lets the given number of frames go by on the main looper. */
    fun frames(count: Int = 6) = repeat(count) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16)) }

    fun view(activity: Activity): ComposeHostView =
        activity.findViewById<ViewGroup>(android.R.id.content)!!.getChildAt(0) as ComposeHostView

    private fun nodes(view: ComposeHostView): List<SemanticsNode> =
        view.semanticsOwners.flatMap { owner ->
            generateSequence(listOf(owner.unmergedRootSemanticsNode)) { level -> level.flatMap { it.children }.ifEmpty { null } }.flatten()
        }

    fun texts(view: ComposeHostView): List<String> =
        nodes(view).flatMap { node -> node.config.getOrNull(SemanticsProperties.Text).orEmpty().map { it.text } }

    /** A finger tap on the middle of the text. */
    fun tap(view: ComposeHostView, text: String) {
        val node = nodes(view).first { node -> node.config.getOrNull(SemanticsProperties.Text).orEmpty().any { it.text == text } }
        val center = node.boundsInRoot.center
        val time = SystemClock.uptimeMillis()
        for (action in listOf(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP)) {
            view.dispatchTouchEvent(MotionEvent.obtain(time, time, action, center.x, center.y, 0))
        }
        frames()
    }

    /** A finger swipe up the middle of the screen by the given pixels, scrolling the content down. */
    fun swipeUp(view: ComposeHostView, pixels: Float) {
        val x = view.width / 2f
        val y = view.height * 0.8f
        val time = SystemClock.uptimeMillis()
        view.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, x, y, 0))
        for (step in 1..10) {
            frames()
            view.dispatchTouchEvent(MotionEvent.obtain(time, SystemClock.uptimeMillis(), MotionEvent.ACTION_MOVE, x, y - pixels * step / 10, 0))
        }
        view.dispatchTouchEvent(MotionEvent.obtain(time, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y - pixels, 0))
        frames()
    }

    /** A key press of a remote or a watch's button, through the activity as the system delivers it. */
    fun press(activity: Activity, keyCode: Int) {
        activity.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, keyCode))
        activity.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_UP, keyCode))
        frames()
    }

    fun png(view: ComposeHostView, file: File) {
        val bitmap = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
        view.draw(Canvas(bitmap))
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
    }
}
