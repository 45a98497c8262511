/*
 * A lazily inflated small-screen top bar holding only a title. The LazyInflatedView base creates
 * the layout, after which onInflate captures the title view. Its show and hide variants mirror the
 * full-screen bar, sliding in from or out to the right when visibility actually changes or when
 * asked to.
 */
package com.youku.oneplayerbase.plugin.playertop;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.layermanager.ILMLayerManager;
import com.youku.oneplayer.view.LazyInflatedView;
import com.youku.detail.util.PluginAnimationUtils;
import com.youku.pad.R;

public class SmallTopView extends LazyInflatedView {
    /**
     * Stays null until inflation, which lets setTitle skip early calls.
     */
    public TextView plugin_small_top_view_title = null;

    public SmallTopView(Context context, ILMLayerManager<ViewGroup> layerManager, String layerId) {
        super(context, layerManager, layerId, R.layout.player_top_small);
    }

    @Override
    protected void onInflate(View inflatedView) {
        this.plugin_small_top_view_title = (TextView) inflatedView.findViewById(R.id.plugin_small_top_view_title);
    }

    public void setTitle(String title) {
        if (this.plugin_small_top_view_title != null) {
            // A null or empty title becomes an empty string, so the previous title is cleared.
            this.plugin_small_top_view_title.setText(TextUtils.isEmpty(title) ? "" : title);
        }
    }


    @Override
    public void show() {
        // Reads visibility before super.show() alters it: an uninflated or non-VISIBLE bar slides
        // in, while a visible one does not animate again.
        boolean showState = isInflated() && (mInflatedView.getVisibility() == View.VISIBLE);
        super.show();
        // 从隐藏中显示的，需要动画
        if (!showState) {
            PluginAnimationUtils.showFromRight(mInflatedView, null);
        }
    }

    public void show(boolean showGesture) {
        // show(false) only makes the bar visible; show(true) animates even if it is already shown.
        super.show();
        if (showGesture) {
            PluginAnimationUtils.showFromRight(mInflatedView, null);
        }
    }

    @Override
    public void hide() {
        if (isInflated()) {
            // Only a bar that was VISIBLE before hiding plays the slide-out; an uninflated bar is
            // left alone.
            boolean showState = (mInflatedView.getVisibility() == View.VISIBLE);
            super.hide();
            // 从显示中隐藏，需要动画
            if (showState) {
                PluginAnimationUtils.hideToRight(mInflatedView, null);
            }
        }
    }

    public void hide(boolean hideGesture) {
        if (isInflated()) {
            super.hide();
            if (hideGesture) {
                PluginAnimationUtils.hideToRight(mInflatedView, null);
            }
        }
    }

}
