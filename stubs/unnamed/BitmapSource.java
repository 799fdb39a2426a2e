// Stand-in for the data source factory that media3's DataSourceBitmapLoader reads through: the bytes
// behind a content, resource or file URI.
package unnamed;

import android.content.Context;
import android.net.Uri;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

public final class BitmapSource {
    private final Context context;

    public BitmapSource(Context context) {
        this.context = context;
    }

    public byte[] read(Uri uri) throws IOException {
        try (InputStream input = context.getContentResolver().openInputStream(uri)) {
            if (input == null) {
                throw new FileNotFoundException(uri.toString());
            }
            return input.readAllBytes();
        }
    }
}
