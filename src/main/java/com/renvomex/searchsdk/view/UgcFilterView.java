/*
 * Builds two horizontally scrolling rows of selectable filter labels from a UgcInfo, one from its
 * dims list and one from its tags list, and keeps one highlighted label per row. addFilterViews
 * fills the rows once, hides the whole view if both end up empty, and applies the starting
 * selection. A tap on a label updates that row's position, sends a tracking entity through
 * SearchUtArgs, moves the highlight, scrolls the label toward the center and passes both positions
 * to the OnFilterListener. The title logged with each tap is whatever setTitle last stored.
 */
package com.renvomex.searchsdk.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renvomex.searchsdk.data.Dim;
import com.renvomex.searchsdk.data.Tag;
import com.renvomex.searchsdk.data.UgcInfo;
import com.renvomex.searchsdk.entity.SearchResultUTEntity;
import com.renvomex.searchsdk.tracking.SearchUtArgs;
import com.renvomex.searchsdk.util.SearchSdkUtil;
import com.youku.pad.R;

public class UgcFilterView extends FrameLayout {
    /**
     * Set only by an addFilterViews call that finds ll_dim empty; the click handlers read it to
     * build the logged search_tab.
     */
    private UgcInfo mUgcInfo;

    protected LinearLayout ll_dim;
    protected LinearLayout ll_tag;
    protected SyncHorizontalScrollView horizontal_dim;
    protected SyncHorizontalScrollView horizontal_tag;

    /**
     * The label currently marked selected in each row, kept so a new selection can unmark the old
     * one without walking the row.
     */
    protected TextView selectedDim;
    protected TextView selectedTag;
    /**
     * Indexes into the dim and tag rows, passed to getTabValue and the listener. They are set from
     * item data (select == 2), from UgcInfo when addFilterViews is asked to, or by taps.
     */
    public int selectedDimPosition;
    public int selectedTagPosition;

    private String title;
    protected View view;
    private OnFilterListener mOnFilterListener = null;

    public UgcFilterView(Context context) {
        super(context);
        init(context);
    }

    public UgcFilterView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    /**
     * Both constructors call this; it inflates the layout attached to this view and looks up the
     * two rows and their scroll containers once.
     */
    protected void init(Context context) {
        view = LayoutInflater.from(context).inflate(R.layout.ugc_filter_view, this, true);
        ll_dim = (LinearLayout) view.findViewById(R.id.ll_dim);
        ll_tag = (LinearLayout) view.findViewById(R.id.ll_tag);
        horizontal_dim = (SyncHorizontalScrollView) view.findViewById(R.id.horizontal_dim);
        horizontal_tag = (SyncHorizontalScrollView) view.findViewById(R.id.horizontal_tag);
    }

    /**
     * Every label in both rows gets a new drawable from createSelectorDrawable, one per label, so
     * no two labels share one Drawable's bounds or state.
     */
    public void refreshStyle() {
        if (ll_dim != null && ll_dim.getChildCount() > 0) {
            for (int i = 0; i < ll_dim.getChildCount(); i++) {
                TextView tv = (TextView) ll_dim.getChildAt(i).findViewById(R.id.filter_item_title);
                Drawable selectorDrawable = SearchSdkUtil.createSelectorDrawable(getContext());
                tv.setBackgroundDrawable(selectorDrawable);
            }
        }
        if (ll_tag != null && ll_tag.getChildCount() > 0) {
            for (int i = 0; i < ll_tag.getChildCount(); i++) {
                TextView tv = (TextView) ll_tag.getChildAt(i).findViewById(R.id.filter_item_title);
                Drawable selectorDrawable = SearchSdkUtil.createSelectorDrawable(getContext());
                tv.setBackgroundDrawable(selectorDrawable);
            }
        }
    }

    /**
     * Acts only when a listener is set: both rows scroll to the start and the listener gets (0,
     * 0). The selection fields and highlights are left as they are; resetFilterData changes those.
     */
    public void resetFilterView() {
        if (mOnFilterListener != null) {
            horizontal_dim.scrollTo(0, 0);
            horizontal_tag.scrollTo(0, 0);
            mOnFilterListener.doSelect(0, 0);
        }
    }

    public void resetFilterData() {
        selectedDimPosition = 0;
        selectedTagPosition = 0;
        // The references are nulled first so that setSelectedDim(0) and setSelectedTag(0) take
        // their nothing-selected branch and mark index 0.
        if (selectedDim != null) {
            selectedDim.setSelected(false);
            selectedDim = null;
        }
        if (selectedTag != null) {
            selectedTag.setSelected(false);
            selectedTag = null;
        }
        setSelectedDim(0);
        setSelectedTag(0);
        if (mOnFilterListener != null) {
            horizontal_dim.scrollTo(0, 0);
            horizontal_tag.scrollTo(0, 0);
        }
    }

