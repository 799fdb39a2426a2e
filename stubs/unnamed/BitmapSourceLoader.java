// Stand-in for media3's DataSourceBitmapLoader: decodes image bytes, and the bytes that its source
// reads for a URI.
package unnamed;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import androidx.media3.common.util.BitmapLoader;

import com.google.common.util.concurrent.Futures;
import com.google.common.util.concurrent.ListenableFuture;

import java.io.IOException;

public final class BitmapSourceLoader implements BitmapLoader {
    private final BitmapSource source;

    public BitmapSourceLoader(BitmapSource source) {
        this.source = source;
    }

    @Override
    public boolean supportsMimeType(String mimeType) {
        return mimeType.startsWith("image/");
    }

    @Override
    public ListenableFuture<Bitmap> decodeBitmap(byte[] data) {
        // This stub decodes at once on the calling thread, while media3's loader decodes on a
        // background executor and returns a pending future.
        Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
        return bitmap != null
                ? Futures.immediateFuture(bitmap)
                : Futures.immediateFailedFuture(new IllegalArgumentException("Could not decode image data"));
    }

    @Override
    public ListenableFuture<Bitmap> loadBitmap(Uri uri) {
        try {
            return decodeBitmap(source.read(uri));
        } catch (IOException e) {
            return Futures.immediateFailedFuture(e);
        }
    }
}
