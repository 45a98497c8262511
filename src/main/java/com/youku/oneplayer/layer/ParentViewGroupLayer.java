package com.youku.oneplayer.layer;

import android.content.Context;
import android.view.ViewGroup;

import com.alibaba.layermanager.ILMLayer;
import com.alibaba.layermanager.bean.LMLayerInfo;

/**
 * A layer of the player whose plugins' views go into one view group, which the subclass makes.
 */
public abstract class ParentViewGroupLayer implements ILMLayer<ViewGroup> {
    protected ViewGroup rootViewGroup;
    protected LMLayerInfo mLayerInfo;

    public ParentViewGroupLayer(Context context, LMLayerInfo lmLayerInfo) {
        mLayerInfo = lmLayerInfo;
    }

    @Override
    public ViewGroup getUIContainer() {
        return rootViewGroup;
    }
}
