package com.lorravio.base.util;

import android.text.TextUtils;

import com.lorravio.base.model.ad.AdvInfo;
import com.lorravio.base.model.ad.VideoAdvInfo;

/**
 * Checks an ad answer before the player caches and plays it: every ad must name its resource.
 */
public class AdValidator {

    public static boolean isValid(VideoAdvInfo videoAdvInfo) {
        if (videoAdvInfo == null || videoAdvInfo.VAL == null || videoAdvInfo.VAL.isEmpty()) {
            return false;
        }
        for (AdvInfo advInfo : videoAdvInfo.VAL) {
            if (advInfo == null || TextUtils.isEmpty(advInfo.RS)) {
                return false;
            }
        }
        return true;
    }
}
