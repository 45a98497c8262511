// Stand-in for the security guard SDK: its key store reads the keys from settings (system property sg.appkey.N); none is set by default.
package com.alibaba.wireless.security.open;

import android.content.Context;

import com.alibaba.wireless.security.open.staticdatastore.IStaticDataStoreComponent;

public class SecurityGuardManager {
    public static final int ERR_NO_KEY = 601;
    private static SecurityGuardManager sInstance;

    public static synchronized SecurityGuardManager getInstance(Context context) throws SecException {
        if (sInstance == null) {
            sInstance = new SecurityGuardManager();
        }
        return sInstance;
    }

    public IStaticDataStoreComponent getStaticDataStoreComp() {
        return new IStaticDataStoreComponent() {
            @Override
            public String getAppKeyByIndex(int index, String authCode) throws SecException {
                String key = System.getProperty("sg.appkey." + index);
                if (key == null || key.isEmpty()) {
                    throw new SecException("no app key at index " + index, ERR_NO_KEY);
                }
                return key;
            }
        };
    }
}
