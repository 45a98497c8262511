/*
 * Exposes the data state of the detail screen: the current id and title, source flags (external,
 * local, cache, playlist, SCG), language list and album count, tracking parameters and statistics
 * calls, card lookup by type, favourite and collect state, pay and VIP info, and the click
 * listeners for series, SCG and collection items. Most methods are plain getters, and a few are
 * set/get or set/clear pairs, such as setId with getId and setPlayListId with clearPlayListId. It
 * also carries checks on whether a vid may play and whether an activity is the task owner.
 */
package com.youku.detail.api;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.net.Uri;
import android.widget.AdapterView;

import com.youku.detail.data.InteractPointInfo;
import com.youku.phone.detail.DetailInterface;
import com.youku.phone.detail.SeriesItemClickListener;
import com.youku.phone.detail.data.PlayRelatedVideo;
import com.youku.player.base.YoukuPlayerView;
import com.youku.player.goplay.Language;
import com.youku.player.module.PayInfo;
import com.youku.player.module.SContent;
import com.youku.player.module.VipPayInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public interface IDetailData {
	public String getId();

	public void setId(String id);

	public boolean isExternal();

	public boolean isLocalPlay();

	public boolean isFromCache();

	public String getTitle();

	public void setTitle(String title);

	public boolean isSkipPlayNext();

	public String getScgName();

	public boolean IsSCG();

	public void setIsSCG(boolean isSCG);

	public boolean isPlayPlayList();

	public String getThirdAppName();

	public void setPlayListId(String playlistId);

	public void clearPlayListId();

	public boolean isVideoInfoValid();

	public YoukuPlayerView getYoukuPlayerView();

	public int videoType();

	public boolean isCacheOrLiveVideo();

	public void setNotAutoPlay();

	public ArrayList<Language> getLanguageList();

	public void setAlbumcount(int alnumcount);

	public int getAlbumcount();

	/**
	 * Returns a new map of tracking parameters for a show id; the two flags pick which parameter
	 * groups go in.
	 */
	public HashMap<String, String> addUtParams(String showId,
			boolean performException, boolean includeSearchParams);

	public String getDetailAction();

	public void setDetailAction(String action);

	public String getTipSource();

	public String getExternalOutStationSiteId();

	public void postActiveInfo(Uri url);

	public String getSystemInfo();

	public boolean isChannelSubscribe();

	/**
	 * hasWhichCard and getCardIndex take the same int card type, so a caller can test for a card
	 * and then ask for its index.
	 */
	public boolean hasWhichCard(int cardType);

	public int getCardIndex(int cardType);

	public void clearIsMyFavourite();

	public boolean isMyFavourite();

	public HashMap<String, String> getSCGItemTrackInfo(
			DetailInterface detailInterface, String current_sid,
			String video_id, String video_full_name, String playlistid);

	public boolean isRequestRelatedPart();

	public InteractPointInfo getInteractPointInfo();

	// VipPurchase
	public VipPayInfo getVipPayInfo();

	/**
	 * Two families of similar types live side by side: getPayInfo, getSContent and getVipPayInfo
	 * return types from com.youku.player.module, while getPayInfo2, getSContent2 and
	 * getVipPayInfo2 return same-named types from other packages. Callers must choose the method
	 * by the package their code uses.
	 */
	public PayInfo getPayInfo();

	public SeriesItemClickListener getSeriesItemClickListener();

	public AdapterView.OnItemClickListener getSeriesItemExternalClickListener();

	public SeriesItemClickListener getSCGIItemClickListener();

	public SeriesItemClickListener getCollectionItemClickListener();

	public void recommendClickStatsOld(PlayRelatedVideo video, String source_1);

	public void recommendClickStatsNew(String position, int itemPosition);

	public void seriesClickStatsNew(String actionTime, int videoIndex);

	/**
	 * Pairs with unregisterSubscribeReceiver below, which takes a BroadcastReceiver of the same
	 * kind.
	 */
	public void registerSubscribeReceiver(BroadcastReceiver receiver);

	public void unregisterSubscribeReceiver(BroadcastReceiver receiver);

	public void initHomeData();

	public boolean isDetailLandLayout();

	public void setDefaultCollectState(boolean isCollect);

	public boolean getCollectState();

	public void doRequestShowListInfo(String showId);

	public boolean checkPlayEnvironment(String vid);

	public String getActionTime();

	public SContent getSContent();

	public com.youku.playerservice.data.PayInfo getPayInfo2();

	public String getVVid();

	/**
	 * getVvBeginTime and getVVBegin both return a long, and their names differ mainly in letter
	 * case, so check which one a caller reads.
	 */
	public long getVvBeginTime();

	public long getVVBegin();

	public boolean isShowBingeWatchingBtn(String vid,
			Map<String, Object> playerInfo);

	public com.youku.upsplayer.module.SContent getSContent2();

	public com.youku.upsplayer.module.VipPayInfo getVipPayInfo2();

	public String getPay_channel();

	/**
	 * Same signature as IDetailControl.canPlay; an object that implements both interfaces has a
	 * single canPlay(String) method serving both.
	 */
	public boolean canPlay(String vid);

	public void alibabaPagePVStatics();

	public boolean hasCollection();

	public boolean isTaskOwner(Activity activity);
}
