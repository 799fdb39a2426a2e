// Stand-in for androidx.activity's EdgeToEdge on API 29: the system enforces no contrast of its own on
// transparent bars.
package unnamed;

import android.view.View;
import android.view.Window;

public class EdgeToEdgeImpl29 extends EdgeToEdgeImpl28 {
    @Override
    public void setUp(BarStyle statusBarStyle, BarStyle navigationBarStyle, Window window, View view,
            boolean statusBarIsDark, boolean navigationBarIsDark) {
        super.setUp(statusBarStyle, navigationBarStyle, window, view, statusBarIsDark, navigationBarIsDark);
        window.setStatusBarContrastEnforced(false);
        window.setNavigationBarContrastEnforced(navigationBarStyle.scrim(navigationBarIsDark) == 0);
    }
}
