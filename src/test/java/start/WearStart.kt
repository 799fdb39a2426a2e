package start

import host.Host
import java.io.File
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import pl.calteto.bosmanska.MainActivity
import pl.calteto.bosmanska.PlaybackService

/**
 * Starts the Wear app on a watch-sized screen against the status folder, prints the texts on screen,
 * writes target/wear.png, then scrolls down and prints the texts there.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w227dp-h227dp-round-watch-xhdpi")
class WearStart {
    @Test
    fun start() {
        Host.serve(File(System.getProperty("status.folder")))
        Host.bind(PlaybackService::class.java)
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val view = Host.view(activity)
        Host.swipeUp(view, 200f)
        Host.until { Host.texts(view).any { it.startsWith("  NA ŻYWO") || it.startsWith("  ANTENA") } }
        Host.swipeUp(view, -200f)
        println(Host.texts(view).joinToString("\n"))
        Host.png(view, File("target/wear.png"))
        Host.swipeUp(view, 200f)
        println(Host.texts(view).joinToString("\n"))
    }
}
