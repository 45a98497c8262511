package com.youku.detail.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.youku.detail.util.DetailUtils;
import com.youku.pad.R;
import com.youku.player2.view.PlayerSeekBar;

/**
 * The bottom bar of the small player: play/pause button, position, seek bar and duration. While a
 * video is cast to a TV, the position and duration come from the TV.
 */
public class PluginSmallBottomView extends LinearLayout {

    public PlayerSeekBar plugin_small_seekbar = null;
    private ImageView mPlayBtn;
    private TextView mCurrentTime;
    private TextView mTotalTime;

    public PluginSmallBottomView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.plugin_small_bottom_view, this, true);
        mPlayBtn = (ImageView) findViewById(R.id.plugin_small_play_btn);
        mCurrentTime = (TextView) findViewById(R.id.plugin_small_time_current);
        mTotalTime = (TextView) findViewById(R.id.plugin_small_time_total);
        plugin_small_seekbar = (PlayerSeekBar) findViewById(R.id.plugin_small_seekbar);
    }

    /** Back to the start: position 0, no duration yet. */
    public void initData() {
        plugin_small_seekbar.setProgress(0);
        plugin_small_seekbar.setMax(0);
        mCurrentTime.setText(DetailUtils.getFormatTime(0));
        mTotalTime.setText(DetailUtils.getFormatTime(0));
    }

    public void setPlayBtnState(boolean isPlaying) {
        mPlayBtn.setSelected(isPlaying);
    }

    public void setCurrentPosition(int currentPosition, boolean updateSeekBar) {
        mCurrentTime.setText(DetailUtils.getFormatTime(currentPosition));
        if (updateSeekBar) {
            plugin_small_seekbar.setProgress(currentPosition);
        }
    }

    public void updateDlnaProgress(int msec) {
        setCurrentPosition(msec, false);
    }

    public void updateDlnaDuration(int duration) {
        plugin_small_seekbar.setMax(duration);
        mTotalTime.setText(DetailUtils.getFormatTime(duration));
    }

    public void show() {
        setVisibility(View.VISIBLE);
    }

    public void showNoAnimation() {
        setVisibility(View.VISIBLE);
    }

    public void hide() {
        setVisibility(View.GONE);
    }
}
