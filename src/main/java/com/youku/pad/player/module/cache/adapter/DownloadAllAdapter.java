/*
 * Presents two inner adapters as one list for a grid: one for videos still downloading and one for
 * finished downloads. Every downloading entry comes first and the finished entries follow, so
 * counts and view lookups are offset by the downloading count. Most other calls, such as edit
 * mode, selection and select-all, are forwarded to one or both inner adapters. On each refresh the
 * downloading list is rebuilt from the download manager's current map and sorted.
 * initDownloadedListAdapter must run before the forwarding methods, since it creates the finished
 * adapter and asks for the downloading one.
 */
package com.youku.pad.player.module.cache.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;

import com.youku.service.download.DownloadInfo;
import com.youku.service.download.DownloadManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class DownloadAllAdapter extends BaseAdapter {

	/**
	 * Both fields start null and the methods below use them without checks, so they are usable
	 * only after initialization.
	 */
	private DownloadedListAdapter mDownloadedListAdapter;
	private DownloadingThumbAdapter mDownloadingListAdapter;
	
	public void initDownloadedListAdapter(Context context, ArrayList<DownloadInfo> downloadedList_show, ConcurrentHashMap<String, ArrayList<DownloadInfo>> downloadedDataMap, String mVideoid, String mShowid, String mShow_videoseq, String mShow_thumburl, int mTotal_video_num, int mCompleted_video_num, GridView grid_playlist) {
		// Only the context, list, map, show id, episode sequence and grid are passed on; the video
		// id, thumbnail url and both counts given here are replaced by null and zero.
		mDownloadedListAdapter = new DownloadedListAdapter(context, downloadedList_show, downloadedDataMap, null, mShowid, mShow_videoseq, null, 0, 0, grid_playlist);
		initDownloadingListAdapter(context);
	}
	
	public void initDownloadingListAdapter(Context context) {
		DownloadManager downloadManagerInstance = DownloadManager.TH();
		List<DownloadInfo> downloadingList_show = new ArrayList<DownloadInfo>();
		// The map's values are copied into a fresh list so they can be sorted; the map's own order
		// is not used. When the map is null nothing changes, and on a first call the downloading
		// adapter stays null.
		Map<String,DownloadInfo> downloadingInfolist = downloadManagerInstance.getDownloadingData();
		if (downloadingInfolist != null) {
			Iterator<DownloadInfo> downloadingInfoIter = downloadingInfolist.values().iterator();
			while (downloadingInfoIter.hasNext()) {
				DownloadInfo downloadingInfo = downloadingInfoIter.next();
				downloadingList_show.add(downloadingInfo);
			}
			// compareBy is static, so this setting is shared by every DownloadInfo; it is set
			// right before the sort that relies on it.
			DownloadInfo.compareBy = 1; 
			Collections.sort(downloadingList_show);
			// On later calls the existing adapter is reused and only receives the new list.
			if (mDownloadingListAdapter == null) {
				mDownloadingListAdapter = new DownloadingThumbAdapter(context, downloadingList_show);
			} else {
				mDownloadingListAdapter.setData(downloadingList_show);
			}
		}
		
	}
	
	/**
	 * Requires the downloading adapter to have been created by initDownloadingListAdapter.
	 */
	public void setDownloadingData(List<DownloadInfo> downloadingList_show) {
		mDownloadingListAdapter.setData(downloadingList_show);
	}
	
	@Override
	public void notifyDataSetChanged() {
		super.notifyDataSetChanged();
	}
	
	/**
	 * Repeats the rebuild done in initDownloadingListAdapter, but expects the adapter to exist
	 * already, then notifies this combined adapter so the grid redraws both sections.
	 */
	public void updateDownloadingData() {
		DownloadManager downloadManagerInstance = DownloadManager.TH();
		List<DownloadInfo> downloadingList_show = new ArrayList<DownloadInfo>();
		Map<String,DownloadInfo> downloadingInfolist = downloadManagerInstance.getDownloadingData();
		if (downloadingInfolist != null) {
			Iterator<DownloadInfo> downloadingInfoIter = downloadingInfolist.values().iterator();
			while (downloadingInfoIter.hasNext()) {
				DownloadInfo downloadingInfo = downloadingInfoIter.next();
				downloadingList_show.add(downloadingInfo);
			}
			DownloadInfo.compareBy = 1; 
			Collections.sort(downloadingList_show);
			
			mDownloadingListAdapter.setData(downloadingList_show);
			notifyDataSetChanged();
		}
	}
	
	public void setEdit(boolean edit) {
		mDownloadedListAdapter.setEdit(edit);
		mDownloadingListAdapter.setEdit(edit);
	}
	
	public void setDownloadedData(ArrayList<DownloadInfo> downloadedList_show, ConcurrentHashMap<String, ArrayList<DownloadInfo>> downloadedDataMap, String mVideoid, String mShowid, String mShow_videoseq, String mShow_thumburl, int mTotal_video_num, int mCompleted_video_num) {
		mDownloadedListAdapter.setData(downloadedList_show, downloadedDataMap, mVideoid, mShowid, mShow_videoseq, mShow_thumburl, mTotal_video_num, mCompleted_video_num);
	}
	
	public void addSelectedDownload(DownloadInfo info) {
		mDownloadedListAdapter.addSelectedDownload(info);
	}
	
	public void removeSelectedDownloadItem(String videoid) {
		mDownloadedListAdapter.removeSelectedDownloadItem(videoid);
	}
	
	public void removeSelectedDownloadingItem(String videoid) {
		mDownloadingListAdapter.removeSelectedDownloadItem(videoid);
	}
	
	/**
	 * The downloading adapter keys its selection by videoid.
	 */
	public void addSelectedDownloading(DownloadInfo info) {
		mDownloadingListAdapter.addSelectedDownload(info.videoid, info);
	}
	
	public void removeSelectedDownloadingItems() {
		mDownloadingListAdapter.removeAllSelectList();
	}
	
	public void addSelectedDownloadingItems() {
		mDownloadingListAdapter.addSelectedDownloadItems();
	}
	
	public void clearSelectedDownload() {
		mDownloadedListAdapter.clearSelectedDownload();
		mDownloadingListAdapter.clearSelectedDownload();
	}
	
	public ConcurrentHashMap<String, DownloadInfo> getSelectedDownload() {
		return mDownloadedListAdapter.getSelectedDownload();
	}
	
	public ConcurrentHashMap<String, Object> getSelectedDownloading() {
		return mDownloadingListAdapter.getSelectedDownload();
	}
	
	public int getCountSelectedDownload() {
		return mDownloadedListAdapter.getCountSelectedDownload();
	}
	
	public int getCountSelectedDownloading() {
		return mDownloadingListAdapter.getCountSelectedDownload();
	}
	
	public void setAllSelect() {
		mDownloadedListAdapter.setAllSelect();
		mDownloadingListAdapter.setAllSelect();
	}
	
	public void cancelAllSelect() {
		mDownloadedListAdapter.cancelAllSelect();
		mDownloadingListAdapter.cancelAllSelect();
	}
	
	/**
	 * True when the id is selected in either section.
	 */
	public boolean isExistItem(String videoId) {
		return mDownloadedListAdapter.isExistItem(videoId) || mDownloadingListAdapter.isExistItem(videoId);
	}

	public boolean downloadingVideoNeedAddToSelectMap(DownloadInfo downloadingInfo) {
		return mDownloadedListAdapter.downloadingVideoNeedAddToSelectMap(downloadingInfo);
	}
	
	@Override
	public int getCount() {
		// Total rows across both sections, for example 3 downloading plus 5 finished gives 8.
		return mDownloadingListAdapter.getCount() + mDownloadedListAdapter.getCount();
	}
	
	public int getDownloadedCount() {
		return mDownloadedListAdapter.getCount();
	}
	
	public int getDownloadingCount() {
		return mDownloadingListAdapter.getCount();
	}

	@Override
	public Object getItem(int arg0) {
		return null;
	}

	public Object getDownloadingItem(int position) {
		return mDownloadingListAdapter.getData(position);
	}
	
	@Override
	public long getItemId(int arg0) {
		return 0;
	}

	@Override
	public View getView(int arg0, View convertView, ViewGroup parent) {
		View view = null;
		// Positions below the downloading count belong to the downloading section; with 3
		// downloading, positions 0 to 2 go there and position 5 becomes finished index 2.
		if (arg0 < mDownloadingListAdapter.getCount()) {
			view = mDownloadingListAdapter.getView(arg0, convertView, parent);
			if (view != null) {
				return view;
			}
		}
		arg0 = arg0 - mDownloadingListAdapter.getCount();
		view = mDownloadedListAdapter.getView(arg0, convertView, parent);
		return view;
		
	}

	
}
