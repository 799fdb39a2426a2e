/*
 * Track title with an artist that defaults to a fixed label.
 */
package pl.calteto.bosmanskatv

data class RadioTrack(
    val title: String,
    val artist: String = "Radio Bosmańska"
)
