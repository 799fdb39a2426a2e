// Stand-in for androidx.savedstate's ViewTreeSavedStateRegistryOwner.get.
package unnamed;

import android.view.View;

public final class ViewTreeSavedState {
    private ViewTreeSavedState() {}

    public static Object get(View view) {
        return ViewTreeLifecycle.find(view, 2131034237);
    }
}
