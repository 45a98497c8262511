/*
 * Callbacks a renderer uses to report the splash ad's lifecycle; the timed ones carry the
 * milliseconds since the renderer's start time.
 */
package com.youku.lorravio.bootad.view;

import android.content.Context;

import com.lorravio.base.model.ad.AdvInfo;

public interface IRenderCallback {
    void onAdStarted(boolean isColdStart, AdvInfo advInfo);

    void onAdClosed(boolean isColdStart, AdvInfo advInfo, long timePassed);

    void onAdClicked(boolean isColdStart, AdvInfo advInfo, long timePassed, Context context);

    void onAdFinished(boolean isColdStart, AdvInfo advInfo, long timePassed);

    /**
     * error is one of BaseAdRenderer's ERROR_ codes.
     */
    void onAdShowError(boolean isColdStart, AdvInfo advInfo, int error);

    void onAdShowException(boolean isColdStart, String msg);
}
