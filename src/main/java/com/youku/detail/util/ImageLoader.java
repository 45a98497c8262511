package com.youku.detail.util;

import android.text.TextUtils;
import android.widget.ImageView;

/**
 * Loads pictures of the player's panels into image views; a placeholder shows while loading and
 * when there is no picture.
 */
public class ImageLoader {

    public static void displayImage(String url, ImageView view, int placeholderRes) {
        if (view == null) {
            return;
        }
        view.setImageResource(placeholderRes);
        loadImage(url, view);
    }

    public static void loadImage(String url, ImageView view) {
        if (view == null || TextUtils.isEmpty(url)) {
            return;
        }
        YoukuUtil.loadImage(view.getContext(), url, view);
    }
}
