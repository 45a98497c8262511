/*
 * Buffering overlay whose layout is inflated lazily into the given layer; onInflate caches the
 * spinner and the speed label. isShowing reports true only once inflated and visible. setNetSpeed
 * turns a KB/s count into a label padded to eight characters. show logs an IllegalStateException
 * from the base show instead of throwing it.
 */
package com.youku.oneplayerbase.plugin.playerbuffer;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.layermanager.ILMLayerManager;
import com.youku.oneplayer.view.BasePresenter;
import com.youku.oneplayer.view.LazyInflatedView;
import com.youku.oneplayerbase.view.Loading;
import com.youku.pad.R;
import com.youku.player.PlayerConstants;
import com.youku.player.util.Logger2;

public class PlayerBufferingView extends LazyInflatedView implements PlayerBufferingContract.View {
    private Loading loadingView;
    private TextView speedText;

    public PlayerBufferingView(Context context, ILMLayerManager<ViewGroup> layerManager, String layerId) {
        super(context, layerManager, layerId, R.layout.oneplayerbase_playerbuffer);
    }

    @Override
    public void setPresenter(PlayerBufferingContract.Presenter presenter) {

    }

    @Override
    public void onInflate(View view) {
        loadingView = (Loading) view.findViewById(R.id.buffering_progressbar_img);
        speedText = (TextView) view.findViewById(R.id.buffering_txt_speed);
    }

    @Override
    public boolean isShowing() {
        // False before inflation, which makes the presenter skip hide work and notifications.
        return isInflated && mInflatedView.getVisibility() == View.VISIBLE;
    }

    @Override
    public void setNetSpeed(int count) {
        // Integer division truncates: 1536 gives mb 1 and gb 0, so the text is "1MB/s" plus three
        // spaces; 3000000 gives mb 2929 and gb 2, so the text is "2GB/s".
        int mb = count / 1024;
        int gb = mb / 1024;
        // speedText is only set in onInflate, so this must run after inflation; a zero or negative
        // count hides the label.
        if (count > 0) {
            speedText.setVisibility(View.VISIBLE);
            String text = count + "KB/s";

            if (gb > 0) {
                text = gb + "GB/s";
            } else if (mb > 0) {
                text = mb + "MB/s";
            }

            // pad to a fixed width of 8 characters
            if (text.length() < 8) {
                int blank = 8 - text.length();
                for (int i = 0; i < blank; i++) {
                    text += " ";
                }
            }
            speedText.setText(text);
        } else {
            speedText.setVisibility(View.GONE);
        }
    }

    @Override
    public void show() {
        // A failing show is logged and swallowed, so the presenter still goes on to post its show
        // notification.
        try {
            super.show();
        } catch (IllegalStateException e) {
            Logger2.e(PlayerConstants.TAG_PLAYER, Log.getStackTraceString(e));
        }
    }
}
