/*
 * Stand-in for the Java ME MIDP layer that maps javax.microedition onto Android: it is not in
 * this repository and can't be had, so this small replacement does its work on Android's classes.
 */
package javax.microedition.media;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;

import java.io.IOException;

/** Makes media players. */
public class Manager {
    /** A prepared player for the packaged sound of that name. */
    public static Player createPlayer(Context context, String name) throws IOException {
        MediaPlayer player = new MediaPlayer();
        AssetFileDescriptor fd = context.getAssets().openFd(name);
        try {
            player.setDataSource(fd.getFileDescriptor(), fd.getStartOffset(), fd.getLength());
        } finally {
            fd.close();
        }
        // MIDP gives an unrealized player; this one is already prepared.
        player.prepare();
        return new Player(player);
    }
}
