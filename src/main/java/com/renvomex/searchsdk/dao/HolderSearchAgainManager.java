/*
 * Builds a block of tappable "search again" keyword chips from a SearchResultSearchAgain item, one
 * horizontal row of TextViews for each non-empty inner list of keyLists. initData rebuilds the
 * rows only when the bound item's toString differs from the cached itemId, and creates each chip
 * with getTextView. A chip's click starts a new search through the hosting SearchResultActivity's
 * search view. It also records tracking data, using getScmd to join every key's query into one id
 * string.
 */
package com.renvomex.searchsdk.dao;

import android.app.Activity;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renvomex.searchsdk.activity.SearchResultActivity;
import com.renvomex.searchsdk.data.SearchResultDataInfo;
import com.renvomex.searchsdk.data.SearchResultSearchAgain;
import com.renvomex.searchsdk.data.SearchResultSearchAgain.SearchAgainKey;
import com.renvomex.searchsdk.data.SearchResultState;
import com.renvomex.searchsdk.tracking.SearchUtArgs;
import com.renvomex.searchsdk.util.UiResources;
import com.renvomex.searchsdk.view.SokuSearchView;
import com.youku.pad.R;

import java.util.List;
import java.util.Map;

public class HolderSearchAgainManager extends BaseViewHolder {
    /**
     * Container for all keyword rows; initData empties and refills it whenever a different item is
     * bound.
     */
    private LinearLayout soku_item_still_searching_layout;

    public HolderSearchAgainManager(View convertView) {
        super(convertView);
        soku_item_still_searching_layout = (LinearLayout) convertView.findViewById(R.id.soku_item_still_searching_layout);
    }

