/*
 * BaseAdapter that shows the videos of a shared Channel as a row of thumbnails. The row count
 * comes from channel.getSize(), so updateSize must run after the list changes for new items to
 * show. The first tap on a thumbnail selects it and reveals its title, duration and rating. A
 * second tap on the selected thumbnail sends message 137 with the position to the handler and
 * records a tracking event.
 */
package com.youku.player;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.youku.pad.R;
import com.youku.pad.Tracker;

public class ItemAdapter_Relate extends BaseAdapter {

	static public final int OnClickState_Player	 = -1000;
	static public final int OnClickState_Select	 = 3;

	/**
	 * Static, so setVector on any instance replaces the channel seen by every adapter of this
	 * class.
	 */
	static public Channel channel;
	private LayoutInflater mInflater;
	private Handler handler;  //messageFlag
	int selectIndex; //当前选中项
	
	public ItemAdapter_Relate(Context context, Handler h) {
		this.handler		= h;
		mInflater = LayoutInflater.from(context);
	}
	private boolean showInfo=true; //标志title duration的显示
	public void setShowInfo(Boolean show){
		this.showInfo=show;
	}
	/**
	 * 初始化
	 * 
	 */
	public void setVector(Channel c) {
		channel = c;
		// -1 matches no position, so the list starts with nothing selected.
		selectIndex=-1;
	}

	public int getCount() {
		int returnValue = 0;
		try {
			if (channel != null) {
				// Uses the cached size rather than videoList.size(), so items added without
				// updateSize stay hidden.
				returnValue = channel.getSize();
			}
		} catch (Exception e) {
			returnValue=0;
			System.out.println("ERROR　ItemAdapter　getCount()!!!!!!!!!!!!!!!!");
		}
		return returnValue;
	}

	public Object getItem(int position) {
		// Returns the position itself, not the video at that position.
		return position;
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(final int position, View convertView, ViewGroup parent) {
		int P = 0;
		ViewHolder holder;
		try {
			// Views are inflated and looked up only for a new row; a recycled row reuses the
			// holder saved in its tag.
			if (convertView == null) {
				convertView=mInflater.inflate(R.layout.player_item_viewlist, null);
				
				holder = new ViewHolder();
				holder.imageView = (ImageView)convertView.findViewById(R.id.Image_1);
				holder.imageOverView=(ImageView)convertView.findViewById(R.id.ImageView_over);
				holder.titleVeiw = (TextView)convertView.findViewById(R.id.title);
				holder.durationVeiw = (TextView)convertView.findViewById(R.id.duration);
				holder.upDownVeiw = (RatingBar)convertView.findViewById(R.id.ratingbar);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			
			final Info_Video dp = channel.videoList.get(position);
			// For a video not yet loaded, this first getImage call queues the download and returns
			// null, so the placeholder shows until the row is drawn again after the image arrives.
			if (dp.getImage(handler) != null)
				holder.imageView.setImageBitmap(dp.getImage(handler));
			else
				holder.imageView.setImageResource(R.drawable.player_browse_image_bg);

			// The selected row is fully opaque with the select overlay; every other row is dimmed
			// to alpha 180 of 255.
			if (selectIndex == position) {
				holder.imageView.setAlpha(255);
				holder.imageOverView.setImageResource(R.drawable.player_browse_image_select);
			} else {
				holder.imageView.setAlpha(180);
				holder.imageOverView.setImageResource(R.drawable.player_browse_image_over);
			}
			
			// Details appear only on the selected row, and only while showInfo is true;
			// setShowInfo(false) hides them even there.
			if (selectIndex == position && showInfo) {
				holder.titleVeiw.setVisibility(View.VISIBLE);
				holder.titleVeiw.setText(dp.getShowname());
				
				holder.durationVeiw.setVisibility(View.VISIBLE);
				holder.durationVeiw.setText(dp.getFomatTime());
				
				holder.upDownVeiw.setVisibility(View.VISIBLE);
				holder.upDownVeiw.setRating(dp.getReputation());
			} else {
				holder.titleVeiw.setVisibility(View.GONE);
				holder.durationVeiw.setVisibility(View.GONE);
				holder.upDownVeiw.setVisibility(View.GONE);
			}
			
			// A new listener is attached on every bind, so a recycled view always captures its
			// current position.
			holder.imageView.setOnClickListener(new View.OnClickListener() {	
				public void onClick(View v) {
					if (selectIndex == position) {
						// 再次点击已选中项：播放
						Message m=new Message();
			        	m.arg1=position;
			        	// arg1 carries the list position so the handler can find the video in the
			        	// shared channel.
			        	m.what=137;
			        	
			        	handler.sendMessage(m);	
			        	Tracker.trackEvent(Tracker.Category[5], Tracker.Category[5], "player_rela", 1);
					} else {
						new Message().what = 41;
						// The whole list is redrawn so the previously selected row loses its
						// highlight and details.
						selectIndex = position;
						setShowInfo(true);
						notifyDataSetChanged();
					}
				}
			});
			
		} catch (Exception e) {
			// Any failure, such as a position past the end of videoList, is only logged, and the
			// view is returned as it stands.
			System.out.println("!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!");
			System.out.println("ERROR VideoList getView()!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!P="+P);
		}
		return convertView;
	}
	
	
	public class FavoriteHolder {
		TextView titleVeiw;
		TextView durationVeiw;
		LinearLayout layout;
	}

}
