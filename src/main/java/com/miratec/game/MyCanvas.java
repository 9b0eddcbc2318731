/*
 * Runs a fixed 480x800 touch game screen as a numbered state machine: state 0 title, 1 menu, 2
 * game, 3 level map, 4 dialog, 5 overlay, 6 an empty scene, 7 pause menu, 8 result screen and 9
 * confirm. setState runs the old state's exit method and then the new state's enter method; these
 * load and release that state's images and buttons. A background thread asks for a repaint about
 * every 60 ms. paint runs the current state's update, draws it into an off-screen buffer and
 * copies the buffer to the screen. Pointer callbacks scale device coordinates to 480x800, send
 * presses to the handle...Press methods and send releases to the handle...Click methods, which
 * carry the actions. The static starsPerLevel table holds unlock and star progress per level and
 * is indexed by GameBoard.level.
 */
package com.miratec.game;

import com.ht.narutodouble.MyMIDlet;
import com.qs.qsM;

import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDletStateChangeException;

/**
 * Extends Canvas for painting and touch callbacks, and is Runnable so it can drive its own frame
 * thread.
 */
public class MyCanvas extends Canvas implements Runnable {
    /**
     * Current screen number, 0 to 9. It is -1 until the constructor's first setState, so that call
     * runs no exit method.
     */
    public static int state = -1;
    /**
     * Written only by setState, which stores here the state being left.
     */
    public static int prevState = -1;
    /**
     * Counts painted frames. setState resets it to 0, so it counts frames since the last state
     * change.
     */
    public static int frameCounter;
    /**
     * Off-screen 480x800 image that every state draws into; flushBuffer copies it to the real
     * screen once per paint.
     */
    private static Image bufferImage;
    private static Graphics bufferGraphics;
    /**
     * Loop flag for run. Once it is false, the thread leaves its loop and destroys the MIDlet.
     */
    public static boolean running;
    /**
     * One entry per level for 80 levels: -1 means locked, and 0 to 3 is the best star count
     * earned. drawMap, handleMapClick, drawResult and enterResult read it by level index.
     */
    public static int[] starsPerLevel = new int[80];
    /**
     * Holds the single pause button shown during play.
     */
    Sprite[] gameButtons = new Sprite[1];
    /**
     * Slots match the cases in handleMenuClick: 0 play, 2 more, 4 music toggle, 5 effects toggle.
     * enterMenu fills only these slots.
     */
    private static Sprite[] menuButtons = new Sprite[6];
    private Sprite[] mapButtons = new Sprite[1];
    private Sprite[] dialogButtons = new Sprite[1];
    /**
     * Slots are 0 continue, 1 restart, 2 back to menu, 3 music toggle and 4 effects toggle,
     * matching handlePausedClick.
     */
    private Sprite[] pausedButtons = new Sprite[5];
    /**
     * Slots are 0 menu, 1 replay and 2 next level. enterResult disables slot 2 when the next level
     * may not be played.
     */
    private Sprite[] resultButtons = new Sprite[3];
    private Sprite[] confirmButtons = new Sprite[2];
    /**
     * Star animations on the result screen, one for each earned star up to three.
     */
    private AnimatedSprite[] starIcons = new AnimatedSprite[3];
    /**
     * Map images loaded by enterMap. starFilled and starEmpty are the two halves of one sheet.
     */
    private Image menuBackground, mapBackground, lockedGate, openGate, starFilled, starEmpty, levelBadge;
    private Image resultBackground, pausedBackground;
    public Image titleImage;
    /**
     * Set when the canvas is hidden. While it is true, paint shows only the pause image, and the
     * next press only resumes.
     */
    boolean paused = false;
    private Image pauseImage;
    /**
     * Scrollable grid of level cells built by enterMap. Its item rectangles drive drawMap, and its
     * release handling picks the level to start.
     */
    private ScrollLayout mapView;
    private Image dialogBackground;
    private Image confirmImage;

    static {
        // Marks all 80 levels locked before level 0 is opened below. SaveData.load runs later, in
        // the constructor.
        for (int i = 0; i < starsPerLevel.length; i++) {
            starsPerLevel[i] = -1;
        }
        // The first level is always playable
        starsPerLevel[0] = 0;
        // Set here so run's loop can start as soon as the constructor launches the thread.
        running = true;
    }

