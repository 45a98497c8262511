/*
 * Declares playback and download control for the detail screen: checking whether a vid can play,
 * tracking the now-playing video, starting play on a mobile network, showing the VIP purchase
 * dialogs and a gateway call with a sign.
 */
package com.youku.detail.api;

import com.youku.phone.detail.data.Video;
import com.youku.service.comment.IComment;
import com.youku.service.download.DownloadManager;
import com.youku.service.download.OnCreateDownloadListener;

public interface IDetailControl {

	public IComment getCommentImp();

	public void updateNowPlayingVideo();

	public void setNowPlayingVideo(Video video);

	public boolean isSmoothViewService();

	public boolean canPlay(String vid);

	public boolean isFromLocal();

	public void on3gStartPlay(String vid);

	public void showBuyVipDialog();

	public void ucMiddleGo(String gateway, String sign);

	/**
	 * createDownload has three overloads: one vid with a password, two arrays of keys and ids, or
	 * one CacheRequest. Each reports back through an OnCreateDownloadListener.
	 */
	public void createDownload(String vid, String pwd,
			OnCreateDownloadListener listener);

	public void createDownload(String[] keys, String[] ids,
			OnCreateDownloadListener mOnCreateDownloadListener);

	public void showNewBuyVipDialog();

	public void createDownload(DownloadManager.CacheRequest cacheRequest,
			OnCreateDownloadListener onCreateDownloadListener);
}