    /**
     * Does nothing while ll_dim already has children, so later data is ignored until the rows are
     * emptied. When isNeedSetSelected is true, the positions stored in ugcInfo replace those found
     * while building. Example: dims A, B, C with only C at select 2 and the flag false leave
     * selectedDimPosition at 2, so C is highlighted.
     */
    public void addFilterViews(UgcInfo ugcInfo, boolean isNeedSetSelected) {
        if (ll_dim.getChildCount() <= 0) {
            mUgcInfo = ugcInfo;
            addDimView();
            addTagView();
            // A null UgcInfo, or one with no dims and no tags, hides the whole filter.
            if (ll_dim.getChildCount() == 0 && ll_tag.getChildCount() == 0) {
                setVisibility(View.GONE);
            } else {
                setVisibility(View.VISIBLE);
                if (isNeedSetSelected) {
                    selectedDimPosition = mUgcInfo.selectedDimPosition;
                    selectedTagPosition = mUgcInfo.selectedTagPosition;
                }
                setSelectedDim(selectedDimPosition);
                setSelectedTag(selectedTagPosition);
                // Runs after the selection is applied and replaces the backgrounds that addDimItem
                // and addTagItem set.
                refreshStyle();
            }
        }
    }

    private void addDimView() {
        if (ll_dim.getChildCount() <= 0) {
            // A null or empty list hides only this row's scroll container; the other row can still
            // show.
            if (mUgcInfo == null || mUgcInfo.dims == null || mUgcInfo.dims.size() == 0) {
                horizontal_dim.setVisibility(View.GONE);
            } else {
                horizontal_dim.setVisibility(View.VISIBLE);
                int size = mUgcInfo.dims.size();
                for (int i = 0; i < size; i++) {
                    Dim dim = mUgcInfo.dims.get(i);
                    addDimItem(i, dim);
                }
            }
        }
    }

    private void addTagView() {
        if (ll_tag.getChildCount() <= 0) {
            if (mUgcInfo == null || mUgcInfo.tags == null || mUgcInfo.tags.size() == 0) {
                horizontal_tag.setVisibility(View.GONE);
            } else {
                horizontal_tag.setVisibility(View.VISIBLE);
                int size = mUgcInfo.tags.size();
                for (int i = 0; i < size; i++) {
                    Tag tag = mUgcInfo.tags.get(i);
                    addTagItem(i, tag);
                }
            }
        }
    }

    /**
     * Does nothing on an empty row; otherwise position must be a valid child index. Choosing the
     * label that is already selected only scrolls.
     */
    public void setSelectedDim(int position) {
        if (ll_dim.getChildCount() > 0) {
            View view = ll_dim.getChildAt(position);
            // Puts the item's center at the center of this view. Example: item left 300, item
            // width 100, view width 600 gives 300 - (600 - 100) / 2 = 50. Items near the start
            // give a negative offset.
            int offsetX = view.getLeft() - (getWidth() - view.getWidth()) / 2;
            horizontal_dim.smoothScrollTo(offsetX, 0);
            // The item's first child is taken as its label.
            TextView tv = (TextView) ((ViewGroup) ll_dim.getChildAt(position)).getChildAt(0);
            if (selectedDim != null) {
                if (selectedDim != tv) {
                    selectedDim.setSelected(false);
                    selectedDim = tv;
                    selectedDim.setSelected(true);
                }
            } else {
                selectedDim = tv;
                selectedDim.setSelected(true);
            }
        }
    }

    /**
     * Same steps as setSelectedDim, applied to the tag row and selectedTag.
     */
    public void setSelectedTag(int position) {
        if (ll_tag.getChildCount() > 0) {
            View view = ll_tag.getChildAt(position);
            int offsetX = view.getLeft() - (getWidth() - view.getWidth()) / 2;
            horizontal_tag.smoothScrollTo(offsetX, 0);
            TextView tv = (TextView) ((ViewGroup) ll_tag.getChildAt(position)).getChildAt(0);
            if (selectedTag != null) {
                if (selectedTag != tv) {
                    selectedTag.setSelected(false);
                    selectedTag = tv;
                    selectedTag.setSelected(true);
                }
            } else {
                selectedTag = tv;
                selectedTag.setSelected(true);
            }
        }
    }

