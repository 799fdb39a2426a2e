/*
 * Runs a media library service that plays one live radio stream through ExoPlayer and exposes a
 * small browse tree to car and other media browsers: a root, a home folder, the live item and a
 * history folder. A single background thread polls NowPlayingRepository on a fixed delay. Each
 * changed snapshot is handed to the main thread, which swaps the shared volatile snapshot,
 * refreshes the player's current item and tells browsers which folders changed. Every MediaItem is
 * rebuilt on demand from the current snapshot, so browse, search and playback results follow the
 * latest track. Live, history and matching search requests all resolve to the same live stream
 * item. onCreate builds the player, then the session, then starts polling; onDestroy stops polling
 * before releasing the session and the player.
 */
package pl.calteto.bosmanska.car.shared

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import androidx.media3.common.AudioAttributes
import androidx.media3.common.C
import androidx.media3.common.MediaItem
import androidx.media3.common.MediaMetadata
import androidx.media3.common.MimeTypes
import androidx.media3.common.util.BitmapLoader
import androidx.media3.datasource.DefaultHttpDataSource
import androidx.media3.exoplayer.ExoPlayer
import androidx.media3.exoplayer.source.DefaultMediaSourceFactory
import androidx.media3.exoplayer.upstream.DefaultLoadErrorHandlingPolicy
import androidx.media3.session.LibraryResult
import androidx.media3.session.MediaLibraryService
import androidx.media3.session.MediaSession
import com.google.common.collect.ImmutableList
import com.google.common.util.concurrent.Futures
import com.google.common.util.concurrent.ListenableFuture
import java.io.ByteArrayOutputStream
import java.util.concurrent.Executors
import java.util.concurrent.ScheduledExecutorService
import java.util.concurrent.TimeUnit
import kotlin.math.min
import kotlin.math.roundToInt

class RadioMediaLibraryService : MediaLibraryService() {
    private var player: ExoPlayer? = null
    private var librarySession: MediaLibrarySession? = null
    private var metadataExecutor: ScheduledExecutorService? = null
    private val mainHandler = Handler(Looper.getMainLooper())

    /**
     * Written only on the main thread inside publishSnapshot, but read from session callbacks and
     * the polling thread, so reads must see the latest reference.
     */
    @Volatile
    private var snapshot = RadioHistorySnapshot()

    /**
     * Computed once on first use. Any exception while decoding or compressing gives null, and live
     * items are then built with only the artwork URI and no embedded bytes.
     */
    private val artworkData: ByteArray? by lazy {
        runCatching { createCompactArtwork() }.getOrNull()
    }

    private val artworkUri: Uri by lazy {
        Uri.parse(RadioCatalog.ARTWORK_URI)
    }

    /**
     * Decodes artwork only from bytes the metadata already carries. Loading by URI fails on every
     * call, so the embedded artworkData is what lets the session produce a bitmap.
     */
    private val radioBitmapLoader = object : BitmapLoader {
        override fun supportsMimeType(mimeType: String): Boolean = mimeType.startsWith("image/")

        override fun decodeBitmap(data: ByteArray): ListenableFuture<Bitmap> {
            // decodeByteArray returns null for bytes it cannot parse, and that null becomes a
            // failed future rather than an exception.
            val bitmap = BitmapFactory.decodeByteArray(data, 0, data.size)
                ?: return Futures.immediateFailedFuture(IllegalArgumentException("Nie można odczytać okładki radia"))
            return Futures.immediateFuture(bitmap)
        }

        override fun loadBitmap(uri: Uri): ListenableFuture<Bitmap> {
            return Futures.immediateFailedFuture(IllegalArgumentException("Okładka radia jest przekazywana bezpośrednio"))
        }
    }

