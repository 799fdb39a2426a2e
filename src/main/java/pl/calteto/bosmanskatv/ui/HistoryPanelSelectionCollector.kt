/*
 * Keeps the shared selection within the track list: each unfocused emission, when tracks exist,
 * stores its index clamped to the valid range.
 */
package pl.calteto.bosmanskatv.ui

import androidx.compose.runtime.MutableIntState
import kotlinx.coroutines.flow.FlowCollector
import pl.calteto.bosmanskatv.RadioTrack

internal class HistoryPanelSelectionCollector(
    private val tracks: List<RadioTrack>,
    private val selectedIndexState: MutableIntState,
) : FlowCollector<Pair<Boolean, Int>> {
    override suspend fun emit(value: Pair<Boolean, Int>) {
        val (isFocused, index) = value
        if (!isFocused &&
            tracks.isNotEmpty()
        ) {
            // With five tracks, index 7 becomes 4 and -1 becomes 0.
            selectedIndexState.intValue = index.coerceIn(0, tracks.lastIndex)
        }
    }
}
