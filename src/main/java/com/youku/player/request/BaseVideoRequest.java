/*
 * Abstract base for requests that fetch video info and ad info for a playback request and report
 * the results through callbacks. Subclasses share the player delegate, a weakly held activity and
 * the application context captured at construction.
 */
package com.youku.player.request;

import android.content.Context;
import android.support.v4.app.FragmentActivity;

import com.youku.player.goplay.IGetAdvCallBack;
import com.youku.player.goplay.IVideoInfoCallBack;
import com.youku.player.module.PlayVideoInfo;
import com.youku.player.module.VideoUrlInfo;
import com.youku.player.plugin.MediaPlayerDelegate;

import java.lang.ref.WeakReference;

abstract public class BaseVideoRequest {

	protected MediaPlayerDelegate mMediaPlayerDelegate;
	/**
	 * Held weakly so that a pending request does not keep the activity alive; subclasses must
	 * expect get() to return null.
	 */
	protected WeakReference<FragmentActivity> mActivity;
	protected Context mContext;

	public BaseVideoRequest(
			MediaPlayerDelegate mMediaPlayerDelegate,FragmentActivity activity) {
		this.mMediaPlayerDelegate = mMediaPlayerDelegate;
		this.mActivity = new WeakReference<FragmentActivity>(activity);
		// The activity must be non-null here; the application context is kept because it outlives
		// the activity.
		mContext = activity.getApplicationContext();
	}

	public abstract void requestVideoInfo(
			VideoRequest videoRequest,PlayVideoInfo controller, IVideoInfoCallBack callback);
    public abstract void requestAdv(VideoRequest videoRequest,PlayVideoInfo controller, VideoUrlInfo videoUrlInfo, IGetAdvCallBack callBack);
}