    private val sessionCallback = object : MediaLibrarySession.Callback {
        override fun onGetLibraryRoot(
            session: MediaLibrarySession,
            browser: MediaSession.ControllerInfo,
            params: LibraryParams?,
        ): ListenableFuture<LibraryResult<MediaItem>> {
            // Let the browsing app read the artwork URI.
            grantUriPermission(browser.packageName, artworkUri, Intent.FLAG_GRANT_READ_URI_PERMISSION)
            // The permission grant above runs again on each root request, so every browser package
            // that asks for the root can read the artwork URI.
            return Futures.immediateFuture(LibraryResult.ofItem(rootItem(), params))
        }

        override fun onGetChildren(
            session: MediaLibrarySession,
            browser: MediaSession.ControllerInfo,
            parentId: String,
            page: Int,
            pageSize: Int,
            params: LibraryParams?,
        ): ListenableFuture<LibraryResult<ImmutableList<MediaItem>>> {
            // Children by parent: root holds the home folder, and home holds the live item and the
            // history folder. The live folder holds the live item, and history holds one item per
            // snapshot entry. The whole list is returned whatever page and pageSize are, and an
            // unknown parent gives an empty list, not an error.
            val children = when (parentId) {
                RadioCatalog.ROOT_ID -> ImmutableList.of(homeFolderItem())
                RadioCatalog.HOME_FOLDER_ID -> ImmutableList.of(liveRadioItem(), historyFolderItem())
                RadioCatalog.LIVE_FOLDER_ID -> ImmutableList.of(liveRadioItem())
                // The history is read from one snapshot reference, so a concurrent publish cannot
                // mix old and new entries in a single listing.
                RadioCatalog.HISTORY_FOLDER_ID -> ImmutableList.copyOf(
                    snapshot.history.mapIndexed { index, track -> historyItem(index, track) }
                )
                else -> ImmutableList.of()
            }
            return Futures.immediateFuture(LibraryResult.ofItemList(children, params))
        }

        override fun onGetItem(
            session: MediaLibrarySession,
            browser: MediaSession.ControllerInfo,
            mediaId: String,
        ): ListenableFuture<LibraryResult<MediaItem>> {
            // Fixed ids map to freshly built items. Any other id is searched among the current
            // history items, and a miss (null) is reported as RESULT_ERROR_BAD_VALUE.
            val item = when (mediaId) {
                RadioCatalog.ROOT_ID -> rootItem()
                RadioCatalog.HOME_FOLDER_ID -> homeFolderItem()
                RadioCatalog.LIVE_FOLDER_ID -> liveFolderItem()
                RadioCatalog.HISTORY_FOLDER_ID -> historyFolderItem()
                RadioCatalog.LIVE_ID -> liveRadioItem()
                else -> findHistoryItem(mediaId)
            } ?: return Futures.immediateFuture(LibraryResult.ofError(LibraryResult.RESULT_ERROR_BAD_VALUE))
            return Futures.immediateFuture(LibraryResult.ofItem(item, null))
        }

        override fun onSearch(
            session: MediaLibrarySession,
            browser: MediaSession.ControllerInfo,
            query: String,
            params: LibraryParams?,
        ): ListenableFuture<LibraryResult<Void>> {
            // The count sent here (1 or 0) has to agree with onGetSearchResult. Both call
            // matchesSearch separately, so a snapshot change between the two calls can make them
            // differ.
            session.notifySearchResultChanged(
                browser,
                query,
                if (matchesSearch(query)) 1 else 0,
                params,
            )
            return Futures.immediateFuture(LibraryResult.ofVoid(params))
        }

        override fun onGetSearchResult(
            session: MediaLibrarySession,
            browser: MediaSession.ControllerInfo,
            query: String,
            page: Int,
            pageSize: Int,
            params: LibraryParams?,
        ): ListenableFuture<LibraryResult<ImmutableList<MediaItem>>> {
            val result = if (matchesSearch(query)) ImmutableList.of(liveRadioItem()) else ImmutableList.of()
            return Futures.immediateFuture(LibraryResult.ofItemList(result, params))
        }

        override fun onAddMediaItems(
            mediaSession: MediaSession,
            controller: MediaSession.ControllerInfo,
            mediaItems: MutableList<MediaItem>,
        ): ListenableFuture<MutableList<MediaItem>> {
            // The live stream, history entries and matching searches all resolve to the live item.
            val resolved = mediaItems.map { item ->
                when {
                    // History entries carry the same stream URI, but they are swapped for the live
                    // item here, so the player gets the item with current metadata and artwork.
                    // Items that match nothing pass through unchanged.
                    item.mediaId == RadioCatalog.LIVE_ID -> liveRadioItem()
                    item.mediaId.startsWith(RadioCatalog.HISTORY_ITEM_PREFIX) -> liveRadioItem()
                    RadioCatalog.matchesSearch(item.requestMetadata.searchQuery.orEmpty()) -> liveRadioItem()
                    else -> item
                }
            }.toMutableList()
            return Futures.immediateFuture(resolved)
        }

        override fun onPlaybackResumption(
            mediaSession: MediaSession,
            controller: MediaSession.ControllerInfo,
            isForPlayback: Boolean,
        ): ListenableFuture<MediaSession.MediaItemsWithStartPosition> {
            // Resumption always offers the single live item at index 0. C.TIME_UNSET as the start
            // position lets the player start at the default position instead of a stored offset.
            return Futures.immediateFuture(
                MediaSession.MediaItemsWithStartPosition(
                    listOf(liveRadioItem()),
                    0,
                    C.TIME_UNSET,
                )
            )
        }
    }

