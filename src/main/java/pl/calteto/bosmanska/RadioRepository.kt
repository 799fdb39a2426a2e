/*
 * Fetches station status and track history from a JSON HTTP API and merges them into a
 * RadioSnapshot, reusing the previous snapshot's values for whichever request fails. loadSnapshot
 * runs the status and history requests concurrently on the IO dispatcher, and both go through
 * requestJson. History entries pass through parseTrack, which accepts either a string or a JSON
 * object and hands filename-like text to splitTrack. Station idents and jingles are dropped by
 * isTechnicalEntry before any track reaches the snapshot.
 */
package pl.calteto.bosmanska

import java.net.HttpURLConnection
import java.net.URL
import java.util.Locale

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.withContext

import org.json.JSONArray
import org.json.JSONObject

import pl.calteto.bosmanskatv.RadioSnapshot
import pl.calteto.bosmanskatv.RadioTrack
import pl.calteto.bosmanskatv.StationStatus

object RadioRepository {
    suspend fun loadSnapshot(previous: RadioSnapshot = RadioSnapshot()): RadioSnapshot = withContext(Dispatchers.IO) {
        coroutineScope {
            // Each request is wrapped in runCatching, so a throwing request becomes a failed
            // Result here.
            val status = async { runCatching { loadStatus() } }
            val history = async { runCatching { loadHistory() } }
            val statusResult = status.await()
            val historyResult = history.await()

            RadioSnapshot(
                status = statusResult.getOrElse { previous.status.copy(online = false) },
                nowPlaying = historyResult.getOrNull()?.first ?: previous.nowPlaying,
                history = historyResult.getOrNull()?.second ?: previous.history,
                loaded = true,
                warning = when {
                    // The both-failed case must be checked first; otherwise one of the
                    // single-failure branches below would hide it.
                    statusResult.isFailure && historyResult.isFailure -> "Brak połączenia z anteną"
                    statusResult.isFailure -> "Nie można potwierdzić statusu"
                    historyResult.isFailure -> "Nie można odświeżyć utworów"
                    else -> null
                }
            )
        }
    }

    /**
     * This blocks the calling thread. Any exception, or a technical entry, yields null, and unlike
     * loadHistory there is no fallback to the first history item.
     */
    fun loadCurrentTrack(): RadioTrack? = runCatching {
        parseTrack(requestJson("https://radio-status.example/api/history").opt("now_playing"))
            ?.takeIf { !it.isTechnicalEntry }
    }.getOrNull()

    private fun loadStatus(): StationStatus {
        val root = requestJson("https://radio-status.example/api/status")
        // Status fields may be nested under "status" or sit directly at the top level.
        val status = root.optJSONObject("status") ?: root
        return StationStatus(
            online = status.optBoolean("online", false),
            bitrate = status.optInt("bitrate", 128).takeIf { it > 0 } ?: 128,
            listeners = status.optInt("listeners", 0).coerceAtLeast(0)
        )
    }

    private fun loadHistory(): Pair<RadioTrack?, List<RadioTrack>> {
        val root = requestJson("https://radio-status.example/api/history")
        val array = root.optJSONArray("history") ?: JSONArray()
        val tracks = buildList {
            for (index in 0 until array.length()) {
                parseTrack(array.opt(index))?.takeIf { !it.isTechnicalEntry }?.let(::add)
            }
        }
        val current = parseTrack(root.opt("now_playing"))
            ?.takeIf { !it.isTechnicalEntry }
            ?: tracks.firstOrNull()

        // Entries equal to the current track are removed before keeping at most 8, so 10 tracks
        // with the current one among them give 9, then 8.
        return current to tracks.filter { it != current }.take(8)
    }

    internal fun parseTrack(value: Any?): RadioTrack? = when (value) {
        is String -> splitTrack(value)
        is JSONObject -> {
            val title = value.firstText("title", "song", "track", "name", "display")
            val artist = value.firstText("artist", "albumartist", "album_artist")
            // A blank title falls back to splitting the text or filename field, and a blank artist
            // is replaced by the station name.
            if (title.isBlank()) splitTrack(value.firstText("text", "filename"))
            else RadioTrack(title.trim(), artist.ifBlank { RadioCatalog.STATION_NAME }.trim())
        }
        else -> null
    }

    // Turns a file path or "Artist - Title" text into a track.
    internal fun splitTrack(value: String): RadioTrack? {
        val cleaned = value.substringAfterLast('/')
            .substringAfterLast('\\')
            .replace(Regex("\\.(mp3|aac|ogg|flac|wav)$", RegexOption.IGNORE_CASE), "")
            .replace('_', ' ')
            .trim()
        if (cleaned.isBlank()) return null
        val parts = cleaned.split(" - ", limit = 2)
        // For example, "Some_Band - Song.mp3" becomes "Some Band - Song", giving title "Song" and
        // artist "Some Band". Because of limit 2, any further " - " stays in the title.
        return if (parts.size == 2) RadioTrack(parts[1].trim(), parts[0].trim()) else RadioTrack(cleaned)
    }

    /**
     * Blank values and the literal text "null" are skipped, and an empty string is returned when
     * no key matches.
     */
    private fun JSONObject.firstText(vararg keys: String): String =
        keys.firstNotNullOfOrNull { key -> optString(key, "").trim().takeIf { it.isNotBlank() && it != "null" } } ?: ""

    // Station idents, jingles and sweepers are not real tracks.
    private val RadioTrack.isTechnicalEntry: Boolean
        get() {
            // Locale.ROOT keeps the whole-word match independent of the device locale.
            val haystack = "$artist $title".lowercase(Locale.ROOT)
            // Word boundaries stop partial matches, so "identity" does not count as "ident".
            return listOf("stationid", "station id", "jingle", "ident", "sweeper").any { Regex("\\b$it\\b").containsMatchIn(haystack) }
        }

    private fun requestJson(address: String): JSONObject {
        val connection = (URL(address).openConnection() as HttpURLConnection).apply {
            requestMethod = "GET"
            connectTimeout = 7000
            readTimeout = 7000
            setRequestProperty("Accept", "application/json")
            setRequestProperty("User-Agent", "RadioBosmanska-WearOS/1.1")
        }
        return try {
            val status = connection.responseCode
            // A non-2xx code throws IllegalStateException, which the callers' runCatching turns
            // into a failure.
            if (status !in 200..299) error("HTTP $status")
            // Strip a leading byte order mark before parsing.
            JSONObject(connection.inputStream.bufferedReader().use { it.readText() }.removePrefix("\uFEFF"))
        } finally {
            // The connection is released on both the success path and the exception path.
            connection.disconnect()
        }
    }
}
