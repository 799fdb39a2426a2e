// Stand-in for media3's MediaController.Builder step that hands the new controller to its future, run
// on the application looper. id is the compiled caller's lambda id.
package unnamed;

import androidx.media3.session.MediaController;
import androidx.media3.session.MediaControllerHolder;

public final class ControllerInitTask implements Runnable {
    private final MediaControllerHolder<MediaController> future;
    private final MediaController controller;

    public ControllerInitTask(MediaControllerHolder<MediaController> future, MediaController controller, int id) {
        this.future = future;
        this.controller = controller;
    }

    @Override
    public void run() {
        future.setController(controller);
    }
}
