package com.youku.image;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.ImageView;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 异步加载网络图片，先查内存缓存（setImageCache）。视图复用时只有最后一次请求的图片会显示。
 * 子类在 processBitmap 里加工取到的图片。
 */
public class ImageWorker {
    private static final ExecutorService POOL = Executors.newFixedThreadPool(3);
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private volatile boolean exitTasksEarly;
    private ImageCache imageCache;

    /** 为true时，未开始的加载不再进行（如页面退出时） */
    public void setExitTasksEarly(boolean exitTasksEarly) {
        this.exitTasksEarly = exitTasksEarly;
    }

    public void setImageCache(ImageCache imageCache) {
        this.imageCache = imageCache;
    }

    public ImageCache getImageCache() {
        return imageCache;
    }

    public void loadImage(String url, ImageView imageView) {
        loadImage(url, imageView, null);
    }

    public void loadImage(final String url, final ImageView imageView, final ImageCallback callback) {
        if (imageView == null || TextUtils.isEmpty(url)) {
            return;
        }
        imageView.setTag(url);
        Bitmap cached = imageCache == null ? null : imageCache.getBitmapFromMemCache(url);
        if (cached != null) {
            imageView.setImageBitmap(cached);
            if (callback != null) {
                callback.imageLoaded(cached, url);
            }
            return;
        }
        POOL.execute(new Runnable() {
            @Override
            public void run() {
                if (exitTasksEarly) {
                    return;
                }
                Bitmap fetched = fetch(url);
                final Bitmap bitmap = fetched == null ? null : processBitmap(fetched);
                if (bitmap != null && imageCache != null) {
                    imageCache.addBitmapToCache(url, bitmap);
                }
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (bitmap != null && url.equals(imageView.getTag())) {
                            imageView.setImageBitmap(bitmap);
                        }
                        if (callback != null) {
                            callback.imageLoaded(bitmap, url);
                        }
                    }
                });
            }
        });
    }

    /** 取到的原图；子类可缩放、裁剪。 */
    protected Bitmap processBitmap(Bitmap bitmap) {
        return bitmap;
    }

    private Bitmap fetch(String url) {
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(10000);
            InputStream in = conn.getInputStream();
            Bitmap bitmap = BitmapFactory.decodeStream(in);
            in.close();
            return bitmap;
        } catch (Exception e) {
            return null;
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }
}
