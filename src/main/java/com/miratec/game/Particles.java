/*
 * Keeps a static list of particle bursts, each made of ten images thrown from one point. GameBoard
 * calls spawn for each cleared cell, then calls updateAll and drawAll every frame and waits on
 * isEmpty. Each step moves every particle by its speed and adds gravity, and a burst dies after 15
 * steps, when updateAll drops it from the list.
 */
package com.miratec.game;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class Particles
{
  private static Vector particles = new Vector();
  private final int count = 10;
  private int[][] particleData;
  private Image image;
  private boolean alive = false;

  private static Image[] itemImages = null;

  private Particles() {
  }

  /**
   * Must run before spawn; it builds the image table once and puts the same image in all eight
   * slots.
   */
  public static void loadImages() {
    if (itemImages == null) {
      itemImages = new Image[8];
      GameUtil.loadImage("itemssmall");
      for (int i = 0; i < itemImages.length; i++) {
        itemImages[i] = GameUtil.loadImage("feibaio");
      }
    }
  }

  /**
   * kind picks the image slot; an index outside the table throws and is caught, so no burst is
   * added.
   */
  public static void spawn(int kind, int x, int y) {
    try {
      Particles particle = new Particles();
      particle.init(itemImages[kind], x, y);
      particles.addElement(particle);
    } catch (Exception ex) {
      ex.printStackTrace();
    }
  }

  public static void drawAll(Graphics g) {
    for (int i = 0; i < particles.size(); i++) {
      Particles particle = (Particles)particles.elementAt(i);
      particle.drawParticles(g);
    }
  }

  private void init(Image image, int x, int y) {
    this.image = image;
    this.particleData = new int[10][7];
    for (int i = 0; i < this.particleData.length; i++) {
      initParticle(i, x, y);
    }
    this.alive = true;
  }

  // per particle: x, y, speed x, speed y, and three counters
  private void initParticle(int i, int x, int y) {
    this.particleData[i][0] = x;
    this.particleData[i][1] = y;
    // Java's % keeps the sign, so the horizontal speed falls between -25 and 25.
    this.particleData[i][2] = (GameUtil.random.nextInt() % 26);
    this.particleData[i][3] = (GameUtil.randomBetween(i, 40) + 1);
    if (GameUtil.chance(80)) {
      this.particleData[i][3] *= -1;
    }
    this.particleData[i][4] = (Math.abs(GameUtil.random.nextInt() % 2) + 1);
    this.particleData[i][5] = 0;
    this.particleData[i][6] = this.particleData[i][4];
  }

  private void drawParticles(Graphics g) {
    if (!this.alive) {
      return;
    }
    for (int i = 0; i < this.particleData.length; i++)
      g.drawImage(this.image, this.particleData[i][0], this.particleData[i][1], 3);
  }

  public static boolean isEmpty()
  {
    return particles.isEmpty();
  }

  public static void updateAll() {
    for (int i = 0; i < particles.size(); i++) {
      Particles particle = (Particles)particles.elementAt(i);
      particle.step();
      if (!particle.alive)
        particles.removeElementAt(i);
    }
  }

  private void step() {
    if (!this.alive) {
      return;
    }
    for (int i = 0; i < this.particleData.length; i++) {
      this.particleData[i][0] += this.particleData[i][2];
      this.particleData[i][1] += this.particleData[i][3];
      // gravity
      this.particleData[i][3]++;
      this.particleData[i][3]++;
      this.particleData[i][5]++;
      // Every counter starts at 0 and rises together, so the whole burst dies on its 15th step.
      if (this.particleData[i][5] >= 15)
        this.alive = false;
    }
  }
}