    override fun onCreate() {
        super.onCreate()
        // This grant is made at startup so the car media host can read the artwork before it ever
        // requests the library root.
        grantUriPermission("com.android.car.media", artworkUri, Intent.FLAG_GRANT_READ_URI_PERMISSION)

        // Connect and read timeouts are 15 s and 20 s. The Icy-MetaData header asks the stream
        // server to interleave ICY metadata with the audio. Cross-protocol redirects let an http
        // URL redirect to https and back.
        val httpFactory = DefaultHttpDataSource.Factory()
            .setUserAgent("RadioBosmanska-Automotive/1.1")
            .setConnectTimeoutMs(15_000)
            .setReadTimeoutMs(20_000)
            .setAllowCrossProtocolRedirects(true)
            .setDefaultRequestProperties(
                mapOf("Icy-MetaData" to "1")
            )

        // The argument 8 is the minimum retry count for failed loads, so a dropped connection is
        // retried several times before playback reports an error.
        val mediaSourceFactory = DefaultMediaSourceFactory(this)
            .setDataSourceFactory(httpFactory)
            .setLoadErrorHandlingPolicy(DefaultLoadErrorHandlingPolicy(8))

        val audioAttributes = AudioAttributes.Builder()
            .setContentType(C.AUDIO_CONTENT_TYPE_MUSIC)
            .setUsage(C.USAGE_MEDIA)
            .build()

        // WAKE_MODE_NETWORK keeps the CPU and Wi-Fi awake while streaming. Passing true to
        // setAudioAttributes makes the player request and react to audio focus.
        val exoPlayer = ExoPlayer.Builder(this)
            .setMediaSourceFactory(mediaSourceFactory)
            .setWakeMode(C.WAKE_MODE_NETWORK)
            .setAudioAttributes(audioAttributes, true)
            .build().apply {
                setHandleAudioBecomingNoisy(true)
                // The player is prepared with the live item, but playback waits for a controller
                // to start it.
                setMediaItem(liveRadioItem())
                prepare()
            }

        player = exoPlayer
        // The session needs the player that was just built, so it must come after it. The custom
        // bitmap loader makes artwork come from the embedded bytes.
        librarySession = MediaLibrarySession.Builder(this, exoPlayer, sessionCallback)
            .setBitmapLoader(radioBitmapLoader)
            .build()
        startMetadataUpdates()
    }

    override fun onGetSession(controllerInfo: MediaSession.ControllerInfo): MediaLibrarySession? = librarySession

