// Stand-in for androidx.media3:media3-common (not served here): the constants, media items, metadata,
// player interface and playback error that the project calls. No audio, no network.
package androidx.media3.common

import android.net.Uri
import android.os.Bundle

object C {
    const val AUDIO_CONTENT_TYPE_MUSIC = 2
    const val USAGE_MEDIA = 1
    const val WAKE_MODE_NETWORK = 2
    const val TIME_UNSET = Long.MIN_VALUE + 1
}

object MimeTypes {
    const val AUDIO_MPEG = "audio/mpeg"
}

/**
 * Keeps only content type and usage, fewer fields than media3's AudioAttributes carries.
 */
class AudioAttributes private constructor(@JvmField val contentType: Int, @JvmField val usage: Int) {
    class Builder {
        private var contentType = 0
        private var usage = C.USAGE_MEDIA
        fun setContentType(contentType: Int) = apply { this.contentType = contentType }
        fun setUsage(usage: Int) = apply { this.usage = usage }
        fun build() = AudioAttributes(contentType, usage)
    }
}

class MediaItem private constructor(
    @JvmField val mediaId: String,
    @JvmField val localConfiguration: LocalConfiguration?,
    @JvmField val mediaMetadata: MediaMetadata,
    @JvmField val requestMetadata: RequestMetadata,
) {
    class LocalConfiguration(@JvmField val uri: Uri, @JvmField val mimeType: String?)

    /**
     * Holds only the search query, while media3's RequestMetadata also carries a media URI and
     * extras.
     */
    class RequestMetadata private constructor(@JvmField val searchQuery: String?) {
        class Builder {
            private var searchQuery: String? = null
            fun setSearchQuery(searchQuery: String?) = apply { this.searchQuery = searchQuery }
            fun build() = RequestMetadata(searchQuery)
        }

        companion object {
            @JvmField val EMPTY = Builder().build()
        }
    }

    class Builder {
        private var mediaId = ""
        private var uri: Uri? = null
        private var mimeType: String? = null
        private var mediaMetadata = MediaMetadata.EMPTY
        private var requestMetadata = RequestMetadata.EMPTY
        fun setMediaId(mediaId: String) = apply { this.mediaId = mediaId }
        /**
         * Only the string form exists here, while media3's builder also offers setUri(Uri).
         */
        fun setUri(uri: String?) = apply { this.uri = uri?.let(Uri::parse) }
        fun setMimeType(mimeType: String?) = apply { this.mimeType = mimeType }
        fun setMediaMetadata(mediaMetadata: MediaMetadata) = apply { this.mediaMetadata = mediaMetadata }
        fun setRequestMetadata(requestMetadata: RequestMetadata) = apply { this.requestMetadata = requestMetadata }
        fun build() = MediaItem(mediaId, uri?.let { LocalConfiguration(it, mimeType) }, mediaMetadata, requestMetadata)
    }
}

class MediaMetadata private constructor(builder: Builder) {
    @JvmField val title: CharSequence? = builder.title
    @JvmField val artist: CharSequence? = builder.artist
    @JvmField val albumTitle: CharSequence? = builder.albumTitle
    @JvmField val displayTitle: CharSequence? = builder.displayTitle
    @JvmField val subtitle: CharSequence? = builder.subtitle
    @JvmField val description: CharSequence? = builder.description
    @JvmField val station: CharSequence? = builder.station
    @JvmField val artworkUri: Uri? = builder.artworkUri
    @JvmField val artworkData: ByteArray? = builder.artworkData
    @JvmField val artworkDataType: Int? = builder.artworkDataType
    @JvmField val isBrowsable: Boolean? = builder.isBrowsable
    @JvmField val isPlayable: Boolean? = builder.isPlayable
    @JvmField val mediaType: Int? = builder.mediaType
    @JvmField val extras: Bundle? = builder.extras

