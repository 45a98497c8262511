// Stand-in for the Alibaba layer-manager SDK: a player's stack of named view layers.
package com.alibaba.layermanager;

import android.content.Context;

import com.alibaba.layermanager.exception.LMLayerDataSourceException;

public interface ILMLayerManager<V> {

    /** The layer with this id; throws when no such layer is configured. */
    ILMLayer<V> getLayerById(String id, Context context) throws LMLayerDataSourceException;

    /** The container that holds every layer, bottom to top. */
    V getRootUIContainer();

    void removeAllLayers();

    void release();
}
