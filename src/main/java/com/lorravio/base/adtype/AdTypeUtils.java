package com.lorravio.base.adtype;

import com.lorravio.base.model.ad.VideoAdvInfo;
import com.youku.lorravio.base.util.AdUtils;

/**
 * Tells the kinds of ad answers apart.
 */
public class AdTypeUtils {

    /** An answer is a video ad when its first ad is not a picture. */
    public static boolean isVideoAd(VideoAdvInfo videoAdvInfo) {
        return videoAdvInfo != null && videoAdvInfo.VAL != null && !videoAdvInfo.VAL.isEmpty()
                && videoAdvInfo.VAL.get(0) != null && !AdUtils.isImgAd(videoAdvInfo.VAL.get(0));
    }
}
