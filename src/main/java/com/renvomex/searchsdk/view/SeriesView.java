/*
 * Shows a full-screen list of search results loaded from one URL, with a back button, a title, a
 * touch-blocking loading overlay and a lazily inflated error/empty view. requestData fetches url
 * asynchronously and hands the parsed JSON to the registered OnRequestLinstener. updateView then
 * binds mSearchResultDataInfos to a SearchResultAdapter, or shows the error view when that list is
 * null or empty. The view must be created with a BaseActivity as its context, and url must be
 * non-empty before requestData does anything. Detaching from the window empties the list and the
 * adapter.
 */
package com.renvomex.searchsdk.view;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewStub;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.renvomex.searchsdk.activity.BaseActivity;
import com.renvomex.searchsdk.adapter.SearchResultAdapter;
import com.renvomex.searchsdk.data.SearchResultDataInfo;
import com.renvomex.searchsdk.network.HttpIntent;
import com.renvomex.searchsdk.network.HttpRequestSender;
import com.renvomex.searchsdk.network.IHttpRequest;
import com.renvomex.searchsdk.tracking.PageInfoManager;
import com.renvomex.searchsdk.tracking.SearchUtArgs;
import com.renvomex.searchsdk.statusbar.StatusBarUtils;
import com.youku.pad.R;

import java.util.List;

public class SeriesView extends FrameLayout implements View.OnClickListener {

    protected ScrollRecyclerView series_listview;
    protected ImageView custom_back;
    protected RelativeLayout series_view;
    protected FrameLayout pb_series = null;
    protected BaseActivity mBaseActivity;
    protected ErrorEmptyView error_empty_view;
    protected TextView custom_title;

    /*数据模块*/
    protected String url;
    protected String area_title;
    /**
     * Set to true when a request starts and back to false at the end of either callback, so
     * callers can read it to tell that a request is in flight.
     */
    public boolean isRequestSeries = false;
    /**
     * Receives the parsed response just before updateView runs, which makes it the place where
     * list data gets filled in.
     */
    public OnRequestLinstener mOnRequestLinstener;

    /**
     * This class never fills the list; it only empties and nulls it in clearSeries. It has to be
     * set before updateView runs, for instance from onParseData.
     */
    protected List<SearchResultDataInfo> mSearchResultDataInfos;
    protected SearchResultAdapter mAdapter;

    public interface OnRequestLinstener {
        void onParseData(JSONObject json);
    }

    public SeriesView(Context context) {
        super(context);
        initLayoutView(context);
    }

    public SeriesView(Context context,AttributeSet attrs) {
        super(context, attrs);
        initLayoutView(context);
    }

