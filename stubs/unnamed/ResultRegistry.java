// Stand-in for androidx.activity's ActivityResultRegistry as the compiled activity fills it: request codes
// and keys in both directions, and the lifecycle container of each key.
package unnamed;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public final class ResultRegistry {
    public final Map<Integer, String> codeToKey = new HashMap<>();
    public final LinkedHashMap<String, Integer> keyToCode = new LinkedHashMap<>();
    public final LinkedHashMap<String, LifecycleContainer> containers = new LinkedHashMap<>();
}
