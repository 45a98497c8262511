/*
 * Computes a muted colour from a horizontal strip of a cached splash image and stores it in a
 * private SharedPreferences file, keyed by the image's file name. calcAndSaveAbsorbentColor
 * decodes the cached file and hands it to generateAbsorbentColor. That method scales the image to
 * screen size, crops the strip just above the bottom area and runs Palette on it. The result is
 * saved under the file name. getAbsorbentColor reads that entry back with black as the fallback,
 * and clearAbsorbentColors empties the whole file. All three methods use the same preferences file
 * name, so they must be changed together.
 */
package com.youku.lorravio.bootad.control;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Environment;
import android.support.annotation.NonNull;
import android.support.v7.graphics.Palette;
import android.text.TextUtils;

import com.alibaba.analytics.utils.SystemProperties;
import com.youku.pad.R;
import com.youku.util.AppHolder;
import com.youku.lorravio.base.info.GlobalInfoManager;
import com.youku.lorravio.base.util.AdLog;
import com.youku.lorravio.base.util.FileUtils2;

import java.io.File;
import java.io.FileOutputStream;

public class AbsorbentColorManager {
    private static AbsorbentColorManager sInstance;

    private AbsorbentColorManager() {
    }

    /**
     * Created lazily on first call. The second null check inside the lock stops two threads that
     * both saw null from each creating an instance.
     */
    public static AbsorbentColorManager getInstance() {
        if (sInstance == null) {
            synchronized (AbsorbentColorManager.class) {
                if (sInstance == null) {
                    sInstance = new AbsorbentColorManager();
                    AdLog.debug("AbsorbentColorManager", "getInstance: new sInstance = " + sInstance);
                }
            }
        }
        return sInstance;
    }

    public void calcAndSaveAbsorbentColor(@NonNull String fileName) {
        // The file name is resolved to a cached path. An empty path means nothing is decoded or
        // saved, so a later read for this name returns black.
        String bitmapsFile = FileUtils2.getAdpCachedFile(fileName);
        AdLog.debug("AbsorbentColorManager", "calcAndSaveAbsorbentColor: fileName = " + fileName +
                ",bitmapsFile = " + bitmapsFile);
        if (!TextUtils.isEmpty(bitmapsFile)) {
            // decodeFile returns null for a missing or undecodable file, in which case no colour
            // is stored.
            Bitmap bitmap = BitmapFactory.decodeFile(bitmapsFile);
            AdLog.debug("AbsorbentColorManager", "calcAndSaveAbsorbentColor: bitmap = " + bitmap);
            if (bitmap != null) {
                // 获取图片吸收色
                int color = generateAbsorbentColor(fileName, bitmap);
                // The key is the plain file name, not the resolved path, and getAbsorbentColor
                // must be called with the same name.
                saveAbsorbentColor(fileName, color);
                // Only the decoded source is recycled here. The scaled copy and the cropped strip
                // are handled inside generateAbsorbentColor.
                if (!bitmap.isRecycled()) {
                    bitmap.recycle();
                }
            }

        }
    }

    public int getAbsorbentColor(String fileName) {
        SharedPreferences preferences = AppHolder.getApplication().getSharedPreferences(
                "splash_ad_absorbent_color", Context.MODE_PRIVATE);
        /**读保存的吸收色，默认为黑色*/
        int color = preferences.getInt(fileName, Color.BLACK);
        AdLog.debug("AbsorbentColorManager", "getAbsorbentColor: fileName = " + fileName
                + ", color = " + Integer.toHexString(color));
        return color;
    }


