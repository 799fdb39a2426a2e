/*
 * Plays the station's live stream from a background media service, and every controller receives
 * the single MediaSession built around an ExoPlayer in onCreate. A single-thread scheduler asks
 * RadioRepository for the current track every 15 seconds and hands any change to the main thread.
 * There, the stored track is updated and the playing item is replaced with one titled from it.
 * onDestroy stops polling first, then drops queued main-thread work, then releases the session and
 * player.
 */
package pl.calteto.bosmanska

import android.content.Intent
import android.net.Uri
import android.os.Handler
import android.os.Looper
import androidx.media3.common.AudioAttributes
import androidx.media3.common.C
import androidx.media3.common.MediaItem
import androidx.media3.common.MediaMetadata
import androidx.media3.common.MimeTypes
import androidx.media3.datasource.DefaultHttpDataSource
import androidx.media3.exoplayer.ExoPlayer
import androidx.media3.exoplayer.source.DefaultMediaSourceFactory
import androidx.media3.exoplayer.upstream.DefaultLoadErrorHandlingPolicy
import androidx.media3.session.MediaSession
import androidx.media3.session.MediaSessionService
import pl.calteto.bosmanskatv.RadioTrack
import java.util.concurrent.Executors
import java.util.concurrent.ScheduledExecutorService
import java.util.concurrent.TimeUnit

class PlaybackService : MediaSessionService() {
    private var mediaSession: MediaSession? = null
    private var player: ExoPlayer? = null
    private val mainHandler = Handler(Looper.getMainLooper())
    private var metadataExecutor: ScheduledExecutorService? = null
    /**
     * Written only on the main thread, and null until a poll returns a track, so items fall back
     * to the station texts.
     */
    private var currentTrack: RadioTrack? = null

    override fun onCreate() {
        super.onCreate()

        val httpDataSourceFactory = DefaultHttpDataSource.Factory()
            .setUserAgent("RadioBosmanska-WearOS/1.1")
            .setConnectTimeoutMs(15_000)
            .setReadTimeoutMs(20_000)
            .setAllowCrossProtocolRedirects(true)
            .setDefaultRequestProperties(mapOf("Icy-MetaData" to "1"))

        val mediaSourceFactory = DefaultMediaSourceFactory(this)
            .setDataSourceFactory(httpDataSourceFactory)
            .setLoadErrorHandlingPolicy(
                DefaultLoadErrorHandlingPolicy(8)
            )

        val audioAttributes = AudioAttributes.Builder()
            .setContentType(C.AUDIO_CONTENT_TYPE_MUSIC)
            .setUsage(C.USAGE_MEDIA)
            .build()

        player = ExoPlayer.Builder(this)
            .setMediaSourceFactory(mediaSourceFactory)
            .setWakeMode(C.WAKE_MODE_NETWORK)
            .setAudioAttributes(audioAttributes, true)
            .build().apply {
            setHandleAudioBecomingNoisy(true)
            // currentTrack is still null here, so the first item carries the station name and
            // subtitle.
            setMediaItem(radioMediaItem())
            prepare()
        }

        mediaSession = MediaSession.Builder(this, requireNotNull(player)).build()
        startMetadataUpdates()
    }

    override fun onGetSession(controllerInfo: MediaSession.ControllerInfo): MediaSession? = mediaSession

    // Keep the service alive while playback is active after the task is swiped away.
    override fun onTaskRemoved(rootIntent: Intent?) {
        val shouldKeepPlaying = player?.playWhenReady == true
        if (!shouldKeepPlaying) stopSelf()
    }

    override fun onDestroy() {
        // Polling stops before the handler is cleared, so the player is released only after
        // pending main-thread updates that touch it are dropped.
        metadataExecutor?.shutdownNow()
        metadataExecutor = null
        mainHandler.removeCallbacksAndMessages(null)
        mediaSession?.release()
        mediaSession = null
        player?.release()
        player = null
        super.onDestroy()
    }

    private fun startMetadataUpdates() {
        val executor = Executors.newSingleThreadScheduledExecutor()
        executor.scheduleWithFixedDelay(
            {
                // A null result publishes nothing. A delay of 0 runs the first poll at once, and
                // the 15 seconds count from the end of one poll to the start of the next.
                RadioRepository.loadCurrentTrack()?.let(::publishTrackMetadata)
            },
            0,
            15,
            TimeUnit.SECONDS
        )
        metadataExecutor = executor
    }

    private fun publishTrackMetadata(track: RadioTrack) {
        // This quick check runs on the poll thread. It is repeated on the main thread because an
        // earlier queued post may already have stored this track.
        if (track == currentTrack) return
        mainHandler.post {
            val player = player
            if (player == null || track == currentTrack) return@post
            // This must come before radioMediaItem(), which reads currentTrack for the title and
            // artist.
            currentTrack = track
            if (player.mediaItemCount == 0) {
                player.setMediaItem(radioMediaItem())
                player.prepare()
            } else {
                // Only the item at the current index is swapped, and it keeps the same stream URI
                // and media ID.
                player.replaceMediaItem(player.currentMediaItemIndex, radioMediaItem())
            }
        }
    }

    private fun radioMediaItem(): MediaItem {
        val track = currentTrack
        val artworkUri = Uri.parse("android.resource://$packageName/${R.drawable.radio_bosmanska_logo}")

        return MediaItem.Builder()
            .setMediaId(RadioCatalog.LIVE_ID)
            .setUri(RadioCatalog.STREAM_URL)
            .setMimeType(MimeTypes.AUDIO_MPEG)
            .setMediaMetadata(
                MediaMetadata.Builder()
                    .setTitle(track?.title ?: RadioCatalog.STATION_NAME)
                    .setArtist(track?.artist ?: RadioCatalog.STATION_SUBTITLE)
                    .setStation(RadioCatalog.STATION_NAME)
                    .setArtworkUri(artworkUri)
                    .setIsBrowsable(false)
                    .setIsPlayable(true)
                    .setMediaType(MediaMetadata.MEDIA_TYPE_RADIO_STATION)
                    .build()
            )
            .build()
    }
}
