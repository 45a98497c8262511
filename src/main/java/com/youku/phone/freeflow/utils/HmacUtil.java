/*
 * Computes HMAC-SHA1 of a string and renders the digest as hex, lowercase from hmacSha1 and
 * uppercase from hmacSha1Upper, which builds on it.
 */
package com.youku.phone.freeflow.utils;

import android.text.TextUtils;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 *
 * Hmac工具
 */
public class HmacUtil {

    private static final char HEX_DIGITS[] = { '0', '1', '2', '3', '4', '5', '6',
            '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f' };

    /**
     * 将hmac_sha1散列算法应用于字符串source
     * @param source 源字符串
     * @param key key值
     * @param charsetName 字符编码
     * @return 小写十六进制散列值，失败时返回 source
     */
    public static String hmacSha1(String source, String key, String charsetName) {
        // A null source or empty key skips hashing and returns the source unchanged.
        if (source == null || TextUtils.isEmpty(key))
            return source;
        if (TextUtils.isEmpty(charsetName))
            charsetName = "UTF-8";

        try {
            Mac mac = Mac.getInstance("HmacSHA1");
            mac.init(new SecretKeySpec(key.getBytes(charsetName), "HmacSHA1"));
            StringBuffer sb = new StringBuffer();
            // The 20-byte SHA-1 digest becomes 40 hex characters, two per byte.
            byte[] bytes = mac.doFinal(source.getBytes(charsetName));
            for(byte hashByte : bytes) {
                sb.append(byteToHex(hashByte));
            }
            return sb.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // On any exception the input itself is returned, so the result is not always a hash.
        return source;
    }

    /**
     * 将hmac_sha1散列算法应用于字符串source
     * @param source 源字符串
     * @param key key值
     * @param charsetName 字符编码
     * @return 返回大写
     */
    public static String hmacSha1Upper(String source, String key, String charsetName) {
        if (source == null || TextUtils.isEmpty(key))
            return source;

        try {
            if (TextUtils.isEmpty(charsetName))
                charsetName = "UTF-8";
            source = hmacSha1(source, key, charsetName);
            // If hmacSha1 fell back to its input, that input is what gets uppercased.
            return source.toUpperCase();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return source;
    }

    private static String byteToHex(byte b) {
        try {
            // The unsigned shift and 0xf mask give the high nibble even for negative bytes; for
            // example the byte 0xAB (-85) gives "ab".
            char[] array = { HEX_DIGITS[(b >>> 4) & 0xf], HEX_DIGITS[b & 0xf] };
            return new String(array);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return "";
    }
}
