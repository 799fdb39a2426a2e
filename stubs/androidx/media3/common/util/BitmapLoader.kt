// Stand-in for androidx.media3.common.util.BitmapLoader (media3-common, not served here).
package androidx.media3.common.util

import android.graphics.Bitmap
import android.net.Uri
import com.google.common.util.concurrent.ListenableFuture

/**
 * Lacks media3's default loadBitmapFromMetadata method.
 */
interface BitmapLoader {
    fun supportsMimeType(mimeType: String): Boolean
    fun decodeBitmap(data: ByteArray): ListenableFuture<Bitmap>
    fun loadBitmap(uri: Uri): ListenableFuture<Bitmap>
}
