/*
 * Ends levels at set scores through finishLevel and checks the result screen, state 8: stars for
 * each score, unlocking, the best score, the rating prompt and where its buttons lead.
 */
package com.miratec.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.ht.narutodouble.MyMIDlet;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

public class ResultTest extends GameHarness {

    @Test
    public void winShowsStarsSavesBestUnlocksNextAndAsksForARating() throws Exception {
        startFirstLevel();
        finishLevel(2600);
        assertEquals(8, MyCanvas.state);
        assertEquals(2600, GameBoard.bestScore);
        // 2600 earns three stars on the first level, and the next level goes from -1 to 0, open
        // with no stars.
        assertEquals(3, MyCanvas.starsPerLevel[0]);
        assertEquals(0, MyCanvas.starsPerLevel[1]);
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
        assertFalse(AdController.adsEnabled);

        frames(10);
        save("result");
        // the win panel, and the middle star icon at the end of its move
        assertTrue(shows(240, 620, 0x1f5a2a));
        assertTrue(shows(234, 226, 0xffd21f));

        // (350, 550) is Next, which starts the following level.
        tap(350, 550);
        assertEquals(2, MyCanvas.state);
        assertEquals(1, GameBoard.level);
    }

    @Test
    public void wonReplayKeepsTheNextLevelsEarnedStars() {
        startFirstLevel();
        finishLevel(2600);
        tap(350, 550);
        finishLevel(2700);
        // (130, 550) goes back to the menu.
        tap(130, 550);
        startFirstLevel();
        finishLevel(2600);
        // Replaying the first level leaves the second level's three stars and the third's unlock
        // as they were.
        assertEquals(3, MyCanvas.starsPerLevel[1]);
        assertEquals(0, MyCanvas.starsPerLevel[2]);
    }

    @Test
    public void lossDisablesNextAndABestScoreIsKeptUntilBeaten() {
        startFirstLevel();
        finishLevel(800);
        assertEquals(0, MyCanvas.starsPerLevel[0]);
        // A score of 800 earns no stars and leaves the second level locked, yet sets the best, as
        // none was saved.
        assertEquals(-1, MyCanvas.starsPerLevel[1]);
        assertEquals(800, GameBoard.bestScore);
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        frames(1);
        assertTrue(shows(240, 620, 0x6a1f1f));
        // Next does nothing after a loss.
        tap(350, 550);
        assertEquals(8, MyCanvas.state);

        // (240, 550) replays the level.
        tap(240, 550);
        assertEquals(2, MyCanvas.state);
        // the first level shows its tutorial again
        tap(240, 700);
        finishLevel(500);
        assertEquals(800, GameBoard.bestScore);

        tap(130, 550);
        assertEquals(1, MyCanvas.state);
    }

    @Test
    public void starThresholdsRiseWithTheLevelAndLevelSevenShowsTheSecondSdksAd() {
        // At level index 5 the limits are above 1300, 2000 and 3000 for one, two and three stars;
        // 2600, worth three on the first level, gets two here.
        int[][] scoreAndStars = {{1300, 0}, {1301, 1}, {2001, 2}, {3001, 3}};
        GameBoard.level = 5;
        for (int[] expected : scoreAndStars) {
            MyCanvas.starsPerLevel[5] = 0;
            GameBoard.getInstance().score = expected[0];
            MyMIDlet.canvas.setState(8);
            assertEquals(expected[1], MyCanvas.starsPerLevel[5]);
        }
        assertTrue(ShadowLog.getLogsForTag("qsM").isEmpty());

        GameBoard.level = 6;
        MyMIDlet.canvas.setState(8);
        assertEquals(1, ShadowLog.getLogsForTag("qsM").size());
    }
}
