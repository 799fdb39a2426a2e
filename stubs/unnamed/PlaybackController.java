// Stand-in for media3's MediaController as the compiled activity builds it: the media3 stand-in's
// controller.
package unnamed;

import android.content.Context;
import android.os.Bundle;
import android.os.Looper;

import androidx.media3.common.util.BitmapLoader;
import androidx.media3.session.MediaController;
import androidx.media3.session.SessionToken;

public final class PlaybackController extends MediaController {
    public PlaybackController(Context context, SessionToken token, Bundle connectionHints, Listener listener,
            Looper applicationLooper, ConnectionCallback connectionCallback, BitmapLoader bitmapLoader) {
        super(context, token, connectionHints, listener, applicationLooper, connectionCallback, bitmapLoader);
    }
}
