/*
 * Runs the TV app on a simulated 960×540 television against a served status folder and a bound
 * PlaybackService. The tests drive it with remote keys and taps, and read its semantics texts. One
 * test renders RadioBosmanskaTvApp directly in a bare activity, to check the screens before the
 * first load and with an empty history. The last checks the plural rule of listenerText.
 */
package pl.calteto.bosmanskatv

import android.view.KeyEvent
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import host.Host
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import pl.calteto.bosmanska.PlaybackService
import pl.calteto.bosmanskatv.ui.RadioBosmanskaTvApp
import pl.calteto.bosmanskatv.ui.listenerText

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w960dp-h540dp-land-television-mdpi")
class TvAppTest {
    private val history = """{"now_playing": "Kapela Portowa - Morze szumi",
        "history": ["Szanty Redy - Przy kei", "Zejman Trio - Latarnik", "Bryza - Wiatr od zatoki"]}"""

    /**
     * The folder is served and the service bound before the activity starts, so the first snapshot
     * load and controller connection find both.
     */
    private fun start(status: String?, tracks: String = history): MainActivity {
        Host.statusFolder(status, tracks)
        Host.bind(PlaybackService::class.java)
        return Robolectric.buildActivity(MainActivity::class.java).setup().get()
    }

    @Test
    fun screenShowsTheStationAndOkTogglesPlayback() {
        // The status fields are given at the top level without the status wrapper the other tests
        // use, and are still read.
        val activity = start("""{"online": true, "bitrate": 96, "listeners": 22}""")
        val view = Host.view(activity)
        Host.until { "▶  ODTWARZAJ" in Host.texts(view) && "Morze szumi" in Host.texts(view) }
        assertTrue(Host.texts(view).containsAll(listOf("NA ŻYWO", "96 kbps", "22 słuchacze", "Kapela Portowa")))

        // The center key activates the focused play button, which starts playback.
        Host.press(activity, KeyEvent.KEYCODE_DPAD_CENTER)
        assertTrue(Host.texts(view).containsAll(listOf("Ⅱ  PAUZA", "Słuchasz Radia Bosmańska na żywo.")))
        Host.tap(view, "Ⅱ  PAUZA")
        assertTrue("▶  ODTWARZAJ" in Host.texts(view))
    }

    @Test
    fun playbackErrorOffersRetryAndAFailedStatusWarns() {
        Host.network(false)
        // With no status file and no network, the status shows offline and the player fails.
        val activity = start(null)
        val view = Host.view(activity)
        Host.until { "SPRÓBUJ PONOWNIE" in Host.texts(view) && "OFFLINE" in Host.texts(view) }
        assertTrue("Nie udało się potwierdzić stanu anteny." in Host.texts(view))
        assertTrue(Host.texts(view).any { it.startsWith("Błąd odtwarzania") })

        Host.network(true)
        // Retry prepares and plays again, now that the network is back, and the error text goes
        // away.
        Host.tap(view, "SPRÓBUJ PONOWNIE")
        Host.until { "Ⅱ  PAUZA" in Host.texts(view) }
        assertTrue(Host.texts(view).none { it.startsWith("Błąd odtwarzania") })
    }

    @Test
    fun historyPanelFollowsTheRemote() {
        val activity = start("""{"online": true}""")
        val view = Host.view(activity)
        Host.until { "▶  ODTWARZAJ" in Host.texts(view) && "1/3" in Host.texts(view) }

        // Right moves focus from the play button to the history panel, where down and up move the
        // selection.
        Host.press(activity, KeyEvent.KEYCODE_DPAD_RIGHT)
        Host.press(activity, KeyEvent.KEYCODE_DPAD_DOWN)
        assertTrue("2/3" in Host.texts(view))
        // Two more downs from 2/3 stop at 3/3 and do not go further.
        repeat(2) { Host.press(activity, KeyEvent.KEYCODE_DPAD_DOWN) }
        assertTrue("3/3" in Host.texts(view))
        Host.press(activity, KeyEvent.KEYCODE_DPAD_UP)
        assertTrue("2/3" in Host.texts(view))

        Host.press(activity, KeyEvent.KEYCODE_DPAD_LEFT)
        // Left returns focus to the play button.
        Host.press(activity, KeyEvent.KEYCODE_DPAD_CENTER)
        assertTrue("Ⅱ  PAUZA" in Host.texts(view))

        Host.tap(view, "Przy kei")
        // Tapping a row selects it, and Przy kei is the first.
        assertTrue("1/3" in Host.texts(view))
    }

    @Test
    fun keysAndClicksNearTheEndOfALongHistoryKeepTheirRow() {
        // joinToString's default separator gives a valid JSON list of twelve strings.
        val tracks = (1..12).joinToString { "\"Szanty Redy - Piosenka $it\"" }
        val activity = start("""{"online": true}""", """{"now_playing": "Bryza - Reda", "history": [$tracks]}""")
        val view = Host.view(activity)
        Host.until { "1/12" in Host.texts(view) }

        Host.press(activity, KeyEvent.KEYCODE_DPAD_RIGHT)
        repeat(11) { Host.press(activity, KeyEvent.KEYCODE_DPAD_DOWN) }
        // Sixty frames let the list's scroll settle before the counter and the row positions are
        // read.
        Host.frames(60)
        assertTrue("12/12" in Host.texts(view))
        // The tap must land on the row now on screen after scrolling, so the selection moves to
        // 10/12.
        Host.tap(view, "Piosenka 10")
        Host.frames(60)
        assertTrue("10/12" in Host.texts(view))
    }

    @Test
    fun screenBeforeTheFirstLoadAndWithNoHistory() {
        // A bare activity with no service, so the screen shows with controllerReady false and no
        // playback.
        val activity = Robolectric.buildActivity(ComponentActivity::class.java).setup().get()
        var snapshot = RadioSnapshot()
        fun show(snapshot: RadioSnapshot) = activity.setContent {
            RadioBosmanskaTvApp(snapshot, false, false, false, null, {}, {})
        }
        show(snapshot)
        Host.frames()
        // The default snapshot, before any load, shows every loading placeholder and the offline
        // state.
        assertTrue(Host.texts(Host.view(activity)).containsAll(
            listOf("Pobieranie historii…", "Łączenie z anteną…", "URUCHAMIANIE…", "Przygotowywanie odtwarzacza…", "OFFLINE")))

        // Loaded with an empty history: the history placeholder changes and the default station
        // name shows.
        snapshot = RadioSnapshot(loaded = true)
        show(snapshot)
        Host.frames()
        assertTrue(Host.texts(Host.view(activity)).containsAll(listOf("Historia pojawi się po rozpoczęciu emisji.", "Radio Bosmańska")))
    }

    @Test
    fun listenerWordFollowsPolishPlurals() {
        // 1 takes the singular; counts ending in 2 to 4, except 12 to 14, take słuchacze; all
        // others, 0 included, take słuchaczy.
        val words = listOf(1, 3, 5, 12, 22, 0).map(::listenerText)
        assertEquals(listOf("1 słuchacz", "3 słuchacze", "5 słuchaczy", "12 słuchaczy", "22 słuchacze", "0 słuchaczy"), words)
    }
}
