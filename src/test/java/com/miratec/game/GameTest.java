/*
 * Plays the first level on a fixed board: board() puts in a copy of a known grid and touchCell()
 * taps a cell's centre. Frames then advance the game so the tests can check swaps, clears,
 * scoring, the timer, the pause screen and the sound toggles.
 */
package com.miratec.game;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.media.SoundPool;

import com.ht.narutodouble.RawResources;

import org.junit.Test;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSoundPool;

public class GameTest extends GameHarness {
    /** No run of three anywhere; swapping (0,2) with (1,2) or (1,3) lines up three 1s in row 0. */
    private static final int[][] BOARD = {
        {1, 1, 2, 3, 1, 2},
        {3, 2, 1, 1, 2, 3},
        {2, 3, 3, 2, 3, 1},
        {1, 2, 1, 3, 1, 2},
        {3, 1, 2, 1, 2, 3},
        {2, 3, 3, 2, 3, 1}};

    /**
     * Copies BOARD row by row into the singleton, so moves never change the constant that a later
     * assertArrayEquals compares with.
     */
    private GameBoard board() {
        GameBoard game = GameBoard.getInstance();
        game.board = new int[6][];
        for (int row = 0; row < 6; row++) {
            game.board[row] = BOARD[row].clone();
        }
        game.matchedBoard = new int[6][6];
        game.clearing = false;
        return game;
    }

    private void touchCell(int row, int col) {
        // Cells are 75 by 87 in the 480x800 layout, starting at 53, 203: cell (1, 2) is tapped at
        // (203, 290).
        tap(col * 75 + 53, row * 87 + 203);
    }

    @Test
    public void firstLevelShowsTheTutorialUntilATouch() throws Exception {
        tap(346, 610);
        tap(86, 220);
        frames(1);
        assertEquals(2, MyCanvas.state);
        assertTrue(shows(240, 400, 0xf0f0e0));

        tap(240, 700);
        frames(2);
        save("game");
        assertFalse(shows(240, 400, 0xf0f0e0));
    }

    @Test
    public void swapThatLinesUpThreeClearsThemScoresAndRefills() {
        startFirstLevel();
        GameBoard game = board();
        touchCell(0, 2);
        touchCell(1, 2);
        // Seven frames carry the swap through its clear; the run of three scores 15 and leaves row
        // 0's first three cells at 0 until they are refilled.
        frames(7);
        assertEquals(15, game.score);
        assertArrayEquals(new int[] {0, 0, 0}, new int[] {game.board[0][0], game.board[0][1], game.board[0][2]});

        // the refill may line up new runs, which clear in turn
        for (int frame = 0; frame < 300 && (game.clearing || !Particles.isEmpty()); frame++) {
            frames(1);
        }
        // Once clearing has stopped and no particles are left, every cell holds a tile again.
        for (int[] row : game.board) {
            for (int cell : row) {
                assertTrue(cell > 0);
            }
        }
    }

    @Test
    public void diagonalSwapCountsAndEveryFiftiethClearedCellAddsTime() {
        startFirstLevel();
        GameBoard game = board();
        // Three more cleared cells take the count from 48 to 51, past 50; (1, 3) also holds a 1,
        // so this diagonal swap makes the same run.
        game.clearCount = 48;
        touchCell(0, 2);
        touchCell(1, 3);
        frames(7);
        assertEquals(15, game.score);
        assertTrue(game.timeAddEffect.playing);
    }

    @Test
    public void swapWithoutARunGoesBackWhileTheTimerRunsToItsTenSecondWarning() throws Exception {
        ShadowSoundPool pool = shadowOf((SoundPool) field(SoundManager.class, null, "soundPool"));
        startFirstLevel();
        GameBoard game = board();
        // At 166 after twelve frames, under ten seconds if a frame is 60 ms as 30 * 1000 / 60
        // suggests, so the clock warning sounds.
        game.timeLeft = 166 + 12;
        int timeLeft = game.timeLeft;
        touchCell(4, 0);
        touchCell(4, 1);
        assertEquals(1, game.board[4][0]);
        frames(12);
        // With no run made, the cells go back and nothing scores, while the timer still loses one
        // a frame.
        assertArrayEquals(BOARD, game.board);
        assertEquals(0, game.score);
        assertEquals(timeLeft - 12, game.timeLeft);
        assertTrue(pool.wasResourcePlayed(RawResources.clock));
    }

    @Test
    public void pauseScreenContinuesRestartsAndGoesBackToTheMenu() throws Exception {
        startFirstLevel();
        GameBoard game = board();
        game.score = 40;
        // The pause button opens state 7, whose buttons continue, restart and go to the menu.
        tap(410, 45);
        frames(1);
        save("paused");
        assertEquals(7, MyCanvas.state);
        assertTrue(shows(240, 300, 0x3a2a5a));

        tap(240, 350);
        assertEquals(2, MyCanvas.state);
        assertEquals(40, game.score);

        tap(410, 45);
        tap(240, 400);
        assertEquals(2, MyCanvas.state);
        assertEquals(0, game.score);
        assertEquals(30 * 1000 / 60, game.timeLeft);

        tap(410, 45);
        tap(240, 450);
        assertEquals(1, MyCanvas.state);
    }

    @Test
    public void pauseScreenTogglesMusicAndSound() throws Exception {
        startFirstLevel();
        tap(410, 45);
        tap(380, 365);
        tap(380, 435);
        assertFalse(SoundManager.soundEnabled);
        // Turning the music off drops the player; turning it on again starts a looping player.
        assertTrue(SoundManager.currentPlayer == null);
        assertFalse(SoundManager.effectsEnabled);

        tap(380, 365);
        tap(380, 435);
        assertTrue(SoundManager.effectsEnabled);
        assertEquals(ShadowMediaPlayer.State.STARTED, musicState());
        assertTrue(music().isLooping());
    }

    @Test
    public void goingToTheBackgroundShowsThePauseImageAndATouchResumesTheMusic() throws Exception {
        controller.pause();
        frames(1);
        assertEquals(ShadowMediaPlayer.State.PAUSED, musicState());
        assertTrue(shows(240, 400, 0x303040));

        controller.resume();
        // The first touch after resuming only leaves the pause image: the menu stays and the music
        // starts again.
        tap(346, 610);
        assertEquals(1, MyCanvas.state);
        assertEquals(ShadowMediaPlayer.State.STARTED, musicState());
        frames(1);
        assertTrue(shows(20, 400, 0x16306b));
    }
}
