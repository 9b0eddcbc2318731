/*
 * Plays short effects through an Android SoundPool and background music through MIDP Player
 * objects. initSounds must run before playEffect, because it loads each entry of EFFECT_FILES into
 * the pool and maps its array index to the pool's sound ID, so callers play an effect by index,
 * such as 0 for a button press. Music players come from createPlayer and go through playSound,
 * pauseSound and stopPlayer, which track the last one in currentPlayer.
 */
package com.miratec.game;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;

import com.ht.narutodouble.MyMIDlet;
import com.ht.narutodouble.RawResources;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;

import javax.microedition.media.Manager;
import javax.microedition.media.Player;

public class SoundManager
  {
    /**
     * Gates music only; effects have their own switch.
     */
    public static boolean soundEnabled = true;
    public static final String[] BGM_FILES = { "bgmusic.mp3" };
    public static Player currentPlayer;
    public static boolean effectsEnabled = true;
    public static final String[] EFFECT_FILES = { 
    	"buttonclick.mp3",//0
    	"clock.ogg",      //1
        "timeout.mp3",    //2
        "goodmusic.mp3",  //3
        "overmusic.mp3",  //4
        "winmusic.mp3",   //5
        "selected.ogg",   //6
        "fruitclearmusic.mp3", //7
        "fruit2.mp3", //8
        "fruit3.mp3"};//9
    private static SoundPool soundPool;
    private static Map soundIds;
    /**
     * Music stream volume read at load time and passed as both channel volumes to every effect.
     */
    private static int volume;

    /**
     * Returns null when the player cannot be created; playSound and stopPlayer print a note and
     * return when given null.
     */
    public static final Player createPlayer(String fileName) {
      Player player = null;
      try {
        player = Manager.createPlayer(MyMIDlet.context, fileName);
      } catch (Exception e) {
        e.printStackTrace();
      }
      return player;
    }

    public static void initSounds() {
      loadSoundPool();
    }

    /**
     * soundIds is null until loadSoundPool runs; an index with no loaded sound is ignored. Each
     * effect plays once, at priority 1 and normal rate.
     */
    public static void playEffect(int index)
    {
      if (!effectsEnabled) {
        return;
      }
      Integer id = (Integer)soundIds.get(index);
      if (id != null) {
        soundPool.play(id.intValue(), volume, volume, 1, 0, 1.0F);
      }
    }

    public static final void stopPlayer(Player player)
    {
      if (player == null) {
        System.out.println("stopSound:player is null!");
        return;
      }
      try {
        player.close();
        currentPlayer = null;
      } catch (Exception e) {
        e.printStackTrace();
      }
    }

    /**
     * Records the player as current even when sound is off or the player is null, so pauseSound
     * acts on the last one passed here.
     */
    public static final void playSound(Player player, int loopCount)
    {
      currentPlayer = player;
      if (!soundEnabled) {
        return;
      }
      if (player == null) {
        System.out.println("playSound:player is null!");
        return;
      }
      player.setLoopCount(loopCount);
      player.start();
    }

    public static final void pauseSound()
    {
      if (currentPlayer != null)
        currentPlayer.stop();
    }

    public static void loadSoundPool() {
      // The pool allows as many simultaneous streams as there are effect files.
      soundPool = new SoundPool(EFFECT_FILES.length, AudioManager.STREAM_MUSIC, 100);
      soundIds = new HashMap();
      try {
        for (int i = 0; i < EFFECT_FILES.length; i++) {
          // the resource field is named like the file without its extension
          String id = EFFECT_FILES[i];
          int point = id.lastIndexOf(".");
          if (point > 0) {
            id = id.substring(0, point);
          }
          // For example, "clock.ogg" looks up the static int field clock. Any reflection failure
          // ends the loop and leaves later indexes unmapped.
          Field field = RawResources.class.getDeclaredField(id);
          int resourceId = field.getInt(null);
          soundIds.put(i, soundPool.load(MyMIDlet.context, resourceId, 1));
        }
      } catch (SecurityException e) {
        e.printStackTrace();
      } catch (IllegalArgumentException e) {
        e.printStackTrace();
      } catch (NoSuchFieldException e) {
        e.printStackTrace();
      } catch (IllegalAccessException e) {
        e.printStackTrace();
      }
      AudioManager audioManager = (AudioManager)MyMIDlet.context.getSystemService(Context.AUDIO_SERVICE);
      volume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
    }
  }
