/*
 * Provides a lazily inflated overlay whose full-size frame closes itself on touch and holds a
 * fixed-width panel pinned to the right edge. loadUrl swaps a fragment into that panel's container
 * through the hosting activity's support fragment manager. show and hide wrap the base visibility
 * change with a fade that runs only when visibility actually flips. The plugin must be set through
 * setPresenter or setPlugin before the first touch reaches the frame, because the touch listener
 * calls it without a null check.
 */
package com.youku.player2.plugin.interests;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.alibaba.layermanager.ILMLayerManager;
import com.youku.detail.util.PluginAnimationUtils;
import com.youku.oneplayer.view.BasePresenter;
import com.youku.oneplayer.view.BaseView;
import com.youku.oneplayer.view.LazyInflatedView;
import com.youku.oneplayer.view.ViewPlaceholder;
import com.youku.pad.R;

public class InteractWebView extends LazyInflatedView implements BaseView {

    private InterestsPlugin plugin;

    public InteractWebView(Context context, ILMLayerManager<ViewGroup> layerManager, String layerId) {
        super(context, layerManager, layerId);
    }

    @Override
    public ViewPlaceholder onCreateView(Context context) {
        return new ViewPlaceholder(context, R.layout.full_framelayout_layout);
    }

    @Override
    protected void onInflate(View view) {
        //点击隐藏view
        ViewGroup layout = (ViewGroup) view;
        // Returning true consumes every touch that reaches the frame, so the overlay hides and the
        // plugin is notified; touches handled by the inner panel do not get here.
        layout.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                hide();
                plugin.onHide();
                return true;
            }
        });

        // The context is cast to FragmentActivity; any other kind of context throws
        // ClassCastException here and in loadUrl.
        FragmentActivity context = (FragmentActivity) getContext();
        final View mInnerTop = View.inflate(context, R.layout.player_interaction_webview, null);

        // Width comes from a dimension resource and height fills the parent, so with right gravity
        // the panel covers only the right-hand strip and the uncovered left part catches dismiss
        // touches.
        FrameLayout.LayoutParams vlp = new FrameLayout.LayoutParams((int) context.getResources().getDimension(R.dimen.full_H5_webview_layout_width),
                ViewGroup.LayoutParams.MATCH_PARENT);
        vlp.gravity = Gravity.RIGHT;

        layout.addView(mInnerTop, vlp);
    }

    public void loadUrl(String url) {
        FragmentActivity context = (FragmentActivity) getContext();
        // Nothing is committed once the activity is finishing.
        if (context.isFinishing()) {
            return;
        }
        final Fragment fragment = getInteractWebViewFragment(url, true, "#252525");
        // replace drops any fragment already in the container, so repeated loads keep a single
        // fragment; commitAllowingStateLoss lets the commit run even after the activity has saved
        // its state.
        FragmentTransaction transaction = context.getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.interaction_webview_container, fragment);
        transaction.commitAllowingStateLoss();
    }

    @Override
    public void setPresenter(BasePresenter presenter) {
        setPlugin((InterestsPlugin) presenter);
    }

    @Override
    public void show() {
        // Visibility is read before super.show changes it, so the fade runs only on a
        // hidden-to-shown transition.
        boolean isShowState = isShow();
        super.show();
        if (!isShowState) {
            PluginAnimationUtils.fadeIn(mInflatedView, null);
        }
    }

    @Override
    public void hide() {
        // Before inflation there is no view, so hide does nothing; the visibility is read before
        // super.hide so the fade runs only when the view was visible.
        if (isInflated) {
            boolean isShowState = mInflatedView.getVisibility() == View.VISIBLE;
            
            super.hide();
            if (isShowState) {
                PluginAnimationUtils.fadeOut(mInflatedView, null);
            }
        }
    }

    public static Fragment getInteractWebViewFragment(String url, boolean useWrapContent, String color) {
        return new Fragment();
    }

    /**
     * Stored for the touch listener set up in onInflate.
     */
    public void setPlugin(InterestsPlugin mPlugin) {
        this.plugin = mPlugin;
    }

}
