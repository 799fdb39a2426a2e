// Stand-in for media3's MediaControllerHolder as the compiled activity builds it: the media3 stand-in's
// holder, done once the session accepts the controller.
package unnamed;

import android.os.Looper;

import androidx.media3.session.MediaControllerHolder;

public final class ControllerFuture extends MediaControllerHolder<PlaybackController> {
    public ControllerFuture(Looper applicationLooper) {
        super(applicationLooper);
    }
}
