// Stand-in for androidx.media3.session.MediaController and SessionToken (media3-session, not served
// here). A controller binds the token's service, takes the session that the service's binder hands it,
// forwards its commands to the session's player and the player's events to its own listeners.
package androidx.media3.session

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.os.Bundle
import android.os.Handler
import android.os.IBinder
import android.os.Looper
import androidx.media3.common.MediaItem
import androidx.media3.common.MediaMetadata
import androidx.media3.common.PlaybackException
import androidx.media3.common.Player
import androidx.media3.common.util.BitmapLoader
import com.google.common.util.concurrent.AbstractFuture
import com.google.common.util.concurrent.Futures
import com.google.common.util.concurrent.ListenableFuture
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.Future

class SessionToken(context: Context, serviceComponent: ComponentName) {
    /** A legacy token names a service that offers no media3 session, only a platform media browser. */
    class Impl(val componentName: ComponentName, private val legacy: Boolean) {
        fun isLegacy() = legacy
    }

    /**
     * A component offering neither session action counts as legacy here, while media3's
     * SessionToken also looks for a media browser service and throws IllegalArgumentException when
     * none is found.
     */
    @JvmField
    val impl = Impl(
        serviceComponent,
        listOf(MediaSessionService.SERVICE_INTERFACE, MediaLibraryService.SERVICE_INTERFACE).none { action ->
            context.packageManager.queryIntentServices(Intent(action).setPackage(serviceComponent.packageName), 0)
                .any { it.serviceInfo.name == serviceComponent.className }
        },
    )
}

/**
 * connectionHints, applicationLooper and bitmapLoader are taken and not used here, while media3's
 * controller sends the hints to the session and calls listeners on the application looper.
 */
class MediaController(
    private val context: Context,
    token: SessionToken,
    connectionHints: Bundle,
    private val listener: Listener,
    applicationLooper: Looper,
    private val connectionCallback: ConnectionCallback,
    bitmapLoader: BitmapLoader?,
) : Player {
    interface Listener {
        fun onDisconnected(controller: MediaController) {}
    }

    /** How the future of a controller under construction learns the outcome of the connection. */
    interface ConnectionCallback {
        fun onAccepted()
        fun onRejected()
    }

    class Builder(private val context: Context, private val token: SessionToken) {
        fun buildAsync(): ListenableFuture<MediaController> {
            val looper = Looper.myLooper() ?: Looper.getMainLooper()
            val holder = MediaControllerHolder<MediaController>(looper)
            val controller = MediaController(context, token, Bundle.EMPTY, object : Listener {}, looper, holder, null)
            Handler(looper).post { holder.setController(controller) }
            return holder
        }
    }

    private var session: MediaSession? = null
    private var bound = false
    private val listeners = CopyOnWriteArrayList<Player.Listener>()

    private val forwarder = object : Player.Listener {
        override fun onIsPlayingChanged(isPlaying: Boolean) = listeners.forEach { it.onIsPlayingChanged(isPlaying) }
        override fun onPlaybackStateChanged(playbackState: Int) = listeners.forEach { it.onPlaybackStateChanged(playbackState) }
        override fun onMediaMetadataChanged(mediaMetadata: MediaMetadata) = listeners.forEach { it.onMediaMetadataChanged(mediaMetadata) }
        override fun onPlayerErrorChanged(error: PlaybackException?) = listeners.forEach { it.onPlayerErrorChanged(error) }
    }

    private val info = MediaSession.ControllerInfo(context.packageName, object : MediaSession.ControllerCallback {
        override fun onDisconnected() {
            release()
            listener.onDisconnected(this@MediaController)
        }
    })

    private val connection = object : ServiceConnection {
        override fun onServiceConnected(name: ComponentName, binder: IBinder?) {
            // Only a MediaSessionService.SessionBinder in this process is accepted, and any other
            // binder is rejected, while media3 reaches sessions in other processes too.
            val connected = (binder as? MediaSessionService.SessionBinder)?.connect(info)
            if (connected == null) {
                connectionCallback.onRejected()
                return
            }
            session = connected
            connected.player.addListener(forwarder)
            connectionCallback.onAccepted()
        }

        override fun onServiceDisconnected(name: ComponentName) = info.callback.onDisconnected()
    }

    init {
        // A legacy token is bound the same way here, while media3 connects to it through the
        // platform media browser instead.
        val intent = Intent(MediaSessionService.SERVICE_INTERFACE).setComponent(token.impl.componentName)
        bound = context.bindService(intent, connection, Context.BIND_AUTO_CREATE)
        if (!bound) connectionCallback.onRejected()
    }

    private val player get() = session?.player

    val isConnected get() = session != null

    override val playbackState get() = player?.playbackState ?: Player.STATE_IDLE
    override val isPlaying get() = player?.isPlaying ?: false
    override val playWhenReady get() = player?.playWhenReady ?: false
    override val playerError get() = player?.playerError
    override val mediaItemCount get() = player?.mediaItemCount ?: 0
    override val currentMediaItemIndex get() = player?.currentMediaItemIndex ?: 0
    override val currentMediaItem get() = player?.currentMediaItem
    override val mediaMetadata get() = player?.mediaMetadata ?: MediaMetadata.EMPTY

    override fun addListener(listener: Player.Listener) {
        listeners += listener
    }

    override fun removeListener(listener: Player.Listener) {
        listeners -= listener
    }

    /** The session's callback resolves the item first, as it does for every controller. */
    override fun setMediaItem(mediaItem: MediaItem) {
        val session = session ?: return
        val resolved = session.callback.onAddMediaItems(session, info, mutableListOf(mediaItem))
        resolved.addListener({
            runCatching { Futures.getDone(resolved) }.getOrNull()?.firstOrNull()?.let(session.player::setMediaItem)
        }, context.mainExecutor)
    }

    override fun replaceMediaItem(index: Int, mediaItem: MediaItem) {
        player?.replaceMediaItem(index, mediaItem)
    }

    override fun prepare() {
        player?.prepare()
    }

    override fun play() {
        player?.play()
    }

    override fun pause() {
        player?.pause()
    }

    override fun release() {
        session?.let {
            it.player.removeListener(forwarder)
            it.connectedControllers -= info
        }
        session = null
        listeners.clear()
        if (bound) context.unbindService(connection)
        bound = false
    }

    companion object {
        @JvmStatic
        fun releaseFuture(controllerFuture: Future<out MediaController>) {
            if (!controllerFuture.cancel(true)) {
                runCatching { Futures.getDone(controllerFuture).release() }
            }
        }
    }
}

/** The future of a controller under construction: done once the session accepts it. */
class MediaControllerHolder<T : MediaController>(applicationLooper: Looper) :
    AbstractFuture<T>(), MediaController.ConnectionCallback {
    private val handler = Handler(applicationLooper)
    private var controller: T? = null
    private var accepted = false

    fun setController(controller: T) {
        this.controller = controller
        if (accepted) set(controller)
        // A future cancelled before the connection completes releases its controller.
        addListener({ if (isCancelled) controller.release() }, handler::post)
    }

    override fun onAccepted() {
        accepted = true
        controller?.let { set(it) }
    }

    override fun onRejected() {
        controller?.release()
        setException(SecurityException("Session rejected the connection request."))
    }
}
