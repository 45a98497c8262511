package com.youku.detail.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.Toast;

import com.taobao.phenix.intf.Phenix;
import com.taobao.phenix.intf.event.FailPhenixEvent;
import com.taobao.phenix.intf.event.IPhenixListener;
import com.taobao.phenix.intf.event.SuccPhenixEvent;

/**
 * Tips, toasts and image loading of the player and detail views.
 */
public class YoukuUtil {

    /** Hears the end of a bitmap load. */
    public interface ISetBitmap {
        void onLoadSucceed(Bitmap bitmap, String url);

        void onLoadFailed(String url);
    }

    public static void showToast(Context context, String msg) {
        showToast(context, msg, Toast.LENGTH_SHORT);
    }

    public static void showToast(final Context context, final String msg, final int duration) {
        if (context == null || TextUtils.isEmpty(msg)) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(context.getApplicationContext() != null ? context.getApplicationContext() : context,
                        msg, duration).show();
            }
        });
    }

    public static void showToast(Context context, int resId) {
        if (context != null) {
            showToast(context, context.getString(resId));
        }
    }

    public static void showToastRes(Context context, int resId) {
        showToast(context, resId);
    }

    public static void showTips(Context context, String msg) {
        showToast(context, msg);
    }

    public static void loadImage(Context context, String url, ImageView view) {
        if (view == null || TextUtils.isEmpty(url)) {
            return;
        }
        Phenix.instance().with(context).load(url).into(view);
    }

    public static void loadImage(Context context, String url, ImageView view, float borderWidth, int borderColor) {
        loadImage(context, url, view);
    }

    public static void loadImageWithBorder(Context context, String url, ImageView view, float borderWidth, int borderColor) {
        loadImage(context, url, view, borderWidth, borderColor);
    }

    public static void loadBitmap(Context context, String url, ISetBitmap callback) {
        loadImage(context, url, callback, 0, 0);
    }

    public static void loadImage(Context context, final String url, final ISetBitmap callback, int width, int height) {
        if (callback == null) {
            return;
        }
        if (TextUtils.isEmpty(url)) {
            callback.onLoadFailed(url);
            return;
        }
        Phenix.instance().with(context).load(url).succListener(new IPhenixListener<SuccPhenixEvent>() {
            @Override
            public boolean onHappen(SuccPhenixEvent event) {
                if (event.getDrawable() != null && event.getDrawable().getBitmap() != null) {
                    callback.onLoadSucceed(event.getDrawable().getBitmap(), url);
                } else {
                    callback.onLoadFailed(url);
                }
                return true;
            }
        }).failListener(new IPhenixListener<FailPhenixEvent>() {
            @Override
            public boolean onHappen(FailPhenixEvent event) {
                callback.onLoadFailed(url);
                return true;
            }
        }).fetch();
    }
}
