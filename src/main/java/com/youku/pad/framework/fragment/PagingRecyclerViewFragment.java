/*
 * Builds a paged list screen on top of StateViewFragment. onCreateContentView sets up an
 * XRecyclerView with a refresh header and loading footers and wires pull-to-refresh and load-more
 * to the presenter a subclass supplies through onCreatePresenter. The fragment is that presenter's
 * view: its show methods map each outcome either onto the full-screen state view or onto the
 * list's no-more flag, while subclasses fill the adapter through appendData and flushData. The
 * first load starts in onLoadFinished unless enterAutoLoading returns false. A scroll listener
 * pauses image loading in TImageView children while the list moves and resumes it once scrolling
 * stops.
 */
package com.youku.pad.framework.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.taobao.uikit.extend.feature.features.ImageLoadFeature;
import com.taobao.uikit.feature.view.TImageView;
import com.youku.pad.R;
import com.youku.pad.framework.fragment.refresh.PadRefreshHeader;
import com.youku.pad.framework.paging.IPageLifecycle;
import com.youku.pad.widget.StateView.State;
import com.youku.widget.LoadingMoreFooter;
import com.youku.widget.XRecyclerView;

import java.util.List;

/**
 * 可分页展示框架
 */
public abstract class PagingRecyclerViewFragment<VIEW extends PagingDataLoadView> extends StateViewFragment implements PagingDataLoadView {

    private static final String TAG = "RecyclerViewList";
    private XRecyclerView mRecyclerView;
    private PagingPresenter<VIEW> mPresenter;
    private RecyclerView.Adapter mAdapter;
    private PadRefreshHeader mPlanetRefreshHeader;

