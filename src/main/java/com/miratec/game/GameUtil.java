/*
 * Static helpers shared across the game: PNG loading, ARGB rectangle fills, number drawing from a
 * glyph strip, percentage and range random draws on one shared Random, and a point-in-rectangle
 * test over short arrays laid out as x, y, width, height. Fixed-point lookup tables sit alongside
 * them as constants. Drawing helpers put back the colour they change and reset the clip before
 * returning.
 */
package com.miratec.game;

import java.util.Random;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class GameUtil {
    public static final String[] labels = { "", "", "", "", "" };
    private static final byte[][] shapes = new byte[][] {
        new byte[0],
        new byte[] { 4, 0, 3, 2 },
        new byte[] { 3, 4, 1, 0 },
        new byte[] { 0, 2, 4, 1 },
        new byte[] { 2, 1, 0, 3 }
    };
    public static final Random random = new Random();
    private static int counter = 0;
    private static String text = "";
    private static final short[] sineCoarse = 
        new short[] {
            0, 100, 201, 302, 403, 505, 607, 710, 
            814, 919, 1025, 1133, 1242, 1353, 1465, 1580, 
            1696, 1815, 1937, 2061, 2189, 2320, 2455, 2593, 
            2736, 2884, 3037, 3196, 3361, 3533, 3712, 3899, 
            4095
        };
    /**
     * Sixty-five samples rising from 0 to 4096, so 4096 stands for 1.0 in this fixed-point scale;
     * cosineTable holds the same values in reverse order.
     */
    private static final short[] sineTable = 
        new short[] {
            0,      100,    200,    301,    401,    501,    601,    700,
            799,    897,    995,    1092,   1189,   1284,   1379,   1474,   
            1567,   1659,   1751,   1841,   1930,   2018,   2105,   2191,   
            2275,   2358,   2439,   2519,   2598,   2675,   2750,   2824,   
            2896,   2966,   3034,   3101,   3166,   3229,   3289,   3348,        
            3405,   3460,   3513,   3563,   3612,   3658,   3702,   3744,   
            3784,   3821,   3856,   3889,   3919,   3947,   3973,   3996,   
            4017,   4035,   4051,   4065,   4076,   4084,   4091,   4094,
            4096   
        };
    private static final short[] cosineTable = 
        new short[] {
            4096,   4094,   4091,   4084,   4076,   4065,   4051,   4035,   
            4017,   3996,   3973,   3947,   3919,   3889,   3856,   3821,   
            3784,   3744,   3702,   3658,   3612,   3563,   3513,   3460,   
            3405,   3348,   3289,   3229,   3166,   3101,   3034,   2966,   
            2896,   2824,   2750,   2675,   2598,   2519,   2439,   2358,   
            2275,   2191,   2105,   2018,   1930,   1841,   1751,   1659,   
            1567,   1474,   1379,   1284,   1189,   1092,   995,    897,    
            799,    700,    601,    501,    401,    301,    200,    100,    
            0      
        };
    public static final int[] order = new int[] {
        0,
        6,
        3,
        5,
        2,
        1,
        7,
        4
    };

    /**
     * The path is built as bin/<name>.png; on any failure the stack trace is printed and null is
     * returned, so callers must handle a null Image.
     */
    public static final Image loadImage(String fileName) {
        Image image = null;
        try {
            image = Image.createImage("bin/" + fileName + ".png");
            return image;
        } catch (Exception exception) {
            exception.printStackTrace();
        }
        return image;
    }

    /**
     * The previous colour is read first and restored after the fill, so later drawing on this
     * Graphics keeps its colour.
     */
    public static final void fillArgbRect(Graphics graphics, int x, int y, int width, int height, int argb) {
        int savedColor = graphics.getColor();
        graphics.setARGBColor(argb);
        graphics.fillRect(x, y, width, height);
        graphics.setARGBColor(savedColor);
    }

    /**
     * params holds the anchor mode, pivot x and pivot y; mode 1 centres the text on the pivot, and
     * any other mode uses the pivot as the top-left corner.
     */
    public static final void drawNumber(Graphics graphics, Image imageNumbers, String text, int[] params) {
        // The digit strip holds 0-9 followed by one separator glyph
        int digitWidth = imageNumbers.getWidth() / 11;
        int digitHeight = imageNumbers.getHeight();
        int pivotX = params[1];
        int pivotY = params[2];
        int offsetX = 0;
        int offsetY = 0;
        switch (params[0]) {
            case 1:
                offsetX = text.length() * digitWidth / 2;
                offsetY = digitHeight / 2;
                break;
        }
        for (int i = 0; i < text.length(); i++) {
            // Minus and slash both map to glyph 10; any other character is taken as a digit, so
            // '7' selects glyph 7.
            int digitIndex = text.charAt(i) == '-' || text.charAt(i) == '/' ? 10 : text.charAt(i) - '0';
            graphics.setClip(i * digitWidth + pivotX - offsetX, pivotY - offsetY, digitWidth, digitHeight);
            // The whole strip is shifted left by digitIndex cells so the wanted glyph falls inside
            // the clip set above; with 10-pixel cells and pivotX 50, '3' at i=0 clips x 50-59 and
            // draws the strip at x 20. Anchor 20 is TOP|LEFT.
            graphics.drawImage(imageNumbers, i * digitWidth + pivotX - digitIndex * digitWidth - offsetX, pivotY - offsetY, 20);
        }
        // The clip is reset to a fixed 480 by 800 area, not to its value before the call.
        graphics.setClip(0, 0, 480, 800);
    }

    public static final boolean chance(int percentage) {
        return chance(percentage, 100);
    }

    /**
     * Zero or negative percentages never succeed and values at or above maximum always do without
     * a draw; otherwise chance(30) succeeds when the residue modulo 100 falls in 0..29.
     */
    public static final boolean chance(int percentage, int maximum) {
        boolean result = false;
        if (percentage > 0) {
            if (percentage >= maximum) {
                result = true;
            } else if (Math.abs(random.nextInt()) % maximum < percentage) {
                result = true;
            }
        }
        return result;
    }

    public static final boolean rectInRange(int x, int y, short[] rect) {
        return rectInBounds(x, y, rect);
    }

    /**
     * A zero maximum returns 0 instead of dividing by zero; otherwise the result lies in
     * 0..maximum-1.
     */
    public static final int randomBelow(int maximum) {
        return maximum == 0 ? 0 : Math.abs(random.nextInt()) % maximum;
    }

    /**
     * The result includes min but not max, so randomBetween(2, 5) gives 2, 3 or 4; equal bounds
     * return min without a draw.
     */
    public static int randomBetween(int min, int max) {
        return min == max ? min : min + Math.abs(random.nextInt()) % (max - min);
    }

    public static final boolean rectInBounds(int x, int y, short[] rect) {
        boolean inside = false;
        short rectWidth = rect[2];
        short rectHeight = rect[3];
        
        // OR-ing the two shorts leaves the sign bit set if either is negative, so a negative width
        // or height contains no point.
        if ((rectWidth | rectHeight) >= 0) {
            short rectX = rect[0];
            short rectY = rect[1];
            
            if (x >= rectX && y >= rectY) {
                int rightEdge = rectX + rectWidth;
                int bottomEdge = rectY + rectHeight;
                
                // Right and bottom edges are exclusive: for rect {10, 20, 5, 5}, x 14 is inside
                // but x 15 is not, and a zero width or height contains nothing.
                if ((rightEdge < rectX || rightEdge > x) && 
                    (bottomEdge < rectY || bottomEdge > y)) {
                    inside = true;
                }
            }
        }
        return inside;
    }
}
