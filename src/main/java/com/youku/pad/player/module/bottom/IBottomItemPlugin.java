/*
 * Lets a bottom-area plugin load data per video, register its cell views, and release resources.
 */
package com.youku.pad.player.module.bottom;

import android.content.Context;

import com.tmall.wireless.tangram.TangramBuilder;

public interface IBottomItemPlugin {
    void request(Context context, String vid, IRequestCallback callback);

    void registerCell(TangramBuilder.a builder);

    void onDestroy();
}
