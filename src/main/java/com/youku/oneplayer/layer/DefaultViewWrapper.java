/*
 * Layer that, once the base class is built, inflates layer_frame_layout and stores it as its root
 * view group.
 */
package com.youku.oneplayer.layer;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import com.alibaba.layermanager.bean.LMLayerInfo;
import com.youku.kubus.NoProguard;
import com.youku.pad.R;

@NoProguard
public class DefaultViewWrapper extends ParentViewGroupLayer {


    public DefaultViewWrapper(Context context, LMLayerInfo lmLayerInfo) {
        super(context, lmLayerInfo);
        initViews(context);
    }

    private void initViews(Context context) {
        // The cast fails unless the layout's root is a FrameLayout; with a null parent, the root's
        // XML layout params are not applied.
        rootViewGroup = (FrameLayout) LayoutInflater.from(context).inflate(R.layout.layer_frame_layout, null);
    }
}
