/*
 * Declares next-video and by-vid playback, playback of a series by show object and int index, and
 * the isShowZhuiJu check on a video id with its data map.
 */
package com.youku.detail.api;

import java.util.Map;

public interface IPluginPlayManager {

	public boolean hasNextVideo();

	public void playNextVideo(boolean refresh);

	public boolean isShowZhuiJu(String videoId, Map<String, Object> videoData);

	public void playVideo(String vid);

	public void playSeriesVideo(Object show, int n);

}
