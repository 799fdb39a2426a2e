// Stand-in for androidx.lifecycle's ViewTreeViewModelStoreOwner.get.
package unnamed;

import android.view.View;

public final class ViewTreeViewModelStore {
    private ViewTreeViewModelStore() {}

    public static Object get(View view) {
        return ViewTreeLifecycle.find(view, 2131034236);
    }
}
