package app.common.audio;

import android.media.MediaPlayer;

/**
 * The room's background music player.
 */
public class AudioPlayer {
    public MediaPlayer mediaPlayer = new MediaPlayer();

    public void release() {
        mediaPlayer.release();
    }
}
