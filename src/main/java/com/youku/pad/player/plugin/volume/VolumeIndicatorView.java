/*
 * Lazily inflated overlay that shows volume as a progress bar and an icon that switches to the
 * muted drawable at zero. setVolumeLevel takes a fraction of full volume and does nothing until
 * inflation, because its widgets are only looked up in onInflate.
 */
package com.youku.pad.player.plugin.volume;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.alibaba.layermanager.ILMLayerManager;
import com.youku.oneplayer.view.LazyInflatedView;
import com.youku.oneplayer.view.ViewPlaceholder;
import com.youku.pad.R;

public class VolumeIndicatorView extends LazyInflatedView {
    private ImageView imageView;
    private ProgressBar progressBar;

    public VolumeIndicatorView(Context context, ILMLayerManager<ViewGroup> layerManager, String layerId, int layoutId, ViewPlaceholder placeHolder) {
        super(context, layerManager, layerId, layoutId, placeHolder);
    }

    @Override
    protected void onInflate(View inflatedView) {
        imageView = (ImageView) inflatedView.findViewById(R.id.image);
        // Starts with the volume drawable, which setVolumeLevel sets from the level on each update.
        imageView.setImageResource(R.drawable.play_gesture_volume);
        progressBar = (ProgressBar) inflatedView.findViewById(R.id.progress);
    }

    @Override
    public void show() {
        super.show();
    }

    /**
     * The level is a fraction of full volume and is truncated into the bar: with a max of 100, a
     * level of 0.375 sets progress 37. Only a level of exactly 0 shows the muted icon.
     */
    public void setVolumeLevel(float level) {
        if (isInflated()) {
            progressBar.setProgress((int) (progressBar.getMax() * level));
            if (level == 0) {
                imageView.setImageResource(R.drawable.play_gesture_volume_no);
            } else {
                imageView.setImageResource(R.drawable.play_gesture_volume);
            }
        }
    }
}
