/*
 * Fetches one page of a video's series list and hands it to an EpisodeListener. getEpisode builds
 * the URL from the vid, the page and the fixed arguments 30 and 2, runs a TaskNet, and its handler
 * parses msg.obj into a SeriesInfo with fastjson.
 */
package com.youku.player.service;

import android.os.Handler;
import android.os.Message;

import com.alibaba.fastjson.JSON;
import com.youku.http.URLContainer;
import com.youku.player.module.SeriesInfo;
import com.youku.player.service.mkey.TaskNet;

/**
 * 专辑数据
 *
 */
public class EpisodeService implements NetService {

	public static final int PAGENUM = 5;
	public static final int pageSize =  PAGENUM + 1;
	public void getEpisode(String vid, int episodePage, final EpisodeListener episodeListener) {
		TaskNet tn = new TaskNet(0,
				URLContainer.getVarietySeriesListURL(vid, episodePage,
						30, 2));
		tn.execute(new Handler[] { new Handler() {
			@Override
			public void handleMessage(Message msg) {
				try {
					SeriesInfo sinfo = JSON.parseObject(msg.obj.toString(),
							SeriesInfo.class);
					episodeListener.callback(sinfo);
					System.out.println("asdflkjasdf;klasjdf;askldjfas;lkdddddddd");
				} catch (Exception e) {
					// Any exception in the block, including a null msg.obj or a parse error, makes
					// the listener receive null.
					episodeListener.callback(null);
				}

				super.handleMessage(msg);
			}

		} });
		
	}
	public interface EpisodeListener {
		void callback(SeriesInfo episodeVideos);
	}
}
