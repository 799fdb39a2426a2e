// Stand-in for androidx.lifecycle's LifecycleRegistry as the compiled activity uses it: the activity's
// current state, and the observers added to it.
package unnamed;

import androidx.lifecycle.Lifecycle;

import java.util.ArrayList;
import java.util.List;

public final class LifecycleStateRegistry {
    public Lifecycle.State state = Lifecycle.State.INITIALIZED;
    public final List<ResultObserver> observers = new ArrayList<>();

    public void addObserver(ResultObserver observer) {
        observers.add(observer);
    }
}
