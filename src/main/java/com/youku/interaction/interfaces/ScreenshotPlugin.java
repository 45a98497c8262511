/*
 * Exposes a WindVane action that returns a stored screenshot to the page as Base64. The
 * screenshot's file path is read from the "screen_shot" shared preferences under a fixed key.
 * toByteArray reads that file fully into memory, and the encoded bytes go back through the
 * callback. A missing path or any read failure answers with an error instead.
 */
package com.youku.interaction.interfaces;

import android.content.Context;
import android.content.SharedPreferences;
import android.taobao.windvane.jsbridge.WVApiPlugin;
import android.taobao.windvane.jsbridge.WVCallBackContext;
import android.taobao.windvane.jsbridge.WVResult;
import android.text.TextUtils;
import android.util.Base64;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

/**
 * 提供有优酷 WebView 获取截屏图片的插件
 */

public class ScreenshotPlugin extends WVApiPlugin {

    /**
     * Reads the whole file in 1 KB chunks into a buffer presized to the file length. It throws
     * FileNotFoundException when the file is absent and rethrows read errors after printing them.
     * The input stream is closed on every path.
     */
    public static byte[] toByteArray(File file) throws IOException {

        if (!file.exists()) {
            throw new FileNotFoundException("file not exists");
        }
        ByteArrayOutputStream bos = new ByteArrayOutputStream((int) file.length());
        BufferedInputStream in = null;
        try {
            in = new BufferedInputStream(new FileInputStream(file));
            int buf_size = 1024;
            byte[] buffer = new byte[buf_size];
            int len;
            while (-1 != (len = in.read(buffer, 0, buf_size))) {
                bos.write(buffer, 0, len);
            }
            return bos.toByteArray();
        } catch (IOException e) {
            e.printStackTrace();
            throw e;
        } finally {
            try {
                if (in != null) {
                    in.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            bos.close();
        }
    }

    @Override
    public boolean execute(String action, String params, WVCallBackContext callbackContext) {
        // True means this plugin handled the action and has answered the callback; any other
        // action returns false untouched.
        if ("getScreenshot".equals(action)) {
            WVResult pWVResult = new WVResult();
            try {
                String path = getScreenshotPath("feed_back_screenshot",
                        callbackContext.getWebview().getContext());
                String s = "path:" + path;
                if (!TextUtils.isEmpty(path)) {
                    pWVResult.addData("screenshot", Base64.encodeToString(toByteArray(new File(path)), Base64.DEFAULT));
                    callbackContext.success(pWVResult);
                } else {
                    callbackContext.error();
                }
            } catch (Exception pE) {
                pE.printStackTrace();
                callbackContext.error();
            }
            return true;
        }
        return false;
    }

    /**
     * Returns null when nothing was stored under the key, which execute turns into an error
     * callback.
     */
    public static String getScreenshotPath(String filename, Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("screen_shot", Context.MODE_PRIVATE);
        return sharedPreferences.getString(filename, null);
    }

}
