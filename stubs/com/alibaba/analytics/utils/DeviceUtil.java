// Stand-in for the UT analytics SDK's device helper: the device facts as a map (_mac, brand, model, os version, utdid).
package com.alibaba.analytics.utils;

import android.content.Context;
import android.os.Build;

import com.alibaba.analytics.core.model.LogField;
import com.alibaba.analytics.core.network.NetworkUtil;

import java.util.HashMap;
import java.util.Map;

public class DeviceUtil {
    public static Map<String, String> getDeviceInfo(Context context) {
        Map<String, String> info = new HashMap<>();
        info.put("_mac", NetworkUtil.getWifiAddress(context));
        info.put(LogField.BRAND.toString(), Build.BRAND);
        info.put(LogField.DEVICE_MODEL.toString(), Build.MODEL);
        info.put(LogField.OS.toString(), "a");
        info.put(LogField.OSVERSION.toString(), Build.VERSION.RELEASE);
        info.put(LogField.ACCESS.toString(), NetworkUtil.getAccess(context));
        info.put(LogField.UTDID.toString(), com.ta.utdid2.device.UTDevice.getUtdid(context));
        return info;
    }
}
