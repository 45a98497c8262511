/*
 * Produces hex strings from message digests: md5 hashes a string's bytes, and hmacEncrypt computes
 * a MAC with a caller-chosen algorithm. Both pass their digest bytes to the two byte-to-hex
 * encoders, which zero-pad each byte to two digits. Failures do not throw: md5 returns an empty
 * string, and hmacEncrypt returns null after logging the exception message.
 */
package com.youku.danmaku.util;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

class HashUtils {

    static String md5(String str, boolean upperCase) {
        String result = "";
        try {
            // getBytes uses the platform default charset; a null str throws inside the try and
            // yields "".
            result = HashUtils.md5Digest(str.getBytes(), upperCase);
        } catch (Exception e) {
        }
        return result;
    }

    static String md5Digest(byte[] bytes, boolean upperCase) {
        String result = "";
        try {
            MessageDigest messageDigest = MessageDigest.getInstance("MD5");
            messageDigest.reset();
            messageDigest.update(bytes);
            result = HashUtils.bytesToHex(messageDigest.digest(), upperCase);
        } catch (NoSuchAlgorithmException e) {

        }

        return result;
    }

    /*
     * param message data
     * param key key to HMAC
     * param algorithm algorithm used to encrypt message, by HMAC algorithm
     */
    static String hmacEncrypt(String message, String key, String algorithm) {
        String result = null;
        try {
            // The key is encoded as UTF-8 but the message as ASCII, so any non-ASCII message
            // character becomes the replacement byte '?' before it is signed. An unknown algorithm
            // name throws and ends with null.
            SecretKeySpec keySpec = new SecretKeySpec(key.getBytes("UTF-8"), algorithm);
            Mac mac = Mac.getInstance(algorithm);
            mac.init(keySpec);
            byte[] bytes = mac.doFinal(message.getBytes("ASCII"));
            result = HashUtils.bytesToHexWithSeparator(bytes, "", false);
        } catch (Exception e) {

            DanmakuLog.logError("Danmaku_Encrypt", e.getMessage());
        }

        return result;
    }

    /**
     * Byte array to hex string.
     * bytes - byte array to convert to hex
     * separator - string added between bytes
     * upperCase - true to use upper case for a-f
     */
    static String bytesToHexWithSeparator(byte[] bytes, String separator, boolean upperCase) {
        StringBuilder builder = new StringBuilder();
        for (int index = 0; index < bytes.length; index++) {
            // Masking with 0xFF turns the signed byte into 0..255, so -1 gives "ff", not
            // "ffffffff".
            String strHex = Integer.toHexString(bytes[index] & 0xFF);
            if (upperCase) {
                strHex = strHex.toUpperCase();
            }

            if (strHex.length() == 1) {
                builder.append("0");
            }

            builder.append(strHex);

            // The separator goes only between bytes: {0x01, 0x02} with ":" gives "01:02".
            if (index != (bytes.length - 1)) {
                builder.append(separator);
            }
        }

        return builder.toString();
    }

    /**
     * Same encoding as bytesToHexWithSeparator with no separator; {0x0a, 0xff} gives "0aff".
     */
    static String bytesToHex(byte[] bytes, boolean upperCase) {
        StringBuilder builder = new StringBuilder();

        for (byte b : bytes) {

            String destChar = Integer.toHexString(b & 0xff);
            if (upperCase) {
                destChar = destChar.toUpperCase();
            }

            if (destChar.length() == 1) {
                builder.append("0");
            }
            builder.append(destChar);
        }

        return builder.toString();
    }
}
