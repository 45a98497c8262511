/*
 * Holds process-wide detection state: the video under test, current and previous quality, an error
 * state and a record list capped at five entries. The nested holder class creates the single
 * instance lazily on the first getInstance call, and the public fields can be set directly by any
 * caller.
 */
package com.youku.player2.detect.info;

import com.youku.player.detect.model.DetectRecord;
import com.youku.playerservice.PlayVideoInfo2;

import java.util.List;

public class DetectSession {
    public PlayVideoInfo2 videoInfo;//检测视频信息
    public int currentQuality = -1;//当前的画质
    public int previousQuality = -1;//上次的画质
    public DetectRecord detectResult = new DetectRecord();
    public int errorState = -2;

    private DetectSession() {
    }

    public static DetectSession getInstance() {
        return InstanceHolder.instance;
    }

    public void addRecord(DetectRecord.DetectRecordItem record) {
        List<DetectRecord.DetectRecordItem> records = this.detectResult.records;
        // At five entries the oldest is dropped before appending, so the list never grows past
        // five; with five records it stays at five.
        if (records.size() > 4) {
            records.remove(0);
            records.add(record);
        } else {
            records.add(record);
        }

    }

    public DetectRecord getDetectResult() {
        return this.detectResult;
    }

    public PlayVideoInfo2 getVideoInfo() {
        return this.videoInfo;
    }

    public int getCurrentQuality() {
        return this.currentQuality;
    }

    public int getPreviousQuality() {
        return this.previousQuality;
    }

    private static class InstanceHolder {
        private static DetectSession instance = new DetectSession();
    }
}
