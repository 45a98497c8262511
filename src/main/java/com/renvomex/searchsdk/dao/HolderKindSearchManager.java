/*
 * Binds a card of suggested search words, laid out as rows of tappable chips with one horizontal
 * row per non-empty word list in keyLists. initData rebuilds the rows only when the data's string
 * form changes. getTextView creates each chip with a click handler that fills the card's tracking
 * entity and adds the word to the SearchResultActivity's search view. getScmd joins every word's
 * query into the key logged with that click, and sendExposureUT reports exposure for the whole
 * card through the left label.
 */
package com.renvomex.searchsdk.dao;

import android.app.Activity;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renvomex.searchsdk.activity.SearchResultActivity;
import com.renvomex.searchsdk.tracking.SearchUtArgs;
import com.renvomex.searchsdk.data.SearchResultDataInfo;
import com.renvomex.searchsdk.data.SearchResultKindSearch;
import com.renvomex.searchsdk.data.SearchResultState;
import com.renvomex.searchsdk.util.StyleUtil;
import com.renvomex.searchsdk.util.UiResources;
import com.renvomex.searchsdk.view.SokuSearchView;
import com.youku.arch.fontcompat.apply.FontCompatHelper;
import com.youku.pad.R;

import java.util.List;
import java.util.Map;

public class HolderKindSearchManager extends BaseViewHolder {


    private TextView soku_item_kind_search_left;
    private LinearLayout soku_item_kind_search_layout;

    public HolderKindSearchManager(View convertView) {
        super(convertView);
        soku_item_kind_search_left = (TextView) convertView.findViewById(R.id.soku_item_kind_search_left);
        // Tries the "source-han" typeface on the label and turns on fake bold only when that
        // typeface was not applied.
        boolean isApply = FontCompatHelper.getInstance(mBaseActivity).applyTypeface("source-han", soku_item_kind_search_left, 1);
        soku_item_kind_search_left.getPaint().setFakeBoldText(!isApply);

        soku_item_kind_search_layout = (LinearLayout) convertView.findViewById(R.id.soku_item_kind_search_layout);
    }

