/*
 * Overlay view for brightness feedback: once its layout is inflated it finds an icon and a
 * progress bar and sets the brightness icon, and later it maps a 0 to 1 fraction onto the bar's
 * range.
 */
package com.youku.oneplayerbase.plugin.brightness;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.alibaba.layermanager.ILMLayerManager;
import com.youku.oneplayer.view.LazyInflatedView;
import com.youku.oneplayer.view.ViewPlaceholder;
import com.youku.pad.R;

public class BrightnessView extends LazyInflatedView {

    private ImageView imageView;
    private ProgressBar progressBar;

    public BrightnessView(Context context, ILMLayerManager<ViewGroup> rootContainer, String layerId, int layoutId, ViewPlaceholder viewPlaceholder) {
        super(context, rootContainer, layerId, layoutId, viewPlaceholder);
    }

    @Override
    public void show() {
        super.show();

    }

    @Override
    protected void onInflate(View view) {
        // These fields are set only here, so setBrightnessProgress must not run before the view is
        // inflated.
        imageView = (ImageView) view.findViewById(R.id.image);
        imageView.setImageResource(R.drawable.play_gesture_brightness);
        progressBar = (ProgressBar) view.findViewById(R.id.progress);
    }

    public void setBrightnessProgress(float progress){
        imageView.setImageResource(R.drawable.play_gesture_brightness);
        // Scales the fraction by the bar's maximum, for example 0.5 with a maximum of 100 gives
        // 50; the cast truncates.
        progressBar.setProgress((int)(progress * progressBar.getMax()));
    }
}
