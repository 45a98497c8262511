/*
 * Single flow-wrapped row of filter items. addItems inflates one item per filter, in list order,
 * only while the layout is empty, then selects the first item. Tapping an item, if
 * SearchSdkUtil.checkClickEvent allows it, stores the position, marks the item selected, and sends
 * the position and then the filter to the listener. setSelected keeps exactly one item view
 * selected and updates selectFilter.
 */
package com.renvomex.searchsdk.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.renvomex.searchsdk.data.Filter;
import com.renvomex.searchsdk.util.SearchSdkUtil;
import com.youku.pad.R;

import java.util.List;

public class FilterLayout extends FlowLayout{

	private OnFilterListener mOnFilterListener;

	private List<Filter> filter_list;
	private int selectPosition;
	private Filter selectFilter;
	
	View selectView;
	
	public interface OnFilterListener{
		public void doSycSelected(int position);
		public void doSelect(Filter filter);
	}
	
	public FilterLayout(Context context) {
		super(context);
	}
	
	public FilterLayout(Context context, AttributeSet attrs){
        super(context, attrs);
    }
	
	public void addItems(List<Filter> list){
		// Once children exist, later calls are ignored and filter_list is not replaced.
		if(getChildCount()<=0){
			this.filter_list = list;
			if(list!=null){
				int size = list.size();
				for(int i=0;i<size;i++){
					addItemView(list.get(i),i);
				}
				// The initial selection does not notify the listener.
				setSelected(0);
			}
		}
	}
	
	private void addItemView(Filter item,final int position){
		View v = LayoutInflater.from(getContext()).inflate(R.layout.filter_row_item, null,false);
		v.setPadding(0, 0, getResources().getDimensionPixelSize(R.dimen.soku_size_13), 0);
		final TextView view = (TextView) v.findViewById(R.id.filter_item_title);
		
		view.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(SearchSdkUtil.checkClickEvent()){
					selectPosition = position;
					setSelected(selectPosition);
					if(mOnFilterListener !=null){
						mOnFilterListener.doSycSelected(selectPosition);
						mOnFilterListener.doSelect(selectFilter);
					}
				}
			}
		});
		view.setText(item.name);
		view.setBackgroundDrawable(SearchSdkUtil.createSelectorDrawable(getContext()));
		addView(v);
	}
	
	/**
	 * Child index equals list index, because addItems adds one child per filter in order. Out of
	 * range, getChildAt returns null and nothing changes. selectPosition is updated by the click
	 * handler, not here.
	 */
	public void setSelected(int position){
		View v = getChildAt(position);
		if(v!=null){
			if (selectView != null){
                selectView.setSelected(false);
            }
			selectView = v;
			selectView.setSelected(true);
			selectFilter = filter_list.get(position);
		}
	}
	
	
	/**
	 * Reports position 0 and the current selectFilter to the listener; the layout's own selection
	 * is not changed here.
	 */
	public void resetFilterView(){
		if(mOnFilterListener!=null){
			mOnFilterListener.doSycSelected(0);
			mOnFilterListener.doSelect(selectFilter);
		}
	}
	
	public void setOnFilterListener(OnFilterListener mOnFilterListener){
		this.mOnFilterListener = mOnFilterListener;
	}
	
	/**
	 * Returns null until addItems has run with a non-null list.
	 */
	public Filter getSelectFilter(){
		if(filter_list!=null)
		return filter_list.get(selectPosition);
		return null;
	}
	
	/**
	 * Also true before any item has been tapped, because selectPosition starts at 0.
	 */
	public boolean isSelectDefault(){
		return selectPosition==0;
	}
}
