// Stand-in for the utdid device-id SDK: a random id made once per install and kept in SharedPreferences.
package com.ta.utdid2.device;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import java.security.SecureRandom;

public class UTDevice {
    private static final String PREFS = "ut_device_ids";
    private static String sUtdid;

    public static synchronized String getUtdid(Context context) {
        if (sUtdid == null) {
            sUtdid = stableId(context, "utdid", 18);
        }
        return sUtdid;
    }

    /**
     * The value kept under key, made of count random bytes (URL-safe Base64) the first time. A null
     * context means the running application.
     */
    static synchronized String stableId(Context context, String key, int count) {
        Context app = context != null ? context.getApplicationContext() : currentApplication();
        SharedPreferences prefs = app == null ? null : app.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        String id = prefs == null ? null : prefs.getString(key, null);
        if (id == null) {
            byte[] bytes = new byte[count];
            new SecureRandom().nextBytes(bytes);
            id = Base64.encodeToString(bytes, Base64.NO_WRAP | Base64.URL_SAFE | Base64.NO_PADDING);
            if (prefs != null) {
                prefs.edit().putString(key, id).commit();
            }
        }
        return id;
    }

    /** A stable string of count decimal digits kept under key. */
    static synchronized String stableDigits(Context context, String key, int count) {
        Context app = context != null ? context.getApplicationContext() : currentApplication();
        SharedPreferences prefs = app == null ? null : app.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        String id = prefs == null ? null : prefs.getString(key, null);
        if (id == null) {
            SecureRandom random = new SecureRandom();
            StringBuilder sb = new StringBuilder(count);
            for (int i = 0; i < count; i++) {
                sb.append(random.nextInt(10));
            }
            id = sb.toString();
            if (prefs != null) {
                prefs.edit().putString(key, id).commit();
            }
        }
        return id;
    }

    static Context currentApplication() {
        try {
            return (Context) Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
        } catch (Exception ex) {
            return null;
        }
    }
}