    override fun onTaskRemoved(rootIntent: Intent?) {
        val currentPlayer = player
        // When the app's task is swiped away, the service stops itself unless audio is set to
        // play, so an active stream keeps running.
        if (currentPlayer == null || !currentPlayer.playWhenReady) {
            stopSelf()
        }
    }

    override fun onDestroy() {
        // Polling is shut down first so no new snapshot is posted. Callbacks already posted are
        // then removed before the session and player they use are released.
        metadataExecutor?.shutdownNow()
        metadataExecutor = null
        mainHandler.removeCallbacksAndMessages(null)
        librarySession?.release()
        librarySession = null
        player?.release()
        player = null
        super.onDestroy()
    }

    private fun startMetadataUpdates() {
        // The first load runs at once. Each following load starts METADATA_REFRESH_SECONDS after
        // the previous one ends, so slow responses never overlap.
        metadataExecutor = Executors.newSingleThreadScheduledExecutor().also { executor ->
            executor.scheduleWithFixedDelay(
                {
                    // Exceptions are caught here because an exception escaping a scheduled task
                    // cancels all its later runs. A failed or null load skips this round and keeps
                    // the current snapshot.
                    val updated = runCatching { NowPlayingRepository.load() }.getOrNull() ?: return@scheduleWithFixedDelay
                    publishSnapshot(updated)
                },
                0,
                METADATA_REFRESH_SECONDS,
                TimeUnit.SECONDS,
            )
        }
    }

    private fun publishSnapshot(updated: RadioHistorySnapshot) {
        // This first check runs on the polling thread and avoids posting to the main thread when
        // nothing changed.
        if (updated == snapshot) return
        mainHandler.post {
            // Checked again on the main thread because an earlier post may already have applied an
            // equal snapshot.
            if (updated == snapshot) return@post
            snapshot = updated

            player?.let { currentPlayer ->
                if (currentPlayer.mediaItemCount == 0) {
                    currentPlayer.setMediaItem(liveRadioItem())
                    currentPlayer.prepare()
                } else {
                    // The item at the current index is replaced with a fresh live item, which
                    // carries the new title and artist. When the player holds no items, the live
                    // item is set and prepared instead.
                    currentPlayer.replaceMediaItem(currentPlayer.currentMediaItemIndex, liveRadioItem())
                }
            }

            librarySession?.let { currentSession ->
                currentSession.notifyChildrenChanged(RadioCatalog.ROOT_ID, 1, null)
                currentSession.notifyChildrenChanged(RadioCatalog.HOME_FOLDER_ID, 2, null)
                currentSession.notifyChildrenChanged(RadioCatalog.LIVE_FOLDER_ID, 1, null)
                // The counts match what onGetChildren returns for each parent, and the history
                // count is taken from the snapshot just assigned.
                currentSession.notifyChildrenChanged(RadioCatalog.HISTORY_FOLDER_ID, snapshot.history.size, null)
            }
        }
    }

    private fun rootItem(): MediaItem = MediaItem.Builder()
        .setMediaId(RadioCatalog.ROOT_ID)
        .setMediaMetadata(
            MediaMetadata.Builder()
                .setTitle(RadioCatalog.STATION_NAME)
                .setSubtitle("Radio internetowe z Redy")
                .setExtras(
                    Bundle().apply {
                        // These extras are content-style hints that tell the browsing host how to
                        // lay out browsable and playable children under the root.
                        putInt("android.media.browse.CONTENT_STYLE_BROWSABLE_HINT", 1)
                        putInt("android.media.browse.CONTENT_STYLE_PLAYABLE_HINT", 1)
                    }
                )
                .setIsBrowsable(true)
                .setIsPlayable(false)
                .setMediaType(MediaMetadata.MEDIA_TYPE_FOLDER_RADIO_STATIONS)
                .build()
        )
        .build()

