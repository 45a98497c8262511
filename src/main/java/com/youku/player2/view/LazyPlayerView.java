/*
 * Deprecated abstract base that only forwards its arguments to LazyInflatedView, which ties a
 * lazily inflated view to a layer id inside an ILMLayerManager of ViewGroup containers.
 */
package com.youku.player2.view;

import android.content.Context;
import android.view.ViewGroup;

import com.alibaba.layermanager.ILMLayerManager;
import com.youku.oneplayer.view.LazyInflatedView;

/**
 * <p>
 * 视频播放基础延迟加载，容器为LayerManager
 * </p>
 */
@Deprecated
public abstract class LazyPlayerView extends LazyInflatedView {

	public LazyPlayerView(Context context, ILMLayerManager<ViewGroup> layerManager, String layerId, int layoutId) {
		super(context, layerManager, layerId, layoutId);
	}

	/**
	 * Same as the four-argument constructor, but passes no layout id.
	 */
	public LazyPlayerView(Context context, ILMLayerManager<ViewGroup> layerManager, String layerId) {
		super(context, layerManager, layerId);
	}

}
