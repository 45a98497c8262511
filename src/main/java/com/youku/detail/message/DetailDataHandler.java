/*
 * Dispatches detail-page messages by their msg.what code on an Android Handler. The detail data,
 * control and view are captured once at construction. The full-screen plugin, small plugin and
 * auto-cache presenter are re-read from the IDetail on every call. Most cases store the code in a
 * static DetailConstants field and then forward the same Message to the full-screen plugin. Others
 * read shared DetailDataStore statics, post kubus events on the player's event bus, send local
 * broadcasts, or pass cache results through refreshCacheCard.
 */
package com.youku.detail.message;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;

import com.draralor.utils.AppContextHolder;
import com.youku.detail.api.IAutoCachePresenter;
import com.youku.detail.api.IDetail;
import com.youku.detail.api.IDetailControl;
import com.youku.detail.api.IDetailData;
import com.youku.detail.api.IDetailView;
import com.youku.detail.plugin.PluginFullScreenPlay;
import com.youku.detail.plugin.PluginSmall;
import com.youku.kubus.Event;
import com.youku.pad.R;
import com.youku.phone.detail.DetailUtil;
import com.youku.phone.detail.PerformanceMonitor;
import com.youku.phone.detail.PlayingStateUtils;
import com.youku.phone.detail.cms.dto.ItemDTO;
import com.youku.phone.detail.data.CardData;
import com.youku.phone.detail.data.DetailDataStore;
import com.youku.phone.detail.util.DetailConstants;
import com.youku.service.ServiceLocator;
import com.youku.service.favorite.IFavorite;
import com.youku.service.launch.ILaunch;
import com.youku.service.network.AppUtils;

import java.util.ArrayList;

/**
 * Built with the implicit no-argument Handler constructor, so messages are handled on the Looper
 * of the thread that creates the instance, and that thread must have one.
 */
public class DetailDataHandler extends Handler {

    private static final String TAG = "DetailDataHandler";

    /**
     * The constructor calls getDetailView() and getDetailControl() on the passed detail, so a
     * handler can only be created with a non-null detail.
     */
    private IDetail mDetail;
    private IDetailData mDetailData;
    private IDetailControl mDetailControl;
    private IDetailView mDetailView;
    /**
     * Assigned only inside handleMessage, so it stays null until the first message arrives; it is
     * null-checked before its own methods are called.
     */
    private IAutoCachePresenter mIAutoCachePresenter;
    /**
     * Re-read from mDetail on each message, so a plugin attached after this handler was built is
     * still reached; every forwarding call checks it for null first.
     */
    private PluginFullScreenPlay mFullScreenPlay;
    /**
     * Re-read on each message like mFullScreenPlay; only the related-data cases forward to it.
     */
    private PluginSmall mPluginSmall;

    /**
     * View and control are fetched once here and are not refreshed later, unlike the plugins and
     * presenter.
     */
    public DetailDataHandler(IDetail detail, IDetailData detailData) {
        this.mDetail = detail;
        this.mDetailData = detailData;
        this.mDetailView = detail.getDetailView();
        this.mDetailControl = detail.getDetailControl();
    }

