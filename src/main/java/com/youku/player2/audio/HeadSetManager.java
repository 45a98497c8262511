/*
 * Tracks wired headset plugging for a player: a receiver registered on the given context turns
 * each headset-plug broadcast into an on/off state and forwards it to an optional listener.
 * registerHeadSetBroadcast and unregisterHeadSetBroadcast should be paired on the same instance,
 * and a flag makes repeated calls to either harmless. isWiredHeadsetOn asks the AudioManager
 * directly rather than reading the state kept from broadcasts.
 */
package com.youku.player2.audio;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.support.annotation.NonNull;

public class HeadSetManager {
    private AudioManager audioManager;
    private HeadSetListener headSetListener;
    private Context mContext;
    private boolean wiredHeadsetOn;
    /**
     * Prevents registering the receiver twice and unregistering one that was never registered,
     * which the platform rejects with an exception.
     */
    private boolean isHeadSetOnBroadcastRegistered;

    public interface HeadSetListener {
        void onHeadSetState(boolean isOn);
    }

    public HeadSetManager(@NonNull Context context) {
        this.mContext = context;
        this.audioManager = (AudioManager) this.mContext.getSystemService("audio");
    }

    public HeadSetManager setHeadSetListener(HeadSetListener list) {
        this.headSetListener = list;
        return this;
    }

    public boolean isWiredHeadsetOn() {
        // Returns false when the audio service could not be obtained.
        return this.audioManager != null ? this.audioManager.isWiredHeadsetOn() : false;
    }

    public void registerHeadSetBroadcast() {
        if (!isHeadSetOnBroadcastRegistered) {
            IntentFilter filter = new IntentFilter();
            filter.addAction("android.intent.action.HEADSET_PLUG");
            mContext.registerReceiver(mHeadSetReceiver, filter);
            isHeadSetOnBroadcastRegistered = true;
        }
    }

    public void unregisterHeadSetBroadcast() {
        if (isHeadSetOnBroadcastRegistered && mContext != null) {
            mContext.unregisterReceiver(mHeadSetReceiver);
            isHeadSetOnBroadcastRegistered = false;
        }
    }

    private BroadcastReceiver mHeadSetReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            if (Intent.ACTION_HEADSET_PLUG.equals(intent.getAction())
                    && intent.hasExtra("state")) {
                // Only a state extra of 1 counts as plugged; 0 or any other value, such as 2,
                // reads as unplugged.
                HeadSetManager.this.wiredHeadsetOn = intent.getIntExtra("state", 0) == 1;
                String msg = "mHeadSetReceiver --> isWiredHeadsetOn :" + HeadSetManager.this.wiredHeadsetOn ;
                if(HeadSetManager.this.headSetListener != null)
                    HeadSetManager.this.headSetListener.onHeadSetState(HeadSetManager.this.wiredHeadsetOn );
            }
        }
    };
}
