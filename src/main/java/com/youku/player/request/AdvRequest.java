/*
 * Package-private contract for fetching ad data for a video request; an implementation gets the
 * request, player delegate, a weak activity reference, the play and URL info, and answers through
 * IGetAdvCallBack.
 */
package com.youku.player.request;

import android.support.v4.app.FragmentActivity;

import com.youku.player.goplay.IGetAdvCallBack;
import com.youku.player.module.PlayVideoInfo;
import com.youku.player.module.VideoUrlInfo;
import com.youku.player.plugin.MediaPlayerDelegate;

import java.lang.ref.WeakReference;

interface AdvRequest {

	void requestAdv(VideoRequest videoRequest, MediaPlayerDelegate mediaPlayerDelegate,WeakReference<FragmentActivity> activity,
			PlayVideoInfo videoInfo, VideoUrlInfo videoUrlInfo, IGetAdvCallBack callback);
}
