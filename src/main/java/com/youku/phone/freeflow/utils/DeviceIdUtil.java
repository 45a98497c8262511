/*
 * Fetches the utdid from UTDevice with the shared application context, returning an empty string
 * when the call throws an Exception.
 */
package com.youku.phone.freeflow.utils;

import com.ut.device.UTDevice;

import com.draralor.utils.AppContextHolder;

public final class DeviceIdUtil {
    /**
     * 获取utdid
     */
    public static String getUtdid() {
        String utdid = "";
        try {
            utdid = UTDevice.getUtdid(AppContextHolder.mContext);
        } catch (Exception e1) {
            e1.printStackTrace();
        }
        return utdid;
    }
}