    /**
     * Saved data is loaded first, then the buffer and sounds are built. setState(0) puts the
     * canvas in the title state before the thread starts, so the first paint already sees state 0.
     */
    public MyCanvas() {
        setFullScreenMode(true);
        SaveData.load("htpop2sms", 1);
        initBuffer();
        SoundManager.initSounds();
        setState(0);
        new Thread(this).start();
    }

    private static void initBuffer() {
        // A new mutable image starts white, so it is filled with colour 0 to make any frame
        // flushed before the first draw black.
        bufferImage = Image.createImage(480, 800);
        bufferGraphics = bufferImage.getGraphics();
        bufferGraphics.setColor(0);
        bufferGraphics.setClip(0, 0, 480, 800);
        bufferGraphics.fillRect(0, 0, 480, 800);
    }

    /**
     * Resets the clip to the whole layout before filling, so a clip left by an earlier draw cannot
     * leave part of the screen unfilled.
     */
    public static void fillBackground(Graphics g, int color) {
        g.setClip(0, 0, 480, 800);
        g.setColor(color);
        g.fillRect(0, 0, 480, 800);
    }

    private static void flushBuffer(Graphics g) {
        // A 480x800 screen gets a 1:1 copy at the top-left. Any other size gets the buffer
        // stretched to fit, the inverse of the scaling done in the pointer methods.
        if (screenWidth == 480 && screenHeight == 800) {
            g.drawImage(bufferImage, 0, 0, 0);
        } else {
            // scaled copy of the 480x800 buffer onto the real screen
            g.drawScaledImage(bufferImage, 0, 0, screenWidth, screenHeight);
        }
    }

    public void updateScene6() {
    }

    /**
     * Builds the pause button at (410, 45) each time play is entered, after calling GameBoard's
     * onPause.
     */
    public void enterGame() {
        GameBoard.getInstance().onPause();
        Image pauseBtnImg = GameUtil.loadImage("btPause");
        gameButtons[0] = Sprite.createButton(pauseBtnImg);
        gameButtons[0].resetPosition(410, 45);
    }

    /**
     * Presses are only passed to findButton here. The action is taken on release, in
     * handleMenuClick, using the index that findPressedButton returns.
     */
    public void handleMenuPress(int x, int y) {
        Sprite.findButton(menuButtons, x, y);
    }

    public void exitGame() {
    }

    public void updateGame() {
        GameBoard.getInstance().update();
    }

    /**
     * Canvas calls this when the screen is hidden. The flag makes paint draw the pause image and
     * makes the next pointerPressed resume.
     */
    @Override
    public void hideNotify() {
        paused = true;
        SoundManager.pauseSound();
    }

    public void enterTitle() {
    }

    public void drawTitle(Graphics g) {
        fillBackground(g, 0);
    }

    /**
     * Drops the title image and starts loading an interstitial ad as the title is left.
     */
    public void exitTitle() {
        titleImage = null;
        AdController.loadInterstitial();
    }

    public void drawMenu(Graphics g) {
        fillBackground(g, 0);
        g.drawImage(menuBackground, 0, 0, 0);
        Sprite.drawAll(g, menuButtons);
    }

    /**
     * The music and effects buttons use selected to mean off. A tap flips selected, then sets the
     * flag to the opposite value. For example, with music on, one tap makes the button selected,
     * sets soundEnabled to false and stops the current player. A second tap turns music back on
     * and starts BGM_FILES[0] again with loop count -1.
     */
    public void handleMenuClick(int x, int y) {
        int which = Sprite.findPressedButton(menuButtons, x, y);
        switch (which) {
            case 0:
                setState(3);
                return;
            case 2:
                // qsM's ad is shown only when rateShown is set and showInterstitial returns false.
                // The rate dialog is requested in every case.
                if (AdController.rateShown && !AdController.showInterstitial()) {
                    qsM.showAD1(MyMIDlet.instance);
                }
                AdController.showRateDialog();
                return;
            case 4:
                menuButtons[which].setSelected(!menuButtons[which].isSelected());
                if (menuButtons[which].isSelected()) {
                    SoundManager.soundEnabled = false;
                    SoundManager.stopPlayer(SoundManager.currentPlayer);
                    return;
                }
                SoundManager.soundEnabled = true;
                SoundManager.playSound(SoundManager.createPlayer(SoundManager.BGM_FILES[0]), -1);
                return;
            case 5:
                menuButtons[which].setSelected(!menuButtons[which].isSelected());
                if (menuButtons[which].isSelected()) {
                    SoundManager.effectsEnabled = false;
                    return;
                } else {
                    SoundManager.effectsEnabled = true;
                    return;
                }
            default:
                return;
        }
    }

