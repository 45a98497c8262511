/*
 * A lazily inflated full-screen top bar holding a title and a back button. The LazyInflatedView
 * base performs inflation, after which onInflate wires the back button to the owning plugin. The
 * no-argument show and hide animate only when visibility actually flips, while the boolean
 * overloads animate on request.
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
import com.youku.oneplayerbase.view.BackView;
import com.youku.pad.R;

public class FullTopView extends LazyInflatedView {
    private FullScreenTopPlugin owner;
    /**
     * Stays null until onInflate runs, and setTitle checks for that.
     */
    public TextView plugin_small_top_view_title = null;

    public FullTopView(Context context, ILMLayerManager<ViewGroup> layerManager, String layerId) {
        super(context, layerManager, layerId, R.layout.player_top_full);
    }

    /**
     * Must be set before the back button can be tapped, since the click handler dereferences
     * owner.
     */
    public void setOwner(FullScreenTopPlugin plugin) {
        this.owner = plugin;
    }

    @Override
    protected void onInflate(View inflatedView) {
        plugin_small_top_view_title = (TextView) inflatedView.findViewById(R.id.plugin_small_top_view_title);
        BackView backView = (BackView) inflatedView.findViewById(R.id.player_back);
        backView.setFullLayout();
        backView.setOnBackClickListener(new BackView.OnBackClickListener() {
            @Override
            public void onClick() {
                owner.onBackClick();
            }
        });
    }

    public void setTitle(String title) {
        if (plugin_small_top_view_title != null) {
            // A null or empty title becomes an empty string, clearing any earlier title.
            plugin_small_top_view_title.setText(TextUtils.isEmpty(title) ? "" : title);
        }
    }

    @Override
    public void show() {
        // Captures the prior visibility before super.show() changes it. A bar that was not
        // inflated, or not VISIBLE, counts as hidden and slides in from the right; an already
        // visible bar is shown again without animation.
        boolean showState = isInflated() && mInflatedView.getVisibility() == View.VISIBLE;
        super.show();
        // 从隐藏中显示的，需要动画
        if (!showState) {
            PluginAnimationUtils.showFromRight(mInflatedView, null);
        }
    }

    public void show(boolean showGesture) {
        // Unlike show(), this skips the comparison with the previous state, so show(true) animates
        // even when the bar is already visible.
        super.show();
        if (showGesture) {
            PluginAnimationUtils.showFromRight(mInflatedView, null);
        }
    }


    @Override
    public void hide() {
        if (isInflated()) {
            // There is nothing to hide before inflation; after it, the slide-out plays only if the
            // bar was VISIBLE beforehand.
            boolean showState = mInflatedView.getVisibility() == View.VISIBLE;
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
