/*
 * Binds a list of DetailVideoSeriesList entries to rows built from item_detail_variety, one row
 * per entry, keeping each row's child views in a ViewHolder stored as the row's tag. When a row is
 * reused, clearHolder first resets colours, visibility and progress so nothing carries over from
 * the entry it showed before. setSelectItem then recolours the row whose entry reports isplaying
 * 1. The "new" badge shows only for entries flagged new that are not playing, and the row label
 * falls back to the 1-based position when the entry has no stage text.
 */
package com.youku.phone.detail;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.youku.pad.R;
import com.youku.widget.TitleListItem;

import java.util.ArrayList;

public class DetailVarietyAdapter extends BaseAdapter {
	
	private ArrayList<DetailVideoSeriesList> data;
	private Context context;
	private LayoutInflater mInflater;
	
	public DetailVarietyAdapter(final ArrayList<DetailVideoSeriesList> data, final Context context) {
		this.data = data;
		this.context = context;
		if(context !=null){
			mInflater = LayoutInflater.from(context);
		}
	}

	@Override
	public int getCount() {
		// An empty or null list counts as zero rows, so the list draws nothing instead of failing.
		return (data != null && data.size() > 0) ? data.size()
				: 0;
	}

	@Override
	public Object getItem(int position) {
		// The position is not range-checked; it has to be below getCount().
		return (data != null && data.size() > 0) ? data
				.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Returns null when there is no data, context or inflater. The list calls this only for
	 * positions below getCount().
	 */
	public View getView(int position, View convertView, ViewGroup parent) {
		if(data == null || data.size() == 0 || context == null || mInflater == null)
			return null;
		DetailVideoSeriesList video = data.get(position);
        ViewHolder holder = new ViewHolder();
		// Child views are looked up only when a row is first inflated; reused rows take them from
		// the tag set below.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.item_detail_variety,
					null);
			holder.timeTextView = (TextView) convertView.findViewById(R.id.tv_detail_variety_item_time);
			holder.contentTextView = (TextView) convertView.findViewById(R.id.tv_detail_item_content);
			holder.guestTextView = (TextView) convertView.findViewById(R.id.tv_detail_variety_actors);
			holder.contentView = convertView.findViewById(R.id.rl_item_detail_variety_content);
			holder.isNewImageView = (ImageView) convertView.findViewById(R.id.iv_new);
			holder.titleListItem = (TitleListItem) convertView.findViewById(R.id.tli_item_detail_variety);
			holder.playNow = (ImageView) convertView.findViewById(R.id.iv_now_play);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
            // Reset only on reuse, because a freshly inflated row already carries its layout
            // defaults.
            clearHolder(holder);
		}
		// Text appearances are reapplied on every bind, before setSelectItem, so the selected
		// colours set afterwards are not overwritten.
		holder.timeTextView.setTextAppearance(context, R.style.detail_title_item_no);
		holder.contentTextView.setTextAppearance(context, R.style.detail_item_content);
		if(video.isIsplaying() == 1)
			setSelectItem(holder);
		if(video.getIsNew() == 1){
			if(video.isIsplaying() == 0){
				// Gives the badge a layout weight of 2 inside its LinearLayout parent.
				holder.isNewImageView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, 2f));
				holder.isNewImageView.setVisibility(View.VISIBLE);
			}else {
				holder.isNewImageView.setVisibility(View.GONE);
			}
		}else {
			holder.isNewImageView.setVisibility(View.GONE);
		}
				
		// With no stage text the row is labelled by position, for example position 4 shows "5".
		if(DetailUtil.isEmpty(video.getShow_videostage())){
			holder.timeTextView.setText(String.valueOf((position + 1)));
		}else {
			holder.timeTextView.setText(video.getShow_videostage());
		}
		holder.contentTextView.setText(video.getTitle());
		// The progress value comes from play history that the fragment fills in with a percentage.
		holder.titleListItem.setPercent(video.getPlay_history());
		return convertView;
	}
	private class ViewHolder {
		TextView timeTextView;
		TextView contentTextView;
		TextView guestTextView;
		View contentView;
		ImageView isNewImageView;
		TitleListItem titleListItem;
		ImageView playNow;
	}
	
	/**
	 * Restores the unselected look and hides the guest line, the badge and the play marker.
	 * getView then turns back on whatever applies to the new entry.
	 */
	protected void clearHolder(final ViewHolder mHolder) {
		mHolder.timeTextView.setTextColor(0xff2bb5fc);
		mHolder.timeTextView.setBackgroundColor(0x00000000);
		mHolder.contentTextView.setTextColor(0xff666666);
		mHolder.contentView.setBackgroundColor(0xfff5f5f5);
		mHolder.guestTextView.setTextColor(0xff666666);
		mHolder.guestTextView.setVisibility(View.GONE);
		mHolder.isNewImageView.setVisibility(View.GONE);
		mHolder.titleListItem.setPercent(0f);
		mHolder.playNow.setVisibility(View.GONE);
	}
	/**
	 * Changes colours only, not visibility, so the guest line stays hidden after clearHolder.
	 */
	protected void setSelectItem(final ViewHolder mHolder) {
		mHolder.timeTextView.setTextColor(0xffffffff);
		mHolder.timeTextView.setBackgroundColor(0xff6bb9dd);
		mHolder.contentTextView.setTextColor(0xffffffff);
		mHolder.contentView.setBackgroundColor(0xff6bb9dd);
		mHolder.guestTextView.setTextColor(0xffffffff);
	}
}
