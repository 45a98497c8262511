/*
 * Callbacks by which the lock controller reports lock-play changes and mobile-data connections.
 */
package com.youku.player2.plugin.lockplay;

public abstract interface IPlayStatus
{
  public abstract void onStatusChange(boolean lockPlaying);

  public abstract void playAudioOn3g();
}
