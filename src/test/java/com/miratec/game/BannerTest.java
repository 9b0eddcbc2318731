/*
 * Wins the first level after the rating prompt is marked as shown. It then checks that the banner
 * shows flush with the bottom of the canvas, and times how long its close button keeps it hidden
 * by polling the main looper against the wall clock.
 */
package com.miratec.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;

import com.ht.narutodouble.MyMIDlet;

import org.junit.Test;

public class BannerTest extends GameHarness {

    @Test
    public void winAfterTheRatePromptShowsTheBannerWhoseCloseButtonHidesItForAboutEightSeconds() throws Exception {
        assertNull(AdController.instance.adView);
        // Already shown, so this win brings up the banner rather than the rating prompt.
        AdController.rateShown = true;
        startFirstLevel();
        finishLevel(2600);
        View banner = AdController.instance.adView;
        assertEquals(View.VISIBLE, banner.getVisibility());
        // at the foot of the screen, over the game
        int[] at = new int[2];
        banner.getLocationInWindow(at);
        // The banner's top plus its height meets the canvas height, so it covers the game's foot.
        assertEquals(MyMIDlet.canvas.getHeight(), at[1] + banner.getHeight());

        View close = ((ViewGroup) banner).getChildAt(1);
        assertTrue(close instanceof CloseBtn);
        close.performClick();
        idle();
        assertEquals(View.INVISIBLE, banner.getVisibility());

        long closed = System.currentTimeMillis();
        // The 15 s cap ends the wait if the banner never comes back, and the time bounds then
        // fail.
        while (banner.getVisibility() != View.VISIBLE && System.currentTimeMillis() - closed < 15000) {
            Thread.sleep(50);
            idle();
        }
        long hidden = System.currentTimeMillis() - closed;
        assertTrue("hidden for " + hidden + " ms", hidden > 7000 && hidden < 11000);
    }
}
