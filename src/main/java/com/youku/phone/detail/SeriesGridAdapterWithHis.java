/*
 * Builds the grid of episode cells for the play-history page. Each cell shows the stage label, a
 * "new" badge, a play-progress bar and a highlight for the episode now playing. getView inflates a
 * cell or reuses one, and a reused cell is reset through clearHolder. It then applies the badge,
 * label, highlight and progress from the episode's flags.
 */
package com.youku.phone.detail;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.youku.pad.R;
import com.youku.widget.GridItem;
import com.youku.widget.YoukuTextView;

import java.util.List;

/**
 * 播放记录页面显示的gridadapter
 */
public class SeriesGridAdapterWithHis extends BaseAdapter {

	List<DetailVideoSeriesList> seriesList;
	private Activity mContext;
	private LayoutInflater layoutInflater;
	ItemViewHolder mHolder;
	
	public SeriesGridAdapterWithHis(Activity context,
			List<DetailVideoSeriesList> seriesList)  {
		mContext = context;
		this.seriesList = seriesList;
		if (mContext != null) {
			layoutInflater = LayoutInflater.from(mContext);
		}
	}

	@Override
	public int getCount() {
		
		// Unlike getView, this has no null check, so the list passed to the constructor must not
		// be null.
		return seriesList.size();
	}

	@Override
	public Object getItem(int position) {
		
		return seriesList.get(position);
	}

	@Override
	public long getItemId(int position) {
		
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		if ((seriesList == null) || (seriesList.size() == 0) || (layoutInflater == null)) {
			return null;
		}
		
		DetailVideoSeriesList video = seriesList.get(position);
		mHolder = new ItemViewHolder();
		if(convertView == null){
			convertView = layoutInflater.inflate(R.layout.series_grid_item,
					null);
			mHolder.isNewImageView = (ImageView) convertView.findViewById(R.id.iv_isnew);
			mHolder.seriesno = (YoukuTextView) convertView.findViewById(R.id.tv_series_no);
			mHolder.mGridItem = (GridItem) convertView.findViewById(R.id.his_grid_item);
			mHolder.itemFrameLayout = (FrameLayout) convertView.findViewById(R.id.fl_item);
			convertView.setTag(mHolder);
		}else{
			mHolder = (ItemViewHolder) convertView.getTag();
			clearHolder(mHolder);
		}
		
		// The badge shows only for a new episode that is not playing and has no play history. Its
		// width then comes from layout weight 2 inside the cell's LinearLayout.
		if(video.getIsNew() == 1 && video.isIsplaying() == 0 && video.getPlay_history() == 0){
			mHolder.isNewImageView.setVisibility(View.VISIBLE);
			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT,2);
			mHolder.isNewImageView.setLayoutParams(layoutParams);
		}
		mHolder.seriesno.setText(String.valueOf(video.getShow_videostage()));
		// Cells that are not playing keep the default colors restored by clearHolder.
		if(video.isIsplaying() == 1){
			setPlayNow(mHolder);
		}
		// Set on every bind, so progress left on a recycled cell is always overwritten.
		mHolder.mGridItem.setPercent(video.getPlay_history());
		
		return convertView;
	}
	
	/**
	 * Restores the default look (badge hidden, light grey background, dark grey text, zero
	 * progress), because a recycled cell may have been the playing one or the new one.
	 */
	private void clearHolder(ItemViewHolder holder){
		holder.isNewImageView.setVisibility(View.GONE);//新
		holder.seriesno.setBackgroundColor(0xfff5f5f5);
		holder.seriesno.setTextColor(0xff666666);
		holder.mGridItem.setPercent(0);
	}
	
	/**
	 * White text on a blue background marks the playing episode; clearHolder undoes this on reuse.
	 */
	private void setPlayNow(ItemViewHolder holder){
		holder.seriesno.setBackgroundColor(0xff6bb9dd);
		holder.seriesno.setTextColor(0xffffffff);
	}

	class ItemViewHolder {
		FrameLayout itemFrameLayout;
		ImageView isNewImageView;
		YoukuTextView seriesno;
		GridItem mGridItem;
	}
}
