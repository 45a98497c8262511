/*
 * Drives the related-videos panel: it builds its view, sets itself as that view's presenter and
 * listens on the player event bus. Bus notifications show the panel when the value is 6, or hide
 * it when the screen mode becomes 0, and item clicks are reposted on the bus as a collection-item
 * request. Before the view lists videos it calls updateAllData. That method takes the current
 * player vid and sets the playing flag on matching entries of the shared static lists in
 * DetailDataStore, recording the matched indices there too.
 */
package com.youku.player2.plugin.related;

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
import com.youku.player2.api.UserOperationProxy;
import com.youku.playerservice.Player;

import java.util.ConcurrentModificationException;
import java.util.HashMap;
import java.util.Map;

/**
 * 该类作为MVP中该Plugin的业务逻辑，它的相关业务逻辑都在这里实现
 */

public class RelatedPresenter extends AbsPlugin implements RelatedContract.Presenter {
    private static final String TAG = RelatedPresenter.class.getSimpleName();

    /**
     * Built once in the constructor; every view call below goes through it, and RelatedView.hide
     * does nothing until the view is inflated, so hiding early has no effect.
     */
    private RelatedContract.View relatedView;
    private Player mPlayer;
    private UserOperationProxy apiBridge;

    public RelatedPresenter(final PlayerContext playerContext, final PluginConfig config) {
        super(playerContext, config);
        // The view needs the plugin's layer id and the placeholder the plugin manager keeps under
        // this plugin's name, so it is built after super has set those fields.
        relatedView = new RelatedView(mContext, playerContext.getLayerManager(), mLayerId, R.layout.detail_related_view, mPlayerContext.getPluginManager().getViewPlaceholder(mName));
        mAttachToParent = true;
        relatedView.setPresenter(this);
        mPlayer = playerContext.getPlayer();
        // Registration makes the @Subscribe methods below receive their events; it comes after the
        // view is set up because those handlers call into it.
        mPlayerContext.getEventBus().register(this);
        apiBridge = new UserOperationProxy(playerContext);
    }

    @Override
    public void itemClick(String vid) {
        // Hides the panel first, then posts a request event carrying the vid under "value" and
        // "related" under "type".
        relatedView.hide();

        Event event = new Event("kubus://series/request/request_collection_item_click");
        Map<String, Object> eventData = new HashMap<>();
        eventData.put("value", vid);
        eventData.put("type", "related");
        event.data = eventData;
        mPlayerContext.getEventBus().post(event);

    }

    @Subscribe(eventType = {"kubus://function/notification/series_show"}, threadMode = ThreadMode.POSTING, priority = 1)
    public void showRelated(Event event) {
        String msg = "啊啊啊a" + (Integer) event.data;
        // event.data must be a non-null Integer; only the value 6 opens the panel, and any other
        // value leaves it as it is.
        if ((int) event.data == 6) {
            relatedView.show();
        }
    }

    @Override
    public void updateSeriesData() {
        Event event = new Event("kubus://series/request/request_update_series_data");
        try {
            // A request that returns a Response; on code 200 its body must be an
            // AbsListView.OnScrollListener, and a null body leaves the grid's listener unchanged.
            Response response = getPlayerContext().getEventBus().request(event);
            if (response.code == 200) {
                if (response.body != null) {
                    AbsListView.OnScrollListener onScrollListener = (AbsListView.OnScrollListener) response.body;
                    relatedView.setGridviewOnScrollListener(onScrollListener);
                }
            }

        } catch (Exception e1) {
            // Any failure, including a body of another type, is printed and swallowed, so the grid
            // keeps its current listener.
            e1.printStackTrace();
        } finally {
            // Released in finally so the request event is handed back to the bus on every path,
            // whether the request succeeded or failed.
            getPlayerContext().getEventBus().release(event);
        }
    }

    @Subscribe(eventType = {"kubus://player/notification/on_screen_mode_changed"}, threadMode = ThreadMode.POSTING, priority = 1)
    public void onScreenModeChange(Event event) {
        Integer data = (Integer) event.data;
        // A null payload is ignored; only mode 0 hides the panel, and every other mode leaves it
        // as it is.
        if (data != null) {
            switch (data) {
                case 0:
                    relatedView.hide();
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void updateAllData() {
        // Without a player or its video info there is no current vid, so no flags change.
        if (isVideoInfoDataValid()) {
            String vid = mPlayer.getVideoInfo().getVid();
            markSeriesPlaying(vid);
            markContinuePlayPlaying(vid);
            markRelatedPlaying(vid);
        }
    }

    public boolean isVideoInfoDataValid() {
        if (mPlayer != null && mPlayer.getVideoInfo() != null) {
            return true;
        }
        return false;
    }


    /**
     * Sets playing on each series video whose id equals vid and clears it on the rest. position
     * counts only non-null, non-matching entries, so for [A, B, C] and vid B it is 1, stored as
     * both the playing position and the current index. Null entries are skipped without counting,
     * and any exception is logged.
     */
    public void markSeriesPlaying(String vid) {
        try {
            if (DetailDataStore.mSeriesVideoDataInfo != null) {
                int position = 0;
                for (SeriesVideo video : DetailDataStore.mSeriesVideoDataInfo.getSeriesVideos()) {
                    if (video != null) {
                        if (video.videoId.equals(vid)) {
                            DetailDataStore.seriesPlayingPosition = position;
                            DetailDataStore.seriesCurrentIndex = position;
                            video.setPlaying(true);
                        } else {
                            video.setPlaying(false);
                            position++;
                        }
                    }
                }
            }
        } catch (Exception e) {
            Logger2.e("DetailDataUtils", e);
        }
    }

    /**
     * Works like markSeriesPlaying, but the stored position starts at -1, so a list with no match
     * leaves -1 behind; for [X, Y] and vid Y the position becomes 1.
     */
    public void markContinuePlayPlaying(String vid) {
        //先重置播放位置
        DetailDataStore.continuePlayPosition = -1;
        try {
            // A null or empty list leaves the position at -1 and changes no flags; any exception,
            // such as one from a null entry, is logged.
            if (DetailDataStore.continuePlayInfo != null && DetailDataStore.continuePlayInfo.videos.size() > 0) {
                int position = 0;
                for (ContinuePlayInfo.ContinuePlayVideo video : DetailDataStore.continuePlayInfo.videos) {
                    if (video.vid.equals(vid)) {
                        String msg = "ContinuePlayCard---playCardPalyingPosition:" + DetailDataStore.continuePlayPosition;
                        DetailDataStore.continuePlayPosition = position;
                        video.setPlaying(true);
                    } else {
                        video.setPlaying(false);
                        position++;
                    }
                }
            }
        } catch (Exception e) {
            Logger2.e("DetailDataUtils", e);
        }
    }

    /**
     * Only flags change here and no index is stored. A ConcurrentModificationException, raised if
     * the shared list changes during the loop, ends the pass and leaves later entries unchanged.
     */
    private void markRelatedPlaying(String vid) {
        if (DetailDataStore.playRelatedParts != null) {
            try {
                for (PlayRelatedPart playrelatedPart : DetailDataStore.playRelatedParts) {
                    if (playrelatedPart != null) {
                        if (playrelatedPart.videoId.equals(vid)) {
                            playrelatedPart.setPlaying(true);
                        } else {
                            playrelatedPart.setPlaying(false);
                        }
                    }
                }
            } catch (ConcurrentModificationException ex) {
                ex.printStackTrace();
            }
        }
    }
}