    /**
     * Returned only by onGetItem. Its subtitle is "artist — title" while a track is known, or the
     * station name otherwise.
     */
    private fun liveFolderItem(): MediaItem {
        val nowPlaying = snapshot.nowPlaying
        return MediaItem.Builder()
            .setMediaId(RadioCatalog.LIVE_FOLDER_ID)
            .setMediaMetadata(
                MediaMetadata.Builder()
                    .setTitle("Na żywo")
                    .setSubtitle(nowPlaying?.let { "${it.artist} — ${it.title}" } ?: RadioCatalog.STATION_NAME)
                    .setDescription("Odtwórz transmisję na żywo")
                    .setExtras(Bundle().apply { putInt("android.media.browse.CONTENT_STYLE_SINGLE_ITEM_HINT", 1) })
                    .setIsBrowsable(true)
                    .setIsPlayable(false)
                    .setMediaType(MediaMetadata.MEDIA_TYPE_FOLDER_RADIO_STATIONS)
                    .build()
            )
            .build()
    }

    private fun homeFolderItem(): MediaItem = MediaItem.Builder()
        .setMediaId(RadioCatalog.HOME_FOLDER_ID)
        .setMediaMetadata(
            MediaMetadata.Builder()
                .setTitle(RadioCatalog.STATION_NAME)
                .setSubtitle("Na żywo i ostatnio grane")
                .setIsBrowsable(true)
                .setIsPlayable(false)
                .setMediaType(MediaMetadata.MEDIA_TYPE_FOLDER_RADIO_STATIONS)
                .build()
        )
        .build()

    /**
     * The subtitle shows the entry count, for example 5 entries gives a subtitle starting with
     * "5". An empty history uses a fixed label instead.
     */
    private fun historyFolderItem(): MediaItem {
        val itemCount = snapshot.history.size
        return MediaItem.Builder()
            .setMediaId(RadioCatalog.HISTORY_FOLDER_ID)
            .setMediaMetadata(
                MediaMetadata.Builder()
                    .setTitle("Z anteny")
                    .setSubtitle(if (itemCount == 0) "Historia emisji" else "$itemCount ostatnich utworów")
                    .setDescription("Sprawdź, co było na antenie")
                    .setExtras(
                        Bundle().apply {
                            putInt("android.media.browse.CONTENT_STYLE_SINGLE_ITEM_HINT", 1)
                            putInt("android.media.browse.CONTENT_STYLE_PLAYABLE_HINT", 1)
                        }
                    )
                    .setIsBrowsable(true)
                    .setIsPlayable(false)
                    .setMediaType(MediaMetadata.MEDIA_TYPE_FOLDER_PLAYLISTS)
                    .build()
            )
            .build()
    }

    /**
     * Title and artist fall back to the station name and subtitle when no track is known. The
     * artwork is given both as a URI and, when it could be built, as embedded JPEG bytes.
     */
    private fun liveRadioItem(): MediaItem {
        val nowPlaying = snapshot.nowPlaying
        val title = nowPlaying?.title ?: RadioCatalog.STATION_NAME
        val artist = nowPlaying?.artist ?: RadioCatalog.STATION_SUBTITLE
        val metadata = MediaMetadata.Builder()
            .setTitle(title)
            .setArtist(artist)
            .setAlbumTitle(RadioCatalog.STATION_NAME)
            .setDisplayTitle(title)
            .setSubtitle(artist)
            .setDescription("Radio Bosmańska · NA ŻYWO")
            .setStation(RadioCatalog.STATION_NAME)
            .setArtworkUri(artworkUri)
            .setIsBrowsable(false)
            .setIsPlayable(true)
            .setMediaType(MediaMetadata.MEDIA_TYPE_RADIO_STATION)
        artworkData?.let { data -> metadata.setArtworkData(data, MediaMetadata.PICTURE_TYPE_FRONT_COVER) }

        return MediaItem.Builder()
            .setMediaId(RadioCatalog.LIVE_ID)
            .setUri("https://stream.station.example/live.mp3")
            .setMimeType(MimeTypes.AUDIO_MPEG)
            .setMediaMetadata(metadata.build())
            .build()
    }

