/*
 * Shows a keyword panel next to a banner: an optional single "all" row above a two-column grid of
 * keyword entries, each of which opens its action when tapped. cellInited splits the cell's style
 * height between that row and the grid, and fixes a per-keyword height. postBindView then copies
 * that height into each ItemCard, so cellInited must run first. Without a positive style height,
 * the keywords get height 0 and KeywordAdapter leaves their layout params alone. postBindView
 * turns the "items" JSON array into ItemCards: the entry whose text equals the literal goes to the
 * all row, and the rest go to KeywordAdapter.
 */
package com.youku.pad.home.common.tangram.banner.cell;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tmall.wireless.tangram.structure.BaseCell;
import com.tmall.wireless.tangram.structure.view.ITangramViewLifeCycle;
import com.youku.pad.R;
import com.youku.pad.home.common.jump.JumpHelper;
import com.youku.pad.home.common.support.PadDimens;
import com.youku.pad.home.common.tangram.banner.keyword.GridSpacingItemDecoration;
import com.youku.pad.home.common.tangram.banner.keyword.KeywordAdapter;
import com.youku.pad.home.domain.model.ItemCard;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class BannerKeywordTangramView extends FrameLayout implements ITangramViewLifeCycle {

    private View mBannerAllLayout;
    private TextView mBannerKeywordAll;
    private RecyclerView mBannerKeywordRecyclerView;
    private KeywordAdapter mBannerKeywordAdapter;

    /**
     * -1 equals LayoutParams.MATCH_PARENT, so if no positive style height ever arrives, the view
     * is laid out to fill its parent's height.
     */
    private int mViewHeight = -1;
    private int mAllItemHeight = 0;
    private int mKeywordItemHeight = 0;
    private int mRecycleViewHeight = 0;

    /**
     * Holds the all row's jump target. It is replaced on each bind and read by the row's click
     * listener at click time, so a tap always uses the latest binding.
     */
    private ItemCard mAllKeywordVO = new ItemCard();


    public BannerKeywordTangramView(@NonNull Context context) {
        this(context, null);
    }

    public BannerKeywordTangramView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BannerKeywordTangramView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        inflate(getContext(), R.layout.banner_keyword_tangram_layout, this);
        mBannerAllLayout = findViewById(R.id.banner_keyword_all_layout);
        mBannerKeywordAll = (TextView) findViewById(R.id.banner_keyword_all_title);
        mBannerKeywordRecyclerView = (RecyclerView) findViewById(R.id.banner_keyword_recycler_view);

        mBannerKeywordRecyclerView.setHasFixedSize(true);
        // Puts 8dp gaps between cells in two columns, matching the span count of 2 given to the
        // GridLayoutManager below; the decoration splits the horizontal gap across both columns.
        mBannerKeywordRecyclerView.addItemDecoration(new GridSpacingItemDecoration(PadDimens.dpToPx(8), 2));
        GridLayoutManager layoutManager = new GridLayoutManager(getContext(), 2);
        mBannerKeywordRecyclerView.setLayoutManager(layoutManager);
        mBannerKeywordRecyclerView.setFocusable(false);


        mBannerKeywordAdapter = new KeywordAdapter();
        mBannerKeywordRecyclerView.setAdapter(mBannerKeywordAdapter);
    }

    @Override
    public void cellInited(BaseCell cell) {
        // The BaseCell itself handles clicks on the whole view.
        setOnClickListener(cell);
        if (cell.style != null && cell.style.height > 0) {
            mViewHeight = cell.style.height;
            // The height is cut into six equal slices: five go to the grid and the remainder to
            // the all row. Example: height 601 gives a slice of 100, a grid of 500, an all row of
            // 101, and keyword cells of 100 minus 8dp in pixels, which leaves room for the 8dp
            // spacing the decoration adds above later rows.
            mKeywordItemHeight = mViewHeight / 6;
            mRecycleViewHeight = mKeywordItemHeight * 5;
            mKeywordItemHeight -= PadDimens.dpToPx(8);
            mAllItemHeight = mViewHeight - mRecycleViewHeight;

            LinearLayout.LayoutParams allLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    mAllItemHeight);
            mBannerAllLayout.setLayoutParams(allLayoutParams);

            LinearLayout.LayoutParams recyclerViewParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    mRecycleViewHeight);
            mBannerKeywordRecyclerView.setLayoutParams(recyclerViewParams);
        }
        // This runs even without a style height, in which case it uses the last known height or
        // -1, which fills the parent.
        setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, mViewHeight));
    }

    @Override
    public void postBindView(BaseCell cell) {
        JSONArray items = cell.optJsonArrayParam("items");
        boolean foundAllKeyword = false;
        // A missing or empty list hides the grid, and the all row is hidden further down because
        // foundAllKeyword stays false.
        if (items != null && items.length() > 0) {
            List<ItemCard> keywords = new ArrayList<>();
            for (int i = 0; i < items.length(); i++) {
                JSONObject keywordVO = items.optJSONObject(i);
                JSONObject action = keywordVO.optJSONObject("action");
                String text = keywordVO.optString("text");
                // An entry with exactly this text becomes the all row instead of a grid cell; if
                // several entries match, the last one wins.
                if ("全部".equals(text)) {
                    foundAllKeyword = true;
                    mBannerAllLayout.setVisibility(VISIBLE);
                    mBannerKeywordAll.setText(text);
                    mAllKeywordVO = new ItemCard();
                    mAllKeywordVO.mText = text;
                    mAllKeywordVO.mActionVO = JumpHelper.parseAction(action);
                    // A fresh listener is set on each bind, but it reads mAllKeywordVO when tapped
                    // rather than capturing a value.
                    mBannerAllLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (mAllKeywordVO != null) {
                                JumpHelper.dispatchJump(getContext(), mAllKeywordVO.mActionVO);
                            }
                        }
                    });
                } else {
                    ItemCard itemCard = new ItemCard();
                    itemCard.mText = text;
                    // This is zero until cellInited has seen a positive style height;
                    // KeywordAdapter only resizes cells whose height is above zero.
                    itemCard.mHeight = mKeywordItemHeight;
                    itemCard.mActionVO = JumpHelper.parseAction(action);
                    keywords.add(itemCard);
                }
            }
            // The grid is shown even when every entry went to the all row, which leaves it with an
            // empty list.
            mBannerKeywordRecyclerView.setVisibility(VISIBLE);
            // Replaces the adapter's whole list, so keywords from an earlier bind are dropped.
            mBannerKeywordAdapter.setKeywords(keywords);
        } else {
            mBannerKeywordRecyclerView.setVisibility(GONE);
        }
        // Hides a row that an earlier bind of a reused view may have left visible.
        if (!foundAllKeyword) {
            mBannerAllLayout.setVisibility(GONE);
        }
    }

    @Override
    public void postUnBindView(BaseCell cell) {

    }
}
