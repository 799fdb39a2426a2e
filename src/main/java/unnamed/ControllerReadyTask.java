package unnamed;

import androidx.media3.session.MediaController;
import androidx.media3.session.MediaControllerHolder;

import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;

import pl.calteto.bosmanska.MainActivity;

/**
 * Runs on the main thread once the controller future from onStart is done: the connected controller
 * goes into the activity's state, and the activity's listener follows its player from then on. A
 * future that onStop cancelled, or a refused connection, leaves the controller unset. The id is the
 * compiled caller's lambda id.
 */
public final class ControllerReadyTask implements Runnable {
    private final MainActivity activity;
    private final MediaControllerHolder<MediaController> future;

    public ControllerReadyTask(int id, MainActivity activity, MediaControllerHolder<MediaController> future) {
        this.activity = activity;
        this.future = future;
    }

    @Override
    public void run() {
        MediaController controller;
        try {
            controller = future.get();
        } catch (CancellationException | ExecutionException | InterruptedException e) {
            return;
        }
        activity.controller.setValue(controller);
        controller.addListener(activity.controllerListener);
        activity.controllerListener.update();
    }
}
