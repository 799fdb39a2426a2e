// Stand-in for the MediaController.Listener that media3's MediaController.Builder passes by default:
// nothing to do on disconnection. id is the compiled caller's lambda id.
package unnamed;

import androidx.media3.session.MediaController;

public final class ControllerCallback implements MediaController.Listener {
    public ControllerCallback(int id) {}
}