    /**
     * Starts the looping background music and moves straight to the menu. The title state
     * therefore lasts one frame, and paint's state check stops drawTitle from running.
     */
    public void updateTitle() {
        SoundManager.playSound(SoundManager.createPlayer(SoundManager.BGM_FILES[0]), -1);
        setState(1);
    }

    public void handleDialogPress(int x, int y) {
        Sprite.findButton(dialogButtons, x, y);
    }

    /**
     * Draws the whole menu underneath, then centres the dialog background on (240, 400). Anchor 3
     * means horizontal and vertical centre.
     */
    public void drawDialog(Graphics g) {
        drawMenu(g);
        g.drawImage(dialogBackground, 240, 400, 3);
        Sprite.drawAll(g, dialogButtons);
    }

    public void enterMenu() {
        menuBackground = GameUtil.loadImage(MyMIDlet.getImagePrefix() + "bg_main");
        Image plImg = GameUtil.loadImage(MyMIDlet.getImagePrefix() + "btPlay");
        menuButtons[0] = Sprite.createButton(plImg);
        menuButtons[0].resetPosition(346, 610);

        Image mrImg = GameUtil.loadImage(MyMIDlet.getImagePrefix() + "btMore");
        menuButtons[2] = Sprite.createButton(mrImg);
        menuButtons[2].resetPosition(346, 670);

        Image musicButtonImage = GameUtil.loadImage("menu/btMusic");
        menuButtons[4] = Sprite.createButton(musicButtonImage);
        menuButtons[4].resetPosition(158, 600);
        // Toggle buttons start selected when their feature is off, which is how handleMenuClick
        // reads them.
        if (SoundManager.soundEnabled) {
            menuButtons[4].setSelected(false);
        } else {
            menuButtons[4].setSelected(true);
        }
        Image soundButtonImage = GameUtil.loadImage("menu/btsound");
        menuButtons[5] = Sprite.createButton(soundButtonImage);
        menuButtons[5].resetPosition(158, 680);
        if (SoundManager.effectsEnabled) {
            menuButtons[5].setSelected(false);
        } else {
            menuButtons[5].setSelected(true);
        }
    }

    public void handleDialogClick(int x, int y) {
        int which = Sprite.findPressedButton(dialogButtons, x, y);
        switch (which) {
            case 0:
                setState(1);
                return;
            default:
                return;
        }
    }

    public void drawOverlay(Graphics g) {
    }

    public void exitMenu() {
        menuBackground = null;
        Sprite.releaseAll(menuButtons);
    }

    public void handleOverlayPress(int x, int y) {

    }

    /**
     * Background and back button are drawn at full size, then the clip narrows to the list's
     * bounds so cells cannot spill outside it. Each item rectangle is {x, y, width, height, level
     * index}. A level whose value is 0 or more is drawn with the lockedGate image centred in its
     * cell, its stars and its number (index + 1). A level at -1 gets only the openGate image.
     */
    public void drawMap(Graphics g) {
        fillBackground(g, 0);
        g.drawImage(mapBackground, 240, 400, 3);
        Sprite.drawAll(g, mapButtons);
        Vector rects = mapView.getItemRects();
        short[] bounds = mapView.getBounds();
        g.setClip(bounds[0], bounds[1], bounds[2], bounds[3]);
        int i = 0;
        while (i < rects.size()) {
            int[] uRect = (int[]) rects.elementAt(i);
            if (starsPerLevel[uRect[4]] >= 0) {
                g.drawImage(lockedGate, uRect[0] + (uRect[2] / 2), uRect[1] + (uRect[3] / 2), 3);
                for (int s = 0; s < 3; s++) {
                    // Stars sit 30 px apart, starting 10 px left of the cell, with anchor 20
                    // (top-left), 50 px below the cell top. For a cell at x=46 they go at x 36, 66
                    // and 96.
                    g.drawImage(starEmpty, (uRect[0] + (s * 30)) - 10, uRect[1] + 50, 20);
                }
                // Filled stars cover the first starsPerLevel[level] empty slots. A level with 2
                // stars shows two filled stars and one empty one.
                for (int s = 0; s < starsPerLevel[uRect[4]]; s++) {
                    g.drawImage(starFilled, (uRect[0] + (s * 30)) - 10, uRect[1] + 50, 20);
                }
                GameUtil.drawNumber(g, levelBadge, String.valueOf(uRect[4] + 1), new int[]{1, uRect[0] + (uRect[2] / 2), (uRect[1] + (uRect[3] / 2)) + 5, 180, 60});
            } else {
                g.drawImage(openGate, uRect[0] + (uRect[2] / 2), uRect[1] + (uRect[3] / 2), 3);
            }
            i++;
        }
        // The list's own painting goes over the cells. The full clip is then restored for later
        // drawing.
        mapView.paint(g);
        g.setClip(0, 0, 480, 800);
    }

