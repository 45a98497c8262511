/*
 * Binds each search result in a Channel to a row: text fields, a rating, and a thumbnail fetched
 * through AsyncImageLoader. setData must supply the Channel before the list asks for rows, since
 * getCount and getView read it directly. Rows are inflated once and then reused by the list, so
 * each bind overwrites every field it shows. Tapping a thumbnail does nothing locally; it sends a
 * message carrying the row position to the Handler given at construction.
 */
package com.youku.pad.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.youku.pad.R;
import com.youku.pad.data.AsyncImageLoader;
import com.youku.pad.data.Channel;
import com.youku.pad.data.DataPackage;

/**
 * @title 搜索结果适配器，可异步加载图片
 */
public class SearchResultBAdapter extends BaseAdapter {
	private LayoutInflater mInflater;
	private AsyncImageLoader asyncImageLoader;
	private ListView listView;
	private Channel channel;
	/**
	 * Receives the thumbnail-tap messages; how they are handled is up to whoever created this
	 * adapter.
	 */
	private Handler handler;
	
	
	public SearchResultBAdapter(Context context, ListView listView, Handler hd) {
		super();
		this.listView = listView;
		this.mInflater = LayoutInflater.from(context);
		this.handler = hd;
		if(asyncImageLoader == null)asyncImageLoader = new AsyncImageLoader();
	}
	
	public void setData(Channel data){
		this.channel = data;
	}

	@Override
	public int getCount() {
		// The count comes from nowSize, while getView indexes videoList by position, so nowSize
		// must stay within videoList's size.
		return channel.nowSize;
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	public void clearImage(){asyncImageLoader.clearImage();}
	
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// No holder is kept, so every bind repeats the findViewById lookups below.
		if(convertView == null){
			convertView = mInflater.inflate(R.layout.list_item_search, null);
		}
		TextView title = (TextView) convertView.findViewById(R.id.title);
		ImageView imageview = (ImageView)convertView.findViewById(R.id.imageurl);
		RatingBar ratingbar = (RatingBar)convertView.findViewById(R.id.ratingbar);
		TextView desc_text = (TextView)convertView.findViewById(R.id.desc);
		TextView director_text = (TextView) convertView.findViewById(R.id.director),
				director = (TextView)convertView.findViewById(R.id.directortext),
				performer_text = (TextView) convertView.findViewById(R.id.performer),
				performer = (TextView)convertView.findViewById(R.id.performertext);
		TextView ding = (TextView)convertView.findViewById(R.id.ding),
				cai = (TextView) convertView.findViewById(R.id.cai),
				tpdepose = (TextView) convertView.findViewById(R.id.comments),
				playtimes = (TextView)convertView.findViewById(R.id.playtimes);
		
		DataPackage pak = channel.videoList.get(position);
		title.setText(pak.title);
		playtimes.setText(pak.pv);
		ding.setText(pak.up);
		cai.setText(pak.down);
		desc_text.setText(pak.desc);
		// Rows in category "电影" or "电视剧" get director and performer labels; all others reuse the
		// same two label/value pairs for compere and station. showcategory must be non-null here.
		if(pak.showcategory.equals("电影") || pak.showcategory.equals("电视剧")){
			//导演
			director.setText(R.string.legacy_director);
			director_text.setText(pak.director);
			//演员
			performer.setText(R.string.legacy_performer);
			performer_text.setText(pak.performer);
		} else{
			director.setText(R.string.text_compere);
			director_text.setText(pak.compere);
			performer.setText(R.string.text_station);
			performer_text.setText(pak.station);
		}

		// The tag lets the load callback find this view by URL; once a recycled row is retagged
		// with another URL, a late image no longer matches and is not drawn into it.
		imageview.setTag(pak.imageURL);
		tpdepose.setText(pak.totalcomment);
		
		Drawable drawable = asyncImageLoader.loadDrawable(pak.vid,pak.imageURL, new AsyncImageLoader.ImageCallback() {
			public void imageLoaded(Drawable imageDrawable, String imageUrl) {
				ImageView imageViewByTag = (ImageView)listView.findViewWithTag(imageUrl);
				if (imageViewByTag != null) {
					imageViewByTag.setBackgroundDrawable(imageDrawable);
				}
			}
		});
		// A null return means no image is ready yet; the placeholder stays until the callback sets
		// the real one.
		if (drawable == null) {
			imageview.setBackgroundResource(R.drawable.empty);
		} else {
			imageview.setBackgroundDrawable(drawable);
		}
		imageview.setOnClickListener(new View.OnClickListener() {
			@Override public void onClick(View v) {
				//跳转到播放界面
				Message msg = Message.obtain();
				// The handler sees what 102 with arg1 set to the tapped row's position.
				msg.what = 102;
				msg.arg1 = position;
				handler.sendMessage(msg);
				
			}
		});
		ratingbar.setRating(pak.starNum);
		return convertView;
	}

}
