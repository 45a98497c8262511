package com.youku.phone.detail.util;

/**
 * Which kind of detail page is showing (DetailConstants.detailType).
 */
public class DetailTypeUtil {

    public static boolean isDetailType(int type) {
        return DetailConstants.detailType == type;
    }
}
