// Stand-in for androidx.wear.compose.foundation.lazy.TransformingLazyColumn (an Android AAR, not served
// here): a LazyColumn of the served Compose foundation. Items keep their size: the stand-in draws no
// transformation at the screen's edges.
package androidx.wear.compose.foundation.lazy

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

class TransformingLazyColumnState internal constructor(internal val listState: LazyListState)

@Composable
fun rememberTransformingLazyColumnState() = remember { TransformingLazyColumnState(LazyListState()) }

/** The scope of one item: what transformations are measured against. */
object TransformingLazyColumnItemScope

class TransformingLazyColumnScope internal constructor(private val scope: LazyListScope) {
    fun item(content: @Composable TransformingLazyColumnItemScope.() -> Unit) =
        scope.item { TransformingLazyColumnItemScope.content() }

    fun items(count: Int, content: @Composable TransformingLazyColumnItemScope.(index: Int) -> Unit) =
        scope.items(count) { TransformingLazyColumnItemScope.content(it) }
}

@Composable
fun TransformingLazyColumn(
    modifier: Modifier = Modifier,
    state: TransformingLazyColumnState = rememberTransformingLazyColumnState(),
    contentPadding: PaddingValues = PaddingValues(0.dp),
    horizontalAlignment: Alignment.Horizontal = Alignment.CenterHorizontally,
    content: TransformingLazyColumnScope.() -> Unit,
) {
    LazyColumn(
        modifier = modifier,
        state = state.listState,
        contentPadding = contentPadding,
        verticalArrangement = Arrangement.spacedBy(4.dp),
        horizontalAlignment = horizontalAlignment,
    ) {
        TransformingLazyColumnScope(this).content()
    }
}
