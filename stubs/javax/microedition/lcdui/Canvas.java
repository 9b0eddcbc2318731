/*
 * Stand-in for the Java ME MIDP layer that maps javax.microedition onto Android: it is not in
 * this repository and can't be had, so this small replacement does its work on Android's classes.
 */
package javax.microedition.lcdui;

import android.view.MotionEvent;
import android.view.View;

import javax.microedition.midlet.MIDlet;

/**
 * A Canvas is an Android view: paint runs when the view draws, touches reach the pointer methods
 * in view pixels.
 */
public abstract class Canvas extends View {
    /** The screen's width and height: the view's size once it is laid out. */
    public static int screenWidth, screenHeight;

    protected Canvas() {
        super(MIDlet.getContext());
    }

    public void setFullScreenMode(boolean mode) {
        setSystemUiVisibility(mode ? SYSTEM_UI_FLAG_FULLSCREEN : 0);
    }

    /** Asks for a redraw; may be called from any thread. */
    public void repaint() {
        postInvalidate();
    }

    protected abstract void paint(Graphics g);

    protected void pointerPressed(int x, int y) {
    }

    protected void pointerReleased(int x, int y) {
    }

    protected void pointerDragged(int x, int y) {
    }

    /** Called when the canvas leaves the screen, as when its activity is paused. */
    public void hideNotify() {
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // Unlike MIDP, subclasses get no sizeChanged call here; only the static fields change.
        screenWidth = w;
        screenHeight = h;
    }

    @Override
    protected void onDraw(android.graphics.Canvas canvas) {
        int saved = canvas.getSaveCount();
        paint(new Graphics(canvas));
        canvas.restoreToCount(saved);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int x = (int) event.getX();
        int y = (int) event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                pointerPressed(x, y);
                break;
            case MotionEvent.ACTION_MOVE:
                pointerDragged(x, y);
                break;
            case MotionEvent.ACTION_UP:
                pointerReleased(x, y);
                break;
        }
        return true;
    }
}
