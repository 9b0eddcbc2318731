package com.miratec.game;

import org.junit.Test;

/**
 * The README's start command: the app is launched as its launcher does, the game runs some frames
 * and the screen is saved as target/screen.png.
 */
public class LaunchApp extends GameHarness {

    @Test
    public void runAndSaveTheScreen() throws Exception {
        // Ten frames are drawn on top of launch's two before the screen is saved under target/.
        frames(10);
        save("screen");
    }
}
