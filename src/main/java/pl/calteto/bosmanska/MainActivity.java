/*
 * Hosts a Compose screen and connects it to PlaybackService through a media controller. The
 * constructor registers an activity-result launcher while the lifecycle is still below STARTED.
 * onCreate sets up edge-to-edge bars and installs or reuses a ComposeHostView. onStart builds the
 * controller asynchronously and runs ControllerReadyTask on the main thread once the future
 * completes. onStop undoes that work, so the controllerFuture field and the controller state are
 * non-null at most between an onStart and the onStop that follows it.
 */
package pl.calteto.bosmanska;

import android.content.ComponentName;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import androidx.compose.runtime.MutableFloatState;
import androidx.compose.runtime.MutableIntState;
import androidx.compose.runtime.MutableState;
import androidx.compose.runtime.PrimitiveSnapshotStateKt;
import androidx.compose.runtime.SnapshotIntStateKt;
import androidx.compose.runtime.SnapshotStateKt;
import androidx.lifecycle.Lifecycle;
import androidx.media3.session.MediaController;
import androidx.media3.session.MediaControllerHolder;
import androidx.media3.session.SessionToken;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.NoSuchElementException;
import java.util.concurrent.Executor;

import unnamed.BarStyle;
import unnamed.BaseActivity;
import unnamed.BitmapSource;
import unnamed.BitmapSourceLoader;
import unnamed.CachingBitmapLoader;
import unnamed.CodeSeed;
import unnamed.CodeStep;
import unnamed.ComposableBlock;
import unnamed.ComposeHostView;
import unnamed.ContentDefaults;
import unnamed.ControllerCallback;
import unnamed.ControllerInitTask;
import unnamed.ControllerReadyTask;
import unnamed.EdgeToEdgeDefaults;
import unnamed.EdgeToEdgeImpl;
import unnamed.EdgeToEdgeImpl28;
import unnamed.EdgeToEdgeImpl29;
import unnamed.EdgeToEdgeImpl30;
import unnamed.GeneratedSequence;
import unnamed.HandlerExecutor;
import unnamed.LifecycleContainer;
import unnamed.LifecycleStateRegistry;
import unnamed.LooperUtils;
import unnamed.MainScreenContent;
import unnamed.OnceSequence;
import unnamed.PlayerListener;
import unnamed.ResourceCheck;
import unnamed.ResultCallback;
import unnamed.ResultContract;
import unnamed.ResultLauncher;
import unnamed.ResultObserver;
import unnamed.ResultRegistry;
import unnamed.ViewTreeLifecycle;
import unnamed.ViewTreeSavedState;
import unnamed.ViewTreeViewModelStore;

public final class MainActivity extends BaseActivity {
    public static final int STABILITY = 0;
    /**
     * Non-null only between onStart and onStop. onStart checks it so that a second start does not
     * build a second controller.
     */
    public MediaControllerHolder<MediaController> controllerFuture;
    /**
     * Snapshot state, so Compose content that reads it recomposes when it changes. onStop resets
     * it to null.
     */
    public final MutableState<MediaController> controller = SnapshotStateKt.mutableStateOf(null, SnapshotStateKt.structuralEqualityPolicy());
    public final MutableState<Boolean> isLoading = SnapshotStateKt.mutableStateOf(Boolean.FALSE, SnapshotStateKt.structuralEqualityPolicy());
    public final MutableIntState counter = SnapshotIntStateKt.mutableIntStateOf(1);
    public final MutableState<String> playbackError = SnapshotStateKt.mutableStateOf(null, SnapshotStateKt.structuralEqualityPolicy());
    public final MutableFloatState scale = PrimitiveSnapshotStateKt.mutableFloatStateOf(1.0F);
    /**
     * A single instance per activity, so onStop can remove the same object from whichever
     * controller holds it.
     */
    public final PlayerListener controllerListener = new PlayerListener(this);
    public final ResultLauncher launcher;

