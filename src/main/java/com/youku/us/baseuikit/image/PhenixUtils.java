package com.youku.us.baseuikit.image;

import android.text.TextUtils;
import android.widget.ImageView;

import com.taobao.phenix.intf.Phenix;

/**
 * Loads a url into an ImageView, showing the placeholder while loading and the error image on failure.
 */
public class PhenixUtils {

    public static void loadImage(String url, ImageView imageView, int placeholderResId, int errorResId) {
        if (imageView == null) {
            return;
        }
        if (TextUtils.isEmpty(url)) {
            if (errorResId > 0) {
                imageView.setImageResource(errorResId);
            }
            return;
        }
        Phenix.instance().load(url).placeholder(placeholderResId).error(errorResId).into(imageView);
    }
}
