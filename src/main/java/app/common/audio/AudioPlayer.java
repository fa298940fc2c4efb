/*
 * Wraps a single MediaPlayer; each play resets it and prepares synchronously, so the call blocks
 * until the source is ready.
 */
package app.common.audio;

import android.media.MediaPlayer;

/**
 * The room's background music player.
 */
public class AudioPlayer {
    public MediaPlayer mediaPlayer = new MediaPlayer();

    /** Plays the music at url from the start, looping. */
    public void play(String url) {
        try {
            mediaPlayer.reset();
            mediaPlayer.setDataSource(url);
            mediaPlayer.setLooping(true);
            mediaPlayer.prepare();
            mediaPlayer.start();
        } catch (Exception e) {
            // Failures, including calls made after release, are only printed and leave the player
            // silent.
            e.printStackTrace();
        }
    }

    public void release() {
        mediaPlayer.release();
    }
}
