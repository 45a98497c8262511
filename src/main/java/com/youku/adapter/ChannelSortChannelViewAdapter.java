/*
 * Fills a grid of channels from a ChannelSortBean. Each cell shows the channel name and its icon,
 * loaded through the fragment's image worker. Every cell is forced to an itemHeight by itemHeight
 * square, so a size set through setItemHeight shows only on cells bound after the change.
 */
package com.youku.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.youku.pad.R;
import com.youku.ui.YoukuFragment;
import com.youku.vo.Channel;
import com.youku.vo.ChannelSortBean;

public class ChannelSortChannelViewAdapter extends BaseAdapter{	
	
	private YoukuFragment fragment = null;					//fragment对象
	private ChannelSortBean sortBean = null;			
	/**
	 * Side length in pixels, used for both the width and the height of each cell.
	 */
	private int itemHeight;
	
	public int getItemHeight() {
		return itemHeight;
	}

	public void setItemHeight(int itemHeight) {
		this.itemHeight = itemHeight;
	}

	public ChannelSortChannelViewAdapter(YoukuFragment fragment, ChannelSortBean sortBean, int itemHeight) {
		super();
		this.fragment = fragment;
		this.sortBean = sortBean;
		this.itemHeight = itemHeight;
	}

	@Override
	public int getCount() {
		// Count and items read the bean's channel list live on each call, so changes to that list
		// must be followed by notifying the adapter.
		return sortBean.getChannels().size();
	}

	@Override
	public Object getItem(int position) {
		return sortBean.getChannels().get(position);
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
			// Inflating through the fragment's activity needs the fragment to be attached. Because
			// the parent is null, the layout root's own params are dropped, which is why params
			// are set explicitly below.
			convertView = LayoutInflater.from(fragment.getActivity()).inflate(
					R.layout.fragment_channel_sort_recommend_item, null);
			mViewHolder.recommand_item_iv = (ImageView) convertView
					.findViewById(R.id.recommand_item_iv);
			mViewHolder.recommand_item_tv = (TextView) convertView
					.findViewById(R.id.recommand_item_tv);
			convertView.setTag(mViewHolder);
		} else {
			mViewHolder = (ViewHolder) convertView.getTag();
		}
		// Entries are cast to Channel, so the bean's channel list must hold Channel objects.
		mViewHolder.recommand_item_tv.setText(((Channel) sortBean.getChannels().get(
				position)).channelName);
		fragment.getImageWorker().loadImage(((Channel) sortBean.getChannels().get(
				position)).icon,
				mViewHolder.recommand_item_iv);
        // Reapplied on every bind so recycled cells take the current itemHeight.
        convertView.setLayoutParams(new AbsListView.LayoutParams(itemHeight,
                itemHeight));
		return convertView;
	}

	class ViewHolder {
		private ImageView recommand_item_iv = null;
		private TextView recommand_item_tv = null;
	}

}
