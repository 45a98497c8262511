/*
 * Stacks one horizontally scrolling row of filter items per group, with a divider line under the
 * last row. addItems builds the rows, selects item 0 in each group, and then reports those
 * defaults to the listener. A tap selects the item within its group, sends the listener the group
 * and item and then the whole selection, and logs a tracking event using titles from the hosting
 * activity. Selection state lives in three SparseArrays keyed by group index (filter, position and
 * selected view), which setSelected keeps in step. addItems must run first, because setSelected
 * and resetFilterView read list.
 */
package com.renvomex.searchsdk.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renvomex.searchsdk.activity.PeripheryActivity;
import com.renvomex.searchsdk.activity.ProgramBigWordMoreActivity;
import com.renvomex.searchsdk.data.Filter;
import com.renvomex.searchsdk.entity.SearchResultUTEntity;
import com.renvomex.searchsdk.tracking.SearchUtArgs;
import com.renvomex.searchsdk.util.SearchSdkUtil;
import com.youku.pad.R;

import java.util.List;

public class FilterView extends LinearLayout {

    private Context context;

    private List<List<Filter>> list;

    /**
     * Keyed by group index; getSelectFilters hands out this same array, so callers see later
     * changes.
     */
    private SparseArray<Filter> selectFilters;
    private SparseArray<Integer> selectPositions;
    private SparseArray<View> selectViews;

    private int dp12;

    public interface OnFilterListener {
        void doSycSelected(int parentPosition, int childPosition);

        void doSelect(SparseArray<Filter> selectFilters);
    }

    private OnFilterListener mOnFilterListener = null;

    public FilterView(Context context) {
        super(context);
        init(context);
    }

    public FilterView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    protected View view;

    protected void init(Context c) {
        context = c;
        dp12 = getResources().getDimensionPixelSize(R.dimen.soku_size_12);
        setOrientation(VERTICAL);
    }

    public void addItems(List<List<Filter>> list) {
        this.list = list;

        int size = list.size();

        selectPositions = new SparseArray<Integer>(size);
        selectFilters = new SparseArray<Filter>(size);
        selectViews = new SparseArray<View>(size);

        List<Filter> group;
        View view;
        LinearLayout llContainer;
        for (int i = 0; i < size; i++) {
            group = list.get(i);
            // Each inflated row is expected to be a HorizontalScrollView wrapping a LinearLayout;
            // setSelected checks the first and returns early otherwise.
            view = LayoutInflater.from(getContext()).inflate(R.layout.soku_item_filter_view, null, false);
            addView(view);
            
            llContainer = (LinearLayout) view.findViewById(R.id.soku_item_filer_ll);
            
            int size2 = group.size();
            for (int position = 0; position < size2; position++) {
                llContainer.addView(getItemView(group.get(position), i, position));
            }

            // Before the row is laid out, the measured width is 0 and no edge overflow is found.
            // scrollX then stays at the row's current scroll, typically 0, so scrollTo is skipped.
            setSelected(i, 0);

            // Stores the default filter directly, so the entry exists even if setSelected returned
            // early.
            selectFilters.put(i, group.get(0));
        }
        // The line is added after every row, so child indices 0 to size-1 stay the rows that
        // setSelected looks up by group index.
        addLine();

        // Defaults are reported through doSycSelected only; doSelect is not called during setup.
        if (mOnFilterListener != null) {
        	for (int i = 0; i < size; i++) {
        		mOnFilterListener.doSycSelected(i, 0);
        	}
        }
    }
    
    private void addLine() {
        View line = new View(context);
        // The height of 2 is in pixels.
        LayoutParams llp = new LayoutParams(LayoutParams.MATCH_PARENT, 2);
        llp.topMargin = dp12;
        line.setLayoutParams(llp);
        line.setBackgroundColor(getResources().getColor(R.color.color_202020));
        addView(line);
	}
    
