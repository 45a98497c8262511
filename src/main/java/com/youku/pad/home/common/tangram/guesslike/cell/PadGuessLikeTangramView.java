/*
 * Shows one "guess you like" group as a large item plus a two-column grid of smaller items, and
 * steps through the groups when a change event arrives. cellInited must run first: it computes the
 * pixel sizes, stamps them onto each parsed item and resets the group index. postBindView then
 * registers for the change event, sizes the child layouts and binds the current group. Each group
 * is five consecutive list items: the first goes to mViewHolder and the next four go to the
 * adapter. refreshData advances mCurrentGroupIndex, rebinds and reports exposure again, and
 * postUnBindView removes the event registration.
 */
package com.youku.pad.home.common.tangram.guesslike.cell;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.util.ArrayMap;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.tmall.wireless.tangram.eventbus.BusSupport;
import com.tmall.wireless.tangram.eventbus.Event;
import com.tmall.wireless.tangram.eventbus.EventHandlerWrapper;
import com.tmall.wireless.tangram.structure.BaseCell;
import com.tmall.wireless.tangram.structure.view.ITangramViewLifeCycle;
import com.youku.pad.R;
import com.youku.pad.home.common.jump.JumpHelper;
import com.youku.pad.home.common.support.ICellExposureCallback;
import com.youku.pad.home.common.support.PadDimens;
import com.youku.pad.home.common.tangram.guesslike.grid.GridSpacingItemDecoration;
import com.youku.pad.home.common.tangram.guesslike.grid.GuessLikeAdapter;
import com.youku.pad.home.common.tangram.padbase.viewholder.PadBaseViewHolder;
import com.youku.pad.home.common.tangram.padbase.json.PadBaseCellParser;
import com.youku.pad.home.domain.model.DetailItem;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Des: 猜你喜欢组件
 * <p>
 * 1. 根据当前组数据，分组循环更换
 * 2. 默认加载第一组数据
 * 3. 监听组件变化事件，切换到下一组数据
 * 4. 更换数据后，重新曝光当前组数据
 */
public class PadGuessLikeTangramView extends FrameLayout implements ITangramViewLifeCycle, ICellExposureCallback {

    /**
     * Items per group: index 0 of each group is the large item and indices 1 to 4 are the small
     * ones.
     */
    private final int GROUP_ITEM_COUNT = 5;

    /**
     * All parsed items for every group, in JSON order. Sub-lists of this list are handed to the
     * adapter.
     */
    private List<DetailItem> mPadBaseVOList;

    private GuessLikeAdapter mPadGuessLikeItemAdapter;

    private String mComponentId;

    private ViewGroup mItemLayout;

    private TextView mPadBaseMoveInfo;

    private PadBaseViewHolder mViewHolder;

    private ViewGroup mTextLayout;

    private RecyclerView mRecyclerView;

    // 大视频的高度
    private int mTotalHeight;

    // 大视频的宽度
    private int mLargeImageWidth;

    private int mLargeImageHeight;

    /**
     * Number of whole groups, set to size / 5 with integer division.
     */
    private int mMaxGroupCount;

    /**
     * Zero-based group being shown. It is reset in cellInited and wraps modulo mMaxGroupCount in
     * refreshData.
     */
    private int mCurrentGroupIndex = 0;

    /**
     * Kept so that postUnBindView can unregister the same wrapper that registerRefreshEvent
     * registered.
     */
    private EventHandlerWrapper mEventHandlerWrapper;

    // 小视频的图片宽度
    private int mSubImageWidth;

    private int mSubImageHeight;

    private int mSubTotalHeight;

    public PadGuessLikeTangramView(@NonNull Context context) {
        this(context, null);
    }

