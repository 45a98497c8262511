package com.youku.player2.plugin.lockplay;

import android.content.Context;
import android.media.AudioManager;

/**
 * Gives up audio focus for the listener passed in at construction.
 */
public class AudioFocusHelper
{
  protected AudioManager.OnAudioFocusChangeListener audioFocusListener = null;

  public AudioFocusHelper(AudioManager.OnAudioFocusChangeListener listener)
  {
    this.audioFocusListener = listener;
  }

  /**
   * context must not be null; focus is abandoned for that exact listener instance.
   */
  public void stop(Context context)
  {
    ((AudioManager)context.getSystemService("audio")).abandonAudioFocus(this.audioFocusListener);
  }
}
