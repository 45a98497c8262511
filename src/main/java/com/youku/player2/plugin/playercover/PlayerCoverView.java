/*
 * Lazily inflated cover layer holding a cover image, a play button and a back view. showCover
 * shows the layer, loads the image and asks the presenter whether the play button may appear. hide
 * fades the layer out over 300 ms only after a final image was set, otherwise hides it at once,
 * and show cancels any pending fade. Play-button clicks go to the presenter, which tracks, replays
 * or starts playback.
 */
package com.youku.player2.plugin.playercover;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.support.v7.content.res.AppCompatResources;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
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

    private BackView mBackView;
    private RelativeLayout small_player_cover;
    private TUrlImageView small_player_cover_img;
    private ImageView small_player_cover_play_btn;
    private PlayerCoverContract.Presenter mPresenter;
    private View backLayout;
    /**
     * True only after the load listener set a final cover image; showCover resets it, so a cover
     * without an image hides without fading.
     */
    private boolean hideWithAnimation = false;

    public PlayerCoverView(Context context, ILMLayerManager<ViewGroup> layerManager, String layerId) {
        super(context, layerManager, layerId, R.layout.player_plugin_small_player_cover_viewstub);
    }

    @Override
    public void setPresenter(PlayerCoverContract.Presenter presenter) {
        mPresenter = presenter;
    }

    @Override
    public void showCover(final String url) {
        // show() inflates the layer first, so the play button exists below.
        show();
        // While the 3G tip is up the play button stays hidden and the tip is asked to drop its
        // background.
        if (!mPresenter.isShowinPlayer3gTip()) {
            small_player_cover_play_btn.setVisibility(View.VISIBLE);
        } else {
            small_player_cover_play_btn.setVisibility(View.GONE);
            mPresenter.postHidePlayer3gTipBg();
        }
        hideWithAnimation = false;
        if (!TextUtils.isEmpty(url)) {
            small_player_cover_img.setFadeIn(true);
            // The listener runs on each successful load and returns true in every case.
            small_player_cover_img.succListener(new IPhenixListener<SuccPhenixEvent>() {
                @Override
                public boolean onHappen(SuccPhenixEvent succPhenixEvent) {
                    // 忽略空结果和中间结果
                    if (succPhenixEvent.getDrawable() != null && !succPhenixEvent.isIntermediate()) {
                        // Only images not exactly 16:9 switch to CENTER_CROP: 1280x720 gives 11520
                        // on both sides and keeps the scale type, while 640x480 gives 5760 against
                        // 7680 and is cropped. Animated images are stopped so the cover stays
                        // still.
                        BitmapDrawable drawable = succPhenixEvent.getDrawable();
                        // 非16:9的封面需要裁剪
                        if (drawable.getIntrinsicWidth() * 9 != drawable.getIntrinsicHeight() * 16) {
                            small_player_cover_img.setScaleType(ImageView.ScaleType.CENTER_CROP);
                        }
                        if (drawable instanceof AnimatedImageDrawable) {
                            ((AnimatedImageDrawable) drawable).stop();
                        }
                        small_player_cover_img.setImageDrawable(drawable);
                        // From now on hide() fades the cover out.
                        hideWithAnimation = true;
                    }
                    return true;
                }
            }).setImageUrl(url);
        }
    }

    @Override
    public void show3gCover() {
        if (!isInflated) {
            inflate();
        }
        // Shows the layer for the 3G tip with the play button hidden.
        show();
        small_player_cover_play_btn.setVisibility(View.GONE);
    }

    @Override
    public void setFull() {
        // Both layout switches act only while the cover is shown; the back view is visible only in
        // the full layout.
        if (isShow()) {
            mBackView.setFullLayout();
            setVisibility(mBackView, View.VISIBLE);
        }
    }

    @Override
    public void setSmall() {
        if (isShow()) {
            mBackView.setSmallLayout();
            setVisibility(mBackView, View.GONE);
        }
    }

    @Override
    public void show() {
        if (!isInflated) {
            inflate();
        }
        // A fade-out from an earlier hide may still be running; its listener is removed before
        // clearing, otherwise its end callback would set the layer GONE right after it is shown
        // again.
        Animation pending = mInflatedView.getAnimation();
        if (pending != null) {
            pending.setAnimationListener(null);
            mInflatedView.clearAnimation();
        }
        super.show();
        // Applies the layout for the current screen mode now that the layer is shown.
        if (mPresenter.isSmallScreen()) {
            setSmall();
        } else {
            setFull();
        }
    }

    @Override
    public void hide() {
        // Does nothing when never inflated or already GONE.
        if (isInflated && mInflatedView.getVisibility() != View.GONE) {
            hideWithAnimation(hideWithAnimation);
        }
    }


    @Override
    public void hidePlayBtn() {
        // Does nothing when never inflated or already GONE.
        if (isInflated && mInflatedView.getVisibility() != View.GONE) {
            small_player_cover_play_btn.setVisibility(View.GONE);
        }
    }

    private void hideWithAnimation(boolean withAnimation) {
        if (withAnimation) {
            AlphaAnimation animation = new AlphaAnimation(1f, 0f);
            animation.setDuration(300);//设置动画持续时间
            // fillAfter keeps the layer transparent until onAnimationEnd sets it GONE.
            animation.setFillAfter(true);
            animation.setRepeatCount(0);
            mInflatedView.startAnimation(animation);
            animation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    // Clearing the animation drops the filled transparency, so the next show()
                    // starts opaque.
                    mInflatedView.clearAnimation();
                    mInflatedView.setVisibility(View.GONE);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
        } else {
            mInflatedView.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onInflate(android.view.View view) {
        // A clickable root consumes taps on the cover, so they do not reach views beneath it.
        view.setClickable(true);
        view.setBackground(AppCompatResources.getDrawable(getContext(), R.drawable.small_loading_view_bg));
        small_player_cover_img = (TUrlImageView) view.findViewById(R.id.small_player_cover_img);
        small_player_cover_play_btn = (ImageView) view.findViewById(R.id.small_player_cover_play_btn);
        small_player_cover_play_btn.setOnClickListener(this);
        backLayout = view.findViewById(R.id.ctrl_bar);
        mBackView = (BackView) view.findViewById(R.id.play_back);
        // The back view starts hidden; setFull makes it visible in full screen.
        mBackView.setVisibility(View.GONE);
        mBackView.setOnBackClickListener(new BackView.OnBackClickListener() {
            @Override
            public void onClick() {
                mPresenter.onBackClick();
            }
        });
    }

    @Override
    public void onClick(android.view.View v) {
        int i = v.getId();
        // The click is tracked and the cover hidden before replay or user playback starts; the
        // presenter's flags decide whether either actually happens.
        if (i == R.id.small_player_cover_play_btn) {
            mPresenter.trackCoverClick();
            hide();
            mPresenter.replayPlayOnClick();
            mPresenter.playOnClick();
        }
    }
}
