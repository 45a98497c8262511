// Stand-in for the utdid device-id SDK: the phone's IMEI of this install (null context: the running application).
package com.ta.utdid2.android.utils;

import android.content.Context;

import com.ta.utdid2.device.DeviceInfo;

public class PhoneInfoUtils {
    public static String getImei(Context context) {
        return DeviceInfo.getDevice(context).getImei();
    }
}
