/*
 * Lazily inflated player layer that holds a single ImageView for the telecom free-flow badge. show
 * and hide toggle both the layer and the image. update rewrites the image's RelativeLayout
 * parameters for full or small screen. setFreeFlowTxtOnly swaps between a text-only drawable and
 * an image drawable. Each image step is skipped while imageView is still null, that is, before
 * onInflate has run.
 */
package com.youku.player2.plugin.telecom;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.alibaba.layermanager.ILMLayerManager;
import com.youku.oneplayer.view.LazyInflatedView;
import com.youku.pad.R;

public class TelecomFreeFlowView extends LazyInflatedView implements TelecomFreeFlowContract.View {
    private static String TAG = TelecomFreeFlowView.class.getSimpleName();
    private TelecomFreeFlowContract.Presenter presenter;
    private ImageView imageView;

    public TelecomFreeFlowView(Context context, ILMLayerManager<ViewGroup> layerManager, String layerId) {
        super(context, layerManager, layerId, R.layout.player_plugin_telecom_free_flow);
    }

    @Override
    public void onInflate(View view) {
        // Finds the badge ImageView in the inflated layout; until this runs, every method below
        // skips its image work.
        imageView = (ImageView)view.findViewById(R.id.telecom_free_flow_image);
    }

    @Override
    public void setPresenter(TelecomFreeFlowContract.Presenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void show() {
        super.show();
        // The image is made visible on its own as well, because hide sets it to GONE.
        if (imageView != null) imageView.setVisibility(View.VISIBLE);
    }

    @Override
    public void hide() {
        super.hide();
        if (imageView != null) {
            imageView.setVisibility(View.GONE);
        }
    }

    @Override
    public void update(boolean isFullScreen) {
        // Both branches anchor the badge to the parent's bottom-right corner with zero left and
        // top margins. They differ only in the dimension resources used for the right and bottom
        // margins, width and height. The cast requires the image's parent to be a RelativeLayout.
        if(isFullScreen) {
            if (imageView != null) {
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams)imageView.getLayoutParams();
                // Dimensions are read as floats and truncated to int pixels, so 12.7 becomes 12.
                layoutParams.setMargins(0, 0, (int)imageView.getResources().getDimension(R.dimen.fullscreen_mobile_free_flow_img_right_margin),
                        (int)imageView.getResources().getDimension(R.dimen.fullscreen_mobile_free_flow_img_bottom_margin));
                layoutParams.width = (int) mContext.getResources().getDimension(R.dimen.fullscreen_mobile_free_flow_img_width);
                layoutParams.height = (int) mContext.getResources().getDimension(R.dimen.fullscreen_mobile_free_flow_img_height);
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                imageView.setLayoutParams(layoutParams);
            }
        } else {
            if (imageView != null) {
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams)imageView.getLayoutParams();
                layoutParams.setMargins(0, 0, (int)imageView.getResources().getDimension(R.dimen.small_screen_mobile_free_flow_img_right_margin),
                        (int)imageView.getResources().getDimension(R.dimen.small_screen_mobile_free_flow_img_bottom_margin));
                layoutParams.width = (int) mContext.getResources().getDimension(R.dimen.small_screen_mobile_free_flow_img_width);
                layoutParams.height = (int) mContext.getResources().getDimension(R.dimen.small_screen_mobile_free_flow_img_height);
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                imageView.setLayoutParams(layoutParams);
            }
        }
    }

    @Override
    public void setFreeFlowTxtOnly(boolean txtOnly) {
        if (imageView != null) {
            // true picks the text-only drawable and false the image version.
            if (txtOnly) {
                imageView.setImageResource(R.drawable.telecom_free_flow_txt);
            } else {
                imageView.setImageResource(R.drawable.telecom_free_flow_img_new);
            }
        }
    }
}
