package com.youku.planet.input.plugin.multimediapanel;

import android.content.Context;
import android.view.View;

import com.youku.pad.R;
import com.youku.planet.input.plugin.softpanel.audio.audio.AudioPlayBar;
import com.youku.planet.input.plugin.softpanel.audio.audio.AudioPlayManager;
import com.youku.planet.input.plugin.softpanel.audio.audio.PostAudioModel;

/**
 * The recorded clip shown above the input: a play bar whose clip plays on a tap and whose delete
 * button goes to the listener set by the plugin.
 */
public class AudioItemView implements View.OnClickListener {
    private AudioPlayBar mPlayBar;
    private AudioPlayManager mPlayManager;
    private View.OnClickListener mOnClickListener;

    public View initView(Context context) {
        mPlayBar = new AudioPlayBar(context);
        mPlayBar.setType(AudioPlayBar.TYPE_CHAT_INPUT);
        mPlayBar.setClickListener(this);
        mPlayManager = new AudioPlayManager(context);
        return mPlayBar;
    }

    public void setOnClickListener(View.OnClickListener listener) {
        mOnClickListener = listener;
    }

    public void bindData(AudioVo audioVo) {
        mPlayManager.stop();
        mPlayBar.setAudioModel(new PostAudioModel(audioVo.audioUrl, audioVo.duration));
        mPlayBar.setDuration(audioVo.duration);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.layout_audio) {
            mPlayManager.togglePlay(v);
        } else if (mOnClickListener != null) {
            mOnClickListener.onClick(v);
        }
    }

    public void onDestroy() {
        if (mPlayManager != null) {
            mPlayManager.stop();
        }
    }
}
