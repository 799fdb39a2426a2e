// Stand-in for androidx.media3.session.MediaLibraryService, its MediaLibrarySession and LibraryResult
// (media3-session, not served here). A browser in this process reaches the session through the
// service's binder and calls its callback; the session's notifications reach the connected browsers.
package androidx.media3.session

import android.os.Bundle
import androidx.media3.common.MediaItem
import androidx.media3.common.Player
import androidx.media3.common.util.BitmapLoader
import com.google.common.collect.ImmutableList
import com.google.common.util.concurrent.ListenableFuture

abstract class MediaLibraryService : MediaSessionService() {
    abstract override fun onGetSession(controllerInfo: MediaSession.ControllerInfo): MediaLibrarySession?

    class LibraryParams(@JvmField val extras: Bundle = Bundle.EMPTY)

    class MediaLibrarySession internal constructor(
        player: Player,
        callback: Callback,
        bitmapLoader: BitmapLoader?,
    ) : MediaSession(player, callback, bitmapLoader) {
        class Builder(service: MediaLibraryService, private val player: Player, private val callback: Callback) {
            private var bitmapLoader: BitmapLoader? = null
            fun setBitmapLoader(bitmapLoader: BitmapLoader) = apply { this.bitmapLoader = bitmapLoader }
            fun build() = MediaLibrarySession(player, callback, bitmapLoader)
        }

        /** The browser's requests. */
        interface Callback : MediaSession.Callback {
            /**
             * The callback methods have no default body here, so an implementation must override
             * every one, while media3 gives each a default that answers not supported.
             */
            fun onGetLibraryRoot(
                session: MediaLibrarySession,
                browser: ControllerInfo,
                params: LibraryParams?,
            ): ListenableFuture<LibraryResult<MediaItem>>

            fun onGetChildren(
                session: MediaLibrarySession,
                browser: ControllerInfo,
                parentId: String,
                page: Int,
                pageSize: Int,
                params: LibraryParams?,
            ): ListenableFuture<LibraryResult<ImmutableList<MediaItem>>>

            fun onGetItem(
                session: MediaLibrarySession,
                browser: ControllerInfo,
                mediaId: String,
            ): ListenableFuture<LibraryResult<MediaItem>>

            fun onSearch(
                session: MediaLibrarySession,
                browser: ControllerInfo,
                query: String,
                params: LibraryParams?,
            ): ListenableFuture<LibraryResult<Void>>

            fun onGetSearchResult(
                session: MediaLibrarySession,
                browser: ControllerInfo,
                query: String,
                page: Int,
                pageSize: Int,
                params: LibraryParams?,
            ): ListenableFuture<LibraryResult<ImmutableList<MediaItem>>>
        }

        // Every connected controller hears of the change here, while media3 tells only the
        // browsers that subscribed to parentId.
        fun notifyChildrenChanged(parentId: String, itemCount: Int, params: LibraryParams?) {
            connectedControllers.toList().forEach { it.callback.onChildrenChanged(parentId, itemCount, params) }
        }

        fun notifySearchResultChanged(browser: ControllerInfo, query: String, itemCount: Int, params: LibraryParams?) {
            browser.callback.onSearchResultChanged(query, itemCount, params)
        }
    }

    companion object {
        const val SERVICE_INTERFACE = "androidx.media3.session.MediaLibraryService"
    }
}

class LibraryResult<V> private constructor(
    @JvmField val resultCode: Int,
    @JvmField val value: V?,
    @JvmField val params: MediaLibraryService.LibraryParams?,
) {
    companion object {
        const val RESULT_SUCCESS = 0
        const val RESULT_ERROR_BAD_VALUE = -3

        /**
         * This stub does not check the item, while media3 rejects an item that has no media id or
         * lacks browsable and playable flags.
         */
        @JvmStatic
        fun ofItem(item: MediaItem, params: MediaLibraryService.LibraryParams?) = LibraryResult(RESULT_SUCCESS, item, params)

        @JvmStatic
        fun ofItemList(items: List<MediaItem>, params: MediaLibraryService.LibraryParams?) =
            LibraryResult(RESULT_SUCCESS, ImmutableList.copyOf(items), params)

        @JvmStatic
        fun ofVoid(params: MediaLibraryService.LibraryParams?) = LibraryResult<Void>(RESULT_SUCCESS, null, params)

        @JvmStatic
        fun <V> ofError(errorCode: Int) = LibraryResult<V>(errorCode, null, null)
    }
}
