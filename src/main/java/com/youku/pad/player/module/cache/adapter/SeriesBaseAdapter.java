/*
 * Abstract base for adapters over a list of SeriesVideo entries. It keeps the list, a map of
 * selected entries and an inflater for subclasses that draw rows, provides getItem and getItemId,
 * and leaves getCount and getView to subclasses. clear drops the list, the map and the inflater,
 * and getItem returns null until setData supplies a list again.
 */
package com.youku.pad.player.module.cache.adapter;

import android.content.Context;
import android.database.DataSetObserver;
import android.view.LayoutInflater;
import android.widget.BaseAdapter;

import com.youku.phone.detail.data.SeriesVideo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public abstract class SeriesBaseAdapter extends BaseAdapter {
	protected Context context = null;
	protected ArrayList<SeriesVideo> seriesList = null;
	protected Map<String, String> selecteds = new HashMap<String, String>();		
	protected LayoutInflater inflater = null;
	protected boolean isShowAll = false;
	
	/**
	 * needStage is stored as isShowAll; the inflater stays null when context is null.
	 */
	public SeriesBaseAdapter(Context context, ArrayList<SeriesVideo> list, boolean needStage, boolean tudou){
		this.context = context;
		if(context != null) {
			inflater = LayoutInflater.from(context);
		} 
		seriesList = list;
		isShowAll = needStage;
	}
	
	public void setData(ArrayList<SeriesVideo> list){
		seriesList = list;
	}
	
	public void setSelecteds(Map<String, String> selected){
		// Keeps the caller's map itself, so the caller's later changes show up here.
		selecteds = selected;
	}
	
	public void setIsShowAll(boolean isShowAll) {
		this.isShowAll = isShowAll;
	}
	
	public void update(String parsedShowId) {}
	
	public void clear(){
	    if (seriesList != null) {
	        seriesList = null;
	    }
		if (selecteds != null) {
			selecteds = null;
		}
		inflater = null;
	}
	
	@Override
	public Object getItem(int position) {
		// Returns null for a null or empty list; a position outside a non-empty list throws from
		// ArrayList.get.
		return (seriesList == null || seriesList.size() <= 0) ? null : seriesList.get(position);
	}
	
	@Override
	public long getItemId(int position) {
		return position;
	}
	
	@Override
	public void unregisterDataSetObserver(DataSetObserver observer) {
		// A null observer is ignored instead of being passed to the base class.
		if (null != observer) {
			super.unregisterDataSetObserver(observer);
		}
	}
}
