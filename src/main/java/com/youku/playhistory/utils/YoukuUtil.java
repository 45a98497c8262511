package com.youku.playhistory.utils;

import android.content.Context;
import android.content.res.Configuration;

import com.ut.device.UTDevice;
import com.youku.playhistory.data.HWClass;

import java.net.URLEncoder;
import java.security.MessageDigest;

/**
 * Device facts and signing helpers for the play-history requests.
 */
public class YoukuUtil {

    /** The HWClass id of this device: pad on a large screen, else phone. */
    public static int getDeviceType(Context context) {
        int size = context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
        return size >= Configuration.SCREENLAYOUT_SIZE_LARGE ? HWClass.PAD.getId() : HWClass.PHONE.getId();
    }

    public static String getUtdid(Context context) {
        String utdid = UTDevice.getUtdid(context);
        return utdid == null ? "" : utdid;
    }

    public static String getEncodeUtdid(Context context) {
        try {
            return URLEncoder.encode(getUtdid(context), "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }

    /** Lower-case hex MD5 of the UTF-8 text. */
    public static String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            return "";
        }
    }
}
