// Stand-in for androidx.media3.session.MediaSession and MediaSessionService (media3-session, not served
// here). Controllers live in this process: the service's binder hands them the session, and the session
// tells its connected controllers and browsers what changed.
package androidx.media3.session

import android.app.Service
import android.content.Context
import android.content.Intent
import android.os.Binder
import android.os.IBinder
import androidx.media3.common.MediaItem
import androidx.media3.common.Player
import androidx.media3.common.util.BitmapLoader
import androidx.media3.session.MediaLibraryService.LibraryParams
import com.google.common.util.concurrent.Futures
import com.google.common.util.concurrent.ListenableFuture

open class MediaSession internal constructor(
    val player: Player,
    val callback: Callback,
    val bitmapLoader: BitmapLoader?,
) {
    /** The controllers and browsers that the service's binder has connected. */
    val connectedControllers = mutableListOf<ControllerInfo>()

    class Builder(context: Context, private val player: Player) {
        fun build() = MediaSession(player, object : Callback {}, null)
    }

    interface Callback {
        /** Plays only items that carry their own URI, as media3's default does. */
        fun onAddMediaItems(
            mediaSession: MediaSession,
            controller: ControllerInfo,
            mediaItems: MutableList<MediaItem>,
        ): ListenableFuture<MutableList<MediaItem>> =
            if (mediaItems.all { it.localConfiguration != null }) Futures.immediateFuture(mediaItems)
            else Futures.immediateFailedFuture(UnsupportedOperationException())

        fun onPlaybackResumption(
            mediaSession: MediaSession,
            controller: ControllerInfo,
            isForPlayback: Boolean,
        ): ListenableFuture<MediaItemsWithStartPosition> =
            Futures.immediateFailedFuture(UnsupportedOperationException())
    }

    /** What a session tells one connected controller or browser. */
    interface ControllerCallback {
        fun onDisconnected() {}
        fun onChildrenChanged(parentId: String, itemCount: Int, params: LibraryParams?) {}
        fun onSearchResultChanged(query: String, itemCount: Int, params: LibraryParams?) {}
    }

    class ControllerInfo @JvmOverloads constructor(
        val packageName: String,
        val callback: ControllerCallback = object : ControllerCallback {},
    )

    class MediaItemsWithStartPosition(
        @JvmField val mediaItems: List<MediaItem>,
        @JvmField val startIndex: Int,
        @JvmField val startPositionMs: Long,
    )

    open fun release() {
        val controllers = connectedControllers.toList()
        connectedControllers.clear()
        controllers.forEach { it.callback.onDisconnected() }
    }
}

abstract class MediaSessionService : Service() {
    /** What onBind hands a controller in this process. */
    inner class SessionBinder : Binder() {
        fun connect(controller: MediaSession.ControllerInfo): MediaSession? =
            onGetSession(controller)?.also { it.connectedControllers += controller }
    }

    abstract fun onGetSession(controllerInfo: MediaSession.ControllerInfo): MediaSession?

    override fun onBind(intent: Intent?): IBinder? =
        if (intent?.action == SERVICE_INTERFACE || intent?.action == MediaLibraryService.SERVICE_INTERFACE) SessionBinder() else null

    companion object {
        const val SERVICE_INTERFACE = "androidx.media3.session.MediaSessionService"
    }
}
