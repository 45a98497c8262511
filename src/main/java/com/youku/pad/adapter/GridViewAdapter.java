/*
 * Fills a channel's video grid with a title, rating, bottom stripe text and an asynchronously
 * loaded thumbnail for each video. The row count comes from channel.nowSize rather than the list
 * length, so only the first nowSize videos are shown. Clicks go to the handler passed in: message
 * 100 for the more button and 101 for the thumbnail, each with the position in arg1 and the
 * DataPackage in obj.
 */
package com.youku.pad.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.youku.pad.R;
import com.youku.pad.data.AsyncImageLoader;
import com.youku.pad.data.Channel;
import com.youku.pad.data.DataPackage;

public class GridViewAdapter extends BaseAdapter {
	private LayoutInflater mInflater;
	private AsyncImageLoader asyncImageLoader;
	public Channel channel;
	private GridView gridView;
	private Handler handler;

	public GridViewAdapter(Context context,GridView gView,Handler handler) {
		mInflater = LayoutInflater.from(context);
		this.gridView = gView;
		this.handler = handler;
		if (asyncImageLoader == null)
			asyncImageLoader = new AsyncImageLoader();		
	}
	
	public void setData(Channel channel){
		this.channel=channel;
	}
	@Override
	public int getCount() {
		// With no channel set, this read throws, the trace is printed and the grid shows no rows.
		int size=0;
		try{
			size =  channel.nowSize;
		}catch(Exception e){
			size = 0;
			e.printStackTrace();
		}
		return size;
	}
	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	/**
	 * Clears the loader's images and then drops the loader itself.
	 */
	public void clearImage(){
		asyncImageLoader.clearImage();
		asyncImageLoader = null;
	}
	
	public View getView(final int position, View convertView, ViewGroup parent) {
		try{
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.item_viewlist, null);
			}
			// A new holder is filled on every bind, and the one stored as the tag is not read back
			// here.
			com.youku.pad.data.ViewHolder holder = new com.youku.pad.data.ViewHolder();
			holder.titleView = (TextView) convertView.findViewById(R.id.title);
			holder.durationVeiw = (TextView) convertView.findViewById(R.id.duration);
			holder.imageView = (ImageView) convertView.findViewById(R.id.preview_image);
			holder.rateView = (RatingBar) convertView.findViewById(R.id.ratingbar);
			convertView.setTag(holder);
			final DataPackage dp = channel.videoList.get(position);
			holder.titleView.setEllipsize(TextUtils.TruncateAt.END); 
			holder.titleView.setSingleLine();
			holder.titleView.setMaxEms(7);
			holder.titleView.setText(dp.title);
			holder.rateView.setRating(dp.starNum);
			TextView stripe_bottom = (TextView) convertView.findViewById(R.id.stripe_bottom);
			stripe_bottom.setText(dp.stripe_bottom);
			// The URL tag lets the load callback find this image view in the grid. Once the cell
			// shows another URL, the late image finds no view and is dropped.
			holder.imageView.setTag(dp.imageURL);
			Drawable cachedImage = asyncImageLoader.loadDrawable(dp.vid,dp.imageURL,new AsyncImageLoader.ImageCallback() {
				public void imageLoaded(Drawable imageDrawable, String imageUrl) {
					ImageView imageViewByTag = (ImageView) gridView.findViewWithTag(imageUrl);
					if (imageViewByTag != null) {
						imageViewByTag.setBackgroundDrawable(imageDrawable);
					}
				}
			});
			// A null result means the image is not cached yet, so the placeholder shows until the
			// callback arrives.
			if (cachedImage == null) {
				holder.imageView.setBackgroundResource(R.drawable.empty);
			} else {
				holder.imageView.setBackgroundDrawable(cachedImage);
			}	
			// Both listeners are set again on every bind and capture this call's position and
			// DataPackage, so a recycled cell reports the item it now shows.
			Button buttonmore =(Button)convertView.findViewById(R.id.btn_more);
			buttonmore.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					Message message = Message.obtain();
					message.what = 100;
					message.arg1 = position;
					message.obj = dp;
					handler.sendMessage(message);
				}
			 });
			holder.imageView.setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View v) {
					Message message = Message.obtain();
					message.what = 101;
					message.arg1 = position;
					message.obj= dp;
					handler.sendMessage(message);
				}
			});
		}catch(Exception e){
			e.printStackTrace();
		}
		return convertView;		
	}
}
