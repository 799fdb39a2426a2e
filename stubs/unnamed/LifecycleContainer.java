// Stand-in for androidx.activity's ActivityResultRegistry.LifecycleContainer: a lifecycle and the result
// observers registered on it under one key.
package unnamed;

import java.util.ArrayList;
import java.util.List;

public final class LifecycleContainer {
    public final LifecycleStateRegistry lifecycle;
    public final List<ResultObserver> observers = new ArrayList<>();

    public LifecycleContainer(LifecycleStateRegistry lifecycle) {
        this.lifecycle = lifecycle;
    }
}
