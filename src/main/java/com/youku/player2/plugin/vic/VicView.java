/*
 * Hosts the view supplied by VICSdk inside this plugin's lazily inflated player layer. When the
 * layer's layout is inflated, the SDK view is added to the root, filling it in both directions,
 * but only when that root is a FrameLayout. The presenter is stored only.
 */
package com.youku.player2.plugin.vic;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.alibaba.layermanager.ILMLayerManager;
import com.draralor.utils.Logger2;
import com.youku.oneplayer.view.BasePresenter;
import com.youku.oneplayer.view.BaseView;
import com.youku.oneplayer.view.LazyInflatedView;
import com.youku.oneplayer.view.ViewPlaceholder;
import com.youku.pad.R;
import com.youku.vic.VICSdk;

public class VicView extends LazyInflatedView implements BaseView {
    private static final String TAG = "VicView";


    private VicPlayerPlugin presenter;

    @Override
    public void setPresenter(BasePresenter basePresenter) {
        bindPresenter((VicPlayerPlugin) basePresenter);
    }

    public VicView(Context context, ILMLayerManager<ViewGroup> layerManager, String playerLayerName, int layoutId, ViewPlaceholder placeholder) {
        super(context, layerManager, playerLayerName, layoutId, placeholder);
    }
    public VicView(Context context, ILMLayerManager<ViewGroup> layerManager, String playerLayerName) {
        super(context, layerManager, playerLayerName, R.layout.one_player2_view_vic);
    }

    @Override
    protected void onInflate(View inflatedView) {

        // A root of any other type gets no SDK view, and the layer stays empty.
        if (inflatedView instanceof FrameLayout) {

            FrameLayout vicContainer = (FrameLayout) inflatedView;
            if (vicContainer == null) {
                Logger2.e(TAG, "holder view is null");
            }
            /**
             * 将VIC控件放入容器
             */
            addVicView(vicContainer);
        }
    }

    /**
     * 绑定Presenter
     */
    public void bindPresenter(VicPlayerPlugin presenter) {
        this.presenter = presenter;
    }

    /**
     * 添加VIC控件
     */
    private void addVicView(FrameLayout vicContainer) {
        // MATCH_PARENT in both directions makes the SDK view fill the whole player layer.
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        // The view comes from the SDK, not from this layout; a null result leaves the container
        // empty.
        View vicView = VICSdk.getVICView();
        if (vicView != null) {
            try {
                // Android's addView throws if the child already has a parent, for example when it
                // is still attached to an earlier container. The exception is only logged, so in
                // that case inflation finishes without the SDK view.
                vicContainer.addView(vicView, layoutParams);
            } catch (Exception e) {
                Logger2.e(TAG, "YoukuVICSDK---addView--Exception--" + e.getMessage());
            }
        }


    }

}
