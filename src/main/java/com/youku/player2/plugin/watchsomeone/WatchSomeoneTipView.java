/*
 * Shows two short-lived tips in one lazily inflated layer. A "watch someone" label is placed next
 * to a thumb point and closes after 3 seconds, and a next-segment notice closes after 2 seconds.
 * Each show call shows the layer, fills and animates its inner layout, and posts a close Runnable
 * on a main-looper Handler, first removing the previous one. The close methods hide the layer and
 * set the inner layout to GONE, and the is...Showing checks read that inner visibility.
 */
package com.youku.player2.plugin.watchsomeone;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.layermanager.ILMLayerManager;
import com.youku.detail.util.PluginAnimationUtils;
import com.youku.oneplayer.ModeManager;
import com.youku.oneplayer.view.BasePresenter;
import com.youku.oneplayer.view.BaseView;
import com.youku.oneplayer.view.LazyInflatedView;
import com.youku.pad.R;
import com.youku.player2.data.ThumbPointPair;

public class WatchSomeoneTipView extends LazyInflatedView implements BaseView {

    /**
     * Bound to the main looper so the close Runnables and the animations run on the UI thread,
     * whichever thread posts them.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());
    private Context mContext;
    private TextView mWatchSomeoneTipText;
    private RelativeLayout mWatchSomeoneTipLayout;
    private RelativeLayout mWatchSomeoneNextSessionTipLayout;
    private TextView mWatchSomeoneNextSessionTipText;
    private WatchSomeonePlugin presenter;
    private Runnable mCloseWatchSomeoneTipRunnable;
    private Runnable mCloseNextSessionTipRunnable;

    @Override
    public void setPresenter(BasePresenter basePresenter) {
        // Any other BasePresenter type fails this cast.
        this.setWatchSomeonePresenter((WatchSomeonePlugin) basePresenter);
    }

    public WatchSomeoneTipView(Context context, ILMLayerManager<ViewGroup> layerManager, String layerId) {
        super(context, layerManager, layerId, R.layout.watch_someone_tip);
        mContext = context;
    }

    public void setWatchSomeonePresenter(WatchSomeonePlugin presenter) {
        this.presenter = presenter;
    }

    @Override
    protected void onInflate(View inflatedView) {
        mWatchSomeoneTipText = (TextView) inflatedView.findViewById(R.id.plugin_watch_someone_tip_text);
        mWatchSomeoneTipLayout = (RelativeLayout) inflatedView.findViewById(R.id.plugin_watch_someone_tip_layout);
        mWatchSomeoneNextSessionTipLayout = (RelativeLayout) inflatedView.findViewById(R.id.plugin_watch_someone_next_session_tip_layout);
        mWatchSomeoneNextSessionTipText = (TextView) inflatedView.findViewById(R.id.plugin_watch_someone_next_session_tip_text);
    }

    public void showWatchSomeoneTip(String userName, ThumbPointPair thumbPointPair) {

        // show() comes first, and the inner views are touched only after isInflated confirms they
        // exist.
        show();

        if (isInflated()) {
            if (TextUtils.isEmpty(userName))
                return;
            // The tip is placed only in fullscreen and only when the end point's x is positive;
            // otherwise nothing inside is made visible.
            if (!ModeManager.isFullScreen(presenter.getPlayerContext()))
                return;

            if (thumbPointPair != null && thumbPointPair.getThumbPoint() != null && thumbPointPair.getEndPoint() != null && thumbPointPair.getEndPoint().x > 0) {
                mWatchSomeoneTipText.setText("只看" + userName);

                // measure(0, 0) passes UNSPECIFIED specs, which gives the layout's natural width
                // for the offset below.
                mWatchSomeoneTipLayout.measure(0, 0);

                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mWatchSomeoneTipLayout.getLayoutParams();
                // The left margin is end x plus thumb x, minus the tip width less one dimension
                // value, truncated to int. Example: end x 500, thumb x 100, width 200 and
                // dimension 40 give 500 + 100 - 160 = 440.
                int marginLeft = (int) (thumbPointPair.getEndPoint().x + thumbPointPair.getThumbPoint().x - (mWatchSomeoneTipLayout.getMeasuredWidth() - mContext.getResources().getDimension(R.dimen.yp_player_float_view_dialog_button_height)));

                layoutParams.leftMargin = marginLeft;
                // The bottom margin is the end point's y, counted up from the parent's bottom
                // because of ALIGN_PARENT_BOTTOM.
                layoutParams.bottomMargin = (int) thumbPointPair.getEndPoint().y;
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);

                String leftMarginText = "leftMargin = " + layoutParams.leftMargin;
                String bottomMarginText = "bottomMargin = " + layoutParams.bottomMargin;

                mWatchSomeoneTipLayout.setLayoutParams(layoutParams);
                mWatchSomeoneTipLayout.setVisibility(View.VISIBLE);

                PluginAnimationUtils.startTipAnimation(mWatchSomeoneTipLayout, mHandler);

                // Removes the earlier close before replacing it, so a second show within 3 s keeps
                // the tip up for a full 3 s again.
                mHandler.removeCallbacks(mCloseWatchSomeoneTipRunnable);
                mCloseWatchSomeoneTipRunnable = new Runnable() {
                    @Override
                    public void run() {
                        closeWatchSomeoneTip();
                    }
                };
                mHandler.postDelayed(mCloseWatchSomeoneTipRunnable, 3000);
            }
        }
    }

    public void closeWatchSomeoneTip() {

        // Calls the layer's hide() before marking this tip GONE; the next-session tip lives in the
        // same inflated layout.
        hide();

        if (isInflated()) {
            mWatchSomeoneTipLayout.setVisibility(View.GONE);
        }
    }

    public boolean isWatchSomeoneTipShowing() {
        // Reads the inner layout, so this is false before inflation and after
        // closeWatchSomeoneTip.
        return isInflated() && mWatchSomeoneTipLayout.getVisibility() == View.VISIBLE;
    }

    public void showNextSessionTip(String userName) {

        show();

        if (isInflated()) {
            // An empty name returns after show(), so the layer shows without this tip being made
            // visible.
            if (TextUtils.isEmpty(userName))
                return;

            mWatchSomeoneNextSessionTipText.setText("即将播放" + userName + "的下一个片段...");
            mWatchSomeoneNextSessionTipLayout.setVisibility(View.VISIBLE);
            PluginAnimationUtils.startTipAnimation(mWatchSomeoneNextSessionTipLayout, mHandler);
            // Follows the same restart rule as the other tip, with a 2 s delay.
            mHandler.removeCallbacks(mCloseNextSessionTipRunnable);
            mCloseNextSessionTipRunnable = new Runnable() {
                @Override
                public void run() {
                    closeNextSessionTip();
                }
            };
            mHandler.postDelayed(mCloseNextSessionTipRunnable, 2000);
        }
    }

    public void closeNextSessionTip() {

        // Calls the layer's hide() before marking this tip GONE; the watch-someone tip lives in
        // the same inflated layout.
        hide();

        if (isInflated()) {
            mWatchSomeoneNextSessionTipLayout.setVisibility(View.GONE);
        }
    }

    public boolean isNextSessionTipShowing() {
        return isInflated() && mWatchSomeoneNextSessionTipLayout.getVisibility() == View.VISIBLE;
    }

}
