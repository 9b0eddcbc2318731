package com.miratec.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.ht.narutodouble.MyMIDlet;

import org.junit.Test;

public class MapTest extends GameHarness {

    @Test
    public void mapShowsOpenAndLockedLevelsAndPageDots() throws Exception {
        // Level 1 gets two stars, while level 2 stays locked at -1.
        MyCanvas.starsPerLevel[0] = 2;
        tap(346, 610);
        frames(1);
        save("map");
        // level 1 is open: its tile, two filled stars and an empty one; level 2 is locked
        assertTrue(shows(56, 190, 0x9be39b));
        // The star icons sit 30 apart from x 36 and y 230; +13 and +15 aim inside each one.
        assertTrue(shows(36 + 13, 230 + 15, 0xffd21f));
        assertTrue(shows(66 + 13, 230 + 15, 0xffd21f));
        assertTrue(shows(96 + 13, 230 + 15, 0x40505a));
        assertTrue(shows(156, 190, 0x6b6b6b));
        // five page dots, the first one current
        assertTrue(shows(200, 608, 0xffffff));
        assertTrue(shows(220, 608, 0x5a8a8c));
    }

    @Test
    public void swipeTurnsThePageAndATapStartsOnlyAnOpenLevel() {
        // This opens level 17 (index 16) without opening the levels between.
        MyCanvas.starsPerLevel[16] = 0;
        tap(346, 610);
        // Level 2's tile is locked, so the map (state 3) stays shown.
        tap(186, 220);
        assertEquals(3, MyCanvas.state);

        // A right-to-left swipe turns to the next page.
        swipe(400, 100);
        frames(1);
        assertTrue(shows(220, 608, 0xffffff));
        // the first tile of the second page is level 17
        tap(86, 220);
        assertEquals(2, MyCanvas.state);
        assertEquals(16, GameBoard.level);
    }

    private void swipe(int fromX, int toX) {
        press(fromX, 300);
        drag((fromX + toX) / 2, 300);
        release(toX, 300);
    }

    @Test
    public void swipesStopAtTheFirstAndTheLastPage() throws Exception {
        tap(346, 610);
        // A left-to-right swipe on the first page stays put.
        swipe(100, 400);
        frames(1);
        assertTrue(shows(200, 608, 0xffffff));
        // Six swipes are more than the four needed to reach the fifth page.
        for (int page = 0; page < 6; page++) {
            swipe(400, 100);
        }
        frames(1);
        assertTrue(shows(280, 608, 0xffffff));
        assertTrue(shows(260, 608, 0x5a8a8c));
        // the full last page keeps its pick on that page: level 65, not level 64
        ScrollLayout levels = (ScrollLayout) field(MyCanvas.class, MyMIDlet.canvas, "mapView");
        // Index 64 is the first tile of the fifth page (4 × 16).
        assertEquals(64, levels.getCurrentIndex());
    }

    @Test
    public void backButtonReturnsToTheMenu() {
        tap(346, 610);
        // (90,705) is the map's Back button.
        tap(90, 705);
        assertEquals(1, MyCanvas.state);
    }
}
