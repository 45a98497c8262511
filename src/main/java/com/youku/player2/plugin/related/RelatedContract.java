/*
 * Declares the two halves of the related-videos plugin: the presenter handles item clicks and
 * marks the playing video, and the view takes a grid scroll listener and refreshes its list.
 */
package com.youku.player2.plugin.related;

import android.widget.AbsListView;

import com.youku.oneplayer.view.BasePresenter;
import com.youku.oneplayer.view.BaseView;

/**
 * 该类作为MVP中该Plugin的定义
 */

public class RelatedContract {
    public interface Presenter extends BasePresenter {
        void itemClick(String vid);
        void updateSeriesData();
        void updateAllData();
    }
    public interface View<P extends BasePresenter> extends BaseView<Presenter> {
        void setGridviewOnScrollListener(AbsListView.OnScrollListener onScrollListener);
        void refreshData();
    }
}
