/*
 * Checks the menu's buttons through taps at their 480x800 positions: Play, More with its one-time
 * rating prompt and ad fallback, the music and sound toggles, the locale's images and prompt, and
 * the dialog screen's return.
 */
package com.miratec.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.SoundPool;

import com.ht.narutodouble.MyMIDlet;
import com.ht.narutodouble.RawResources;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSoundPool;

public class MenuTest extends GameHarness {

    @Test
    public void playOpensTheLevelMap() {
        // (346, 610) is Play; state 3 is the level map.
        tap(346, 610);
        assertEquals(3, MyCanvas.state);
    }

    @Test
    public void aTouchCountsOnlyWhereItWasPressed() {
        // Each press is released elsewhere, so neither touch counts and the menu stays.
        press(346, 610);
        release(346, 500);
        press(346, 500);
        release(346, 610);
        assertEquals(1, MyCanvas.state);
    }

    @Test
    public void moreAsksForARatingOnceThenFallsBackToTheSecondAdSdk() {
        // (346, 670) is More; the first time, it shows the rating prompt, whose positive button
        // opens rateUrl without asking for an ad.
        tap(346, 670);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertEquals("please rank us 5 stars!I wish you happy playing!", shadowOf(dialog).getMessage().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        Intent rate = shadowOf(app).getNextStartedActivity();
        assertEquals(AdController.rateUrl, rate.getDataString());
        // Ad requests to the second SDK show up as log lines under the tag qsM.
        assertTrue(ShadowLog.getLogsForTag("qsM").isEmpty());

        // Cleared so that a second prompt would be seen; the prompt does not come again.
        ShadowAlertDialog.reset();
        tap(346, 670);
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        // the interstitial is never ready, so the second SDK's ad is asked for
        assertEquals(1, ShadowLog.getLogsForTag("qsM").size());
    }

    @Test
    @Config(qualifiers = "zh")
    public void aChineseDeviceGetsChineseImagesAndPrompt() {
        assertEquals("zh/", MyMIDlet.getImagePrefix());
        tap(346, 670);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("请给于我们5分评价,您将获得美妙的旅程!", shadowOf(dialog).getMessage().toString());
        // The negative button closes the prompt and opens nothing.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        assertFalse(dialog.isShowing());
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void musicToggleStopsAndRestartsTheLoop() throws Exception {
        // (158, 600) is the music toggle; off, it drops the player.
        tap(158, 600);
        frames(1);
        assertFalse(SoundManager.soundEnabled);
        assertNull(SoundManager.currentPlayer);
        // the toggled-off half of the button shows at full size
        assertTrue(shows(158, 600, 0x5a5a5a));

        tap(158, 600);
        frames(1);
        assertTrue(SoundManager.soundEnabled);
        assertEquals(ShadowMediaPlayer.State.STARTED, musicState());
        assertTrue(music().isLooping());
        assertTrue(shows(158, 600, 0x2eaa2e));
    }

    @Test
    public void soundToggleSilencesTheEffects() throws Exception {
        ShadowSoundPool pool = shadowOf((SoundPool) field(SoundManager.class, null, "soundPool"));
        // (158, 680) is the sound toggle; played resources are cleared so that only the Play tap's
        // click is checked.
        tap(158, 680);
        assertFalse(SoundManager.effectsEnabled);
        pool.clearPlayed();
        tap(346, 610);
        assertFalse(pool.wasResourcePlayed(RawResources.buttonclick));

        // (90, 705) is the map's back button.
        tap(90, 705);
        tap(346, 610);
        // the map keeps the setting; back on the menu it is turned on again
        tap(90, 705);
        tap(158, 680);
        assertTrue(SoundManager.effectsEnabled);
        tap(346, 610);
        assertTrue(pool.wasResourcePlayed(RawResources.buttonclick));
    }

    @Test
    public void dialogScreenReturnsToTheMenu() {
        // nothing in the game enters this screen; it is set as the game's own code would
        MyMIDlet.canvas.setState(4);
        frames(1);
        tap(240, 620);
        assertEquals(1, MyCanvas.state);
        frames(1);
        assertTrue(shows(20, 400, 0x16306b));
    }
}
