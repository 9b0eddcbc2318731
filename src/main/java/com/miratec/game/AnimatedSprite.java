/*
 * Plays a frame animation that can also move in a straight line, scale and shake vertically.
 * Frames come from an image array or from a horizontal strip cut into equal slices. draw paints
 * the current frame at the moving position and then calls update, so one draw per game frame
 * drives all timing. update advances movement, scale and the frame counter, and stops playback
 * after loopLimit loops once movement and scaling have ended. Nothing is drawn until start sets
 * playing.
 */
package com.miratec.game;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class AnimatedSprite {
    /**
     * Number of update calls each frame stays on screen.
     */
    public int frameDelay = 1;
    private int frameCount = 1;
    private int frameIndex;
    private int frameTicks;
    /**
     * Full passes through the frames before playback stops; -1 keeps it looping.
     */
    private int loopLimit = 1;
    private int loopCount;
    private int loopsDone = 0;
    private boolean mirrored = false;
    private int startX, startY;
    private int targetX, targetY;
    private int currentX, currentY;
    private int stepX, stepY;
    private int moveFrames;
    private int moveRemaining;
    private float scale;
    private float scaleStep;
    private float targetScale;
    private int scaleFrames;
    private float offsetX;
    private float offsetY;

    /**
     * Always true; nothing reads it.
     */
    private final boolean enabled = true;

    public boolean playing = false;
    /**
     * Action taken when a move ends: 0 moves back and forth between the two points, 1 restarts
     * from the start point, and any other value leaves the sprite at the target.
     */
    private int onCompleteAction = -1;

    private boolean shakeEnabled = false;
    /**
     * Number of nextShakeOffset calls between direction flips.
     */
    private int shakeInterval = 1;
    private int shakeCountdown = 1;
    private int anchor = 3;
    private int shakeAmplitude = 3;
    private boolean shakeDirection = false;
    private Image image;
    private Image[] frames;

    public AnimatedSprite() {
        scale = 1.0F;
        targetScale = 1.0F;
        offsetX = 0.0F;
        offsetY = 0.0F;
    }

    public AnimatedSprite(Image sourceImage) {
        scale = 1.0F;
        targetScale = 1.0F;
        offsetX = 0.0F;
        offsetY = 0.0F;

        image = sourceImage;

        splitFrames(1);
    }

    public AnimatedSprite(Image sourceImage, int variations) {
        scale = 1.0F;
        targetScale = 1.0F;
        offsetX = 0.0F;
        offsetY = 0.0F;

        image = sourceImage;

        splitFrames(variations);
    }

    public AnimatedSprite(Image[] imgs) {
        scale = 1.0F;
        targetScale = 1.0F;
        offsetX = 0.0F;
        offsetY = 0.0F;

        frameCount = imgs.length;
        frames = imgs;
    }

    public static void releaseSprite(AnimatedSprite sprite) {
        if (sprite != null) {
            sprite.clear();
        }
    }

    public static final void drawFrame(Graphics g, Image imgToDraw, int srcX, int srcY,
            int srcW, int srcH, int destX, int destY, int anchor, int transform,
            float scaleX, float scaleY) {

        g.drawRegion(imgToDraw, srcX, srcY, srcW, srcH, transform, destX, destY, anchor,
                scaleX, scaleY);
    }

    public static void releaseAll(AnimatedSprite[] sprites) {
        for (int i = 0; i < sprites.length; i++) {
            releaseSprite(sprites[i]);
        }
    }

    /**
     * Cuts the strip into slices of width image width / variations. For example, a 100-pixel strip
     * with 3 variations gives three 33-pixel frames at x 0, 33 and 66, leaving the last column
     * unused. The source image is released afterwards.
     */
    private void splitFrames(int variations) {
        frameCount = variations;

        frames = new Image[frameCount];

        for (int i = 0; i < frameCount; i++) {
            frames[i] = Image.createImage(image,
                    (image.getWidth() / frameCount) * i, 0,
                    image.getWidth() / frameCount,
                    image.getHeight(), 10);
        }
        image = null;
    }

    /**
     * Moves by whole-number steps and snaps to the target on the last frame, which absorbs the
     * rounding; 0 to 10 over 3 frames visits 3, 6, then 10.
     */
    private void updateMove() {
        if (moveRemaining > 0) {
            moveRemaining--;

            currentX += stepX;
            currentY += stepY;

            if (moveRemaining <= 0) {
                currentX = targetX;
                currentY = targetY;

                switch (onCompleteAction) {
                case 0:
                    // Swaps ends: the old start becomes the new target and the reached point the
                    // new start, so the sprite bounces between the two points.
                    startMoveThen(startX, startY, currentX, currentY,
                            moveFrames, 0);
                    break;
                case 1:
                    // Keeps the same target and jumps back to the original start, so the move
                    // repeats in one direction.
                    startMoveThen(currentX, currentY, startX, startY,
                            moveFrames, 1);
                    break;
                }
            }
        }
    }

    /**
     * Adds scaleStep per frame and forces targetScale on the last frame so float drift cannot
     * leave the scale off target.
     */
    private void updateScale() {
        if (scaleFrames > 0) {
            scaleFrames--;

            if (scale != targetScale) {
                scale += scaleStep;
            }

            if (scaleFrames <= 0) {
                scale = targetScale;
            }
        }
    }

    public void update() {
        if (playing) {
            updateMove();

            updateScale();

            frameTicks++;

            // For example, with 4 frames, frameDelay 2 and loopLimit 1, the index advances on
            // every second update. Playback stops on the 8th update, with the index wrapped back
            // to 0.
            if (frameTicks >= frameDelay) {
                frameTicks = 0;

                if (frameIndex + 1 >= frameCount) {
                    loopsDone++;

                    // A move or scale still in progress keeps playback going past the loop limit;
                    // with loopLimit -1 this branch never stops it.
                    if ((loopsDone >= loopLimit) && (loopLimit != -1)
                            && (moveRemaining <= 0) && (scaleFrames <= 0)) {
                        playing = false;
                    }
                }

                frameIndex = ((frameIndex + 1 < frameCount) ? frameIndex + 1
                        : 0);
            }
        }
    }

    public void setLoopLimit(int limit) {
        loopLimit = limit;
    }

    /**
     * Takes the target first, then the start; the position jumps to the start, and frames must be
     * nonzero because the steps are divided by it.
     */
    public void startMove(int targetX, int targetY, int startX, int startY,
            int frames) {
        this.startX = startX;
        this.startY = startY;
        currentX = startX;
        currentY = startY;
        this.targetX = targetX;
        this.targetY = targetY;

        moveFrames = frames;
        moveRemaining = moveFrames;

        stepX = ((targetX - currentX) / moveRemaining);
        stepY = ((targetY - currentY) / moveRemaining);
    }

    public void startMoveThen(int targetX, int targetY, int startX, int startY,
            int frames, int onComplete) {
        startMove(targetX, targetY, startX, startY, frames);

        setOnComplete(onComplete);
    }

    /**
     * Paints before updating, so the first drawn frame is frame 0 at the start position.
     */
    public void draw(Graphics g) {
        if (playing) {
            drawAt(g, currentX, currentY);

            update();
        }
    }

    public void drawAt(Graphics g, int x, int y) {
        drawShaken(g, x, y, mirrored, anchor);
    }

    /**
     * The shake offset changes only the y coordinate, and nothing is drawn unless playing.
     */
    public void drawShaken(Graphics g, int x, int y, boolean mirror,
            int anchor) {
        if (playing) {
            int shakeOffset = nextShakeOffset();

            int trans = mirror ? 2 : 0;
            // The scale applies to both axes.
            drawFrame(g, frames[frameIndex], 0, 0, frames[frameIndex].getWidth(),
                    frames[frameIndex].getHeight(), x, y + shakeOffset,
                    anchor, trans, scale, scale);
        }
    }

    /**
     * Restarts the frame cycle and loop count but leaves any move, scale or completion action as
     * it was.
     */
    public void start() {
        playing = true;
        frameTicks = 0;
        frameIndex = 0;
        loopCount = 0;
        loopsDone = 0;
    }

    public void setOnComplete(int action) {
        onCompleteAction = action;
    }

    /**
     * Returns plus or minus the amplitude when shaking is on, otherwise 0, while the countdown
     * still runs; with the default interval of 1 the sign flips on every call.
     */
    public int nextShakeOffset() {
        int offset = 0;

        if (shakeEnabled) {
            offset = shakeDirection ? -shakeAmplitude : shakeAmplitude;
        }

        shakeCountdown -= 1;
        if (shakeCountdown <= 0) {
            shakeCountdown = shakeInterval;

            shakeDirection = !shakeDirection;
        }

        return offset;
    }

    /**
     * Drops the images; the sprite must not be drawn while playing afterwards, since frames is
     * then null.
     */
    public void clear() {
        image = null;
        frames = null;
    }
}