    public void updateMenu() {
    }

    public void handleOverlayClick(int x, int y) {
    }

    /**
     * The game board is drawn as a backdrop and dimmed by a black layer with alpha byte 0x99 (153
     * of 255, about 60%). The pause panel is then anchored bottom-centre (33) on the screen's
     * bottom edge.
     */
    public void drawPaused(Graphics g) {
        fillBackground(g, 0);
        GameBoard.getInstance().draw(g);
        GameUtil.fillArgbRect(g, 0, 0, 480, 800, 0x99000000);
        g.drawImage(pausedBackground, 240, 800, 33);
        Sprite.drawAll(g, pausedButtons);
    }

    public void enterDialog() {
        dialogBackground = GameUtil.loadImage(MyMIDlet.getImagePrefix() + "bg_dialog.9");
        Image img = GameUtil.loadImage("return_btn");
        dialogButtons[0] = Sprite.createButtonWithImages(img, GameUtil.loadImage("return_btn2"));
        // Places the button 80 px above the bottom of a vertically centred dialog. For a dialog
        // 400 high: 800 - (800 - 400) / 2 - 80 = 520.
        dialogButtons[0].resetPosition(240, 800 - ((800 - dialogBackground.getHeight()) / 2) - 80);
    }

    public void handleMapPress(int x, int y) {
        Sprite.findButton(mapButtons, x, y);
        // Each press is passed to both the back button and the scroll list.
        mapView.onPress(x, y);
    }

    /**
     * The board stays visible behind the result panel. drawNumber uses GameBoard's scoreFont to
     * draw the current score and then GameBoard.bestScore.
     */
    public void drawResult(Graphics g) {
        fillBackground(g, 0);
        GameBoard.getInstance().draw(g);
        g.drawImage(resultBackground, 240, 400, 3);

        g.setFont(Fonts.largeFont);
        g.setColor(0xffffff);
        g.drawString("your score", 240, 308, Graphics.TOP | Graphics.HCENTER);

        g.drawString("hight score", 240, 407, Graphics.TOP | Graphics.HCENTER);
        GameUtil.drawNumber(g, GameBoard.getInstance().scoreFont, GameBoard.getInstance().score + "", new int[]{1, 235, 368, 120, 22});
        GameUtil.drawNumber(g, GameBoard.getInstance().scoreFont, GameBoard.bestScore + "", new int[]{1, 240, 467, 120, 22});
        Sprite.drawAll(g, resultButtons);
        // Stars are drawn only while Next is enabled, that is, when the level holds at least one
        // star and is not the last. The loop stops at the earned count and never goes past three
        // icons.
        if (!resultButtons[2].disabled) {
            for (int c = 0; c < starsPerLevel[GameBoard.level] && c <= 2; c++) {
                starIcons[c].draw(g);
            }
        }
    }

    public void exitDialog() {
        dialogBackground = null;
        Sprite.releaseAll(dialogButtons);
    }

    public void drawConfirm(Graphics g) {
        fillBackground(g, 0);
        g.drawImage(confirmImage, 240, 400, 3);
        Sprite.drawAll(g, confirmButtons);
    }

    public void handleMapDrag(int x, int y) {
        mapView.onDrag(x, y);
    }

    public void updateDialog() {
    }

    /**
     * After the back-button check, the release also goes to the scroll list. onRelease gives a
     * level index or a negative value.
     */
    public void handleMapClick(int x, int y) {
        int i = Sprite.findPressedButton(mapButtons, x, y);
        switch (i) {
            case 0:
                setState(1);
                break;
            default:
                break;
        }
        int id = mapView.onRelease(x, y);
        // Only an unlocked level (value 0 or more) starts. It plays effect 0, sets
        // GameBoard.level, starts the level and enters the game state.
        if (id >= 0 && starsPerLevel[id] >= 0) {
            SoundManager.playEffect(0);
            GameBoard.level = id;
            GameBoard.getInstance().startLevel();
            setState(2);
        }
    }

