/*
 * Fetches the station status and the track history from two JSON endpoints at the same time and
 * merges them into one RadioSnapshot. When a request fails, its part is taken from the previous
 * snapshot the caller passes in. Both requests go through requestJson. History entries go through
 * parseTrack, which accepts plain strings or objects, then drop filler entries and settle the
 * now-playing track.
 */
package pl.calteto.bosmanskatv

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.withContext
import org.json.JSONArray
import org.json.JSONObject
import java.net.HttpURLConnection
import java.net.URL
import java.util.Locale

object RadioRepository {
    private const val HISTORY_URL = "https://station-api.example/api/history"
    private const val STATUS_URL = "https://station-api.example/api/status"

    suspend fun loadSnapshot(previous: RadioSnapshot = RadioSnapshot()): RadioSnapshot =
        withContext(Dispatchers.IO) {
            coroutineScope {
                // Each request is wrapped in runCatching, so one failing request neither cancels
                // the other nor escapes the scope; the outcome is read from the Result instead.
                val statusResult = async { runCatching { loadStatus() } }
                val historyResult = async { runCatching { loadHistory() } }
                val status = statusResult.await()
                val history = historyResult.await()

                RadioSnapshot(
                    status = status.getOrElse {
                        // The last known status is kept but marked offline, so a failed check
                        // never reports the antenna as live.
                        previous.status.copy(online = false)
                    },
                    nowPlaying = history.getOrNull()?.first ?: previous.nowPlaying,
                    history = history.getOrNull()?.second ?: previous.history,
                    loaded = true,
                    warning = when {
                        // The warning depends on which request failed, and the case where both
                        // fail is checked first to get the connection message.
                        status.isFailure && history.isFailure ->
                            "Nie udało się odświeżyć danych anteny. Sprawdź połączenie z internetem."
                        status.isFailure -> "Nie udało się potwierdzić stanu anteny."
                        history.isFailure -> "Nie udało się odświeżyć historii utworów."
                        else -> null
                    },
                )
            }
        }

    private fun loadStatus(): StationStatus {
        val response = requestJson(STATUS_URL)
        // Accepts either a nested "status" object or the same fields at the top level.
        return (response.optJSONObject("status") ?: response).let { status ->
            StationStatus(
                online = status.optBoolean("online", false),
                bitrate = status.optInt("bitrate", 128).takeIf { it > 0 } ?: 128,
                listeners = status.optInt("listeners", 0).coerceAtLeast(0),
            )
        }
    }

    private fun loadHistory(): Pair<RadioTrack?, List<RadioTrack>> {
        val response = requestJson(HISTORY_URL)
        val items = response.optJSONArray("history") ?: JSONArray()
        val tracks = buildList {
            for (index in 0 until items.length()) {
                parseTrack(items.opt(index))
                    ?.takeUnless { isTechnicalEntry(it) }
                    ?.let { add(it) }
            }
        }
        // If now_playing is absent, unparseable or a filler entry, the first kept history entry is
        // used.
        val nowPlaying = parseTrack(response.opt("now_playing"))
            ?.takeUnless { isTechnicalEntry(it) }
            ?: tracks.firstOrNull()

        // The now-playing track is removed from the history by equality so it is not listed twice,
        // and the list is cut to 50 entries after that removal.
        return nowPlaying to tracks.filterNot { it == nowPlaying }.take(50)
    }

    private fun parseTrack(value: Any?): RadioTrack? = when (value) {
        is String -> splitTrack(value)
        is JSONObject -> {
            val title = value.firstText("title", "song", "track", "name", "display")
            val artist = value.firstText("artist", "albumartist", "album_artist")
            // An object with no usable title falls back to parsing "text" or "filename" as a path,
            // which yields null if both are empty.
            if (title.isBlank()) {
                splitTrack(value.firstText("text", "filename"))
            } else {
                RadioTrack(title = title.trim(), artist = artist.trim().ifBlank { "Radio Bosmańska" })
            }
        }
        else -> null
    }

    // Turns a file path like "dir/Artist - Title.mp3" into a track.
    private fun splitTrack(value: String): RadioTrack? {
        val cleaned = value
            .substringAfterLast('/')
            .substringAfterLast('\\')
            .replace(Regex("\\.(mp3|aac|ogg|flac|wav)$", RegexOption.IGNORE_CASE), "")
            .replace('_', ' ')
            .trim()
        if (cleaned.isBlank()) {
            return null
        }

        // With limit 2, later separators stay in the title; "A - B - C" gives artist "A" and title
        // "B - C". Text without " - " becomes the title alone.
        val parts = cleaned.split(" - ", limit = 2)
        return if (parts.size == 2) {
            RadioTrack(title = parts[1].trim(), artist = parts[0].trim())
        } else {
            RadioTrack(title = cleaned)
        }
    }

    private fun JSONObject.firstText(vararg names: String): String {
        for (name in names) {
            val value = optString(name, "").trim()
            // A JSON null can come back from optString as the text "null", so it counts as missing
            // and the next key is tried.
            if (value.isNotBlank() && value != "null") {
                return value
            }
        }
        return ""
    }

    // Station IDs, jingles and similar fillers are not shown as songs.
    private fun isTechnicalEntry(track: RadioTrack): Boolean {
        val text = "${track.artist} ${track.title}".lowercase(Locale.ROOT)
        // Word boundaries keep a word such as "identity" from matching "ident".
        return listOf("stationid", "station id", "jingle", "ident", "sweeper").any { Regex("\\b$it\\b").containsMatchIn(text) }
    }

    private fun requestJson(address: String): JSONObject {
        val connection = (URL(address).openConnection() as HttpURLConnection).apply {
            requestMethod = "GET"
            connectTimeout = 7_000
            readTimeout = 7_000
            setRequestProperty("Accept", "application/json")
            setRequestProperty("User-Agent", "RadioBosmanska-AndroidTV/1.0")
        }

        try {
            val code = connection.responseCode
            // Any status outside 2xx throws, and loadSnapshot records it as a failed request.
            if (code !in 200..299) {
                throw IllegalStateException("HTTP $code")
            }
            val raw = connection.inputStream.bufferedReader(Charsets.UTF_8).use { it.readText() }
            // Strip a UTF-8 byte order mark if present.
            return JSONObject(raw.removePrefix("\uFEFF"))
        } finally {
            // Runs on every path, including the thrown HTTP error and parse failures.
            connection.disconnect()
        }
    }
}
