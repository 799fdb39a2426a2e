// Stand-in for androidx.wear.compose.material3 (an Android AAR, not served here): the scaffolds, button,
// list header, text and theme that the Wear screen calls, composed from the served Compose foundation.
// They honour the colours, enabled state, click and text style that the screen passes.
package androidx.wear.compose.material3

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.defaultMinSize
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.compositionLocalOf
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.takeOrElse
import androidx.compose.ui.text.font.FontStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.dp
import androidx.wear.compose.foundation.lazy.TransformingLazyColumnItemScope
import androidx.wear.compose.foundation.lazy.TransformingLazyColumnState
import androidx.wear.compose.material3.lazy.TransformationSpec

val LocalContentColor = compositionLocalOf { Color.White }

@Composable
fun MaterialTheme(content: @Composable () -> Unit) {
    CompositionLocalProvider(LocalContentColor provides Color(0xFFE3E3E3), content = content)
}

/**
 * This stub draws only a black box, while Wear Material3's AppScaffold also shows the time text at
 * the top of the screen.
 */
@Composable
fun AppScaffold(content: @Composable BoxScope.() -> Unit) {
    Box(Modifier.fillMaxSize().background(Color.Black), content = content)
}

/** The padding keeps the list's first and last items inside a round screen. */
@Composable
fun ScreenScaffold(scrollState: TransformingLazyColumnState, content: @Composable BoxScope.(PaddingValues) -> Unit) {
    // The scrollState is unused here, so no scroll indicator appears, unlike Wear Material3's
    // ScreenScaffold, which shows one for that state.
    Box(Modifier.fillMaxSize()) { content(PaddingValues(horizontal = 12.dp, vertical = 28.dp)) }
}

/** A surface's morph at the screen's edges; the stand-in draws none. */
interface SurfaceTransformation

fun SurfaceTransformation(scope: TransformingLazyColumnItemScope, spec: TransformationSpec) = object : SurfaceTransformation {}

class ButtonColors(
    val containerColor: Color,
    val contentColor: Color,
    val disabledContainerColor: Color,
    val disabledContentColor: Color,
)

object ButtonDefaults {
    /**
     * The disabled colours here fade the given ones, whereas Wear Material3 takes its disabled
     * colours from the theme's onSurface.
     */
    fun buttonColors(containerColor: Color = Color(0xFFA8C7FA), contentColor: Color = Color(0xFF062E6F)) =
        ButtonColors(containerColor, contentColor, containerColor.copy(alpha = 0.12f), contentColor.copy(alpha = 0.38f))
}

@Composable
fun Button(
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
    enabled: Boolean = true,
    colors: ButtonColors = ButtonDefaults.buttonColors(),
    transformation: SurfaceTransformation? = null,
    content: @Composable RowScope.() -> Unit,
) {
    Row(
        modifier = modifier
            .defaultMinSize(minHeight = 52.dp)
            .clip(RoundedCornerShape(26.dp))
            .background(if (enabled) colors.containerColor else colors.disabledContainerColor)
            .clickable(enabled = enabled, onClick = onClick)
            .padding(horizontal = 14.dp, vertical = 6.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        CompositionLocalProvider(LocalContentColor provides if (enabled) colors.contentColor else colors.disabledContentColor) {
            content()
        }
    }
}

@Composable
fun ListHeader(
    modifier: Modifier = Modifier,
    transformation: SurfaceTransformation? = null,
    content: @Composable RowScope.() -> Unit,
) {
    Row(
        modifier = modifier.defaultMinSize(minHeight = 48.dp).padding(horizontal = 14.dp),
        horizontalArrangement = Arrangement.Center,
        verticalAlignment = Alignment.CenterVertically,
        content = content,
    )
}

/** The TV stand-in's text, in the Wear content colour. */
@Composable
fun Text(
    text: String,
    modifier: Modifier = Modifier,
    color: Color = Color.Unspecified,
    fontSize: TextUnit = TextUnit.Unspecified,
    fontStyle: FontStyle? = null,
    fontWeight: FontWeight? = null,
    letterSpacing: TextUnit = TextUnit.Unspecified,
    textAlign: TextAlign? = null,
    lineHeight: TextUnit = TextUnit.Unspecified,
    overflow: TextOverflow = TextOverflow.Clip,
    maxLines: Int = Int.MAX_VALUE,
) = androidx.tv.material3.Text(
    text, modifier, color.takeOrElse { LocalContentColor.current }, fontSize, fontStyle, fontWeight,
    letterSpacing, textAlign, lineHeight, overflow, maxLines,
)
