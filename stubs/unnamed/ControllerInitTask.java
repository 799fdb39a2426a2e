// Stand-in for media3's MediaController.Builder step that hands the new controller to its future, run
// on the application looper. id is the compiled caller's lambda id.
package unnamed;

public final class ControllerInitTask implements Runnable {
    private final ControllerFuture future;
    private final PlaybackController controller;

    public ControllerInitTask(ControllerFuture future, PlaybackController controller, int id) {
        this.future = future;
        this.controller = controller;
    }

    @Override
    public void run() {
        future.setController(controller);
    }
}
