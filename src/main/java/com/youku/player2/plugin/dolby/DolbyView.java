/*
 * Drives the overlay for DolbyPlugin: an info panel with confirm and close buttons, a tip that
 * hides itself, and a loading sequence that ends in a logo with text animations. show(int) posts
 * to the main-thread handler, makes the layer visible and picks which child views appear for the
 * given type. SHOW_LOADING plays DolbyLoadingView, whose callbacks fade a start text and then
 * switch to SHOW_LOGO and call startDolbyLoading. changeTextWithAnim chains fades and a slide
 * before hiding the layer and making the presenter clickable again. The needHide flag is shared
 * between the timed hide and later show calls.
 */
package com.youku.player2.plugin.dolby;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.layermanager.ILMLayerManager;
import com.youku.oneplayer.view.BaseView;
import com.youku.oneplayer.view.LazyInflatedView;
import com.youku.pad.R;

public class DolbyView extends LazyInflatedView implements View.OnClickListener, BaseView<DolbyPlugin> {
    private RelativeLayout mDolbyLogoLayout;
    private ImageView mDolbyLogo;
    private TextView mDolbyText;
    private View mDolbyVipText;
    private TextView mDolbyAnimText;
    private DolbyLoadingView mDolbyLoadingView;
    private View mDolbyMongolia;
    private RelativeLayout mDolbyInfoView;
    private TextView mDolbyInfoBtn;
    private ImageView mDolbyInfoClose;
    private DolbyPlugin mPresenter;
    /**
     * Set by the tip types and cleared by SHOW_LOADING. The delayed hide acts only if the flag is
     * still true when it fires.
     */
    private boolean needHide = false;
    /**
     * All posts go to the main looper, so show(int) can be called from any thread.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());

    /**
     * Type codes accepted by show(int).
     */
    public static final int SHOW_BUBBLE = 1;
    public static final int SHOW_CLOSE_TIP = 2;
    public static final int SHOW_INFO_VIEW = 3;
    public static final int SHOW_MONGOLIA = 4;
    public static final int SHOW_LOADING = 5;
    public static final int SHOW_LOGO = 6;

    public DolbyView(Context context, ILMLayerManager<ViewGroup> layerManager, String layerId) {
        super(context, layerManager, layerId, R.layout.plugin_dolby);
    }

    /**
     * Child fields are assigned only here, so the other methods must not run before the layout is
     * inflated.
     */
    @Override
    protected void onInflate(View mInflatedView) {
        mDolbyLogoLayout = (RelativeLayout) mInflatedView.findViewById(R.id.dolby_loading_layout);
        mDolbyLogo = (ImageView) mInflatedView.findViewById(R.id.dolby_loading_logo);
        mDolbyText = (TextView) mInflatedView.findViewById(R.id.dolby_loading_text);
        mDolbyVipText = mInflatedView.findViewById(R.id.dolby_vip_text);
        mDolbyAnimText = (TextView) mInflatedView.findViewById(R.id.dolby_anim_text);
        mDolbyLoadingView = (DolbyLoadingView) mInflatedView.findViewById(R.id.dolby_loading_view);
        mDolbyMongolia = mInflatedView.findViewById(R.id.dolby_mongolia);
        mDolbyInfoView = (RelativeLayout) mInflatedView.findViewById(R.id.dolby_info_view);
        mDolbyInfoBtn = (TextView) mInflatedView.findViewById(R.id.dolby_info_btn);
        mDolbyInfoClose = (ImageView) mInflatedView.findViewById(R.id.dolby_info_close);

        // The panel itself gets the listener too. onClick has no branch for it, so a tap on the
        // panel background is consumed and does nothing more.
        mDolbyInfoView.setOnClickListener(this);//dolby_info_view
        mDolbyInfoBtn.setOnClickListener(this);//dolby_info_btn
        mDolbyInfoClose.setOnClickListener(this);//dolby_info_close
    }

    @Override
    public void onClick(View v) {
        // The confirm button logs a click, closes the panel and hands control to handleDolbyClick.
        // The close button closes the panel and resumes playback.
        if (v == mDolbyInfoBtn) {
            mPresenter.trackClick("a2h08.8165823.fullplayer.dobly_explain_switch", "dobly_explain_switch");
            mDolbyInfoView.setVisibility(View.GONE);
            mPresenter.handleDolbyClick();
        } else if (v == mDolbyInfoClose) {
            mDolbyInfoView.setVisibility(View.GONE);
            mPresenter.resumePlayback();
        }
    }

