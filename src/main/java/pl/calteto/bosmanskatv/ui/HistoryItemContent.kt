/*
 * Draws one row of the history list: the item at the index is shown as a HistoryRow, highlighted
 * only while the panel is focused and the shared selected index equals it, with a 1 dp divider
 * below. Clicking a row stores its index as the selection, moves focus to the list and scrolls to
 * that row.
 */
package pl.calteto.bosmanskatv.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.unit.dp
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import pl.calteto.bosmanskatv.RadioTrack
import pl.calteto.bosmanskatv.ui.theme.bosmanskaBorder

class HistoryItemContent(
    private val items: List<Any>,
    private val historyFocus: FocusRequester,
    private val coroutineScope: CoroutineScope,
    private val listState: LazyListState,
    private val tracks: List<RadioTrack>,
    private val panelFocusedState: MutableState<Boolean>,
    private val selectedIndexState: MutableIntState,
) : @Composable LazyItemScope.(Int) -> Unit {
    @Composable
    override fun invoke(
        scope: LazyItemScope,
        i: Int
    ) {
        // Every item must be a RadioTrack, or the cast throws.
        val track = items[i] as RadioTrack
        // Row numbers are shown one-based, so index 0 displays as 1.
        HistoryRow(
            index = i + 1,
            track = track,
            selected = panelFocusedState.value && selectedIndexState.intValue == i,
            onClick = remember(i, historyFocus, coroutineScope, listState) {
                {
                    selectedIndexState.intValue = i
                    historyFocus.requestFocus()
                    // animateScrollToItem suspends, so it runs in the given scope and the click
                    // handler returns before scrolling ends.
                    coroutineScope.launch {
                        listState.animateScrollToItem(i)
                    }
                }
            },
        )
        // With three tracks, dividers follow rows 0 and 1 only.
        if (i != tracks.lastIndex) {
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .height(1.dp)
                    .background(bosmanskaBorder),
            )
        }
    }
}
