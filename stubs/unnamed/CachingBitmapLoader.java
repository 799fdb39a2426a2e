// Stand-in for media3's CacheBitmapLoader: the last request, by its data or URI, is answered from the
// wrapped loader only once. id is the compiled caller's lambda id.
package unnamed;

import android.graphics.Bitmap;
import android.net.Uri;

import androidx.media3.common.util.BitmapLoader;

import com.google.common.util.concurrent.ListenableFuture;

import java.util.Arrays;

public final class CachingBitmapLoader implements BitmapLoader {
    private final BitmapLoader loader;
    private Object lastRequest;
    private ListenableFuture<Bitmap> lastResult;

    public CachingBitmapLoader(int id, BitmapLoader loader) {
        this.loader = loader;
    }

    @Override
    public boolean supportsMimeType(String mimeType) {
        return loader.supportsMimeType(mimeType);
    }

    @Override
    public ListenableFuture<Bitmap> decodeBitmap(byte[] data) {
        if (!(lastRequest instanceof byte[] && Arrays.equals((byte[]) lastRequest, data))) {
            lastRequest = data;
            lastResult = loader.decodeBitmap(data);
        }
        return lastResult;
    }

    @Override
    public ListenableFuture<Bitmap> loadBitmap(Uri uri) {
        if (!uri.equals(lastRequest)) {
            lastRequest = uri;
            lastResult = loader.loadBitmap(uri);
        }
        return lastResult;
    }
}
