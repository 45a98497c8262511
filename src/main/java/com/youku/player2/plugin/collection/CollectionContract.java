/*
 * Defines the two-way contract for the collection list. The view reports clicks, hides and reload
 * needs to the presenter. The presenter fetches and marks data, then pushes the refresh state, a
 * scroll listener and UI updates back to the view.
 */
package com.youku.player2.plugin.collection;

import android.widget.AbsListView;

import com.youku.oneplayer.view.BasePresenter;
import com.youku.oneplayer.view.BaseView;

public class CollectionContract {

    public interface Presenter extends BasePresenter {
        void itemClick(String key);
        void updateSeriesData();
        void onHide();
        void doRequestData();
        void updateAllData();
    }

    public interface View<T extends BasePresenter> extends BaseView<Presenter>{
        @Override
        void hide();
        void setGridviewOnScrollListener(AbsListView.OnScrollListener MyCommonOnScrollListener);
        void refreshData();
        void updateUI();
        void setRefreshing(boolean refreshing);
    }
}
