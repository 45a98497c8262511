/*
 * Extends IPlayerService with the user-facing actions of the detail screen: favourite, share,
 * ding, download, video clicks, ad start and end, and orientation notices. It also provides the
 * data those actions and the plugins need, such as series and related lists, component ids, share
 * info and collect state. Int constants name the fragment types and the series kinds, and
 * createFragment builds a fragment from a type code.
 */
package com.youku.detail.api;

import android.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.view.View;

import com.youku.phone.detail.data.SeriesVideoDataInfo;
import com.youku.oneplayer.api.IPlayerService;
import com.youku.phone.detail.data.PlayRelatedPart;
import com.youku.phone.detail.data.PlayRelatedVideo;
import com.youku.phone.detail.data.SeriesVideo;

import java.util.List;

public interface IUserOperationListener extends IPlayerService {

	/**
	 * The FRAGMENT_ codes are -1 for none, then 0 through 5 with no gaps.
	 */
	public static final int FRAGMENT_NONE = -1;
	public static final int FRAGMENT_CHANNEL_PURCHASE = 0;
	public static final int FRAGMENT_CHANNEL_SUBSCRIBE = 1;
	public static final int FRAGMENT_PAY = 2;
	public static final int FRAGMENT_VIP_SCENE_PAY = 3;
	public static final int FRAGMENT_FREE_FLOW_VIP = 4;
	public static final int FRAGMENT_APP_BUY= 5;

	/**
	 * The SERIES_ codes cover 0 through 7 with no gaps, though they are listed out of order. Their
	 * values overlap the FRAGMENT_ codes (3 is both SERIES_BODAN and FRAGMENT_VIP_SCENE_PAY), and
	 * every parameter that takes a code is a plain int, so the compiler cannot tell the two
	 * families apart.
	 */
	public static final int SERIES_BODAN = 3;
	public static final int SERIES_LIST = 2;
	public static final int SERIES_NONE = 0;
	public static final int SERIES_GRID = 1;
	public static final int SERIES_TUIJIAN = 4;
	public static final int SERIES_HUAXU = 5;
	public static final int SERIES_XIANGGUAN = 6;
	public static final int SERIES_SCG = 7;

	public void favorite(String vid, String showid, String showname);

	public void onPlayVideo_CollectionCard();

	public void addDetailPageHotPointCard();

	public void updateDetailPageHotPointCard(final int state);

	public void onPlayerAdstart();

	public void onPlayerAdEnd();

	public void noticeDetailGoSmallFromVertical();

	public void noticeDetailGoVerticalFullScreen();

	public boolean isVarietyDetailPage();

	public void onClickShare(String title, String imgUrl, String videoId,
							 String showId, String shareLink);

	public void onVideoClick(long videoId, String title);

	public void onClickDing(String vid, IDingListener listener);

	public void onClickDownload(String showid, String title);

	public boolean canShowGridSeries();

	public DialogFragment getSmallTrySeeTicketDialog(int videoId, String showId,
													 String showName, View.OnClickListener loadVipListener,
													 View.OnClickListener cancelListener);

	/**
	 * getSeriesData, getPlayRelatedVideo and getPlayRelatedPart each take an int state and return
	 * a list of their own item type.
	 */
	public List<SeriesVideo> getSeriesData(int dataState);

	public List<PlayRelatedVideo> getPlayRelatedVideo(int state);

	public List<PlayRelatedPart> getPlayRelatedPart(int state);

	public Fragment createFragment(int fragmentType, boolean immediately, IFragmentListener listener);

	/**
	 * Component ids are longs: this lookup by tag, getNextPlayComponentId and
	 * getPlayingComponentId return the same long form that getVideoList takes.
	 */
	public long geComponentIdByCompontentTag(String componentTag);

	public long getNextPlayComponentId();

	public long getPlayingComponentId();

	public boolean getUpdown(String vid);

	public String getCmsShareInfo();

	public String getPlayerShotTaoAndPlayerPrize();

	public SeriesVideoDataInfo getVideoList(long componentId);

	/**
	 * getFirstCardSeries and getSecondCardSeries return the same SeriesVideoDataInfo type as
	 * getVideoList but take no component id.
	 */
	public SeriesVideoDataInfo getFirstCardSeries();

	public SeriesVideoDataInfo getSecondCardSeries();

	public String getThirdAppName();

	public int createSeries();

	public boolean isPlayingSeries();

	public boolean getDefaultCollectState();

}
