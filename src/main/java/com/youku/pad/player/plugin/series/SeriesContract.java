/*
 * Defines how the episode panel's presenter and view talk to each other. SeriesFragment, the view
 * in this document, reads the data state, UI type, card pointer and playing position from the
 * presenter, and hands clicks, playback and tracking to it. In return it exposes its list and grid
 * views and its loading and failure hooks.
 */
package com.youku.pad.player.plugin.series;

import android.widget.AbsListView;
import android.widget.GridView;
import android.widget.ListView;

import com.youku.detail.api.IDownloadManager;
import com.youku.phone.detail.data.SeriesVideoDataInfo;
import com.youku.oneplayer.view.BasePresenter;
import com.youku.oneplayer.view.BaseView;

public class SeriesContract {

    /**
     * The presenter holds the card pointer and the UI type. The view bolds tab 1 or tab 2 from the
     * card pointer, and it binds the grid for UI type 1 or the list for UI type 2.
     */
    public static interface Presenter extends BasePresenter {
        void play(int position);
        boolean checkData();
        boolean getCardTitleVisibility();
        void setAdapter();
        void updateSeriesData();
        int getSeriesDataState();
        void changeCardPointer(int cardPointer);
        boolean isDataEmpty();
        IDownloadManager getDownloader();
        AbsListView.OnScrollListener getPlayerSeriesScrollListener();
        int getPlayingPosition();
        int getUIType();
        String getNowPlayingVideoId();
        void onVideoClick(int pos);
        boolean isClickNowShowCard(int selectedCardPosition);
        boolean isClickNowPlayingVideo(int position);
        boolean isVarietyDetailPage();
        boolean haveDetailFocus();
        boolean haveDetailPast();
        boolean isPlayingSeries();
        boolean isPlayingFocus();
        int getCardPointer();
        void trackClick(String position, String component, String typeText);
        void trackSeriesItemClick(int position);
        void trackSeriesCompleteItemExposure();
        void onHide();
    }

    public static interface View<P extends BasePresenter> extends BaseView<SeriesContract.Presenter> {
        void updateUI();
        /**
         * Loads a series payload into whichever adapter the view currently holds.
         */
        void setAdpterData(SeriesVideoDataInfo videoListInfo);
        ListView getSeries_fragment_listview();
        GridView getSeries_fragment_gridview();
        void hideLoadingView();
        void showFailView();
    }
}
