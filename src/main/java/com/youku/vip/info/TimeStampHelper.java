package com.youku.vip.info;

import mtopsdk.mtop.global.SDKUtils;

/**
 * Supplies the current time in milliseconds as corrected by the mtop SDK.
 */
class TimeStampHelper {

    static long getServerTimeMills() {
        return SDKUtils.getCorrectionTimeMillis();
    }
}
