// Stand-in for androidx.activity's ActivityResultLauncher as the registry hands it out: the registered
// key and contract. id is the compiled caller's lambda id.
package unnamed;

public final class ResultLauncher {
    public final ResultRegistry registry;
    public final String key;
    public final ResultContract contract;
    public final int id;

    public ResultLauncher(ResultRegistry registry, String key, ResultContract contract, int id) {
        this.registry = registry;
        this.key = key;
        this.contract = contract;
        this.id = id;
    }
}
