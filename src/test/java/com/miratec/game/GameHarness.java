package com.miratec.game;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.media.MediaPlayer;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.ht.narutodouble.MyMIDlet;

import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;

/**
 * Starts the app as its launcher does, in a fresh process state, and drives it as a person would:
 * frames come from the view drawing, touches go to the view, positions are the game's 480x800.
 */
@RunWith(MidpTestRunner.class)
public abstract class GameHarness {
    ActivityController<MyMIDlet> controller;
    MyMIDlet app;
    Bitmap screen;

    @Before
    public void launchFresh() {
        newProcess();
        launch();
    }

    /** The static state that a new process starts with. */
    static void newProcess() {
        // Robolectric keeps static fields between tests in one sandbox, so each test resets them
        // to a fresh install's values.
        GameBoard.bestScore = 0;
        GameBoard.level = 0;
        // -1 marks a locked level; level 1 starts open with no stars.
        Arrays.fill(MyCanvas.starsPerLevel, -1);
        MyCanvas.starsPerLevel[0] = 0;
        AdController.rateShown = false;
        AdController.adsEnabled = false;
        SoundManager.soundEnabled = true;
        SoundManager.effectsEnabled = true;
    }

    /** Starts the activity and draws the title frame, which goes on to the menu, and the menu. */
    void launch() {
        // Every media source reports a 1000 ms length with no preparation delay, so the shadow
        // players can be prepared and started.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        controller = Robolectric.buildActivity(MyMIDlet.class).setup();
        app = controller.get();
        // A new launch may give a canvas of another size, so the next frames call makes the bitmap
        // again.
        screen = null;
        frames(2);
    }

    /** Leaves the app with Back and waits until the render loop has ended and finished it. */
    @After
    public void leave() throws InterruptedException {
        // There is nothing to do if the test has already left the app, as StartTest does.
        if (app.isFinishing()) {
            return;
        }
        // Both halves of the key press are sent, because Activity runs onBackPressed on the key's
        // release.
        app.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        app.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        // This waits up to about 5 s (500 × 10 ms), idling so that work posted to the main thread
        // runs.
        for (int wait = 0; wait < 500 && !app.isFinishing(); wait++) {
            Thread.sleep(10);
            idle();
        }
    }

    static void idle() {
        // Robolectric's paused main looper runs posted tasks only when it is idled.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Draws the view n times; each draw is one game frame. */
    void frames(int n) {
        MyCanvas view = MyMIDlet.canvas;
        if (screen == null) {
            // The bitmap is sized to the view, so game positions scale from its real width and
            // height.
            screen = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        }
        for (int k = 0; k < n; k++) {
            // Each draw lands on the same bitmap, which keeps the latest frame for pixel checks.
            view.draw(new Canvas(screen));
            idle();
        }
    }

    void press(int x, int y) {
        touch(MotionEvent.ACTION_DOWN, x, y);
    }

    void drag(int x, int y) {
        touch(MotionEvent.ACTION_MOVE, x, y);
    }

    void release(int x, int y) {
        touch(MotionEvent.ACTION_UP, x, y);
    }

    void tap(int x, int y) {
        press(x, y);
        release(x, y);
    }

    private void touch(int action, int x, int y) {
        MyCanvas view = MyMIDlet.canvas;
        // Adding 0.5 aims at the middle of the game pixel before scaling; for example, x 240 on a
        // 320-wide view gives 240.5 × 320 / 480 ≈ 160.3.
        MotionEvent event = MotionEvent.obtain(0, 0, action, (x + 0.5f) * view.getWidth() / 480,
                (y + 0.5f) * view.getHeight() / 800, 0);
        view.dispatchTouchEvent(event);
        // MotionEvent is pooled, so it is handed back once dispatched.
        event.recycle();
        idle();
    }

    /** The colour on screen at a point of the game's 480x800 layout. */
    int pixel(int x, int y) {
        // Alpha is masked off, and scaling truncates: x 479 on a 320-wide bitmap reads column 319.
        return screen.getPixel(x * screen.getWidth() / 480, y * screen.getHeight() / 800) & 0xFFFFFF;
    }

    /** Whether the colour on screen at that point is near rgb. */
    boolean shows(int x, int y, int rgb) {
        int seen = pixel(x, y);
        for (int shift = 0; shift < 24; shift += 8) {
            // Each channel may differ by at most 24 of 255; for example, 0x40aa2e still matches
            // 0x2eaa2e, since 0x40 − 0x2e = 18.
            if (Math.abs((seen >> shift & 0xFF) - (rgb >> shift & 0xFF)) > 24) {
                return false;
            }
        }
        return true;
    }

    void save(String name) throws IOException {
        // FileOutputStream does not create the target folder, so it must already exist.
        try (FileOutputStream out = new FileOutputStream("target/" + name + ".png")) {
            screen.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    /** Menu to level map to the first level, whose tutorial a touch closes; no game frame yet. */
    void startFirstLevel() {
        // These are the menu's Play button, level 1's tile, and then the touch that closes the
        // tutorial.
        tap(346, 610);
        tap(86, 220);
        tap(240, 700);
    }

    /** Ends the level being played with that score: its time runs out on the next frame. */
    void finishLevel(int score) {
        GameBoard game = GameBoard.getInstance();
        // When the time runs out there is no match pending and no clear under way.
        game.matchedBoard = new int[6][6];
        game.clearing = false;
        game.score = score;
        // Time drops by one per frame (GameTest), so 1 runs out on the next frame.
        game.timeLeft = 1;
        frames(1);
    }

    static Object field(Class<?> owner, Object of, String name) throws ReflectiveOperationException {
        Field field = owner.getDeclaredField(name);
        // This also opens private and package-private fields.
        field.setAccessible(true);
        return field.get(of);
    }

    /** The Android player behind the MIDP player that SoundManager holds. */
    static MediaPlayer music() throws ReflectiveOperationException {
        // The MIDP Player keeps its Android player in a field named player.
        return (MediaPlayer) field(javax.microedition.media.Player.class, SoundManager.currentPlayer, "player");
    }

    static ShadowMediaPlayer.State musicState() throws ReflectiveOperationException {
        return shadowOf(music()).getState();
    }
}
