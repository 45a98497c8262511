/*
 * Base for search result RecyclerView holders: subclasses bind data in initData and report
 * exposure tracking. A subclass's sendExposureUT picks a probe view and an action, then calls
 * getItemExposureUT. That method appends spm, track info and scm into the shared query map once
 * the view is fully on screen. Each reported item is recorded in SearchResultState.keywords under
 * its toString plus the action, so later passes skip it.
 */
package com.renvomex.searchsdk.dao;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.renvomex.searchsdk.activity.BaseActivity;
import com.renvomex.searchsdk.tracking.ExposureTracker;
import com.renvomex.searchsdk.data.SearchResultDataInfo;
import com.renvomex.searchsdk.data.SearchResultState;

import java.util.Map;

public abstract class BaseViewHolder extends RecyclerView.ViewHolder {
    public String cid;
    /**
     * Identity of the last bound data, as its toString; subclasses compare against it to skip
     * rebinding the same item.
     */
    protected String itemId;

    BaseViewHolder(View itemView) {
        super(itemView);
        // The cast requires the item view to be inflated with a BaseActivity context, or it throws
        // ClassCastException. The tag lets code that holds only the view reach this holder.
        mBaseActivity = (BaseActivity)itemView.getContext();
        itemView.setTag(this);
    }

    public BaseActivity mBaseActivity = null;

    /**
     * Does nothing by default; subclasses override it to choose the probe view and action.
     */
    public void sendExposureUT(Activity mActivity, SearchResultDataInfo searchResultDataInfo, SearchResultState searchResultState, Map<String, StringBuilder> mQuery2) {
    }

    public void getItemExposureUT(Activity mActivity, SearchResultState searchResultState, SearchResultDataInfo searchResultDataInfo, final Map<String, StringBuilder> mQuery2, View v, String action) {
        if (v != null) {
            String keywords = searchResultDataInfo.toString() + action;
            // A null view reports nothing. The key is added only after appending, so each item and
            // action pair is reported at most once per state.
            if (isCompareVercticalExposure(searchResultState, v, keywords)){
                ExposureTracker.appendSpm(mActivity, mQuery2, searchResultDataInfo, action);
                ExposureTracker.appendTrackInfo(mQuery2, searchResultDataInfo.mUTEntity);
                ExposureTracker.appendScm(mQuery2, searchResultDataInfo, getScmd(searchResultDataInfo));
                searchResultState.keywords.add(keywords);
            }
        }
    }

    public abstract void initData(SearchResultDataInfo searchResultDataInfo);

    /**
     * Returns true only when the key is not yet recorded and the view lies wholly between minPage
     * and maxPage in screen Y. For example, with minPage 100 and maxPage 1000, a view at top 950
     * with height 80 ends at 1030 and is not exposed.
     */
    public boolean isCompareVercticalExposure(SearchResultState searchResultState, final View view, String keywords) {
        boolean bExposure = false;
        if (searchResultState.keywords == null || !searchResultState.keywords.contains(keywords)) {
            int minPage = searchResultState.minPage;
            int maxPage = searchResultState.maxPage;
            int[] location = new int[2];
            view.getLocationOnScreen(location);
            int height = view.getHeight();

            if (location[1] >= minPage && (location[1] + height <= maxPage)) {
                bExposure = true;
            } else {
                bExposure = false;
            }
        }

        return bExposure;
    }

    /**
     * Passes only after the vertical test, then checks the parent's inner horizontal bounds. For
     * example, a parent at x 0 with width 800 and 16 padding on each side allows 16 to 784, so a
     * view at x 700 with width 120 ends at 820 and fails.
     */
    public boolean isCompareHorizontalExposure(final ViewGroup parent, SearchResultState searchResultState, final View view, String keywords) {
        boolean bComPare = false;
        if ((searchResultState.keywords == null || !searchResultState.keywords.contains(keywords)) && isCompareVercticalExposure(searchResultState, view, keywords)) {
            int[] parentLocation = new int[2];
            parent.getLocationOnScreen(parentLocation);
            int minPage = parentLocation[0] + parent.getPaddingLeft();
            int maxPage = parentLocation[0] + parent.getWidth() - parent.getPaddingRight();
            int[] location = new int[2];
            view.getLocationOnScreen(location);
            int width = view.getWidth();
            if (location[0] >= minPage && (location[0] + width <= maxPage)) {
                bComPare = true;
            } else {
                bComPare = false;
            }
        }
        return bComPare;
    }

    /**
     * The default gives no scm value; subclasses return a type-prefixed id.
     */
    public String getScmd(SearchResultDataInfo searchResultDataInfo) {
        return null;
    }
}
