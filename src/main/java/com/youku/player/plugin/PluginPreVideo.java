package com.youku.player.plugin;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.youku.pad.R;

/**
 * The overlay of a short video that plays beside the main one (before or after it): a count-down
 * that closes it, a button that leads to more, and a mute button.
 */
public class PluginPreVideo extends PluginOverlay implements View.OnClickListener {

    protected View mContainerView;
    protected TextView countdown_text;
    protected TextView play_video_text;
    protected TextView pre_video_know_more;
    protected View pre_video_mute;
    /** Seconds left of the short video. */
    protected int timeLeft;

    public PluginPreVideo(Activity activity, MediaPlayerDelegate mediaPlayerDelegate) {
        super(activity, mediaPlayerDelegate);
        mContainerView = LayoutInflater.from(activity).inflate(R.layout.player2_pre_video, this, false);
        addView(mContainerView);
        countdown_text = (TextView) mContainerView.findViewById(R.id.countdown_text);
        play_video_text = (TextView) mContainerView.findViewById(R.id.play_video_text);
        pre_video_know_more = (TextView) mContainerView.findViewById(R.id.player_pre_after_video_vip_rec_txt);
        pre_video_mute = mContainerView.findViewById(R.id.pre_video_mute);
        mContainerView.findViewById(R.id.player_pre_video_countdown_layout).setOnClickListener(this);
        mContainerView.findViewById(R.id.player_pre_after_video_vip_rec_layout).setOnClickListener(this);
        pre_video_mute.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.player_pre_video_countdown_layout) {
            doClickCountdown();
        } else if (id == R.id.player_pre_after_video_vip_rec_layout) {
            doClickKnowMore();
        } else if (id == R.id.pre_video_mute) {
            doClickMute();
        }
    }

    /** The count-down was clicked: the short video closes. */
    protected void doClickCountdown() {
        mContainerView.setVisibility(View.GONE);
    }

    /** The button that leads to more was clicked. */
    protected void doClickKnowMore() {
    }

    /** Selected means muted. */
    private void doClickMute() {
        boolean mute = !pre_video_mute.isSelected();
        pre_video_mute.setSelected(mute);
        if (mMediaPlayerDelegate != null && mMediaPlayerDelegate.mediaPlayer != null) {
            mMediaPlayerDelegate.mediaPlayer.enableVoice(mute ? 0 : 1);
        }
    }

    /** A new video: the overlay starts over, with the sound on. */
    @Override
    public void onVideoChange() {
        timeLeft = 0;
        pre_video_mute.setSelected(false);
    }
}
