/*
 * Equality over all three fields is what load uses to remove duplicates.
 */
package pl.calteto.bosmanska.car.shared

internal data class RadioTrack(
    val title: String,
    val artist: String,
    val startedAt: String = ""
)
