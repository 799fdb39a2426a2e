// Stand-in for the activity base that the compiled MainActivity extends: androidx.activity's
// ComponentActivity (itself a stand-in here) with its result registry, request-code counter and
// lifecycle state under the names that MainActivity reads.
package unnamed;

import android.os.Bundle;

import androidx.activity.ComponentActivity;
import androidx.lifecycle.Lifecycle;

import java.util.concurrent.atomic.AtomicInteger;

public class BaseActivity extends ComponentActivity {
    public final ResultRegistry resultRegistry = new ResultRegistry();
    public final AtomicInteger nextRequestCode = new AtomicInteger();
    public final LifecycleStateRegistry lifecycleRegistry = new LifecycleStateRegistry();

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        lifecycleRegistry.state = Lifecycle.State.CREATED;
    }

    @Override
    public void onStart() {
        super.onStart();
        lifecycleRegistry.state = Lifecycle.State.STARTED;
    }

    @Override
    public void onStop() {
        super.onStop();
        lifecycleRegistry.state = Lifecycle.State.CREATED;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        lifecycleRegistry.state = Lifecycle.State.DESTROYED;
    }
}
