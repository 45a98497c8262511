// Stand-in for the Alibaba layer-manager SDK: keeps the layers in order in one root FrameLayout.
package com.alibaba.layermanager;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.alibaba.layermanager.exception.LMLayerDataSourceException;

import java.util.LinkedHashMap;
import java.util.Map;

public class LMLayerManager implements ILMLayerManager<ViewGroup> {
    private final FrameLayout mRoot;
    private final Map<String, ILMLayer<ViewGroup>> mLayers = new LinkedHashMap<>();

    public LMLayerManager(Context context) {
        mRoot = new FrameLayout(context);
    }

    /** Adds the layer on top of those added before it. */
    public void addLayer(String id, ILMLayer<ViewGroup> layer) {
        mLayers.put(id, layer);
        mRoot.addView(layer.getUIContainer(), new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    @Override
    public ILMLayer<ViewGroup> getLayerById(String id, Context context) throws LMLayerDataSourceException {
        ILMLayer<ViewGroup> layer = mLayers.get(id);
        if (layer == null) {
            throw new LMLayerDataSourceException("no layer " + id);
        }
        return layer;
    }

    @Override
    public ViewGroup getRootUIContainer() {
        return mRoot;
    }

    @Override
    public void removeAllLayers() {
        mRoot.removeAllViews();
        mLayers.clear();
    }

    @Override
    public void release() {
        removeAllLayers();
    }
}
