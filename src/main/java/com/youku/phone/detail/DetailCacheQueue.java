/*
 * Keeps a process-wide queue of videos waiting to be cached as two parallel lists, where index i
 * of vids and titles describes the same video. getInstance creates the single instance lazily, and
 * every instance method locks on it, so the lists stay aligned under concurrent calls.
 */
package com.youku.phone.detail;

import java.util.ArrayList;

/**
 * 缓存队列，使用单例的形式，使用两个列表来缓存待缓存视频
 * 
 */
class DetailCacheQueue {
	private static DetailCacheQueue instance = null;
	private ArrayList<String> vids = new ArrayList<String>();
	private ArrayList<String> titles = new ArrayList<String>();

	public static synchronized DetailCacheQueue getInstance() {
		if (instance == null) {
			instance = new DetailCacheQueue();
		}
		return instance;
	}

	private DetailCacheQueue() {

	}

	/**
	 * Returns a new array, so changes to it do not reach the queue.
	 */
	public synchronized String[] getVids() {
		String[] vids = new String[this.vids.size()];
		for (int i = 0; i < this.vids.size(); i++) {
			vids[i] = this.vids.get(i);
		}
		return vids;
	}

	public synchronized String[] getTitles() {
		String[] titles = new String[this.titles.size()];
		for (int i = 0; i < this.titles.size(); i++) {
			titles[i] = this.titles.get(i);
		}
		return titles;
	}

	/**
	 * vid和title都不为空时才添加
	 * @param vid
	 * @param title
	 */
	public synchronized void addCacheItems(String vid, String title) {
		// Null or empty values are dropped; duplicates are appended again.
		if (vid == null || "".equals(vid) || title == null
				|| "".equals(title)) {
			return;
		}
		vids.add(vid);
		titles.add(title);
	}

	public synchronized void clearCacheQueue() {
		vids.clear();
		titles.clear();
	}

	public synchronized void removeCacheItem(String vid, String title) {
		// Only vid decides which entry is removed. The title must be non-empty but is not
		// compared.
		if (vid == null || "".equals(vid) || title == null
				|| "".equals(title)) {
			return;
		}
		// The first equal vid is removed together with the title at the same index, keeping the
		// lists aligned.
		int index = vids.indexOf(vid);
		if (index >= 0) {
			vids.remove(index);
			titles.remove(index);
		}
	}

	public synchronized boolean containsCacheItem(String vid, String title) {
		if (vid == null || "".equals(vid) || title == null
				|| "".equals(title)) {
			return false;
		}
		// Each value is looked up on its own, so a vid and a title from different entries also
		// count as present.
		return vids.contains(vid) && titles.contains(title);
	}

	/**
	 * 查看队列是否为空，如果为空，title队列也需要清空
	 */
	public synchronized boolean isEmpty() {
		// Emptiness is judged by vids alone, and titles is cleared to match.
		if (vids == null || vids.size() == 0) {
			titles.clear();
			return true;
		}
		return false;
	}

}
