/*
 * Wraps the given content in the Wear Material 3 theme with its default settings.
 */
package pl.calteto.bosmanska.presentation.theme

import androidx.compose.runtime.Composable
import androidx.wear.compose.material3.MaterialTheme

@Composable
fun RadioBosmanskaWearTheme(content: @Composable () -> Unit) {
    MaterialTheme(content = content)
}
