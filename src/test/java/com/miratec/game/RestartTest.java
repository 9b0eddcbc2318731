/*
 * Wins two levels, then starts the app again with fresh statics to check what was saved.
 */
package com.miratec.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import org.junit.Test;

public class RestartTest extends GameHarness {

    @Test
    public void eachLevelsStarsAndUnlockAreSavedAsItEndsAndSurviveARestartWithTheBestScoreAndAdFlags() throws Exception {
        startFirstLevel();
        finishLevel(2600);
        // the second level is won with two stars and no new best score
        tap(350, 550);
        // Below the best of 2600, so the best stays; this second win turns the ads on.
        finishLevel(2500);
        assertTrue(AdController.adsEnabled);

        leave();
        // Statics go back to their defaults, so the values below can only come from what the game
        // saved.
        newProcess();
        launch();
        assertEquals(2600, GameBoard.bestScore);
        assertEquals(3, MyCanvas.starsPerLevel[0]);
        assertEquals(2, MyCanvas.starsPerLevel[1]);
        assertEquals(0, MyCanvas.starsPerLevel[2]);
        assertTrue(AdController.rateShown);
        assertEquals(View.VISIBLE, AdController.instance.adView.getVisibility());
    }
}
