/*
 * Extends IPlayerService with the download and series features of the detail screen: starting
 * downloads, the auto-download and top-speed cache switches, checks on whether a vid has finished
 * downloading or has download info, series data and its scroll listener, follow support for a vid,
 * and the VIP dialog and tips.
 */
package com.youku.detail.api;

import android.widget.AbsListView;

import com.youku.oneplayer.api.IPlayerService;
import com.youku.phone.detail.data.NowPlayingVideo;
import com.youku.phone.detail.data.SeriesVideoDataInfo;
import com.youku.service.download.OnCreateDownloadListener;

public interface IDownloadManager extends IPlayerService{

	// 高速缓存
	public boolean topSpeedCache();

	public void passwordVideoDownload(String[] showIds, String[] videoIds, String showTitle, String showImg, String showCategory, OnCreateDownloadListener variable);

	/**
	 * download has three overloads: a vid with a password, two arrays of show and video ids, or
	 * those arrays plus a string and an image. passwordVideoDownload also takes a title, an image
	 * and a category. Each reports back through an OnCreateDownloadListener.
	 */
	public void download(String vid, String pwd, OnCreateDownloadListener listener);

	public void download(String[] showIds, String[] videoIds, OnCreateDownloadListener listener);

	public boolean isHomePageFollow();

	public void setAutoDownload(boolean flag);

    public boolean isShowCanDownload();

	public boolean getAutoDownloadState();

	public boolean isDownloadFinished(String vid);

	/**
	 * requestSeriesData returns nothing, so callers read the outcome through getSeriesDataState
	 * and getSeriesVideoDataInfo.
	 */
	public void requestSeriesData();

	public SeriesVideoDataInfo getSeriesVideoDataInfo();

	public int getSeriesDataState();

	public NowPlayingVideo getNowPlayingVideo();

	public boolean isNewInSeries();

	/**
	 * 显示离线视频卡片
	 */
	public void showCacheCard();

	public void showVipDialog();

	public void checkPush();

	public boolean isShowSeriesGrid();

	public boolean isAutoDownloadLoading();

	public boolean isPreFollow(String vid);

	public boolean supportFollow(String vid);

	public boolean isCollection();

	public void download(String[] showid, String[] videoid, String showvids,
			String showImg, OnCreateDownloadListener variable);

	public void showTopSpeedTip();

	public AbsListView.OnScrollListener getSeriesScrollListener();

	public boolean existsDownloadInfo(String vid);

	public boolean showAutoDownload();

	public void showAutoTip();

}
