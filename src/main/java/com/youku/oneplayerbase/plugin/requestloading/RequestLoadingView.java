/*
 * Lazily inflated layer for the request-loading screen. Every setter first calls show(), which
 * inflates the layout on first use, makes the layer visible and applies the small or full layout
 * by asking the bound presenter, so a presenter must be bound before any setter runs. Logo images
 * are decoded from file paths held in PlayerConfig into static bitmaps shared by all instances,
 * with bundled drawables as the fallback. The back button forwards clicks to the presenter.
 */
package com.youku.oneplayerbase.plugin.requestloading;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.layermanager.ILMLayerManager;
import com.youku.oneplayer.view.BasePresenter;
import com.youku.oneplayer.view.LazyInflatedView;
import com.youku.oneplayerbase.view.BackView;
import com.youku.pad.R;
import com.youku.player.config.PlayerConfig;

public class RequestLoadingView extends LazyInflatedView implements RequestLoadingContract.View {
    private TextView titleView;
    private ImageView logoView;
    private RelativeLayout loadingLayout;
    private View backLayout;
    private BackView mBackView;
    /**
     * Shared across instances and decoded only once after a successful decode; a failed decode
     * leaves the field null, so the next call tries the file again.
     */
    private static Bitmap vipLoadingBitmap;
    private static Bitmap defaultLoadingBitmap;
    /**
     * Must be set, through bindPresenter or setPresenter, before show() runs, because show() asks
     * it for the screen mode.
     */
    private RequestLoadingContract.Presenter presenter;

    @Override
    public void setPresenter(RequestLoadingContract.Presenter presenter) {
        bindPresenter((RequestLoadingContract.Presenter) presenter);
    }

    public RequestLoadingView(Context context, ILMLayerManager<ViewGroup> layerManager, String layerId){
        // The layout resource is only recorded here; inflation waits until the first show().
        super(context, layerManager, layerId, R.layout.oneplayerbase_request_loading);
    }

    public void bindPresenter(RequestLoadingContract.Presenter presenter) {
        this.presenter = presenter;
    }

    @Override
    protected void onInflate(View view) {
        // A clickable root consumes touches, so taps on the loading screen do not reach views
        // beneath it.
        view.setClickable(true);
        loadingLayout = (RelativeLayout) view
                .findViewById(R.id.loading_view_layout);
        titleView = (TextView) view
                .findViewById(R.id.plugin_loading_title_txt);
        logoView = (ImageView) view
                .findViewById(R.id.plugin_loading_logo);
        backLayout = view.findViewById(R.id.ctrl_bar);
        mBackView = (BackView) view.findViewById(R.id.play_back);
        mBackView.setOnBackClickListener(new BackView.OnBackClickListener() {
            @Override
            public void onClick() {
                // The presenter decides whether this finishes the activity or leaves full screen.
                presenter.onBackClick();
            }
        });
    }

    @Override
    public void setConfigTitle(String configHint) {
        // Calling show() first guarantees titleView exists and the text is visible; the same
        // pattern holds for every setter below.
        show();
        titleView.setText(configHint);
    }

    @Override
    public void setVipDefaultEmptyTitle() {
        show();
        titleView.setText(mContext.getString(R.string.plugin_loading_title_txt_vip_tips));
    }

    @Override
    public void setDefaultEmptyTitle() {
        show();
        titleView.setText(mContext.getString(R.string.plugin_loading_title_txt_tips));
    }

    @Override
    public void setVipDefaultTitle(String videoTitle) {
        show();
        // The video title is substituted into the string resource's format argument.
        titleView.setText(mContext.getString(R.string.plugin_loading_title_txt,videoTitle));
    }

    @Override
    public void setDefaultTitle(String videoTitle) {
        show();
        titleView.setText(mContext.getString(R.string.plugin_loading_title_txt,videoTitle));
    }


    @Override
    public void setDefaultLoadingImage() {
        show();
        // The primary URL is treated as a local file path. If it is set but cannot be decoded, the
        // bundled logo is shown and decoding is retried on the next call.
        String loadingImageUrl = PlayerConfig.getInstance().getPrimaryUrl();
        if(!TextUtils.isEmpty(loadingImageUrl)){
            if(null == defaultLoadingBitmap){
                defaultLoadingBitmap = BitmapFactory.decodeFile(loadingImageUrl);
                if(defaultLoadingBitmap == null){
                    logoView.setImageResource(R.drawable.plugin_loading_logo);
                }else{
                    logoView.setImageBitmap(defaultLoadingBitmap);
                }
            }else{
                logoView.setImageBitmap(defaultLoadingBitmap);
            }
        }else{
            logoView.setImageResource(R.drawable.plugin_loading_logo);
        }
    }

    @Override
    public void setVipLoadingImage() {
        show();
        // Same scheme as the default logo, using the secondary URL and the VIP drawable as the
        // fallback.
        String clientHint = PlayerConfig.getInstance().getSecondaryUrl();
        if(!TextUtils.isEmpty(clientHint)){
            if(null == vipLoadingBitmap){
                vipLoadingBitmap = BitmapFactory.decodeFile(clientHint);
                if(vipLoadingBitmap == null){
                    logoView.setImageResource(R.drawable.plugin_loading_vip_logo);
                }else{
                    logoView.setImageBitmap(vipLoadingBitmap);
                }
            }else{
                logoView.setImageBitmap(vipLoadingBitmap);
            }
        }else{
            logoView.setImageResource(R.drawable.plugin_loading_vip_logo);
        }
    }

    @Override
    public void setConfigLoadingImage(Bitmap configBitmap) {
        show();
        logoView.setImageBitmap(configBitmap);
    }

    @Override
    public void setVipBackground() {
        show();
        loadingLayout.setBackgroundResource(R.drawable.player_small_loading_view_bg);
    }

    @Override
    public void setDefaultBackground() {
        show();
        loadingLayout.setBackgroundResource(R.drawable.player_small_loading_view_bg);
    }

    @Override
    public void setFull() {
        // Does nothing unless the layer is showing; show() calls this after making the layer
        // visible.
        if (isShow()) {
            mBackView.setFullLayout();
            // In full screen the control bar is visible; the small layout removes it entirely with
            // GONE.
            setVisibility(backLayout, View.VISIBLE);
        }
    }

    @Override
    public void setSmall() {
        if (isShow()) {
            mBackView.setSmallLayout();
            setVisibility(backLayout, View.GONE);
        }
    }

    @Override
    public void show() {
        if (!isInflated) {
            // The layout must exist before super.show() and before setSmall or setFull touch
            // mBackView and backLayout.
            inflate();
        }
        super.show();
        // This runs after super.show() because setSmall and setFull do nothing unless the layer is
        // already showing.
        if (presenter.isSmallScreen()) {
            setSmall();
        } else {
            setFull();
        }
    }
}
