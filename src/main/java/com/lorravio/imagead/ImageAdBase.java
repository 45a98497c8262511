/*
 * Base for an image ad shown over a media player. It keeps the context, layout inflater, player
 * delegate and player ad control for subclasses. Subclasses supply the ad view in mAdView and
 * implement loading, timing, dismissal and release. attachAdView puts that view into a container,
 * while the two protected helpers report show state and the plugin update to the player control.
 */
package com.lorravio.imagead;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lorravio.api.IMediaPlayerDListener;
import com.lorravio.api.IPlayerAdControl;
import com.lorravio.base.model.ad.AdvInfo;
import com.lorravio.util.DetailMessage;

public abstract class ImageAdBase implements DetailMessage {
    protected Context mContext;
    protected IMediaPlayerDListener mMediaPlayerDelegate;
    protected IPlayerAdControl mPlayerAdControl;
    /**
     * A Handler built without a Looper binds to the constructing thread's looper, so instances
     * must be created on a thread that has one.
     */
    public Handler mHandler = new Handler();
    protected LayoutInflater mLayoutInflater;
    protected IImageAdCallback mImageAdCallback;
    protected int mSavedCount;
    protected AdvInfo mAdvInfo;

    protected View mAdView;
    protected ViewGroup.LayoutParams mLayoutParams;

    public ImageAdBase(Context context, IMediaPlayerDListener delegate, IPlayerAdControl playerAdControl) {
        mContext = context;
        mMediaPlayerDelegate = delegate;
        mPlayerAdControl = playerAdControl;
        mLayoutInflater = LayoutInflater.from(context);
    }

    /**
     * Every existing child is removed first, so the container ends up holding only the ad view; a
     * null container leaves everything unchanged.
     */
    public void attachAdView(ViewGroup container) {
        if (container != null) {
            container.removeAllViews();
            container.addView(mAdView, getDefaultLayoutParams());
        }
    }


    /**
     * The params are created on the first call and cached, so every later call returns that same
     * full-size object.
     */
    protected ViewGroup.LayoutParams getDefaultLayoutParams() {
        if (mLayoutParams == null) {
            mLayoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }
        return mLayoutParams;
    }

    /**
     * This and updateImageAdPlugin do nothing when no player control was passed to the
     * constructor.
     */
    protected void setImageAdShowing(boolean isShow){
        if(mPlayerAdControl!=null){
            mPlayerAdControl.setImageAdShowing(isShow);
        }
    }
    
    protected void updateImageAdPlugin(){
        if(mPlayerAdControl!=null){
            // 5: plugin type of the image ad
            mPlayerAdControl.updatePlugin(5);
        }
    }

    public abstract void setAutoPlayAfterClick(boolean isAutoPlay);

    public abstract boolean isAutoPlayAfterClick();

    public abstract void setBackButtonVisible(boolean isVisible);

    public abstract void loadAd(AdvInfo advInfo, IImageAdCallback callback);

    public abstract boolean isReady();

    public abstract void startTimer();

    public abstract void pauseTimer();

    public abstract void dismiss();

    public abstract void release();

    public abstract boolean isSaveOnOrientChange();

    /**
     * Resuming only restarts the subclass timer.
     */
    public void onResume() {
        startTimer();
    }

}
