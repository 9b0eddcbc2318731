/*
 * Stand-in for the Java ME MIDP layer that maps javax.microedition onto Android: it is not in
 * this repository and can't be had, so this small replacement does its work on Android's classes.
 */
package javax.microedition.lcdui;

import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;

/**
 * Draws on an Android canvas with MIDP's anchors (0 is TOP|LEFT) and clip (a new clip replaces
 * the old one).
 */
public class Graphics {
    public static final int HCENTER = 1;
    public static final int TOP = 16;
    private static final int VCENTER = 2;
    private static final int RIGHT = 8;
    private static final int BOTTOM = 32;
    private static final int BASELINE = 64;

    private static final int MIRROR = 2;
    private static final Font DEFAULT_FONT = Font.getFont(0, 0, 0);

    private final android.graphics.Canvas canvas;
    private final int unclipped;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint imagePaint = new Paint(Paint.FILTER_BITMAP_FLAG);
    private Font font = DEFAULT_FONT;

    Graphics(android.graphics.Canvas canvas) {
        this.canvas = canvas;
        unclipped = canvas.getSaveCount();
        paint.setColor(0xFF000000);
    }

    private static float left(float x, float width, int anchor) {
        if ((anchor & HCENTER) != 0) {
            return x - width / 2;
        }
        return (anchor & RIGHT) != 0 ? x - width : x;
    }

    private static float top(float y, float height, int anchor) {
        if ((anchor & VCENTER) != 0) {
            return y - height / 2;
        }
        return (anchor & BOTTOM) != 0 ? y - height : y;
    }

    /** An opaque RGB colour. */
    public void setColor(int rgb) {
        paint.setColor(0xFF000000 | rgb);
    }

    /** An ARGB colour whose alpha is kept. */
    public void setARGBColor(int argb) {
        paint.setColor(argb);
    }

    /** The current ARGB colour. */
    public int getColor() {
        // Unlike MIDP, which gives 0x00RRGGBB, the alpha stays in the top byte.
        return paint.getColor();
    }

    public void setFont(Font font) {
        this.font = font;
    }

    public void setClip(int x, int y, int width, int height) {
        canvas.restoreToCount(unclipped);
        canvas.save();
        canvas.clipRect(x, y, x + width, y + height);
    }

    public void fillRect(int x, int y, int width, int height) {
        canvas.drawRect(x, y, x + width, y + height, paint);
    }

    public void drawImage(Image img, int x, int y, int anchor) {
        canvas.drawBitmap(img.bitmap, left(x, img.getWidth(), anchor), top(y, img.getHeight(), anchor), imagePaint);
    }

    /** Draws the whole image stretched to width by height. */
    public void drawScaledImage(Image img, int x, int y, int width, int height) {
        canvas.drawBitmap(img.bitmap, null, new Rect(x, y, x + width, y + height), imagePaint);
    }

    /**
     * Draws a region of the image, mirrored when transform is 2, scaled by scaleX and scaleY, with
     * the anchor on the scaled size.
     */
    public void drawRegion(Image img, int srcX, int srcY, int srcWidth, int srcHeight, int transform, int x, int y,
            int anchor, float scaleX, float scaleY) {
        float width = srcWidth * scaleX;
        float height = srcHeight * scaleY;
        float left = left(x, width, anchor);
        float top = top(y, height, anchor);
        canvas.save();
        // Only mirroring is done; MIDP's other transforms, such as rotation, draw here
        // untransformed.
        if (transform == MIRROR) {
            canvas.scale(-1, 1, left + width / 2, 0);
        }
        canvas.drawBitmap(img.bitmap, new Rect(srcX, srcY, srcX + srcWidth, srcY + srcHeight),
                new RectF(left, top, left + width, top + height), imagePaint);
        canvas.restore();
    }

    public void drawString(String text, int x, int y, int anchor) {
        Paint textPaint = new Paint(font.paint);
        textPaint.setColor(paint.getColor());
        // MIDP rejects VCENTER for text; here it centres on the font height.
        float top = (anchor & BASELINE) != 0 ? y - font.getBaselinePosition() : top(y, font.getHeight(), anchor);
        canvas.drawText(text, left(x, font.stringWidth(text), anchor), top + font.getBaselinePosition(), textPaint);
    }
}
