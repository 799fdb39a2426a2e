package unnamed;

import androidx.media3.common.MediaMetadata;
import androidx.media3.common.PlaybackException;
import androidx.media3.common.Player;

import pl.calteto.bosmanska.MainActivity;

/**
 * Keeps MainActivity's state fields in step with its controller's player: isLoading tells whether the
 * stream is buffering, playbackError holds the playback error to show (null for none), and counter
 * counts the player's changes, so that the screen reads the play state and metadata again.
 */
public final class PlayerListener implements Player.Listener {
    private final MainActivity activity;

    public PlayerListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onIsPlayingChanged(boolean isPlaying) {
        update();
    }

    @Override
    public void onPlaybackStateChanged(int playbackState) {
        update();
    }

    @Override
    public void onMediaMetadataChanged(MediaMetadata mediaMetadata) {
        update();
    }

    @Override
    public void onPlayerErrorChanged(PlaybackException error) {
        update();
    }

    public void update() {
        Player player = activity.controller.getValue();
        if (player == null) {
            return;
        }
        activity.isLoading.setValue(player.getPlaybackState() == Player.STATE_BUFFERING);
        PlaybackException error = player.getPlayerError();
        activity.playbackError.setValue(error == null ? null : "Błąd odtwarzania: " + error.getMessage());
        activity.counter.setIntValue(activity.counter.getIntValue() + 1);
    }
}
