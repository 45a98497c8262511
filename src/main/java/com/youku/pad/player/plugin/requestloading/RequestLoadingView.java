/*
 * Lazily inflated loading layer: the first show() inflates the layout, onInflate wires the child
 * views and back button to the presenter, and every show() asks the presenter for screen size to
 * pick the small or full layout. Each title, logo and background setter calls show() first, so the
 * child views exist before use. Logos decoded from configured file paths are cached in static
 * fields shared by all instances.
 */
package com.youku.pad.player.plugin.requestloading;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.analytics.utils.UTMCDevice;
import com.alibaba.layermanager.ILMLayerManager;
import com.youku.oneplayer.view.BasePresenter;
import com.youku.oneplayer.view.LazyInflatedView;
import com.youku.oneplayerbase.view.BackView;
import com.youku.pad.R;
import com.youku.player.config.PlayerConfig;

public class RequestLoadingView extends LazyInflatedView implements RequestLoadingContract.View {

    private ImageView logoView;
    /**
     * Decoded at most once per process when the decode succeeds; a failed decode leaves null, so
     * the next call tries again.
     */
    private static Bitmap defaultLoadingBitmap, vipLoadingBitmap;
    private TextView titleText;
    private BackView mBackView;
    private View backLayout;
    private RelativeLayout loadingLayout;

    /**
     * Must be bound before show() runs, since show() calls isSmallScreen on it.
     */
    private RequestLoadingContract.Presenter presenter;

    public void bindPresenter(RequestLoadingContract.Presenter presenter){
        this.presenter = presenter;
    }

    public RequestLoadingView(Context context, ILMLayerManager<ViewGroup> layerManager, String layerId) {
        super(context, layerManager, layerId, R.layout.oneplayerbase_request_loading);
    }

    @Override
    protected void onInflate(View view) {
        // A clickable root consumes touches, so taps do not reach views beneath the layer.
        view.setClickable(true);
        loadingLayout = (RelativeLayout) view.findViewById(R.id.loading_view_layout);
        titleText = (TextView) view.findViewById(R.id.plugin_loading_title_txt);
        logoView = (ImageView) view.findViewById(R.id.plugin_loading_logo);
        backLayout = view.findViewById(R.id.ctrl_bar);
        mBackView = (BackView) view.findViewById(R.id.play_back);
        mBackView.setOnBackClickListener(new BackView.OnBackClickListener() {
            @Override
            public void onClick() {
                presenter.onBackClick();
            }
        });
        // Size is given in pixels from dp: 24dp on pads, 18dp otherwise.
        if (UTMCDevice.isPad(getContext())) {
            titleText.setTextSize(TypedValue.COMPLEX_UNIT_PX,dp2px(24));
        } else {
            titleText.setTextSize(TypedValue.COMPLEX_UNIT_PX,dp2px(18));
        }
    }

    /**
     * Scales by display density, e.g. 18dp at density 2.0 gives 36px.
     */
    private float dp2px(float dps) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dps, getContext().getResources().getDisplayMetrics());
    }

    @Override
    public void setConfigTitle(String config) {
        show();
        titleText.setText(config);
    }

    @Override
    public void setVipDefaultEmptyTitle() {
        show();
        titleText.setText(mContext.getString(R.string.plugin_loading_title_txt_vip_tips));
    }

    @Override
    public void setDefaultEmptyTitle() {
        show();
        titleText.setText(mContext.getString(R.string.plugin_loading_title_txt_tips));
    }

    @Override
    public void setVipDefaultTitle(String text) {
        // VIP and default titles format the title into the same string template.
        show();
        titleText.setText(mContext.getString(R.string.plugin_loading_title_txt, text));
    }

    @Override
    public void setDefaultTitle(String text) {
        show();
        titleText.setText(mContext.getString(R.string.plugin_loading_title_txt, text));
    }

    @Override
    public void setDefaultLoadingImage() {
        show();
        if(!TextUtils.isEmpty(PlayerConfig.getInstance().getPrimaryUrl())){
            if(defaultLoadingBitmap==null){
                defaultLoadingBitmap = BitmapFactory.decodeFile(PlayerConfig.getInstance().getPrimaryUrl());
                if(defaultLoadingBitmap==null){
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
        if(!TextUtils.isEmpty(PlayerConfig.getInstance().getSecondaryUrl())){
            if(vipLoadingBitmap==null){
                vipLoadingBitmap = BitmapFactory.decodeFile(PlayerConfig.getInstance().getSecondaryUrl());
                if(vipLoadingBitmap==null){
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
    public void setConfigLoadingImage(Bitmap logo) {
        show();
        logoView.setImageBitmap(logo);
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
        if (isShow()) {
            mBackView.setFullLayout();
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
            inflate();
        }
        super.show();
        if (presenter.isSmallScreen()) {
            setSmall();
        } else {
            setFull();
        }
    }

    @Override
    public void setPresenter(RequestLoadingContract.Presenter presenter) {
        bindPresenter(presenter);
    }
}
