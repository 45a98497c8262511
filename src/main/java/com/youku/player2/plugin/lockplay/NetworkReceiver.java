/*
 * Watches connectivity broadcasts and calls on3g when there is an internet connection that is not
 * Wi-Fi.
 */
package com.youku.player2.plugin.lockplay;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.draralor.utils.Util;

public class NetworkReceiver extends BroadcastReceiver
{
  public NetworkChangeListener networkChangeListener = null;

  public NetworkReceiver(NetworkChangeListener listener)
  {
    this.networkChangeListener = listener;
  }

  public void onReceive(Context context, Intent intent)
  {
    if (intent.getAction().equals("android.net.conn.CONNECTIVITY_CHANGE"))
    {
      String str = "====hasInternet()==" + Util.hasInternet() + "=====isWifi==" + Util.isWifi();
      // Wi-Fi connections and lost connectivity are ignored. A null listener makes the broadcast a
      // no-op.
      if ((Util.hasInternet()) && (!Util.isWifi()) && (this.networkChangeListener != null))
        this.networkChangeListener.on3g();
    }
  }

  public static abstract interface NetworkChangeListener
  {
    public abstract void on3g();
  }
}
