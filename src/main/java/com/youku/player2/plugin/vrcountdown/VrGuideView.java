/*
 * Shows the one-time fullscreen VR guide layer, and a tap anywhere on the layer hides it.
 */
package com.youku.player2.plugin.vrcountdown;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.layermanager.ILMLayerManager;
import com.youku.oneplayer.view.LazyInflatedView;
import com.youku.pad.R;

public class VrGuideView extends LazyInflatedView implements View.OnClickListener, VrCountDownContract.View {

    public VrGuideView(Context context, ILMLayerManager<ViewGroup> layerManager, String layerId) {
        super(context, layerManager, layerId, R.layout.fullscreen_vr_guide);
    }

    @Override
    protected void onInflate(View inflatedView) {
        // The whole inflated layout is the click target, so a tap anywhere on it dismisses the
        // guide.
        inflatedView.setOnClickListener(VrGuideView.this);
    }

    @Override
    public void onClick(View v) {
        hide();
    }

    /**
     * Text and presenter are not used here; the plugin drives this view only through show, hide
     * and isShowing.
     */
    @Override
    public void setText(String str) {

    }

    @Override
    public boolean isShowing() {
        // Returns false before inflation, like the countdown view.
        return mInflatedView != null && mInflatedView.getVisibility() == View.VISIBLE;
    }

    @Override
    public void setPresenter(VrCountDownContract.Presenter presenter) {

    }
}
