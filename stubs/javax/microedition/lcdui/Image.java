/*
 * Stand-in for the Java ME MIDP layer that maps javax.microedition onto Android: it is not in
 * this repository and can't be had, so this small replacement does its work on Android's classes.
 */
package javax.microedition.lcdui;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.IOException;
import java.io.InputStream;

import javax.microedition.midlet.MIDlet;

/** A MIDP image over an Android bitmap. */
public class Image {
    final Bitmap bitmap;

    private Image(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    /** Reads the packaged asset at that path. */
    public static Image createImage(String path) throws IOException {
        InputStream in = MIDlet.getContext().getAssets().open(path);
        try {
            Bitmap bitmap = BitmapFactory.decodeStream(in);
            if (bitmap == null) {
                throw new IOException("not an image: " + path);
            }
            return new Image(bitmap);
        } finally {
            in.close();
        }
    }

    /** A blank white image to draw on through getGraphics. */
    public static Image createImage(int width, int height) {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(0xFFFFFFFF);
        return new Image(bitmap);
    }

    /** A copy of a region; the transform is not applied. */
    public static Image createImage(Image image, int x, int y, int width, int height, int transform) {
        return new Image(Bitmap.createBitmap(image.bitmap, x, y, width, height));
    }

    public Graphics getGraphics() {
        // MIDP throws IllegalStateException for immutable images; here even loaded images can be
        // drawn on.
        return new Graphics(new android.graphics.Canvas(bitmap));
    }

    public int getWidth() {
        return bitmap.getWidth();
    }

    public int getHeight() {
        return bitmap.getHeight();
    }
}
