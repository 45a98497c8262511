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
 * The bottom bar of the full-screen player: play/pause button, seek bar, position and the definition in use (while
 * casting, the definition the TV plays).
 */
public class PluginFullScreenBottomView extends LinearLayout {

    public PlayerSeekBar plugin_full_seekbar = null;
    private ImageView mPlayBtn;
    private TextView mCurrentTime;
    private TextView mDefinition;

    public PluginFullScreenBottomView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.plugin_fullscreen_bottom_view, this, true);
        mPlayBtn = (ImageView) findViewById(R.id.plugin_full_play_btn);
        plugin_full_seekbar = (PlayerSeekBar) findViewById(R.id.plugin_full_seekbar);
        mCurrentTime = (TextView) findViewById(R.id.plugin_full_time_current);
        mDefinition = (TextView) findViewById(R.id.plugin_full_definition);
    }

    public void setPlayBtnState(boolean isPlaying) {
        mPlayBtn.setSelected(isPlaying);
    }

    public void updateDlnaProgress(int msec) {
        plugin_full_seekbar.setProgress(msec);
        mCurrentTime.setText(DetailUtils.getFormatTime(msec));
    }

    public void updateDlnaDefinition(String definition) {
        mDefinition.setText(definition);
    }

    public void show() {
        setVisibility(View.VISIBLE);
    }

    public void hide() {
        setVisibility(View.GONE);
    }
}
