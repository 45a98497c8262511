/*
 * Lazily inflated layer that holds the TextView for VIP skip-ad tips. setPresenter keeps no
 * reference, and setText writes straight to the TextView found in onInflate.
 */
package com.youku.player2.plugin.viptip;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.layermanager.ILMLayerManager;
import com.youku.oneplayer.view.BasePresenter;
import com.youku.oneplayer.view.LazyInflatedView;
import com.youku.pad.R;

public class VipTipView extends LazyInflatedView implements VipTipContract.View{

    private TextView mTipVipSkipAdText;

    @Override
    public void setPresenter(VipTipContract.Presenter presenter) {

    }

    public VipTipView(Context context, ILMLayerManager<ViewGroup> layerManager, String layerId) {
        super(context, layerManager, layerId, R.layout.player_overlay_vip_tip);
    }

    @Override
    protected void onInflate(View inflatedView) {
        mTipVipSkipAdText = (TextView) inflatedView.findViewById(R.id.vip_skip_ad_text);
    }

    @Override
    public void setText(CharSequence text) {
        // Needs onInflate to have set the TextView first; the plugin calls show before setText.
        mTipVipSkipAdText.setText(text);
    }
}
