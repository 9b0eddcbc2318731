/*
 * Creates three bold MIDP fonts once at class load (small and medium system, large proportional)
 * and precomputes small-font metrics that callers use to size and vertically centre text.
 */
package com.miratec.game;

import javax.microedition.lcdui.Font;

public final class Fonts {
    public static final Font smallFont = Font.getFont(0, 1, 8);
    public static final Font plainFont = Font.getFont(0, 1, 0);
    public static final Font largeFont = Font.getFont(64, 1, 16);
    public static final int fontHeight = smallFont.getHeight() - 1;
    public static final int emptyTextWidth = smallFont.stringWidth("");
    private static final int baseline = smallFont.getBaselinePosition();
    public static final int centerY = baseline - (fontHeight >> 1);
}