    /**
     * Codes not listed in the switch fall through with no effect. Several cases dereference
     * mDetailData, mDetailView or mDetailControl without a null check, so those fields must be set
     * for those codes.
     */
    @Override
    public void handleMessage(Message msg) {
        // The refresh runs before the switch, so every case, including refreshCacheCard, sees the
        // plugins and presenter as the detail holds them at this moment.
        if (mDetail != null) {
            mFullScreenPlay = mDetail.getPluginFullScreenPlay();
            mPluginSmall = mDetail.getPluginSmall();
            mIAutoCachePresenter = mDetail.getIAutoCachePresenter();
        }
        switch (msg.what) {
            case 1001:
                // The code itself becomes the stored state, so readers of
                // DetailConstants.fullScreenState see the last of these three codes delivered;
                // 1002 and 1003 follow the same pattern.
                DetailConstants.fullScreenState = 1001;
                if (mFullScreenPlay != null) {
                    mFullScreenPlay.handleMessage(msg);
                }
                break;
            case 1002:
                DetailConstants.fullScreenState = 1002;
                if (mFullScreenPlay != null) {
                    mFullScreenPlay.handleMessage(msg);
                }
                break;
            case 1003:
                DetailConstants.fullScreenState = 1003;
                if (mFullScreenPlay != null) {
                    mFullScreenPlay.handleMessage(msg);
                }
                break;
            case 1004:
                // Related-data codes go to both plugins, unlike most cases, and then post a kubus
                // event on the player's bus. The event name marks success here, failure for 1005
                // and none for 1006, so listeners learn the result without reading
                // relatedDataState.
                DetailConstants.relatedDataState = 1004;
                if (mFullScreenPlay != null) {
                    mFullScreenPlay.handleMessage(msg);
                }
                if (mPluginSmall != null) {
                    mPluginSmall.handleMessage(msg);
                }
                if (mDetail != null && mDetail.getPlayerContext() != null) {
                    mDetail.getPlayerContext().getEventBus()
                            .post(new Event("kubus://pay/request:/play_relatedvideo_data_sucess"));
                }
                break;
            case 1005:
                DetailConstants.relatedDataState = 1005;
                if (mFullScreenPlay != null) {
                    mFullScreenPlay.handleMessage(msg);
                }
                if (mPluginSmall != null) {
                    mPluginSmall.handleMessage(msg);
                }
                if (mDetail != null && mDetail.getPlayerContext() != null) {
                    mDetail.getPlayerContext().getEventBus()
                            .post(new Event("kubus://pay/request:/play_relatedvideo_data_fail"));
                }
                break;
            case 1006:
                DetailConstants.relatedDataState = 1006;
                if (mFullScreenPlay != null) {
                    mFullScreenPlay.handleMessage(msg);
                }
                if (mPluginSmall != null) {
                    mPluginSmall.handleMessage(msg);
                }
                if (mDetail != null && mDetail.getPlayerContext() != null) {
                    mDetail.getPlayerContext().getEventBus()
                            .post(new Event("kubus://pay/request:/play_relatedvideo_data_none"));
                }
                break;
            case 1007: {
                // The boot moment is recorded before any state changes, so the timing mark covers
                // all of the series-card work that follows.
                PerformanceMonitor.recordBootMoment(PerformanceMonitor.BootMoment.DRAW_SERIES_CARD_BEGIN);
                DetailConstants.seriesCardState = 1007;
                // videoInfo may not be loaded yet; the playing-state refresh is then skipped
                // rather than failing.
                if (DetailDataStore.videoInfo != null) {
                    PlayingStateUtils
                            .updatePlayingState(DetailDataStore.videoInfo.videoId);
                }
                if (mFullScreenPlay != null) {
                    mFullScreenPlay.handleMessage(msg);
                }

                if (mDetail != null) {
                    // The broadcast goes through the application context from AppContextHolder,
                    // not the activity, although it only fires when mDetail is set.
                    LocalBroadcastManager.getInstance(AppContextHolder.mContext).sendBroadcast(new Intent("com.youku.action.UPDATE_DOWNLOAD_STATUS_SUCCESS"));
                }
                // The flag is set only when the action is "startCache", the series list has videos
                // and seriesCardData exists. refreshCacheCard reads it later: with the flag true
                // it records the cache state but skips the presenter calls and tips.
                if (TextUtils.equals(mDetailData.getDetailAction(), "startCache") && !DetailDataStore.mSeriesVideoDataInfo.getSeriesVideos().isEmpty() && DetailDataStore.seriesCardData != null){
                    DetailDataStore.seriesCardData.isShowAllSeriseCache = true;
                }
                break;
            }
            case 1008:
                DetailConstants.seriesCardState = 1008;
                if (mFullScreenPlay != null) {
                    mFullScreenPlay.handleMessage(msg);
                }
                break;
            case 1009:
                DetailConstants.seriesCardState = 1009;
                if (mFullScreenPlay != null) {
                    mFullScreenPlay.handleMessage(msg);
                }
                break;
            case 1010:
                // Same playing-state refresh as 1007, followed by a cache-refresh event so cache
                // views on the player bus update too.
                if (DetailDataStore.videoInfo != null) {
                    PlayingStateUtils.updatePlayingState(DetailDataStore.videoInfo.videoId);
                }
                if (mFullScreenPlay != null) {
                    mFullScreenPlay.handleMessage(msg);
                }
                if (mDetail != null && mDetail.getPlayerContext() != null) {
                    mDetail.getPlayerContext().getEventBus()
                            .post(new Event("kubus://cache/request/request_cache_refresh"));
                }
                break;
            case 1011:
                if (mFullScreenPlay != null) {
                    mFullScreenPlay.handleMessage(msg);
                }
                break;
            case 1021:
                // The pay codes only record payState and forward; no event is posted for them.
                DetailConstants.payState = 1021;
                if (mFullScreenPlay != null) {
                    mFullScreenPlay.handleMessage(msg);
                }
                break;
            case 1022:
                DetailConstants.payState = 1022;
                if (mFullScreenPlay != null) {
                    mFullScreenPlay.handleMessage(msg);
                }
                break;
            case 1023:
                DetailConstants.payState = 1023;
                if (mFullScreenPlay != null) {
                    mFullScreenPlay.handleMessage(msg);
                }
                break;
            case 2001:
                // The whole card-loading path needs both the detail data and seriesCardData. If
                // either is missing, nothing is drawn and dataLoaded stays unchanged.
                if (mDetailData != null
                        && DetailDataStore.seriesCardData != null) {
                    PerformanceMonitor.recordBootMoment(PerformanceMonitor.BootMoment.DRAW_CARD_LAYOUT_BEGIN);
                    // A null or empty video id becomes "". For example, a series card whose
                    // getVideoId() returns null yields id "" before setId and canPlay.
                    String id;
                    if (DetailDataStore.seriesCardData != null) {
                        id = DetailDataStore.seriesCardData.getVideoId();
                        if (TextUtils.isEmpty(id)) {
                            id = "";
                        }
                    } else {
                        id = "";
                    }
                    // Playback is started from the series card only when no videoInfo exists yet.
                    // An empty or null playlistId leaves the data's current playlist id untouched.
                    if (DetailDataStore.videoInfo == null) {
                        if (DetailDataStore.seriesCardData.playlistId != null && !DetailDataStore.seriesCardData.playlistId.isEmpty()) {
                            mDetailData.setPlayListId(DetailDataStore.seriesCardData.playlistId);
                        }
                        mDetailData.setId(id);
                        // on3gStartPlay runs only when canPlay accepts the id, so an id of ""
                        // depends entirely on canPlay's answer.
                        boolean canPlay = mDetailData.canPlay(id);
                        if (canPlay) {
                            mDetailControl.on3gStartPlay(id);
                        }
                    }
                    // Runs whether or not playback was started above, so the now-playing state is
                    // refreshed on every 2001 that passes the guard.
                    mDetailControl.updateNowPlayingVideo();
                    // The flag is set before the body is inflated, so it is already true for
                    // anything triggered by inflateBody.
                    DetailConstants.dataLoaded = true;
                    // The body is inflated only when cards exist. The LianBo cards are gathered in
                    // list order and handed over together, and an empty list is passed when none
                    // is flagged.
                    if (DetailDataStore.cardDataList != null && DetailDataStore.cardDataList.size() != 0) {
                        mDetailView.inflateBody();
                        ArrayList<CardData> fixedCard = new ArrayList<>();
                        for (CardData cardData : DetailDataStore.cardDataList) {
                            if (cardData.isLianBo) {
                                fixedCard.add(cardData);
                            }
                        }

                        mDetail.getLianBoManager().updateCards(fixedCard);
                    }
                    // After the cards are in place, the interests tab is asked to refresh through
                    // the player's event bus.
                    if (mDetail != null && mDetail.getPlayerContext() != null) {
                        mDetail.getPlayerContext().getEventBus()
                                .post(new Event(
                                        "kubus://interests/request/request_interests_tab_refresh"));
                    }
                }
                break;
            case 2002:
            // 2002, 2003 and 2502 share one handling. The loading indicator is dismissed before
            // the empty view is shown.
            case 2003:
                mDetailView.dismissLoading();
                mDetailView.setEmptyView();
                break;
            case 2004:
                DetailConstants.loadingState = 2004;
                break;
            case 2005:
                DetailConstants.loadingState = 2005;
                break;
            case 2009:
                // Both 2009 and 2010 only turn collection off in the shared constants.
                DetailConstants.collectEnabled = false;
                if (DetailDataStore.albumInfo != null && !TextUtils.isEmpty(DetailDataStore.albumInfo.name)) {}
                break;
            case 2010:
                DetailConstants.collectEnabled = false;
                break;
            case 2011:
                // The broadcast uses the activity as its context, and mDetail is dereferenced here
                // without a null check.
                DetailConstants.commentsState = 2011;
                LocalBroadcastManager.getInstance(mDetail.getActivity())
                        .sendBroadcast(new Intent("com.youku.action.COMMENTS_COUNTS_GETTED"));
                break;
            case 2012:
                DetailConstants.commentsState = 2012;
                break;
            case 2013:
                // 2013 and 2014 set the default collect state to true and 2015 sets it to false.
                // The update happens before forwarding, so the full-screen plugin sees the new
                // state.
                mDetailData.setDefaultCollectState(true);
                if (mFullScreenPlay != null) {
                    mFullScreenPlay.handleMessage(msg);
                }
                break;
            case 2014:
                mDetailData.setDefaultCollectState(true);
                // Unlike 2013 and 2015, this also adds the current video id to favorites, when
                // DetailDataStore.videoInfo is set.
                if (DetailDataStore.videoInfo != null) {
                    ServiceLocator.getService(IFavorite.class)
                            .add(DetailDataStore.videoInfo.videoId);
                }
                if (mFullScreenPlay != null) {
                    mFullScreenPlay.handleMessage(msg);
                }
                break;
            case 2015:
                mDetailData.setDefaultCollectState(false);
                if (mFullScreenPlay != null) {
                    mFullScreenPlay.handleMessage(msg);
                }
                break;
            case 2019:
                // getData creates an empty Bundle when the message carried none, so insertCard
                // never receives null.
                insertCard(msg.getData());
                break;
            case 2031:
                DetailConstants.albumCountState = 2031;
                // The album count becomes the size of the series list, for example 24 videos gives
                // setAlbumcount(24). An empty or absent list leaves the previous count.
                if (DetailDataStore.mSeriesVideoDataInfo != null && !DetailDataStore.mSeriesVideoDataInfo.getSeriesVideos().isEmpty()) {
                    mDetailData.setAlbumcount(DetailDataStore.mSeriesVideoDataInfo.getSeriesVideos().size());
                }
                break;
            case 2032:
                DetailConstants.albumCountState = 2032;
                break;
            case 2066:
                // 2066 posts the plain cache-refresh event and 2068 posts the flag variant; both
                // forward first.
                if (mFullScreenPlay != null) {
                    mFullScreenPlay.handleMessage(msg);
                }
                if (mDetail != null && mDetail.getPlayerContext() != null) {
                    mDetail.getPlayerContext().getEventBus()
                            .post(new Event("kubus://cache/request/request_cache_refresh"));
                }
                break;
            case 2068:
                if (mFullScreenPlay != null) {
                    mFullScreenPlay.handleMessage(msg);
                }
                if (mDetail != null && mDetail.getPlayerContext() != null) {
                    mDetail.getPlayerContext().getEventBus()
                            .post(new Event("kubus://cache/request/request_cache_refresh_flag"));
                }
                break;
            case 2078:
                // Both cache-refresh codes record their state, refresh the playing state of the
                // current video and then forward.
                DetailConstants.cacheRefreshState = 2078;
                if (DetailDataStore.videoInfo != null) {
                    PlayingStateUtils.updatePlayingState(DetailDataStore.videoInfo.videoId);
                }
                if (mFullScreenPlay != null) {
                    mFullScreenPlay.handleMessage(msg);
                }
                break;
            case 2079:
                DetailConstants.cacheRefreshState = 2079;
                if (DetailDataStore.videoInfo != null) {
                    PlayingStateUtils.updatePlayingState(DetailDataStore.videoInfo.videoId);
                }
                if (mFullScreenPlay != null) {
                    mFullScreenPlay.handleMessage(msg);
                }
                break;
            case 2080:
                // Of the three auto-cache codes, only 2081 is forwarded to the full-screen plugin.
                DetailConstants.autoCacheState = 2080;
                break;
            case 2081:
                DetailConstants.autoCacheState = 2081;
                if (mFullScreenPlay != null) {
                    mFullScreenPlay.handleMessage(msg);
                }
                break;
            case 2082:
                DetailConstants.autoCacheState = 2082;
                break;
            case 2085:
            case 2086:
            case 2522:
                // Nested scrolling is switched off for 2085, 2086 and 2522. Only 2521 turns it
                // back on.
                setNestedScrollingEnabled(false);
                break;
            case 2090:
                DetailConstants.subscribeState = 2090;
                break;
            case 2091:
                DetailConstants.subscribeState = 2091;
                break;
            case 2098:
                DetailConstants.liveState = 2098;
                break;
            case 2099:
                DetailConstants.liveState = 2099;
                break;
            case 2108:
                DetailConstants.pageState = 2108;
                break;
            case 2109:
                DetailConstants.pageState = 2109;
                break;
            case 2202:
            case 2203:
                // All auto-cache results from 2202 to 2207 go through refreshCacheCard first, so
                // cacheCardState is set before the presenter pushes anything to the player.
                refreshCacheCard(msg.what);
                break;
            case 2204:
                refreshCacheCard(msg.what);
                if (mIAutoCachePresenter != null) {
                    // The show id is added to the auto-cache set before the player refresh, so the
                    // player reads the updated set; 2206 removes it in the same order.
                    DetailUtil.addAutoCacheShowId(mIAutoCachePresenter.getShowId());
                    mIAutoCachePresenter.refreshAutoCacheToPlayer(mFullScreenPlay);
                }
                break;
            case 2205:
                refreshCacheCard(msg.what);
                if (mIAutoCachePresenter != null) {
                    mIAutoCachePresenter.refreshAutoCacheToPlayer(mFullScreenPlay);
                }
                // 2205 and 2207 also post a cache-refresh event after the player refresh.
                if (mDetail != null && mDetail.getPlayerContext() != null) {
                    mDetail.getPlayerContext().getEventBus()
                            .post(new Event("kubus://cache/request/request_cache_refresh"));
                }
                break;
            case 2206:
                refreshCacheCard(msg.what);
                if (mIAutoCachePresenter != null) {
                    DetailUtil.removeAutoCacheShowId(
                            mIAutoCachePresenter.getShowId());
                    mIAutoCachePresenter.refreshAutoCacheToPlayer(mFullScreenPlay);
                }
                break;
            case 2207:
                refreshCacheCard(msg.what);
                if (mIAutoCachePresenter != null) {
                    mIAutoCachePresenter.refreshAutoCacheToPlayer(mFullScreenPlay);
                }
                if (mDetail != null && mDetail.getPlayerContext() != null) {
                    mDetail.getPlayerContext().getEventBus()
                            .post(new Event("kubus://cache/request/request_cache_refresh"));
                }
                break;
            case 2208:
                DetailConstants.downloadState = 2208;
                break;
            case 2209:
                DetailConstants.downloadState = 2209;
                break;
            case 2306:
                if (DetailDataStore.seriesCardData == null) {
                    return;
                }
                break;
            case 2403:
                if (DetailDataStore.seriesCardData == null) {
                    return;
                }
                break;
            case 2404:
                if (DetailDataStore.seriesCardData == null) {
                    return;
                }
                break;
            case 2501:
                // 2501 writes seriesCardState alongside 1007 to 1009, so that field holds
                // whichever of these codes arrived last.
                DetailConstants.seriesCardState = 2501;
                if (mFullScreenPlay != null) {
                    mFullScreenPlay.handleMessage(msg);
                }
                break;
            case 2502:
                mDetailView.dismissLoading();
                mDetailView.setEmptyView();
                break;
            case 2503:
                // 2503 and 2504 differ only in the flag passed to insertCardItem. 2505 and 2506
                // both cancel progress and then open the live subscription, but only 2505 inserts
                // a card in between.
                insertCardItem(true);
                break;
            case 2504:
                insertCardItem(false);
                break;
            case 2505:
                cancelProgress();
                insertCardItem(true);
                openLiveSubscribe();
                break;
            case 2506:
                cancelProgress();
                openLiveSubscribe();
                break;
            case 2514:
                DetailConstants.interestsState = 2514;
                break;
            case 2515:
                DetailConstants.interestsState = 2515;
                break;
            case 2516:
                DetailConstants.trailerState = 2516;
                break;
            case 2517:
                DetailConstants.trailerState = 2517;
                break;
            case 2521:
                // Nested scrolling is re-enabled only when there is no detail data or the layout
                // is not the land layout, so a land layout keeps it off.
                if (mDetailData == null || !mDetailData.isDetailLandLayout()) {
                    setNestedScrollingEnabled(true);
                }
                break;
            case 2527:
                DetailConstants.landState = 2527;
                break;
            case 2528:
                DetailConstants.landState = 2528;
                break;
        }
    }