    /**
     * Offers far fewer setters than media3's MediaMetadata.Builder, which also has setTrackNumber
     * and setGenre among many others.
     */
    class Builder {
        internal var title: CharSequence? = null
        internal var artist: CharSequence? = null
        internal var albumTitle: CharSequence? = null
        internal var displayTitle: CharSequence? = null
        internal var subtitle: CharSequence? = null
        internal var description: CharSequence? = null
        internal var station: CharSequence? = null
        internal var artworkUri: Uri? = null
        internal var artworkData: ByteArray? = null
        internal var artworkDataType: Int? = null
        internal var isBrowsable: Boolean? = null
        internal var isPlayable: Boolean? = null
        internal var mediaType: Int? = null
        internal var extras: Bundle? = null
        fun setTitle(title: CharSequence?) = apply { this.title = title }
        fun setArtist(artist: CharSequence?) = apply { this.artist = artist }
        fun setAlbumTitle(albumTitle: CharSequence?) = apply { this.albumTitle = albumTitle }
        fun setDisplayTitle(displayTitle: CharSequence?) = apply { this.displayTitle = displayTitle }
        fun setSubtitle(subtitle: CharSequence?) = apply { this.subtitle = subtitle }
        fun setDescription(description: CharSequence?) = apply { this.description = description }
        fun setStation(station: CharSequence?) = apply { this.station = station }
        fun setArtworkUri(artworkUri: Uri?) = apply { this.artworkUri = artworkUri }
        fun setArtworkData(artworkData: ByteArray?, artworkDataType: Int?) = apply {
            this.artworkData = artworkData
            this.artworkDataType = artworkDataType
        }
        fun setIsBrowsable(isBrowsable: Boolean?) = apply { this.isBrowsable = isBrowsable }
        fun setIsPlayable(isPlayable: Boolean?) = apply { this.isPlayable = isPlayable }
        fun setMediaType(mediaType: Int?) = apply { this.mediaType = mediaType }
        fun setExtras(extras: Bundle?) = apply { this.extras = extras }
        fun build() = MediaMetadata(this)
    }

    companion object {
        const val MEDIA_TYPE_MUSIC = 1
        const val MEDIA_TYPE_RADIO_STATION = 10
        const val MEDIA_TYPE_FOLDER_PLAYLISTS = 24
        const val MEDIA_TYPE_FOLDER_RADIO_STATIONS = 26
        const val PICTURE_TYPE_FRONT_COVER = 3
        @JvmField val EMPTY = Builder().build()
    }
}

class PlaybackException(message: String, cause: Throwable?, @JvmField val errorCode: Int) : Exception(message, cause) {
    companion object {
        const val ERROR_CODE_IO_NETWORK_CONNECTION_FAILED = 2001
    }
}

/**
 * Declares a small part of media3's Player: there is no seeking, stopping or setting of several
 * items here.
 */
interface Player {
    /**
     * Has only four callbacks, while media3's Player.Listener also has onPlayerError for each
     * error and onEvents, so overriding those here hears nothing.
     */
    interface Listener {
        fun onIsPlayingChanged(isPlaying: Boolean) {}
        fun onPlaybackStateChanged(playbackState: Int) {}
        fun onMediaMetadataChanged(mediaMetadata: MediaMetadata) {}
        fun onPlayerErrorChanged(error: PlaybackException?) {}
    }

    val playbackState: Int
    val isPlaying: Boolean
    val playWhenReady: Boolean
    val playerError: PlaybackException?
    val mediaItemCount: Int
    val currentMediaItemIndex: Int
    val currentMediaItem: MediaItem?
    val mediaMetadata: MediaMetadata

    fun addListener(listener: Listener)
    fun removeListener(listener: Listener)
    fun setMediaItem(mediaItem: MediaItem)
    fun replaceMediaItem(index: Int, mediaItem: MediaItem)
    fun prepare()
    fun play()
    fun pause()
    fun release()

    companion object {
        const val STATE_IDLE = 1
        const val STATE_BUFFERING = 2
        const val STATE_READY = 3
        const val STATE_ENDED = 4
    }
}
