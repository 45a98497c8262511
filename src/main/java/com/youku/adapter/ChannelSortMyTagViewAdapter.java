/*
 * Fills the user's tag grid from a ChannelSortBean. Position 0 is always drawn as an add tile with
 * its own icon, accent color and no delete overlay. Every other position shows a tag's title and
 * color with a favorite icon. While isDeleteState is true, those tag cells also show a delete
 * overlay; the caller switches it with setDeleteState, and the grid must rebind for the change to
 * appear. Cells are sized as itemHeight squares.
 */
package com.youku.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.youku.pad.R;
import com.youku.ui.YoukuFragment;
import com.youku.vo.ChannelSortBean;
import com.youku.vo.Tags;

public class ChannelSortMyTagViewAdapter extends BaseAdapter{	
	
	private YoukuFragment fragment = null;					//fragment对象
	private ChannelSortBean sortBean = null;		
	/**
	 * Read only for positions after 0; the add tile never shows the overlay.
	 */
	private boolean isDeleteState = false;
	private int itemHeight;
	
	public int getItemHeight() {
		return itemHeight;
	}

	public void setItemHeight(int itemHeight) {
		this.itemHeight = itemHeight;
	}

	public ChannelSortMyTagViewAdapter(YoukuFragment fragment, ChannelSortBean sortBean, int itemHeight) {
		super();
		this.fragment = fragment;
		this.sortBean = sortBean;
		this.itemHeight = itemHeight;
	}

	public boolean isDeleteState() {
		return isDeleteState;
	}

	public void setDeleteState(boolean isDeleteState) {
		this.isDeleteState = isDeleteState;
	}
	
	@Override
	public int getCount() {
		// The entry at index 0 of the tag list is counted, but its content is never drawn because
		// getView puts the add tile in that slot. An empty list yields no cells at all, not even
		// the add tile.
		return sortBean.getTags().size();
	}

	@Override
	public Object getItem(int position) {
		return sortBean.getTags().get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder mViewHolder;
		if (convertView == null) {
			mViewHolder = new ViewHolder();
			convertView = LayoutInflater.from(fragment.getActivity()).inflate(
					R.layout.activity_channelsort_mytag_item, null);
			mViewHolder.channel_btn_icon = (ImageView) convertView.findViewById(R.id.channel_btn_icon);
			mViewHolder.channel_item_title = (TextView) convertView.findViewById(R.id.channel_item_title);
			mViewHolder.item_left_line = convertView.findViewById(R.id.item_left_line);
			mViewHolder.item_right_line = convertView.findViewById(R.id.item_right_line);
			mViewHolder.delete_corver = (LinearLayout) convertView.findViewById(R.id.delete_corver);
			
			convertView.setTag(mViewHolder);
		} else {
			mViewHolder = (ViewHolder) convertView.getTag();
		}
		
		// Both branches set the icon, title, both lines and the overlay, so a recycled row never
		// keeps values from the other kind of cell.
		if(position==0){
			mViewHolder.channel_item_title.setText("添加");
			mViewHolder.channel_btn_icon.setImageResource(R.drawable.channel_btn_add);
			// A full-alpha ARGB literal. Tag colors go to the same setter below, so Tags.color is
			// used as a color int in the same form.
			mViewHolder.item_left_line.setBackgroundColor(0xffe36767);
			mViewHolder.item_right_line.setBackgroundColor(0xffe36767);
			mViewHolder.delete_corver.setVisibility(View.GONE);
		}else{
			mViewHolder.channel_item_title.setText(((Tags) sortBean.getTags().get(position)).title);
			mViewHolder.channel_btn_icon.setImageResource(R.drawable.channelsort_btn_favorite);
			mViewHolder.item_left_line.setBackgroundColor(((Tags) sortBean.getTags().get(position)).color);
			mViewHolder.item_right_line.setBackgroundColor(((Tags) sortBean.getTags().get(position)).color);
			// With delete mode on and three tags, positions 1 and 2 show the overlay and position
			// 0 does not.
			mViewHolder.delete_corver.setVisibility(isDeleteState()?View.VISIBLE:View.GONE);
		}
        // Reapplied on every bind so recycled cells follow the current itemHeight.
        convertView.setLayoutParams(new AbsListView.LayoutParams(itemHeight,
                itemHeight));
        
		return convertView;
	}
	
	
	
	class ViewHolder {
		private ImageView channel_btn_icon = null;
		private TextView channel_item_title = null;
		private View item_left_line = null;
		private View item_right_line = null;
		private LinearLayout delete_corver = null;
	}

}
