/*
 * Runs the episode-list panel inside the player and sends analytics for what the user sees and
 * taps there. The constructor builds the view, makes this object its presenter and subscribes it
 * to the player event bus. Bus events show or hide the panel, and idle-scroll events posted by
 * this object's own scroll listener come back to re-count visible items. updateSeriesData chooses
 * the selected card, and setAdapter fills seriesData from DetailCache; the play, click and
 * tracking paths read that field and do nothing with series data until setAdapter has run.
 * exposedKeys is created anew on each show, so items are reported once per showing.
 */
package com.youku.pad.player.plugin.series;

import android.content.Intent;
import android.os.Handler;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.AbsListView;

import com.youku.analytics.AnalyticsApi;
import com.youku.detail.api.IDownloadManager;
import com.youku.phone.detail.data.SeriesVideoDataInfo;
import com.youku.kubus.Event;
import com.youku.kubus.Subscribe;
import com.youku.kubus.ThreadMode;
import com.youku.oneplayer.PlayerContext;
import com.youku.oneplayer.pluginconfig.PluginConfig;
import com.youku.oneplayer.plugin.AbsPlugin;
import com.youku.pad.R;
import com.youku.pad.player.detail.DetailCache;
import com.youku.phone.detail.data.DetailDataStore;
import com.youku.phone.detail.data.Video;
import com.youku.player2.api.UserOperationProxy;
import com.youku.playerservice.Player;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

public class SeriesPlugin extends AbsPlugin implements SeriesContract.Presenter {

    private static final String TAG = SeriesPlugin.class.getSimpleName();

    private SeriesContract.View seriesView;

    private Player mPlayer;
    /**
     * Selected card: updateSeriesData sets 0 when neither card has data, 1 for the first card and
     * 2 for the second, and the value is written into the spm keys sent to analytics.
     */
    public int cardPointer = 0;
    /**
     * True only when both cards have data, as decided in updateSeriesData.
     */
    public boolean cardTitleVisible = false;

    private SeriesVideoDataInfo firstCardSeries = null;
    private SeriesVideoDataInfo secondCardSeries = null;
    /**
     * Null until setAdapter copies it from DetailCache.
     */
    private SeriesVideoDataInfo seriesData = null;
    /**
     * Spm keys already reported during the current showing; a new set is made in showSeries, which
     * comes before any item exposure is counted.
     */
    private Set<String> exposedKeys = null;
    UserOperationProxy playerApi;

    private Handler mHandler;

    public SeriesPlugin(PlayerContext playerContext,PluginConfig pluginConfig) {
        super(playerContext, pluginConfig);
        seriesView = new SeriesFragment(mContext,playerContext.getLayerManager(),mLayerId,
                R.layout.detail_series_view,playerContext.getPluginManager().getViewPlaceholder(mName));

        mAttachToParent = true;

        seriesView.setPresenter(this);
        mPlayer = playerContext.getPlayer();
        // Registering here lets the @Subscribe methods below receive bus events.
        mPlayerContext.getEventBus().register(this);

        playerApi = new UserOperationProxy(playerContext);

        // A no-argument Handler uses the Looper of the constructing thread, so the delayed
        // exposure check in showSeries runs on that thread.
        mHandler = new Handler();
    }

