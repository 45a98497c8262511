/*
 * Encodes strings or byte arrays as standard Base64 with '=' padding using a hand-written loop,
 * and delegates MD5 to an external Util helper.
 */
package com.youku.phone.freeflow.utils;

import com.draralor.utils.Util;

public final class CodecUtil{
    /**
     * base64编码
     */
    public static String encodeBase64String(String src) {
        // getBytes uses the platform default charset, so non-ASCII input depends on that setting.
        return src != null ? encodeBase64(src.getBytes()) : null;
    }

    public static String encodeBase64(byte[] src) {
        char[] table = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/"
                .toCharArray();
        int len = src.length;
        StringBuffer buf = new StringBuffer(((len / 3) + 1) << 2);

        // Each pass consumes up to three bytes, advancing i inside the body, and appends four
        // characters.
        for (int i = 0; i < len; i++) {
            buf.append(table[(src[i] >> 2) & 0x3f]);
            // The 0x3f masks keep each table index within 0..63 even when a negative byte
            // sign-extends on shifting.
            int v = (src[i] << 4) & 0x3f;
            if (++i < len) {
                v |= (src[i] >> 4) & 0xf;
            }
            buf.append(table[v]);
            if (i < len) {
                v = (src[i] << 2) & 0x3f;
                if (++i < len) {
                    v |= (src[i] >> 6) & 0x3;
                }
                buf.append(table[v]);
            } else {
                // After a one-byte tail, i is bumped so the last check also pads; one input byte
                // thus yields two characters and "==".
                ++i;
                buf.append('=');
            }
            if (i < len) {
                v = src[i] & 0x3f;
                buf.append(table[v]);
            } else {
                buf.append('=');
            }
        }
        return buf.toString();
    }

    /**
     * md5
     */
    public static String md5(final String src) {
        return Util.md5(src);
    }
}