    @Override
    public void initData(SearchResultDataInfo resultDataInfo) {
        String newId = resultDataInfo.toString();
        // Rebinding an item with the same toString leaves the existing rows untouched, so the
        // chips are not recreated on every bind.
        if (TextUtils.isEmpty(itemId) || !itemId.equals(newId)) {
            itemId = newId;
            final SearchResultSearchAgain mSearchResultSearchAgain = (SearchResultSearchAgain) resultDataInfo;
            int siz = mSearchResultSearchAgain.keyLists.size();
            // Rows from the previously bound item would otherwise stay in the container and stack
            // up with the new ones.
            soku_item_still_searching_layout.removeAllViews();
            List<SearchAgainKey> list;
            for (int i = 0; i < siz; i++) {
                list = mSearchResultSearchAgain.keyLists.get(i);
                if(list != null && list.size() > 0) {
                    int len = list.size();
                    if (len > 0) {
                        LinearLayout ll = new LinearLayout(mBaseActivity);
                        ll.setOrientation(LinearLayout.HORIZONTAL);
                        // Only rows after the first get dp10 of top padding, so the first row sits
                        // flush with the container top.
                        if (i > 0) {
                            ll.setPadding(0, UiResources.getInstance().dp10, 0, 0);
                        }
                        for (int j = 0; j < len; j++) {
                            SearchAgainKey key = list.get(j);
                            // j is the index within the current row, not across all rows, so the
                            // click's object_num restarts at 1 in each row; for example, the
                            // second chip of row two reports "2".
                            TextView titleView = getTextView(mSearchResultSearchAgain, key, j);
                            // getTextView returns null for a null key or an empty query, and such
                            // keys get no chip.
                            if (titleView != null) {
                                // Chips wrap their text horizontally but share the fixed
                                // soku_size_25 height, with dp9 of right margin as the gap between
                                // neighbours.
                                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, mBaseActivity.getResources().getDimensionPixelSize(R.dimen.soku_size_25));
                                lp.leftMargin = 0;
                                lp.rightMargin = UiResources.getInstance().dp9;
                                titleView.setLayoutParams(lp);
                                ll.addView(titleView);
                            }
                        }
                        // A list whose keys all produced null chips adds no row, so no empty
                        // padded row appears.
                        if (ll.getChildCount() > 0) {
                            soku_item_still_searching_layout.addView(ll);
                        }
                    }
                }
            }
        }
    }

    @Override
    public void sendExposureUT(Activity activity, SearchResultDataInfo resultDataInfo, SearchResultState resultState, Map<String, StringBuilder> map) {
        getItemExposureUT(activity, resultState, resultDataInfo, map, soku_item_still_searching_layout, "title");
    }

    @Override
    public String getScmd(SearchResultDataInfo resultDataInfo) {
        // Assumes the item is a SearchResultSearchAgain; any other type fails the cast.
        final SearchResultSearchAgain mSearchResultSearchAgain = (SearchResultSearchAgain) resultDataInfo;
        StringBuilder scmd = new StringBuilder();
        int siz = mSearchResultSearchAgain.keyLists.size();
        for (int i = 0; i < siz; i++) {
            List<SearchAgainKey> list = mSearchResultSearchAgain.keyLists.get(i);
            if(list != null && list.size() > 0) {
                int len = list.size();
                for (int j = 0; j < len; j++) {
                    SearchAgainKey key = list.get(j);
                    if (key == null) {
                        continue;
                    }
                    // The first query goes in without a separator, so queries "a", "b" in row one
                    // and "c" in row two give "a_b_c". If a leading query is empty, the builder
                    // stays empty and the next query also gets no underscore.
                    if (TextUtils.isEmpty(scmd)) {
                        scmd.append(key.query);
                    } else {
                        scmd.append("_").append(key.query);
                    }
                }
            }
        }
        return scmd.toString();
    }

    /**
     * Returns null when key is null or its query is empty. Otherwise returns a single-line,
     * centred chip that holds the key as its tag.
     */
    public TextView getTextView(final SearchResultSearchAgain mSearchResultSearchAgain, final SearchAgainKey key, final int pos) {
        TextView titleView = null;
        if (key != null && !TextUtils.isEmpty(key.query)) {
            titleView = new TextView(mBaseActivity);
            titleView.setTag(key);
            titleView.setPadding(mBaseActivity.getResources().getDimensionPixelSize(R.dimen.soku_size_10), 0, mBaseActivity.getResources().getDimensionPixelSize(R.dimen.soku_size_10), 0);
            titleView.setMaxLines(1);
            titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) this.mBaseActivity.getResources().getDimensionPixelSize(R.dimen.soku_size_12));
            // Resolves to TruncateAt.END, so with one max line a long query ends in an ellipsis.
            titleView.setEllipsize(TextUtils.TruncateAt.valueOf("END"));
            titleView.setTextColor(this.mBaseActivity.getResources().getColor(R.color.white));
            titleView.setGravity(Gravity.CENTER);
            titleView.setText(key.query);
            titleView.setBackgroundDrawable(this.mBaseActivity.getResources().getDrawable(R.drawable.soku_b_program_info_cache_btn));
            titleView.setOnClickListener(new View.OnClickListener(){

                @Override
                public void onClick(View v) {
                    // Clicks do nothing unless the holder lives in a SearchResultActivity, which
                    // supplies the channel id and search view.
                    if (mBaseActivity != null && mBaseActivity instanceof SearchResultActivity) {

                        final SearchResultActivity searchResultActivity = (SearchResultActivity) mBaseActivity;
                        // These fields are written onto the item's one shared mUTEntity, so each
                        // click overwrites the values left by an earlier click on any chip of this
                        // item.
                        mSearchResultSearchAgain.mUTEntity.object_num = String.valueOf(pos + 1);
                        mSearchResultSearchAgain.mUTEntity.object_title = key.query;
                        mSearchResultSearchAgain.mUTEntity.searchtab = searchResultActivity.getCurrentChannelId();
                        SokuSearchView searchView = searchResultActivity.getSearchView();
                        if (searchView != null) {
                            // The displayed query is searched unless the key carries a non-empty
                            // value, which then takes precedence.
                            String queryStr = key.query;
                            if (!TextUtils.isEmpty(key.value)) {
                                queryStr = key.value;
                            }
                            if (!TextUtils.isEmpty(queryStr)) {
                                // qc_str, ut_qc_str and the hint argument are reset before the new
                                // search starts, so it starts without them.
                                searchResultActivity.qc_str = null;
                                searchResultActivity.ut_qc_str = null;
                                SearchUtArgs.clearHintK();
                                searchView.addSearchItemView(queryStr, true);
                            }
                            // aaid is read only after the search has been started. Tracking is
                            // sent whenever the search view exists, even if no search was started
                            // because the query was empty.
                            mSearchResultSearchAgain.mUTEntity.aaid = SearchUtArgs.getAaid();
                            SearchUtArgs.addSearchFromArg(searchResultActivity, "title", getScmd(mSearchResultSearchAgain), mSearchResultSearchAgain.mUTEntity);
                        }
                    }
                }
            });
        }
        return titleView;
    }
}
