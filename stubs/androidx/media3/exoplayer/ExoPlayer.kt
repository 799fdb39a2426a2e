// Stand-in for androidx.media3.exoplayer.ExoPlayer (media3-exoplayer, not served here): a plain player
// with no audio and no network. It keeps its media items and play state and tells its listeners of each
// change. Preparing takes one pass of the player's looper to buffer, and fails with a network error
// while the device has no connection, as a stream would.
package androidx.media3.exoplayer

import android.content.Context
import android.net.ConnectivityManager
import android.os.Handler
import android.os.Looper
import androidx.media3.common.AudioAttributes
import androidx.media3.common.MediaItem
import androidx.media3.common.MediaMetadata
import androidx.media3.common.PlaybackException
import androidx.media3.common.Player
import androidx.media3.exoplayer.source.DefaultMediaSourceFactory
import java.util.concurrent.CopyOnWriteArrayList

class ExoPlayer private constructor(private val context: Context) : Player {
    class Builder(private val context: Context) {
        fun setMediaSourceFactory(mediaSourceFactory: DefaultMediaSourceFactory) = this
        fun setWakeMode(wakeMode: Int) = this
        fun setAudioAttributes(audioAttributes: AudioAttributes, handleAudioFocus: Boolean) = this
        fun build() = ExoPlayer(context)
    }

    private val handler = Handler(Looper.myLooper() ?: Looper.getMainLooper())
    private val listeners = CopyOnWriteArrayList<Player.Listener>()
    private val items = mutableListOf<MediaItem>()

    override var playbackState = Player.STATE_IDLE
        private set
    override var isPlaying = false
        private set
    override var playWhenReady = false
        private set
    override var playerError: PlaybackException? = null
        private set
    override var currentMediaItemIndex = 0
        private set
    override val mediaItemCount get() = items.size
    override val currentMediaItem get() = items.getOrNull(currentMediaItemIndex)
    override val mediaMetadata get() = currentMediaItem?.mediaMetadata ?: MediaMetadata.EMPTY

    /**
     * Empty here, while in media3 true makes the player pause when audio becomes noisy, such as
     * headphones being unplugged.
     */
    fun setHandleAudioBecomingNoisy(handleAudioBecomingNoisy: Boolean) {}

    override fun addListener(listener: Player.Listener) {
        listeners += listener
    }

    override fun removeListener(listener: Player.Listener) {
        listeners -= listener
    }

    override fun setMediaItem(mediaItem: MediaItem) {
        items.clear()
        items += mediaItem
        currentMediaItemIndex = 0
        // Notifies on every call, even for equal metadata, while media3 calls
        // onMediaMetadataChanged only when the metadata changes.
        listeners.forEach { it.onMediaMetadataChanged(mediaMetadata) }
    }

    override fun replaceMediaItem(index: Int, mediaItem: MediaItem) {
        items[index] = mediaItem
        if (index == currentMediaItemIndex) listeners.forEach { it.onMediaMetadataChanged(mediaMetadata) }
    }

    override fun prepare() {
        if (playbackState != Player.STATE_IDLE) return
        val network = context.getSystemService(ConnectivityManager::class.java)?.activeNetworkInfo
        if (network?.isConnected != true) {
            // The error is reported inside prepare() itself, while media3 reports load failures
            // later, after trying to load.
            setError(PlaybackException("Network connection failed", null, PlaybackException.ERROR_CODE_IO_NETWORK_CONNECTION_FAILED))
            return
        }
        setError(null)
        if (items.isEmpty()) {
            setState(Player.STATE_ENDED)
            return
        }
        setState(Player.STATE_BUFFERING)
        handler.post { if (playbackState == Player.STATE_BUFFERING) setState(Player.STATE_READY) }
    }

    override fun play() = changePlayWhenReady(true)

    override fun pause() = changePlayWhenReady(false)

    override fun release() {
        handler.removeCallbacksAndMessages(null)
        listeners.clear()
        items.clear()
        playbackState = Player.STATE_IDLE
        isPlaying = false
    }

    private fun changePlayWhenReady(playWhenReady: Boolean) {
        this.playWhenReady = playWhenReady
        updateIsPlaying()
    }

    private fun setState(state: Int) {
        playbackState = state
        listeners.forEach { it.onPlaybackStateChanged(state) }
        updateIsPlaying()
    }

    private fun setError(error: PlaybackException?) {
        if (error == playerError) return
        playerError = error
        listeners.forEach { it.onPlayerErrorChanged(error) }
        if (error != null) setState(Player.STATE_IDLE)
    }

    private fun updateIsPlaying() {
        val playing = playWhenReady && playbackState == Player.STATE_READY
        if (playing == isPlaying) return
        isPlaying = playing
        listeners.forEach { it.onIsPlayingChanged(playing) }
    }
}
