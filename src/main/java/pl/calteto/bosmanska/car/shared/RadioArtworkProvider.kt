/*
 * Serves a single read-only PNG logo through a content provider. Only the one logo path opened in
 * "r" mode is accepted; anything else throws FileNotFoundException. On first use, openFile decodes
 * the drawable, scales it to a 256-pixel square and writes it to the cache under a shared lock,
 * then returns a read-only descriptor. The query and write methods hold no data and do nothing.
 */
package pl.calteto.bosmanska.car.shared

import android.content.ContentProvider
import android.content.ContentValues
import android.database.Cursor
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.os.ParcelFileDescriptor

import java.io.File
import java.io.FileNotFoundException

class RadioArtworkProvider : ContentProvider() {
    /**
     * No work at startup; the file is made lazily by openFile.
     */
    override fun onCreate(): Boolean = true

    /**
     * Other paths report no MIME type.
     */
    override fun getType(uri: Uri): String? =
        if (uri.path == LOGO_PATH) "image/png" else null

    override fun openFile(uri: Uri, mode: String): ParcelFileDescriptor {
        if (mode != "r" || uri.path != LOGO_PATH) {
            throw FileNotFoundException(uri.toString())
        }
        // The context is null until the provider is attached.
        val context = context ?: throw FileNotFoundException("Provider has no context")
        val artworkFile = File(context.cacheDir, LOGO_FILE_NAME)

        // The scaled logo is written to the cache once and reused.
        synchronized(fileLock) {
            // An empty file is also regenerated, for example one left behind when encoding failed
            // after the stream was opened.
            if (!artworkFile.isFile || artworkFile.length() == 0L) {
                val source = BitmapFactory.decodeResource(
                    context.resources,
                    R.drawable.radio_bosmanska_logo
                ) ?: throw FileNotFoundException("Logo could not be decoded")
                // createScaledBitmap can return the source itself when the size already matches,
                // which is why the recycle below compares references before freeing.
                val artwork = Bitmap.createScaledBitmap(source, LOGO_SIZE, LOGO_SIZE, true)
                try {
                    artworkFile.outputStream().use { output ->
                        if (!artwork.compress(Bitmap.CompressFormat.PNG, 100, output)) {
                            throw FileNotFoundException("Logo could not be encoded")
                        }
                    }
                } finally {
                    if (artwork !== source) artwork.recycle()
                    source.recycle()
                }
            }
        }

        // Opened outside the lock; the caller owns and closes the descriptor.
        return ParcelFileDescriptor.open(
            artworkFile,
            ParcelFileDescriptor.MODE_READ_ONLY
        )
    }

    /**
     * The provider exposes no table, so queries return no cursor and writes change nothing.
     */
    override fun query(
        uri: Uri,
        projection: Array<out String>?,
        selection: String?,
        selectionArgs: Array<out String>?,
        sortOrder: String?
    ): Cursor? = null

    override fun insert(uri: Uri, values: ContentValues?): Uri? = null

    override fun delete(uri: Uri, selection: String?, selectionArgs: Array<out String>?): Int = 0

    override fun update(
        uri: Uri,
        values: ContentValues?,
        selection: String?,
        selectionArgs: Array<out String>?
    ): Int = 0

    companion object {
        private const val LOGO_PATH = "/radio_bosmanska_logo.png"
        private const val LOGO_FILE_NAME = "radio_bosmanska_artwork_256.png"
        private const val LOGO_SIZE = 256
        /**
         * Held in the companion, so all provider instances serialize their cache writes on it.
         */
        private val fileLock = Any()
    }
}
