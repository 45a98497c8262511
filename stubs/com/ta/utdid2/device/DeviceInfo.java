// Stand-in for the utdid device-id SDK: phone ids of this install (made up once and kept, as no modem is read).
package com.ta.utdid2.device;

import android.content.Context;

public class DeviceInfo {
    private final Context mContext;

    private DeviceInfo(Context context) {
        mContext = context;
    }

    public static DeviceInfo getDevice(Context context) {
        return new DeviceInfo(context);
    }

    public String getImei() {
        return UTDevice.stableDigits(mContext, "imei", 15);
    }

    public String getImsi() {
        return UTDevice.stableDigits(mContext, "imsi", 15);
    }
}
