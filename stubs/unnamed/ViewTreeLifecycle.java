// Stand-in for androidx.lifecycle's ViewTreeLifecycleOwner.get: the owner set as a tag on the view or
// its nearest parent. The tag keys are the ids that the compiled activity sets.
package unnamed;

import android.view.View;
import android.view.ViewParent;

public final class ViewTreeLifecycle {
    static final int KEY = 2131034234;

    private ViewTreeLifecycle() {}

    public static Object get(View view) {
        return find(view, KEY);
    }

    static Object find(View view, int key) {
        while (view != null) {
            Object owner = view.getTag(key);
            if (owner != null) {
                return owner;
            }
            ViewParent parent = view.getParent();
            view = parent instanceof View ? (View) parent : null;
        }
        return null;
    }
}
