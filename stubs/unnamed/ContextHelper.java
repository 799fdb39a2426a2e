// Stand-in for androidx.core's ContextCompat.getMainExecutor on API 28 and later.
package unnamed;

import android.content.Context;

import java.util.concurrent.Executor;

public final class ContextHelper {
    private ContextHelper() {}

    public static Executor mainExecutor(Context context) {
        return context.getMainExecutor();
    }
}
