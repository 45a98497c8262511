/*
 * Lazily inflated player layer that holds a single indicator image; its show and hide toggle both
 * the layer and the image. freeFlowImage stays null until onInflate runs, so every method checks
 * it and does nothing before inflation. update pins the image to the bottom-right corner with a
 * size and margins that depend on the screen mode, and setFreeFlowTxtOnly swaps its drawable.
 */
package com.youku.player2.plugin.mobile;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.alibaba.layermanager.ILMLayerManager;
import com.youku.oneplayer.view.LazyInflatedView;
import com.youku.pad.R;

public class ChinaMobileFreeFlowView extends LazyInflatedView implements ChinaMobileFreeFlowContract.View {

    private static String TAG = ChinaMobileFreeFlowView.class.getSimpleName();
    private ImageView freeFlowImage;
    private ChinaMobileFreeFlowContract.Presenter presenter;

    public ChinaMobileFreeFlowView(Context context, ILMLayerManager<ViewGroup> layerContainer, String layerId) {
        // The layout resource handed to the superclass is the one that onInflate searches for the
        // image.
        super(context, layerContainer, layerId, R.layout.player_plugin_china_mobile_free_flow);
    }

    @Override
    public void onInflate(View view) {
        freeFlowImage = (ImageView) view.findViewById(R.id.china_mobile_free_flow_image);
    }

    @Override
    public void setPresenter(ChinaMobileFreeFlowContract.Presenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void show() {
        super.show();
        if (freeFlowImage != null) {
            freeFlowImage.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void hide() {
        super.hide();
        if (freeFlowImage != null) {
            // GONE rather than INVISIBLE, so the image takes no space in its parent while hidden.
            freeFlowImage.setVisibility(View.GONE);
        }
    }

    @Override
    public void update(boolean isFullScreen) {
        if (isFullScreen) {
            if (freeFlowImage != null) {
                // The cast assumes the image's parent is a RelativeLayout, and the addRule calls
                // below depend on that.
                RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) freeFlowImage.getLayoutParams();
                int rightMargin = (int) freeFlowImage.getResources().getDimension(R.dimen.fullscreen_mobile_free_flow_img_right_margin);
                int bottomMargin = (int) freeFlowImage.getResources().getDimension(R.dimen.fullscreen_mobile_free_flow_img_bottom_margin);
                // Only the right and bottom margins are set; together with the two alignment rules
                // this keeps the image in the bottom-right corner.
                lp.setMargins(0, 0, rightMargin, bottomMargin);
                // Dimension values are converted to whole pixels by truncation, so for example
                // 20.7 px becomes 20.
                lp.width = (int) mContext.getResources().getDimension(R.dimen.fullscreen_mobile_free_flow_img_width);
                lp.height = (int) mContext.getResources().getDimension(R.dimen.fullscreen_mobile_free_flow_img_height);
                lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                // Reassigning the params makes the view lay itself out again with the new size and
                // margins.
                freeFlowImage.setLayoutParams(lp);
            }
        } else {
            if (freeFlowImage != null) {
                // Same steps as the full-screen branch, using the small-screen dimension
                // resources.
                RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) freeFlowImage.getLayoutParams();
                int rightMargin = (int) freeFlowImage.getResources().getDimension(R.dimen.small_screen_mobile_free_flow_img_right_margin);
                int bottomMargin = (int) freeFlowImage.getResources().getDimension(R.dimen.small_screen_mobile_free_flow_img_bottom_margin);
                lp.setMargins(0, 0, rightMargin, bottomMargin);
                lp.width = (int) mContext.getResources().getDimension(R.dimen.small_screen_mobile_free_flow_img_width);
                lp.height = (int) mContext.getResources().getDimension(R.dimen.small_screen_mobile_free_flow_img_height);
                lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                freeFlowImage.setLayoutParams(lp);
            }
        }
    }

    @Override
    public void setFreeFlowTxtOnly(boolean flag) {
        if (freeFlowImage != null) {
            // True selects the text-only drawable, and false the image drawable.
            if (flag) {
                freeFlowImage.setImageResource(R.drawable.mobile_free_flow_txt);
            } else {
                freeFlowImage.setImageResource(R.drawable.mobile_free_flow_img_new);
            }
        }
    }

}