    @Override
    public void setPresenter(DolbyPlugin presenter) {
        mPresenter = presenter;
    }

    public void show(final int type) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                // The layer is made visible before the switch picks which children show.
                show();
                switch (type){
                    // The bubble and close-tip cases both hide all four child groups and start the
                    // 3 s auto-hide; they differ only in type code.
                    case SHOW_BUBBLE:
                        mDolbyInfoView.setVisibility(View.GONE);
                        mDolbyMongolia.setVisibility(View.GONE);
                        mDolbyLoadingView.setVisibility(View.GONE);
                        mDolbyLogoLayout.setVisibility(View.GONE);
                        needHide = true;
                        hideDelay();
                        break;
                    case SHOW_CLOSE_TIP:
                        mDolbyInfoView.setVisibility(View.GONE);
                        mDolbyMongolia.setVisibility(View.GONE);
                        mDolbyLoadingView.setVisibility(View.GONE);
                        mDolbyLogoLayout.setVisibility(View.GONE);
                        needHide = true;
                        hideDelay();
                        break;
                    // The info panel stays until a button is tapped, and showing it logs two
                    // exposure events.
                    case SHOW_INFO_VIEW:
                        mDolbyInfoView.setVisibility(View.VISIBLE);
                        mDolbyMongolia.setVisibility(View.GONE);
                        mDolbyLoadingView.setVisibility(View.GONE);
                        mDolbyLogoLayout.setVisibility(View.GONE);
                        mPresenter.trackExposure("a2h08.8165823.fullplayer.dobly_explain", "ShowContent");
                        mPresenter.trackExposure("a2h08.8165823.fullplayer.dobly_explain_switch", "ShowContent");
                        break;
                    case SHOW_LOADING:
                        // Clearing needHide cancels the effect of any pending hideDelay. For
                        // example, with a bubble at 0 s and loading at 1 s, the 3 s runnable finds
                        // false and leaves the layer up.
                        needHide = false;
                        mDolbyInfoView.setVisibility(View.GONE);
                        mDolbyMongolia.setVisibility(View.GONE);
                        mDolbyLoadingView.setVisibility(View.VISIBLE);
                        mDolbyLogoLayout.setVisibility(View.GONE);
                        // The listener is invoked from DolbyLoadingView's own delayed runnables,
                        // and each callback posts again to mHandler. When the animation ends, the
                        // logo stage starts and the presenter begins loading.
                        mDolbyLoadingView.setAnimResource(R.drawable.dolby_loading_anim, new DolbyLoadingView.IDolbyLoadingAnimationListener() {
                            @Override
                            public void onAnimationEnd() {
                                mHandler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        show(SHOW_LOGO);
                                        mPresenter.startDolbyLoading();
                                    }
                                });
                            }

