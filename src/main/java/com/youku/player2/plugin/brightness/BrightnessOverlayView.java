/*
 * Overlay showing the brightness icon and a progress bar while the brightness gesture runs. It
 * reuses the seek/volume overlay layout, sets the brightness icon when inflated, and takes
 * progress as a fraction of the bar's maximum.
 */
package com.youku.player2.plugin.brightness;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.alibaba.layermanager.ILMLayerManager;
import com.youku.oneplayer.view.LazyInflatedView;
import com.youku.oneplayer.view.ViewPlaceholder;
import com.youku.pad.R;

public class BrightnessOverlayView extends LazyInflatedView {
    private ImageView imageView;
    private ProgressBar progressBar;

    public BrightnessOverlayView(Context context, ILMLayerManager<ViewGroup> layerManager, String layerName, int layoutResId, ViewPlaceholder viewPlaceholder) {
        super(context, layerManager, layerName, layoutResId, viewPlaceholder);
    }

    /**
     * Builds the overlay without a view placeholder; BrightnessPlugin uses the other constructor.
     */
    public BrightnessOverlayView(Context context, ILMLayerManager<ViewGroup> layerManager, String layerName) {
        super(context, layerManager, layerName, R.layout.player_overlay_seek_volume);
    }

    @Override
    public void show() {
        super.show();
    }

    @Override
    protected void onInflate(View inflateView) {
        imageView = (ImageView) inflateView.findViewById(R.id.image);
        imageView.setImageResource(R.drawable.play_gesture_brightness);
        progressBar = (ProgressBar) inflateView.findViewById(R.id.progress);
    }

    /**
     * Relies on onInflate having run, since imageView and progressBar are set there. value is a
     * 0..1 fraction: 0.5 with a bar maximum of 100 sets progress 50.
     */
    public void setBrightnessProgress(float value){
        imageView.setImageResource(R.drawable.play_gesture_brightness);
        progressBar.setProgress((int)(value * progressBar.getMax()));
    }

}
