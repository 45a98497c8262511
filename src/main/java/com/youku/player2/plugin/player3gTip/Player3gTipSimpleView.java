/*
 * Simplified mobile-data tip overlay with one watch button labelled with the expected data, and a
 * back button. The watch button passes its current label to the presenter's do3gSave; the back
 * button calls onBackClick. show3GTips labels the watch button through Player3gFlowUtil and
 * reports an exposure with no second button text. setFull and setSmall toggle the back button only
 * while the overlay is shown.
 */
package com.youku.player2.plugin.player3gTip;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.layermanager.ILMLayerManager;
import com.youku.oneplayer.view.LazyInflatedView;
import com.youku.pad.R;
import com.youku.player2.plugin.player3gTip.player3gTipBase.Player3gTipContractBase;
import com.youku.player2.util.CommonUtils;

/**
 * 简单3g tip
 */

public class Player3gTipSimpleView extends LazyInflatedView implements View.OnClickListener, Player3gTipContractBase.View<Player3gTipSimplePresenter> {
    private Player3gTipContractBase.Presenter mPresenter;

    private RelativeLayout player_overlay_3g_layout;

    private RelativeLayout plugin_3g_tip_watch_layout;
    private TextView plugin_3g_tip_watch_txt;

    private View plugin_3g_back;

    public Player3gTipSimpleView(Context context, ILMLayerManager<ViewGroup> layer, String zIndex) {
        super(context, layer, zIndex, R.layout.player_overlay_3g_simple2);
    }

    @Override
    public void setPresenter(Player3gTipSimplePresenter presenter) {
        this.mPresenter = presenter;
    }

    @Override
    protected void onInflate(View inflatedView) {
        // A clickable root consumes touches on the overlay, so they do not reach the views beneath
        // it.
        inflatedView.setClickable(true);
        player_overlay_3g_layout = (RelativeLayout) inflatedView.findViewById(R.id.plugin_small_3g_tip);
        plugin_3g_tip_watch_layout = (RelativeLayout) inflatedView.findViewById(R.id.plugin_3g_tip_watch_layout);
        plugin_3g_tip_watch_txt = (TextView) inflatedView.findViewById(R.id.plugin_3g_tip_watch_txt);

        plugin_3g_tip_watch_layout.setOnClickListener(this);
        plugin_3g_back = inflatedView.findViewById(R.id.simple_3g_tip_back);
        plugin_3g_back.setClickable(true);
        plugin_3g_back.setOnClickListener(this);
    }

    @Override
    public void onClick(android.view.View v) {
        int i = v.getId();
        if (i == R.id.plugin_3g_tip_watch_layout) {
            // The save action runs only when CommonUtils.checkClickEvent returns true; the back
            // button has no such gate.
            if (CommonUtils.checkClickEvent()) {
                if (plugin_3g_tip_watch_txt != null) {
                    mPresenter.do3gSave(plugin_3g_tip_watch_txt.getText().toString());
                }
            }

        } else if (i == R.id.simple_3g_tip_back) {
            mPresenter.onBackClick();
        }
    }


    @Override
    public void show3GTipsDefault(boolean flow) {
        show3GTips(0, -1, flow);
    }

    @Override
    public void show3GTips(float sizeCurrent, int currentQuality, boolean flow) {
        plugin_3g_tip_watch_layout.setVisibility(View.VISIBLE);
        plugin_3g_tip_watch_txt.setText(Player3gFlowUtil.buildFlowLabel(sizeCurrent));
        mPresenter.exposureFor3gTip(plugin_3g_tip_watch_txt.getText().toString(),null);
    }

    @Override
    public void setFull() {
        if (isShow()) {
            setVisibility(plugin_3g_back, View.VISIBLE);
        }
    }

    @Override
    public void setSmall() {
        if (isShow()) {
            setVisibility(plugin_3g_back, View.GONE);
        }
    }

    @Override
    public void setDefaultBackground() {
        player_overlay_3g_layout.setBackgroundResource(R.drawable.player_small_loading_view_bg);
    }

    @Override
    public void show() {
        // Inflating first guarantees that the fields set in onInflate exist before callers such as
        // show3GTips use them.
        if(!isInflated){
            inflate();
        }
        super.show();
    }
}
