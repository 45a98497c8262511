package com.youku.phone.freeflow.utils;

/**
 * 免流接口返回文本的判断。
 */
public class HexBase64Codec {
    /** null、空串或只有空白时为空 */
    public static boolean isEmpty(String text) {
        return text == null || text.trim().length() == 0;
    }
}
