/*
 * Forwards screen-on and screen-off broadcasts from an inner receiver to a ScreenStateListener.
 * The receiver is created in the constructor together with the context it is tied to. Other
 * actions are ignored.
 */
package com.youku.player2.plugin.lockplay;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class ScreenObserver
{
  private Context mContext;
  private ScreenBroadcastReceiver screenReceiver;
  private ScreenStateListener screenStateListener;

  public ScreenObserver(Context context)
  {
    this.mContext = context;
    this.screenReceiver = new ScreenBroadcastReceiver();
  }

  private class ScreenBroadcastReceiver extends BroadcastReceiver
  {
    private String action = null;

    private ScreenBroadcastReceiver()
    {
    }

    public void onReceive(Context context, Intent intent)
    {
      this.action = intent.getAction();
      if ("android.intent.action.SCREEN_ON".equals(this.action))
        ScreenObserver.this.screenStateListener.onScreenOn();
      // The loop body returns immediately, so this acts as an if. Any action other than screen-off
      // ends here, and screen-off falls through to the listener.
      while (!"android.intent.action.SCREEN_OFF".equals(this.action))
        return;
      ScreenObserver.this.screenStateListener.onScreenOff();
    }
  }

  public static abstract interface ScreenStateListener
  {
    public abstract void onScreenOff();

    public abstract void onScreenOn();
  }
}