    public void drawScene6(Graphics g) {
    }

    public void enterOverlay() {
    }

    public void handlePausedPress(int x, int y) {
        Sprite.findButton(pausedButtons, x, y);
    }

    /**
     * Draws the board first, then the pause button over it.
     */
    public void drawGame(Graphics g) {
        fillBackground(g, 0);
        GameBoard.getInstance().draw(g);
        Sprite.drawAll(g, gameButtons);
    }

    public void exitOverlay() {
    }

    /**
     * Continue only switches back to the game. Restart calls startLevel first. Back to menu calls
     * onResume before leaving. Cases 3 and 4 toggle exactly as the menu's music and effects
     * buttons do.
     */
    public void handlePausedClick(int x, int y) {
        int which = Sprite.findPressedButton(pausedButtons, x, y);
        switch (which) {
            case 0:
                setState(2);
                return;
            case 1:
                GameBoard.getInstance().startLevel();
                setState(2);
                return;
            case 2:
                GameBoard.getInstance().onResume();
                setState(1);
                return;
            case 3:
                pausedButtons[which].setSelected(!pausedButtons[which].isSelected());
                if (pausedButtons[which].isSelected()) {
                    SoundManager.soundEnabled = false;
                    SoundManager.stopPlayer(SoundManager.currentPlayer);
                    return;
                }
                SoundManager.soundEnabled = true;
                SoundManager.playSound(SoundManager.createPlayer(SoundManager.BGM_FILES[0]), -1);
                return;
            case 4:
                pausedButtons[which].setSelected(!pausedButtons[which].isSelected());
                if (pausedButtons[which].isSelected()) {
                    SoundManager.effectsEnabled = false;
                    return;
                } else {
                    SoundManager.effectsEnabled = true;
                    return;
                }
            default:
                return;
        }
    }

    /**
     * Each state runs update first and draws only if update left the state unchanged. If the state
     * changed, setState has already run the old state's exit method, which released the images
     * that draw would use. Exceptions from update or draw are caught, and the finally block copies
     * the buffer to the screen on every path, including the paused return.
     */
    @Override
    protected void paint(Graphics g) {
        frameCounter++;
        Graphics m = bufferGraphics;
        try {
            if (paused) {
                fillBackground(m, 0);
                if (pauseImage == null) {
                    // The pause image is loaded on first use and then kept.
                    pauseImage = GameUtil.loadImage("btpause001");
                }
                m.drawImage(pauseImage, 240, 400, 3);
                return;
            }
            switch (state) {
                case 0:
                    updateTitle();
                    if (state == 0) {
                        drawTitle(m);
                        break;
                    }
                    break;
                case 1:
                    updateMenu();
                    if (state == 1) {
                        drawMenu(m);
                        break;
                    }
                    break;
                case 2:
                    updateGame();
                    if (state == 2) {
                        drawGame(m);
                        break;
                    }
                    break;
                case 3:
                    updateMap();
                    if (state == 3) {
                        drawMap(m);
                        break;
                    }
                    break;
                case 4:
                    updateDialog();
                    if (state == 4) {
                        drawDialog(m);
                        break;
                    }
                    break;
                case 5:
                    updateOverlay();
                    if (state == 5) {
                        drawOverlay(m);
                        break;
                    }
                    break;
                case 6:
                    updateScene6();
                    if (state == 6) {
                        drawScene6(m);
                        break;
                    }
                    break;
                case 7:
                    updatePaused();
                    if (state == 7) {
                        drawPaused(m);
                        break;
                    }
                    break;
                case 8:
                    updateResult();
                    if (state == 8) {
                        drawResult(m);
                        break;
                    }
                    break;
                case 9:
                    updateConfirm();
                    if (state == 9) {
                        drawConfirm(m);
                        break;
                    }
                    break;
            }
        } catch (Exception e) {
        } finally {
            flushBuffer(g);
        }
    }

    public void updateOverlay() {
    }

    public void handleResultPress(int x, int y) {
        Sprite.findButton(resultButtons, x, y);
    }

