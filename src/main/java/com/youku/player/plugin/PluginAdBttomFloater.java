/*
 * Ad overlay that hosts an inflated ad container and passes player events on to an
 * IPlayerAdControl when one is set. It can be built two ways. The four-argument constructor wires
 * the controls and inflates the container at once. The Context and AttributeSet constructors leave
 * the controls, the inflater and containerView null until setControls fills them from the
 * delegate. Errors and failed video-info lookups hide the overlay, and most other callbacks are
 * empty.
 */
package com.youku.player.plugin;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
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

public class PluginAdBttomFloater extends PluginOverlay
    implements ILifeCycle, DetailMessage
{

    private Activity mActivity;
    private IPlayerAdControl mPlayerAdControl;
    private IPlayerUiControl mPlayerUiControl;
    private MediaPlayerDelegate mediaPlayerDelegate;
    protected VideoAdvInfo mVideoAdvInfo;
    private FrameLayout mAdContainer;
    /**
     * Starts at 0 in every constructor; only setAdType changes it.
     */
    private int mAdType;
    private String TAG;
    View containerView;
    LayoutInflater mLayoutInflater;

    public PluginAdBttomFloater(Activity activity, MediaPlayerDelegate mediaplayerdelegate, IPlayerUiControl iplayeruicontrol, IPlayerAdControl iplayeradcontrol)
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

    /**
     * Leaves the inflater, both controls and containerView null; setControls must run before
     * setVisible, which dereferences containerView.
     */
    public PluginAdBttomFloater(Context context)
    {
        super(context);
        mAdType = 0;
        TAG = "PluginImageAD";
        mVideoAdvInfo = null;
    }

    /**
     * This is the form Android's layout inflater calls for views declared in XML; like the
     * one-argument form, it inflates nothing.
     */
    public PluginAdBttomFloater(Context context, AttributeSet attributeset)
    {
        super(context, attributeset);
        mAdType = 0;
        TAG = "PluginImageAD";
        mVideoAdvInfo = null;
    }

    private void init()
    {
        // Inflated with a null parent, so root layout parameters apply only once addView attaches
        // it to this overlay.
        containerView = mLayoutInflater.inflate(R.layout.yp_plugin_ad_container, null);
        addView(containerView);
    }

    public void OnCurrentPositionChangeListener(int currentPosition)
    {
        // Null after the short constructors until setControls runs; each forwarding method does
        // nothing while no control is set.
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
     * Hides the overlay and returns false; needs containerView, so it throws if called before
     * init() has run.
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
     * Only forwards the change; unlike PluginAd, it leaves the delegate's adStarted and adFinished
     * flags as they are.
     */
    public void onVideoChange()
    {
        if(mPlayerAdControl != null)
            mPlayerAdControl.onVideoChange();
    }

    public void onVideoInfoGetFail(boolean needRetry, VideoInfoError error)
    {
        if(mPlayerAdControl != null)
            mPlayerAdControl.onVideoInfoGetFail(needRetry, error);
        // When no container has been inflated yet, which is the state after the short constructors
        // until setControls runs, only this view is hidden (4 is View.INVISIBLE).
        if(containerView != null)
            setVisible(false);
        else
            setVisibility(4);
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
     * Takes both controls from the delegate instead of from parameters, then inflates and adds the
     * container. Each call adds another container view, and containerView then points to the
     * newest one.
     */
    public void setControls(Activity activity, MediaPlayerDelegate mediaplayerdelegate)
    {
        mediaPlayerDelegate = mediaplayerdelegate;
        mActivity = activity;
        mLayoutInflater = LayoutInflater.from(mActivity);
        mPlayerUiControl = mediaPlayerDelegate.getPlayerUiControl();
        mPlayerAdControl = mediaPlayerDelegate.getPlayerAdControl();
        init();
    }

    /**
     * 0 is View.VISIBLE and 4 is View.INVISIBLE, so the hidden overlay keeps its layout space; the
     * container and this view always change together.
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