    @Subscribe(eventType = "kubus://function/notification/series_show", priority = 1, threadMode = ThreadMode.POSTING)
    public void showSeries(Event event) {
        // A fresh set each time the panel opens, so items seen in an earlier showing are reported
        // again.
        exposedKeys = new HashSet<>();
        seriesView.show();

        // Exposure is counted 1000 ms after showing: both card-type tags only when both cards
        // exist, then the fully visible items.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (cardTitleVisible) {
                    trackExposure("a2h08.8165823.fullplayer.xuanji_type");
                    trackExposure("a2h08.8165823.fullplayer.xiangguan_type");
                }
                trackSeriesCompleteItemExposure();
            }
        }, 1000);
    }

    @Subscribe(eventType = "kubus://series/notification/on_series_scroll_state_idle", priority = 1, threadMode = ThreadMode.POSTING)
    public void onSeriesScrollStateIDLE(Event event) {
        trackSeriesCompleteItemExposure();
    }

    /**
     * Finds the adapter positions of fully visible items in whichever list is visible, checking
     * the grid first, and hands that range to trackSeriesItemExposure. getChildAt indexes only the
     * visible children from zero, so the last child is at last minus first visible position.
     */
    @Override
    public void trackSeriesCompleteItemExposure() {
        String viewLog = "trackSeriesCompleteItemExposure mView.getSeries_fragment_gridview()===" + seriesView.getSeries_fragment_gridview() + ", mView.getSeries_fragment_listview() ===" + seriesView.getSeries_fragment_listview();

        if (seriesView.getSeries_fragment_gridview() != null && seriesView.getSeries_fragment_gridview().getVisibility() == View.VISIBLE
                && seriesView.getSeries_fragment_gridview().getChildCount() > 0) {
            int firstCompletePosition = seriesView.getSeries_fragment_gridview().getFirstVisiblePosition();
            int lastCompletePosition = seriesView.getSeries_fragment_gridview().getLastVisiblePosition();
            // The grid has five items per row; skip a partly hidden first row
            if (seriesView.getSeries_fragment_gridview().getChildAt(0).getTop() < seriesView.getSeries_fragment_gridview().getPaddingTop()) {
                firstCompletePosition = firstCompletePosition + 5;
            }
            int bottom = seriesView.getSeries_fragment_gridview().getChildAt(seriesView.getSeries_fragment_gridview().getLastVisiblePosition() - seriesView.getSeries_fragment_gridview().getFirstVisiblePosition()).getBottom();
            // Skip a partly hidden last row
            if (bottom > seriesView.getSeries_fragment_gridview().getHeight() - seriesView.getSeries_fragment_gridview().getPaddingBottom()) {
                // i is the number of items in the last visible row at five per row. With visible
                // positions 10 to 24 and both edges clipped, first becomes 15, (24 + 1) % 5 is 0
                // so i is 5, and last becomes 19; a short row of 20 to 22 gives i = 3, so last is
                // also 19.
                int i = (lastCompletePosition + 1) % 5;
                if (i == 0)
                    i = 5;
                lastCompletePosition = lastCompletePosition - i;
            }
            trackSeriesItemExposure(firstCompletePosition, lastCompletePosition);
        } else if (seriesView.getSeries_fragment_listview() != null && seriesView.getSeries_fragment_listview().getVisibility() == View.VISIBLE
                && seriesView.getSeries_fragment_listview().getChildCount() > 0) {
            // The list holds one item per row, so a clipped top or bottom child moves that bound
            // by exactly one.
            int firstCompletePosition = seriesView.getSeries_fragment_listview().getFirstVisiblePosition();
            int lastCompletePosition = seriesView.getSeries_fragment_listview().getLastVisiblePosition();
            int top = seriesView.getSeries_fragment_listview().getChildAt(0).getTop();
            firstCompletePosition = top < seriesView.getSeries_fragment_listview().getPaddingTop() ? firstCompletePosition + 1 : firstCompletePosition;

            int bottom = seriesView.getSeries_fragment_listview().getChildAt(seriesView.getSeries_fragment_listview().getLastVisiblePosition() - seriesView.getSeries_fragment_listview().getFirstVisiblePosition()).getBottom();
            lastCompletePosition = bottom > seriesView.getSeries_fragment_listview().getHeight() - seriesView.getSeries_fragment_listview().getPaddingBottom() ? lastCompletePosition - 1 : lastCompletePosition;
            trackSeriesItemExposure(firstCompletePosition, lastCompletePosition);
        }
    }

    @Subscribe(eventType = "kubus://player/notification/on_screen_mode_changed", priority = 1, threadMode = ThreadMode.POSTING)
    public void onScreenModeChange(Event event) {
        // event.data carries the mode as an Integer; mode 0 hides the panel and any other value is
        // ignored.
        Integer mode = (Integer) event.data;
        if (null != mode) {
            switch (mode.intValue()){
                case 0:
                    seriesView.hide();
                    break;
                default:
                    break;
            }
        }
    }

    @Subscribe(eventType = "kubus://player/notification/on_new_request", priority = 1, threadMode = ThreadMode.POSTING)
    public void onNewRequest(Event event) {
        seriesView.hide();
    }

    @Override
    public void onHide() {
        // When the panel hides, the player is asked over the bus to show its controls.
        mPlayerContext.getEventBus().post(new Event("kubus://player/request/show_control"));
    }

    @Override
    public void updateSeriesData() {
        // Both loaders run first so the checks below see the current card data.
        loadFirstCardSeries();
        loadSecondCardSeries();

        // For example, first card present and second null gives false, and the branch below sets
        // the pointer to 1.
        cardTitleVisible = !(firstCardSeries == null || secondCardSeries == null);

        if (!cardTitleVisible) {
            if (firstCardSeries != null) {
                cardPointer = 1;
            } else if (secondCardSeries != null) {
                cardPointer = 2;
            } else {
                cardPointer = 0;
            }

        } else {
            // With both cards present, a variety page selects card 2, a playing series selects
            // card 1, and anything else selects card 2.
            if (playerApi.isVarietyDetailPage()) {
                cardPointer = 2;
            } else if (playerApi.isPlayingSeries()) {
                cardPointer = 1;
            } else {
                cardPointer = 2;
            }
        }
    }

    @Override
    public AbsListView.OnScrollListener getPlayerSeriesScrollListener() {
        return new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Only the idle state posts; onSeriesScrollStateIDLE receives that event on the
                // same bus and recounts exposure.
                switch (scrollState) {
                    case SCROLL_STATE_IDLE:
                        getPlayerContext().getEventBus().post(new Event("kubus://series/notification/on_series_scroll_state_idle"));
                        break;
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            }
        };
    }

    @Override
    public boolean getCardTitleVisibility() {
        return cardTitleVisible;
    }

    @Override
    public int getCardPointer() {
        return cardPointer;
    }

    @Override
    public boolean isVarietyDetailPage() {
        return playerApi != null && playerApi.isVarietyDetailPage();
    }

    @Override
    public boolean haveDetailPast() {
        // True when the shared component map in DetailDataStore holds an entry for the component
        // id found under this tag.
        return playerApi != null && (SeriesVideoDataInfo) DetailDataStore.componentVideoListMap.get(playerApi.geComponentIdByCompontentTag("phone_detail_past")) != null;
    }

    @Override
    public boolean haveDetailFocus() {
        return playerApi != null && (SeriesVideoDataInfo) DetailDataStore.componentVideoListMap.get(playerApi.geComponentIdByCompontentTag("phone_detail_focus")) != null;
    }

    @Override
    public boolean isPlayingSeries() {
        return playerApi != null && playerApi.isPlayingSeries();
    }

    @Override
    public boolean isPlayingFocus() {
        return playerApi != null && playerApi.getPlayingComponentId() == playerApi.geComponentIdByCompontentTag("phone_detail_focus");
    }

    @Override
    public boolean isClickNowPlayingVideo(int position) {
        // True only when seriesData has a video at this position whose id matches the player's
        // current video; positions at or past the end of the list give false.
        return seriesData != null && seriesData.getVideos() != null && position < seriesData.getVideos().size() && seriesData.getVideos().get(position) != null
                && getNowPlayingVideoId().equals(seriesData.getVideos().get(position).getVideoid());
    }

    @Override
    public boolean isClickNowShowCard(int position) {
        // Here position is a card index, compared with cardPointer, not an item position.
        return cardPointer == position;
    }

    @Override
    public void changeCardPointer(int position) {
        cardPointer = position;
    }

    /**
     * Copies the proxy's first card, or stores null when the proxy or its card is missing, so
     * stale data never survives a reload.
     */
    private void loadFirstCardSeries() {
        if (playerApi != null && playerApi.getFirstCardSeries() != null) {
            firstCardSeries = playerApi.getFirstCardSeries();
            String dataComponentInfoLog = "getFirstSeriesData======" + firstCardSeries;
        } else {
            firstCardSeries = null;
        }
    }

    /**
     * Same as loadFirstCardSeries, for the second card.
     */
    private void loadSecondCardSeries() {
        if (playerApi != null && playerApi.getSecondCardSeries() != null) {
            secondCardSeries = playerApi.getSecondCardSeries();
            String dataComponentInfoLog = "getSecondSeriesData======" + secondCardSeries;
        } else {
            secondCardSeries = null;
        }
    }

    @Override
    public String getNowPlayingVideoId() {
        return getPlayerContext().getPlayer().getVideoInfo().getVid();
    }

    @Override
    public void trackSeriesItemClick(int position) {
        // Built from the card and the 1-based item: card 2 with position 4 gives an spm ending in
        // zj2_5.
        String spm = "a2h08.8165823.anthology_undefined_3.zj" + cardPointer + "_" + (position + 1);
        String cardType = "";
        if (seriesData != null) {
            cardType = seriesData.cmsCardType;
        }
        // Nothing is sent unless the player holds video info.
        if (getPlayerContext().getPlayer().getVideoInfo() != null) {
            HashMap<String, String> params = new HashMap<>();
            params.put("spm", spm);
            params.put("vid", getPlayerContext().getPlayer().getVideoInfo().getVid());
            params.put("showid", getPlayerContext().getPlayer().getVideoInfo().getShowId());
            params.put("card_type", cardType);
            params.put("fullsrc", "1");

            AnalyticsApi.sendControlEvent("page_playpage", "anthology_undefined_3",
                                            params);
        }
    }

    public void trackSeriesItemExposure(int firstCompletePosition, int lastCompletePosition) {
        String ton = "trackSeriesItemExposure firstCompletePosition====" + firstCompletePosition + "; lastCompletePosition====" + lastCompletePosition;
        // A negative bound, such as an invalid visible position, ends the call without sending
        // anything.
        if (firstCompletePosition < 0 || lastCompletePosition < 0) {
            return;
        }

        String spm = "";
        // Positions are 0-based and the keys 1-based: first 15 and last 19 on card 1 give keys
        // ending 1_16 to 1_20, joined with semicolons. If the grid trimming leaves last below
        // first, the loop does not run and spm stays empty.
        for (int i = firstCompletePosition + 1; i <= lastCompletePosition + 1; i++) {
            String s = "a2h08.8165823.fullplayer." + cardPointer + "_" + i;

            // Keys already sent in this showing are skipped, so scrolling back does not repeat
            // them.
            if (!exposedKeys.contains(s)) {
                exposedKeys.add(s);
                spm += s + ";";
            }
        }

        String cardType = "";
        if (seriesData != null) {
            cardType = seriesData.cmsCardType;
        }
        // The custom event goes out only when at least one new key was added.
        if (getPlayerContext().getPlayer().getVideoInfo() != null && !TextUtils.isEmpty(spm)) {
            HashMap<String, String> params = new HashMap<>();
            params.put("spm", spm);
            params.put("vid", getPlayerContext().getPlayer().getVideoInfo().getVid());
            params.put("showid", getPlayerContext().getPlayer().getVideoInfo().getShowId());
            params.put("card_type", cardType);

            AnalyticsApi.sendCustomEvent("page_playpage", 2201, "ShowContent",
                                            "", "", params);
        }
    }

    @Override
    public void play(int position) {
        String playLog = "play position " + position;
        // Only positions inside seriesData's video list can start a jump.
        if (seriesData != null && position < seriesData.getVideos().size()) {
            Object video = seriesData.getVideos().get(position);
            if (video != null) {
                jumpToVideo(video, position);
            }
        }
    }

    private void jumpToVideo(Object video, int position) {
        String tag = "playSeries REQUEST_PLAY_SERIES position " + position;
        // Only Video objects are handled; the id goes out as a local broadcast with the
        // JUMP_TO_VIDEO action, reaching only receivers registered with this app's
        // LocalBroadcastManager.
        if (video instanceof Video) {
            String videoid = ((Video) video).videoId;
            Intent intent = new Intent();
            intent.setAction("JUMP_TO_VIDEO");
            intent.putExtra("action_id", videoid);

            LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
        }
    }

    @Override
    public boolean isDataEmpty() {
        // Reads DetailDataStore, while setAdapter reads DetailCache, so this check and the shown
        // list come from different holders.
        return DetailDataStore.mSeriesVideoDataInfo == null
                || DetailDataStore.mSeriesVideoDataInfo.getVideos() == null
                || DetailDataStore.mSeriesVideoDataInfo.getVideos().size() <= 0;
    }

    @Override
    public void setAdapter() {
        // Replaces the presenter's data and hands the same object to the view.
        seriesData = DetailCache.mSeriesVideoDataInfo;
        seriesView.setAdpterData(seriesData);
    }

    @Override
    public int getPlayingPosition() {
        return getPlayingPositionByCycle();
    }

    /**
     * Linear scan for the first video whose id matches the player's current video; no match
     * returns 0, which looks the same as a match at the first item.
     */
    private int getPlayingPositionByCycle() {
        int position = 0;
        if (seriesData.getVideos() != null) {
            for (int i = 0; i < seriesData.getVideos().size(); i++) {
                if (seriesData.getVideos().get(i) != null
                        && seriesData.getVideos().get(i).getVideoid() != null
                        && seriesData.getVideos().get(i).getVideoid().equals(getNowPlayingVideoId())){
                    position = i;
                    break;
                }
            }
        }
        return position;
    }

    @Override
    public boolean checkData() {
        return DetailDataStore.mSeriesVideoDataInfo != null
                && DetailDataStore.mSeriesVideoDataInfo.getSeriesVideos() != null
                && DetailDataStore.mSeriesVideoDataInfo.getVideos().size() > 0;
    }

    @Override
    public int getSeriesDataState() {
        // Returns -1 when no download service is available.
        IDownloadManager downloadManager = getDownloader();
        if (downloadManager != null) {
            return downloadManager.getSeriesDataState();
        }
        return -1;
    }

    @Override
    public IDownloadManager getDownloader() {
        // Looks up the download service by name on the player context, giving null when there is
        // no context.
        return (IDownloadManager) (mPlayerContext != null ?
                mPlayerContext.getServices("download_manager") : null);
    }

    @Override
    public int getUIType() {
        // Returns 1 when the tag is PHONE_DETAIL_VIDEO_LIST and 2 otherwise, including when the
        // tag is null.
        return DetailDataStore.mSeriesVideoDataInfo.tag != null
                && DetailDataStore.mSeriesVideoDataInfo.tag.equals("PHONE_DETAIL_VIDEO_LIST")
                ? 1 : 2;
    }

    @Override
    public void onVideoClick(int position) {
        // Hands the clicked video's id and the series component id to the player proxy.
        if (seriesData != null && position < seriesData.getVideos().size()) {
            Video video = seriesData.getVideos().get(position);
            if (video != null && playerApi != null) {
                playerApi.onVideoClick(seriesData.componentId, video.videoId);
            }
        }
    }

    /**
     * Sends one ShowContent event (2201) for a single spm, like item exposure but without
     * card_type.
     */
    private void trackExposure(String spm) {
        if (getPlayerContext().getPlayer().getVideoInfo() != null) {
            HashMap<String, String> params = new HashMap<>();
            params.put("spm", spm);
            params.put("vid", getPlayerContext().getPlayer().getVideoInfo().getVid());
            params.put("showid", getPlayerContext().getPlayer().getVideoInfo().getShowId());
            AnalyticsApi.sendCustomEvent("page_playpage", 2201, "ShowContent",
                    "", "", params);
        }
    }

    @Override
    public void trackClick(String spmc, String type, String card_type) {
        // The type argument becomes the control-event name, while card_type goes into the params
        // under the key type.
        if (getPlayerContext().getPlayer().getVideoInfo() != null) {
            HashMap<String, String> params = new HashMap<>();
            params.put("spm", spmc);
            params.put("vid", getPlayerContext().getPlayer().getVideoInfo().getVid());
            params.put("showid", getPlayerContext().getPlayer().getVideoInfo().getShowId());
            params.put("type", card_type);

            AnalyticsApi.sendControlEvent("page_playpage", type,
                                            params);
        }
    }

}
