/*
 * Builds the layer that hosts the video surface. It looks up its container from the layer manager,
 * adds a full-size PlayerView and a full-size mask view above it, and hands the PlayerView to the
 * lazy-inflation base as its inflated view. showMask and hideMask toggle the mask over the video.
 */
package com.youku.player2.plugin.baseplayer;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.alibaba.layermanager.ILMLayerManager;
import com.alibaba.layermanager.exception.LMLayerDataSourceException;
import com.draralor.utils.Logger2;
import com.youku.oneplayer.view.BasePresenter;
import com.youku.oneplayer.view.BaseView;
import com.youku.oneplayer.view.LazyInflatedView;
import com.youku.player.PlayerConstants;
import com.youku.player2.view.PlayerView;

public class PlayerLayer extends LazyInflatedView implements BaseView {
    private PlayerView playerView;
    private View maskView;
    private ViewGroup mParent;

    public PlayerLayer(Context context,
                       ILMLayerManager<ViewGroup> layerManager, String layerID) {
        super(context, layerManager, layerID);
        // If the layer lookup throws, the error is only logged and mParent, playerView and
        // maskView stay null. getParent and getPlayerView can then return null, and the mask
        // methods do nothing.
        try {
            mParent = layerManager.getLayerById(layerID, context).getUIContainer();
            if (mParent != null) {
                playerView = new PlayerView(context);
                maskView = new View(context);
                maskView.setBackgroundColor(Color.TRANSPARENT);

                mParent.addView(playerView, new FrameLayout.LayoutParams(
                        FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
                // The mask is added after the player view, so it sits on top and starts
                // transparent.
                mParent.addView(maskView, new FrameLayout.LayoutParams(
                        FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
            }
        } catch (LMLayerDataSourceException e) {
            Logger2.e(PlayerConstants.TAG_PLAYER, "LazyInflatedView attach Exception: " + e);
        }
    }


    @Override
    public void setPresenter(BasePresenter presenter) {

    }

    public ViewGroup getParent() {
        return mParent;
    }

    @Override
    protected void onInflate(View inflatedView) {

    }

    public PlayerView getPlayerView() {
        return playerView;
    }

    public void showMask() {
        if (maskView != null) {
            // The mask turns black when shown. Hiding it keeps the black color for the next show.
            maskView.setBackgroundColor(Color.BLACK);
            maskView.setVisibility(View.VISIBLE);
        }
    }

    public void hideMask() {
        if (maskView != null) {
            maskView.setVisibility(View.GONE);
        }
    }

    @Override
    public void inflate() {
        // mInflatedView must hold the prebuilt player view before super.inflate() runs.
        mInflatedView = playerView;
        super.inflate();
    }
}
