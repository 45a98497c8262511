/*
 * Callbacks a recording presenter uses on its view: start, elapsed time, result, file path and
 * messages.
 */
package com.youku.planet.input.plugin.softpanel.audio.audio;

public interface IAudioRecordView {

    void recordStart();

    void updateRecordTime(long time);

    void recordCompleted(boolean result, String audioPath, long audioTime);

    String getRecordPath();

    void showTaost(String msg);
}
