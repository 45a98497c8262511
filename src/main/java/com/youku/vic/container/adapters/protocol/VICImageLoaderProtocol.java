/*
 * Adapter interface for loading an image URL into a view, with a default image resource and an
 * optional callback.
 */
package com.youku.vic.container.adapters.protocol;

import android.support.annotation.NonNull;
import android.widget.ImageView;

import com.youku.vic.container.adapters.callback.VICImageLoaderCallBack;

/**
 * 图片下载模块
 */

public interface VICImageLoaderProtocol {
    void downloadImageWithURL(@NonNull String url, @NonNull ImageView tar, int defaultImage, VICImageLoaderCallBack callBack);
}
