/*
 * Shows one channel's card page above a horizontal rank filter bar and is the view HomePresenter
 * reports to. Page 1 loads lazily: setUserVisibleHint and onActivityCreated both call
 * prepareFetchData, which fetches only once the fragment is visible and its activity is created.
 * The first such fetch uses loadFirstPage and later ones use a plain reload. Later pages are
 * requested by the card page loader for the load-more card the presenter emits. Once a filter tag
 * is picked, later requests send it as the filter parameter.
 */
package com.youku.pad.home.bizs.channelpage.view;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.tmall.wireless.tangram.TangramBuilder;
import com.tmall.wireless.tangram.dataparser.concrete.Card;
import com.tmall.wireless.tangram.support.async.AsyncLoader;
import com.tmall.wireless.tangram.support.async.AsyncPageLoader;
import com.tmall.wireless.tangram.support.f;
import com.tmall.wireless.tangram.support.h;
import com.youku.pad.R;
import com.youku.pad.framework.fragment.BaseTangramFragment;
import com.youku.pad.home.bizs.channelpage.presenter.HomePresenter;
import com.youku.pad.home.common.jump.CellRegistry;
import com.youku.pad.home.common.support.CellClickSupport;
import com.youku.pad.home.common.support.CellExposureSupport;
import com.youku.pad.home.common.support.PadDimens;
import com.youku.pad.home.common.tangram.page.adapter.RankFilterAdapter;
import com.youku.pad.home.common.tangram.page.adapter.SpaceItemDecoration;
import com.youku.pad.home.domain.model.TagItem;
import com.youku.pad.home.domain.model.TagList;
import com.youku.pad.widget.StateView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;

