package com.renretra.tv.lib.ali_tvsharelib.all.utils;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

public class StrUtil {
    public static final String LINE_SEPARATOR = System.getProperty("line.separator", "\n");

    /** Not null and not empty. */
    public static boolean isValidStr(String str) {
        return str != null && str.length() > 0;
    }

    /** The whole asset as UTF-8 text, or null when it can't be read. */
    public static String readStringFromAssets(Context ctx, String fileName) {
        InputStream in = null;
        try {
            in = ctx.getAssets().open(fileName);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            int n;
            while ((n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
            }
            return out.toString("UTF-8");
        } catch (Exception e) {
            LogEx.e("", "read asset failed: " + fileName + ", " + e.toString());
            return null;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (Exception e) {
                    // ignore
                }
            }
        }
    }
}
