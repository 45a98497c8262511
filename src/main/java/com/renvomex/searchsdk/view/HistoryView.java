/*
 * Shows stored search history as HistoryTextView chips inside a FlowLayout, with a clear button
 * and an expand/collapse arrow. showHistory reloads entries from SearchDatabase, sets the
 * FlowLayout row cap from isOpen (10 when open, 2 when closed) and rebuilds every chip. Tapping a
 * chip starts a search through ISearchView, or, if the chip is in delete state, deletes that entry
 * and reloads; a long press puts a chip into delete state. close() lets the host first take a chip
 * out of delete state. Every use of mSearchView is null-checked, so calls made before setSeachView
 * just skip it.
 */
package com.renvomex.searchsdk.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renvomex.searchsdk.data.SearchDatabase;
import com.renvomex.searchsdk.data.SearchHistoryItem;
import com.renvomex.searchsdk.tracking.SearchUtArgs;
import com.renvomex.searchsdk.util.ScreenAdapter;
import com.renvomex.searchsdk.util.StyleUtil;
import com.youku.pad.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 收起时显示两行 展开时最多显示十行
 */
public class HistoryView extends RelativeLayout {

    private TextView mClearSearchHistory;
    private ImageView mMoreSearchHistory;
    private FlowLayout mHistory;
    private ISearchView mSearchView;
    private ArrayList<SearchHistoryItem> searchHistorys;
    private HistoryTextView mSelectedHistory;
    /**
     * Starts true, so the first display allows ten rows. Clearing the history resets it to false.
     */
    boolean isOpen = true;

    public HistoryView(Context context) {
        this(context, null);
    }

