/*
 * Hosts the danmaku settings panel as a lazily inflated overlay, placing the bound presenter's
 * content view inside the layout's content container. The presenter has to be bound, through
 * setPresenter or bindSettingsPresenter, before inflation, because onInflate reads its content
 * view. Show and hide fade the overlay only when its visibility actually changes, and a touch on
 * the overlay hides it and tells the presenter.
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

public class DanmakuSettingsView extends LazyInflatedView implements BaseView {
    DanmakuSettingPlugin settingsPresenter;

    @Override
    public void setPresenter(BasePresenter basePresenter) {
        // The cast means any presenter that is not a DanmakuSettingPlugin fails here with a
        // ClassCastException.
        bindSettingsPresenter((DanmakuSettingPlugin) basePresenter);
    }

    public DanmakuSettingsView(Context context, ILMLayerManager<ViewGroup> lMLayerManager, String str) {
        super(context, lMLayerManager, str);
    }

    @Override
    public ViewPlaceholder onCreateView(Context context) {
        return new ViewPlaceholder(context, R.layout.danmaku_settings_view);
    }

    @Override
    protected void onInflate(View view) {
        // Touching the overlay dismisses the settings panel
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                DanmakuSettingsView.this.hide();
                DanmakuSettingsView.this.settingsPresenter.onHide();
                // Returning true consumes the touch, so it does not reach the views under the
                // overlay.
                return true;
            }
        });
        ((ViewGroup) view.findViewById(R.id.content)).addView(this.settingsPresenter.getContentView());
    }

    @Override
    public void show() {
        // The state is captured before super.show(), so the fade-in runs only on a hidden-to-shown
        // change and a repeated show does not restart it.
        boolean isShow = isShow();
        super.show();
        if (!isShow) {
            PluginAnimationUtils.fadeIn(this.mInflatedView, null);
        }
    }

    @Override
    public void hide() {
        // Before inflation there is no view to hide or fade, so the call does nothing.
        if (this.isInflated) {
            boolean wasVisible = false;
            // It is read before super.hide() changes it.
            if (this.mInflatedView.getVisibility() == View.VISIBLE) {
                wasVisible = true;
            }
            super.hide();
            if (wasVisible) {
                PluginAnimationUtils.fadeOut(this.mInflatedView, null);
            }
        }
    }

    /**
     * Also reachable through setPresenter, and it must run before inflation, which reads
     * getContentView() from this presenter.
     */
    public void bindSettingsPresenter(DanmakuSettingPlugin settingPresenter) {
        this.settingsPresenter = settingPresenter;
    }
}
