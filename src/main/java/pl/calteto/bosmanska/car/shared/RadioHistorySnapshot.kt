/*
 * One fetched result; the defaults stand for an empty snapshot.
 */
package pl.calteto.bosmanska.car.shared

internal data class RadioHistorySnapshot(
    val nowPlaying: RadioTrack? = null,
    val history: List<RadioTrack> = emptyList()
)
