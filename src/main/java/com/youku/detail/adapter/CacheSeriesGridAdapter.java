/*
 * Shows a grid of series episodes for download selection. Each cell shows the episode stage text,
 * one corner badge picked by priority, and a state icon. The icon depends on download status,
 * whether the episode is blocked from download, or whether it is selected. A playing episode then
 * overrides the text color and background. Download progress arrives through update, which posts a
 * message to a Handler. The Handler finds cells by the "num" and "state" tags plus the video id,
 * searching within the parent captured from the first inflated cell.
 */
package com.youku.detail.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.youku.pad.R;
import com.youku.phone.detail.data.SeriesVideo;

public class CacheSeriesGridAdapter extends CacheSeriesBaseAdapter{
	public static final String TAG = "CacheSeriesGridAdapter";
	
	public CacheSeriesGridAdapter(Context context) {
		super(context);
	}
	private ViewGroup parent;
	
	/**
	 * 在主线程中按下载状态更新对应条目的状态图标
	 */
	private Handler handler = new Handler(){
		public void handleMessage(Message msg) {
			String videoId = (String) msg.obj;
			// parent is set only when the first row is inflated, so a message before that is
			// ignored. Rows not on screen are not found and are skipped.
			if (parent == null) {
				return;
			}
			final TextView numView = ((TextView) parent.findViewWithTag("num" + videoId));
			final ImageView stateView = ((ImageView) parent.findViewWithTag("state" + videoId));
			parent.findViewWithTag("view" + videoId);
			if (null != numView && null != stateView) {
				// Status 10 removes the icon, 11 shows the downloading icon, and 12 shows the
				// completed icon. Any other value leaves the cell unchanged.
				if(msg.what == 10){
					stateView.setImageDrawable(null);
				}else if(msg.what == 11) {
					stateView.setImageResource(R.drawable.series_download);
					stateView.setVisibility(ImageView.VISIBLE);
				} else if(msg.what == 12) {
					stateView.setImageResource(R.drawable.series_complete);
					stateView.setVisibility(ImageView.VISIBLE);
				}
			}
		}
	};
	
	@Override
	public int getCount() {
		return seriesList == null ? 0 : seriesList.size();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		SeriesVideo video = null;
		// Returns no view when the list is null or empty, or when the item is null. getCount is 0
		// for a null list, so only the null-item case normally reaches this.
		if (null != seriesList && seriesList.size() != 0) {
			video = seriesList.get(position);
			if (video == null) {
				return null;
			}
		} else {
			return null;
		}
		GridHolder gridHolder = null;
		if (null == convertView) {
			// Captured only once, from the first inflated cell, and never replaced afterwards.
			if(this.parent == null)
				this.parent = parent;
			gridHolder = new GridHolder();
			convertView = inflater.inflate(R.layout.download_grid_item, parent, false);
			
			gridHolder.numView = (TextView) convertView.findViewById(R.id.tv_num);
			gridHolder.stateView = (ImageView) convertView.findViewById(R.id.iv_state);
			gridHolder.trailerView = (ImageView) convertView.findViewById(R.id.series_item_trailer_img);
			convertView.setTag(gridHolder);
		} else {
			gridHolder = (GridHolder) convertView.getTag();
		}
		
		// The tags are reset on every bind, so a recycled cell is found by its new video id and no
		// longer by the old one.
		gridHolder.numView.setTag("num" + video.videoId);
		gridHolder.stateView.setTag("state"+video.videoId);
		
		gridHolder.numView.setText(video.getShow_videostage());
		// Badge priority is kid education, then member, then trailer, then new. Resource 0 clears
		// the badge.
		if (video.isKidEdu) {
			gridHolder.trailerView.setImageResource(R.drawable.series_kid);
		} else if(video.isShowVipMark()){
			gridHolder.trailerView.setImageResource(R.drawable.series_member);
		}else if(video.is_trailer){
			gridHolder.trailerView.setImageResource(R.drawable.series_prevent);
		}else if(video.is_new) {
			gridHolder.trailerView.setImageResource(R.drawable.series_new);
		}else {
			gridHolder.trailerView.setImageResource(0);
		}
		String position1=position+"video.isShowVipMark():"+ video.isShowVipMark();
		String position2="getView "+position+"video.isShowVipMark():"+ video.isShowVipMark();
		
		// Resets the background, text color, icon and selected flag first, so a recycled cell
		// keeps nothing from its previous episode.
		clearState(gridHolder);
		
		// Existing download info wins, showing complete or downloading. Next, a new-limit episode
		// with both flags equal to "0" and no subscribed play is shown as forbidden. Then
		// selection changes only the background. Any other episode has no icon.
		if(mDownloadManager!= null && mDownloadManager.existsDownloadInfo(video.getVideoid())) {
			if(mDownloadManager.isDownloadFinished(video.getVideoid())) {
				gridHolder.stateView.setImageResource(R.drawable.series_complete);
			} else {
				gridHolder.stateView.setImageResource(R.drawable.series_download);
			}
		}else if(video.isNewLimitDownload() && ("0".equals(video.vipDownloadFlag) && "0".equals(video.passwordDownloadFlag)) && !video.isNewSubscribedPlay()) {
			gridHolder.stateView.setImageResource(R.drawable.series_forbid);
		}else if(selecteds.containsKey(video.getVideoid())){
			setSelectState(gridHolder);
		}else{
			gridHolder.stateView.setImageDrawable(null);
			
		}
		// Applied last, so it overrides the earlier background and text color. A playing episode
		// that is also selected keeps the selected background.
		if(video.isPlaying()){
			setPlayingState(gridHolder,selecteds.containsKey(video.getVideoid()));
		}
		
		return convertView;
	}

	class GridHolder {
		TextView numView;
		ImageView stateView;
		ImageView trailerView = null;
	}
	
	private void clearState(GridHolder holder) {
        Drawable d = context.getResources().getDrawable(R.drawable.series_item_background);
        if (null != d) {
            holder.numView.setBackgroundDrawable(d);
        }
		holder.numView.setTextColor(context.getResources().getColor(R.color
                .series_item_font_normal_color));
		holder.stateView.setImageDrawable(null);
		holder.numView.setSelected(false);
	}
	
	private void setSelectState(GridHolder holder) {
		Drawable d = context.getResources().getDrawable(R.drawable.download_item_background_select);
		if(null != d) {
			holder.numView.setBackgroundDrawable(d);
		}
	}
	
	private void setPlayingState(GridHolder holder, boolean isSelected) {
		Drawable d = context.getResources().getDrawable(R.drawable.series_item_background);
		if(isSelected) {
			d = context.getResources().getDrawable(R.drawable.download_item_background_select);
		}
		if(null != d) {
			holder.numView.setBackgroundDrawable(d);
		}
		holder.numView.setTextColor(context.getResources().getColor(R.color
                .white));
		holder.numView.setSelected(true);
	}

	private void setDownloadState(GridHolder holder) {
		Drawable d = context.getResources().getDrawable(R.drawable.series_item_background);
		if(null != d) {
			holder.numView.setBackgroundDrawable(d);
		}
		holder.numView.setTextColor(context.getResources().getColor(R.color
                .series_item_font_cached_color));
	}

	@Override
	public void update(String id, int status) {
		// Example: update("abc", 12) posts a message, and the handler then sets the completed icon
		// on the view tagged "stateabc", if that view is currently laid out.
		Message msg = Message.obtain(handler);
		msg.obj = id;
		msg.what = status;
		msg.sendToTarget();
	}

}
