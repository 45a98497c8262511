/*
 * Lazily inflated edit-word button for danmaku, whose layout clicks are forwarded to the
 * presenter's doClickDanmuWordBtn. The root is set GONE during inflation, and show here only
 * triggers inflation without changing that visibility. setEditWordBtnImg sizes the button image
 * and sets its drawable.
 */
package com.youku.player2.plugin.danmaku;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.layermanager.ILMLayerManager;
import com.youku.oneplayer.view.BasePresenter;
import com.youku.oneplayer.view.LazyInflatedView;
import com.youku.pad.R;

public class DanmakuEditWordView extends LazyInflatedView implements DanmakuEditWordViewContract.View {

    private static final String TAG = DanmakuEditWordView.class.getSimpleName();
    private ImageView danmaku_edit_word_btn_view = null;
    public TextView danmaku_edit_word_bubble = null;
    private DanmakuEditWordViewContract.Presenter editWordPresenter;

    @Override
    public void setPresenter(DanmakuEditWordViewContract.Presenter presenter) {
        setEditWordPresenter(presenter);
    }

    public DanmakuEditWordView(Context activity, ILMLayerManager<ViewGroup> layerManager, String layerId) {
        super(activity, layerManager, layerId, R.layout.player_plugin_danmaku_word_item);
    }

    @Override
    public void onInflate(View inflatedView) {
        // Inflation by itself leaves the button hidden.
        inflatedView.setVisibility(View.GONE);
        danmaku_edit_word_btn_view = (ImageView) inflatedView.findViewById(R.id.danmaku_edit_word_btn);
        danmaku_edit_word_bubble = (TextView) inflatedView.findViewById(R.id.danmaku_edit_word_bubble);
        RelativeLayout danmaku_edit_word_layout = (RelativeLayout) inflatedView.findViewById(R.id.danmaku_edit_word_layout);
        danmaku_edit_word_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // There is no null check, so the presenter must be set before the layout can be
                // clicked.
                editWordPresenter.doClickDanmuWordBtn();
            }
        });
    }


    @Override
    public void show() {
        // This only inflates; the base show is not called, so the GONE root set in onInflate stays
        // as it is.
        if (!isInflated) {
            inflate();
        }

    }

    @Override
    public void hide() {
        if (!isInflated) {
            return;
        }

    }

    @Override
    public void setEditWordBtnImg(boolean isSupportLike) {
        // Both branches apply the same icon size and drawable, so either flag gives the same
        // result. getDimension returns pixels as a float that the int cast truncates, so 40.7
        // becomes 40.
        if (isSupportLike) {
            // danmaku_edit_word_btn_view is assigned only in onInflate, so calling this before
            // inflation throws a NullPointerException.
            RelativeLayout.LayoutParams labelParams = (RelativeLayout.LayoutParams) danmaku_edit_word_btn_view.getLayoutParams();
            labelParams.width = (int) mContext.getResources().getDimension(R.dimen.plugin_fullscreen_control_icon_size_2);
            labelParams.height = (int) mContext.getResources().getDimension(R.dimen.plugin_fullscreen_control_icon_size_2);
            danmaku_edit_word_btn_view.setLayoutParams(labelParams);
            danmaku_edit_word_btn_view.setImageResource(R.drawable.small_danmu_write);
        } else {
            RelativeLayout.LayoutParams labelParams = (RelativeLayout.LayoutParams) danmaku_edit_word_btn_view.getLayoutParams();
            labelParams.width = (int) mContext.getResources().getDimension(R.dimen.plugin_fullscreen_control_icon_size_2);
            labelParams.height = (int) mContext.getResources().getDimension(R.dimen.plugin_fullscreen_control_icon_size_2);
            danmaku_edit_word_btn_view.setLayoutParams(labelParams);
            danmaku_edit_word_btn_view.setImageResource(R.drawable.small_danmu_write);
        }
    }

    public void setEditWordPresenter(DanmakuEditWordViewContract.Presenter editWordPresenter) {
        this.editWordPresenter = editWordPresenter;
    }
}