    private View getItemView(final Filter item, final int groupIndex, final int itemIndex) {
        View v = LayoutInflater.from(getContext()).inflate(R.layout.filter_row_item, null, false);

        // Only the first item also gets left padding, which insets the start of each row.
        if (itemIndex == 0) {
            v.setPadding(getResources().getDimensionPixelSize(R.dimen.search_widget_edit_padding_left), 0, getResources().getDimensionPixelSize(R.dimen.search_widget_edit_padding_left), 0);
        } else {
            v.setPadding(0, 0, getResources().getDimensionPixelSize(R.dimen.search_widget_edit_padding_left), 0);
        }

        final TextView tv = (TextView) v.findViewById(R.id.filter_item_title);

        tv.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (SearchSdkUtil.checkClickEvent()) {
                    setSelected(groupIndex, itemIndex);
                    if (mOnFilterListener != null) {
                        mOnFilterListener.doSycSelected(groupIndex, itemIndex);
                        mOnFilterListener.doSelect(selectFilters);
                    }
                    
                    
                    // Titles come only from these two activities; under any other context both
                    // stay null.
                    String search_title = null;
                    String search_tab = null;
                    if(context instanceof ProgramBigWordMoreActivity){
                    	ProgramBigWordMoreActivity act = (ProgramBigWordMoreActivity) context;
                    	search_title = act.title;
                    	search_tab = act.search_tab;
                    }else if(context instanceof PeripheryActivity){
                    	PeripheryActivity act = (PeripheryActivity) context;
                    	search_title = act.title;
                    	search_tab = act.search_tab;
                    }
                    

                    SearchResultUTEntity entity = new SearchResultUTEntity();
                    // The tracked position is 1-based: itemIndex 0 is logged as "1".
                    entity.object_num = String.valueOf(itemIndex+1);
                    entity.object_title = item.name;
                    entity.search_title = search_title;
                    entity.search_tab = search_tab;

                    SearchUtArgs.fillEntityConditional(getContext(), "seq", entity);
                }
            }
        });

        tv.setText(item.name);
        tv.setBackgroundDrawable(SearchSdkUtil.createSelectorDrawable(context));
        return v;
    }

    /**
     * Without a listener nothing happens, including no reset of the selection views.
     */
    public void resetFilterView() {
        if (mOnFilterListener != null) {
            int size = list.size();
            for (int i = 0; i < size; i++) {
                setSelected(i, 0);
                mOnFilterListener.doSycSelected(i, 0);
            }
            mOnFilterListener.doSelect(selectFilters);
        }
    }

    /**
     * True when no positions are recorded or every recorded position is 0. For example, {0:0, 1:2}
     * returns false.
     */
    public boolean isSelectDefault() {
        if (selectPositions != null && selectPositions.size() > 0) {
            int size = selectPositions.size();
            int key;
            for (int i = 0; i < size; i++) {
                key = selectPositions.keyAt(i);
                if (selectPositions.get(key) != 0) {
                    return false;
                }
            }
            return true;
        }
        return true;
    }

    public void setOnFilterListener(OnFilterListener mOnFilterListener) {
        this.mOnFilterListener = mOnFilterListener;
    }

    public void setSelected(int groupIndex, int itemIndex) {
        // Covers a group index that is out of range or that points at the divider line.
        if (!(getChildAt(groupIndex) instanceof HorizontalScrollView)) return;
        HorizontalScrollView hsv = (HorizontalScrollView) getChildAt(groupIndex);
        if (hsv == null) return;

        LinearLayout llContainer = (LinearLayout) hsv.getChildAt(0);
        if (llContainer == null) return;

        // Guards against indices beyond the data, even when the views exist.
        if (groupIndex >= list.size() || itemIndex >= list.get(groupIndex).size()) return;

        Filter filter = list.get(groupIndex).get(itemIndex);
        int count = llContainer.getChildCount();
        if (count > 0) {
        	
        	// The item's screen position decides the scroll. Example: item at x=-30 with current
        	// scroll 100 gives scrollX 70, bringing its left edge into view. Item at x=900, width
        	// 150, view width 1000 overflows by 50, so scrollX becomes current scroll + 50.
        	View view = llContainer.getChildAt(itemIndex);
        	int scrollX = hsv.getScrollX();
        	int[] location = new int[2];
			view.getLocationOnScreen(location);
			int locationX = location[0];
			int viewWidth = view.getMeasuredWidth();
			// 选中项超出可见区域时滚动到可见位置
			if(locationX<0){
				scrollX = locationX + hsv.getScrollX();
			}else if(locationX+viewWidth>getWidth()){
				scrollX = locationX+viewWidth-getWidth() + hsv.getScrollX();
			}

			if(scrollX!=0)hsv.scrollTo(scrollX, 0);
			
            // The first child of the item's layout is what gets marked selected and stored in
            // selectViews.
            View tv = ((ViewGroup) llContainer.getChildAt(itemIndex)).getChildAt(0);
            if (itemIndex < count) {
                // Only the previous selection in this group is cleared; other groups keep theirs.
                View temp = selectViews.get(groupIndex);
                if (temp != null) {
                    temp.setSelected(false);
                }

                tv.setSelected(true);
                if (selectViews != null) {
                    selectViews.put(groupIndex, tv);
                }
                if (selectPositions != null) {
                    selectPositions.put(groupIndex, itemIndex);
                }

                if (selectFilters != null) {
                    selectFilters.put(groupIndex, filter);
                }
            }
        }
    }

    public SparseArray<Filter> getSelectFilters() {
        return selectFilters;
    }
}
