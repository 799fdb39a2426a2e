package start

import android.net.Uri
import org.robolectric.RuntimeEnvironment
import host.CarHost
import host.Host
import java.io.File
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * Starts the car media service against the status folder and does the car media host's part: binds it,
 * browses its tree and prints it, searches, and reads the artwork through a ContentResolver.
 */
@RunWith(RobolectricTestRunner::class)
class CarStart {
    @Test
    fun start() {
        Host.serve(File(System.getProperty("status.folder")))
        val car = CarHost()
        Host.until { car.changed.isNotEmpty() }
        fun print(id: String, depth: Int) {
            car.children(id).forEach { item ->
                val metadata = item.mediaMetadata
                println("  ".repeat(depth) + "${metadata.title} · ${metadata.artist ?: metadata.subtitle ?: ""}  [${item.mediaId}]")
                if (metadata.isBrowsable == true) print(item.mediaId, depth + 1)
            }
        }
        val root = car.root()
        println("${root.mediaMetadata.title}  [${root.mediaId}]")
        print(root.mediaId, 1)
        println("search \"bosmańska\": " + car.search("bosmańska").map { it.mediaMetadata.title })
        val artwork = Uri.parse("content://pl.calteto.bosmanska.artwork/radio_bosmanska_logo.png")
        val resolver = RuntimeEnvironment.getApplication().contentResolver
        val bitmap = resolver.openInputStream(artwork)!!.use { android.graphics.BitmapFactory.decodeStream(it) }
        println("artwork ${resolver.getType(artwork)} ${bitmap.width}x${bitmap.height}")
    }
}
