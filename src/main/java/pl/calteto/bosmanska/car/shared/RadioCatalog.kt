/*
 * Holds the station's fixed labels, browse-tree ids, endpoints and artwork URI, and decides
 * whether a search query refers to the station. The artwork URI's path is the same path
 * RadioArtworkProvider accepts.
 */
package pl.calteto.bosmanska.car.shared

internal object RadioCatalog {
    const val STATION_NAME = "Radio Bosmańska"
    const val STATION_SUBTITLE = "Reda · transmisja na żywo"

    const val ROOT_ID = "radio-bosmanska-root-list-v3"
    const val HOME_FOLDER_ID = "radio-bosmanska-home-folder"
    const val LIVE_FOLDER_ID = "radio-bosmanska-live-folder-list"
    const val HISTORY_FOLDER_ID = "radio-bosmanska-history-folder-list"
    const val LIVE_ID = "radio-bosmanska-live-logo"
    const val HISTORY_ITEM_PREFIX = "radio-bosmanska-history-"

    const val STREAM_URL = "https://radio.example/stream.mp3"
    const val HISTORY_URL = "https://radio.example/api/history"
    const val ARTWORK_URI = "content://pl.calteto.bosmanska.artwork/radio_bosmanska_logo.png"

    // A blank query matches; otherwise the query must contain one of the station keywords.
    fun matchesSearch(query: String): Boolean {
        // The keywords are all lowercase, so the match ignores case, and it is a substring test;
        // for example "Reda FM" becomes "reda fm", which contains "reda", so it matches.
        val normalized = query.trim().lowercase()
        if (normalized.isBlank()) return true
        return listOf(
            "radio bosmańska",
            "radio bosmanska",
            "bosmańska",
            "bosmanska",
            "reda",
            "redy",
            "na żywo",
            "ostatnio grane",
            "z anteny"
        ).any(normalized::contains)
    }
}
