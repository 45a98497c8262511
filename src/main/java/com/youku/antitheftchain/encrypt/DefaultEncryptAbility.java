package com.youku.antitheftchain.encrypt;

import android.content.Context;
import android.text.TextUtils;
import android.util.Base64;

import com.youku.antitheftchain.AtcLog;
import com.youku.antitheftchain.exception.AntiTheftChainException;
import com.youku.antitheftchain.interfaces.AntiTheftChainClientType;
import com.youku.antitheftchain.interfaces.AntiTheftChainConfig;

import java.security.MessageDigest;

/**
 * The ckey is "vid|clientType|time|sign" in URL-safe Base64, where sign is the MD5 of
 * vid, time, appKey and the config's auth code: the server checks it with the same key.
 */
public class DefaultEncryptAbility implements EncryptAbility {
    private String appKey;

    @Override
    public void initSecurityGuard(Context context, AntiTheftChainClientType clientType, String appKey)
            throws AntiTheftChainException {
        if (context == null || TextUtils.isEmpty(appKey)) {
            throw new AntiTheftChainException("context and appKey are required");
        }
        this.appKey = appKey;
        AtcLog.d("DefaultEncryptAbility", "init " + clientType);
    }

    @Override
    public String encrypt(AntiTheftChainConfig config) throws AntiTheftChainException {
        if (appKey == null) {
            throw new AntiTheftChainException("initSecurityGuard not called");
        }
        if (config == null || TextUtils.isEmpty(config.getVid())) {
            throw new AntiTheftChainException("vid is required");
        }
        String time = String.valueOf(System.currentTimeMillis() / 1000);
        String sign = md5(config.getVid() + time + appKey + config.getAuthCode());
        String plain = config.getVid() + "|" + config.getClientType() + "|" + time + "|" + sign;
        return Base64.encodeToString(plain.getBytes(), Base64.URL_SAFE | Base64.NO_WRAP);
    }

    private static String md5(String s) throws AntiTheftChainException {
        try {
            byte[] d = MessageDigest.getInstance("MD5").digest(s.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (byte b : d) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            throw new AntiTheftChainException(e.toString());
        }
    }
}
