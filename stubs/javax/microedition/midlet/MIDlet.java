/*
 * Stand-in for the Java ME MIDP layer that maps javax.microedition onto Android: it is not in
 * this repository and can't be had, so this small replacement does its work on Android's classes.
 */
package javax.microedition.midlet;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.ViewGroup;

import javax.microedition.lcdui.Canvas;

/**
 * A MIDlet is the app's activity: startApp runs when it is created, pauseApp when it is paused.
 */
public abstract class MIDlet extends Activity {
    private static Context context;

    /** The running MIDlet, for the parts of this layer that read packaged files or storage. */
    public static Context getContext() {
        return context;
    }

    protected abstract void startApp() throws MIDletStateChangeException;

    protected abstract void pauseApp();

    protected abstract void destroyApp(boolean unconditional) throws MIDletStateChangeException;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        try {
            // Called only once here; MIDP calls startApp again on each resume from pause.
            startApp();
        } catch (MIDletStateChangeException e) {
            throw new IllegalStateException(e);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // As the display does, the canvas on screen is told that it is hidden.
        ViewGroup content = findViewById(android.R.id.content);
        for (int k = 0; k < content.getChildCount(); k++) {
            if (content.getChildAt(k) instanceof Canvas) {
                ((Canvas) content.getChildAt(k)).hideNotify();
            }
        }
        pauseApp();
    }

    /** May be called from any thread; the activity finishes on its own thread. */
    public final void notifyDestroyed() {
        runOnUiThread(new Runnable() {
            public void run() {
                finish();
            }
        });
    }
}
