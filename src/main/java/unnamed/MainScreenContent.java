/*
 * Builds the watch screen in two steps sharing one activity. A part 0 instance creates a part 1
 * instance once and hands it to the theme as its content. The part 1 instance reads the activity's
 * Compose state, the controller's play state and its metadata, and passes them to
 * RadioBosmanskaWearApp along with a play/pause action.
 */
package unnamed;

import androidx.compose.runtime.Composer;
import androidx.media3.common.MediaMetadata;
import androidx.media3.session.MediaController;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

import pl.calteto.bosmanska.MainActivity;
import pl.calteto.bosmanska.presentation.theme.ThemeKt;
import pl.calteto.bosmanska.presentation.ui.RadioBosmanskaWearAppKt;

/**
 * The Wear screen's content, as compiled composable lambdas: part 0 is RadioBosmanskaWearTheme around
 * part 1, RadioBosmanskaWearApp fed from the activity's state fields. Reading them here makes the
 * content recompose when PlayerListener or the ready task changes them.
 */
public final class MainScreenContent implements Function2<Composer, Integer, Unit> {
    private final MainActivity activity;
    private final int part;
    /**
     * Cached, so recompositions of part 0 pass the same block object to the theme instead of a new
     * one each time.
     */
    private ComposableBlock app;

    public MainScreenContent(MainActivity activity, int part) {
        this.activity = activity;
        this.part = part;
    }

    @Override
    public Unit invoke(Composer composer, Integer changed) {
        if (part == 0) {
            // Filled on the first call only; part 1 instances never touch this field.
            if (app == null) {
                app = new ComposableBlock(-1074786541, true, new MainScreenContent(activity, 1));
            }
            ThemeKt.RadioBosmanskaWearTheme(app, composer, 0);
            return Unit.INSTANCE;
        }
        MediaController controller = activity.controller.getValue();
        // The value is discarded; the read registers a dependency, so each increment by
        // PlayerListener recomposes this part and rereads isPlaying and the metadata, which are
        // not Compose state.
        activity.counter.getIntValue();
        // With no controller, EMPTY gives a null title and artist, and both arguments become null.
        MediaMetadata metadata = controller == null ? MediaMetadata.EMPTY : controller.getMediaMetadata();
        RadioBosmanskaWearAppKt.RadioBosmanskaWearApp(
                controller != null,
                controller != null && controller.isPlaying(),
                activity.isLoading.getValue(),
                metadata.title == null ? null : metadata.title.toString(),
                metadata.artist == null ? null : metadata.artist.toString(),
                activity.playbackError.getValue(),
                () -> {
                    // Uses the controller captured in this composition; when it was null, a press
                    // does nothing.
                    if (controller != null) {
                        // Like the TV screen, it decides on playWhenReady, so a press while
                        // buffering pauses.
                        if (controller.getPlayWhenReady()) {
                            controller.pause();
                        } else {
                            controller.play();
                        }
                    }
                    return Unit.INSTANCE;
                },
                composer,
                0);
        return Unit.INSTANCE;
    }
}
