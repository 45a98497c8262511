/*
 * Broadcast receiver for the login action that calls its callback once with 0 and then drops it.
 * register creates an instance, registers it on the given context, and returns it so the caller
 * can unregister it later.
 */
package com.youku.pad.planet.list;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

public class LoginBroadcastReceiver extends BroadcastReceiver {

    private BRCallBack<Object> callback;

    public static BroadcastReceiver register(Context context, BRCallBack<Object> callback){
        BroadcastReceiver receiver = new LoginBroadcastReceiver(callback);
        context.registerReceiver(receiver, new IntentFilter("com.youku.action.LOGIN"));
        return receiver;
    }

    public LoginBroadcastReceiver(BRCallBack<Object> callback) {
        this.callback = callback;
    }

    @Override
    public void onReceive(Context context, Intent  intent) {

        if (callback != null) {
            callback.call(0);
            // Clearing the callback turns every later broadcast into a no-op.
            callback = null;
        }
    }
}
