/*
 * Turns connectivity-change broadcasts into one of three NetType values and passes it to every
 * registered callback in the order they were added. No internet gives NONE, internet over Wi-Fi
 * gives WIFI, and any other connection gives MOBILE. Broadcasts with other actions are ignored.
 */
package com.youku.oneplayerbase.plugin.playererror;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import com.draralor.utils.Util;

import java.util.ArrayList;
import java.util.List;

public class NetWorkBroadcastReceiver extends BroadcastReceiver {

    /**
     * Callbacks are only ever added; adding the same callback twice makes it notified twice per
     * change.
     */
    private List<NetWorkCallBack> callbacks = new ArrayList<>();

    public void addCallback(NetWorkCallBack callback){
        callbacks.add(callback);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if(intent.getAction().equals(ConnectivityManager.CONNECTIVITY_ACTION)){
            // The network state is read from Util at receive time, not from the intent extras.
            if (Util.hasInternet()){
                if (Util.isWifi()){
                    notifyNetChange(NetType.WIFI);
                }
                else{
                    notifyNetChange(NetType.MOBILE);
                }
            }else{
                notifyNetChange(NetType.NONE);
            }
        }
    }

    private void notifyNetChange(NetType netType){
        if(callbacks!=null){
            for(NetWorkCallBack callback:callbacks){
                callback.netWorkChange(netType);
            }
        }
    }

    public enum NetType{
        WIFI,MOBILE,NONE
    }

    public interface NetWorkCallBack{
        void netWorkChange(NetType type);
    }


}
