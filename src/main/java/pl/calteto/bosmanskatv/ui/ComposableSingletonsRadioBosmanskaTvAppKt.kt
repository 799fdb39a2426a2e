package pl.calteto.bosmanskatv.ui

import androidx.compose.foundation.layout.RowScope
import androidx.compose.runtime.Composable
import androidx.tv.material3.Text

/**
 * Holds composable content as a single shared instance rather than building a new lambda at each
 * use.
 */
internal object ComposableSingletonsRadioBosmanskaTvAppKt {
    // Content of the outlined retry button: a single-line label.
    val retryButtonContent: @Composable RowScope.() -> Unit = {
        Text(
            "SPRÓBUJ PONOWNIE",
            maxLines = 1
        )
    }
}
