/*
 * Shows the idle-sleep tip as a TextView placed at the bottom centre of the plugin's layer. Its
 * height and bottom margin depend on whether the presenter reports full screen. The first show
 * builds the view in code and adds it to the layer container. Later shows reuse it, resize its
 * existing layout params and make it visible again, while hide only changes its visibility. The
 * presenter must be bound before the first show.
 */
package com.youku.player2.plugin.autosleep;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.alibaba.layermanager.ILMLayerManager;
import com.alibaba.layermanager.exception.LMLayerDataSourceException;
import com.youku.oneplayer.view.BasePresenter;
import com.youku.oneplayer.view.LazyInflatedView;
import com.youku.oneplayer.view.ViewPlaceholder;
import com.youku.pad.R;

public class AutoSleepTipView extends LazyInflatedView implements AutoSleepContract.View {

    private TextView mTipView;
    private AutoSleepContract.Presenter presenter;

    public AutoSleepTipView(Context context, ILMLayerManager<ViewGroup> layerManager, String layerId) {
        super(context, layerManager, layerId);
    }

    /**
     * The presenter must be bound before the first show(), which asks it for the screen mode.
     */
    @Override
    public void setPresenter(AutoSleepContract.Presenter source) {
        this.bindPresenter(source);
    }

    @Override
    public ViewPlaceholder onCreateView(Context context) {
        // The tip is built in code in show, so no placeholder or inflated layout is used.
        return null;
    }

    @Override
    protected void onInflate(View inflated) {

    }

    @Override
    public void show() {
        if (mTipView == null) {
            mTipView = new TextView(mContext);
            // The text is split at its first space by the spans below, so the cancel words after
            // the spaces are colored apart from the prompt.
            String text = "因长时间无操作，即将为您息屏  取消息屏";
            SpannableStringBuilder stringBuilder = new SpannableStringBuilder(text);
            // Both spans meet at the index of the first space. The prompt before it gets one ARGB
            // color, and the rest of the text gets the other.
            int space = text.indexOf(" ");
            stringBuilder.setSpan(new ForegroundColorSpan(0xCCFFFFFF), 0, space, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            stringBuilder.setSpan(new ForegroundColorSpan(0xCC2692FF), space, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            mTipView.setText(stringBuilder);
            mTipView.setBackgroundResource(R.drawable.bg_auto_sleep_tip);
            mTipView.setGravity(Gravity.CENTER);
            // Dimension resources come back in pixels, so the text size is set in pixel units to
            // avoid scaling them a second time.
            mTipView.setTextSize(TypedValue.COMPLEX_UNIT_PX, mContext.getResources().getDimension(R.dimen.plugin_auto_sleep_text_size));
            mTipView.setPadding((int) mContext.getResources().getDimension(R.dimen.plugin_auto_sleep_text_padding), 0, (int) mContext.getResources().getDimension(R.dimen.plugin_auto_sleep_text_padding), 0);

            // Starts with the small-screen height and margin; the full-screen values replace them
            // when the presenter reports full screen.
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, (int) mContext.getResources().getDimension(R.dimen.plugin_auto_sleep_small_height));
            lp.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
            lp.bottomMargin = (int) mContext.getResources().getDimension(R.dimen.plugin_auto_sleep_small_bottom_margin);
            if (presenter.isFullScreen()) {
                setFullScreenSize(lp);
            }
            try {
                // The view goes into this plugin's layer container. If that container is null or
                // the lookup throws, the view is created but not attached.
                ViewGroup view = mLayerManager.getLayerById(mLayerId, mContext).getUIContainer();
                if (null != view) {
                    view.addView(mTipView, lp);
                }
            } catch (LMLayerDataSourceException e) {
                e.printStackTrace();
            }
        } else {
            // Later shows rewrite the height and bottom margin in place because the screen mode
            // may have changed since the first show. The cast matches the FrameLayout params used
            // at first attach.
            ViewGroup.LayoutParams lp = mTipView.getLayoutParams();
            if (presenter.isFullScreen()) {
                setFullScreenSize((FrameLayout.LayoutParams) lp);
            } else {
                setSmallScreenSize((FrameLayout.LayoutParams) lp);
            }
        }
        mTipView.setVisibility(View.VISIBLE);
    }

    @Override
    public void hide() {
        if (mTipView != null) {
            // GONE keeps the hidden tip from taking space in the layer. Before the first show
            // there is no view, so nothing happens.
            mTipView.setVisibility(View.GONE);
        }
    }

    public void bindPresenter(AutoSleepContract.Presenter presenter) {
        // Kept for show, which asks it whether the player is in full screen.
        this.presenter = presenter;
    }

    private void setSmallScreenSize(FrameLayout.LayoutParams lp) {
        // The casts truncate the pixel dimensions to whole pixels.
        lp.height = (int) mContext.getResources().getDimension(R.dimen.plugin_auto_sleep_small_height);
        lp.bottomMargin = (int) mContext.getResources().getDimension(R.dimen.plugin_auto_sleep_small_bottom_margin);
    }

    private void setFullScreenSize(FrameLayout.LayoutParams lp) {
        lp.height = (int) mContext.getResources().getDimension(R.dimen.plugin_auto_sleep_full_height);
        lp.bottomMargin = (int) mContext.getResources().getDimension(R.dimen.plugin_auto_sleep_full_bottom_margin);
    }
}
