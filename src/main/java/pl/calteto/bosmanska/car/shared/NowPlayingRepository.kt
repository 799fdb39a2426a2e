/*
 * Fetches the station's history JSON over HTTP and turns it into a snapshot of the current track
 * plus recent tracks. load calls requestJson, then feeds both the "now_playing" value and each
 * "history" element through parseTrack. parseTrack accepts plain strings or objects and falls back
 * to splitTrack for path-like or "Artist - Title" text. Idents and jingles are dropped at both
 * stages. Nothing is cached, and each load blocks on network I/O.
 */
package pl.calteto.bosmanska.car.shared

import java.net.HttpURLConnection
import java.net.URL

import org.json.JSONArray
import org.json.JSONObject

internal object NowPlayingRepository {
    /**
     * Applied after the current track has been removed from the history.
     */
    private const val MAX_HISTORY_ITEMS = 12

    /**
     * Throws on a non-2xx response or unparsable JSON. The current track falls back to the first
     * history entry when "now_playing" is missing, unparsable or a technical entry.
     */
    fun load(): RadioHistorySnapshot {
        val json = requestJson(RadioCatalog.HISTORY_URL)
        val history = parseHistory(json.optJSONArray("history"))
        val nowPlaying = parseTrack(json.opt("now_playing"))
            ?.takeIf { !it.isTechnicalEntry() }
            ?: history.firstOrNull()

        // The filter uses data-class equality on title, artist and startedAt, so a fallback taken
        // from the history is not listed twice, and only then are 12 entries kept.
        return RadioHistorySnapshot(
            nowPlaying = nowPlaying,
            history = history
                .filter { it != nowPlaying }
                .take(MAX_HISTORY_ITEMS)
        )
    }

    private fun parseHistory(array: JSONArray?): List<RadioTrack> {
        // A missing or non-array "history" gives an empty list rather than an error.
        if (array == null) return emptyList()

        val items = mutableListOf<RadioTrack>()
        for (index in 0 until array.length()) {
            // Entries that are neither strings nor objects, or that are blank after cleaning, are
            // skipped, and the order is kept.
            parseTrack(array.opt(index))
                ?.takeIf { !it.isTechnicalEntry() }
                ?.let(items::add)
        }
        return items
    }

    private fun parseTrack(value: Any?): RadioTrack? {
        // String entries carry no start time, so startedAt stays at its empty default.
        if (value is String) return splitTrack(value)

        // Numbers, booleans and JSON null give no track.
        val item = value as? JSONObject ?: return null
        val title = item.firstText("title", "song", "track", "name", "display")
        val artist = item.firstText("artist", "albumartist", "album_artist")
        val startedAt = item.firstText("started_at")

        // With no title, any artist field is ignored and the text is split instead; for example
        // {"text":"A - B"} gives title "B", artist "A".
        if (title.isBlank()) {
            return splitTrack(item.firstText("text", "filename"))
        }

        return RadioTrack(
            title = title.cleanText(),
            artist = artist.cleanText().ifBlank { RadioCatalog.STATION_NAME },
            startedAt = startedAt.cleanText()
        )
    }

    // Turns a file path or "Artist - Title" text into a track.
    private fun splitTrack(value: String): RadioTrack? {
        // Example: "/music/Some_Artist - Song.MP3" becomes "Some Artist - Song", giving artist
        // "Some Artist" and title "Song".
        val cleaned = value
            .substringAfterLast('/')
            .substringAfterLast('\\')
            .replace(Regex("\\.(mp3|aac|ogg|flac|wav)$", RegexOption.IGNORE_CASE), "")
            .replace('_', ' ')
            .cleanText()
        if (cleaned.isBlank()) return null

        // The limit keeps later separators in the title, so "A - B - C" gives artist "A" and title
        // "B - C".
        val parts = cleaned.split(" - ", limit = 2)
        return if (parts.size == 2) {
            RadioTrack(title = parts[1].cleanText(), artist = parts[0].cleanText())
        } else {
            RadioTrack(title = cleaned, artist = RadioCatalog.STATION_NAME)
        }
    }

    private fun JSONObject.firstText(vararg keys: String): String {
        for (key in keys) {
            val value = optString(key, "").trim()
            // org.json's optString returns the text "null" for a JSON null, so that text counts as
            // missing too.
            if (value.isNotBlank() && value != "null") return value
        }
        return ""
    }

    /**
     * Example: "a\tb\n  c" becomes "a b c".
     */
    private fun String.cleanText(): String = this
        .replace(Regex("[\\u0000-\\u001F\\u007F]"), " ")
        .replace(Regex("\\s+"), " ")
        .trim()

    // Station idents and jingles are not shown as tracks.
    private fun RadioTrack.isTechnicalEntry(): Boolean {
        // Case-insensitive whole-word match over artist and title together.
        val text = "$artist $title".lowercase()
        // Word boundaries stop partial hits, so "identity" does not match "ident".
        return listOf("stationid", "station id", "jingle", "ident", "sweeper")
            .any { Regex("\\b$it\\b").containsMatchIn(text) }
    }

    private fun requestJson(address: String): JSONObject {
        // Connecting and reading each time out after seven seconds.
        val connection = (URL(address).openConnection() as HttpURLConnection).apply {
            requestMethod = "GET"
            connectTimeout = 7_000
            readTimeout = 7_000
            setRequestProperty("Accept", "application/json")
            setRequestProperty("User-Agent", "RadioBosmanska-Automotive/1.1")
        }

        try {
            val code = connection.responseCode
            // Any status outside 2xx throws IllegalStateException before the body is read.
            if (code !in 200..299) error("HTTP $code")

            val text = connection.inputStream.bufferedReader(Charsets.UTF_8).use { it.readText() }
            // Strip a leading byte order mark before parsing.
            return JSONObject(text.removePrefix("\uFEFF"))
        } finally {
            // Runs on success and on every thrown error.
            connection.disconnect()
        }
    }
}
