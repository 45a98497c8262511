/*
 * Drives the collection list overlay in the player. It builds the view, binds itself as that
 * view's presenter, and listens on the player event bus for show and screen-mode events. The data
 * lives in the static DetailDataStore. When the series list there is empty, it posts a request and
 * turns the spinner on; otherwise it has the view redraw at once. Before each redraw it flags
 * which series entry, continue-play video and related part matches the current video ID. Item
 * clicks and hiding are turned back into event-bus posts rather than handled here.
 */
package com.youku.player2.plugin.collection;

import android.widget.AbsListView;

import com.draralor.utils.Logger2;
import com.youku.kubus.Event;
import com.youku.kubus.Response;
import com.youku.kubus.Subscribe;
import com.youku.kubus.ThreadMode;
import com.youku.oneplayer.PlayerContext;
import com.youku.oneplayer.plugin.AbsPlugin;
import com.youku.oneplayer.pluginconfig.PluginConfig;
import com.youku.pad.R;
import com.youku.phone.detail.data.ContinuePlayInfo;
import com.youku.phone.detail.data.DetailDataStore;
import com.youku.phone.detail.data.PlayRelatedPart;
import com.youku.phone.detail.data.SeriesVideo;
import com.youku.playerservice.Player;

import java.util.ConcurrentModificationException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CollectionPlugin extends AbsPlugin implements CollectionContract.Presenter {

    private static final String TAG = CollectionPlugin.class.getSimpleName();
    /**
     * Created once in the constructor; every presenter call routes its UI changes through it.
     */
    private CollectionContract.View collectionView;
    private Player mPlayer;


    public CollectionPlugin(PlayerContext playerContext, PluginConfig pluginConfig) {
        super(playerContext, pluginConfig);
        // The view is built with this plugin's placeholder, and its layout is inflated later.
        // setPresenter must follow so the view's callbacks have a target.
        collectionView = new CollectionView(mContext, playerContext.getLayerManager(), mLayerId,
                R.layout.detail_collection_view,
                mPlayerContext.getPluginManager().getViewPlaceholder(getName()));
        mAttachToParent = true;
        collectionView.setPresenter(this);
        mPlayer = playerContext.getPlayer();

        // Registering is what lets the @Subscribe methods below receive events from the bus.
        mPlayerContext.getEventBus().register(this);
    }

    @Subscribe(eventType = {"kubus://function/notification/series_show"},threadMode = ThreadMode.POSTING,priority = 1)
    public void showCollectionView(Event event){
        // Only a payload equal to 3 opens the list; other values leave it as it is.
        int type = (int) event.data;
        if(type == 3) {
            collectionView.show();
        }
    }

    @Subscribe(eventType = {"kubus://player/notification/on_screen_mode_changed"},threadMode = ThreadMode.POSTING,priority = 1)
    public void onScreenModeChange(Event event){
        // Null payloads are ignored. Mode 0 hides the list, and every other mode leaves it
        // untouched.
        Integer screenModeIntegr = (Integer) event.data;
        if(screenModeIntegr != null) {
            switch (screenModeIntegr) {
                case 0:
                    collectionView.hide();
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void itemClick(String value) {
        // Closes the list, then posts the clicked value to the series request channel in a map
        // payload tagged with the fixed type "collection".
        collectionView.hide();
        Event event = new Event("kubus://series/request/request_collection_item_click");
        Map<String, Object> data = new HashMap<>();
        data.put("value",value);
        data.put("type","collection");
        event.data = data;
        mPlayerContext.getEventBus().post(event);
    }

    @Override
    public void onHide() {


        // Hiding the list asks the player to show its controls again.
        mPlayerContext.getEventBus().post(new Event("kubus://player/request/show_control"));
    }

    @Override
    public void doRequestData() {
        doRequestSeriesVideoDataInfo();
    }

    @Override
    public void updateSeriesData() {
        Event event = new Event("kubus://series/request/request_update_series_data");
        try {
            // This is a synchronous request, so the reply comes back within this call. Only a 200
            // response with a body installs that body as the grid's scroll listener. Any other
            // code, or a thrown exception, leaves the current listener in place.
            Response response = getPlayerContext().getEventBus().request
                    (event);
            if (response.code == 200) {
                if (response.body != null) {
                    AbsListView.OnScrollListener listener = (AbsListView.OnScrollListener) response.body;
                    collectionView.setGridviewOnScrollListener(listener);
                }
            }
        }catch (Exception e) {
            e.printStackTrace();
        }finally {
            // The event is released in finally so it goes back to the bus whether the request
            // succeeded, failed or threw.
            getPlayerContext().getEventBus().release(event);
        }
    }

    // 请求获取列表数据。
    private void doRequestSeriesVideoDataInfo() {
        // 判断是否可以刷新数据，刷新当前视频的相关数据
        if (DetailDataStore.mSeriesVideoDataInfo.getSeriesVideos().size() <= 0) {
            // The store is empty here. Without video info nothing is requested and the spinner is
            // left as it is; otherwise a series-data request is posted and the spinner is turned
            // on.
            if (!isVideoInfoDataValid()) { // 当前视频数据为空的
                return;
            }
            mPlayerContext.getEventBus().post(new Event("kubus://series/request/request_series_data"));
            collectionView.setRefreshing(true);
        } else {
            // Data is already cached, so the spinner stops and the view redraws from the store
            // without a new request.
            collectionView.setRefreshing(false);
            collectionView.updateUI();
        }
    }

    @Override
    public void updateAllData() {

        // All three markings use the current player's video ID, so all of them are skipped when
        // the player has no video info.
        if (isVideoInfoDataValid()) {
            String vid = mPlayer.getVideoInfo().getVid();
            markSeriesPlaying(vid);
            markContinuePlayPlaying(vid);
            markRelatedPartsPlaying(vid);
        }
    }

    /**
     * 给当前正在播放的剧集打标
     */
    public void markSeriesPlaying(String videoId) {
        try {
            // The counter advances only on non-matching entries, so it equals the match's index
            // when the match is reached. For example, with IDs [a, b, c] and videoId c, the stored
            // position is 2. Null entries are neither counted nor marked.
            int playCardPalyingPosition = 0;
            if (DetailDataStore.mSeriesVideoDataInfo != null) {
                List<SeriesVideo> seriesVideos = DetailDataStore.mSeriesVideoDataInfo.getSeriesVideos();
                for (SeriesVideo seriesVideo : seriesVideos) {
                    if (seriesVideo != null) {
                        if (seriesVideo.videoId.equals(videoId)) {
                            DetailDataStore.seriesPlayingPosition = playCardPalyingPosition;
                            DetailDataStore.seriesCurrentPosition = playCardPalyingPosition;
                            seriesVideo.setPlaying(true);
                        } else {
                            seriesVideo.setPlaying(false);
                            playCardPalyingPosition++;
                        }
                    }
                }
            }
        } catch (Exception e) {
            // Any exception, such as one from an entry with a null ID, is logged here, and the
            // entries after it keep their old flags.
            Logger2.e("DetailDataUtils", e);
        }
    }

    public void markContinuePlayPlaying(String videoId) {
        // Reset to -1 first, so the position reads -1 when no video matches or the list is empty.
        DetailDataStore.continuePlayPlayingPosition = -1;
        int playCardPalyingPosition = 0;
        try {
            if (DetailDataStore.continuePlayInfo != null && DetailDataStore.continuePlayInfo.videos.size() > 0) {
                for (ContinuePlayInfo.ContinuePlayVideo video : DetailDataStore.continuePlayInfo.videos) {
                    if (video.vid.equals(videoId)) {
                        String s = "ContinuePlayCard---playCardPalyingPosition:" + DetailDataStore.continuePlayPlayingPosition;
                        // Same counting as markSeriesPlaying: the stored position is the number of
                        // non-matching videos seen before this one.
                        DetailDataStore.continuePlayPlayingPosition = playCardPalyingPosition;
                        video.setPlaying(true);
                    } else {
                        video.setPlaying(false);
                        playCardPalyingPosition++;
                    }
                }
            }
        } catch (Exception e) {
            Logger2.e("DetailDataUtils", e);
        }
    }

    /**
     * 给视频下的所有相关视频打标
     */
    private void markRelatedPartsPlaying(String videoId) {
        // Related parts only get a playing flag; no position is recorded. If the list changes
        // concurrently, the loop stops and later entries keep their old flags.
        if (DetailDataStore.playRelatedParts != null) {
            try {
                for (PlayRelatedPart playRelatedPart : DetailDataStore.playRelatedParts) {
                    if (playRelatedPart != null) {
                        if (playRelatedPart.videoId.equals(videoId)) {
                            playRelatedPart.setPlaying(true);
                        } else {
                            playRelatedPart.setPlaying(false);
                        }
                    }
                }
            } catch (ConcurrentModificationException e) {
                e.printStackTrace();
            }
        }
    }

    public boolean isVideoInfoDataValid() {
        boolean isValid = false;
        // Valid means a player exists and reports video info. Both updateAllData and the
        // empty-store request depend on this check.
        if (mPlayer != null && mPlayer.getVideoInfo() != null) {
            isValid = true;
        }
        return isValid;
    }

}
