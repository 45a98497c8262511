/*
 * Puts the ad container layout into a layer taken from the layer manager, and toggles the
 * container's visibility for the ad presenter. The layout is inflated in the constructor, so
 * onInflate and setPresenter have nothing to do. Every later call works on the single
 * containerView reference.
 */
package com.youku.pad.player.plugin.advertisement;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.layermanager.ILMLayerManager;
import com.youku.oneplayer.view.BasePresenter;
import com.youku.oneplayer.view.LazyInflatedView;
import com.youku.pad.R;

public class AdContainerView extends LazyInflatedView implements PluginAdContract.View {

    /**
     * Root of the inflated ad layout; it is null when the layer or its UI container could not be
     * obtained.
     */
    private View containerView;


    @Override
    protected void onInflate(View root) {

    }

    /**
     * The container is inflated at once, not lazily. If the layer lookup throws or returns no
     * container, containerView stays null and show/hide do nothing.
     */
    public AdContainerView(Context context, ILMLayerManager<ViewGroup> layerManager, String layerId) {
        super(context, layerManager, layerId);
        try {
            final ViewGroup uiContainer = layerManager.getLayerById(layerId, mContext).getUIContainer();
            if (uiContainer != null) {
                // Inflating with attachToRoot false gives the container layout params generated
                // from uiContainer, and the next line then adds it as the last child.
                containerView = LayoutInflater.from(mContext).inflate(R.layout.plugin_player_ad_container,
                        uiContainer, false);
                uiContainer.addView(containerView);
            }
        } catch (Exception e) {
            // 图层获取失败时不添加广告容器
        }
    }

    @Override
    public View getContainerView() {
        return containerView;
    }

    @Override
    public void setPresenter(PluginAdContract.Presenter presenter) {

    }

    @Override
    public void show() {
        if (containerView != null) {
            containerView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void hide() {
        if (containerView != null) {
            // INVISIBLE, unlike GONE, keeps the container's space in the layout while it is
            // hidden.
            containerView.setVisibility(View.INVISIBLE);
        }
    }
}
