package com.youku.vip.lib.broadcast;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

/**
 * In-app broadcasts of the VIP code: an action and a type code.
 */
public class VipDataBroadcast {
    public static final String EXTRA_TYPE = "type";

    private final Context mContext;

    public VipDataBroadcast(Context context) {
        mContext = context;
    }

    public void sendBroadcast(String action, int type) {
        Intent intent = new Intent(action);
        intent.putExtra(EXTRA_TYPE, type);
        LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
    }
}
