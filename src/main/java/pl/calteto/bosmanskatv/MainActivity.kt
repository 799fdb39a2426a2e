/*
 * Drives the TV station screen from two sources that are kept apart. The composition holds a
 * RadioSnapshot that a loop reloads from RadioRepository, each time passing in the previous
 * snapshot. Playback state comes from a MediaController connected asynchronously in onStart. Once
 * connected, playerListener funnels every player change into update, which copies the play,
 * buffering and error state into Compose state fields that RadioBosmanskaTvApp reads. onStop
 * detaches the listener and releases the future, so each onStart builds a fresh connection.
 */
package pl.calteto.bosmanskatv

import android.content.ComponentName
import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.media3.common.PlaybackException
import androidx.media3.common.Player
import androidx.media3.session.MediaController
import androidx.media3.session.SessionToken
import com.google.common.util.concurrent.ListenableFuture
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import pl.calteto.bosmanska.PlaybackService
import pl.calteto.bosmanskatv.ui.RadioBosmanskaTvApp

/**
 * The TV launcher: the station screen, refreshed every 15 seconds, with a controller of the app's
 * PlaybackService held between onStart and onStop.
 */
class MainActivity : ComponentActivity() {
    /**
     * Kept so that onStop can hand it to MediaController.releaseFuture, which releases a connected
     * controller or cancels one still connecting.
     */
    private var controllerFuture: ListenableFuture<MediaController>? = null
    /**
     * Compose state, so controllerReady flips when the controller is set or cleared; the button
     * lambdas read it only when pressed.
     */
    private var controller by mutableStateOf<MediaController?>(null)
    /**
     * Written only by update; being Compose state, each write recomposes the screen.
     */
    private var isPlaying by mutableStateOf(false)
    private var isBuffering by mutableStateOf(false)
    private var playbackError by mutableStateOf<String?>(null)

    /**
     * Each callback ignores its argument and rereads the whole player in update, so the order in
     * which callbacks arrive does not matter.
     */
    private val playerListener = object : Player.Listener {
        override fun onIsPlayingChanged(isPlaying: Boolean) = update()
        override fun onPlaybackStateChanged(playbackState: Int) = update()
        override fun onPlayerErrorChanged(error: PlaybackException?) = update()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContent {
            // Starts as the default RadioSnapshot, which the screen shows as its loading
            // placeholders until the first load returns.
            var snapshot by remember { mutableStateOf(RadioSnapshot()) }
            // Keyed on Unit, so the loop starts once and is cancelled when the content leaves
            // composition; isActive then ends it.
            LaunchedEffect(Unit) {
                while (isActive) {
                    // The previous snapshot lets the repository keep older values when a request
                    // fails, as RadioRepositoryTest shows with the status and history.
                    snapshot = RadioRepository.loadSnapshot(snapshot)
                    // The first load runs at once, then one every 15 s.
                    delay(15_000)
                }
            }
            RadioBosmanskaTvApp(
                snapshot = snapshot,
                controllerReady = controller != null,
                isPlaying = isPlaying,
                isBuffering = isBuffering,
                playbackError = playbackError,
                onPlayPause = { controller?.run { if (playWhenReady) pause() else play() } },
                onRetry = { controller?.run { prepare(); play() } },
            )
        }
    }

    override fun onStart() {
        super.onStart()
        val token = SessionToken(this, ComponentName(this, PlaybackService::class.java))
        // Connects in the background; the listener below runs on mainExecutor, so the state writes
        // happen on the main thread.
        val future = MediaController.Builder(this, token).buildAsync()
        future.addListener({
            // A refused connection, or a future cancelled by onStop, throws from get; the task
            // then returns and leaves controller null.
            val connected = runCatching { future.get() }.getOrNull() ?: return@addListener
            // Must be set before update, which returns early while controller is null.
            controller = connected
            connected.addListener(playerListener)
            update()
        }, mainExecutor)
        controllerFuture = future
    }

    override fun onStop() {
        // Detached before the field is cleared, because afterwards the listener could no longer be
        // reached for removal.
        controller?.removeListener(playerListener)
        controller = null
        controllerFuture?.let(MediaController::releaseFuture)
        controllerFuture = null
        super.onStop()
    }

    private fun update() {
        val player = controller ?: return
        isPlaying = player.isPlaying
        // Only STATE_BUFFERING counts; idle, ready and ended all give false.
        isBuffering = player.playbackState == Player.STATE_BUFFERING
        // A null error clears the message; otherwise it is prefixed, which TvAppTest matches with
        // startsWith.
        playbackError = player.playerError?.let { "Błąd odtwarzania: ${it.message}" }
    }
}
