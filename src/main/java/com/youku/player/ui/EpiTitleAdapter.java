/*
 * Turns a list of DetailVideoSeriesList items into rows, drawing each either as a titled item or
 * as a compact stage label, and highlighting the one whose playing flag is 1. The two flags passed
 * to the constructor fix the row style for the adapter's lifetime.
 */
package com.youku.player.ui;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.youku.pad.R;
import com.youku.phone.detail.DetailVideoSeriesList;

import java.util.List;

public class EpiTitleAdapter extends BaseAdapter {

	List<DetailVideoSeriesList> items;
	LayoutInflater inflater;
	boolean showTitle = false;

	public EpiTitleAdapter(List<DetailVideoSeriesList> subList, LayoutInflater mInflater, boolean showEpiTitle, boolean isVariety){
		items = subList;
		inflater = mInflater;
		showTitle = showEpiTitle;
		this.isVariety = isVariety;
	}
	boolean isVariety = false;
	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		DetailVideoSeriesList item = items.get(position);
		
		View v; 
		// A new row is inflated on every call and convertView is not reused. Non-variety rows
		// prefix the title with the sequence value, e.g. "12" and "Pilot" give "12 Pilot".
		if(showTitle){
			 v = inflater.inflate(R.layout.epi_item_with_title, null);
			TextView title = (TextView) v.findViewById(R.id.title);
			TextView content = (TextView) v.findViewById(R.id.content);
			if(isVariety){
				title.setText(item.getTitle());
			} else {
				title.setText(item.getShow_videoseq()+" "+ item.getTitle());
			}
		} else {
			 v = inflater.inflate(R.layout.epi_item, null);
			TextView title = (TextView) v.findViewById(R.id.tv);
			title.setText(item.getShow_videostage());
		}
		// Any flag value other than 1 gets the plain background.
		if(item.isIsplaying()==1){
			v.setBackgroundResource(R.drawable.play_seq_blue_background);
		} else {
			v.setBackgroundResource(R.drawable.play_seq_background);
		}
		

		return v;
	}

}
