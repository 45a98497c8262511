/*
 * Lazily inflated buffering overlay that holds a loading indicator and a speed text, both bound in
 * onInflate once the layout exists. isShowing reads false until inflation, and setNetSpeed turns a
 * byte count into a padded label or hides the label. show() logs an IllegalStateException from the
 * base class instead of passing it to the caller.
 */
package com.youku.player2.plugin.playerbuffer;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.layermanager.ILMLayerManager;
import com.youku.oneplayer.view.BasePresenter;
import com.youku.oneplayer.view.LazyInflatedView;
import com.youku.pad.R;
import com.youku.player.PlayerConstants;
import com.youku.oneplayerbase.view.Loading;
import com.youku.player.util.Logger2;

public class PlayerBufferingView extends LazyInflatedView implements PlayerBufferingContract.View {

    private Loading loadingView;
    private TextView speedText;

    public PlayerBufferingView(Context context, ILMLayerManager<ViewGroup> layerManager, String parentLayerId) {
        super(context, layerManager, parentLayerId, R.layout.player_overlay_play_loading);
    }

    @Override
    public void setPresenter(PlayerBufferingContract.Presenter presenter) {

    }

    @Override
    public void onInflate(View inflatedView) {
        loadingView = (Loading) inflatedView.findViewById(R.id.buffering_progressbar_img);
        speedText = (TextView) inflatedView.findViewById(R.id.buffering_txt_speed);
    }

    @Override
    public boolean isShowing() {
        // Before inflation this is false, so the presenter's hide does nothing.
        return isInflated && mInflatedView.getVisibility() == View.VISIBLE;
    }

    @Override
    public void setNetSpeed(int net) {
        int KB = 1024, MB = 1024 * KB;
        // Integer division. For example, net = 3000 gives KBs = 2 and MBs = 0, which picks the
        // middle branch with the number 2.
        int KBs = net / KB, MBs = net / MB;

        // Zero or negative values hide the label instead of showing a rate.
        if (net > 0) {
            speedText.setVisibility(View.VISIBLE);
            String str;
            if (MBs > 0) {
                str = MBs + "GB" + "/" + "s";
            } else if (KBs > 0) {
                str = KBs + "MB" + "/" + "s";
            } else {
                str = net + "KB" + "/" + "s";
            }
            // Pads the label with trailing spaces to 8 characters. A 5-character label gets 3
            // spaces, and longer labels are left as they are.
            if (str.length() < 8) {
                int len = 8 - str.length();
                for (int i = 0; i < len; i++) {
                    str = str + " ";
                }
            }
            speedText.setText(str);
        } else {
            speedText.setVisibility(View.GONE);
        }
    }

    @Override public void show() {
        try {
            super.show();
        } catch (IllegalStateException e) {
            Logger2.e(PlayerConstants.TAG_PLAYER, Log.getStackTraceString(e));
        }
    }
}
