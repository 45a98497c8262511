/*
 * Splits a filtered copy of the replay videos into ViewPager pages of six, each a three-column
 * GridView run by a DetailReplaySmallAdapter in FULL size over one subList of that copy. Every
 * page view is built once in the constructor, so page count and contents stay fixed;
 * instantiateItem and destroyItem only attach and detach those cached views, and grid clicks are
 * remapped to whole-list indexes before reaching the listener.
 */
package com.youku.phone.detail.adapter;

import android.content.Context;
import android.database.DataSetObserver;
import android.support.v4.view.PagerAdapter;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import com.draralor.basecard.impl.IDetailActivity;
import com.youku.detail.fragment.ReplayFragment;
import com.youku.pad.R;
import com.youku.phone.detail.data.PlayRelatedVideo;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 专辑回放/往期回顾版式视频列表Adapter
 * 
 */
public class DetailReplayFullAdapter extends PagerAdapter {

	/** * 上下文 */
	private IDetailActivity mActivity;

	/** 回放/往期回顾版式数据 */
	private List<PlayRelatedVideo> data;

	/** * 每一页的View集合 */
	private ArrayList<View> pageViews;

	/** LayoutInflater */
	private LayoutInflater mInflater;

	/** 监听 */
	private AdapterView.OnItemClickListener mOnItemClickListener;

	public DetailReplayFullAdapter(IDetailActivity activity, List<PlayRelatedVideo> data) {
		this.mActivity = activity;
		// Copies the list and drops from the copy what the page adapters drop (is_uc == 1), as the
		// small grid does to the caller's list: pages stay full and positions match that list.
		this.data = data == null ? null : new ArrayList<PlayRelatedVideo>(data);
		if (this.data != null) {
			Iterator<PlayRelatedVideo> it = this.data.iterator();
			while (it.hasNext()) {
				PlayRelatedVideo temp = it.next();
				if (temp != null && temp.is_uc == 1) {
					it.remove();
				}
			}
		}
		this.mInflater = LayoutInflater.from((Context) activity);
		initData();
	}

	/**
	 * 初始化数据
	 */
	private void initData() {
		pageViews = new ArrayList<View>();
		// count is ceil(size / 6): with 14 videos it is 3, and page 2 gets subList(12, 14) because
		// its endIndex of 18 is cut to 14.
		int count = getCount();
		for (int i = 0; i < count; i++) {
			GridView gridView = new GridView((Context) mActivity);
			gridView.setNumColumns(3);
			gridView.setHorizontalSpacing(1);
			gridView.setVerticalSpacing(1);
			gridView.setColumnWidth(ViewGroup.LayoutParams.MATCH_PARENT);
			gridView.setGravity(Gravity.CENTER);

			// 每页3列2行
			int startIndex = i * 3 * 2;
			int endIndex = startIndex + 3 * 2;
			if (endIndex > data.size()) {
				endIndex = data.size();
			}
			// Each subList is a view backed by this.data, so that list must not be structurally
			// changed after this point, or reading a page throws ConcurrentModificationException.
			DetailReplaySmallAdapter replaySmallAdapter = new DetailReplaySmallAdapter(mActivity, data.subList(startIndex, endIndex),
					ReplayFragment.ScreenSize.FULL) {

				@Override
				public void unregisterDataSetObserver(DataSetObserver observer) {
					if (observer != null) {
						super.unregisterDataSetObserver(observer);
					}
				}

			};
			gridView.setAdapter(replaySmallAdapter);
			if (i == count - 1) {
				gridView.setBackgroundResource(R.drawable.layer_bg_item_frame_shell_all);
			} else {
				gridView.setBackgroundResource(R.drawable.layer_bg_item_frame_shell_all);
			}
			final int curPage = i;
			gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					// The outer listener is read at click time, so one set after construction
					// still applies; clicks do nothing while it is null.
					if (mOnItemClickListener != null) {
						// The grid reports a position inside its page; adding curPage * 6 gives
						// the index in this.data, so cell 1 on page 2 becomes 13.
						mOnItemClickListener.onItemClick(parent, view, curPage * 3 * 2 + position, id);
					}
				}
			});
			pageViews.add(gridView);
		}
	}

	/**
	 * 设置监听
	 * 
	 * @param listener
	 */
	public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
		mOnItemClickListener = listener;
	}

	@Override
	public boolean isViewFromObject(View arg0, Object arg1) {
		return arg0 == arg1;
	}

	@Override
	public int getCount() {
		// The float division keeps a partial last page: 6 videos give 1 page, 7 give 2, and null
		// or empty data gives 0.
		return data == null ? 0 : (int) Math.ceil((float) data.size() / 3 / 2);
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		// Only detaches the view; pageViews keeps it, so instantiateItem later attaches the same
		// instance again.
		container.removeView(pageViews.get(position));
	}

	@Override
	public int getItemPosition(Object object) {
		// The inherited result is POSITION_UNCHANGED, so notifyDataSetChanged neither rebuilds nor
		// drops existing pages.
		return super.getItemPosition(object);
	}

	@Override
	public CharSequence getPageTitle(int position) {
		return "";
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		container.addView(pageViews.get(position));
		return pageViews.get(position);
	}

	@Override
	public void unregisterDataSetObserver(DataSetObserver observer) {
		// PagerAdapter's observable throws IllegalArgumentException for a null observer, so a null
		// here is ignored.
		if (observer != null) {
			super.unregisterDataSetObserver(observer);
		}
	}

}
