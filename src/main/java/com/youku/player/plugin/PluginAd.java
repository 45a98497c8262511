/*
 * Overlay view that hosts an ad container and passes player and lifecycle events on to an
 * IPlayerAdControl. The constructor inflates the container layout and adds it, so containerView
 * exists before any event arrives. Position, loading, pause, stop, video-change, video-info and
 * real-video-start events reach the ad control only when one was supplied. Errors and failed
 * video-info lookups hide the overlay. Most other callbacks have empty bodies.
 */
package com.youku.player.plugin;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.lorravio.base.model.ad.VideoAdvInfo;
import com.youku.pad.R;
import com.lorravio.api.ILifeCycle;
import com.youku.player.apiservice.IPlayerAdControl;
import com.youku.player.apiservice.IPlayerUiControl;
import com.youku.player.goplay.VideoInfoError;
import com.youku.player.util.DetailMessage;

public class PluginAd extends PluginOverlay
    implements ILifeCycle, DetailMessage
{

    private Activity mActivity;
    private IPlayerAdControl mPlayerAdControl;
    private IPlayerUiControl mPlayerUiControl;
    /**
     * Kept alongside the inherited mMediaPlayerDelegate; onVideoChange writes the ad flags through
     * the inherited field, not this one.
     */
    private MediaPlayerDelegate mediaPlayerDelegate;
    /**
     * Set to null in the constructor and not assigned anywhere else in this class.
     */
    protected VideoAdvInfo mVideoAdvInfo;
    private FrameLayout mAdContainer;
    /**
     * Starts at 0; only setAdType changes it, and getAdType reads it back.
     */
    private int mAdType;
    private String TAG;
    View containerView;
    LayoutInflater mLayoutInflater;

    public PluginAd(Activity activity, MediaPlayerDelegate mediaplayerdelegate, IPlayerUiControl iplayeruicontrol, IPlayerAdControl iplayeradcontrol)
    {
        super(activity, mediaplayerdelegate);
        mAdType = 0;
        TAG = "PluginImageAD";
        mVideoAdvInfo = null;
        mediaPlayerDelegate = mediaplayerdelegate;
        mActivity = activity;
        mLayoutInflater = LayoutInflater.from(mActivity);
        mPlayerUiControl = iplayeruicontrol;
        mPlayerAdControl = iplayeradcontrol;
        init();
    }

    private void init()
    {
        // Inflated with a null parent, so the layout's root parameters are not applied until
        // addView attaches it to this overlay.
        containerView = mLayoutInflater.inflate(R.layout.yp_plugin_ad_container, null);
        addView(containerView);
    }

    public void OnCurrentPositionChangeListener(int currentPosition)
    {
        // The constructor stores whatever control it is given, including null; every forwarding
        // method here uses the same guard and does nothing without a control.
        if(mPlayerAdControl != null)
            mPlayerAdControl.onCurrentPositionChange(currentPosition);
    }

    public void OnPreparedListener()
    {
    }

    public void OnSeekCompleteListener()
    {
    }

    public void OnTimeoutListener()
    {
    }

    public void OnVideoSizeChangedListener(int width, int height)
    {
    }

    public void back()
    {
    }

    public void newVideo()
    {
    }

    public void onADplaying()
    {
    }

    public void onBufferingUpdateListener(int percent)
    {
    }

    public void onClearUpDownFav()
    {
    }

    public void onCompletionListener()
    {
    }

    public void onDown()
    {
    }

    /**
     * Hides the overlay and returns false whatever the error codes are.
     */
    public boolean onErrorListener(int what, int extra)
    {
        setVisible(false);
        return false;
    }

    public void onFavor()
    {
    }

    public void onLoadedListener()
    {
        if(mPlayerAdControl != null)
            mPlayerAdControl.onLoadedListener();
    }

    public void onLoadingListener()
    {
        if(mPlayerAdControl != null)
            mPlayerAdControl.onLoadingListener();
    }

    public void onMute(boolean mute)
    {
    }

    public void onNotifyChangeVideoQuality()
    {
    }

    public void onPause()
    {
        if(mPlayerAdControl != null)
            mPlayerAdControl.onPause();
    }

    public void onPlayNoRightVideo(VideoInfoError videoinfoerror)
    {
    }

    public void onPlayReleateNoRightVideo()
    {
    }

    public void onPluginAdded()
    {
        super.onPluginAdded();
    }

    public void onRealVideoStart()
    {
        if(mPlayerAdControl != null)
            mPlayerAdControl.onRealVideoStart();
    }

    public void onRealVideoStarted()
    {
    }

    public void onStart()
    {
    }

    public void onStop()
    {
        if(mPlayerAdControl != null)
            mPlayerAdControl.onStop();
    }

    public void onUnFavor()
    {
    }

    public void onUp()
    {
    }

    /**
     * The delegate's adStarted and adFinished flags are cleared only when an ad control exists,
     * and only after that control has been told of the change.
     */
    public void onVideoChange()
    {
        if(mPlayerAdControl != null)
        {
            mPlayerAdControl.onVideoChange();
            mMediaPlayerDelegate.adStarted = false;
            mMediaPlayerDelegate.adFinished = false;
        }
    }

    /**
     * The ad control hears of the failure first; the overlay is then hidden whether or not a
     * control exists.
     */
    public void onVideoInfoGetFail(boolean needRetry, VideoInfoError error)
    {
        if(mPlayerAdControl != null)
            mPlayerAdControl.onVideoInfoGetFail(needRetry, error);
        setVisible(false);
    }

    public void onVideoInfoGetted()
    {
    }

    public void onVideoInfoGetting()
    {
        if(mPlayerAdControl != null)
            mPlayerAdControl.onVideoInfoGetting();
    }

    public void setAdType(int adType)
    {
        mAdType = adType;
    }

    /**
     * 0 is View.VISIBLE and 4 is View.INVISIBLE, so hiding keeps the layout space. The container
     * and this overlay always change together. Requires containerView, which init() sets in the
     * constructor.
     */
    public void setVisible(boolean visible)
    {
        if(visible)
        {
            containerView.setVisibility(0);
            setVisibility(0);
        } else
        {
            containerView.setVisibility(4);
            setVisibility(4);
        }
    }

    public void onVolumnDown()
    {
    }

    public void onVolumnUp()
    {
    }

    public int getAdType()
    {
        return mAdType;
    }

    public void onBaseResume()
    {
    }

    public void onChangeOrientation(boolean isFullScreen)
    {
    }

    public void onBaseConfigurationChanged()
    {
    }
}
