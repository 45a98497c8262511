/*
 * A hold-to-record panel. Pressing the start button begins a recording, sliding off it switches to
 * a cancel state, and lifting the finger finishes or cancels depending on where it is. The panel's
 * touch listener drives an AudioRecordPresenter built with this view as its IAudioRecordView.
 * Those callbacks update mCurrTouchState, redraw the tips through refreshView and are passed on to
 * the PostAudioRecordListener. createRecordFile gives each recording a new timestamped .amr path,
 * preferring app external storage and falling back to internal files.
 */
package com.youku.planet.input.plugin.softpanel.audio.audio;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.youku.pad.R;

import java.io.File;

public class AudioRecordView extends RelativeLayout implements IAudioRecordView {

    //录音未开始
    private static final int TOUCH_STATE_IDLE = 0;
    //录音开始, 录音中
    private static final int TOUCH_STATE_RECORDING = 1;
    //取消录音
    private static final int TOUCH_STATE_RECORDING_OUTSIDE = 2;
    //录音成功
    private static final int TOUCH_STATE_RECORD_SUCCESS = 3;
    private static final int PERMISSION_REQUEST = 800;

    private AudioRecordPresenter mPresenter;

    private TextView mStartTipView;
    private TextView mRecordingView;
    private ImageView mStartView;
    private TextView mAudioText;

    /**
     * Holds one of the TOUCH_STATE values. It decides which tips refreshView shows and whether a
     * new press may start recording.
     */
    private int mCurrTouchState;
    private PostAudioRecordListener mAudioRecordListener;
    /**
     * Panel background used in every state except the cancel state. It is set by
     * setAudioBackgroundColor and applied on the next refreshView.
     */
    private int mBackgroundColor;

    public void setAudioBackgroundColor(int backgroundColor) {
        mBackgroundColor = backgroundColor;
    }

    public AudioRecordView(Context context) {
        super(context);
        init(context);
    }

