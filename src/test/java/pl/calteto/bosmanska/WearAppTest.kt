/*
 * Runs the Wear app on a simulated round watch against a served status folder and a bound
 * PlaybackService. The tests read the screen through semantics texts, and drive it with taps,
 * swipes and back presses through Host. Playback checks go through the service's session player,
 * and the last test exercises the service's own lifecycle without any activity.
 */
package pl.calteto.bosmanska

import android.content.Intent
import android.view.KeyEvent
import androidx.media3.session.MediaSession
import androidx.media3.session.MediaSessionService
import host.Host
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.android.controller.ActivityController
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w227dp-h227dp-round-watch-xhdpi")
class WearAppTest {
    private val status = """{"status": {"online": true, "bitrate": 128, "listeners": 3}}"""
    private val history = """{"now_playing": {"title": "Morze szumi", "artist": "Kapela Portowa"},
        "history": ["Szanty Redy - Przy kei", {"title": "Latarnik", "artist": "Zejman Trio"}]}"""

    /**
     * The folder is served and the service bound before the activity starts, so its first load and
     * controller connection find both.
     */
    private fun start(status: String?, history: String?): Pair<ActivityController<MainActivity>, PlaybackService> {
        Host.statusFolder(status, history)
        val service = Host.bind(PlaybackService::class.java)
        return Robolectric.buildActivity(MainActivity::class.java).setup() to service
    }

    /**
     * Returns the service's session whatever controller asks for it.
     */
    private fun session(service: PlaybackService) = service.onGetSession(MediaSession.ControllerInfo("test"))!!

    @Test
    fun liveScreenShowsNowPlayingAndTheStationStatus() {
        val view = Host.view(start(status, history).first.get())
        Host.until { "Morze szumi" in Host.texts(view) }
        assertTrue("Kapela Portowa" in Host.texts(view))
        // The status line sits below the fold on the small screen, so the content is scrolled
        // first.
        Host.swipeUp(view, 200f)
        assertTrue("  NA ŻYWO · 128 kbps · 3 słuchaczy" in Host.texts(view))
    }

    @Test
    fun failedStatusShowsTheStationOfflineWithItsWarning() {
        // No status file, and an ident as now playing with an empty history.
        val view = Host.view(start(null, """{"now_playing": "Jingle - Station ID", "history": []}""").first.get())
        Host.swipeUp(view, 200f)
        Host.until { "Nie można potwierdzić statusu" in Host.texts(view) }
        assertTrue("  ANTENA CHWILOWO NIEDOSTĘPNA" in Host.texts(view))
        // A negative distance swipes down, back to the top of the screen.
        Host.swipeUp(view, -400f)
        // The controller's title is the station default, so the short labels stand in for it.
        assertTrue(Host.texts(view).containsAll(listOf("Fala Mewa", "Reda · na żywo")))
    }

    @Test
    fun playButtonTogglesPlaybackThroughTheServiceAndStopReleasesTheController() {
        val (activity, service) = start(status, history)
        val view = Host.view(activity.get())
        // Waits for a connected controller too, since a tap before connection does nothing.
        Host.until { "▶  ODTWARZAJ" in Host.texts(view) && session(service).connectedControllers.isNotEmpty() }
        Host.tap(view, "▶  ODTWARZAJ")
        Host.until { "Ⅱ  PAUZA" in Host.texts(view) }
        assertTrue(session(service).player.isPlaying)
        Host.tap(view, "Ⅱ  PAUZA")
        assertTrue("▶  ODTWARZAJ" in Host.texts(view))
        // Pausing clears playWhenReady on the service's player itself.
        assertFalse(session(service).player.playWhenReady)

        // onStop releases the controller, so the session lists no connected controllers
        // afterwards.
        activity.pause().stop()
        assertTrue(session(service).connectedControllers.isEmpty())
    }

    @Test
    fun playbackErrorIsShown() {
        // With the network down, the player fails and its error message reaches the screen with
        // the prefix.
        Host.network(false)
        val view = Host.view(start(status, history).first.get())
        Host.swipeUp(view, 200f)
        Host.until { "Błąd odtwarzania: Network connection failed" in Host.texts(view) }
    }

    @Test
    fun historyOpensAndBothBackWaysReturn() {
        val activity = start(status, history).first.get()
        val view = Host.view(activity)
        Host.until { "Morze szumi" in Host.texts(view) }
        Host.swipeUp(view, 200f)
        Host.tap(view, "HISTORIA AIRPLAYA")
        assertTrue(Host.texts(view).containsAll(listOf("POWRÓT", "Przy kei", "Szanty Redy", "Latarnik")))
        Host.tap(view, "POWRÓT")
        assertTrue("TERAZ GRA" in Host.texts(view))

        Host.swipeUp(view, 200f)
        Host.tap(view, "HISTORIA AIRPLAYA")
        Host.press(activity, KeyEvent.KEYCODE_BACK)
        assertTrue("TERAZ GRA" in Host.texts(view))
        assertFalse(activity.isFinishing)
        // The first back closes the history view; only a second back, from the live view, finishes
        // the activity.
        Host.press(activity, KeyEvent.KEYCODE_BACK)
        assertTrue(activity.isFinishing)
    }

    @Test
    fun emptyHistoryShowsItsPlaceholder() {
        val view = Host.view(start(status, """{"history": []}""").first.get())
        // The texts are captured before each swipe, so the loop keeps swiping until the status
        // line shows in a captured list.
        Host.until { "  NA ŻYWO · 128 kbps · 3 słuchaczy" in Host.texts(view).also { Host.swipeUp(view, 200f) } }
        Host.tap(view, "HISTORIA AIRPLAYA")
        assertTrue("Historia pojawi się po połączeniu z anteną" in Host.texts(view))
    }

    @Test
    fun serviceRefreshesItsItemStopsWhenIdleAndReleasesOnDestroy() {
        Host.statusFolder(status, history)
        // Created without binding, the service still loads the live item and refreshes its
        // metadata from the status folder.
        val controller = Robolectric.buildService(PlaybackService::class.java).create()
        val service = controller.get()
        val player = session(service).player
        Host.until { player.mediaMetadata.title == "Morze szumi" }
        assertEquals("Kapela Portowa", player.mediaMetadata.artist)
        assertEquals(RadioCatalog.LIVE_ID, player.currentMediaItem!!.mediaId)

        player.play()
        // With the player playing the service keeps running; once paused, removing the task stops
        // it.
        service.onTaskRemoved(null)
        assertFalse(shadowOf(service).isStoppedBySelf)
        player.pause()
        service.onTaskRemoved(null)
        assertTrue(shadowOf(service).isStoppedBySelf)

        var disconnected = false
        val info = MediaSession.ControllerInfo("test", object : MediaSession.ControllerCallback {
            override fun onDisconnected() {
                disconnected = true
            }
        })
        (service.onBind(Intent(MediaSessionService.SERVICE_INTERFACE)) as MediaSessionService.SessionBinder).connect(info)
        // Destroying the service disconnects the connected controller and leaves the player with
        // no media items.
        controller.destroy()
        assertTrue(disconnected)
        assertEquals(0, player.mediaItemCount)
    }
}
