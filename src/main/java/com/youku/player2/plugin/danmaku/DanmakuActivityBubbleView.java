/*
 * Shows a lazily inflated text bubble for the danmaku activity and forwards its clicks to the
 * presenter. The presenter supplies text through showTitle, which changes the bubble only when
 * this call reveals the view and the title is new and non-empty. It schedules removal through
 * fadeOutTitle, whose delayed message on mHandler later calls hideTitle. Both title-hiding paths
 * cancel that message first, so a pending fade cannot fire after an explicit hide. bubbleText and
 * mType carry the last shown title and its status from one call to the next.
 */
package com.youku.player2.plugin.danmaku;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.layermanager.ILMLayerManager;
import com.youku.detail.util.PluginAnimationUtils;
import com.youku.oneplayer.view.BasePresenter;
import com.youku.oneplayer.view.LazyInflatedView;
import com.youku.pad.R;

public class DanmakuActivityBubbleView extends LazyInflatedView implements DanmakuActivityViewContract.View {

    private static final String TAG = DanmakuActivityBubbleView.class.getSimpleName();

    private TextView mDanmakuActivityBubble = null;
    /**
     * Status of the last shown title, stored by showTitle; clicks report it for tracking only when
     * it is 1 or 2, and it starts at 0.
     */
    public int mType;
    /**
     * Last title shown; initDanmakuActivityBubble resets it, and the presenter passes "init" on
     * each new request, so the next real title counts as different.
     */
    public String bubbleText = "init";

    private DanmakuActivityViewContract.Presenter danmakuActivityPresenter;

    @Override
    public void setPresenter(DanmakuActivityViewContract.Presenter presenter) {
        setDanmakuActivityPresenter(presenter);
    }

    public DanmakuActivityBubbleView(Context activity, ILMLayerManager<ViewGroup> layerManager, String layerId) {
        super(activity, layerManager, layerId, R.layout.player_plugin_danmaku_activity_bubble);
    }

    @Override
    public void initDanmakuActivityBubble(String bubbleText) {
        this.bubbleText = bubbleText;
    }

    @Override
    public void onInflate(View inflatedView) {
        mDanmakuActivityBubble = (TextView) inflatedView.findViewById(R.id.danmaku_activity_bubble);
        init();
    }

    private void init() {
        if (mDanmakuActivityBubble != null) {
            mDanmakuActivityBubble.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A click does nothing until a presenter is set; with one, the panel is
                    // requested on every click, while tracking is skipped unless mType is 1 or 2.
                    if (danmakuActivityPresenter != null) {
                        danmakuActivityPresenter.doClickDanmuActivityBtn();
                        if (mType == 1 || mType == 2) {
                            danmakuActivityPresenter.danmakuActivityBubbleClickTrack(mType);
                        }
                    }
                }
            });
            mDanmakuActivityBubble.setVisibility(View.GONE);
        }

    }


    @Override
    public void hide() {
        if (isInflated) {
            boolean isShowing = mInflatedView.getVisibility() == View.VISIBLE;
            super.hide();
            if (isShowing) {
                PluginAnimationUtils.hideToLeft(mInflatedView, null);
            }
        }
    }

    @Override
    public void showTitle(int type, String title) {
        // Visibility is read before super.show(), so the text update below runs only when this
        // call is the one that reveals the view.
        boolean isShow = isShow();
        super.show();
        if (!isShow) {
            // Example: bubbleText "init", title "A" sets the text to "A", records the show and
            // stores mType; a later call with "A" changes nothing, and neither does an empty
            // title. mDanmakuActivityBubble must already be set, which the presenter ensures by
            // inflating this view in its constructor.
            if (!TextUtils.isEmpty(title) && bubbleText != null && !bubbleText.equals(title)) {
                mDanmakuActivityBubble.clearAnimation();
                bubbleText = title;
                mDanmakuActivityBubble.setText(bubbleText);
                PluginAnimationUtils.hideToTop(mInflatedView, null);
                danmakuActivityPresenter.danmakuActivityBubbleShowTrack(type, title);
                mType = type;
            }
        }
    }

    @Override
    public void hideTitle() {
        clearMesage();
        if (isInflated) {
            boolean titleIsShowing = mInflatedView.getVisibility() == View.VISIBLE;
            super.hide();
            if (titleIsShowing) {
                // Animates only if the view was visible before hiding, and sets it GONE when the
                // animation ends.
                PluginAnimationUtils.showFromTop(mInflatedView, new PluginAnimationUtils.AnimationActionListener() {
                    @Override
                    public void onAnimationEnd() {
                        mInflatedView.setVisibility(View.GONE);
                    }
                });
            }
        }
    }

    @Override
    public void hideTitleWithoutAnimation() {
        clearMesage();
        super.hide();
    }

    /**
     * The no-argument Handler binds to the Looper of the thread that creates this view; message 1
     * runs the animated hideTitle.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    hideTitle();
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    public void fadeOutTitle() {
        // Removing first makes repeated calls restart the 3000 ms timer instead of stacking: calls
        // at 0 s and 2 s give a single hide at 5 s.
        mHandler.removeMessages(1);
        mHandler.sendEmptyMessageDelayed(1, 3000);
    }

    public void clearMesage() {
        mHandler.removeMessages(1);
    }

    public void setDanmakuActivityPresenter(DanmakuActivityViewContract.Presenter danmakuActivityPresenter) {
        this.danmakuActivityPresenter = danmakuActivityPresenter;
    }
}
