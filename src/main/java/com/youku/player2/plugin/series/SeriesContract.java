/*
 * Declares the view and presenter pair for the episode selection panel. The view exposes its grid
 * and list and renders them, while the presenter supplies data state, card selection, tracking and
 * playback actions.
 */
package com.youku.player2.plugin.series;

import android.widget.AbsListView;
import android.widget.GridView;
import android.widget.ListView;

import com.youku.detail.api.IDownloadManager;
import com.youku.phone.detail.data.SeriesVideoDataInfo;
import com.youku.oneplayer.view.BasePresenter;
import com.youku.oneplayer.view.BaseView;

public class SeriesContract {

    /**
     *  View 部分
     */
    public interface View<P extends BasePresenter> extends BaseView<Presenter> {

        void updateUI();

        GridView getSeries_fragment_gridview();

        ListView getSeries_fragment_listview();

        void serAdpterData(SeriesVideoDataInfo videoListInfo);
    }

    /**
     * Presenter 部分
     */
    public interface Presenter extends BasePresenter {

        void updateSeriesData();

        void trackSeriesCompleteItemExposure();

        /**
         * SeriesFragment renders 1 as a grid and 2 as a list.
         */
        int getUIType();

        void changeCardPointer(int point);

        boolean getCardTitleVisibility();

        /**
         * SeriesFragment treats 1 and 2 as its two title cards.
         */
        int getCardPointer();

        boolean isVarietyDetailPage();

        boolean haveDetailPast();

        boolean isPlayingSeries();

        boolean isPlayingFocus();

        boolean haveDetailFocus();

        void trackClick(String key, String key1, String title);

        boolean isClickNowShowCard(int point);

        void trackSeriesItemClick(int position);

        void play(int position);

        boolean isClickNowPlayingVideo( int position);

        void setAdapter();

        void onHide();

        boolean checkData();

        int getPlayingPosition();

        AbsListView.OnScrollListener getPlayerSeriesScrollListener();

        void onVideoClick(int position);

        boolean isDataEmpty();

        /**
         * When data is empty, SeriesFragment shows the loading animation for 0 and the retry view
         * for any other value.
         */
        int getSeriesDataState();

        IDownloadManager getDownloader();

        String getNowPlayingVideoId();
    }
}
