/*
 * Returns the MD5 digest of a string as 32 lowercase hex characters, or an empty string if MD5 is
 * unavailable.
 */
package com.jalsavan.analytics.common;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Md5Utility {
    public static String getMD5(String val) {
        String retStr = "";
        try {
            MessageDigest mDigest = MessageDigest.getInstance("MD5");
            // getBytes uses the platform default charset, so non-ASCII input can hash differently
            // between platforms; a null val throws NullPointerException.
            mDigest.update(val.getBytes());
            byte[] bytes = mDigest.digest();
            StringBuffer mStringBuffer = new StringBuffer();
            for (int i = 0; i < bytes.length; i++) {
                int bt = bytes[i] & 0xff;
                // toHexString drops leading zeros, so byte 0x0a would give "a"; the added "0"
                // keeps each byte at two characters, "0a".
                if (bt < 0x10) {
                    mStringBuffer.append("0");
                }
                mStringBuffer.append(Integer.toHexString(bt));
            }
            retStr = mStringBuffer.toString();
        } catch (NoSuchAlgorithmException e) {
            CommonUtils.printLog("MD5Utility", "getMD5 error");
            e.printStackTrace();
        }
        return retStr;
    }
}
