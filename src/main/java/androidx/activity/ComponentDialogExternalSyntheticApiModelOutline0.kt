/*
 * Holds stateless one-line helpers that build platform objects (a render node, a media session,
 * two builders), cast untyped objects to platform listener and callback interfaces, read a
 * dialog's back dispatcher, and set single fields on a configuration or window layout params. No
 * state is shared and the calls need no order.
 */
package androidx.activity

import android.content.Context
import android.content.res.Configuration
import android.graphics.RenderNode
import android.media.ApplicationMediaCapabilities
import android.media.session.MediaSession
import android.os.Bundle
import android.view.WindowInsetsAnimationControlListener
import android.view.WindowManager
import android.view.inputmethod.EditorBoundsInfo
import android.window.OnBackInvokedCallback
import android.window.OnBackInvokedDispatcher

object ComponentDialogExternalSyntheticApiModelOutline0 {
    fun createRenderNode(name: String?): RenderNode {
        return RenderNode(name)
    }

    fun createApplicationMediaCapabilitiesBuilder(): ApplicationMediaCapabilities.Builder {
        return ApplicationMediaCapabilities.Builder()
    }

    fun createMediaSession(
        context: Context?,
        tag: String?,
        extras: Bundle?
    ): MediaSession {
        // The !! operators throw NullPointerException for a null context or tag before the
        // constructor runs; extras may be null.
        return MediaSession(context!!, tag!!, extras)
    }

    fun toWindowInsetsAnimationControlListener(listener: Any?): WindowInsetsAnimationControlListener {
        // This cast throws if listener is null or does not implement the listener interface. It never
        // returns null.
        return listener as WindowInsetsAnimationControlListener
    }

    fun createEditorBoundsInfoBuilder(): EditorBoundsInfo.Builder {
        return EditorBoundsInfo.Builder()
    }

    fun toOnBackInvokedCallback(callback: Any?): OnBackInvokedCallback {
        // As with the listener cast, a null or non-callback object throws instead of returning
        // null.
        return callback as OnBackInvokedCallback
    }

    fun getOnBackInvokedDispatcher(dialog: ComponentDialog): OnBackInvokedDispatcher {
        return dialog.onBackInvokedDispatcher
    }

    fun setColorMode(configuration: Configuration, colorMode: Int) {
        // Mutates the caller's Configuration in place; colorMode is not checked here.
        configuration.colorMode = colorMode
    }

    fun setLayoutInDisplayCutoutMode(params: WindowManager.LayoutParams, mode: Int) {
        // Mutates the caller's layout params in place; mode is stored without checks.
        params.layoutInDisplayCutoutMode = mode
    }
}
