/*
 * Launches the app and checks the menu's first frame and its music. It then checks that Back
 * finishes the app and that a second launch keeps running until Back again.
 */
package com.miratec.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.view.ViewGroup;

import com.ht.narutodouble.MyMIDlet;

import org.junit.Test;
import org.robolectric.shadows.ShadowMediaPlayer;

public class StartTest extends GameHarness {

    @Test
    public void launchShowsMenuFullScreenWithLoopingMusic() throws Exception {
        ViewGroup content = app.findViewById(android.R.id.content);
        // The canvas is set straight as the activity's content.
        assertSame(MyMIDlet.canvas, content.getChildAt(0));
        assertEquals(1, MyCanvas.state);
        assertEquals(ShadowMediaPlayer.State.STARTED, musicState());
        assertTrue(music().isLooping());
        // the menu's own images: its background and the Play button
        assertTrue(shows(20, 400, 0x16306b));
        assertTrue(shows(300, 610, 0x2eaa2e));
        save("menu");
    }

    @Test
    public void backEndsTheLoopStopsMusicAndFinishesThenALaterLaunchRunsAgain() throws Exception {
        leave();
        assertTrue(app.isFinishing());
        // Ending the loop stops the music and drops its player.
        assertNull(SoundManager.currentPlayer);

        launch();
        // Gives the new render loop time to run; the earlier loop having ended does not finish
        // this launch.
        Thread.sleep(300);
        idle();
        assertFalse(app.isFinishing());
        leave();
        assertTrue(app.isFinishing());
    }
}
