/*
 * Holds the callback interface used to enable lock play.
 */
package com.youku.player2.plugin.lockplay;

public class LockSetting
{
  public static abstract interface SwitchCallback
  {
    public abstract void enable();
  }
}