    public void cancelProgress() {}

    /**
     * Every link of the chain is checked, so a missing response, an empty item list, a missing
     * action or an empty extra value means no page opens. When all are present, the first item's
     * extra value is passed to goWebView with the activity.
     */
    public void openLiveSubscribe() {
        if (DetailDataStore.itemResponse != null
                && DetailDataStore.itemResponse.getItemResult() != null
                && DetailDataStore.itemResponse.getItemResult().getItemValues() != null
                && DetailDataStore.itemResponse.getItemResult().getItemValues().size() > 0
                && DetailDataStore.itemResponse.getItemResult().getItemValues().get(0) != null
                && ((ItemDTO) DetailDataStore.itemResponse.getItemResult().getItemValues().get(0))
                .getAction() != null
                && ((ItemDTO) DetailDataStore.itemResponse.getItemResult().getItemValues().get(0))
                .getAction().extra != null
                && !TextUtils.isEmpty(((ItemDTO) DetailDataStore.itemResponse.getItemResult()
                .getItemValues().get(0)).getAction().extra.value)) {
            ServiceLocator.getService(ILaunch.class).goWebView(mDetail.getActivity(),
                    ((ItemDTO) DetailDataStore.itemResponse.getItemResult().getItemValues().get(0))
                            .getAction().extra.value);
        }
    }

