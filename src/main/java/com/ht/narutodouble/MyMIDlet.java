package com.ht.narutodouble;

import android.content.Context;

import com.miratec.game.AdController;
import com.miratec.game.MyCanvas;
import com.miratec.game.SoundManager;

import javax.microedition.midlet.MIDlet;
import javax.microedition.midlet.MIDletStateChangeException;

/**
 * The launcher activity: sets the statics the game reads, shows the canvas full screen, then adds
 * the ads over it.
 */
public class MyMIDlet extends MIDlet {
    public static Context context;
    public static MyMIDlet instance;
    public static MyCanvas canvas;

    /** Image folders under bin/, one a language: 0 is English, 1 Chinese. */
    private static final String[] IMAGE_PREFIXES = {"en/", "zh/"};

    public static String getImagePrefix() {
        // Only 0 and 1 have a folder here; any other language index throws
        // ArrayIndexOutOfBoundsException.
        return IMAGE_PREFIXES[AdController.language];
    }

    @Override
    protected void startApp() {
        context = this;
        instance = this;
        // Any zh locale, whatever its region, picks Chinese; every other language falls back to
        // English.
        AdController.setLanguage(getResources().getConfiguration().locale.getLanguage().equals("zh") ? 1 : 0);
        // A later launch starts a fresh render loop.
        MyCanvas.running = true;
        canvas = new MyCanvas();
        setContentView(canvas);
        // After the canvas is the content view, since the banner's container goes over it.
        AdController.create(this);
    }

    @Override
    protected void pauseApp() {
    }

    /** Called when the render loop ends: stops the music and finishes the activity. */
    @Override
    public void destroyApp(boolean unconditional) throws MIDletStateChangeException {
        // The music is stopped before the activity finishes, so no player outlives it.
        SoundManager.stopPlayer(SoundManager.currentPlayer);
        notifyDestroyed();
    }

    /** Leaving the app ends the render loop, which then calls destroyApp(true). */
    @Override
    public void onBackPressed() {
        MyCanvas.running = false;
    }
}
