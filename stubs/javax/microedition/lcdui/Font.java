/*
 * Stand-in for the Java ME MIDP layer that maps javax.microedition onto Android: it is not in
 * this repository and can't be had, so this small replacement does its work on Android's classes.
 */
package javax.microedition.lcdui;

import android.graphics.Paint;
import android.graphics.Typeface;

/** A MIDP font as an Android text paint. */
public class Font {
    private static final int SIZE_SMALL = 8;
    private static final int SIZE_LARGE = 16;

    final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private Font(int style, int size) {
        // The system (0) and proportional (64) faces are both sans serif; MIDP's bold (1) and
        // italic (2) bits are Android's style bits.
        paint.setTypeface(Typeface.create(Typeface.SANS_SERIF, style & 3));
        paint.setTextSize(size == SIZE_SMALL ? 18 : size == SIZE_LARGE ? 32 : 24);
    }

    /**
     * The face is ignored and unknown sizes give medium, where MIDP throws
     * IllegalArgumentException.
     */
    public static Font getFont(int face, int style, int size) {
        return new Font(style, size);
    }

    public int stringWidth(String text) {
        return (int) Math.ceil(paint.measureText(text));
    }

    /** The font's height. */
    public int getHeight() {
        Paint.FontMetricsInt metrics = paint.getFontMetricsInt();
        return metrics.descent - metrics.ascent;
    }

    /** The baseline's distance from the top. */
    public int getBaselinePosition() {
        return -paint.getFontMetricsInt().ascent;
    }
}