    protected void initLayoutView(Context context) {
        // The cast throws ClassCastException if the view is inflated with any context that is not
        // a BaseActivity.
        mBaseActivity = (BaseActivity) context;
        SearchUtArgs.reportAaid(mBaseActivity,SearchUtArgs.getAaid());
        LayoutInflater.from(getContext()).inflate(R.layout.series_view, this, true);
        custom_title = (TextView) findViewById(R.id.custom_title);
        StatusBarUtils.applyStatusBarPadding(mBaseActivity, findViewById(R.id.custom_layout));
        series_view = (RelativeLayout) findViewById(R.id.series_view);
        custom_back = (ImageView) findViewById(R.id.custom_back);
        // 0xffffffff is opaque white in ARGB, so the back icon is tinted fully white.
        custom_back.setColorFilter(0xffffffff);
        series_listview = (ScrollRecyclerView) findViewById(R.id.series_listview);
        pb_series = (FrameLayout) findViewById(R.id.pb_series);
        // swallow touches while the loading overlay is shown
        pb_series.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // A GONE view receives no touches, so this consumes events only while showLoading
                // has made the overlay visible.
                return true;
            }
        });
        custom_back.setOnClickListener(this);
        custom_title.setText("");
        clearSeries();
    }

    protected void updateView() {
        // A null or empty list falls through to the error view with retry enabled, not refreshing,
        // and error code 0.
        if (mSearchResultDataInfos != null && mSearchResultDataInfos.size() > 0) {
            if (!TextUtils.isEmpty(area_title)) {
                custom_title.setText(area_title);
            }
            // The layout manager and adapter are attached once, on the first non-empty data; later
            // calls reuse them and only replace the results.
            if(mAdapter==null){
                mAdapter=new SearchResultAdapter(mBaseActivity);
                LinearLayoutManager linearLayoutManager=new LinearLayoutManager(mBaseActivity,LinearLayoutManager.VERTICAL,false);
                series_listview.setLayoutManager(linearLayoutManager);
                series_listview.setAdapter(mAdapter);
            }
            mAdapter.setResults(mSearchResultDataInfos);
        } else {
            showErrorEmptyView(true,false,0);
        }
    }

    /**
     * After inflation the ViewStub is removed from the hierarchy and findViewById for it returns
     * null, so the null check on error_empty_view is what keeps the stub from being inflated a
     * second time.
     */
    private void initErrorEmptyView() {
        if (error_empty_view == null) {
            ViewStub stub = (ViewStub) findViewById(R.id.layout_error_emptyview);
            stub.inflate();
            error_empty_view = (ErrorEmptyView) findViewById(R.id.searchresult_error_emptyview_sokubs);
        } else {
            error_empty_view.setVisibility(VISIBLE);
        }
        // The listener is attached again on every call; a retry tap reruns requestData whatever
        // boolean it passes.
        error_empty_view.setOnRequestClickListener(new ErrorEmptyView.OnRequestClickListener() {
            @Override
            public void clickRequest(boolean request) {
                requestData();
            }
        });
    }

    protected void showErrorEmptyView(boolean enableClick, boolean isRefresh, int errorCode) {
        initErrorEmptyView();
        if (error_empty_view != null) {
            error_empty_view.showView(enableClick,isRefresh,errorCode);
        }
    }

    protected void hideErrorEmptyView() {
        if (error_empty_view != null) {
            error_empty_view.hideView();
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.custom_back) {
            SearchUtArgs.putSearchActivityArgs(getContext());
            mBaseActivity.finish();
        }
    }

    /**
     * The list is emptied in place before the reference is dropped, so any other holder of the
     * same list instance also sees it empty. The adapter is cleared and notified so the
     * RecyclerView drops its rows.
     */
    private void clearSeries() {
        if (mSearchResultDataInfos != null) {
            mSearchResultDataInfos.clear();
            mSearchResultDataInfos = null;
        }
        if (mAdapter != null) {
            mAdapter.clear();
            mAdapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        clearSeries();
    }

    protected void hideLoading() {
        if (pb_series != null)
            pb_series.setVisibility(View.GONE);
    }

    protected void showLoading() {
        if (pb_series != null)
            pb_series.setVisibility(View.VISIBLE);
    }

    /**
     * With an empty url nothing happens, and isRequestSeries keeps its current value.
     */
    protected void requestData() {
        if (!TextUtils.isEmpty(url)) {
            isRequestSeries = true;
            if (series_listview != null) {
                // The overlay is shown when no rows are attached. Otherwise it is shown only when
                // the last visible adapter position equals the number of attached children: with 6
                // rows attached, a last visible position of 6 shows it and 5 does not.
                if (series_listview.getChildCount() > 0) {
                    LinearLayoutManager manager = (LinearLayoutManager) series_listview.getLayoutManager();
                    if (manager.findLastVisibleItemPosition() == series_listview.getChildCount()) {
                        showLoading();
                    }
                } else {
                    showLoading();
                }
            }
            // Any stale error view is hidden before the request, so a retry does not leave it over
            // the loading overlay.
            hideErrorEmptyView();
            HttpIntent mHttpIntent = new HttpIntent(url);
            HttpRequestSender requestSender = new HttpRequestSender();
            requestSender.requestAsync(PageInfoManager.getInstance().getPageName(mBaseActivity), mHttpIntent, new IHttpRequest.Callback() {
                @Override
                public void onSuccess(IHttpRequest httpRequest) {
                    try {
                        // A cancelled or empty response skips parsing but still reaches updateView
                        // below, which shows the error view if the list is still empty.
                        if (!httpRequest.isCancel() && httpRequest.getDataString() != null &&
                                httpRequest.getDataString().length() > 0) {
                            JSONObject obj = JSONObject.parseObject(httpRequest.getDataString());
                            if (mOnRequestLinstener != null) {
                                mOnRequestLinstener.onParseData(obj);
                            }
                        }
                    } catch (Exception e) {
                        // A parse error or an exception thrown by the listener ends up here.
                        // updateView and hideLoading still run afterwards.
                        showErrorEmptyView(true,false,0);
                    }
                    updateView();
                    hideLoading();
                    // The flag is cleared only after the list and the overlay have been updated.
                    isRequestSeries = false;
                }
                @Override
                public void onFailed(IHttpRequest httpRequest, String msg) {
                    hideLoading();
                    showErrorEmptyView(true,false,0);
                    isRequestSeries = false;
                }
            });
        }
    }

    public void setOnRequestLinstener(OnRequestLinstener linstener) {
        mOnRequestLinstener = linstener;
    }
}