    /**
     * Each scroll-state change walks the recycler's child views and pauses or resumes image
     * loading; subclasses that want this behaviour attach the listener themselves.
     */
    protected RecyclerView.OnScrollListener mOnScrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
        }

        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            // Nothing is done once the activity is finishing.
            if (getActivity().isFinishing()) {
                return;
            }
            // Idle resumes image loading; dragging or settling pauses it.
            if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                resume(recyclerView);
            } else {
                pause(recyclerView);
            }
        }

        private ImageLoadFeature getImageLoadFeature(TImageView imageView) {
            return (ImageLoadFeature) imageView.findFeature(ImageLoadFeature.class);
        }

        // Depth-first walk: a ViewGroup only recurses into its children, and only TImageView
        // leaves that carry an ImageLoadFeature are resumed.
        private void resume(View view) {
            if (view instanceof ViewGroup) {
                ViewGroup viewGroup = (ViewGroup) view;
                int count = viewGroup.getChildCount();
                for (int i = 0; i < count; i++) {
                    resume(viewGroup.getChildAt(i));
                }
                return;
            }
            if (view instanceof TImageView) {
                ImageLoadFeature feature = getImageLoadFeature(((TImageView)view));
                if (feature != null) {
                    feature.resume();
                }
            }
        }

        // Same walk as resume, pausing instead.
        private void pause(View view) {
            if (view instanceof ViewGroup) {
                ViewGroup viewGroup = (ViewGroup) view;
                int count = viewGroup.getChildCount();
                for (int i = 0; i < count; i++) {
                    pause(viewGroup.getChildAt(i));
                }
                return;
            }
            if (view instanceof TImageView) {
                ImageLoadFeature feature = getImageLoadFeature(((TImageView)view));
                if (feature != null) {
                    feature.pause();
                }
            }
        }
    };

    @Override
    protected int getLayoutId() {
        return R.layout.default_xrecyclerview_layout;
    }

    @Override
    protected View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        int layoutId = getLayoutId();
        View rootView = inflater.inflate(layoutId, container, false);
        mRecyclerView = (XRecyclerView) rootView.findViewById(R.id.youku_pad_recycler_view);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(inflater.getContext(), LinearLayoutManager.VERTICAL, false));
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setNoMoreHintStay(false);
        mRecyclerView.setPullRefreshEnabled(true);
        mPlanetRefreshHeader = new PadRefreshHeader(getContext());
        mRecyclerView.setRefreshHeader(mPlanetRefreshHeader);
        // When the subclass turns the feature off, pull-to-refresh is disabled and loading-more is
        // left as the widget has it.
        boolean needPtrAndLoadNextFeature = needPtrAndLoadNextFeature();
        if (needPtrAndLoadNextFeature) {
            mRecyclerView.setLoadingMoreEnabled(true);
        } else {
            mRecyclerView.setPullRefreshEnabled(false);
        }
        mAdapter = onCreateAdapter();
        mRecyclerView.setAdapter(mAdapter);
        // mPresenter is assigned later, in onViewCreated; these callbacks read the field only when
        // a gesture fires.
        mRecyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                // Pull-to-refresh goes back to page 1 with resetState true, and is ignored by the
                // presenter while a load is running.
                mPresenter.reload(true);
            }

            @Override
            public void onLoadMore() {
                // When the presenter is loading or has loaded every page, the load-more request is
                // ended at once with refreshComplete so the footer does not stay busy.
                if (mPresenter.canLoadNextPage()) {
                    mPresenter.loadNextPage();
                } else {
                    refreshComplete();
                }
            }
        });
        // A transparent progress footer, plus an optional second footer when needFooterPadding
        // returns true.
        LoadingMoreFooter footerView = new LoadingMoreFooter(getContext());
        footerView.setProgressStyle();
        footerView.setBackgroundColor(Color.TRANSPARENT);
        mRecyclerView.addFootView(footerView);
        if (needFooterPadding()) {
            mRecyclerView.addFootView(new LoadingMoreFooter(getContext(), true));
        }
        return onContentViewInflated(rootView);
    }

    public PadRefreshHeader getRefreshHeaderView() {
        return mPlanetRefreshHeader;
    }

    protected View onContentViewInflated(View rootView) {
        return rootView;
    }

    protected boolean needPtrAndLoadNextFeature() {
        return true;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // The presenter is created before the superclass chain runs; registerPageLifecycles skips
        // it if it is still null.
        mPresenter = onCreatePresenter();
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    protected void registerPageLifecycles() {
        super.registerPageLifecycles();
        // Registering the presenter lets its onDestroy dispose pending requests; the adapter is
        // registered too when it implements IPageLifecycle.
        if (mPresenter != null) {
            registerPageLifecycle(mPresenter);
        }
        if (mAdapter instanceof IPageLifecycle) {
            registerPageLifecycle((IPageLifecycle) mAdapter);
        }
    }

    @Override
    public void onLoadFinished() {
        super.onLoadFinished();
        // The first automatic load keeps existing state (resetState false).
        if (enterAutoLoading()) {
            mPresenter.reload(false);
        }
    }

    protected boolean enterAutoLoading() {
        return true;
    }

    /**
     * Kept in step with enterAutoLoading: the loading view when a load starts by itself, otherwise
     * the content straight away.
     */
    @Override
    protected final State originalState() {
        return enterAutoLoading() ? State.LOADING : State.SUCCESS;
    }

    @Override
    protected void onRefreshRequested() {
        if (mPresenter != null) {
            // Retry from the failure view reloads page 1 with resetState true.
            mPresenter.reload(true);
        }
    }

    protected RecyclerView getRecyclerView() {
        return mRecyclerView;
    }
    public void addHeaderView(View view){
        // A view with no layout params gets full width and wrap-content height.
        if(view.getLayoutParams()==null)
        {
            view.setLayoutParams(new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT));
        }
        mRecyclerView.addHeaderView(view);
    }

    protected void refreshComplete() {
        mRecyclerView.refreshComplete();
    }

    @Override
    public void showNextPageLoading() {

    }

    @Override
    public void showNextPageFailure() {
        // Clearing the no-more flag lets load-more fire again to retry or fetch the next page;
        // showAllPageLoaded sets it.
        mRecyclerView.setNoMore(false);
    }

    @Override
    public void showNextPageSuccess() {
        mRecyclerView.setNoMore(false);
    }

    @Override
    public void showAllPageLoaded() {
        mRecyclerView.setNoMore(true);
    }

    @Override
    public void showLoading() {
        setState(State.LOADING);
    }

    @Override
    public void showFailure(String errorMessage) {
        // Ends any pending pull-to-refresh before the state switches; the error message is not
        // shown here.
        refreshComplete();
        setState(State.FAILED);
    }

    @Override
    public void showNoData() {
        refreshComplete();
        setState(State.NO_DATA);
    }

    @Override
    public void showSuccess() {
        refreshComplete();
        setState(State.SUCCESS);
    }

    @Override
    public boolean isDataEmpty() {
        // No adapter or zero items counts as empty; the presenter uses this to decide on the
        // full-screen loading view for page 1.
        return mAdapter == null || mAdapter.getItemCount() <= 0;
    }

    public boolean needFooterPadding() {
        return false;
    }

    @Override
    public abstract void appendData(List data);

    @Override
    public abstract void flushData(List data);

    /**
     * PTR框架管理器
     */
    protected abstract PagingPresenter<VIEW> onCreatePresenter();

    /**
     * 创建列表Adapter
     */
    protected abstract RecyclerView.Adapter onCreateAdapter();

}
