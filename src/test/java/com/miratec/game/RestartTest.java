package com.miratec.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import org.junit.Test;

public class RestartTest extends GameHarness {

    @Test
    public void bestScoreWithItsStarsTableAndTheAdFlagsSurviveARestart() throws Exception {
        startFirstLevel();
        finishLevel(2600);
        // the next level's new best is saved with the stars table as it stands then
        tap(350, 550);
        finishLevel(2700);
        assertTrue(AdController.adsEnabled);

        leave();
        newProcess();
        launch();
        assertEquals(2700, GameBoard.bestScore);
        assertEquals(3, MyCanvas.starsPerLevel[0]);
        assertEquals(0, MyCanvas.starsPerLevel[1]);
        assertEquals(-1, MyCanvas.starsPerLevel[2]);
        assertTrue(AdController.rateShown);
        assertEquals(View.VISIBLE, AdController.instance.adView.getVisibility());
    }
}
