// Stand-in for the security-guard SDK: its secret keys can't be had, so static encryption uses AES with a key made from the key index (the stand-in's own key).
package com.taobao.wireless.security.sdk;

import android.content.Context;
import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class SecurityGuardManager {
    private static SecurityGuardManager sInstance;
    private final StaticDataEncryptComp mEncryptComp = new StaticDataEncryptComp();

    public static synchronized SecurityGuardManager getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new SecurityGuardManager();
        }
        return sInstance;
    }

    public StaticDataEncryptComp getStaticDataEncryptComp() {
        return mEncryptComp;
    }

    public static class StaticDataEncryptComp {
        /** Encrypts data with the key of keyIndex; returns Base64, or null on failure. */
        public String staticSafeEncrypt(int mode, String keyIndex, String data) {
            if (keyIndex == null || data == null) {
                return null;
            }
            try {
                byte[] key = Arrays.copyOf(MessageDigest.getInstance("SHA-256")
                        .digest(keyIndex.getBytes(StandardCharsets.UTF_8)), 16);
                Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
                cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "AES"));
                byte[] encrypted = cipher.doFinal(data.getBytes(StandardCharsets.UTF_8));
                return Base64.encodeToString(encrypted, Base64.NO_WRAP);
            } catch (Exception ex) {
                return null;
            }
        }
    }
}
