// Stand-in for Android Compose's ComposeView (androidx.compose.ui:ui on Android, not served here): an
// Android View hosting a scene of the served Compose (desktop/JVM build). The scene takes the view's
// size, recomposes and renders a frame on the main looper whenever it has changes, receives taps and
// keys (D-pad, OK) and is drawn into the view's canvas. Back is left to the activity.
package unnamed

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.SystemClock
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionContext
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.SideEffect
import androidx.compose.runtime.snapshots.Snapshot
import androidx.compose.ui.ExperimentalComposeUiApi
import androidx.compose.ui.ImageComposeScene
import androidx.compose.ui.InternalComposeUiApi
import androidx.compose.ui.focus.FocusDirection as ComposeFocusDirection
import androidx.compose.ui.focus.FocusManager
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.input.key.Key
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.pointer.PointerEventType
import androidx.compose.ui.input.pointer.PointerType
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.unit.Density
import java.nio.ByteBuffer
import java.nio.ByteOrder
import kotlinx.coroutines.Dispatchers
import org.jetbrains.skia.ColorAlphaType
import org.jetbrains.skia.ColorType
import org.jetbrains.skia.Image
import org.jetbrains.skia.ImageInfo

class ComposeHostView(context: Context) : View(context) {
    private var content: @Composable () -> Unit = {}
    private var scene: ImageComposeScene? = null
    private var frame: Image? = null
    private var focusManager: FocusManager? = null
    private val tick = object : Runnable {
        override fun run() {
            renderIfChanged()
            postDelayed(this, FRAME_MILLIS)
        }
    }

    init {
        isFocusable = true
        isFocusableInTouchMode = true
    }

    /** The semantics of what is on screen, for a host that reads it out. */
    val semanticsOwners get() = scene?.semanticsOwners.orEmpty()

    /** The scene runs its own recomposer, so a parent composition context has nothing to join. */
    fun setParentCompositionContext(parent: CompositionContext?) {}

    fun setContent(content: @Composable () -> Unit) {
        this.content = content
        scene?.setContent { Hosted() }
    }

    @Composable
    private fun Hosted() {
        val focus = LocalFocusManager.current
        SideEffect { focusManager = focus }
        CompositionLocalProvider(LocalContext provides context) { content() }
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        closeScene()
        if (w == 0 || h == 0) return
        scene = ImageComposeScene(w, h, Density(resources.displayMetrics.density), Dispatchers.Main) { Hosted() }
        renderIfChanged()
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        requestFocus()
        post(tick)
    }

    override fun onDetachedFromWindow() {
        removeCallbacks(tick)
        closeScene()
        super.onDetachedFromWindow()
    }

    private fun closeScene() {
        scene?.close()
        scene = null
        frame?.close()
        frame = null
    }

    /** Runs a frame (recomposition, layout, drawing) when the scene has changes. */
    private fun renderIfChanged() {
        val scene = scene ?: return
        Snapshot.sendApplyNotifications()
        if (frame != null && !scene.hasInvalidations()) return
        frame?.close()
        frame = scene.render(SystemClock.uptimeMillis() * 1_000_000)
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        val image = frame ?: return
        val info = ImageInfo(image.width, image.height, ColorType.BGRA_8888, ColorAlphaType.UNPREMUL)
        val bitmap = org.jetbrains.skia.Bitmap().apply { allocPixels(info) }
        image.readPixels(bitmap)
        val bytes = bitmap.readPixels(info) ?: return
        val pixels = IntArray(image.width * image.height)
        ByteBuffer.wrap(bytes).order(ByteOrder.LITTLE_ENDIAN).asIntBuffer().get(pixels)
        canvas.drawBitmap(Bitmap.createBitmap(pixels, image.width, image.height, Bitmap.Config.ARGB_8888), 0f, 0f, null)
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        val scene = scene ?: return false
        val type = when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> PointerEventType.Press
            MotionEvent.ACTION_UP -> PointerEventType.Release
            MotionEvent.ACTION_MOVE -> PointerEventType.Move
            else -> return false
        }
        scene.sendPointerEvent(type, Offset(event.x, event.y), type = PointerType.Touch)
        renderIfChanged()
        return true
    }

    /** D-pad and OK go to the scene; a D-pad key that nothing takes moves the focus, as on Android. */
    @OptIn(InternalComposeUiApi::class, ExperimentalComposeUiApi::class)
    override fun dispatchKeyEvent(event: KeyEvent): Boolean {
        val scene = scene ?: return super.dispatchKeyEvent(event)
        val (key, direction) = KEYS[event.keyCode] ?: return super.dispatchKeyEvent(event)
        val down = event.action == KeyEvent.ACTION_DOWN
        val type = if (down) KeyEventType.KeyDown else KeyEventType.KeyUp
        val taken = scene.sendKeyEvent(androidx.compose.ui.input.key.KeyEvent(key, type)) ||
            (down && direction != null && focusManager?.moveFocus(direction) == true)
        renderIfChanged()
        return taken
    }

    private companion object {
        const val FRAME_MILLIS = 16L
        val KEYS = mapOf(
            KeyEvent.KEYCODE_DPAD_UP to (Key.DirectionUp to ComposeFocusDirection.Up),
            KeyEvent.KEYCODE_DPAD_DOWN to (Key.DirectionDown to ComposeFocusDirection.Down),
            KeyEvent.KEYCODE_DPAD_LEFT to (Key.DirectionLeft to ComposeFocusDirection.Left),
            KeyEvent.KEYCODE_DPAD_RIGHT to (Key.DirectionRight to ComposeFocusDirection.Right),
            KeyEvent.KEYCODE_DPAD_CENTER to (Key.DirectionCenter to null),
            KeyEvent.KEYCODE_ENTER to (Key.Enter to null),
        )
    }
}
