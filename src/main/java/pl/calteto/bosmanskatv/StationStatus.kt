/*
 * Stream state; defaults mean offline, no listeners and a 128 bitrate.
 */
package pl.calteto.bosmanskatv

data class StationStatus(
    val online: Boolean = false,
    val bitrate: Int = 128,
    val listeners: Int = 0
)