    public PadGuessLikeTangramView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }


    public PadGuessLikeTangramView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        View.inflate(getContext(), R.layout.pad_guess_like_tangram_layout, this);
        this.mItemLayout = findViewById(R.id.pad_base_first_item_layout);
        this.mTextLayout = findViewById(R.id.pad_base_text_layout);
        this.mPadBaseMoveInfo = mTextLayout.findViewById(R.id.pad_base_move_info);
        this.mViewHolder = new PadBaseViewHolder(mItemLayout);
        mRecyclerView = findViewById(R.id.pad_base_recycler_view);
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.addItemDecoration(new GridSpacingItemDecoration(getResources().getDimensionPixelSize(R.dimen.pad_home_horizontal_gap), 2));
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getContext(), 2);
        mRecyclerView.setLayoutManager(gridLayoutManager);
        mRecyclerView.setFocusable(false);
        mPadGuessLikeItemAdapter = new GuessLikeAdapter();
        mRecyclerView.setAdapter(mPadGuessLikeItemAdapter);
    }

    @Override
    public void cellInited(BaseCell baseCell) {
        // The cell itself is installed as this view's click listener.
        setOnClickListener(baseCell);
        if (baseCell.style != null && baseCell.style.extras != null) {
            JSONObject styleJo = baseCell.style.extras;
            // Sizes must be computed before setItemData below, because setItemData copies them
            // onto every item it parses.
            this.mLargeImageWidth = styleJo.optInt("width");
            mTotalHeight = styleJo.optInt("height");
            if (this.mLargeImageWidth > 0) {
                // The large image takes the full height minus the fixed bottom strip; mTextLayout
                // later gets exactly that strip.
                this.mLargeImageHeight = mTotalHeight - PadDimens.guessLikeBottomHeight;
            }

            // Two small images share the large width minus one horizontal gap; for example a width
            // of 600 and a 20 px gap give (600 - 20) >> 1 = 290.
            this.mSubImageWidth = (this.mLargeImageWidth - PadDimens.dpToPx(PadDimens.hGap)) >> 1;
            // Keeps the list cell's aspect ratio: the height is the small width scaled by
            // listCellHeight / listCellWidth.
            this.mSubImageHeight = (this.mSubImageWidth * PadDimens.listCellHeight) / PadDimens.listCellWidth;
            this.mSubTotalHeight = mTotalHeight >> 1;
            // 这里的部分数据需要先提前计算好，然后动态给到布局层级
        }
        if (baseCell.extras != null) {
            this.mComponentId = baseCell.extras.optString("componentId");
            setItemData(baseCell.extras.optJSONArray("items"));
            mCurrentGroupIndex = 0;

            if (mPadBaseVOList != null) {
                // Integer division keeps only whole groups; for example 12 items give 2 groups,
                // and items 10 and 11 never start a group of their own.
                mMaxGroupCount = mPadBaseVOList.size() / GROUP_ITEM_COUNT;
            }
        }
    }

    /**
     * The event bus calls this method by the name passed to wrapEventHandler, so renaming it cuts
     * the link. Only CHANGE_COMPONENT_ITEM events whose componentId matches this cell's id take
     * effect.
     */
    public void refreshData(Event bundle) {
        if (bundle != null) {
            String type = bundle.type;
            ArrayMap postData = bundle.args;
            String componentId = null;
            if (postData != null) {
                componentId = (String) postData.get("componentId");
            }
            if ("CHANGE_COMPONENT_ITEM".equals(type) && !TextUtils.isEmpty(componentId) && componentId.equals(mComponentId)) {
                mCurrentGroupIndex++;
                // With 10 items (2 groups) the index goes 0, 1, 0. With fewer than 5 items
                // mMaxGroupCount is 0 and the index stays 0.
                mCurrentGroupIndex = mMaxGroupCount > 0 ? mCurrentGroupIndex % mMaxGroupCount : 0;
                flush();
                // Exposure is reported again because a different set of items is now on screen.
                doExposure();
            }
        }
    }

    @Override
    public void postBindView(BaseCell baseCell) {
        // A new wrapper is registered on every bind and removed again in postUnBindView.
        registerRefreshEvent(baseCell);
        setLayout();
        flush();
    }

    /**
     * Rebinds the large slot and the grid from the current group; refreshData also calls it when
     * the group changes.
     */
    private void flush() {
        // 1. 设置视频信息
        DetailItem firstItem = getFirstItem();
        if (firstItem != null) {
            // The ratio is set before the data is bound, so the image is sized from the dimensions
            // stamped in setItemData.
            mViewHolder.setRatio(firstItem);
            mViewHolder.bindData(firstItem);
            PadBaseViewHolder.setMarkText(firstItem, mPadBaseMoveInfo);
        }
        List<DetailItem> subItemList = getSubItemList();
        mPadGuessLikeItemAdapter.setData(subItemList);
    }

    private void registerRefreshEvent(BaseCell baseCell) {
        if (baseCell.serviceManager == null) {
            return;
        }
        BusSupport service = baseCell.serviceManager.getService(BusSupport.class);
        // Handles the CHANGE_COMPONENT_ITEM type and dispatches to refreshData on this view.
        mEventHandlerWrapper = BusSupport.wrapEventHandler("CHANGE_COMPONENT_ITEM", "", this, "refreshData");
        service.register(mEventHandlerWrapper);
    }

    /**
     * The parameters are changed in place, and the view must already have layout params. The large
     * item, the text strip and the grid all share mLargeImageWidth.
     */
    private void setLayout() {
        ViewGroup.LayoutParams lp = getLayoutParams();
        lp.width = LayoutParams.MATCH_PARENT;
        lp.height = mTotalHeight;

        ViewGroup.LayoutParams itemLp = mItemLayout.getLayoutParams();
        itemLp.width = mLargeImageWidth;
        itemLp.height = mTotalHeight;

        ViewGroup.LayoutParams textLp = mTextLayout.getLayoutParams();
        textLp.width = mLargeImageWidth;
        textLp.height = mTotalHeight - mLargeImageHeight;

        ViewGroup.LayoutParams recyclerLp = mRecyclerView.getLayoutParams();
        recyclerLp.width = mLargeImageWidth;
        recyclerLp.height = mTotalHeight;
    }

    @Override
    public void postUnBindView(BaseCell baseCell) {
        if (baseCell.serviceManager != null && mEventHandlerWrapper != null) {
            BusSupport service = baseCell.serviceManager.getService(BusSupport.class);
            service.unregister(mEventHandlerWrapper);
        }
    }

    private DetailItem getFirstItem() {
        // For example, group 2 starts at index 10. An index past the end falls back to group 0's
        // first item.
        int group_start_index = mCurrentGroupIndex * GROUP_ITEM_COUNT;
        if (group_start_index < 0 || group_start_index >= mPadBaseVOList.size()) {
            group_start_index = 0;
        }
        return mPadBaseVOList.get(group_start_index);
    }

    private List<DetailItem> getSubItemList() {
        // Returns up to four items after the group's first, e.g. group 1 gives items 6 to 9. The
        // result is a view onto mPadBaseVOList.
        int group_start_index = mCurrentGroupIndex * GROUP_ITEM_COUNT + 1;
        if (group_start_index < 0 || group_start_index >= mPadBaseVOList.size()) {
            group_start_index = 0;
        }
        return mPadBaseVOList.subList(group_start_index, Math.min(group_start_index + GROUP_ITEM_COUNT - 1, mPadBaseVOList.size()));
    }

    /**
     * Rebuilds mPadBaseVOList from the JSON. A null array leaves the previous list untouched.
     */
    private void setItemData(JSONArray itemArray) {
        if (itemArray != null) {
            if (mPadBaseVOList == null) {
                mPadBaseVOList = new ArrayList<>();
            }
            mPadBaseVOList.clear();
            for (int i = 0; i < itemArray.length(); i++) {
                JSONObject jo = (JSONObject) itemArray.opt(i);
                if (jo != null) {
                    DetailItem item = PadBaseCellParser.fromJson(jo);
                    // Positions 0, 5, 10 and so on of the JSON array get the large sizes; every
                    // other position gets the small sizes.
                    if (i % GROUP_ITEM_COUNT == 0) {
                        item.mImageWidth = mLargeImageWidth;
                        item.mImageHeight = mLargeImageHeight;
                        item.mTotalHeight = mTotalHeight;
                    } else {
                        item.mImageWidth = mSubImageWidth;
                        item.mImageHeight = mSubImageHeight;
                        item.mTotalHeight = mSubTotalHeight;
                    }
                    mPadBaseVOList.add(item);
                }
            }
        }
    }

    @Override
    public void onCellExposure(BaseCell baseCell) {
        doExposure();
    }

    /**
     * Reports one exposure per item of the current group, skipping any item that has no
     * reportInfo.
     */
    private void doExposure() {
        DetailItem firstItem = getFirstItem();
        List<DetailItem> subItemList = getSubItemList();
        if (firstItem != null && firstItem.mActionVO != null && firstItem.mActionVO.reportInfo != null) {
            // 第一个元素曝光
            JumpHelper.trackPageExposure(getContext(), firstItem.mActionVO.reportInfo);
        }

        if (subItemList != null && subItemList.size() > 0) {
            for (DetailItem detailItem : subItemList) {
                if (detailItem != null && detailItem.mActionVO != null && detailItem.mActionVO.reportInfo != null) {
                    JumpHelper.trackPageExposure(getContext(), detailItem.mActionVO.reportInfo);
                }
            }
        }
    }
}
