// Stand-in for the utdid device-id SDK: the utdid of this install.
package com.ta.utdid2.device;

import android.content.Context;

public class UTUtdid {
    private static UTUtdid sInstance;
    private final Context mContext;

    private UTUtdid(Context context) {
        mContext = context;
    }

    public static synchronized UTUtdid instance(Context context) {
        if (sInstance == null) {
            sInstance = new UTUtdid(context == null ? null : context.getApplicationContext());
        }
        return sInstance;
    }

    public String getValue() {
        return UTDevice.getUtdid(mContext);
    }
}
