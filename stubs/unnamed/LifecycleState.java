// Stand-in for androidx.lifecycle's Lifecycle.State as the compiled activity compares it.
package unnamed;

public enum LifecycleState {
    DESTROYED, INITIALIZED, CREATED, STARTED
}
