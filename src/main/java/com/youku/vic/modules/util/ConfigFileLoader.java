/*
 * Reads a configuration file named by a Uri into one UTF-8 string. An android.resource uri is
 * resolved by type and name to a raw resource id. Any other scheme is opened through the
 * ContentResolver. The bytes are copied through a buffer in 1024-byte chunks, and the finally
 * block closes the stream whenever one was opened.
 */
package com.youku.vic.modules.util;

import android.content.ContentResolver;
import android.content.Context;
import android.net.Uri;

import com.taobao.tao.log.TLog;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.List;

public class ConfigFileLoader {
    /**
     * Reads a raw resource or content uri as UTF-8 text.
     * Returns null when nothing can be opened, an empty string when reading fails.
     */
    public static String loadConfigFile(Context context, Uri uri) {
        String result = null;
        if(uri == null) {
            return result;
        }
        InputStream is = null;
        try{
            if ("android.resource".equals(uri.getScheme())) {
                List<String> segments = uri.getPathSegments();
                if((segments == null) || (segments.size() != 2)) {
                    is = null;
                } else {
                    // The id is looked up first under the package of the Context's class, then
                    // under the app's package name. The package in the uri's authority is never
                    // used.
                    int id = context.getResources().getIdentifier(segments.get(1), segments.get(0), context.getClass().getPackage().getName());
                    if(id == 0) {
                        id = context.getResources().getIdentifier(segments.get(1), segments.get(0), context.getPackageName());
                        if(id == 0) {
                            // Both lookups returning zero means no such resource exists, so null
                            // is returned after the log entry.
                            TLog.loge("YoukuVICSDK", "YoukuVICSDK---loadConfigFile---uri is missing!");
                            return result;
                        }
                    }
                    is = context.getResources().openRawResource(id);
                }
            } else {
                ContentResolver resolver = context.getContentResolver();
                try {
                    is = resolver.openInputStream(uri);
                } catch (Exception e) {
                    // A failure to open is logged and leaves the stream null, so this path returns
                    // null and not the empty string.
                    TLog.loge("YoukuVICSDK", "YoukuVICSDK---loadConfigFile--Exception:" + e.getMessage());
                    is = null;
                }
            }

            if(is == null) {
                return result;
            }

            ByteArrayOutputStream buffer = new ByteArrayOutputStream();
            byte[] b = new byte[1024];
            int len = 0;
            // read returns -1 at end of stream. Only len bytes of each chunk are written, so a
            // short final read adds no stale bytes.
            while((len = is.read(b)) != -1) {
                buffer.write(b, 0, len);
            }
            is.close();

            result = buffer.toString("utf-8");
            return result;
        }catch(Exception e) {
            TLog.loge("YoukuVICSDK", "YoukuVICSDK---loadConfigFile--Exception:" + e.getMessage());
            // Any exception after opening, whether in reading or in decoding, ends here, and the
            // finally block still closes the stream.
            return "";
        }finally {
            if(is != null) {
                try {
                    is.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

    }
}
