/*
 * Plays audio clips shown in bar views through one shared AudioPlayer, keeping one view bound at a
 * time in mView. togglePlay compares the clip objects tagged on the views to decide what a tap
 * does. A tap on the bound clip resumes, pauses or reloads it; a tap on another clip switches to
 * it and resets the old view's icon and progress. While a clip plays, a Handler message repeats
 * every second, copying the player's percent into the view's tagged progress bar and a countdown
 * into its duration text. Pausing, stopping, switching away from a bound view and destroying
 * remove those messages.
 */
package com.youku.planet.input.plugin.softpanel.audio.audio;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.youku.pad.R;

public class AudioPlayManager {

    private AudioPlayer player;
    private View mView;//当前view
    private PostAudioModel audioModel;
    /**
     * Optional; when it is null, all tracking calls are skipped.
     */
    private AudioUserTrach userTrack;


    public AudioPlayManager setUserTrack(AudioUserTrach userTrach) {
        this.userTrack = userTrach;
        return this;
    }

    public AudioPlayManager(Context context) {
        player = AudioPlayer.create();
        player.setListener(new AudioPlayer.PlayerListener() {
            @Override
            public void onStarted() {
                super.onStarted();
                updatePlayButton(mView, true);
            }

            @Override
            public void onCompleted(boolean isCompleted) {
                super.onCompleted(isCompleted);
                onPlaybackCompleted(isCompleted);
            }
        });
    }

    /**
     * Completion resets the icon and shows the full clip length again but keeps mView bound. The
     * next tap on the same view therefore takes the same-view branch of togglePlay.
     */
    private void onPlaybackCompleted(boolean isCompleted) {
        if (userTrack != null) {
            userTrack.complete();
        }
        updatePlayButton(mView, false);
        setProgress(0);
    }

    /**
     * Restores the bound view's play icon and full-length label, then unbinds it.
     */
    private void resetView() {
        updatePlayButton(mView, false);
        setProgress(0);
        mView = null;
    }

    /**
     * progress is the percentage given to the progress bar. When the player knows a duration,
     * nonzero progress shows the remaining whole seconds: a 12000 ms clip at position 4500 ms
     * shows 12 - 4 = 8. Progress 0 shows the cached model's length instead.
     */
    public void setProgress(int progress) {
        if (mView != null) {
            TextView durationText = (TextView) mView.findViewById(R.id.duration);
            int duration = player.getDuration();
            if (duration > 0) {
                int s = duration / 1000;
                int p = player.getPosition() / 1000;
                if (0 == progress && audioModel != null) {
                    int audioLengeth = (int) (audioModel.getAudioLength() / 1000);
                    durationText.setText(audioLengeth + "\"");
                } else {
                    durationText.setText((s - p) + "\"");
                }
            } else {
                if (0 == progress && audioModel != null) {
                    int audioLengeth = (int) (audioModel.getAudioLength() / 1000);
                    durationText.setText(audioLengeth + "\"");
                }
            }
            // The bar is found by the tag that AudioPlayBar.setType places on its active progress
            // bar.
            ProgressBar pb = (ProgressBar) mView.findViewWithTag(R.id.pi_planet_progress_tag);
            if (pb != null) {
                pb.setProgress(progress);
            }
        }
    }

