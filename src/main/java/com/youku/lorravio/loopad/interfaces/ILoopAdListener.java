/*
 * Loop-ad callbacks: one delivers the loaded image, the other the ready ad View.
 */
package com.youku.lorravio.loopad.interfaces;

import android.graphics.drawable.BitmapDrawable;
import android.view.View;

public interface ILoopAdListener {

    void onAdImageLoaded(BitmapDrawable drawable);

    void onAdGetSucceed(View loopAdView);

}
