/*
 * Lazily inflated layer that shows a cover image with a play button over the player, plus a back
 * button in full screen. Every display goes through show(), which asks the presenter for the
 * screen size and applies setSmall or setFull; those two do nothing unless the layer is already
 * showing, so they run after super.show(). Tapping play reports the click to the presenter and
 * hides the layer, and back taps go to the presenter's onBackClick. setPresenter must be called
 * before show or any click, since both read mPresenter.
 */
package com.youku.oneplayerbase.plugin.playercover;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.support.v7.content.res.AppCompatResources;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.alibaba.layermanager.ILMLayerManager;
import com.taobao.phenix.animate.AnimatedImageDrawable;
import com.taobao.phenix.intf.event.IPhenixListener;
import com.taobao.phenix.intf.event.SuccPhenixEvent;
import com.taobao.uikit.extend.feature.view.TUrlImageView;
import com.youku.oneplayer.view.LazyInflatedView;
import com.youku.oneplayerbase.view.BackView;
import com.youku.pad.R;

public class PlayerCoverView extends LazyInflatedView implements View.OnClickListener, PlayerCoverContract.View {

    private TUrlImageView small_player_cover_img;
    private ImageView small_player_cover_play_btn;
    private RelativeLayout small_player_cover;

    private BackView mBackView;
    private View backLayout;
    
    /**
     * Read by show() and both click listeners; must be set before any of them runs.
     */
    private PlayerCoverContract.Presenter mPresenter;

    public PlayerCoverView(Context context, ILMLayerManager<ViewGroup> layerManager, String layerId) {
        super(context, layerManager, layerId, R.layout.oneplayerbase_small_player_cover);
    }

    @Override
    public void setPresenter(PlayerCoverContract.Presenter presenter) {
        mPresenter = presenter;
    }

    @Override
    public void showCover(String url) {
        show();

        // The play button is visible on the normal cover and hidden on the 3G cover; a null or
        // empty url keeps whatever image is already loaded.
        small_player_cover_play_btn.setVisibility(View.VISIBLE);
        if (url == null || url.equals("")) {
            return;
        }
        small_player_cover_img.succListener(new IPhenixListener<SuccPhenixEvent>() {

            @Override
            public boolean onHappen(SuccPhenixEvent succEvent) {
                // Null drawables and intermediate (progressive) results are skipped; only the
                // final image is applied.
                if (succEvent.getDrawable() == null || succEvent.isIntermediate()) {
                    return true;
                }
                BitmapDrawable drawable = succEvent.getDrawable();
                int imgWidth = drawable.getIntrinsicWidth();
                int imgHeight = drawable.getIntrinsicHeight();
                // Tests for exactly 16:9 by comparing width*9 with height*16 (height << 4). For
                // example 1280x720 gives 11520 on both sides and keeps the current scale type;
                // 1000x1000 gives 9000 against 16000 and switches to CENTER_CROP.
                if (imgWidth * 9 != imgHeight << 4) {
                    small_player_cover_img.setScaleType(ImageView.ScaleType.CENTER_CROP);
                }
                // Animated images are stopped so the cover stays on a still frame.
                if (drawable instanceof AnimatedImageDrawable) {
                    ((AnimatedImageDrawable) drawable).stop();
                }
                small_player_cover_img.setImageDrawable(drawable);
                return true;
            }

        }).setImageUrl(url);
    }

    @Override
    public void show3gCover() {
        if (!isInflated) {
            inflate();
        }
        show();
        small_player_cover_play_btn.setVisibility(View.GONE);
    }

    @Override
    public void setFull() {
        // Does nothing unless the layer is showing; full screen shows the back button in its full
        // layout.
        if(!isShow()){
            return;
        }
        mBackView.setFullLayout();
        setVisibility(mBackView, View.VISIBLE);
    }

    @Override
    public void setSmall() {
        if(!isShow()){
            return;
        }
        mBackView.setSmallLayout();
        setVisibility(mBackView, View.GONE);
    }

    @Override
    public void show() {
        super.show();
        // The layout is chosen after super.show() so the isShow() guards in setSmall and setFull
        // pass.
        if (mPresenter.isSmallScreen()) {
            setSmall();
        } else {
            setFull();
        }
    }

    @Override
    protected void onInflate(View view) {
        // A clickable root consumes touches, so taps on the cover don't reach the views beneath
        // it.
        view.setClickable(true);
        view.setBackground(AppCompatResources.getDrawable(getContext(), R.drawable.oneplayerbase_small_loading_view_bg));
        small_player_cover_img = (TUrlImageView) view.findViewById(R.id.small_player_cover_img);
        small_player_cover_play_btn = (ImageView) view.findViewById(R.id.small_player_cover_play_btn);
        small_player_cover_play_btn.setOnClickListener(this);
        
        backLayout = view.findViewById(R.id.ctrl_bar);
        mBackView = (BackView) view.findViewById(R.id.play_back);
        // Hidden until setFull shows it for full screen.
        mBackView.setVisibility(View.GONE);
        mBackView.setOnBackClickListener(new BackView.OnBackClickListener() {
            @Override
            public void onClick() {
                mPresenter.onBackClick();
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Only the play button is routed here; tapping it records the click and removes the cover.
        if(v.getId() == R.id.small_player_cover_play_btn) {
            mPresenter.trackCoverClick();
            hide();
        }
    }
}
