/*
 * Tests RadioRepository against files served from a temporary status folder. One test walks a
 * single snapshot through successive failures, passing in the previous snapshot each time to show
 * which fields are kept and which warning appears. The others cover ident skipping in the current
 * track and the accepted track shapes.
 */
package pl.calteto.bosmanska

import host.Host
import java.io.File
import kotlinx.coroutines.runBlocking
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import pl.calteto.bosmanskatv.RadioSnapshot
import pl.calteto.bosmanskatv.RadioTrack
import pl.calteto.bosmanskatv.StationStatus

@RunWith(RobolectricTestRunner::class)
class RadioRepositoryTest {
    @Test
    fun snapshotReadsTheStatusServerAndDropsIdents() {
        // Ten entries, Artist 1 - Title 1 through Artist 10 - Title 10.
        val history = (1..10).joinToString(",") { "\"Artist $it - Title $it\"" }
        // A zero bitrate and a negative listener count are given, to check that they become 128
        // and 0.
        val folder = Host.statusFolder(
            """{"status": {"online": true, "bitrate": 0, "listeners": -4}}""",
            """{"now_playing": {"title": "Station ID", "artist": "Radio Bosmańska"}, "history": ["Jingle - Reda", $history]}""",
        )
        val snapshot = runBlocking { RadioRepository.loadSnapshot() }
        assertEquals(StationStatus(online = true, bitrate = 128, listeners = 0), snapshot.status)
        // With an ident as now_playing, the newest real track takes its place and leaves the history.
        assertEquals(RadioTrack("Title 1", "Artist 1"), snapshot.nowPlaying)
        // Title 1 moved to now playing and Title 10 was not kept, leaving eight entries, 2 through
        // 9; the jingle is dropped as an ident.
        assertEquals((2..9).map { RadioTrack("Title $it", "Artist $it") }, snapshot.history)
        assertNull(snapshot.warning)

        File(folder, "status.json").delete()
        // With status.json gone, the station is reported offline, but bitrate 96 and 7 listeners
        // are carried over from the passed snapshot.
        val offline = runBlocking { RadioRepository.loadSnapshot(snapshot.copy(status = StationStatus(true, 96, 7))) }
        assertEquals(StationStatus(false, 96, 7), offline.status)
        assertEquals("Nie można potwierdzić statusu", offline.warning)

        File(folder, "history.json").delete()
        // With both files missing, the connection warning replaces the status warning.
        assertEquals("Brak połączenia z anteną", runBlocking { RadioRepository.loadSnapshot(snapshot) }.warning)
        File(folder, "status.json").writeText("{}")
        // An empty status object parses to the default StationStatus while the track request
        // fails, so history and now playing are kept from the earlier snapshot and loaded stays
        // true.
        val stale = runBlocking { RadioRepository.loadSnapshot(snapshot) }
        assertEquals("Nie można odświeżyć utworów" to snapshot.history, stale.warning to stale.history)
        assertEquals(RadioSnapshot(StationStatus(), snapshot.nowPlaying, snapshot.history, true, stale.warning), stale)
    }

    @Test
    fun currentTrackSkipsIdents() {
        // A plain string naming an ident gives no current track.
        Host.statusFolder(null, """{"now_playing": "Sweeper - Reda"}""")
        assertNull(RadioRepository.loadCurrentTrack())
        // The keys song and albumartist are read as title and artist.
        Host.statusFolder(null, """{"now_playing": {"song": "Latarnik", "albumartist": "Zejman Trio"}}""")
        assertEquals(RadioTrack("Latarnik", "Zejman Trio"), RadioRepository.loadCurrentTrack())
    }

    @Test
    fun tracksParseFromObjectsTextsAndFileNames() {
        fun parse(json: String) = RadioRepository.parseTrack(JSONObject("""{"v": $json}""").get("v"))
        // The title is trimmed, and the literal text null for artist falls back to the station
        // name.
        assertEquals(RadioTrack("Przy kei", "Radio Bosmańska"), parse("""{"title": " Przy kei ", "artist": "null"}"""))
        // An empty title falls back to the file name: the Windows path and the extension are
        // stripped regardless of case, and the underscore becomes a space.
        assertEquals(RadioTrack("Latarnik", "Zejman Trio"), parse("""{"title": "", "filename": "C:\\music\\Zejman_Trio - Latarnik.MP3"}"""))
        // Only the first separator splits artist from title, so A - B - C gives artist A and title
        // B - C.
        assertEquals(RadioTrack("B - C", "A"), parse("\"/music/A - B - C.ogg\""))
        assertEquals(RadioTrack("Wiatr od zatoki"), parse("\"Wiatr od zatoki\""))
        // A path with no file name, or a value that is neither object nor string, gives null.
        assertNull(parse("\"/music/\""))
        assertNull(parse("42"))
    }
}