    public HistoryView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
        initClickListener();
    }

    public void setSeachView(ISearchView searchView) {
        mSearchView = searchView;
    }

    private void initView() {
        // Picks the header layout based on ScreenAdapter.isNotMainActivity, and the sizes below
        // follow the same test.
        if (ScreenAdapter.isNotMainActivity(getContext())) {
            LayoutInflater.from(getContext()).inflate(R.layout.search_header, this, true);
        } else {
            LayoutInflater.from(getContext()).inflate(R.layout.search_header_fragment, this, true);
        }
        findViewById(R.id.header_history_txt);

        mHistory = (FlowLayout) findViewById(R.id.header_container);
        // The empty listener makes the container clickable, so taps on its blank area are handled
        // here instead of reaching views beneath it.
        setOnClickListener(new OnClickListener() {
            @Override public void onClick(View v) {
            }
        });

        mClearSearchHistory = (TextView) findViewById(R.id.header_clear_history);

        mMoreSearchHistory = (ImageView) findViewById(R.id.header_more_history);
        // Stays hidden until the posted check in showSearchHistory decides whether to show it.
        mMoreSearchHistory.setVisibility(View.GONE);

        int size = R.dimen.soku_size_15;
        if(!ScreenAdapter.isNotMainActivity(getContext()))  size = R.dimen.soku_size_21;
        Drawable drawable = StyleUtil.loadDrawable(getContext().getResources(), null, R.drawable.ic_search_header_delete_soku, size,
                size);
        mClearSearchHistory.setCompoundDrawables(drawable, null, null, null);
    }

    public void showHistory() {
        if (searchHistorys != null) {
            searchHistorys.clear();
        }
        // If the database read throws, an empty list is used instead, and showSearchHistory then
        // hides the whole view.
        try {
            searchHistorys = SearchDatabase.getInstance(getContext()).getSearchHistory(0);
        } catch (Exception e) {
            searchHistorys = new ArrayList<SearchHistoryItem>();
        }
        mHistory.setRowNum(getRowNum());
        showSearchHistory(searchHistorys);
    }

    /**
     * Gives the FlowLayout row cap, for example 2 when collapsed.
     */
    int getRowNum() {
        return isOpen ? 10 : 2;
    }

    public void showSearchHistory(List<SearchHistoryItem> histories) {
        // A null or empty list hides the whole view and skips the rebuild.
        if (histories != null && histories.size() > 0) {
            SearchUtArgs.logArgsCall(getContext(), "search_history", "1");
            if (mSearchView != null) {
                mSearchView.hideSuggestion();
            }
            setVisibility(View.VISIBLE);
            // Chips are rebuilt from scratch in list order, so each chip's captured position
            // matches its index.
            mHistory.removeAllViews();
            mClearSearchHistory.setVisibility(View.VISIBLE);
            final int N = histories.size();
            for (int i = 0; i < N; i++) {
                addHistoryItem(histories, i);
            }
            mHistory.setRowNum(getRowNum());
            // Deferred to the message queue, which gives the FlowLayout a chance to lay out the
            // new chips before hasMore is read.
            post(new Runnable() {
                @Override public void run() {
                    // When open, the arrow always shows, rotated 180. When closed, it shows
                    // unrotated only if the FlowLayout reports hidden rows.
                    if (isOpen) {
                        mMoreSearchHistory.setRotation(180);
                        mMoreSearchHistory.setVisibility(View.VISIBLE);
                    } else {
                        if (mHistory.hasMore()) {
                            mMoreSearchHistory.setRotation(0);
                            mMoreSearchHistory.setVisibility(View.VISIBLE);
                        } else {
                            mMoreSearchHistory.setVisibility(View.GONE);
                        }
                    }
                }
            });

        } else {
            setVisibility(View.GONE);
        }
    }

    public void initClickListener() {
        mClearSearchHistory.setOnClickListener(new OnClickListener() {

            @Override public void onClick(View v) {
                // Marks the list as collapsed, so the next history shown starts with two rows.
                isOpen = false;
                SearchDatabase.getInstance(getContext()).clearHistory(0);
                mHistory.removeAllViews();
                HistoryView.this.setVisibility(GONE);
                mMoreSearchHistory.setVisibility(GONE);
                SearchUtArgs.putObjectFromArgs(getContext(), "clear", null, null, "1", null, "3");
            }
        });

        mMoreSearchHistory.setOnClickListener(new OnClickListener() {

            @Override public void onClick(View v) {
                if (isOpen) {
                    SearchUtArgs.putObjectFromArgs(getContext(), "expand", null, null, "1", "更多搜索历史", "3");
                } else {
                    SearchUtArgs.putObjectFromArgs(getContext(), "expand", null, null, "1", "更多搜索历史", "3");
                }
                // Toggles the state, then reloads so setRowNum gets the new cap and the arrow is
                // recomputed.
                isOpen = !isOpen;
                if (mSearchView != null) {
                    mSearchView.hideIme();
                }
                showHistory();
            }
        });
    }

    private void addHistoryItem(final List<SearchHistoryItem> histories, final int position) {
        final HistoryTextView historyView = new HistoryTextView(getContext());
        historyView.setGravity(Gravity.CENTER);
        // Padding and chip height switch to the larger dimensions under the same screen test used
        // elsewhere.
        int leftRightPadding = getResources().getDimensionPixelOffset(R.dimen.soku_size_13);
        int height = R.dimen.soku_size_24;
        if (!ScreenAdapter.isNotMainActivity(getContext())) {
            leftRightPadding = getResources().getDimensionPixelOffset(R.dimen.soku_size_18);
            height = R.dimen.soku_size_34;
        }
        historyView.setPadding(leftRightPadding, 0, leftRightPadding, 0);

        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                getResources().getDimensionPixelOffset(height));

        historyView.setLayoutParams(layoutParams);
        final SearchHistoryItem item = histories.get(position);
        // A chip with an empty keyword is still added, just with no text set.
        if (!TextUtils.isEmpty(item.keyword)) {
            historyView.setHistoryText(item.keyword, false);
        }
        historyView.setOnClickListener(new OnClickListener() {
            @Override public void onClick(View v) {
                // In delete state a tap removes the keyword and reloads instead of searching. An
                // exception skips the reload, so the chips stay as they were.
                if (historyView.getDeleteState()) {
                    try {
                        SearchUtArgs.putObjectFromArgs(getContext(), "delete", null, null, "1", "单条删除", "3");
                        SearchDatabase.getInstance(getContext()).deleteHistory(item.keyword);
                        showHistory();
                    } catch (Exception e) {
                    }
                } else {
                    // The logged position is one-based, so the third chip logs "3".
                    SearchUtArgs.putObjectFromArgs(getContext(), "search", null, null, String.valueOf(position + 1), item.keyword, "3");
                    if (mSearchView != null) {
                        mSearchView.setQueryAndLaunchSearchResultActivity(false, item.keyword);
                    }
                }
            }
        });
        historyView.setOnLongClickListener(new OnLongClickListener() {
            @Override public boolean onLongClick(View v) {
                // Only the most recently long-pressed chip is tracked for close(). A chip pressed
                // earlier keeps its delete state until the list is rebuilt.
                mSelectedHistory = historyView;
                historyView.setDeleteState(true);
                return true;
            }
        });
        mHistory.addView(historyView);
    }

    /**
     * Returns false when the call was spent taking the tracked chip out of delete state, and true
     * when there was nothing to undo.
     */
    public boolean close() {
        if (mSelectedHistory != null && mSelectedHistory.getDeleteState()) {
            mSelectedHistory.setDeleteState(false);
            mSelectedHistory = null;
            return false;
        }
        return true;
    }
}
