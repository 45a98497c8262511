/*
 * Builds video rows from YouMayLikeVideo items, sizing each thumbnail from the screen width
 * EndActivity.WT and handing image loading to the ImageResizer. Sizes are computed once in the
 * constructor, so later changes to WT do not reach an existing adapter.
 */
package com.youku.player.ui;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.youku.image.ImageResizer;
import com.youku.pad.R;
import com.youku.phone.EndActivity;
import com.youku.player.data.YouMayLikeVideo;

import java.util.List;

public class YoukuMayLikeAdapter  extends BaseAdapter{

	List<YouMayLikeVideo> items;
	LayoutInflater inflater;
	
	private ImageResizer mImageWorker;
	
	public YoukuMayLikeAdapter(List<YouMayLikeVideo> subList, LayoutInflater mInflater ,ImageResizer adapter){
		items = subList;
		inflater = mInflater;
		mImageWorker = adapter;
		init();
	}
	int imagewith;
	int imageheight;
	private void init(){
		// Four columns across the width, with integer division: WT 1280 gives itemwith (1280-44)/4
		// = 309, imagewith (1280-95)/4 = 296 and imageheight 296*166/296 = 166, keeping a 296:166
		// aspect.
		itemwith = (EndActivity.WT-44)/4;
		imagewith = (EndActivity.WT-51-44)/4;
		imageheight = imagewith*166/296;
	}
	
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
	int itemwith;
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		// Each call inflates a fresh view; the title and play count widths are pinned to the image
		// width so the text lines up under the thumbnail.
		View view = inflater.inflate(R.layout.youmaylike_item, null);
		YouMayLikeVideo item = items.get(position);
		ImageView youmaylike_image = (ImageView) view.findViewById(R.id.youmaylike_image);
		
		youmaylike_image.setMaxHeight(imageheight);
		youmaylike_image.setMinimumHeight(imageheight);
		youmaylike_image.setMaxWidth(imagewith);
		youmaylike_image.setMinimumWidth(imagewith);
		TextView youmaylike_title = (TextView) view.findViewById(R.id.youmaylike_title);
		youmaylike_title.setWidth(imagewith);
		TextView youmaylike_playtimes = (TextView) view.findViewById(R.id.play_times);
		youmaylike_playtimes.setWidth(imagewith);
		
		mImageWorker.loadImage(item.img, youmaylike_image);
		youmaylike_title.setText(item.title);
		youmaylike_playtimes.setText("播放量:"+item.total_pv);
		
		return view;
	}

}
