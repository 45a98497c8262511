/*
 * Holds VideoUrlInfo entries keyed by vid and hands each out at most once: getVideoInfo removes
 * whatever it finds and returns null for expired entries or ones without a vid. When DetailUtils
 * reports history preload as disabled, the whole map is cleared and null returned. The single
 * instance lives in a holder class.
 */
package com.youku.player.request;

import android.text.TextUtils;

import com.youku.detail.util.DetailUtils;
import com.youku.player.PlayerConstants;
import com.youku.player.module.VideoUrlInfo;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * 播放历史记录页预加载的videoinfo缓存
 */
@Deprecated
public class HistoryPreloadCache {

	private Map<String, VideoUrlInfo> videoInfoCache = new HashMap<String, VideoUrlInfo>();
	private String TAG = PlayerConstants.TAG_PREFIX + "HistoryPreload";
	private Set<String> requestingIds = new HashSet<String>();

	public static HistoryPreloadCache getInstance() {
		return InstanceHolder.instance;
	}

	/**
	 * 根据vid获取历史视频的videoinfo
	 * 
	 * @param vid
	 * @return 若videolist中不存在，则返回null，若videoinfo是无效的，则同样返回null
	 */
	public VideoUrlInfo getVideoInfo(String vid) {
		if (!DetailUtils.isHistoryPreloadEnabled()) {
			// 清空ID缓存
			videoInfoCache.clear();
			return null;
		}
		// Any entry found is removed, valid or not, so a second call for the same vid returns
		// null.
		VideoUrlInfo lastResponse = videoInfoCache.get(vid);
		if (lastResponse != null) {
			// 过期无效的videoid需要删除
			if (isInvalid(lastResponse)) {
				videoInfoCache.remove(vid);
				lastResponse = null;
			} else {
				// 取出后从缓存中删除
				videoInfoCache.remove(vid);
			}
		} else {
			if (requestingIds.contains(vid)) {
			} else {
			}
		}
		return lastResponse;
	}

	private boolean isInvalid(VideoUrlInfo lastResponse) {
		// An entry counts as invalid when it is null, its play URL is out of date, or its vid is
		// empty.
		if (lastResponse == null || lastResponse.isVideoUrlOutOfDate() || TextUtils.isEmpty(lastResponse.getVid())) {
			return  true;
		} else {
			return false;
		}
	}
	

	/**
	 * The holder class is initialised by the JVM on first use of getInstance, which makes the
	 * instance lazy without explicit locking.
	 */
	private static class InstanceHolder {
		static final HistoryPreloadCache instance = new HistoryPreloadCache();
	}

}
