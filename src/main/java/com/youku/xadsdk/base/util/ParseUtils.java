package com.youku.xadsdk.base.util;

/**
 * 广告数据里以字符串给出的数字的解析。
 */
public class ParseUtils {
    /** 解析不了（空或非数字）时返回 defaultValue */
    public static int parseInt(String value, int defaultValue) {
        if (value == null) {
            return defaultValue;
        }
        try {
            return Integer.parseInt(value.trim());
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }
}
