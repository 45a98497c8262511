/*
 * Thin facade that builds one QAInteractPresenter and forwards playback position, list loading,
 * release and reset to it, so callers never handle the contract types.
 */
package com.youku.danmaku.interact;

import android.content.Context;
import android.view.ViewGroup;

import com.youku.danmaku.api.IPlayerController;
import com.youku.danmaku.base.DanmakuBaseContext;
import com.youku.danmaku.interact.model.LoadQAListCallback;

public class InteractController {

    private InteractContract.Presenter mQAInteractPresenter;

    /**
     * The presenter is created once here and never replaced, so every forwarding method below can
     * call it without a null check.
     */
    public InteractController(Context context, DanmakuBaseContext baseContext, ViewGroup mHostView, IPlayerController playerController) {
        mQAInteractPresenter = new QAInteractPresenter(context, baseContext, mHostView, playerController);
    }

    public void onPositionChanged(int currentPosition) {
        mQAInteractPresenter.onPositionChanged(currentPosition);
    }

    public void getInteractModels(LoadQAListCallback interactListCallback) {
        mQAInteractPresenter.getInteractModels(interactListCallback);
    }

    public void release() {
        mQAInteractPresenter.release();
    }

    /**
     * Reset clears per-video progress and reload state, while release drops the shown popup and
     * its cached entries.
     */
    public void reset() {
        mQAInteractPresenter.reset();
    }

}