    /**
     * A dim with select == 2 sets selectedDimPosition. If several match, the last one wins; if
     * none match, the field keeps its earlier value.
     */
    private void addDimItem(int position, final Dim dim) {
        if (dim.select == 2) {
            selectedDimPosition = position;
        }

        View view = LayoutInflater.from(getContext()).inflate(R.layout.filter_row_item, null, false);
        // Only the first item gets the soku_size_9 left inset; every item gets soku_size_5 on the
        // right as spacing.
        if (position == 0) {
            view.setPadding(getResources().getDimensionPixelSize(R.dimen.soku_size_9), 0, getResources().getDimensionPixelSize(R.dimen.soku_size_5), 0);
        } else {
            view.setPadding(0, 0, getResources().getDimensionPixelSize(R.dimen.soku_size_5), 0);
        }
        TextView tv = (TextView) view.findViewById(R.id.filter_item_title);
        // The index stored here is read back by onClick.
        tv.setTag(position);
        tv.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // The new position is stored and the tap is logged before the highlight moves.
                // object_num is 1-based, so index 2 is logged as "3". search_tab comes from both
                // current positions, and the listener then gets both of them.
                selectedDimPosition = (Integer) v.getTag();
                SearchResultUTEntity utEntity = new SearchResultUTEntity();
                utEntity.object_num = String.valueOf(position + 1);
                utEntity.object_title = dim.dimName;
                utEntity.cate_id = "31";
                utEntity.search_title = title;
                utEntity.aaid = SearchUtArgs.getAaid();
                utEntity.search_tab = mUgcInfo.getTabValue(selectedDimPosition, selectedTagPosition);
                SearchUtArgs.fillEntityConditional(getContext(), "catetab", utEntity);
                setSelectedDim(selectedDimPosition);
                if (mOnFilterListener != null) {
                    mOnFilterListener.doSelect(selectedDimPosition, selectedTagPosition);
                }
            }
        });
        tv.setText(dim.dimName);
        // This background is replaced by refreshStyle at the end of addFilterViews.
        Drawable selectorDrawable = SearchSdkUtil.createSelectorDrawable(getContext());
        tv.setBackgroundDrawable(selectorDrawable);

        // The item was inflated without a parent, so its root layout attributes are dropped and
        // addView applies the row's default layout params.
        ll_dim.addView(view);
    }

    /**
     * Mirrors addDimItem for the tag row, with select == 2 setting selectedTagPosition.
     */
    private void addTagItem(int position, final Tag tag) {
        if (tag.select == 2) {
            selectedTagPosition = position;
        }

        View view = LayoutInflater.from(getContext()).inflate(R.layout.filter_row_item, null, false);
        if (position == 0) {
            view.setPadding(getResources().getDimensionPixelSize(R.dimen.soku_size_9), 0, getResources().getDimensionPixelSize(R.dimen.soku_size_5), 0);
        } else {
            view.setPadding(0, 0, getResources().getDimensionPixelSize(R.dimen.soku_size_5), 0);
        }

        TextView tv = (TextView) view.findViewById(R.id.filter_item_title);
        tv.setTag(position);
        tv.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Only the tag position changes; the logged and reported dim position is whichever
                // dim is currently selected.
                selectedTagPosition = (Integer) v.getTag();
                SearchResultUTEntity utEntity = new SearchResultUTEntity();
                utEntity.object_num = String.valueOf(position + 1);
                utEntity.object_title = tag.tagName;
                utEntity.cate_id = "31";
                utEntity.search_title = title;
                utEntity.aaid = SearchUtArgs.getAaid();
                utEntity.search_tab = mUgcInfo.getTabValue(selectedDimPosition, selectedTagPosition);
                SearchUtArgs.fillEntityConditional(getContext(), "catetab", utEntity);
                setSelectedTag(selectedTagPosition);
                if (mOnFilterListener != null) {
                    mOnFilterListener.doSelect(selectedDimPosition, selectedTagPosition);
                }
            }
        });
        tv.setText(tag.tagName);
        Drawable selectorDrawable = SearchSdkUtil.createSelectorDrawable(getContext());
        tv.setBackgroundDrawable(selectorDrawable);
        ll_tag.addView(view);
    }

    /**
     * Gets both current positions after every label tap, and (0, 0) from resetFilterView.
     */
    public interface OnFilterListener {
        public void doSelect(int dimPosition, int tagPosition);
    }

    public void setOnFilterListener(OnFilterListener listener) {
        mOnFilterListener = listener;
    }

    /**
     * True when both rows are on their first item, including after resetFilterData.
     */
    public boolean isSelectedDefault() {
        return selectedDimPosition == 0 && selectedTagPosition == 0;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
