// Stand-in for the Passport sign-in SDK: loads portraits into views through the app's image loader.
package com.youku.usercenter.passport.util;

import android.widget.ImageView;

import com.taobao.phenix.intf.Phenix;

public class ImageLoader {
    private static ImageLoader sInstance;

    public static synchronized ImageLoader getInstance() {
        if (sInstance == null) {
            sInstance = new ImageLoader();
        }
        return sInstance;
    }

    public void loadImage(ImageView view, String url) {
        Phenix.instance().load(url).into(view);
    }

    /** Drops the loader; the next getInstance makes a new one. */
    public static synchronized void release() {
        sInstance = null;
    }
}