    @Override
    public void initData(SearchResultDataInfo data) {
        String item = data.toString();
        // Rebinds only when the data's toString() differs from the cached itemId, so unchanged
        // data keeps its existing chips and listeners.
        if (TextUtils.isEmpty(itemId) || !itemId.equals(item)) {
            itemId = item;
            SearchResultKindSearch mSearchResultKindSearch = (SearchResultKindSearch) data;
            // keyLists itself must be non-null, while a null or empty inner list is skipped below.
            int size = mSearchResultKindSearch.keyLists.size();
            // Clearing first stops rows from piling up when a reused view is bound to new data.
            soku_item_kind_search_layout.removeAllViews();
            for (int j = 0; j < size; j++) {
                List<SearchResultKindSearch.SearchWord> mSearchWords = mSearchResultKindSearch.keyLists.get(j);
                if (mSearchWords != null && mSearchWords.size() > 0) {
                    int searchSize = mSearchWords.size();
                    if (searchSize > 0) {
                        LinearLayout layout = new LinearLayout(mBaseActivity);
                        layout.setOrientation(LinearLayout.HORIZONTAL);
                        // The top padding depends on the list index, so if list 0 yields no row,
                        // the first visible row still gets the dp10 gap.
                        if (j > 0)
                            layout.setPadding(0, UiResources.getInstance().dp10, 0, 0);
                        for (int i = 0; i < searchSize; i++) {
                            View child = getTextView(mSearchResultKindSearch, mSearchWords.get(i), i);
                            if (child != null) {
                                // Every chip gets a fixed soku_size_25 height and a dp9 gap on its
                                // right.
                                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                                        LinearLayout.LayoutParams.WRAP_CONTENT, mBaseActivity.getResources().getDimensionPixelSize(R.dimen.soku_size_25));
                                lp.leftMargin = 0;
                                lp.rightMargin = UiResources.getInstance().dp9;
                                child.setLayoutParams(lp);
                                layout.addView(child);
                            }
                        }
                        // A row whose words all have null or empty queries has no chips and is not
                        // added.
                        if (layout.getChildCount() > 0) {
                            soku_item_kind_search_layout.addView(layout);
                        }
                    }
                }
            }
        }
    }


    @Override
    public void sendExposureUT(Activity mActivity, SearchResultDataInfo data, SearchResultState mState, Map<String, StringBuilder> mapExposure) {
        // The whole card counts as one exposure, anchored on the left label with area "title".
        getItemExposureUT(mActivity, mState, data, mapExposure, soku_item_kind_search_left, "title");
    }

    @Override
    public String getScmd(SearchResultDataInfo data) {
        // Joins every query across all rows with "_" in reading order, e.g. rows [a, b] and [c]
        // give "a_b_c". The separator is added only once the builder is non-empty, so an empty
        // first query adds nothing and the next query starts without "_".
        SearchResultKindSearch item = (SearchResultKindSearch) data;
        StringBuilder mScmdTemp = new StringBuilder();

        int size = item.keyLists.size();
        for (int j = 0; j < size; j++) {

            List<SearchResultKindSearch.SearchWord> mSearchWords = item.keyLists.get(j);

            if (mSearchWords != null && mSearchWords.size() > 0) {

                int searchSize = mSearchWords.size();

                for (int i = 0; i < searchSize; i++) {
                    SearchResultKindSearch.SearchWord info = mSearchWords.get(i);
                    if (TextUtils.isEmpty(mScmdTemp)) {
                        mScmdTemp.append(info.query);
                    } else {
                        mScmdTemp.append("_").append(info.query);
                    }
                }
            }
        }

        return mScmdTemp.toString();
    }

    /**
     * Returns null when key is null or its query is empty, and initData skips null chips. pos is
     * the index within its own row, so the first chip of each row is red with the hot icon, and
     * the click's object_num restarts at 1 in every row.
     */
    public TextView getTextView(final SearchResultKindSearch mSearchResultKindSearch, final SearchResultKindSearch.SearchWord key, final int pos) {
        TextView item = null;
        if (key != null && !TextUtils.isEmpty(key.query)) {
            item = new TextView(mBaseActivity);
            item.setTag(key);
            item.setPadding(mBaseActivity.getResources().getDimensionPixelSize(R.dimen.soku_size_10), 0, mBaseActivity.getResources().getDimensionPixelSize(R.dimen.soku_size_10), 0);
            item.setMaxLines(1);
            item.setTextSize(TypedValue.COMPLEX_UNIT_PX, mBaseActivity.getResources().getDimensionPixelSize(R.dimen.soku_size_12));
            item.setEllipsize(TextUtils.TruncateAt.valueOf("END"));
            if (pos == 0) {
                item.setTextColor(mBaseActivity.getResources().getColor(R.color.color_f95547));
                item.setCompoundDrawablePadding(mBaseActivity.getResources().getDimensionPixelSize(R.dimen.soku_size_2));
                item.setCompoundDrawables(StyleUtil.loadDrawable(mBaseActivity.getResources(), null, R.drawable.soku_kind_search_hot, R.dimen.soku_size_10, R.dimen.soku_size_10), null, null, null);
            } else {
                item.setCompoundDrawables(null, null, null, null);
                item.setTextColor(mBaseActivity.getResources().getColor(R.color.color_black));
            }
            item.setGravity(Gravity.CENTER_VERTICAL | Gravity.CENTER_HORIZONTAL);
            item.setText(key.query);

            item.setBackgroundDrawable(mBaseActivity.getResources().getDrawable(R.drawable.soku_b_program_info_cache_btn));

            item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Clicks act only inside SearchResultActivity. When it has no search view, the
                    // handler returns after setting object_num, object_title and searchtab, so no
                    // click is logged.
                    if (mBaseActivity != null && mBaseActivity instanceof SearchResultActivity) {
                        SearchResultActivity activity = (SearchResultActivity) mBaseActivity;
                        String strQuery = null;
                        mSearchResultKindSearch.mUTEntity.object_num = String.valueOf(pos + 1);
                        mSearchResultKindSearch.mUTEntity.object_title = key.query;
                        mSearchResultKindSearch.mUTEntity.searchtab = activity.getCurrentChannelId();
                        SokuSearchView searchView = activity.getSearchView();
                        if (searchView == null) {
                            return;
                        }
                        // A non-empty value is the text sent to the search view; otherwise the
                        // displayed query is used.
                        strQuery = TextUtils.isEmpty(key.value) ? key.query : key.value;
                        if (!TextUtils.isEmpty(strQuery)) {
                            // qc_str, ut_qc_str and the hint keyword are cleared before the new
                            // search item is added to the search view.
                            activity.qc_str = null;
                            activity.ut_qc_str = null;
                            SearchUtArgs.clearHintK();
                            searchView.addSearchItemView(strQuery, true);
                        }
                        // aaid is read after addSearchItemView has run, and the click is then
                        // logged with area "title" and the joined key of the whole card.
                        mSearchResultKindSearch.mUTEntity.aaid = SearchUtArgs.getAaid();
                        String scmd = getScmd(mSearchResultKindSearch);
                        String var = "title";
                        SearchUtArgs.addSearchFromArg(mBaseActivity, var, scmd, mSearchResultKindSearch.mUTEntity);

                    }
                }
            });
        }
        return item;
    }
}
