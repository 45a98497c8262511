/*
 * Thin entry point that forwards playback reports to the single PlayReporter it owns. The shorter
 * overloads pass null stream names and stats, so PlayReporter falls back to the video's current
 * bit stream. The type argument becomes the payload's qualityIndex.
 */
package com.youku.player.accs;

import com.youku.player2.data.track.Track;
import com.youku.playerservice.data.SdkVideoInfo;

/**
 * 上报播放数据的入口
 * Track --> 埋点数据的载体
 * SdkVideoInfo ---> 视频信息以及流相关的信息
 */
public class ReportFacade {

    private PlayReporter reporter = new PlayReporter();

    public static int TYPE_1 = 1;

    public static int TYPE_2 = 2;

    public static int TYPE_3 = 3;

    public static int TYPE_4 = 4;

    public static int TYPE_5 = 5;

    public void report(SdkVideoInfo videoInfo, Track track, int type) {
        reporter.report(videoInfo, track, null, null, null, type);
    }

    public void report(SdkVideoInfo videoInfo, Track track, PlaybackStats[] trackStats, int type) {
        reporter.report(videoInfo, track, null, null, trackStats, type);
    }

    public void report(SdkVideoInfo videoInfo, Track track, String streamName, String ctype, PlaybackStats[] trackStats, int type) {
        reporter.report(videoInfo, track, streamName, ctype, trackStats, type);
    }
}