    public AudioRecordView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public AudioRecordView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public AudioRecordView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
    }

    private void init(Context context) {
        mBackgroundColor = getResources().getColor(R.color.pp_soft_bg);
        // With attachToRoot set to true, inflate returns this panel, so the touch listener below
        // is installed on the whole panel.
        View view = LayoutInflater.from(context).inflate(R.layout.pi_view_audio_record, this, true);

        mStartView = (ImageView) view.findViewById(R.id.tv_audio_start);
        mStartView.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    // Called without a null check, so the listener must be set before the first
                    // touch.
                    mAudioRecordListener.requestAudioPoermission();
                }
                // Returning false leaves the press unconsumed here, so it can still reach the
                // panel's listener, which starts the recording.
                return false;
            }
        });

        mStartTipView = (TextView) view.findViewById(R.id.tv_audio_tip);
        mRecordingView = (TextView) view.findViewById(R.id.tv_audio_record);
        mAudioText = (TextView) view.findViewById(R.id.tv_audio_text);
        view.setOnTouchListener(mOnTouchListener);
        mPresenter = new AudioRecordPresenter(this);
    }

    @Override
    public void recordStart() {
        mCurrTouchState = TOUCH_STATE_RECORDING;
        refreshView();

        if (mAudioRecordListener != null) {
            mAudioRecordListener.recordStart();
        }
    }

    @Override
    public void updateRecordTime(long time) {
        if (mAudioRecordListener != null) {
            // Values above 60 are clamped; for example, 75 is reported as 60.
            if (time > 60) {
                time = 60;
            }
            mAudioRecordListener.updateRecordTime(time);
        }
    }

    @Override
    public void recordCompleted(boolean result, final String audioPath, final long audioTime) {
        if (result) {
            mCurrTouchState = TOUCH_STATE_IDLE;
        } else {
            mCurrTouchState = TOUCH_STATE_IDLE;
        }
        refreshView();

        if (mAudioRecordListener != null) {
            mAudioRecordListener.recordCompleted(result, audioPath, audioTime);
        }
    }

    @Override
    public String getRecordPath() {
        // Each call builds a new file name from the current time in milliseconds, so repeated
        // calls return different paths.
        String audioPath = createRecordFile().toString();
        return audioPath;
    }

    @Override
    public void showTaost(String message) {
        Toast.makeText(getContext(), message, Toast.LENGTH_SHORT).show();
    }

    private File createRecordFile() {
        String AUDIO_PATH = "doraemon_records";
        String state = Environment.getExternalStorageState();
        File parent = null;

        // External storage is used only when it is mounted. Otherwise parent stays null and the
        // internal fallback below is used.
        if ((state == null) || !(state.equals(Environment.MEDIA_MOUNTED))) {
            parent = null;
        } else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
                final File externalFilesDir = getContext().getExternalFilesDir("");
                String storageDir = null;
                // If getExternalFilesDir returns null, storageDir stays null and the records
                // directory is resolved as a relative path. If that directory cannot be created,
                // the internal fallback takes over.
                if (null != externalFilesDir) {
                    storageDir = externalFilesDir.getAbsolutePath();
                    if (TextUtils.isEmpty(storageDir)) {
                        storageDir = Environment.getExternalStorageDirectory().getAbsolutePath();
                    }
                }
                parent = new File(storageDir, AUDIO_PATH);
            } else {
                String storageDir = Environment.getExternalStorageDirectory().getAbsolutePath();
                parent = new File(storageDir, AUDIO_PATH);
            }

            // A failed mkdirs drops to the internal files directory.
            if ((!parent.isDirectory())) {
                if (!parent.mkdirs()) {
                    parent = null;
                }
            }
        }

        if (null == parent) {
            String cacheDir = getContext().getFilesDir().getAbsolutePath();
            parent = new File(cacheDir, AUDIO_PATH);
            if (!parent.isDirectory()) {
                parent.mkdirs();
            }
        }
        // File names take the form record<millis>.amr inside the chosen records directory.
        return new File(parent, "record" + System.currentTimeMillis() + ".amr");
    }

    /**
     * Deletes the file through the presenter and returns the panel to idle.
     */
    public void removeAudioFile(String path) {
        mPresenter.deleteFile(path);
        mCurrTouchState = TOUCH_STATE_IDLE;
        refreshView();
    }

    private OnTouchListener mOnTouchListener = new OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    // A press starts recording only when the panel is idle and the touch is within
                    // the widened button bounds.
                    if (mCurrTouchState == TOUCH_STATE_IDLE &&
                        inStartViewBounds(event.getX(), event.getY())) {
                        mPresenter.startRecord();
                    }
                    break;
                case MotionEvent.ACTION_MOVE:
                    // While recording, moving in and out of the bounds toggles between the
                    // recording and cancel states. The literals 1 and 2 equal
                    // TOUCH_STATE_RECORDING and TOUCH_STATE_RECORDING_OUTSIDE, and refreshView
                    // runs only when the state changes.
                    if (mPresenter.isRecording()) {
                        if (inStartViewBounds(event.getX(), event.getY())) {
                            if (1 != mCurrTouchState) {
                                mCurrTouchState = TOUCH_STATE_RECORDING;
                                refreshView();
                                startRippleAnim(false);
                            }
                        } else {
                            if (2 != mCurrTouchState) {
                                mCurrTouchState = TOUCH_STATE_RECORDING_OUTSIDE;
                                refreshView();
                            }
                        }
                    }
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    if (mPresenter.isRecording()) {
                        // Releasing outside the bounds cancels the recording. A cancelled gesture
                        // is judged by its last coordinates in the same way.
                        boolean cancel = !inStartViewBounds(event.getX(), event.getY());
                        mPresenter.finishRecord(cancel);
                    }
                    break;
            }
            // Consuming every event keeps the rest of the gesture coming to this listener.
            return true;
        }
    };

    public void setAudioRecordListener(PostAudioRecordListener audioRecordListener) {
        mAudioRecordListener = audioRecordListener;
    }

    public void release() {

    }

    private void startRippleAnim(boolean start) {
        int shortSide = Math.max(getWidth(), getHeight());
        float radius = (float) Math.sqrt(Math.pow(shortSide, 2) + Math.pow(shortSide, 2));
    }

    private void refreshView() {
        // The defaults match the recording state, so the idle and success states keep them and
        // only change visibility.
        String tipText = "松开完成录音，滑动可撤销";
        int tipColor = Color.parseColor("#2692FF");
        int buttonBackground = R.drawable.pi_bg_btn_audio_record;

        if (mCurrTouchState == TOUCH_STATE_IDLE) {
            mAudioText.setVisibility(VISIBLE);
            mStartTipView.setVisibility(INVISIBLE);
            mRecordingView.setVisibility(INVISIBLE);
        } else if (TOUCH_STATE_RECORD_SUCCESS == mCurrTouchState) {
            mAudioText.setVisibility(VISIBLE);
            mStartTipView.setVisibility(INVISIBLE);
            mRecordingView.setVisibility(INVISIBLE);
        } else if (TOUCH_STATE_RECORDING == mCurrTouchState) {
            mAudioText.setVisibility(INVISIBLE);
            mStartTipView.setVisibility(VISIBLE);
            mRecordingView.setVisibility(VISIBLE);
            tipText = "松开完成录音，滑动可撤销";
            tipColor = Color.parseColor("#2692FF");
            buttonBackground = R.drawable.pi_bg_btn_audio_record;
        } else if (TOUCH_STATE_RECORDING_OUTSIDE == mCurrTouchState) {
            mAudioText.setVisibility(INVISIBLE);
            mStartTipView.setVisibility(VISIBLE);
            mRecordingView.setVisibility(VISIBLE);
            tipText = "现在松开可撤销";
            tipColor = Color.parseColor("#F82A19");
            buttonBackground = R.drawable.pi_bg_btn_audio_recording_cancel;
        }

        mStartTipView.setTextColor(tipColor);
        mStartTipView.setText(tipText);
        mRecordingView.setBackgroundResource(buttonBackground);
        // The cancel state gets a faint translucent tint; all other states use mBackgroundColor.
        setBackgroundColor((TOUCH_STATE_RECORDING_OUTSIDE == mCurrTouchState) ? Color.argb(0x0F, 255, 60, 0) : mBackgroundColor);
    }

    /**
     * Widens the button's bounds by an eighth of its width on each side. For example, an 80 px
     * button at left 100 gets a space of 10, accepting x from 90 to 190. The bounds are in the
     * button's parent coordinates, so they match the panel's touch coordinates while the button is
     * a direct child.
     */
    private boolean inStartViewBounds(float x, float y) {
        int space = mStartView.getWidth() / 8;
        float left = mStartView.getLeft() - space;
        float right = mStartView.getRight() + space;
        float top = mStartView.getTop() - space;
        float bottom = mStartView.getBottom() + space;

        return (left <= x && right >= x && top <= y && bottom >= y);
    }

    /**
     * Receives the recording lifecycle from this panel. requestAudioPoermission is called on every
     * press of the start button.
     */
    public interface PostAudioRecordListener {
        void recordStart();

        void updateRecordTime(long recordTime);

        void recordCompleted(boolean result, String audioPath, long audioTime);

        boolean requestAudioPoermission();
    }

}
