// Stand-in for androidx.activity:activity-compose (an Android AAR, not served here): setContent puts the
// content in a unnamed.ComposeHostView, and BackHandler takes the activity's system back while enabled.
package androidx.activity.compose

import androidx.activity.ComponentActivity
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionContext
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.SideEffect
import androidx.compose.runtime.remember
import androidx.compose.ui.platform.LocalContext
import unnamed.ComposeHostView
import unnamed.ContentDefaults

fun ComponentActivity.setContent(parent: CompositionContext? = null, content: @Composable () -> Unit) {
    val view = ComposeHostView(this)
    view.setParentCompositionContext(parent)
    view.setContent(content)
    setContentView(view, ContentDefaults.layoutParams)
}

@Composable
fun BackHandler(enabled: Boolean = true, onBack: () -> Unit) {
    val callback = remember { ComponentActivity.BackCallback(enabled, onBack) }
    SideEffect {
        callback.enabled = enabled
        callback.onBack = onBack
    }
    val activity = LocalContext.current as ComponentActivity
    DisposableEffect(activity) {
        activity.backCallbacks += callback
        onDispose { activity.backCallbacks -= callback }
    }
}
