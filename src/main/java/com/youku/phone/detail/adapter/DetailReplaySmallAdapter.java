/*
 * Binds replay videos to list or grid cells, picking the item layout and cell frame from the
 * ReplayFragment.ScreenSize given at construction. The constructor removes is_uc == 1 entries from
 * the caller's list in place and keeps that same list, so the caller's later changes show through
 * getCount and getItem. getView inflates a cell when needed, sets its frame from the position,
 * then fills title, stripe text and image from the item at that position.
 */
package com.youku.phone.detail.adapter;

import android.content.Context;
import android.database.DataSetObserver;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.draralor.basecard.impl.IDetailActivity;
import com.youku.detail.fragment.ReplayFragment;
import com.youku.pad.R;
import com.youku.phone.detail.data.PlayRelatedVideo;
import com.youku.widget.YoukuImageView;

import java.util.Iterator;
import java.util.List;

/**
 * 专辑回放/往期回顾小版式视频列表Adapter
 * 
 */
public class DetailReplaySmallAdapter extends BaseAdapter {

	/** * 上下文 */
	private IDetailActivity mActivity;

	/** 回放/往期回顾小版式数据 */
	private List<PlayRelatedVideo> data;

	/** LayoutInflater */
	private LayoutInflater mInflater;

	private int curPage;

	private int pageCount;

	private ReplayFragment.ScreenSize screenSize;

	public DetailReplaySmallAdapter(IDetailActivity activity, List<PlayRelatedVideo> data, ReplayFragment.ScreenSize screenSize) {
		this(activity, data, screenSize, 0, 0);
	}

	public DetailReplaySmallAdapter(IDetailActivity activity, List<PlayRelatedVideo> data, ReplayFragment.ScreenSize screenSize, int curPage, int pageCount) {
		this.mActivity = activity;
		if (data != null) {
			// Removal runs while holding the list's own monitor, so code elsewhere that
			// synchronizes on the same list cannot iterate it mid-removal.
			synchronized (data) {
				Iterator<PlayRelatedVideo> du_it = data.iterator();
				while (du_it.hasNext()) {
					PlayRelatedVideo temp = du_it.next();
					if (temp != null && temp.is_uc == 1) {
						du_it.remove();
					}
				}
			}
		}
		this.data = data;
		this.screenSize = screenSize;
		this.mInflater = LayoutInflater.from((Context) activity);
		this.curPage = curPage;
		this.pageCount = pageCount;
	}

	@Override
	public int getCount() {
		return data == null ? 0 : data.size();
	}

	@Override
	public PlayRelatedVideo getItem(int position) {
		// Null data or an index outside 0 to size - 1 yields null, and getView then leaves that
		// cell's texts and image as they were.
		return data != null && position >= 0 && position <= data.size() - 1 ? data.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ReplayViewHolder holder;
		if (convertView == null || convertView.getTag() == null) {
			int layout;
			// MIDDLE and FULL have their own layouts; any other size falls back to the default
			// replay item layout.
			switch (screenSize) {
			case MIDDLE:
				layout = R.layout.item_fragment_detail_replay_videos_midsize;
				break;
			case FULL:
				layout = R.layout.item_fragment_detail_replay_videos_full;
				break;
			default:
				layout = R.layout.item_fragment_detail_replay_videos;
				break;
			}
			convertView = mInflater.inflate(layout, null);
			holder = new ReplayViewHolder();
			holder.title = (TextView) convertView.findViewById(R.id.tv_item_replay_videos_title);
			holder.playCount = (TextView) convertView.findViewById(R.id.tv_item_replay_videos_playcount);
			holder.image = (YoukuImageView) convertView.findViewById(R.id.iv_item_replay_videos_image);
		} else {
			holder = (ReplayViewHolder) convertView.getTag();
		}
		// The frame is set on every call, before binding, since it depends on position and a
		// recycled cell may have shown another position.
		setBackground(convertView, position);
		PlayRelatedVideo playRelatedVideo = getItem(position);
		if (playRelatedVideo != null) {
			holder.title.setText(playRelatedVideo.getTitle());
			holder.playCount.setText(playRelatedVideo.getStripe_bottom());
			// 视频图片
			holder.image.setImageUrl(playRelatedVideo.getImg());
		}
		return convertView;
	}

	private void setBackground(View convertView, int position) {
		switch (screenSize) {
		case FULL:
			// In FULL mode cells sit three per row, so positions 0 to 2 form the top row and get
			// the top frame, while 3 and above get the bottom one.
			if (position / 3 == 0) {
				convertView.setBackgroundResource(R.drawable.layer_bg_interact_frame_left_top);
			} else {
				convertView.setBackgroundResource(R.drawable.layer_bg_interact_frame_left_bottom);
			}
			break;
		default:
			// Otherwise only the last cell gets the closed frame: with 4 items, position 3 gets
			// shell_all and 0 to 2 get shell_left.
			if (position == getCount() - 1) {
				convertView.setBackgroundResource(R.drawable.layer_bg_item_frame_shell_all);
			} else {
				convertView.setBackgroundResource(R.drawable.layer_bg_item_frame_shell_left);
			}
			break;
		}
	}

	@Override
	public void unregisterDataSetObserver(DataSetObserver observer) {
		// BaseAdapter's observable throws IllegalArgumentException for a null observer, so null is
		// ignored here.
		if (observer != null) {
			super.unregisterDataSetObserver(observer);
		}
	}

	private class ReplayViewHolder {
		TextView title;
		TextView playCount;
		YoukuImageView image;
	}

}
