package com.youku.player2.plugin.lockplay;

import android.content.Context;
import android.media.AudioManager;

/**
 * Gives up audio focus for the listener passed in at construction.
 */
public class AudioFocusHelper
{
  protected AudioManager.OnAudioFocusChangeListener audioFocusListener = null;

  public AudioFocusHelper(AudioManager.OnAudioFocusChangeListener paramOnAudioFocusChangeListener)
  {
    this.audioFocusListener = paramOnAudioFocusChangeListener;
  }

  /**
   * paramContext must not be null; focus is abandoned for that exact listener instance.
   */
  public void stop(Context paramContext)
  {
    ((AudioManager)paramContext.getSystemService("audio")).abandonAudioFocus(this.audioFocusListener);
  }
}