public class HomeFragment extends BaseTangramFragment implements IHomeView {
    private HomePresenter mHomePresenter;
    private long mChannelId;
    private String mChannelTitle;
    /**
     * Last page requested by the page loader, always the loader's page plus one.
     */
    private int mCurrentPage = 1;
    private boolean mIsFirstTab;
    /**
     * Kept apart from the presenter's flag; only the first qualifying prepareFetchData goes
     * through loadFirstPage.
     */
    private boolean mIsFirstRequest = true;
    private boolean mIsVisibleToUser;
    private boolean mIsViewInitiated;
    private View mFilterLayout;
    private RecyclerView mFilterRecyclerView;
    private RankFilterAdapter mRankFilterAdapter;
    /**
     * Null until the user picks a tag; it is also handed to the adapter with each new tag list.
     */
    private TagItem mRankFilterItemVO;
    /**
     * Last page-1 result passed to setData; load-more items are put into it.
     */
    private JSONArray mJSONArray;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Missing arguments leave channel id 0, an empty title and isFirstTab false.
        if (getArguments() != null) {
            Bundle b = getArguments();
            mChannelId = b.getLong("channelId", 0L);
            mChannelTitle = b.getString("channelTitle", "");
            mIsFirstTab = b.getBoolean("isFirstTab", false);
        }
        mHomePresenter = new HomePresenter(this);
        // Registered as a page lifecycle listener; the presenter's onDestroy is what clears its
        // pending requests.
        registerPageLifecycle(mHomePresenter);
    }

    @Override
    protected View onCreateContentView(LayoutInflater inflater,
            ViewGroup container, Bundle savedInstanceState) {
        View layout = inflater.inflate(R.layout.fragment_youku_pad_home, container, false);
        mFilterLayout = layout.findViewById(R.id.youku_pad_filter_layout);
        mFilterRecyclerView = (RecyclerView) layout.findViewById(R.id.youku_pad_filter_recycler_view);
        mFilterRecyclerView.setHasFixedSize(true);
        SpaceItemDecoration innerDecoration = new SpaceItemDecoration(0, 0, 0, 0);
        innerDecoration.setExtraLeft(PadDimens.dpToPx(10.0));
        mFilterRecyclerView.addItemDecoration(innerDecoration);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        mFilterRecyclerView.setLayoutManager(linearLayoutManager);
        mFilterRecyclerView.setFocusable(false);
        mRankFilterAdapter = new RankFilterAdapter();
        // Picking a tag reloads page 1 with that tag as the filter parameter.
        mRankFilterAdapter.setItemCallback(new RankFilterAdapter.RankItemCallback() {
            @Override
            public void onItemClick(TagItem item, View view) {
                mRankFilterItemVO = item;
                mHomePresenter.loadPageWithParams(mChannelId, 1, getRequestParam());
            }
        });
        mFilterRecyclerView.setAdapter(mRankFilterAdapter);

        return layout;
    }

    /**
     * The two hooks can fire in either order, so each records its half of the condition and then
     * retries the fetch. Each time the hint turns true after the view is ready, page 1 is
     * requested again.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        mIsVisibleToUser = isVisibleToUser;
        prepareFetchData();
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mIsViewInitiated = true;
        prepareFetchData();
    }

    private boolean prepareFetchData() {
        return prepareFetchData(false);
    }

    /**
     * forceUpdate skips the visibility and view checks. Returns whether a request was made.
     */
    private boolean prepareFetchData(boolean forceUpdate) {
        if ((mIsVisibleToUser && mIsViewInitiated) || forceUpdate) {
            if (mIsFirstRequest) {
                mIsFirstRequest = false;
                mHomePresenter.loadFirstPage(mChannelId, 1);
            } else {
                mHomePresenter.loadPageWithParams(mChannelId, 1, getRequestParam());
            }
            return true;
        }
        return false;
    }

    @Override
    protected boolean enableAutoLoadMore() {
        return true;
    }

    @Override
    protected void onRefreshRequested() {
        super.onRefreshRequested();
        mHomePresenter.loadPageWithParams(mChannelId, 1, getRequestParam());
    }

    /**
     * Returns null when no tag is chosen, so the presenter's defaults stay as they are; otherwise
     * a one-entry map with the tag name under filter.
     */
    private Map<String, String> getRequestParam() {
        Map<String, String> requestParam = null;
        if (mRankFilterItemVO != null) {
            requestParam = new HashMap<>();
            requestParam.put("filter", mRankFilterItemVO.name);
        }
        return requestParam;
    }

    @Override
    protected void registerCell(TangramBuilder.a builderV1) {
        CellRegistry.registerCell(builderV1);
    }

    @Override
    protected h getClickSupport() {
        return new CellClickSupport();
    }

    /**
     * The card loader does nothing. The page loader acts only when card.Hs equals the load string
     * the presenter puts in its load-more card. Example: the loader reports page 1, so page 2 is
     * requested, and onLoadMoreSuccess or the presenter's error path completes the callback.
     */
    @Override
    protected com.tmall.wireless.tangram.support.async.a getCardLoadSupport() {
        return new com.tmall.wireless.tangram.support.async.a(new AsyncLoader() {
            @Override
            public void loadData(Card card, @NonNull AsyncLoader.LoadedCallback callback) {
            }
        }, new AsyncPageLoader() {
            @Override
            public void loadData(int page, @NonNull Card card,
                                 @NonNull AsyncPageLoader.LoadedCallback callback) {
                if ("mtop.youku.haibao.home.load".equals(card.Hs)) {
                    mCurrentPage = page + 1;
                    mHomePresenter.requestPage(mChannelId, mCurrentPage, getRequestParam(), callback);
                }
            }
        });
    }

    @Override
    protected f getExposureSupport() {
        return new CellExposureSupport();
    }

    /**
     * A null or empty page 1 is shown as an error, not as an empty page.
     */
    @Override
    public void onSuccess(JSONArray result) {
        if (result == null || result.length() == 0) {
            onError();
        } else {
            mJSONArray = result;
            super.setData(result);
        }
    }

    /**
     * Only non-empty items are handed to mEngine. The callback is finished in every case,
     * including null or empty items, so paging stops once hasNext is false.
     */
    @Override
    public void onLoadMoreSuccess(JSONArray items, boolean hasNext, AsyncPageLoader.LoadedCallback callback) {
        if (items != null && items.length() > 0) {
            mJSONArray.put(items);
            List<Card> cardList = mEngine.g(items);
            if (null != cardList && cardList.size() > 0)
                mEngine.z(cardList);
        }
        callback.finish(hasNext);
    }

    /**
     * Both state methods also call refreshComplete, so a pull-to-refresh ends on failure or empty
     * data too.
     */
    @Override
    public void onError() {
        setState(StateView.State.FAILED);
        refreshComplete();
    }

    @Override
    public void onNoData() {
        setState(StateView.State.NO_DATA);
        refreshComplete();
    }

    @Override
    public void updateFilter(TagList list) {

        if (list != null && list.tags != null && list.tags.size() > 0) {
            if (mFilterLayout != null && mRankFilterAdapter != null) {
                mFilterLayout.setVisibility(View.VISIBLE);
                mRankFilterAdapter.setItems(list.tags, mRankFilterItemVO);
            }
        } else {
            if (mFilterLayout != null) {
                mFilterLayout.setVisibility(View.GONE);
            }
        }

    }

    @Override
    public boolean needAnalytics() {
        return false;
    }
}
