package com.youku.player2.plugin.advertisement;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.layermanager.ILMLayerManager;
import com.youku.oneplayer.view.BasePresenter;
import com.youku.oneplayer.view.LazyInflatedView;
import com.youku.pad.R;

public class AdContainerView extends LazyInflatedView implements PluginAdContract.View {

    private View containerView;

    /**
     * The container is inflated eagerly into the layer, not lazily. If the layer is null or any
     * exception occurs, containerView stays null, show and hide do nothing, and getContainerView
     * callers must handle that.
     */
    public AdContainerView(Context context, ILMLayerManager<ViewGroup> layerManager, String layerName) {
        super(context, layerManager, layerName);
        try {
            ViewGroup layerView = layerManager.getLayerById(layerName, mContext).getUIContainer();
            if (layerView != null) {
                // Inflated with attachToRoot false and added explicitly, so the inflated view
                // itself is kept.
                containerView = LayoutInflater.from(mContext).inflate(R.layout.oneplayer_plugin_ad_container, layerView, false);
                layerView.addView(containerView);
            }
        } catch (Exception e) {
            // the container view stays null
        }
    }

    @Override
    protected void onInflate(View inflateView) {

    }

    @Override
    public void setPresenter(PluginAdContract.Presenter presenter) {

    }

    @Override
    public View getContainerView() {
        return containerView;
    }

    @Override
    public void show() {
        if (containerView != null) {
            containerView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void hide() {
        // INVISIBLE rather than GONE, so the container keeps its layout space.
        if (containerView != null) {
            containerView.setVisibility(View.INVISIBLE);
        }
    }
}