    private fun historyItem(index: Int, track: RadioTrack): MediaItem {
        // A non-blank startedAt becomes a suffix. For example "12:30" gives " · 12:30", while null
        // or blank gives an empty string, so the labels below end without a separator.
        val timestamp = track.startedAt?.takeIf { it.isNotBlank() }?.let { " · $it" }.orEmpty()
        return MediaItem.Builder()
            .setMediaId(historyMediaId(index, track))
            .setUri("https://stream.station.example/live.mp3")
            .setMimeType(MimeTypes.AUDIO_MPEG)
            .setMediaMetadata(
                MediaMetadata.Builder()
                    .setTitle(track.title)
                    .setArtist(track.artist)
                    .setAlbumTitle("Ostatnio grane$timestamp")
                    .setDescription("Historia emisji$timestamp · wybierz, aby słuchać na żywo")
                    .setIsBrowsable(false)
                    .setIsPlayable(true)
                    .setMediaType(MediaMetadata.MEDIA_TYPE_MUSIC)
                    .build()
            )
            .build()
    }

    /**
     * Rebuilds every history item from the current snapshot and compares ids one by one. An id
     * made from an older snapshot is found only if the same title still sits at the same index.
     */
    private fun findHistoryItem(mediaId: String): MediaItem? {
        return snapshot.history.mapIndexed { index, track -> historyItem(index, track) }
            .firstOrNull { it.mediaId == mediaId }
    }

    /**
     * The id is the prefix, the index, a dash and the title's hash code. For example index 2 gives
     * the prefix, then "2-", then the hash. The same track gets a new id whenever the history
     * shifts.
     */
    private fun historyMediaId(index: Int, track: RadioTrack): String =
        "${RadioCatalog.HISTORY_ITEM_PREFIX}$index-${track.title.hashCode()}"

    private fun matchesSearch(query: String): Boolean {
        if (RadioCatalog.matchesSearch(query)) return true
        // The trimmed, lower-cased query is matched as a substring of the current title or artist.
        // A blank query trims to an empty string, which is contained in any title, so it matches
        // whenever a track title is known. With no track known, only the catalog match can
        // succeed.
        val normalized = query.trim().lowercase()
        val nowPlaying = snapshot.nowPlaying
        return nowPlaying?.title?.lowercase()?.contains(normalized) == true ||
            nowPlaying?.artist?.lowercase()?.contains(normalized) == true
    }

    private fun createCompactArtwork(): ByteArray? {
        val source = BitmapFactory.decodeResource(resources, R.drawable.radio_bosmanska_logo) ?: return null
        // The scale shrinks the longer edge to ARTWORK_MAX_SIZE and never enlarges. For example
        // 1080×720 gives min(1, 0.333, 0.5) = 0.333, which is 360×240, while a 300×200 source
        // keeps scale 1 and is used as is.
        val scale = min(1f, min(ARTWORK_MAX_SIZE / source.width.toFloat(), ARTWORK_MAX_SIZE / source.height.toFloat()))
        val bitmap = if (scale < 1f) {
            Bitmap.createScaledBitmap(
                source,
                (source.width * scale).roundToInt(),
                (source.height * scale).roundToInt(),
                true,
            )
        } else {
            source
        }
        // JPEG at quality 88 keeps the bytes small enough to embed in every live item's metadata.
        return try {
            ByteArrayOutputStream().use { output ->
                bitmap.compress(Bitmap.CompressFormat.JPEG, 88, output)
                output.toByteArray()
            }
        } finally {
            // Both bitmaps are recycled once the bytes are taken. The identity check keeps the
            // source from being recycled twice when no scaling happened.
            if (bitmap !== source) {
                bitmap.recycle()
            }
            source.recycle()
        }
    }

    companion object {
        /**
         * The longest edge, in pixels, allowed for the embedded artwork.
         */
        private const val ARTWORK_MAX_SIZE = 360
        /**
         * The pause, in seconds, between the end of one now-playing load and the start of the
         * next.
         */
        private const val METADATA_REFRESH_SECONDS = 15L
    }
}
