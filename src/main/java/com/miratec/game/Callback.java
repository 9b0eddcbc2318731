/*
 * A no-argument hook a Sprite button runs after its move ends.
 */
package com.miratec.game;

abstract class Callback
{
  public abstract void call();
}
