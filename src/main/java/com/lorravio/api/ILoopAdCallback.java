/*
 * Callback pair for a loop ad: one call delivers its view, the other the loaded image.
 */
package com.lorravio.api;

import android.graphics.drawable.BitmapDrawable;
import android.view.View;

public interface ILoopAdCallback {
    void onSuccess(View loopAdView);

    void onImageLoaded(BitmapDrawable drawable);
}
