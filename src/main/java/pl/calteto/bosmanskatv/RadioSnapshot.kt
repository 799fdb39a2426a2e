/*
 * Immutable bundle of station status, current track and history; defaults describe an unloaded
 * state.
 */
package pl.calteto.bosmanskatv

data class RadioSnapshot(
    val status: StationStatus = StationStatus(),
    val nowPlaying: RadioTrack? = null,
    val history: List<RadioTrack> = emptyList(),
    val loaded: Boolean = false,
    val warning: String? = null
)
