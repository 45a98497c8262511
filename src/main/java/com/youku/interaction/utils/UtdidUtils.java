package com.youku.interaction.utils;

import android.content.Context;

import com.ut.device.UTDevice;

public class UtdidUtils {
    /** The device id that pages send along with their uploads. */
    public static String getUtdid(Context context) {
        return UTDevice.getUtdid(context);
    }
}