                            @Override
                            public void onShowText() {
                                mHandler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        showStartAnimText();
                                    }
                                });
                            }
                        });
                        break;
                    // needHide is not touched here, so the logo stage relies on the text animation
                    // chain to hide the layer.
                    case SHOW_LOGO:
                        mDolbyInfoView.setVisibility(View.GONE);
                        mDolbyMongolia.setVisibility(View.GONE);
                        mDolbyLoadingView.setVisibility(View.GONE);
                        showDolbyTextAnim();
                        mDolbyVipText.setVisibility(View.GONE);
                        mDolbyLogoLayout.setVisibility(View.VISIBLE);
                        break;
                    default:
                        break;
                }
            }
        });
    }

    /**
     * Each call queues its own runnable and none is removed, so the flag's value at firing time is
     * the only guard.
     */
    private void hideDelay(){
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if(needHide) {
                    needHide = false;
                    hide();
                    mPresenter.setDolbyTipShowing(false);
                }
            }
        }, 3000);
    }

    /**
     * Slides mDolbyMongolia right by its own width over 1000 ms and sets it GONE when the slide
     * ends.
     */
    public void rightHideWithAnim() {
        mDolbyMongolia.clearAnimation();
        mDolbyMongolia.setVisibility(View.VISIBLE);
        TranslateAnimation animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF,0,
                Animation.RELATIVE_TO_SELF,1.0f,
                Animation.RELATIVE_TO_SELF,0,
                Animation.RELATIVE_TO_SELF,0);
        animation.setDuration(1000);//设置动画持续时间
        animation.setRepeatCount(0);//设置重复次数

        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                mDolbyMongolia.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        mDolbyMongolia.startAnimation(animation);
    }

    /**
     * Called through onShowText, 1140 ms into loading: the text appears, fades out over 420 ms,
     * and is then set GONE.
     */
    private void showStartAnimText(){
        mDolbyAnimText.clearAnimation();
        AlphaAnimation mAlphaAnimation = new AlphaAnimation(1.0f, 0.0f);
        mAlphaAnimation.setDuration(420);
        mAlphaAnimation.setFillBefore(false);
        mAlphaAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                mDolbyAnimText.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        mDolbyAnimText.setVisibility(View.VISIBLE);
        mDolbyAnimText.startAnimation(mAlphaAnimation);
    }

    /**
     * Starts the text chain: fade out mDolbyText over 200 ms, then showTextAnim over 400 ms, then
     * hideTextAnim over 2000 ms. The layer therefore hides about 2600 ms after this call.
     */
    public void changeTextWithAnim(){
        mDolbyText.clearAnimation();
        mDolbyText.setVisibility(View.VISIBLE);
        mDolbyVipText.setVisibility(View.GONE);
        AlphaAnimation mAlphaAnimation = new AlphaAnimation(1.0f, 0.0f);
        mAlphaAnimation.setDuration(200);
        mAlphaAnimation.setFillBefore(false);
        mAlphaAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                showTextAnim();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        mDolbyText.startAnimation(mAlphaAnimation);
    }

    /**
     * Fades mDolbyText in over 200 ms when the logo stage begins.
     */
    private void showDolbyTextAnim(){
        mDolbyText.clearAnimation();
        mDolbyText.setVisibility(View.VISIBLE);
        AlphaAnimation mAlphaAnimation = new AlphaAnimation(0.0f, 1.0f);
        mAlphaAnimation.setDuration(200);
        mAlphaAnimation.setFillBefore(false);
        mAlphaAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                mDolbyText.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        mDolbyText.startAnimation(mAlphaAnimation);
    }

    /**
     * Swaps in the VIP text, which fades in while rising from one own height below. The
     * mDolbyMongolia slide starts at the same time.
     */
    private void showTextAnim(){
        mDolbyVipText.clearAnimation();
        mDolbyText.setVisibility(View.GONE);
        mDolbyVipText.setVisibility(View.VISIBLE);
        AnimationSet animationSet = new AnimationSet(true);
        AlphaAnimation alphaAnimation = new AlphaAnimation(0.0f, 1.0f);
        TranslateAnimation translateAnimation = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF,0.0f,
                Animation.RELATIVE_TO_SELF,0.0f,
                Animation.RELATIVE_TO_SELF,1.0f,
                Animation.RELATIVE_TO_SELF,0.0f);
        animationSet.addAnimation(alphaAnimation);
        animationSet.addAnimation(translateAnimation);
        animationSet.setDuration(400);//设置动画持续时间
        animationSet.setFillBefore(false);
        animationSet.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                hideTextAnim();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        mDolbyVipText.startAnimation(animationSet);
        rightHideWithAnim();
    }

    /**
     * A single AlphaAnimation is started on both the VIP text and the logo, so they fade together.
     * Its end hides the layer, lets the presenter accept clicks again and clears the tip flag.
     */
    private void hideTextAnim(){
        mDolbyLogo.clearAnimation();
        mDolbyVipText.clearAnimation();
        AlphaAnimation mAlphaAnimation = new AlphaAnimation(1.0f, 0.0f);
        mAlphaAnimation.setDuration(2000);
        mAlphaAnimation.setFillBefore(false);
        mAlphaAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                hide();
                mPresenter.dolbyClickable = true;
                mPresenter.setDolbyTipShowing(false);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        mDolbyVipText.startAnimation(mAlphaAnimation);
        mDolbyLogo.startAnimation(mAlphaAnimation);
    }
}
