// Stand-in for media3's Util looper helpers (media3-common, not served here).
package unnamed;

import android.os.Handler;
import android.os.Looper;

public final class LooperUtils {
    private LooperUtils() {}

    public static Looper currentOrMainLooper() {
        Looper looper = Looper.myLooper();
        return looper != null ? looper : Looper.getMainLooper();
    }

    /** Runs the task at once on the handler's thread, else posts it there. */
    public static void postOrRun(Handler handler, Runnable runnable) {
        if (handler.getLooper() == Looper.myLooper()) {
            runnable.run();
        } else {
            handler.post(runnable);
        }
    }
}
