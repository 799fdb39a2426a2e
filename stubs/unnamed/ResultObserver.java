// Stand-in for the lifecycle observer that androidx.activity's ActivityResultRegistry adds for each
// registered key: it holds what the key's results go to.
package unnamed;

public final class ResultObserver {
    public final ResultRegistry registry;
    public final String key;
    public final ResultCallback callback;
    public final ResultContract contract;

    public ResultObserver(ResultRegistry registry, String key, ResultCallback callback, ResultContract contract) {
        this.registry = registry;
        this.key = key;
        this.callback = callback;
        this.contract = contract;
    }
}