    public void togglePlay(View view) {
        // Caching first lets setProgress show the tapped clip's length even before a load.
        cacheAudioModel(view);
        // If the tapped view holds the same clip object as the bound view, the tap resumes, pauses
        // or freshly loads it. Otherwise the old view is reset and the new clip starts.
        if (isCurrentView(view)) {
            if (player.isPausedOrCompleted()) {
                player.resume();
                if (userTrack != null) userTrack.listening();
                updatePlayButton(mView, true);
                //更新进度条
                mHandler.sendEmptyMessage(4097);
            } else if (player.isPlaying()) {
                player.pause();
                if (userTrack != null) userTrack.pause();
                updatePlayButton(mView, false);
                // Removing all messages stops the once-a-second progress loop, which would
                // otherwise keep re-posting itself.
                mHandler.removeCallbacksAndMessages(null);
            } else {
                player.load(getAudioUrl2(mView));
                updatePlayButton(mView, true);
                //更新进度条
                mHandler.sendEmptyMessage(4097);
            }
        } else {
            if (mView != null) {
                resetView();
                mHandler.removeCallbacksAndMessages(null);
            }
            mView = view;
            player.load(getAudioUrl2(mView));
            //更新进度条
            mHandler.sendEmptyMessage(4097);
            updatePlayButton(mView, true);
            if (userTrack != null) userTrack.listening();
        }
    }

    /**
     * It is created with the no-argument constructor, so it is bound to the Looper of the thread
     * that constructs the manager, and that thread must have one. Each message updates progress
     * and re-posts itself one second later.
     */
    private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 4097: {
                    setProgress(player.getPercent());
                    mHandler.sendEmptyMessageDelayed(4097, 1000);
                }
                break;
            }
        }
    };

    private void updatePlayButton(View view, boolean playing) {
        if (view != null) {
            ImageView playButton = (ImageView) view.findViewById(R.id.play_button);
            if (playButton != null) {
                playButton.setImageResource(playing ? R.drawable.pi_audio_icon_suspend : R.drawable.pi_audio_icon_play);
            }
        }
    }


    private void cacheAudioModel(View view) {
        if (view != null) {
            Object obj = view.getTag(R.id.layout_audio);
            if (obj instanceof PostAudioModel) {
                this.audioModel = (PostAudioModel) obj;
            }
        }
    }


    /**
     * Returns an empty URL when there is no view or no PostAudioModel tag. As a side effect, it
     * also replaces the cached audioModel.
     */
    private String getAudioUrl2(View view) {
        String url = "";
        if (view == null) {
            return url;
        }
        Object tag = view.getTag(R.id.layout_audio);
        if (tag == null) {
            return url;
        }

        if (tag instanceof PostAudioModel) {
            this.audioModel = (PostAudioModel) tag;
            url = ((PostAudioModel) tag).getAudioUrl();
        }
        return url;
    }


    /**
     * Clips match by reference, not equals. A view without a tag never matches, so it is always
     * treated as a new clip.
     */
    private boolean isCurrentView(View view) {
        boolean ret = false;
        if (mView != null) {
            Object tagNew = view.getTag(R.id.layout_audio);
            Object tagOld = mView.getTag(R.id.layout_audio);
            if (tagNew != null && tagOld != null && tagNew == tagOld) {
                ret = true;
            }
        }
        return ret;
    }


    /**
     * Stops the progress loop and releases the player, but leaves the bound view's icon untouched.
     */
    public void destroy() {
        mHandler.removeCallbacksAndMessages(null);
        if (player != null) {
            player.release();
        }
    }

    /**
     * Stops playback and resets the bound view, so the next togglePlay on any view loads from
     * scratch.
     */
    public void stop() {
        if (player != null) {
            player.stop();
            if (mHandler != null) {
                mHandler.removeCallbacksAndMessages(null);
            }
            if (mView != null) {
                resetView();
                mView = null;
            }
        }

    }

    /**
     * Acts only while playing. Unlike the pause in togglePlay, it does not notify userTrack. It
     * keeps mView bound, so a later tap on the same view takes the same-view branch.
     */
    public void pausePlayback() {
        if (player != null && player.isPlaying()) {
            player.pause();
            updatePlayButton(mView, false);
            if (mHandler != null) {
                mHandler.removeCallbacksAndMessages(null);
            }
        }
    }

    /**
     * Tracking hooks. listening fires when togglePlay resumes the bound clip or switches to a new
     * view, pause fires when togglePlay pauses, and complete fires when the player reports
     * completion.
     */
    public interface AudioUserTrach {
        public void listening();

        public void complete();

        public void pause();
    }

}
