/*
 * Holds the station's fixed display texts, stream and API addresses, and the media ID that
 * PlaybackService puts on every item.
 */
package pl.calteto.bosmanska

object RadioCatalog {
    const val STATION_NAME = "Radio Bosmańska"
    const val STATION_SUBTITLE = "Reda · transmisja na żywo"
    const val STREAM_URL = "https://radio-stream.example/live.mp3"
    const val HISTORY_URL = "https://radio-stream.example/api/history"
    const val STATUS_URL = "https://radio-stream.example/api/status"
    const val LIVE_ID = "radio-bosmanska-live"
}
