package com.jalsavan.analytics.common;

import android.util.Base64;

import java.io.UnsupportedEncodingException;
import java.security.GeneralSecurityException;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * DES encryption of the payload with the app key: encode takes ISO-8859-1 text (the gzip output)
 * and gives Base64, decode the reverse. An error gives null.
 */
public class DesCipher {
    private static SecretKeySpec key(String appKey) throws UnsupportedEncodingException {
        byte[] keyBytes = new byte[8];
        byte[] raw = (appKey == null ? "" : appKey).getBytes("UTF-8");
        System.arraycopy(raw, 0, keyBytes, 0, Math.min(raw.length, keyBytes.length));
        return new SecretKeySpec(keyBytes, "DES");
    }

    public static String encode(String appKey, String str) {
        if (str == null) {
            return null;
        }
        try {
            Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, key(appKey));
            return Base64.encodeToString(cipher.doFinal(str.getBytes("ISO-8859-1")), Base64.NO_WRAP);
        } catch (GeneralSecurityException | UnsupportedEncodingException e) {
            CommonUtils.printLog("DesCipher", "encode error " + e.getMessage());
            return null;
        }
    }

    public static String decode(String appKey, String str) {
        if (str == null) {
            return null;
        }
        try {
            Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, key(appKey));
            return new String(cipher.doFinal(Base64.decode(str, Base64.NO_WRAP)), "ISO-8859-1");
        } catch (GeneralSecurityException | UnsupportedEncodingException | IllegalArgumentException e) {
            CommonUtils.printLog("DesCipher", "decode error " + e.getMessage());
            return null;
        }
    }
}
