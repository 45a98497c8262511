package com.youku.http;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.draralor.utils.AppContextHolder;
import com.youku.util.Util;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;

/**
 * Downloads the start page's poster into POSTER_DIR (named by Util.getPosterImgUrlTrait of its
 * address) on this thread, then hands the decoded bitmap (null on failure) to the callback.
 */
public class LoadPosterThread extends Thread {
    public static final String POSTER_DIR = new File(AppContextHolder.mContext == null ? new File(".")
            : AppContextHolder.mContext.getFilesDir(), "poster").getAbsolutePath();

    public interface ImageCallBack {
        void imageLoaded(Bitmap bitmap);
    }

    private final String url;
    private ImageCallBack callBack;

    public LoadPosterThread(String url) {
        this.url = url;
    }

    public void setImageCallBack(ImageCallBack callBack) {
        this.callBack = callBack;
    }

    @Override
    public void run() {
        Bitmap bitmap = null;
        try {
            File dir = new File(POSTER_DIR);
            dir.mkdirs();
            File file = new File(dir, Util.getPosterImgUrlTrait(url));
            try (InputStream in = new URL(url).openStream();
                 FileOutputStream out = new FileOutputStream(file)) {
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) > 0) {
                    out.write(buffer, 0, n);
                }
            }
            bitmap = BitmapFactory.decodeFile(file.getAbsolutePath());
        } catch (Exception ignored) {
        }
        if (callBack != null) {
            callBack.imageLoaded(bitmap);
        }
    }
}
