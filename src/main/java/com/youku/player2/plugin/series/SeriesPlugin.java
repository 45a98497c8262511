/*
 * Drives a player overlay that lists the episodes of up to two series cards, switches between
 * them, starts playback of a chosen item, and reports which items were seen or tapped. The
 * constructor builds the view, binds it back to this presenter and registers this object on the
 * player event bus, whose events show or hide the view. updateSeriesData pulls both cards from the
 * proxy and picks cardPointer; setAdapter then binds currentSeries from that pointer, and play,
 * click and exposure tracking all read currentSeries and cardPointer. The set of already reported
 * exposures is created in showSeries, so exposure tracking relies on a show having happened first.
 */
package com.youku.player2.plugin.series;

import android.os.Handler;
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
import com.youku.phone.detail.data.DetailDataStore;
import com.youku.phone.detail.data.Video;
import com.youku.player2.api.UserOperationProxy;
import com.youku.playerservice.Player;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class SeriesPlugin extends AbsPlugin implements SeriesContract.Presenter {
    private static final String TAG = SeriesPlugin.class.getSimpleName();
    private SeriesContract.View seriesView;
    private Player mPlayer;

    /**
     * Selected card: 1 for the first card, 2 for the second, 0 when neither exists; it is also
     * embedded in every item spm and control name.
     */
    public int cardPointer = 0;
    /**
     * True only when both cards have data; it decides whether the card titles show and whether the
     * two tab exposures are sent.
     */
    public boolean hasBothSeries = false;

    private SeriesVideoDataInfo firstCardSeries = null;
    private SeriesVideoDataInfo secondCardSeries = null;
    /**
     * Series currently bound to the view; assigned only in setAdapter, and read by play, click,
     * position and tracking methods.
     */
    private SeriesVideoDataInfo currentSeries = null;
    UserOperationProxy dataProvider;
    private Handler mHandler;

    public SeriesPlugin(PlayerContext context, PluginConfig pluginConfig) {
        super(context, pluginConfig);
        seriesView = new SeriesFragment(
                mContext,
                context.getLayerManager(),
                mLayerId,
                R.layout.detail_series_view,
                context.getPluginManager().getViewPlaceholder(mName));
        mAttachToParent = true;

        seriesView.setPresenter(this);
        mPlayer = context.getPlayer();

        mPlayerContext.getEventBus().register(this);
        dataProvider = new UserOperationProxy(context);
        mHandler = new Handler();
    }

    /**
     * Spm strings already reported as exposed since the last show, so scrolling back over items
     * does not report them twice.
     */
    private Set<String> trackedExposures = null;

    /**
     * 此状态播放器端控制SeriesView的显示或隐藏
     * @param event
     */
    @Subscribe(eventType = {"kubus://function/notification/series_show"}, priority = 1, threadMode = ThreadMode.POSTING)
    public void showSeries(Event event) {
        // A fresh set per show means items seen during an earlier showing are reported again.
        trackedExposures = new HashSet<String>();
        seriesView.show();

        // Runs one second later on the handler, so the visible positions are read only after
        // show() has returned and the view has had time to lay out.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // The two tab exposures are only meaningful when both card titles are visible,
                // which is exactly when hasBothSeries is true.
                if (hasBothSeries) {
                    trackExposure("a2h08.8165823.fullplayer.xuanji_type");
                    trackExposure("a2h08.8165823.fullplayer.xiangguan_type");
                }
                trackSeriesCompleteItemExposure();
            }
        }, 1000);
    }

    @Subscribe(eventType = {"kubus://series/notification/on_series_scroll_state_idle"}, priority = 1, threadMode = ThreadMode.POSTING)
    public void onSeriesScrollStateIDLE(Event event) {
        trackSeriesCompleteItemExposure();
    }

    @Override
    public void trackSeriesCompleteItemExposure() {
        // Computes the range of items fully inside the visible area and reports it; the grid
        // branch works in rows of 5 items, the list branch in rows of 1.
        int firstCompletePosition = 0;
        int lastCompletePosition = 0;
        String logStr = "trackSeriesCompleteItemExposure mView.getSeries_fragment_gridview()===" + seriesView.getSeries_fragment_gridview() +
                ", mView.getSeries_fragment_listview() ===" + seriesView.getSeries_fragment_listview();
        if (seriesView.getSeries_fragment_gridview() != null
                && seriesView.getSeries_fragment_gridview().getVisibility() == View.VISIBLE
                && seriesView.getSeries_fragment_gridview().getChildCount() > 0) {
            firstCompletePosition = seriesView.getSeries_fragment_gridview().getFirstVisiblePosition();
            lastCompletePosition = seriesView.getSeries_fragment_gridview().getLastVisiblePosition();
            // A first row whose top is above the padding is only partly visible, so its 5 items
            // are skipped; e.g. first visible 10 becomes 15.
            if (seriesView.getSeries_fragment_gridview().getChildAt(0).getTop() < seriesView.getSeries_fragment_gridview().getPaddingTop()) {
                firstCompletePosition = firstCompletePosition + 5;
            }
            // The child at index last minus first is the last visible one; if it sticks out below
            // the padding, its whole trailing row is dropped.
            if (seriesView.getSeries_fragment_gridview().getChildAt(seriesView.getSeries_fragment_gridview().getLastVisiblePosition() - seriesView.getSeries_fragment_gridview().getFirstVisiblePosition()).getBottom() > seriesView.getSeries_fragment_gridview().getHeight() - seriesView.getSeries_fragment_gridview().getPaddingBottom()) {
                // temp counts the items in that trailing row, with 0 meaning a full row of 5: last
                // 13 gives 14 % 5 = 4, so last becomes 9; last 14 gives temp 0, so 5 are removed
                // and last is again 9.
                int temp = (lastCompletePosition + 1) % 5;
                lastCompletePosition = lastCompletePosition - (temp == 0 ? 5 : temp);
            }
            trackSeriesItemExposure(firstCompletePosition, lastCompletePosition);
        } else if (seriesView.getSeries_fragment_listview() != null
                && seriesView.getSeries_fragment_listview().getVisibility() == View.VISIBLE
                && seriesView.getSeries_fragment_listview().getChildCount() > 0) {
            firstCompletePosition = seriesView.getSeries_fragment_listview().getFirstVisiblePosition();
            lastCompletePosition = seriesView.getSeries_fragment_listview().getLastVisiblePosition();
            // In a list each row holds one item, so a clipped top or bottom child removes just
            // that one position.
            if (seriesView.getSeries_fragment_listview().getChildAt(0).getTop() < seriesView.getSeries_fragment_listview().getPaddingTop()) {
                firstCompletePosition = firstCompletePosition + 1;
            }
            if (seriesView.getSeries_fragment_listview().getChildAt(seriesView.getSeries_fragment_listview().getLastVisiblePosition() - seriesView.getSeries_fragment_listview().getFirstVisiblePosition()).getBottom() > seriesView.getSeries_fragment_listview().getHeight() - seriesView.getSeries_fragment_listview().getPaddingBottom()) {
                lastCompletePosition = lastCompletePosition - 1;
            }
            trackSeriesItemExposure(firstCompletePosition, lastCompletePosition);
        }
    }

    @Subscribe(eventType = {"kubus://player/notification/on_screen_mode_changed"}, priority = 1, threadMode = ThreadMode.POSTING)
    public void onScreenModeChange(Event event) {
        // Only mode 0 hides the view; any other value, or missing data, leaves it as it is.
        Integer mode = (Integer) event.data;
        if (mode != null) {
            switch (mode) {
                case 0:
                    seriesView.hide();
                    break;
            }
        }
    }

    @Subscribe(eventType = {"kubus://player/notification/on_new_request"}, priority = 1, threadMode = ThreadMode.POSTING)
    public void onNewRequest(Event event) {
        seriesView.hide();
    }

    @Override
    public void onHide() {
        // Once the series view is hidden, asks the player to show its own controls again.
        mPlayerContext.getEventBus().post(new Event("kubus://player/request/show_control"));
    }

    @Override
    public void updateSeriesData() {
        updateFirstCardSeries();
        updateSecondCardSeries();
        // 处理数据
        hasBothSeries = !(firstCardSeries == null || secondCardSeries == null);
        // With a single card the pointer simply follows whichever card exists, or 0 when there is
        // none.
        if (!hasBothSeries) {
            if (firstCardSeries != null) {
                cardPointer = 1;
            } else if (secondCardSeries != null) {
                cardPointer = 2;
            } else {
                cardPointer = 0;
            }
        } else {
            // With both cards, a variety detail page always opens on card 2; otherwise card 1 is
            // chosen only while a series item is playing.
            if (dataProvider.isVarietyDetailPage()) {// 综艺
                cardPointer = 2;
            } else {
                if (dataProvider.isPlayingSeries()) {
                    cardPointer = 1;
                } else {
                    cardPointer = 2;
                }
            }
        }
    }

    @Override
    public AbsListView.OnScrollListener getPlayerSeriesScrollListener() {
        return new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                switch (scrollState) {
                    case SCROLL_STATE_IDLE:
                        // The idle event is subscribed to by this plugin itself, so each stop of
                        // scrolling re-runs trackSeriesCompleteItemExposure for the newly visible
                        // rows.
                        getPlayerContext().getEventBus().post(new Event("kubus://series/notification/on_series_scroll_state_idle"));
                        break;
                    default:
                        break;
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem,
                                 int visibleItemCount, int totalItemCount) {


            }

        };
    }

    @Override
    public boolean getCardTitleVisibility() {
        return hasBothSeries;
    }

    @Override
    public int getCardPointer() {
        return cardPointer;
    }

    @Override
    public boolean isVarietyDetailPage() {
        return dataProvider != null && dataProvider.isVarietyDetailPage();
    }

    @Override
    public boolean haveDetailPast() {
        // Looks up the component id registered for the past tag and checks whether the shared
        // store holds series data under that id.
        return dataProvider != null && DetailDataStore.componentSeriesMap.get(dataProvider.geComponentIdByCompontentTag("phone_detail_past")) != null;
    }

    @Override
    public boolean haveDetailFocus() {
        return dataProvider != null && DetailDataStore.componentSeriesMap.get(dataProvider.geComponentIdByCompontentTag("phone_detail_focus")) != null;
    }

    @Override
    public boolean isPlayingSeries() {
        return dataProvider != null && dataProvider.isPlayingSeries();
    }

    @Override
    public boolean isPlayingFocus() {
        return dataProvider != null && dataProvider
                .getPlayingComponentId() == dataProvider.geComponentIdByCompontentTag("phone_detail_focus");
    }

    @Override
    public boolean isClickNowPlayingVideo(int position) {
        // True when the item at the given index of the bound series has the same id as the video
        // the player reports as current.
        return currentSeries != null && currentSeries.getVideos() != null && currentSeries.getVideos().get(position) != null &&
                (getNowPlayingVideoId().equals(currentSeries.getVideos().get(position).getVideoid()));
    }

    @Override
    public boolean isClickNowShowCard(int position) {
        // Here position is a card number (1 or 2) compared with the selected card, not an index
        // into the video list.
        return cardPointer == position;
    }

    @Override
    public void changeCardPointer(int position) {
        cardPointer = position;
    }

    //更新第一组的数据
    private void updateFirstCardSeries() {
        if (dataProvider != null && dataProvider.getFirstCardSeries() != null) {
            firstCardSeries = dataProvider.getFirstCardSeries();
            String logStr = "getFirstSeriesData======" + firstCardSeries;
        } else {
            firstCardSeries = null;
        }
    }

    //更新第二组的数据
    private void updateSecondCardSeries() {
        if (dataProvider != null && dataProvider.getSecondCardSeries() != null) {// 更新第二组的数据
            secondCardSeries = dataProvider.getSecondCardSeries();
            String logStr = "getSecondSeriesData======" + secondCardSeries;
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
        // Spm and control name use a 1-based item number; e.g. card 2 and index 0 give the suffix
        // 2_1 and the control name xj2_1.
        String spm = "a2h08.8165823.fullplayer." + cardPointer + "_" + (position + 1);
        String controlName = "xj" + cardPointer + "_" + (position + 1);
        String cardType = "";
        if (currentSeries != null) {
            cardType = currentSeries.cmsCardType;
        }
        // The click is sent only while the player has video info, since vid and showid come from
        // it.
        if (getPlayerContext().getPlayer().getVideoInfo() != null) {
            HashMap<String, String> p = new HashMap<String, String>();
            p.put("spm", spm);
            p.put("vid", getPlayerContext().getPlayer().getVideoInfo().getVid());
            p.put("showid", getPlayerContext().getPlayer().getVideoInfo().getShowId());
            p.put("card_type", cardType);
            AnalyticsApi.sendControlEvent("page_playpage", controlName, p);
        }
    }

    public void trackSeriesItemExposure(int firstCompletePosition, int lastCompletePosition) {
        String logStr = "trackSeriesItemExposure firstCompletePosition====" + firstCompletePosition + "; lastCompletePosition====" + lastCompletePosition;
        // getFirstVisiblePosition and getLastVisiblePosition return -1 when there is no valid
        // position, so negative bounds report nothing.
        if (firstCompletePosition < 0 || lastCompletePosition < 0) {
            return;
        }
        String showSpm = "";
        // Converts the 0-based inclusive range to 1-based spm suffixes; e.g. first 5 and last 9
        // produce suffixes 6 through 10. If the clipping adjustments left first above last, the
        // loop does not run.
        for (int position = firstCompletePosition + 1; position <= lastCompletePosition + 1; position++) {
            String spm = "a2h08.8165823.fullplayer." + cardPointer + "_" + position;
            if (trackedExposures.contains(spm)) {
                continue;
            }

            trackedExposures.add(spm);
            // New spm strings are joined with semicolons into one value so a single event carries
            // the whole batch.
            showSpm = showSpm + spm + ";";
        }
        String cardType = "";
        if (currentSeries != null) {
            cardType = currentSeries.cmsCardType;
        }
        // Nothing is sent when every spm in range was already reported, since showSpm stays empty.
        if (getPlayerContext().getPlayer().getVideoInfo() != null && !TextUtils.isEmpty(showSpm)) {
            HashMap<String, String> p = new HashMap<String, String>();
            p.put("spm", showSpm);
            p.put("vid", getPlayerContext().getPlayer().getVideoInfo().getVid());
            p.put("showid", getPlayerContext().getPlayer().getVideoInfo().getShowId());
            p.put("card_type", cardType);
            AnalyticsApi.sendCustomEvent("page_playpage", 2201, "ShowContent", "", "", p);
        }
    }

    @Override
    public void play(int position) {
        String logStr = "play position " + position;
        // Returns without action when no series is bound or the index is past the end of its list.
        if (currentSeries == null || position >= currentSeries.getVideos().size())
            return;

        Object video = currentSeries.getVideos().get(position);
        if (video == null)
            return;

        requestPlaySeries(video, position);

    }

    private void requestPlaySeries(Object video, int position) {
        String logStr = "playSeries REQUEST_PLAY_SERIES position " + position;
        // Playback itself is not started here; a play_series request carrying the video object and
        // its index is posted on the event bus.
        Event event = new Event("kubus://player/request/play_series");
        Map<String, Object> params = new HashMap<>();
        params.put("video", video);
        params.put("currentPosition", position);
        event.data = params;
        mPlayerContext.getEventBus().post(event);
    }

    @Override
    public boolean isDataEmpty() {
        // Only checks the two card references; checkData is stricter and also wants a non-empty
        // list with a non-null first item.
        return firstCardSeries == null && secondCardSeries == null;
    }


    @Override
    public void setAdapter() {
        // Cards 1 and 2 bind directly; for any other pointer a fallback is used only when fewer
        // than two cards exist, otherwise the previous currentSeries stays bound.
        if (cardPointer == 1) {
            currentSeries = firstCardSeries;
        } else if (cardPointer == 2) {
            currentSeries = secondCardSeries;
        } else {
            if (!hasBothSeries) {
                currentSeries = firstCardSeries != null ? firstCardSeries : secondCardSeries;
            }
        }
        seriesView.serAdpterData(currentSeries);
    }

    @Override
    public int getPlayingPosition() {
        return getPlayingPositionByCycle();
    }

    /**
     * Returns the index of the first item whose id matches the playing video, and 0 when there is
     * no match, so 0 means either the first item or not found; currentSeries must already be bound
     * by setAdapter.
     */
    private int getPlayingPositionByCycle() {
        int playingPosition = 0;
        if (currentSeries.getVideos() != null) {
            for (int i = 0; i < currentSeries.getVideos().size(); ++i) {
                if (currentSeries.getVideos().get(i).getVideoid().equals(getNowPlayingVideoId()))
                    return i;
            }
        }
        return playingPosition;
    }

    @Override
    public boolean checkData() {
        return (firstCardSeries != null && firstCardSeries.getVideos() != null && !firstCardSeries.getVideos().isEmpty() && firstCardSeries.getVideos().get(0) != null
                || (secondCardSeries != null && secondCardSeries.getVideos() != null && !secondCardSeries.getVideos().isEmpty() && secondCardSeries.getVideos().get(0) != null));
    }

    @Override
    public int getSeriesDataState() {
        IDownloadManager downloadManager = getDownloader();
        // Returns -1 when no download manager service is registered.
        return downloadManager != null ? downloadManager.getSeriesDataState() : -1;
    }

    @Override
    public IDownloadManager getDownloader() {
        // Fetches the service registered under the name download_manager from the player context
        // and casts it to the downloader interface.
        return mPlayerContext != null ? (IDownloadManager) mPlayerContext.getServices("download_manager") :null;
    }

    @Override
    public int getUIType() {
        // Returns 1 only for the first card when the proxy allows a grid layout; every other case
        // returns 2.
        return (cardPointer == 1 && dataProvider != null
                && dataProvider.canShowGridSeries()) ? 1 : 2;
    }

    @Override
    public void onVideoClick(int position) {
        // Same guard as play, but here the item is read as a Video so its id can be passed on.
        if (currentSeries == null || position >= currentSeries.getVideos().size())
            return;

        Video video = currentSeries.getVideos().get(position);
        if (video == null)
            return;

        // Forwards the bound series' component id and the clicked video's id to the proxy, which
        // handles the click.
        if (dataProvider != null)
            dataProvider.onVideoClick(currentSeries.componentId, video.videoId);
    }

    private void trackExposure(String spm) {
        // Unlike item exposures, these tab exposures carry no card_type, only the spm and the
        // current vid and showid.
        if (getPlayerContext().getPlayer().getVideoInfo() != null) {
            HashMap<String, String> p = new HashMap<String, String>();
            p.put("spm", spm);
            p.put("vid", getPlayerContext().getPlayer().getVideoInfo().getVid());
            p.put("showid", getPlayerContext().getPlayer().getVideoInfo().getShowId());
            AnalyticsApi.sendCustomEvent("page_playpage", 2201, "ShowContent", "", "", p);
        }
    }

    @Override
    public void trackClick(String spm, String controlName, String type) {
        // Sends a control event for the given spm and control name, adding the caller's type value
        // next to vid and showid.
        if (getPlayerContext().getPlayer().getVideoInfo() != null) {
            HashMap<String, String> p = new HashMap<String, String>();
            p.put("spm", spm);
            p.put("vid", getPlayerContext().getPlayer().getVideoInfo().getVid());
            p.put("showid", getPlayerContext().getPlayer().getVideoInfo().getShowId());
            p.put("type", type);
            AnalyticsApi.sendControlEvent("page_playpage", controlName, p);
        }
    }
}