    private void insertCard(Bundle bundle) {
    }

    /**
     * Wrapper that skips the call when no detail is attached.
     */
    private void setNestedScrollingEnabled(boolean nestedScrollingEnabled) {
        if (mDetail != null) {
            mDetail.setNestedScrollingEnabled(nestedScrollingEnabled);
        }
    }

    public void insertCardItem(boolean isInsert) {
    }

    /**
     * Does nothing at all when seriesCardData is null. Otherwise it always records the code in
     * cacheCardState. When isShowAllSeriseCache is false it also reacts to the code: 2204 opens
     * the presenter's success UI, 2206 cancels it, and 2205 or 2207 show a failure tip. 2202 and
     * 2203 only record the state.
     */
    private void refreshCacheCard(int what) {
        if (DetailDataStore.seriesCardData != null) {
            if (DetailDataStore.seriesCardData.isShowAllSeriseCache) {
                DetailConstants.cacheCardState = what;
            } else {
                DetailConstants.cacheCardState = what;
                // For example, 2205 with the flag false stores 2205 and shows the
                // detail_card_auto_cache_fail_tip string. With the flag true it only stores 2205.
                if (what == 2204) {
                    if (mIAutoCachePresenter != null) {
                        mIAutoCachePresenter
                                .createDataSuccess(mDetail.getActivity().getSupportFragmentManager());
                    }
                } else if (what == 2206) {
                    if (mIAutoCachePresenter != null) {
                        mIAutoCachePresenter.cancelDataSuccess();
                    }
                } else if (what == 2205) {
                    AppUtils.showTips(R.string.detail_card_auto_cache_fail_tip);
                } else if (what == 2207) {
                    AppUtils.showTips(R.string.detail_card_auto_cache_close_fail_tip);
                }
            }
        }
    }

}
