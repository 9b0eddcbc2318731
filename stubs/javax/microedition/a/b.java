/*
 * Stand-in for the Java ME MIDP layer that maps javax.microedition onto Android: it is not in
 * this repository and can't be had, so this small replacement does its work on Android's classes.
 */
package javax.microedition.a;

import android.media.MediaPlayer;

/** A media player. */
public class b {
    private final MediaPlayer player;

    b(MediaPlayer player) {
        this.player = player;
    }

    /** Sets the loop count; -1 loops for ever. */
    public void a(int loopCount) {
        player.setLooping(loopCount == -1);
    }

    /** Starts, or goes on after a pause. */
    public void a() {
        player.start();
    }

    /** Stops for good. */
    public void b() {
        player.stop();
        player.release();
    }

    /** Pauses while playing. */
    public void c() {
        if (player.isPlaying()) {
            player.pause();
        }
    }
}