    /**
     * Splits the star sheet into a left half (filled) and a right half (empty). The list-bar sheet
     * is split into two images, passed to setImages with the right half first.
     */
    public void enterMap() {
        mapBackground = GameUtil.loadImage("map/gate_1");
        Image backMenuBtnImg = GameUtil.loadImage("map/btBacks");
        mapButtons[0] = Sprite.createButton(backMenuBtnImg);
        mapButtons[0].resetPosition(90, 705);
        lockedGate = GameUtil.loadImage("map/gate_7");
        openGate = GameUtil.loadImage("map/gate_0");
        Image sItems = GameUtil.loadImage("map/star");
        starFilled = Image.createImage(sItems, 0, 0, sItems.getWidth() / 2, sItems.getHeight(), 0);
        starEmpty = Image.createImage(sItems, sItems.getWidth() / 2, 0, sItems.getWidth() / 2, sItems.getHeight(), 0);

        mapView = ScrollLayout.create(2, new short[]{0, 160, 480, 460}, 80, 4, 4);
        mapView.setOrigin(46, 180);
        mapView.setCellSize(100, 100);
        mapView.setItemSize(80, 80);

        Image slImg = GameUtil.loadImage("map/listbar");
        mapView.setImages(new Image[]{Image.createImage(slImg, slImg.getWidth() / 2, 0, slImg.getWidth() / 2, slImg.getHeight(), 0), Image.createImage(slImg, 0, 0, slImg.getWidth() / 2, slImg.getHeight(), 0)});

        levelBadge = GameUtil.loadImage("map/game_7");
    }

    /**
     * Next (case 2) increments GameBoard.level and starts that level. enterResult enables this
     * button only when level + 1 is below 80.
     */
    public void handleResultClick(int x, int y) {
        int which = Sprite.findPressedButton(resultButtons, x, y);
        switch (which) {
            case 0:
                GameBoard.getInstance().onResume();
                setState(1);
                return;
            case 1:
                GameBoard.getInstance().startLevel();
                setState(2);
                return;
            case 2:
                GameBoard.level++;
                GameBoard.getInstance().startLevel();
                setState(2);
                return;
            default:
                return;
        }
    }

    /**
     * Drops this canvas's references to the map images and releases the back button while another
     * state is shown.
     */
    public void exitMap() {
        mapBackground = null;
        lockedGate = null;
        openGate = null;
        starFilled = null;
        starEmpty = null;
        Sprite.releaseAll(mapButtons);
    }

    public void handleConfirmPress(int x, int y) {
        Sprite.findButton(confirmButtons, x, y);
    }

    public void updateMap() {
    }

    /**
     * Yes (case 0) moves GameBoard.level to the next index and enters the game state. No (case 1)
     * returns to the menu.
     */
    public void handleConfirmClick(int x, int y) {
        int which = Sprite.findPressedButton(confirmButtons, x, y);
        switch (which) {
            case 0:
                GameBoard.level++;
                setState(2);
                return;
            case 1:
                setState(1);
                return;
            default:
                return;
        }
    }

    /**
     * Places the three action buttons 50 px apart at x 240, with the two toggles beside them at x
     * 380. A toggle starts selected when its feature is off.
     */
    public void enterPaused() {
        pausedBackground = GameUtil.loadImage("paused_bg");
        Image cImg = GameUtil.loadImage(MyMIDlet.getImagePrefix() + "btContinue");
        pausedButtons[0] = Sprite.createButton(cImg);
        Image rImg = GameUtil.loadImage(MyMIDlet.getImagePrefix() + "btRestart");
        pausedButtons[1] = Sprite.createButton(rImg);
        Image bImg = GameUtil.loadImage(MyMIDlet.getImagePrefix() + "btBackMenu");
        pausedButtons[2] = Sprite.createButton(bImg);

        Image musicButtonImage = GameUtil.loadImage("menu/btMusic");
        pausedButtons[3] = Sprite.createButton(musicButtonImage);
        Image soundButtonImage = GameUtil.loadImage("menu/btsound");
        pausedButtons[4] = Sprite.createButton(soundButtonImage);

        pausedButtons[0].resetPosition(240, 350);
        pausedButtons[1].resetPosition(240, 400);
        pausedButtons[2].resetPosition(240, 450);

        pausedButtons[3].resetPosition(380, 365);
        pausedButtons[4].resetPosition(380, 435);
        if (SoundManager.soundEnabled) {
            pausedButtons[3].setSelected(false);
        } else {
            pausedButtons[3].setSelected(true);
        }
        if (SoundManager.effectsEnabled) {
            pausedButtons[4].setSelected(false);
        } else {
            pausedButtons[4].setSelected(true);
        }
    }

