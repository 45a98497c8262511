/*
 * Persists ad settings in SharedPreferences: the splash display strategy as an int in
 * splash_ad_configs, and ad IDs Base64-encoded as a string in local_advids. Writes use apply(), so
 * they are queued asynchronously rather than committed before the method returns. toBase64 is the
 * private encoder behind saveAdvIds.
 */
package com.youku.lorravio.base.state;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.youku.util.AppHolder;
import com.youku.lorravio.base.util.AdLog;

public class AdPreferences {

    /**
     * 保存开屏广告的展示策略.
     * @param displayStrategy 展示策略
     */
    public static void saveSplashDisplayStrategy(int displayStrategy) {
        SharedPreferences sharedPreferences = AppHolder.getApplication().getSharedPreferences("splash_ad_configs", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();

        editor.putInt("splash_ad_display_strategy", displayStrategy);
        AdLog.debug("AdPreferences", "saveSplashAdDisplayStrategy: displayStrategy = " + displayStrategy);
        editor.apply();
    }

    /**
     * 获取保存的开屏广告展示策略.
     *
     * @return 展示策略, 未保存时为0
     */
    public static int getSplashDisplayStrategy() {
        Context context = AppHolder.getApplication();
        SharedPreferences sharedPreferences = context.getSharedPreferences("splash_ad_configs", Context.MODE_PRIVATE);

        return sharedPreferences.getInt("splash_ad_display_strategy", 0);
    }

    /**
     * 将advIds以Base64编码后保存在本地。
     *
     * @param advIds 广告ID串。
     */
    public static void saveAdvIds(String advIds) {
        // Empty or null input returns early and leaves any previously stored value untouched.
        if (TextUtils.isEmpty(advIds)) {
            return;
        }
        SharedPreferences exposeParams = AppHolder.getApplication().getSharedPreferences("local_advids", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = exposeParams.edit();

        // getBytes uses the platform default charset, UTF-8 on Android.
        String advIdsBase = toBase64(advIds.getBytes());
        editor.putString("advids", advIdsBase);
        AdLog.debug("AdPreferences", "setAdvIds: advIds = " + advIds + ", advIdsBase = " + advIdsBase);
        editor.apply();
    }

    /**
     * 获取本地保存的advIds（Base64编码）
     *
     * @return advIds, 长度不足32时返回空串
     */
    public static String getAdvIds() {
        SharedPreferences exposeParams = AppHolder.getApplication().getSharedPreferences("local_advids",
                Context.MODE_PRIVATE);

        String advIds = exposeParams.getString("advids", "");
        AdLog.debug("AdPreferences", "getAdvIds： advIds = " + advIds);
        // Stored values shorter than 32 characters come back as an empty string, including the
        // empty default for a missing key; the result stays Base64-encoded.
        return advIds.length() < 32 ? "" : advIds;
    }

    /**
     * Encodes with the standard Base64 alphabet, turning 3 input bytes into 4 characters and
     * padding with '=' when the last group has 1 or 2 bytes. The loop index also advances inside
     * the body for the second and third bytes of each group. Example: the single byte 0x41 gives
     * 0x41>>2 = 16 ('Q'), then (0x41<<4)&0x3f = 16 ('Q'), then two '=', so "QQ==". The masks drop
     * sign-extended bits from negative bytes.
     */
    private static String toBase64(byte[] data)
    {
        final String base64Code = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/";

        int len = data.length;
        StringBuffer buf = new StringBuffer((len / 3 + 1) * 4);

        for (int i = 0; i < len; i++) {
            buf.append(base64Code.charAt(data[i] >> 2 & 0x3f));
            int d = data[i] << 4 & 0x3f;
            if (++i < len) {
                d |= data[i] >> 4 & 0xf;
            }
            buf.append(base64Code.charAt(d));
            if (i < len) {
                d = data[i] << 2 & 0x3f;
                if (++i < len) {
                    d |= data[i] >> 6 & 3;
                }
                buf.append(base64Code.charAt(d));
            } else {
                i++;
                buf.append('=');
            }
            if (i < len) {
                buf.append(base64Code.charAt(data[i] & 0x3f));
            } else {
                buf.append('=');
            }
        }
        return buf.toString();
    }

}
