/*
 * Stand-in for the Java ME MIDP layer that maps javax.microedition onto Android: it is not in
 * this repository and can't be had, so this small replacement does its work on Android's classes.
 */
package javax.microedition.media;

import android.media.MediaPlayer;

/** A media player. */
public class Player {
    private final MediaPlayer player;

    Player(MediaPlayer player) {
        this.player = player;
    }

    /** Sets the loop count; -1 loops for ever. */
    public void setLoopCount(int loopCount) {
        // Other counts play once here; MIDP plays that many times.
        player.setLooping(loopCount == -1);
    }

    /** Starts, or goes on after a pause. */
    public void start() {
        player.start();
    }

    /** Stops for good. */
    public void close() {
        player.stop();
        player.release();
    }

    /** Pauses while playing. */
    public void stop() {
        if (player.isPlaying()) {
            player.pause();
        }
    }
}
