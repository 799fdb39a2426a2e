// Stand-in for androidx.tv.material3 (an Android AAR, not served here): the buttons, text and theme
// typography that the TV screen calls, composed from the served Compose foundation. A button takes
// focus and OK when enabled and shows its focused, unfocused and disabled states apart.
package androidx.tv.material3

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.interaction.collectIsFocusedAsState
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.defaultMinSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.BasicText
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.compositionLocalOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.takeOrElse
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

val LocalContentColor = compositionLocalOf { Color(0xFFE3E2E6) }

class Typography(val titleLarge: TextStyle, val headlineMedium: TextStyle, val headlineLarge: TextStyle)

object MaterialTheme {
    /**
     * These styles are fixed values here, whereas TV Material3 reads its typography from the theme
     * during composition.
     */
    val typography = Typography(
        titleLarge = TextStyle(fontSize = 22.sp, lineHeight = 28.sp, fontWeight = FontWeight.Medium),
        headlineMedium = TextStyle(fontSize = 28.sp, lineHeight = 36.sp),
        headlineLarge = TextStyle(fontSize = 32.sp, lineHeight = 40.sp),
    )
}

/**
 * A focused button keeps its size in this stub, while TV Material3 scales a focused button up.
 */
@Composable
fun Button(
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
    enabled: Boolean = true,
    contentPadding: PaddingValues = PaddingValues(horizontal = 16.dp, vertical = 10.dp),
    content: @Composable RowScope.() -> Unit,
) = TvButton(onClick, modifier, enabled, contentPadding, Color.White.copy(alpha = 0.16f), null, content)

@Composable
fun OutlinedButton(
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
    enabled: Boolean = true,
    contentPadding: PaddingValues = PaddingValues(horizontal = 16.dp, vertical = 10.dp),
    content: @Composable RowScope.() -> Unit,
) = TvButton(onClick, modifier, enabled, contentPadding, Color.Transparent, BorderStroke(1.dp, Color(0xFF8E9099)), content)

@Composable
private fun TvButton(
    onClick: () -> Unit,
    modifier: Modifier,
    enabled: Boolean,
    contentPadding: PaddingValues,
    containerColor: Color,
    border: BorderStroke?,
    content: @Composable RowScope.() -> Unit,
) {
    val interactionSource = remember { MutableInteractionSource() }
    val focused by interactionSource.collectIsFocusedAsState()
    val shape = RoundedCornerShape(percent = 50)
    val contentColor = when {
        !enabled -> Color(0xFFE3E2E6).copy(alpha = 0.38f)
        focused -> Color(0xFF1B1B1F)
        else -> Color(0xFFE3E2E6)
    }
    Row(
        modifier = modifier
            .defaultMinSize(minWidth = 58.dp, minHeight = 40.dp)
            .clip(shape)
            .background(if (focused) Color(0xFFE3E2E6) else if (enabled) containerColor else containerColor.copy(alpha = 0.06f))
            .then(if (border != null && !focused) Modifier.border(border, shape) else Modifier)
            .clickable(interactionSource = interactionSource, indication = null, enabled = enabled, onClick = onClick)
            .padding(contentPadding),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        CompositionLocalProvider(LocalContentColor provides contentColor) { content() }
    }
}

/**
 * The default style here is a fixed 14 sp, whereas TV Material3 defaults to the theme's
 * LocalTextStyle.
 */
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
    style: TextStyle = TextStyle(fontSize = 14.sp),
) {
    val merged = style.merge(
        color = color.takeOrElse { LocalContentColor.current },
        fontSize = fontSize,
        fontWeight = fontWeight,
        fontStyle = fontStyle,
        letterSpacing = letterSpacing,
        textAlign = textAlign ?: TextAlign.Unspecified,
        lineHeight = lineHeight,
    )
    BasicText(text, modifier, merged, overflow = overflow, maxLines = maxLines)
}
