package start

import host.Host
import java.io.File
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import pl.calteto.bosmanska.PlaybackService
import pl.calteto.bosmanskatv.MainActivity

/** Starts the TV app on a TV-sized screen against the status folder, prints its texts, writes a PNG. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w960dp-h540dp-land-television-xhdpi")
class TvStart {
    @Test
    fun start() {
        Host.serve(File(System.getProperty("status.folder")))
        Host.bind(PlaybackService::class.java)
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val view = Host.view(activity)
        Host.until { "Z anteny" in Host.texts(view) && "▶  ODTWARZAJ" in Host.texts(view) }
        println(Host.texts(view).joinToString("\n"))
        Host.png(view, File("target/tv.png"))
    }
}
