/*
 * Tests the car library service through CarHost. Setup serves a history that repeats the current
 * track at its head and holds an ident, then waits for the first change notification, which marks
 * the first refresh. The tests then browse the tree, search, resolve items for playback, and read
 * the artwork through the content resolver and the session's bitmap loader.
 */
package pl.calteto.bosmanska.car.shared

import android.graphics.BitmapFactory
import android.net.Uri
import androidx.media3.common.C
import androidx.media3.common.MediaItem
import androidx.media3.session.LibraryResult
import androidx.media3.session.MediaLibraryService.MediaLibrarySession
import host.CarHost
import host.Host
import java.io.FileNotFoundException
import java.util.concurrent.ExecutionException
import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class RadioMediaLibraryServiceTest {
    private lateinit var car: CarHost

    @Before
    fun loaded() {
        // The first history entry repeats now playing and Station ID is an ident, so only Przy kei
        // and Latarnik remain as history.
        Host.statusFolder(null, """{"now_playing": {"title": "Morze szumi", "artist": "Kapela Portowa", "started_at": "12:04"},
            "history": [{"title": "Morze szumi", "artist": "Kapela Portowa", "started_at": "12:04"}, "Station ID",
            {"title": "Przy kei", "artist": "Szanty Redy", "started_at": "11:58"}, "Zejman Trio - Latarnik"]}""")
        car = CarHost()
        // The service notifies browsers only after a refresh, so the first change means the
        // folders hold the loaded data.
        Host.until { car.changed.isNotEmpty() }
    }

    /**
     * A getter, so it reads the session of the CarHost created in setup rather than one captured
     * too early.
     */
    private val callback get() = car.session.callback as MediaLibrarySession.Callback

    @Test
    fun browsesTheTreeAndEachItem() {
        val root = car.root()
        // The root holds a single home folder, which in turn holds the live item and the history
        // folder.
        assertEquals(listOf(RadioCatalog.HOME_FOLDER_ID), car.children(root.mediaId).map { it.mediaId })
        val home = car.children(RadioCatalog.HOME_FOLDER_ID)
        assertEquals(listOf(RadioCatalog.LIVE_ID, RadioCatalog.HISTORY_FOLDER_ID), home.map { it.mediaId })
        assertEquals(listOf(RadioCatalog.LIVE_ID), car.children(RadioCatalog.LIVE_FOLDER_ID).map { it.mediaId })
        val history = car.children(RadioCatalog.HISTORY_FOLDER_ID)
        assertEquals(listOf("Przy kei", "Latarnik"), history.map { it.mediaMetadata.title })
        // The album title carries the track's started_at time after the label.
        assertEquals("Ostatnio grane · 11:58", history[0].mediaMetadata.albumTitle)

        val ids = listOf(root.mediaId, RadioCatalog.LIVE_FOLDER_ID) + (home + history).map { it.mediaId }
        // Every browsable id, folders included, resolves through onGetItem to an item with that
        // same id.
        ids.forEach { assertEquals(it, car.item(it).value!!.mediaId) }
        // A history id that matches no current item gives a bad-value result, not an exception.
        assertEquals(LibraryResult.RESULT_ERROR_BAD_VALUE, car.item("radio-bosmanska-history-9-1").resultCode)
    }

    @Test
    fun searchFindsTheLiveItemByStationWordsOrTheCurrentTrack() {
        assertEquals(listOf(RadioCatalog.LIVE_ID), car.search("Radio Bosmańska").map { it.mediaId })
        // Matching is case-insensitive and includes the current track's artist.
        assertEquals(listOf(RadioCatalog.LIVE_ID), car.search("portowa").map { it.mediaId })
        assertEquals(emptyList<MediaItem>(), car.search("jazz"))
        // Each search reports its count to the browser: one hit, one hit, then none.
        assertEquals(listOf(1, 1, 0), car.searchCounts)
    }

    @Test
    fun playResolvesHistoryAndSearchItemsToTheLiveStream() {
        // Index 1 is Latarnik.
        val historyItem = car.children(RadioCatalog.HISTORY_FOLDER_ID)[1]
        fun searched(query: String) = MediaItem.Builder().setMediaId(query)
            .setRequestMetadata(MediaItem.RequestMetadata.Builder().setSearchQuery(query).build()).build()
        val searchItem = searched("z anteny")
        val other = searched("other")
        val resolved = callback.onAddMediaItems(car.session, car.browser, mutableListOf(historyItem, searchItem, other)).get()
        // History items and searches that match resolve to the live stream, while an unmatched
        // search item passes through unchanged.
        assertEquals(listOf(RadioCatalog.LIVE_ID, RadioCatalog.LIVE_ID, "other"), resolved.map { it.mediaId })

        val resumed = callback.onPlaybackResumption(car.session, car.browser, true).get()
        assertEquals(listOf(RadioCatalog.LIVE_ID), resumed.mediaItems.map { it.mediaId })
        // Resumption always offers the live item with no start position, since a stream has none.
        assertEquals(C.TIME_UNSET, resumed.startPositionMs)
    }

    @Test
    fun refreshUpdatesTheLiveItemAndTellsTheBrowser() {
        // The first refresh announced every folder, in this order.
        assertEquals(
            listOf(RadioCatalog.ROOT_ID, RadioCatalog.HOME_FOLDER_ID, RadioCatalog.LIVE_FOLDER_ID, RadioCatalog.HISTORY_FOLDER_ID),
            car.changed,
        )
        val playing = car.session.player.currentMediaItem!!.mediaMetadata
        assertEquals("Morze szumi", playing.title)
        assertEquals("Kapela Portowa", playing.artist)
        // The history folder's subtitle counts its two tracks.
        assertEquals("2 ostatnich utworów", car.item(RadioCatalog.HISTORY_FOLDER_ID).value!!.mediaMetadata.subtitle)
        // The live folder's subtitle reads artist — title.
        assertEquals("Kapela Portowa — Morze szumi", car.item(RadioCatalog.LIVE_FOLDER_ID).value!!.mediaMetadata.subtitle)
    }

    @Test
    fun artworkProviderServesTheLogoOnly() {
        val resolver = RuntimeEnvironment.getApplication().contentResolver
        val logo = Uri.parse(RadioCatalog.ARTWORK_URI)
        val bytes = resolver.openInputStream(logo)!!.use { it.readBytes() }
        // Bytes 1 to 3 of a PNG file spell PNG.
        assertEquals("PNG", String(bytes, 1, 3))
        val bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.size)
        assertEquals(256 to 256, bitmap.width to bitmap.height)
        assertEquals("image/png", resolver.getType(logo))

        val other = Uri.parse("content://pl.calteto.bosmanska.artwork/other.png")
        // Any other path has no type and cannot be opened, and the logo cannot be opened for
        // writing.
        assertEquals(null, resolver.getType(other))
        assertThrows(FileNotFoundException::class.java) { resolver.openInputStream(other) }
        assertThrows(FileNotFoundException::class.java) { resolver.openOutputStream(logo) }
    }

    @Test
    fun liveItemCarriesCompactLogoBytesThatTheSessionDecodes() {
        val live = car.item(RadioCatalog.LIVE_ID).value!!.mediaMetadata
        val data = live.artworkData!!
        // FF D8 is the start marker of a JPEG file.
        assertEquals(0xFF.toByte() to 0xD8.toByte(), data[0] to data[1])
        val loader = car.session.bitmapLoader!!
        assertTrue(loader.supportsMimeType("image/jpeg"))
        // The embedded bytes decode to an image at most 360 pixels wide.
        assertTrue(loader.decodeBitmap(data).get().width in 1..360)
        // The loader fails to load the artwork URI itself, so browsers rely on the embedded bytes.
        assertThrows(ExecutionException::class.java) { loader.loadBitmap(live.artworkUri!!).get() }
    }
}