    /**
     * Each press during play also selects a board cell, including a press on the pause button.
     */
    public void handleGamePress(int x, int y) {
        Sprite.findButton(gameButtons, x, y);
        GameBoard.getInstance().selectCell(x, y);
    }

    public void exitPaused() {
        pausedBackground = null;
        Sprite.releaseAll(pausedButtons);
    }

    /**
     * The board handles every release before the pause button is checked, so a tap on the pause
     * button reaches the board and then enters state 7.
     */
    public void handleGameClick(int x, int y) {
        GameBoard.getInstance().handleTouch(x, y);
        int which = Sprite.findPressedButton(gameButtons, x, y);
        switch (which) {
            case 0:
                setState(7);
                return;
            default:
                return;
        }
    }

    public void updatePaused() {
    }

    /**
     * Example: on a 240x400 screen, a drag at (120, 200) becomes (240, 400), the layout centre.
     * Only the map state uses drags.
     */
    @Override
    protected void pointerDragged(int x, int y) {
        // scale screen coordinates to the 480x800 layout
        x = x * 480 / screenWidth;
        y = y * 800 / screenHeight;
        switch (state) {
            case 3:
                handleMapDrag(x, y);
                return;
            default:
                return;
        }
    }

    /**
     * Each pass queues a repaint, then yields until 60 ms have passed since the pass began, giving
     * about 16 frames a second. When running becomes false, the loop ends and the MIDlet is
     * destroyed with argument true.
     */
    @Override
    public void run() {
        while (running) {
            long t = System.currentTimeMillis() + 60;
            repaint();
            while (t > System.currentTimeMillis()) {
                Thread.yield();
            }
        }
        if (!running) {
            try {
                MyMIDlet.instance.destroyApp(true);
            } catch (MIDletStateChangeException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Builds the three result buttons and three star animations, then scores the run.
     */
    public void enterResult() {
        Image mImg = GameUtil.loadImage("over/btmenu");
        resultButtons[0] = Sprite.createButton(mImg);
        Image rImg = GameUtil.loadImage("over/btreset");
        resultButtons[1] = Sprite.createButton(rImg);
        Image nImg = GameUtil.loadImage("over/btnext");
        resultButtons[2] = Sprite.createButton(nImg);

        resultButtons[0].resetPosition(130, 550);
        resultButtons[1].resetPosition(240, 550);
        resultButtons[2].resetPosition(350, 550);
        starIcons[0] = new AnimatedSprite(GameUtil.loadImage("over/star0"), 1);
        starIcons[1] = new AnimatedSprite(GameUtil.loadImage("over/star1"), 1);
        starIcons[2] = new AnimatedSprite(GameUtil.loadImage("over/star2"), 1);
        starIcons[0].startMove(94, 263, -6, 163, 8);
        starIcons[1].startMove(234, 226, 234, 76, 8);
        starIcons[2].startMove(376, 263, 476, 163, 8);
        for (int q = 0; q < starIcons.length; q++) {
            starIcons[q].start();
            starIcons[q].setLoopLimit(-1);
        }
        // Star thresholds rise by 100 points per level, and the comparisons are strict. At level 2
        // they are 1000, 1700 and 2700, so a score of 1800 earns 2 stars and a score of exactly
        // 1000 earns none.
        int won = 0;
        if (GameBoard.getInstance().score > (GameBoard.level * 100) + 2500) {
            won = 3;
        } else if (GameBoard.getInstance().score > (GameBoard.level * 100) + 1500) {
            won = 2;
        } else if (GameBoard.getInstance().score > (GameBoard.level * 100) + 800) {
            won = 1;
        }
        // Only a better result replaces the stored count, so a replay with fewer stars keeps the
        // earlier best.
        if (won > starsPerLevel[GameBoard.level]) {
            starsPerLevel[GameBoard.level] = won;
        }
        if (won >= 1) {
            // Any win unlocks a locked next level by raising it from -1 to 0, within the 80-entry
            // table; a next level's earned stars stay.
            if (GameBoard.level + 1 < 80 && starsPerLevel[GameBoard.level + 1] < 0) {
                starsPerLevel[GameBoard.level + 1] = 0;
            }
            // After a win, level 6 always shows qsM's ad. Other levels from 1 upward show an
            // interstitial when GameUtil.chance(70) is true. Level 0 shows neither.
            if (GameBoard.level >= 1) {
                if (GameBoard.level == 6) {
                    qsM.showAD1(MyMIDlet.instance);
                } else if (GameUtil.chance(70)) {
                    AdController.showInterstitial();
                }
            }
            if (AdController.rateShown) {
                AdController.enableAds(true);
            }
            AdController.showRateDialog();
            resultBackground = GameUtil.loadImage("over/bgwin");
            SoundManager.playEffect(5);
        } else {
            SoundManager.playEffect(2);
            resultBackground = GameUtil.loadImage("over/bgover");
        }
        // Next depends on the stored best, not on this run. A level that earned 2 stars before and
        // is now lost still enables Next. The last level, index 79, never does.
        if (starsPerLevel[GameBoard.level] <= 0 || GameBoard.level + 1 >= 80) {
            resultButtons[2].setDisabled(true);
        } else {
            resultButtons[2].setDisabled(false);
        }
    }

    /**
     * While paused, the first press only clears the flag and restarts the current player if music
     * is on. It is not passed to any state. pointerReleased does not check paused, so the release
     * of that tap is dispatched as usual.
     */
    @Override
    protected void pointerPressed(int x, int y) {
        x = x * 480 / screenWidth;
        y = y * 800 / screenHeight;
        if (paused) {
            paused = false;
            if (SoundManager.soundEnabled) {
                SoundManager.playSound(SoundManager.currentPlayer, -1);
            }
            return;
        }
        switch (state) {
            case 1:
                handleMenuPress(x, y);
                return;
            case 2:
                handleGamePress(x, y);
                return;
            case 3:
                handleMapPress(x, y);
                return;
            case 4:
                handleDialogPress(x, y);
                return;
            case 5:
                handleOverlayPress(x, y);
                return;
            case 7:
                handlePausedPress(x, y);
                return;
            case 8:
                handleResultPress(x, y);
                return;
            case 9:
                handleConfirmPress(x, y);
                return;
            default:
                return;
        }
    }

    public void enterScene6() {
    }

    /**
     * Old state exits and then the new state enters. Passing the current state runs its exit and
     * enter again, which reloads its resources. The initial -1, and any number outside 0 to 9,
     * match no case.
     */
    public void setState(int newState) {
        frameCounter = 0;
        prevState = state;
        switch (prevState) {
            case 0:
                exitTitle();
                break;
            case 1:
                exitMenu();
                break;
            case 2:
                exitGame();
                break;
            case 3:
                exitMap();
                break;
            case 4:
                exitDialog();
                break;
            case 5:
                exitOverlay();
                break;
            case 6:
                exitScene6();
                break;
            case 7:
                exitPaused();
                break;
            case 8:
                exitResult();
                break;
            case 9:
                exitConfirm();
                break;
        }
        state = newState;
        switch (state) {
            case 0:
                enterTitle();
                break;
            case 1:
                enterMenu();
                break;
            case 2:
                enterGame();
                break;
            case 3:
                enterMap();
                break;
            case 4:
                enterDialog();
                break;
            case 5:
                enterOverlay();
                break;
            case 6:
                enterScene6();
                break;
            case 7:
                enterPaused();
                break;
            case 8:
                enterResult();
                break;
            case 9:
                enterConfirm();
                break;
        }
    }

    /**
     * Releases the result buttons and the star animations together.
     */
    public void exitResult() {
        resultBackground = null;
        Sprite.releaseAll(resultButtons);
        AnimatedSprite.releaseAll(starIcons);
    }

    /**
     * Releases go to the handle...Click methods, which carry the actions. States 0 and 6 have no
     * handler and ignore touches.
     */
    @Override
    protected void pointerReleased(int x, int y) {
        x = x * 480 / screenWidth;
        y = y * 800 / screenHeight;
        switch (state) {
            case 1:
                handleMenuClick(x, y);
                return;
            case 2:
                handleGameClick(x, y);
                return;
            case 3:
                handleMapClick(x, y);
                return;
            case 4:
                handleDialogClick(x, y);
                return;
            case 5:
                handleOverlayClick(x, y);
                return;
            case 7:
                handlePausedClick(x, y);
                return;
            case 8:
                handleResultClick(x, y);
                return;
            case 9:
                handleConfirmClick(x, y);
                return;
            default:
                return;
        }
    }

    public void updateResult() {
    }

    public void enterConfirm() {
    }

    /**
     * Drops the confirm image and releases the confirm buttons.
     */
    public void exitConfirm() {
        confirmImage = null;
        Sprite.releaseAll(confirmButtons);
    }

    public void exitScene6() {
    }

    public void updateConfirm() {
    }
}