    public void clearAbsorbentColors() {
        AdLog.debug("AbsorbentColorManager", "clearAbsorbentColors.");
        SharedPreferences preferences = AppHolder.getApplication().getSharedPreferences(
                "splash_ad_absorbent_color", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        // Removes every stored colour, not just one entry. apply commits in the background, so the
        // clear is visible in memory right away.
        editor.clear();
        editor.apply();
    }

    /**
     * 据Bitmap获取图片吸收色
     */
    private int generateAbsorbentColor(@NonNull String fileName, @NonNull Bitmap source) {
        // Stays black whenever scaling yields nothing, the crop is null, or Palette finds no muted
        // swatch.
        int absorbentColor = Color.BLACK;
        int screenWidth = GlobalInfoManager.getInstance().getScreenWidth();
        int screenHeight = GlobalInfoManager.getInstance().getScreenHeight();
        // Scaled to the exact screen size without keeping the aspect ratio, so the crop
        // coordinates below are in screen pixels.
        Bitmap scaledBitmap = Bitmap.createScaledBitmap(source, screenWidth, screenHeight, true);
        if (scaledBitmap != null) {
            Context context = AppHolder.getApplication();
            int srcWidth = source.getWidth();
            int srcHeight = source.getHeight();
            int destWidth = screenWidth;
            int destHeight = (int) context.getResources().getDimension(R.dimen.lorravio_startpage_ad_clickAreaHeight);
            // 计算广告区域的起始
            int startY = screenHeight - destHeight - (int) context.getResources().getDimension(
                    R.dimen.lorravio_startpage_ad_bottomAreaHeight);
            AdLog.debug("AbsorbentColorManager", "generateAbsorbentColor: startY = " + startY
                    + ", destHeight = " + destHeight + ", srcWidth = " + srcWidth + ",srcHeight = " + srcHeight
                    + ", screenWidth = " + screenWidth + ", screenHeight = " + screenHeight);
            // Full-width strip starting at startY. Example: a 1920-pixel screen with a 200-pixel
            // click area and a 300-pixel bottom area gives startY = 1920 - 200 - 300 = 1420,
            // covering rows 1420 to 1619. createBitmap rejects a region that falls outside the
            // scaled image, so the two dimensions together must not exceed the screen height.
            Bitmap bitmap = Bitmap.createBitmap(scaledBitmap, 0, startY, destWidth, destHeight);
            if (bitmap != null) {
                // The strip is dumped to a file only when this system property reads "1". Its
                // default of "0" skips the dump.
                if (TextUtils.equals(SystemProperties.get("debug.youkuad.save.bmp", "0"), "1")) {
                    saveBitmapToFile(bitmap, fileName);
                }
                // 获取图片吸收色
                Palette palette = Palette.from(bitmap).generate();
                // The muted swatch is null when Palette finds no muted colour in the strip.
                Palette.Swatch swatch = palette.getMutedSwatch();
                AdLog.debug("AbsorbentColorManager", "generateAbsorbentColor: swatch = " + swatch);
                if (swatch != null) {
                    // getRgb gives the swatch's packed RGB colour, which is stored as-is.
                    absorbentColor = swatch.getRgb();
                    bitmap.recycle();
                }
            }
            // The scaled copy is recycled in every path once it has been created.
            scaledBitmap.recycle();
        }
        AdLog.debug("AbsorbentColorManager", "generateAbsorbentColor: color = "
                + Integer.toHexString(absorbentColor));

        return absorbentColor;
    }

    private void saveAbsorbentColor(String fileName, int color) {
        AdLog.debug("AbsorbentColorManager", "saveAbsorbentColor: fileName = "
                + fileName + ", color = " + Integer.toHexString(color));
        SharedPreferences preferences = AppHolder.getApplication().getSharedPreferences(
                "splash_ad_absorbent_color", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        // Overwrites any earlier colour saved for the same file name.
        editor.putInt(fileName, color);
        editor.apply();
    }

    private void saveBitmapToFile(Bitmap b, String fileName) {

        FileOutputStream fos = null;
        File file = null;
        try {
            AdLog.debug("AbsorbentColorManager", "saveBitmapToFile: fileName = " + fileName);

            File root = Environment.getExternalStorageDirectory();
            file = new File(root, fileName + ".jpg");
            fos = new FileOutputStream(file);
            // Written as a JPEG at quality 90 to the root of external storage, named after the ad
            // file. Any failure is printed and swallowed, so colour calculation carries on.
            b.compress(Bitmap.CompressFormat.JPEG, 90, fos);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Flush and close sit in finally so the stream is released even when compress throws.
            // Their own errors are swallowed too.
            try {
                if (fos != null) {
                    fos.flush();
                    fos.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
