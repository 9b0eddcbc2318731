/*
 * Runs a timed six-by-six match-three board kept as one shared instance, where each cell holds 0
 * for empty or a fruit type numbered from 1. startLevel must run first: it loads images, fills the
 * board and sets the timer. After that the host calls handleTouch for taps, update once per frame
 * and draw to paint. A tap selects a cell, and a second tap on any of its eight neighbours swaps
 * the two fruits, sliding them over six frames; if neither cell then forms a line of three or
 * more, the swap is undone. Lines go into matchedBoard and are cleared with particles on the next
 * update, and once the particles are gone the columns drop, refill and are checked again while the
 * timer pauses.
 */
package com.miratec.game;

import com.ht.narutodouble.MyMIDlet;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class GameBoard
{
  public Image scoreFont;
  public int mode;
  public int timeLimit = 60;
  private Image bgImage;
  private Image[] fruitImages;
  public Image timeBar;
  /**
   * Zero-based level index shared across the game; level 0 shows the tutorial overlay.
   */
  public static int level;
  public static int fruitTypes;
  public int score;
  private Image fireImage;
  public boolean hasSelection = false;
  private static GameBoard instance = null;
  public final int boardSize = 6;
  /**
   * board[row][col]: 0 is empty and 1 to 7 is a fruit; checkMatches briefly adds 7 to mark the
   * cells of a run.
   */
  public int[][] board;
  /**
   * First cell of a swap; it keeps its value after the swap so update can recheck it and swapCells
   * can undo it.
   */
  public int selRow;
  public int selCol;
  /**
   * Pixel offset the fruit in the selected cell is drawn with while sliding; it shrinks to 0 over
   * swapFrames updates.
   */
  public float swapOffsetX;
  public float swapOffsetY;
  public int targetRow;
  public int targetCol;
  public float targetOffsetX;
  public float targetOffsetY;
  public float stepX;
  public float stepY;
  /**
   * Frames left in the slide; while it is above 0, taps are ignored.
   */
  public int swapFrames;
  
  /**
   * Remaining time in update ticks; each update outside a clearing phase takes off 1.
   */
  public int timeLeft;
  public static int bestScore;
  public int clearCount;
  /**
   * The eight cells around the selection as {row, col}, diagonals included; entries may lie off
   * the board, since they are only compared.
   */
  public int[][] neighbors = new int[8][2];
  public int matchCount;
  /**
   * Fruit value of each cell due for clearing and 0 elsewhere; checkMatches fills it and
   * clearMatched empties it.
   */
  public int[][] matchedBoard;
  /**
   * Set while a player swap slides, so the end of the slide checks matches once; the slide back
   * from swapCells leaves it false.
   */
  public boolean swapping = false;
  public AnimatedSprite timeAddEffect = null;
  /**
   * True from the first cleared cell until the particles are gone; it pauses the timer and delays
   * the drop.
   */
  boolean clearing = false;
  public Image teachImage;

  private GameBoard() {
  }

  public void setMode(int m) {
    this.mode = m;
  }

  public void draw(Graphics g) {
    g.drawImage(this.bgImage, 240, 400, 3);
    GameUtil.drawNumber(g, this.scoreFont, String.valueOf(this.score), new int[] { 1, 130, 53, 120, 22 });

    // Converts ticks back to display units: a limit of 30 starts timeLeft at 30 * 1000 / 60 = 500,
    // giving 500 * 60 / 1000 = 30, which falls by one about every 17 updates.
    int t = this.timeLeft * 60 / 1000;
    GameUtil.drawNumber(g, this.scoreFont, String.valueOf(t), new int[] { 1, 252, 126, 120, 22 });
    GameUtil.drawNumber(g, this.scoreFont, String.valueOf(level + 1), new int[] { 1, 43, 52, 120, 22 });

    // the time bar is cut to the share of time left
    g.setClip(12, 102, t * this.timeBar.getWidth() / this.timeLimit, 50);
    g.drawImage(this.timeBar, 12, 102, 0);
    // Restores the full 480 by 800 clip before the board is drawn.
    g.setClip(0, 0, 480, 800);
    // Each fruit is drawn centred in its 75 by 87 cell, whose top-left is (16 + 75 * col, 160 + 87
    // * row); the two swapping cells add their slide offsets, which are 0 when no slide runs.
    for (int i = 0; i < this.board.length; i++) {
      for (int j = 0; j < this.board[i].length; j++) {
        if (this.board[i][j] != 0) {
          if ((this.selRow == i) && (this.selCol == j)) {
            g.drawImage(this.fruitImages[(this.board[i][j] - 1)], j * 75 + 16 + 37 + (int)this.swapOffsetX, i * 87 + 160 + 43 + (int)this.swapOffsetY, 3);
          } else if ((this.targetRow == i) && (this.targetCol == j))
            g.drawImage(this.fruitImages[(this.board[i][j] - 1)], j * 75 + 16 + 37 + (int)this.targetOffsetX, i * 87 + 160 + 43 + (int)this.targetOffsetY, 3);
          else {
            g.drawImage(this.fruitImages[(this.board[i][j] - 1)], j * 75 + 16 + 37, i * 87 + 160 + 43, 3);
          }
        }
      }
    }
    if (this.hasSelection) {
      g.drawImage(this.fireImage, this.selCol * 75 + 16 + 37, this.selRow * 87 + 160 + 43, 3);
    }
    Particles.drawAll(g);

    if (this.timeAddEffect != null) {
      this.timeAddEffect.draw(g);
    }
    // One shared success animation is drawn at every recorded clear position and advanced once per
    // frame; when it ends, the position list is emptied.
    if (successEffect.playing) {
      for (int i = 0; i < clearedPositions.size(); i++) {
        int[] position = (int[])clearedPositions.elementAt(i);
        successEffect.drawAt(g, position[0], position[1]);
      }
      successEffect.update();
      if (!successEffect.playing) {
        clearedPositions.clear();
      }
    }
    if ((level == 0) && (this.teaching)) {
      GameUtil.fillArgbRect(g, 0, 0, 480, 800, 0x99000000);
      g.drawImage(this.teachImage, 240, 400, 3);
    }
  }

  /**
   * Only meaningful after setNeighbors has run for the current selection; the selected cell itself
   * never counts as adjacent.
   */
  public boolean isAdjacent(int row, int col) {
    boolean adjacent = false;
    for (int i = 0; i < this.neighbors.length; i++) {
      if ((this.neighbors[i][0] == row) && (this.neighbors[i][1] == col)) {
        adjacent = true;
        break;
      }
    }
    return adjacent;
  }

  /**
   * The comparison is exact, so a cell already marked with +7 no longer equals its fruit value,
   * which stops markRun and markColumn from revisiting it.
   */
  public boolean isCellValue(int row, int col, int value) {
    return this.board[row][col] == value;
  }

  public static GameBoard getInstance() {
    if (instance == null) {
      instance = new GameBoard();
    }
    return instance;
  }

  /**
   * Walks each column bottom-up: an empty cell takes the nearest fruit above it, and whenever row
   * 0 is empty it first gets a new random fruit. For a column reading A,0,B,0 from the top, row 3
   * takes B and row 2 takes A, then rows 1 and 0 are filled with new fruit through row 0.
   */
  public void dropFruits() {
    for (int col = 0; col < boardSize; col++) {
      for (int row = boardSize - 1; row >= 0; row--) {
        if (this.board[row][col] == 0) {
          if (this.board[0][col] == 0) {
            this.board[0][col] = (GameUtil.randomBelow(fruitTypes) + 1);
          }
          for (int k = row - 1; k >= 0; k--) {
            if (this.board[k][col] > 0) {
              this.board[row][col] = this.board[k][col];
              this.board[k][col] = 0;
              break;
            }
          }
        }
      }
    }
  }

  /**
   * Exchanges the two values at once, so the board already holds the swapped fruits while the
   * offsets make them appear to move; the neighbour test repeats the one selectCell makes.
   */
  public void startSwap(int row, int col) {
    this.swapping = true;
    this.hasSelection = false;
    this.targetRow = row;
    this.targetCol = col;
    updateSwapOffsets();
    for (int i = 0; i < this.neighbors.length; i++) {
      if ((this.neighbors[i][0] == row) && (this.neighbors[i][1] == col)) {
        int tmp = this.board[this.selRow][this.selCol];
        this.board[this.selRow][this.selCol] = this.board[this.targetRow][this.targetCol];
        this.board[this.targetRow][this.targetCol] = tmp;
        break;
      }
    }
  }

  // cells of the current run are marked by adding 7 to their value
  public boolean checkMatches(int row, int col, int value) {
    // The horizontal run and the vertical run through (row, col) are judged separately, each
    // needing three or more cells; both may count, as in an L shape.
    boolean matched = false;
    this.matchCount = 0;
    // Example: a row reading 2,2,2,1 checked at column 1 marks columns 0 to 2, matchCount becomes
    // 3, and the scan copies all three into matchedBoard while removing the marks.
    markRun(row, col, value);

    for (int r = 0; r < boardSize; r++) {
      for (int c = 0; c < boardSize; c++) {
        if (this.board[r][c] > 7) {
          this.board[r][c] -= 7;
          if (this.matchCount >= 3) {
            this.matchedBoard[r][c] = this.board[r][c];
            matched = true;
          }
        }
      }
    }

    // Resets the count so the vertical run is judged on its own length.
    this.matchCount = 0;
    markColumn(row, col, value);

    for (int r = 0; r < boardSize; r++) {
      for (int c = 0; c < boardSize; c++) {
        if (this.board[r][c] > 7) {
          this.board[r][c] -= 7;
          if (this.matchCount >= 3) {
            this.matchedBoard[r][c] = this.board[r][c];
            matched = true;
          }
        }
      }
    }

    if (matched) {
      SoundManager.playEffect(8 + GameUtil.randomBelow(2));
    }
    return matched;
  }

  /**
   * Starts each fruit one cell away from its new home and spreads the distance over 6 frames.
   * Swapping right gives swapOffsetX = 75, targetOffsetX = -75 and stepX = 12.5; a diagonal swap
   * also moves 87 px in y with stepY = 14.5.
   */
  public void updateSwapOffsets() {
    this.swapOffsetX = ((this.targetCol - this.selCol) * 75);
    this.swapOffsetY = ((this.targetRow - this.selRow) * 87);
    this.targetOffsetX = (-1.0F * this.swapOffsetX);
    this.targetOffsetY = (-1.0F * this.swapOffsetY);
    this.stepX = (Math.abs(this.swapOffsetX) / 6.0F);
    this.stepY = (Math.abs(this.swapOffsetY) / 6.0F);
    this.swapFrames = 6;
  }

  /**
   * Maps a tap to the cell whose 75 by 87 box holds it. The first tap selects; a tap on a
   * non-neighbour, including the selected cell, moves the selection; a tap on one of the eight
   * neighbours starts the swap.
   */
  public void selectCell(int x, int y)
  {
    if ((level == 0) && (this.teaching)) {
      return;
    }
    if (this.swapFrames > 0) {
      return;
    }

    for (int row = 0; row < boardSize; row++)
      for (int col = 0; col < boardSize; col++)
        if (GameUtil.rectInRange(x, y, new short[] { (short)(col * 75 + 16), (short)(row * 87 + 160), 75, 87 }))
        {
          if (!this.hasSelection) {
            this.hasSelection = true;
            this.selRow = row;
            this.selCol = col;
            setNeighbors();
            return;
          }

          if (!isAdjacent(row, col)) {
            this.hasSelection = true;
            this.selRow = row;
            this.selCol = col;
            setNeighbors();
            return;
          }

          startSwap(row, col);
          return;
        }
  }

  /**
   * Recursively marks the horizontal run of value: each matching cell gets +7 and adds 1 to
   * matchCount, then both sides are tried. An empty cell (value 0), an already marked cell or a
   * position off the board ends the recursion.
   */
  public boolean markRun(int row, int col, int value) {
    boolean found = false;

    if (value < 1) return false;
    if (value > 7) return false;
    if (row < 0) return false;
    if (row >= boardSize) return false;
    if (col < 0) return false;
    if (col >= boardSize) return false;
    if (isCellValue(row, col, value)) {
      this.board[row][col] += 7;
      this.matchCount += 1;
      markRun(row, col - 1, value);
      markRun(row, col + 1, value);
      found = true;
    }
    return found;
  }

  /**
   * Must run whenever selRow and selCol change, since isAdjacent and startSwap read these entries.
   */
  public void setNeighbors() {
    this.neighbors[0][0] = (this.selRow - 1);
    this.neighbors[0][1] = (this.selCol - 1);

    this.neighbors[1][0] = (this.selRow - 1);
    this.neighbors[1][1] = this.selCol;

    this.neighbors[2][0] = (this.selRow - 1);
    this.neighbors[2][1] = (this.selCol + 1);

    this.neighbors[3][0] = this.selRow;
    this.neighbors[3][1] = (this.selCol - 1);

    this.neighbors[4][0] = this.selRow;
    this.neighbors[4][1] = (this.selCol + 1);

    this.neighbors[5][0] = (this.selRow + 1);
    this.neighbors[5][1] = (this.selCol - 1);

    this.neighbors[6][0] = (this.selRow + 1);
    this.neighbors[6][1] = this.selCol;

    this.neighbors[7][0] = (this.selRow + 1);
    this.neighbors[7][1] = (this.selCol + 1);
  }

  /**
   * On level 0 the first tap only closes the tutorial; later taps go to selectCell.
   */
  public void handleTouch(int x, int y) {
    if ((level == 0) && (this.teaching)) {
      this.teaching = false;
    }
    else
      selectCell(x, y);
  }

  /**
   * The vertical counterpart of markRun, walking up and down from (row, col) with the same marking
   * and stopping rules.
   */
  public boolean markColumn(int row, int col, int value)
  {
    boolean found = false;

    if (value < 1) return false;
    if (value > 7) return false;
    if (row < 0) return false;
    if (row >= boardSize) return false;
    if (col < 0) return false;
    if (col >= boardSize) return false;
    if (isCellValue(row, col, value))
    {
      this.board[row][col] += 7;
      this.matchCount += 1;
      markColumn(row - 1, col, value);
      markColumn(row + 1, col, value);
      found = true;
    }
    return found;
  }

  /**
   * Swaps the cells back and restarts the slide with the same offsets, so each fruit slides back
   * to its own cell; swapping is already false, so the end of this slide checks nothing.
   */
  public void swapCells() {
    int tmp = this.board[this.selRow][this.selCol];
    this.board[this.selRow][this.selCol] = this.board[this.targetRow][this.targetCol];
    this.board[this.targetRow][this.targetCol] = tmp;
    updateSwapOffsets();
  }
  /**
   * Screen centres of cells cleared while the success animation plays.
   */
  private static Vector clearedPositions = new Vector();
  /**
   * For each cell flagged in matchedBoard, records its centre, restarts the success animation,
   * spawns a particle burst of its fruit kind, empties the cell on both boards and adds 5 to the
   * score.
   */
  public void clearMatched()
  {
    for (int row = 0; row < boardSize; row++) {
      for (int col = 0; col < boardSize; col++) {
        if (this.matchedBoard[row][col] > 0) {
          clearing = true;
          int[] position = new int[2];
          position[0] = (col * 75 + 16 + 37);
          position[1] = (row * 87 + 160 + 43);
          clearedPositions.addElement(position);
          successEffect.start();
          Particles.spawn(this.board[row][col] - 1, col * 75 + 16 + 37, row * 87 + 160 + 43);
          this.matchedBoard[row][col] = (this.board[row][col] = 0);
          this.score += 5;

          // Every 50 cleared cells, the time-add animation starts and the count restarts.
          this.clearCount += 1;
          if (this.clearCount == 50) {
            this.clearCount = 0;
            this.timeAddEffect.startMove(240, 50, 240, 200, 16);
            this.timeAddEffect.start();
          }
        }
      }
    }
  }

  /**
   * Checks lines through every cell, not only the swapped ones; empty cells are skipped by the
   * value test in markRun.
   */
  public void markAll()
  {
    for (int row = 0; row < boardSize; row++)
      for (int col = 0; col < boardSize; col++) {
        checkMatches(row, col, this.board[row][col]);
      }
  }

  /**
   * fireImage and scoreFont are loaded on every call, and the other images only once. The method
   * also turns the tutorial back on, so each start of level 0 shows it.
   */
  public void loadImages()
  {
    this.teaching = true;
    if (this.teachImage == null) {
      this.teachImage = GameUtil.loadImage(MyMIDlet.getImagePrefix() + "teach");
    }
    if (this.bgImage == null) {
      this.bgImage = GameUtil.loadImage(MyMIDlet.getImagePrefix() + "bg_game");
    }
    if (this.fruitImages == null) {
      // The items strip is cut into ten equal-width frames, and the first seven become the images
      // for fruit values 1 to 7.
      this.fruitImages = new Image[7];
      Image img = GameUtil.loadImage("items");
      for (int i = 0; i < this.fruitImages.length; i++) {
        this.fruitImages[i] = Image.createImage(img, i * (img.getWidth() / 10), 0, img.getWidth() / 10, img.getHeight(), 0);
      }
    }

    this.fireImage = GameUtil.loadImage("fire2");
    this.scoreFont = GameUtil.loadImage("numScore");
    Particles.loadImages();
    if (this.timeAddEffect == null) {
      this.timeAddEffect = new AnimatedSprite(GameUtil.loadImage("timeadd"));
    }
    if (successEffect == null) {
      Image[] images = new Image[4];
      for (int i = 0; i < images.length; i++) {
        images[i] = GameUtil.loadImage("effectDis/succeed_" + i);
      }
      successEffect = new AnimatedSprite(images);
    }
    if (this.timeBar == null)
      this.timeBar = GameUtil.loadImage("timebar");
  }

  public void onResume()
  {
  }

  public void startLevel()
  {
    loadImages();
    // Levels 0 to 2 use 3 fruit types, 3 to 9 use 4, 10 to 19 use 5, 20 to 29 use 6, and later
    // levels use 7.
    fruitTypes = 7;
    if (level < 3) {
      fruitTypes = 3;
    } else if (level < 10) {
      fruitTypes = 4;
    } else if (level < 20) {
      fruitTypes = 5;
    } else if (level < 30) {
      fruitTypes = 6;
    }

    this.board = new int[boardSize][boardSize];
    for (int row = 0; row < boardSize; row++)
      for (int col = 0; col < boardSize; col++)
        this.board[row][col] = (GameUtil.randomBelow(fruitTypes) + 1);
    this.matchedBoard = new int[boardSize][boardSize];

    // Lines already on the fresh board are flagged here and cleared, and scored, on the first
    // update that gets past the tutorial check.
    markAll();
    this.hasSelection = false;
    setMode(1);
    this.score = 0;
    this.clearCount = 0;
    // Levels 0 to 2 get 30; from level 3 on it is 60 + 5 per level, so level 5 gets 85 and
    // timeLeft = 85 * 1000 / 60 = 1416 ticks.
    this.timeLimit = (60 + level * 5);
    if (level < 3) {
      this.timeLimit = 30;
    }
    this.timeLeft = (this.timeLimit * 1000 / 60);
    clearedPositions.removeAllElements();
  }

  public void onPause()
  {
  }

  /**
   * The steps run in a fixed order: clear flagged cells, step the slide, step the particles, then
   * either end a clearing phase or run the timer.
   */
  public void update() {
    if ((level == 0) && (this.teaching)) {
      return;
    }
    clearMatched();
    if (this.swapFrames > 0) {
      this.swapFrames -= 1;
      this.swapOffsetX += (this.swapOffsetX > 0.0F ? -this.stepX : this.stepX);
      this.swapOffsetY += (this.swapOffsetY > 0.0F ? -this.stepY : this.stepY);

      this.targetOffsetX += (this.targetOffsetX > 0.0F ? -this.stepX : this.stepX);
      this.targetOffsetY += (this.targetOffsetY > 0.0F ? -this.stepY : this.stepY);

      if (this.swapFrames <= 0) {
        this.swapOffsetX = 0.0F;
        this.swapOffsetY = 0.0F;
        this.targetOffsetX = 0.0F;
        this.targetOffsetY = 0.0F;
        if (this.swapping) {
          this.swapping = false;
          boolean matched = false;
          // A line formed by either swapped fruit keeps the swap; the lines found are cleared on
          // the next update.
          matched = (checkMatches(this.targetRow, this.targetCol, this.board[this.targetRow][this.targetCol])) || (matched);
          matched = (checkMatches(this.selRow, this.selCol, this.board[this.selRow][this.selCol])) || (matched);
          // no match: swap back
          if (!matched) {
            SoundManager.playEffect(2);
            swapCells();
          }
        }
      }
    }
    Particles.updateAll();
    // Once no particle bursts remain, the columns drop and markAll looks for lines made by the
    // fall, which can start another clearing phase.
    if (clearing) {
      if (Particles.isEmpty()) {
        clearing = false;
        dropFruits();
        markAll();
      }
    } else {
      this.timeLeft -= 1;
      // At 166 ticks the display reads 166 * 60 / 1000 = 9, and the clock effect at index 1 plays.
      if (this.timeLeft == 166) {
        SoundManager.playEffect(1);
      }
      if (this.timeLeft <= 0) {
        if (this.score > bestScore) {
          bestScore = this.score;
        }
        MyMIDlet.canvas.setState(8);
        SaveData.save("htpop2sms", 1);
      }
    }
  }
  /**
   * True while the level 0 tutorial overlay is shown; loadImages sets it and the first tap clears
   * it.
   */
  private boolean teaching = true;
  private static AnimatedSprite successEffect = null;
}
