package com.ht.narutodouble;

/**
 * The sound effects' raw resource ids, a field for each SoundManager.EFFECT_FILES name without its
 * extension; SoundManager reads them by reflection.
 */
public final class RawResources {
    /**
     * Each field name must match an effect file name exactly, because the reflective lookup goes
     * by name alone; a new effect needs a field here too.
     */
    public static final int buttonclick = R.raw.buttonclick;
    public static final int clock = R.raw.clock;
    public static final int timeout = R.raw.timeout;
    public static final int goodmusic = R.raw.goodmusic;
    public static final int overmusic = R.raw.overmusic;
    public static final int winmusic = R.raw.winmusic;
    public static final int selected = R.raw.selected;
    public static final int fruitclearmusic = R.raw.fruitclearmusic;
    public static final int fruit2 = R.raw.fruit2;
    public static final int fruit3 = R.raw.fruit3;
}
