/*
 * Shows the VR countdown number and a close button in a lazily inflated layer, and forwards a
 * close tap to the presenter that the plugin sets.
 */
package com.youku.player2.plugin.vrcountdown;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.layermanager.ILMLayerManager;
import com.youku.oneplayer.view.LazyInflatedView;
import com.youku.pad.R;

public class VrCountDownView extends LazyInflatedView implements View.OnClickListener, VrCountDownContract.View {

    private VrCountDownContract.Presenter mPresenter;

    private ImageView closeBtn;
    public TextView countDownTxt;

    public VrCountDownView(Context context, ILMLayerManager<ViewGroup> layerManager, String layerId) {
        super(context, layerManager, layerId, R.layout.fullscreen_vr_count_down);
    }

    /***
     * 关闭按钮点击
     */
    @Override
    public void onClick(View v) {
        // The null check covers taps that arrive before setPresenter. The plugin sets the
        // presenter in its constructor.
        if (mPresenter != null) {
            mPresenter.clickCloseBtn();
        }
    }

    @Override
    public void setPresenter(VrCountDownContract.Presenter presenter) {
        mPresenter = presenter;
    }

    @Override
    protected void onInflate(View inflatedView) {
        // Making the root clickable lets the overlay consume touches that would otherwise reach
        // the views below it.
        inflatedView.setClickable(true);
        closeBtn = (ImageView) inflatedView.findViewById(R.id.vr_count_down_close_btn);
        countDownTxt = (TextView) inflatedView.findViewById(R.id.vr_count_down_txt);
        closeBtn.setOnClickListener(VrCountDownView.this);
    }

    @Override
    public void setText(String str) {
        // countDownTxt is assigned in onInflate, so this depends on the layer already being
        // inflated.
        countDownTxt.setText(str);
    }

    @Override
    public boolean isShowing() {
        // Returns false before inflation, so the plugin's checks treat a view that was never shown
        // as hidden.
        return mInflatedView != null && mInflatedView.getVisibility() == View.VISIBLE;
    }

}
