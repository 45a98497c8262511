/*
 * Drives one SystemAudioRecorder on behalf of an IAudioRecordView, turning the recorder's
 * callbacks into view updates. startRecord passes recordListener, which asks the view for the
 * output path. The recorder then reports start, periodic samples, completion or error. Recording
 * is capped at 60 seconds because each sample notification counts down and calls stopRecord once
 * elapsed time reaches 60000 ms. A finished file is kept only when it was not discarded and lasts
 * longer than one second; otherwise it is deleted and the view receives failure with an empty path
 * and -1.
 */
package com.youku.planet.input.plugin.softpanel.audio.audio;

import android.text.TextUtils;

import com.youku.planet.input.utils.ViewHolder;

import java.io.File;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class AudioRecordPresenter extends ViewHolder<IAudioRecordView> {

    private static final String TAG = AudioRecordPresenter.class.getSimpleName();

    /**
     * This holds the path of the current or last recording. It is set on start and completion, and
     * deleteRecordFile uses it.
     */
    private String mPath;
    private long mDuration;
    private boolean mIsRecording;

    private SystemAudioRecorder recorder;

    /**
     * Set by finishRecord before stopping and read when completion arrives. It is cleared in the
     * discard branch, so the next recording starts as keep.
     */
    private boolean discardOnStop;
    public AudioRecordPresenter(IAudioRecordView view) {
        super(view);
        recorder  = SystemAudioRecorder.create();
    }

    public void startRecord(){
        recorder.start(recordListener);
    }
    public void stopRecord(){
        finishRecord(false);
    }

    /**
     * finishRecord(true) stops the recording, and onRecordCompleted then deletes the file instead
     * of handing it to the view.
     */
    public void finishRecord(boolean isDiscard){
        discardOnStop = isDiscard;
        recorder.stopRecord();
    }
    public void deleteRecordFile() {
        if (!TextUtils.isEmpty(mPath)) {
            deleteFile(mPath);
        }
    }

    public void deleteFile(String path) {
        if(!TextUtils.isEmpty(path)) {
            // The boolean result of delete is ignored.
            new File(path).delete();
        }
    }

    public boolean isRecording(){
        return mIsRecording;
    }


    private SystemAudioRecorder.OnRecordListener recordListener= new SystemAudioRecorder.OnRecordListener(){
        @Override
        public void onRecordStart(String path) {
            mPath = path;
            mDuration = 0;
            mIsRecording = true;
            view.recordStart();
        }

        @Override
        public void onRecordErrorListener(int type, String recordError) {
            mIsRecording = false;
            // On failure the view always receives an empty path and a duration of -1.
            view.recordCompleted(false, "", -1L);
            deleteRecordFile();
        }

        @Override
        public void onRecordCompleted(String recordFilePath, List<Integer> sample, long recordTime) {
            mPath = recordFilePath;
            mIsRecording = false;
            // For example, recordTime 800 fails isLongEnough, so the view shows a toast, gets
            // failure, and the file is deleted.
            if (!discardOnStop && isLongEnough(recordTime)) {
                mDuration = recordTime;
                view.recordCompleted(true, mPath, mDuration);
            } else {
                discardOnStop = false;
                view.recordCompleted(false, "", -1L);
                deleteRecordFile();
            }
        }

        @Override
        public void notifySampleResult(long timmer, List<Integer> sample) {
            // For example, timmer 45200 gives showTime 14800, and toSeconds yields 14, then +1
            // makes 15. The +1 rounds up so the display reaches 1 rather than 0 before the cap.
            if (60000L <= timmer) {
                stopRecord();
            } else {
                long showTime = 60000L - timmer;
                view.updateRecordTime(TimeUnit.MILLISECONDS.toSeconds(showTime) + 1);
            }
        }

        @Override
        public String getRecordPath() {
            // The view decides the output file, and the recorder raises an error if this path is
            // empty.
            return view.getRecordPath();
        }
    };

    private boolean isLongEnough(long duration) {
        // Exactly 1000 ms still counts as too short.
        if (duration <= 1000L) {
            view.showTaost("录制太短了");
            return false;
        }
        return true;
    }
}
