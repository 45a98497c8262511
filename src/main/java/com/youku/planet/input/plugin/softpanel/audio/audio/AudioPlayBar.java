/*
 * A horizontal bar that shows one recorded clip: a clickable audio area, a duration label, a play
 * icon, a progress bar and an optional delete button. setType chooses one of two progress bars and
 * moves the shared progress tag onto it. AudioPlayManager.setProgress finds the bar to fill by
 * that tag, so setType must run before playback updates arrive. setAudioModel stores the clip on
 * the audio area as its R.id.layout_audio tag, which is the key AudioPlayManager reads to get the
 * URL and to tell clips apart. setDuration sizes the audio area from the clip length.
 */
package com.youku.planet.input.plugin.softpanel.audio.audio;

import android.content.Context;
import android.support.annotation.NonNull;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.youku.pad.R;
import com.youku.planet.input.utils.DisplayUtils2;

public class AudioPlayBar extends LinearLayout implements View.OnClickListener {

    public static final int TYPE_DEFAULT = 0;
    public static final int TYPE_CHAT_INPUT = 1;

    private TextView mTvDuration;
    private ProgressBar mProgressBar;
    private ProgressBar mProgressBarChat;
    private ImageView mPlayBtn;
    private View mAudioView;
    private View mdeleteView;

    private View.OnClickListener mClickListener;

    /**
     * Chooses which progress bar setProgress drives and whether setDuration adds the extra chat
     * width.
     */
    private int mType;

    /**
     * Only one progress bar carries R.id.pi_planet_progress_tag at a time, so a findViewWithTag
     * lookup for that tag resolves to the visible bar. The chat type also shows the delete button.
     */
    public void setType(int type) {
        mType = type;
        if (mType == TYPE_CHAT_INPUT) {
            mProgressBarChat.setTag(R.id.pi_planet_progress_tag);
            mProgressBar.setTag(null);
            mdeleteView.setVisibility(VISIBLE);
            mProgressBar.setVisibility(INVISIBLE);
            mProgressBarChat.setVisibility(VISIBLE);
        } else {
            mProgressBarChat.setTag(null);
            mProgressBar.setTag(R.id.pi_planet_progress_tag);
            mProgressBar.setVisibility(VISIBLE);
            mProgressBarChat.setVisibility(INVISIBLE);
            mdeleteView.setVisibility(GONE);
        }
    }

    public AudioPlayBar(Context context) {
        this(context, null);
    }

    public AudioPlayBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AudioPlayBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(HORIZONTAL);
        initView(context);
    }

    @Override
    public void onClick(View view) {
        // Both the audio area and the delete button go to the same listener, which has to tell
        // them apart by view id.
        int i = view.getId();
        if (i == R.id.layout_audio) {
            if (mClickListener != null) {
                mClickListener.onClick(view);
            }

        } else if (i == R.id.planet_audio_delete) {
            if (mClickListener != null) {
                mClickListener.onClick(view);
            }

        }
    }

    public void setAudioModel(PostAudioModel audioModel) {
        mAudioView.setTag(R.id.layout_audio, audioModel);
        // Milliseconds are truncated to whole seconds, so 2500 ms shows as 2.
        int length = (int) (audioModel.getAudioLength() / 1000);
        if (mTvDuration != null) {
            mTvDuration.setText(length + "”");
        }
    }

    public void setProgress(int progress) {
        if (mType == TYPE_CHAT_INPUT) {
            if (mProgressBarChat != null) {
                mProgressBarChat.setProgress(progress);
            }
        } else {
            if (mProgressBar != null) {
                mProgressBar.setProgress(progress);
            }
        }
    }

    /**
     * Horizontal space, in dp, reserved outside the bar. It is read only in setDuration, so
     * setMargin must be called first to affect the width.
     */
    private int mMargin = 80 + 31;

    public void setMargin(int margin) {
        mMargin = margin;
    }

    public void setDuration(long audioLength) {
        int length = (int) (audioLength / 1000);
        if (mTvDuration != null) {
            mTvDuration.setText(length + "”");
        }
        setProgress(0);

        int startWidth = DisplayUtils2.dp2px(84);
        // The room left for growth after taking away the margin and the 84 dp base width.
        int maxWidth = DisplayUtils2.getScreenWidth() - DisplayUtils2.dp2px(mMargin) - DisplayUtils2.dp2px(84);

        // width grows with the duration, reaching maxWidth at 60 seconds
        int audioWidth = (int) (maxWidth * audioLength / (60 * 1000L));
        // Example: with maxWidth at 500 px, a 15 s clip adds 500 * 15000 / 60000 = 125 px. Clips
        // of 60 s or more are capped at the full 500.
        if (audioWidth > maxWidth) {
            audioWidth = maxWidth;
        }
        int width = startWidth + audioWidth;

        // The cast requires layout_audio's parent to be a LinearLayout. The chat type adds 24 dp
        // of width, and the height is always fixed at 36 dp.
        LinearLayout.LayoutParams params = (LayoutParams) mAudioView.getLayoutParams();
        if (mType == TYPE_CHAT_INPUT) {
            width += DisplayUtils2.dp2px(24);
        }
        params.width = width;
        params.height = DisplayUtils2.dp2px(36);
        mAudioView.setLayoutParams(params);
    }

    private void initView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.pi_item_audio_bar_layout, this);
        mTvDuration = (TextView) findViewById(R.id.duration);
        mProgressBar = (ProgressBar) findViewById(R.id.audio_prog);
        mProgressBarChat = (ProgressBar) findViewById(R.id.audio_prog_chat);
        mPlayBtn = (ImageView) findViewById(R.id.play_button);
        mAudioView = findViewById(R.id.layout_audio);
        mAudioView.setOnClickListener(this);

        setOrientation(HORIZONTAL);

        mdeleteView = findViewById(R.id.planet_audio_delete);
        mdeleteView.setOnClickListener(this);
        mdeleteView.setVisibility(GONE);
        mProgressBar.setVisibility(VISIBLE);
        mProgressBarChat.setVisibility(INVISIBLE);
        // Applies the default type, so the progress tag starts on mProgressBar and the delete
        // button stays hidden.
        setType(TYPE_DEFAULT);
    }

    public void setClickListener(View.OnClickListener clickListener) {
        mClickListener = clickListener;
    }

    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
        // Window visibility changes are reported with this bar as the changed view, through the
        // same listener that receives view visibility changes.
        if (mOnVisibilityChangedListener != null) {
            mOnVisibilityChangedListener.onVisibilityChanged(this, visibility);
        }
    }

    @Override
    protected void onVisibilityChanged(@NonNull View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        if (mOnVisibilityChangedListener != null) {
            mOnVisibilityChangedListener.onVisibilityChanged(changedView, visibility);
        }
    }

    private OnVisibilityChangedListener mOnVisibilityChangedListener;

    public interface OnVisibilityChangedListener {
        void onVisibilityChanged(@NonNull View changedView, int visibility);
    }

    /**
     * Returns this so the call can be chained.
     */
    public AudioPlayBar setOnVisibilityChangedListener(OnVisibilityChangedListener onVisibilityChangedListener) {
        mOnVisibilityChangedListener = onVisibilityChangedListener;
        return this;
    }
}
