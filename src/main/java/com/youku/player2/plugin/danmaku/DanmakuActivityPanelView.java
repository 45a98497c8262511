/*
 * Full-area overlay that hosts the danmaku activity panel supplied by DanmakuActivityPresenter. It
 * inflates lazily: onInflate puts the presenter's panel view into the content container and makes
 * any touch on the overlay close it and ask for the control bar. A presenter must therefore be set
 * before the first show.
 */
package com.youku.player2.plugin.danmaku;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.layermanager.ILMLayerManager;
import com.youku.detail.util.PluginAnimationUtils;
import com.youku.oneplayer.view.BasePresenter;
import com.youku.oneplayer.view.BaseView;
import com.youku.oneplayer.view.LazyInflatedView;
import com.youku.oneplayer.view.ViewPlaceholder;
import com.youku.pad.R;

public class DanmakuActivityPanelView extends LazyInflatedView implements BaseView {

    DanmakuActivityPresenter danmakuPresenter;

    @Override
    public void setPresenter(BasePresenter presenter) {
        // The cast means only a DanmakuActivityPresenter is accepted; any other presenter throws
        // ClassCastException.
        setDanmakuPresenter((DanmakuActivityPresenter) presenter);
    }

    public DanmakuActivityPanelView(Context context, ILMLayerManager<ViewGroup> layerManager, String layerId) {
        super(context, layerManager, layerId);
    }

    @Override
    public ViewPlaceholder onCreateView(Context context) {
        return new ViewPlaceholder(context, R.layout.danmaku_settings_view);
    }

    @Override
    protected void onInflate(View inflatedView) {
        inflatedView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                // Returning true consumes the touch, so a touch anywhere on the overlay only
                // closes it and requests the control bar.
                hide();
                danmakuPresenter.requestShowControl();
                return true;
            }
        });
        ViewGroup contentView = (ViewGroup) inflatedView.findViewById(R.id.content);
        // The panel is fetched only during inflation, so the view added here is the one every
        // later show displays.
        contentView.addView(danmakuPresenter.getDanmakuActivityPanel());
    }

    public void showDanmakuActivityPanel() {
        boolean isShowing = isShow();
        show();
        // The fade-in runs only on the hidden-to-shown transition, so repeat calls while visible
        // do not restart it.
        if (!isShowing) {
            PluginAnimationUtils.fadeIn(mInflatedView, null);
        }
    }

    public void setDanmakuPresenter(DanmakuActivityPresenter danmakuPresenter) {
        this.danmakuPresenter = danmakuPresenter;
    }

}