    /**
     * Runs during construction, when the lifecycle has not reached STARTED, so the state check
     * below passes.
     */
    public MainActivity() {
        ResultContract contract = new ResultContract(4, false);
        ResultCallback callback = new ResultCallback(20);
        ResultRegistry registry = this.resultRegistry;
        Map<Integer, String> codeToKey = registry.codeToKey;
        LinkedHashMap<String, Integer> keyToCode = registry.keyToCode;
        // getAndIncrement gives each registration its own key, for example "activity_rq#0" and
        // then "activity_rq#1".
        String key = "activity_rq#" + this.nextRequestCode.getAndIncrement();
        LinkedHashMap<String, LifecycleContainer> containers = registry.containers;
        LifecycleStateRegistry lifecycle = this.lifecycleRegistry;
        // Registering at or after STARTED throws, because the observer has to be attached before
        // the lifecycle reaches that state.
        if (lifecycle.state.compareTo(Lifecycle.State.STARTED) >= 0) {
            String message = "LifecycleOwner " + this + " is attempting to register while current state is " + lifecycle.state
                    + ". LifecycleOwners must call register before they are STARTED.";
            throw new IllegalStateException(message);
        }
        // Assign the first generated request code that is not taken yet
        if (keyToCode.get(key) == null) {
            CodeSeed seed = new CodeSeed(0);
            GeneratedSequence sequence = new GeneratedSequence(seed, new CodeStep(16, seed), 1);
            Iterator iterator = new OnceSequence(sequence).iterator();
            Number number;
            do {
                if (!iterator.hasNext()) {
                    throw new NoSuchElementException("Sequence contains no element matching the predicate.");
                }
                number = (Number) iterator.next();
            } while (codeToKey.containsKey(number.intValue()));
            int requestCode = number.intValue();
            // Both maps are written together, so code-to-key and key-to-code stay inverse views of
            // one another.
            codeToKey.put(requestCode, key);
            keyToCode.put(key, requestCode);
        }
        // An existing container for this key is reused, so its observers accumulate on it and no
        // second container is created.
        LifecycleContainer container = containers.get(key);
        if (container == null) {
            container = new LifecycleContainer(lifecycle);
        }
        ResultObserver observer = new ResultObserver(registry, key, callback, contract);
        // The observer goes on the lifecycle and also into the container's list, so both hold a
        // reference to it.
        container.lifecycle.addObserver(observer);
        container.observers.add(observer);
        containers.put(key, container);
        // The launcher uses the same registry, key and contract as the observer, which is how
        // launches and their results are linked.
        launcher = new ResultLauncher(registry, key, contract, 2);
    }

    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        ResourceCheck statusCheck = new ResourceCheck(25);
        BarStyle statusBarStyle = new BarStyle(0, 0, statusCheck);
        ResourceCheck navigationCheck = new ResourceCheck(25);
        BarStyle navigationBarStyle = new BarStyle(EdgeToEdgeDefaults.lightScrim, EdgeToEdgeDefaults.darkScrim, navigationCheck);
        View decorView = getWindow().getDecorView();
        // The dark flags are computed from the decor view's resources before setUp, which takes
        // them as arguments.
        boolean statusDark = statusCheck.invoke(decorView.getResources());
        boolean navigationDark = navigationCheck.invoke(decorView.getResources());
        // Pick the edge-to-edge implementation for the running API level
        int sdk = Build.VERSION.SDK_INT;
        EdgeToEdgeImpl edgeToEdge;
        // The checks run from the newest API level to the oldest, so the first match wins. On API
        // 29, for example, R fails and Q matches, giving EdgeToEdgeImpl29.
        if (sdk >= Build.VERSION_CODES.R) {
            edgeToEdge = new EdgeToEdgeImpl30();
        } else if (sdk >= Build.VERSION_CODES.Q) {
            edgeToEdge = new EdgeToEdgeImpl29();
        } else if (sdk >= Build.VERSION_CODES.P) {
            edgeToEdge = new EdgeToEdgeImpl28();
        } else {
            edgeToEdge = new EdgeToEdgeImpl();
        }
        edgeToEdge.setUp(statusBarStyle, navigationBarStyle, getWindow(), decorView, statusDark, navigationDark);
        // The layout is adjusted only after setUp has configured the bars.
        edgeToEdge.adjustLayout(getWindow());
        MainScreenContent screen = new MainScreenContent(this, 0);
        ComposableBlock content = new ComposableBlock(-1074786542, true, screen);
        // Looks at the first child of the content frame to find a host view set by an earlier
        // onCreate.
        View childAt = ((ViewGroup) getWindow().getDecorView().findViewById(android.R.id.content)).getChildAt(0);
        ComposeHostView existingView;
        if (childAt instanceof ComposeHostView) {
            existingView = (ComposeHostView) childAt;
        } else {
            existingView = null;
        }
        // With a host view already in place, only its content is replaced. The early return skips
        // the owner tags and setContentView, since that view is already attached.
        if (existingView != null) {
            existingView.setParentCompositionContext(null);
            existingView.setContent(content);
            return;
        }
        ComposeHostView hostView = new ComposeHostView(this);
        hostView.setParentCompositionContext(null);
        hostView.setContent(content);
        // Make sure the decor view knows its owners before the content is attached
        View rootView = getWindow().getDecorView();
        // Each owner is checked separately, so an owner that is already registered is never
        // overwritten.
        if (ViewTreeLifecycle.get(rootView) == null) {
            rootView.setTag(2131034234, this);
        }
        if (ViewTreeSavedState.get(rootView) == null) {
            rootView.setTag(2131034237, this);
        }
        if (ViewTreeViewModelStore.get(rootView) == null) {
            rootView.setTag(2131034236, this);
        }
        // Called last, after the tags are in place, so the host view finds its owners when it
        // attaches.
        setContentView(hostView, ContentDefaults.layoutParams);
    }

    @Override
    public final void onStart() {
        super.onStart();
        // Returns early when a controller is already being built or held. Only onStop clears the
        // field, which makes repeated starts do nothing.
        if (controllerFuture != null) {
            return;
        }
        SessionToken token = new SessionToken(this, new ComponentName(this, PlaybackService.class));
        ControllerCallback callback = new ControllerCallback(13);
        // This looper is shared by the future and the controller, and the init task is posted to
        // it.
        Looper looper = LooperUtils.currentOrMainLooper();
        MediaControllerHolder<MediaController> future = new MediaControllerHolder<>(looper);
        CachingBitmapLoader bitmapLoader;
        // Only legacy session tokens get a caching bitmap loader. For the others, null is passed
        // to the controller.
        if (token.impl.isLegacy()) {
            BitmapSource source = new BitmapSource(this);
            BitmapSourceLoader sourceLoader = new BitmapSourceLoader(source);
            bitmapLoader = new CachingBitmapLoader(5, sourceLoader);
        } else {
            bitmapLoader = null;
        }
        MediaController playbackController = new MediaController(this, token, Bundle.EMPTY, callback, looper, future, bitmapLoader);
        // Controller initialization is handed to a Handler on the controller's looper.
        LooperUtils.postOrRun(new Handler(looper), new ControllerInitTask(future, playbackController, 0));
        ControllerReadyTask readyTask = new ControllerReadyTask(12, this, future);
        Executor executor;
        // getMainExecutor is available from API 28. Older versions wrap a main-looper Handler, so
        // the ready task runs on the main thread on every version.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            executor = getMainExecutor();
        } else {
            executor = new HandlerExecutor(new Handler(getMainLooper()));
        }
        future.addListener(readyTask, executor);
        // The field is set after the listener is attached, and it marks the connection as started
        // for later onStart calls.
        controllerFuture = future;
    }

    @Override
    public final void onStop() {
        MediaController value = controller.getValue();
        if (value != null) {
            // The listener is removed before the state is cleared, so the old controller stops
            // calling back into this activity.
            value.removeListener(controllerListener);
        }

        controller.setValue(null);
        if (controllerFuture != null) {
            // releaseFuture releases the controller if it has connected, and otherwise cancels the
            // pending connection.
            MediaController.releaseFuture(controllerFuture);
        }

        // Clearing the field lets the next onStart build a new controller.
        controllerFuture = null;

        // super.onStop runs only after the controller has been torn down.
        super.onStop();
    }
}
