// Stand-in for androidx.compose.ui.platform.LocalContext of Android Compose (not served here):
// unnamed.ComposeHostView provides its context to the content.
package androidx.compose.ui.platform

import android.content.Context
import androidx.compose.runtime.staticCompositionLocalOf

val LocalContext = staticCompositionLocalOf<Context> { error("CompositionLocal LocalContext not present") }
