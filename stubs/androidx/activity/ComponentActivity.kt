// Stand-in for androidx.activity.ComponentActivity (an Android AAR, not served here): an activity whose
// system back first reaches the enabled handlers of androidx.activity.compose.BackHandler.
package androidx.activity

import android.app.Activity

open class ComponentActivity : Activity() {
    /** One entry a BackHandler, the newest last. */
    class BackCallback(var enabled: Boolean, var onBack: () -> Unit)

    val backCallbacks = mutableListOf<BackCallback>()

    @Deprecated("Deprecated in Android")
    override fun onBackPressed() {
        val callback = backCallbacks.lastOrNull { it.enabled }
        if (callback != null) callback.onBack() else super.onBackPressed()
    }
}
