/*
 * Lazily inflated overlay with a volume icon and a progress bar. Once inflated, it keeps both
 * child views and maps a level from 0 to 1 onto the bar, switching to a muted icon at zero.
 */
package com.youku.player2.plugin.volume;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.alibaba.layermanager.ILMLayerManager;
import com.youku.oneplayer.view.LazyInflatedView;
import com.youku.oneplayer.view.ViewPlaceholder;
import com.youku.pad.R;

public class VolumeOverlayView extends LazyInflatedView{

    private ImageView imageView;
    private ProgressBar progressBar;

    /**
     * This constructor takes the layout and placeholder from the caller. The constructor below
     * fixes the volume layout and passes no placeholder.
     */
    public VolumeOverlayView(Context context, ILMLayerManager<ViewGroup> layerManager, String layerId, int layoutId, ViewPlaceholder viewPlaceholder) {
        super(context, layerManager, layerId, layoutId, viewPlaceholder);
    }

    public VolumeOverlayView(Context context, ILMLayerManager<ViewGroup> layerManager, String layerId) {
        super(context, layerManager, layerId, R.layout.player_overlay_seek_volume);
    }

    @Override
    protected void onInflate(View inflatedView) {
        // 包含imageview和progressbar
        imageView = (ImageView) inflatedView.findViewById(R.id.image);
        // The volume icon shows until the first updateVolumeLevel call sets it from the level.
        imageView.setImageResource(R.drawable.play_gesture_volume);
        progressBar = (ProgressBar) inflatedView.findViewById(R.id.progress);
    }

    @Override
    public void show() {
        super.show();
    }

    /**
     * 根据进度改变ImageView和progressBar的显示
     */
    public void updateVolumeLevel(float level) {
        // Before inflation both view fields are still null, so level updates made then are
        // dropped.
        if (isInflated()) {
            // For example, a level of 0.52 with a bar maximum of 100 sets a progress of 52.
            progressBar.setProgress((int) (progressBar.getMax() * level));
            // Only an exact zero shows the muted icon. Any positive level, however small, keeps
            // the normal icon.
            if (level == 0) {
                imageView.setImageResource(R.drawable.play_gesture_volume_no);
            } else {
                imageView.setImageResource(R.drawable.play_gesture_volume);
            }
        }
    }

}
