/*
 * Implements a screen widget, mostly used as a button, drawn centred on its current position from
 * a normal image and a pressed image. It can slide between points: moveTo sets a path and every
 * draw call advances it by one step, which can repeat or run a listener at the end. Touches go
 * through onPress and then onRelease, and findButton and findPressedButton apply them across an
 * array of buttons. A release inside the bounds, with a listener set, plays the move backwards and
 * fires the listener when that move ends.
 */
package com.miratec.game;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class Sprite
{
  private Image normalImage;
  private Image pressedImage;
  private Image hoverImage;
  private int startX;
  private int startY;
  private int targetX;
  private int targetY;
  private int curX;
  private int curY;
  private int stepY;
  private int stepX;
  private float scale = 1.0F;
  private short[] bounds = new short[4];
  private boolean pressed = false;
  private boolean selected = false;
  private boolean useHover = false;
  /**
   * Step count of the last move, reused by repeats and resetMove; it is -1 when no move is set.
   */
  private int delay = -1;
  private int frames = -1;
  /**
   * -1 stops at the target, 0 replays from the start, and 1 goes back and forth.
   */
  private int moveType = -1;

  private boolean shaking = false;
  private int shakeInterval = 1;
  private int shakeCounter = 1;
  private int shakeAmplitude = 3;
  private boolean shakeDir = false;
  public boolean disabled = false;
  
  private AnimatedSprite effect = null;
  public static String text = "";

  public static Sprite[] buttons = new Sprite[2];
  private Callback listener = null;
  public static boolean active = false;
  /**
   * Set by a hit release; stepMove calls the listener when the next move finishes and then clears
   * the flag.
   */
  private boolean triggered = false;

  private Sprite() {
  }

  /**
   * Earlier entries win where buttons overlap, and entries after the first hit are not tested.
   */
  public static int findButton(Sprite[] btns, int x, int y)
  {
    for (int i = 0; i < btns.length; i++) {
      if ((btns[i] != null) && (btns[i].onPress(x, y))) {
        return i;
      }
    }
    return -1;
  }

  // left half of the image is the normal state, right half the pressed one
  static Sprite createButton(Image normal) {
    return createButtonFromRegion(normal, 0, 0, normal.getWidth() / 2, normal.getHeight(), normal, normal.getWidth() / 2, 0, normal.getWidth() / 2, normal.getHeight());
  }

  /**
   * Only the width and height of the normal region are used for hit testing; getBounds centres
   * them on the current position.
   */
  static Sprite createButtonFromRegion(Image normal, int nx, int ny, int nw, int nh, Image pressed, int px, int py, int pw, int ph) {
    Sprite spr = new Sprite();
    spr.normalImage = Image.createImage(normal, nx, ny, nw, nh, 0);
    spr.bounds = new short[] { (short)nx, (short)ny, (short)nw, (short)nh };
    spr.pressedImage = Image.createImage(pressed, px, py, pw, ph, 0);
    spr.hoverImage = spr.pressedImage;
    return spr;
  }
  
  static Sprite createButtonWithImages(Image normal, Image pressed) {
    Sprite spr = new Sprite();
    spr.normalImage = normal;
    spr.bounds = new short[4];
    spr.bounds[2] = (short)normal.getWidth();
    spr.bounds[3] = (short)normal.getHeight();
    spr.pressedImage = pressed;
    spr.hoverImage = pressed;
    return spr;
  }

  public static void drawAll(Graphics g, Sprite[] btns)
  {
    for (int i = 0; i < btns.length; i++)
      if (btns[i] != null)
        btns[i].draw(g);
  }

  public static void releaseAll(Sprite[] btns)
  {
    for (int i = 0; i < btns.length; i++)
      if (btns[i] != null) {
        btns[i].release();
        btns[i] = null;
      }
  }

  /**
   * bounds is {x, y, width, height}, and the edges count as inside.
   */
  private static boolean hitTest(int x, int y, short[] bounds)
  {
    return containsPoint(x, y, bounds[0], bounds[1], bounds[0] + bounds[2], bounds[1] + bounds[3]);
  }

  /**
   * Buttons before the one that reports a hit lose their pressed state, while buttons after it
   * keep theirs.
   */
  public static int findPressedButton(Sprite[] btns, int x, int y) {
    for (int i = 0; i < btns.length; i++) {
      if ((btns[i] != null) && (btns[i].onRelease(x, y))) {
        return i;
      }
    }
    return -1;
  }

  private static final boolean containsPoint(int x, int y, int x1, int y1, int x2, int y2) {
    return ((x1 <= x2) ? ((x >= x1) && (x <= x2)) : ((x <= x1) && (x >= x2))) && ((y1 <= y2) ? ((y >= y1) && (y <= y2)) : ((y <= y1) && (y >= y2)));
  }

  private void setPressed(boolean pressed)
  {
    this.pressed = pressed;
  }

  /**
   * Steps use integer division, so the last step snaps to the target. At the end, a pending
   * listener runs; otherwise moveType 0 runs the same move again from the start, and 1 slides
   * back, so the move goes to and fro.
   */
  private void stepMove() {
    if (this.frames < 0) return;
    this.frames -= 1;
    this.curX += this.stepX;
    this.curY += this.stepY;
    // Example: moving from 0 to 100 with delay 3 gives a step of 33, so calls reach 33, 66 and 99,
    // and the fourth overshoots to 132 before snapping to 100.
    if (this.frames < 0) {
      this.curX = this.targetX;
      this.curY = this.targetY;
      if ((this.listener != null) && (this.triggered)) {
        this.triggered = false;
        this.listener.call();
      } else {
        switch (this.moveType) {
        case 0:
          moveToWithType(this.curX, this.curY, this.startX, this.startY, this.delay, 0);
          break;
        case 1:
          moveToWithType(this.startX, this.startY, this.curX, this.curY, this.delay, 1);
          break;
        }
      }
    }
  }

  private void tick() {
    stepMove();
  }

  public void setMoveType(int moveType) {
    this.moveType = moveType;
  }

  public void resetPosition(int x, int y) {
    this.startX = x;
    this.startY = y;
    this.curX = x;
    this.curY = y;
    this.targetX = x;
    this.targetY = y;
    this.moveType = -1;
    this.delay = -1;
    this.frames = -1;
  }

  /**
   * The target comes first, then the starting point. delay must not be 0, since it divides the
   * distance; a negative delay leaves frames below 0, so stepMove does nothing.
   */
  public void moveTo(int targetX, int targetY, int curX, int curY, int delay)
  {
    this.startX = curX;
    this.startY = curY;
    this.curX = curX;
    this.curY = curY;
    this.targetX = targetX;
    this.targetY = targetY;

    this.delay = delay;
    this.frames = delay;
    this.stepX = ((this.targetX - this.curX) / this.frames);
    this.stepY = ((this.targetY - this.curY) / this.frames);
  }

  public void moveToWithType(int targetX, int targetY, int curX, int curY, int delay, int moveType) {
    moveTo(targetX, targetY, curX, curY, delay);
    setMoveType(moveType);
  }

  /**
   * Draws the hover image when useHover is set and the normal image when pressed and selected
   * agree; when exactly one of them holds, it draws the pressed image scaled by scale. Each draw
   * also advances the move by one step.
   */
  public void draw(Graphics g) {
    if (this.disabled) {
      return;
    }
    int shake = nextShakeOffset();
    if (this.useHover) {
      g.drawImage(this.hoverImage, this.curX, this.curY + shake, 3);
    } else if ((this.selected) && (this.pressed)) {
      g.drawImage(this.normalImage, this.curX, this.curY + shake, 3);
    } else if ((!this.pressed) && (!this.selected)) {
      g.drawImage(this.normalImage, this.curX, this.curY + shake, 3);
    } else {
      AnimatedSprite.drawFrame(g, this.pressedImage, 0, 0, this.pressedImage.getWidth(), this.pressedImage.getHeight(), this.curX, this.curY + shake, 3, 0, this.scale, this.scale);
    }
    if (this.effect != null) {
      this.effect.drawAt(g, this.curX, this.curY + shake);
      this.effect.update();
    }

    tick();
  }

  public void setSelected(boolean sel) {
    this.selected = sel;
  }

  /**
   * Centres the stored size on the current position to match the centred drawing: a 100 by 40
   * button at (240, 400) gives {190, 380, 100, 40}.
   */
  public short[] getBounds() {
    return new short[] { (short)(this.curX - this.bounds[2] / 2), (short)(this.curY - this.bounds[3] / 2), this.bounds[2], this.bounds[3] };
  }

  public void setDisabled(boolean disabled) {
    this.disabled = disabled;
  }

  public boolean isSelected() {
    return this.selected;
  }

  /**
   * Ignored while disabled or in hover mode; a hit marks the button pressed, plays effect 0 and
   * starts its effect animation.
   */
  public boolean onPress(int x, int y) {
    if ((this.disabled) || (this.useHover)) {
      return false;
    }
    if (hitTest(x, y, getBounds())) {
      setPressed(true);
      SoundManager.playEffect(0);
      if (this.effect != null) {
        this.effect.start();
      }
      return true;
    }
    return false;
  }

  /**
   * Plays the last move backwards, from its target to its start, with the same step count.
   */
  public void resetMove()
  {
    moveTo(this.startX, this.startY, this.targetX, this.targetY, this.delay);
  }

  /**
   * Only a release after a press on this button counts, and pressed is cleared whether or not the
   * release lands inside.
   */
  public boolean onRelease(int x, int y) {
    if (this.disabled) {
      return false;
    }
    if (this.pressed) {
      boolean hit = hitTest(x, y, getBounds());
      if (hit) {
        if (this.listener != null) {
          this.triggered = true;
          resetMove();
        }
      }
      setPressed(false);
      return hit;
    }
    return false;
  }

  /**
   * Called once per draw, and the counter runs even when not shaking. The direction flips every
   * shakeInterval calls, so with the defaults the offset alternates between +3 and -3 while
   * shaking.
   */
  public int nextShakeOffset()
  {
    int offset = 0;
    if (this.shaking) {
      offset = this.shakeDir ? -this.shakeAmplitude : this.shakeAmplitude;
    }
    this.shakeCounter -= 1;
    if (this.shakeCounter <= 0) {
      this.shakeCounter = this.shakeInterval;
      this.shakeDir = !this.shakeDir;
    }
    return offset;
  }

  /**
   * After this the sprite must not be drawn or hit-tested, since both read the cleared fields.
   */
  public void release() {
    this.normalImage = null;
    this.pressedImage = null;
    this.hoverImage = null;
    this.bounds = null;
    if (this.effect != null) {
      this.effect.clear();
      this.effect = null;
    }
  }
}
