/*
 * Shows series episodes in a grid, each cell with the stage text, a VIP marker when type is "2",
 * and a downloading icon when isCache is set. getView tags each cell's number and state views with
 * "num" or "state" plus the stage and keeps the first parent it is given. update(num) posts the
 * stage to a Handler, which finds the two tagged views under that parent and turns on the
 * downloading icon without changing the data.
 */
package com.youku.phone.detail.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.youku.pad.R;
import com.youku.phone.detail.data.SeriesItem2;

import java.util.List;

public class SeriesPreCacheGridAdapter extends BaseAdapter{

	private Context context = null;
	
	private List<SeriesItem2> seriesList = null;

	private LayoutInflater inflater = null;
	
	private ViewGroup parent;
	
	public SeriesPreCacheGridAdapter(Context context,List<SeriesItem2> seriesList){
		this.context = context;
		this.seriesList = seriesList;
		if(context != null){
			inflater = LayoutInflater.from(context);
		}
	}
	
	@Override
	public int getCount() {
		return seriesList == null?0:seriesList.size();
	}
	
	/**
	 * Only swaps the reference and notifies nobody, so the caller has to call notifyDataSetChanged
	 * before the grid shows the new list.
	 */
	public void setSeriesPreCacheList(List<SeriesItem2> seriesList){
		this.seriesList = seriesList;
	}
	
	@Override
	public Object getItem(int position) {
		return (seriesList == null||seriesList.size() <= 0)?null:seriesList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View convertViewConvert = null;
		// With no data, or a position at or past the end, no cell is built and null is returned.
		if(seriesList == null || seriesList.size() == 0){
			return convertViewConvert;
		}
		if(seriesList.size() > position){
			PreCacheViewHolder viewHolder;
			if(convertView == null){
				// Only the first parent is kept; the Handler searches it by tag, so a cell can be
				// updated only while it sits under that parent.
				if(this.parent == null){
					this.parent = parent;
				}
				viewHolder = new PreCacheViewHolder();
				convertViewConvert = inflater.inflate(R.layout.detail_card_series_grid_item_core, null);
				if(context != null){
					convertViewConvert.setBackgroundColor(ContextCompat.getColor(context, R.color.detail_base_precache_item_convertView_bg));
				}
				viewHolder.numberText = (TextView)convertViewConvert.findViewById(R.id.num);//集数
				viewHolder.numberText.setBackgroundResource(R.drawable.detail_card_series_grid_item_core_precache_bg);
				viewHolder.stateImage = (ImageView)convertViewConvert.findViewById(R.id.series_item_down_states_img);//视频的缓存状态
				viewHolder.trailerImage = (ImageView)convertViewConvert.findViewById(R.id.series_item_trailer_img);
				convertViewConvert.setTag(viewHolder);
			}else{
				convertViewConvert = convertView;
				viewHolder = (PreCacheViewHolder) convertView.getTag();
			}
			SeriesItem2 seriesItem = seriesList.get(position);
			// Clearing the tags for a null item keeps a recycled cell from still matching an older
			// stage in findViewWithTag.
			if(seriesItem == null){
				viewHolder.numberText.setTag(null);
				viewHolder.stateImage.setTag(null);
				viewHolder.numberText.setText("");
				viewHolder.trailerImage.setImageResource(0);
				viewHolder.stateImage.setImageResource(0);
			}else{
				// For stage 5 the tags become "num5" and "state5", the keys that update("5") looks
				// for.
				viewHolder.numberText.setTag("num" + seriesItem.stage);
				viewHolder.stateImage.setTag("state"+seriesItem.stage);
				
				viewHolder.numberText.setText(seriesItem.stage);
				if(!TextUtils.isEmpty(seriesItem.type)&& seriesItem.type.equals("2")){
					//vip/会员必看标签
					viewHolder.trailerImage.setImageResource(R.drawable.player_series_vip_core);
				}else{
					viewHolder.trailerImage.setImageResource(0);
				}

				//系列剧集界面，正在下载和等待下载的视频UI显示
				if(seriesItem.isCache){
					//设置显示正在下载等待下载
					viewHolder.stateImage.setImageResource(R.drawable.detail_card_series_cache_grid_item_downloading_core);
					
					String log = "#SeriesCacheGridAdapter#->%%%%%%%%%getShow_videostage:" + seriesItem.stage;
				}else{
					viewHolder.stateImage.setImageResource(0);
					String log = "#SeriesCacheGridAdapter#->&&&&&&&&&&getShow_videostage:" + seriesItem.stage;
				}
			}
		}
		return convertViewConvert;
	}
	
	/**
	 * Made with the no-argument constructor, the Handler is bound to the looper of the thread that
	 * builds the adapter, so handleMessage runs there even when update is called from another
	 * thread.
	 */
	private Handler handler = new Handler(){

		@Override
		public void handleMessage(Message msg) {
			String num = (String)msg.obj;
			if(SeriesPreCacheGridAdapter.this.parent != null){
				TextView numberText = (TextView)SeriesPreCacheGridAdapter.this.parent.findViewWithTag("num"+num);
				ImageView stateImage = (ImageView)SeriesPreCacheGridAdapter.this.parent.findViewWithTag("state"+num);
				// If either tagged view is missing, for example because the cell is off screen or
				// now shows another stage, nothing changes. The change is view-only, so the next
				// getView for that cell draws the icon from isCache again.
				if(numberText != null && stateImage != null){
					//设置显示正在下载等待下载
					stateImage.setImageResource(R.drawable.detail_card_series_cache_grid_item_downloading_core);
				}
			}				
		}
		
	};
	
	public void update(String num){
		Message msg = Message.obtain(handler);
		msg.obj = num;
		msg.sendToTarget();
	}
	
	class PreCacheViewHolder{
		//会员标识
		private ImageView trailerImage = null;
		
		//缓存标识:正在缓存/等待缓存
		private ImageView stateImage = null;
		
		private TextView numberText = null;
	}
}
