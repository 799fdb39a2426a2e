// Stand-in for androidx.activity's SystemBarStyle.auto dark-mode detector: whether the resources are in
// night mode. id is the compiled caller's lambda id.
package unnamed;

import android.content.res.Configuration;
import android.content.res.Resources;

public final class ResourceCheck {
    public ResourceCheck(int id) {}

    public Boolean invoke(Resources resources) {
        int nightMode = resources.getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK;
        return nightMode == Configuration.UI_MODE_NIGHT_YES;
    }
}
