/*
 * Turns system screen-on and screen-off broadcasts into calls on a ScreenStateListener, through a
 * private receiver built with the observer.
 */
package com.youku.player.lock;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class ScreenObserver {
	private ScreenBroadcastReceiver screenBroadcastReceiver;
	private Context mContext;
	public ScreenObserver(Context context){
	    mContext = context;
	    screenBroadcastReceiver = new ScreenBroadcastReceiver();
	}
	
	/**
	 * Any action other than screen on or screen off is ignored, and the last received action is
	 * kept in the field.
	 */
	private class ScreenBroadcastReceiver extends BroadcastReceiver{
        private String action = null;
        @Override
        public void onReceive(Context context, Intent intent) {
            action = intent.getAction();
            if (Intent.ACTION_SCREEN_ON.equals(action)){
                screenStateListener.onScreenOn();
            }else if(Intent.ACTION_SCREEN_OFF.equals(action)){
                screenStateListener.onScreenOff();
            }
        }
	}
	
	
	/**
	 * Target that receives both screen callbacks from the receiver.
	 */
	private ScreenStateListener screenStateListener;
	
	 public interface ScreenStateListener{
	        public void onScreenOn();
	        public void onScreenOff();
	    }
	
}
