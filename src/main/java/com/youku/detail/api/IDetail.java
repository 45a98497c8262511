/*
 * Joins IDetailActivity and DetailInterface into the main contract of the detail screen and acts
 * as its hub. Getters hand out the data, view and control parts (IDetailData, IDetailView,
 * IDetailControl), the small and full-screen plugins, the user-operation listener, the data
 * manager, a CardCache and a Handler. The other methods start playback by Video or by vid, switch
 * feed play between full and small, show or hide the bottom bar and report a change of video by id
 * and title.
 */
package com.youku.detail.api;

import android.os.Handler;
import android.support.v4.app.FragmentActivity;

import com.draralor.basecard.impl.IDetailActivity;
import com.youku.detail.api.cache.CardCache;
import com.youku.detail.plugin.PluginFullScreenPlay;
import com.youku.detail.plugin.PluginSmall;
import com.youku.phone.detail.DetailInterface;
import com.youku.phone.detail.dao.DetailDataManager;
import com.youku.phone.detail.data.Video;

public interface IDetail extends IDetailActivity, DetailInterface {

	public void onVideoChanged(final long videoId, final String title);

	public void setRevealFunctionBarSwitch(boolean isOpen);

	public IDetailData getDetailData();

	public IDetailView getDetailView();

	public IDetailControl getDetailControl();

	public PluginSmall getPluginSmall();

	public PluginFullScreenPlay getPluginFullScreenPlay();

	public IUserOperationListener getUserOperationListener();

	public DetailDataManager getDetailDataManager();

	public CardCache getLianBoManager();

	public Handler getDetailHandler();

	public void playVideo(Video video, boolean isPlay);

	public void playVideo(String vid, boolean isPlay);

	public void hideBottom();

	public void showBottom();

	public FragmentActivity getActivity();

	public void uploadPagePlayDifference();

	public boolean isFromCache();

	public void goFeedFullClicked();

	public void goFeedSmallClicked();

	public void playFeedNextVideo(int state);

	public void getInsertFeed();

	public void unRegisterVideoCommentsNumberCallBack();

	public void gotoScheduleTab();

}
