/*
 * Abstract base for the screenshot share views. It passes the context, layer manager, z-order
 * value and layout id unchanged to the lazily inflated view, and it defines one string constant.
 */
package com.youku.player2.plugin.screenshot.shareview;

import android.content.Context;
import android.view.ViewGroup;

import com.alibaba.layermanager.ILMLayerManager;
import com.youku.oneplayer.view.LazyInflatedView;

public abstract class BaseScreenShotShareView extends LazyInflatedView {
    public final String FAN_QUAN_CLICK = "fan_quan_clicked";

    public BaseScreenShotShareView(Context context, ILMLayerManager<ViewGroup> layerManager, String zOrderOnTop, int
            layoutId) {
        super(context, layerManager, zOrderOnTop, layoutId);
    }

}
