/*
 * Handles the full-screen settings panel: one listener receives taps on radio buttons and check
 * boxes and routes them by widget class and tag to handlers for picture size, continuous-play
 * mode, picture quality and skipping. Each handler writes the choice to Profile and to the shared
 * preferences, and calls into PluginFullScreenPlay or MediaPlayerDelegate to apply it. A separate
 * text button cycles the play mode, and a quality change restarts playback at the current position
 * through a task posted on mHandler.
 */
package com.youku.player.plugin.fullscreen;

import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.CheckBox;
import android.widget.RadioButton;
import android.widget.TextView;

import com.youku.pad.R;
import com.youku.player.Track;
import com.youku.player.goplay.Profile;
import com.youku.player.plugin.MediaPlayerDelegate;
import com.youku.service.YoukuService;
import com.youku.service.tracker.ITracker;
import com.youku.ui.activity.NewDetailActivity;

final class FullScreenClickOperate implements View.OnClickListener {

    private SharedPreferences sp;
    /**
     * Created on the constructing thread, so posted work runs on that thread's looper.
     */
    Handler mHandler = new Handler();
    NewDetailActivity context;
    private PluginFullScreenPlay pluginFullScreenPlay;
    TextView soloReplay;
    MediaPlayerDelegate mMediaPlayerDelegate;
    private FullScreenUserAction userAction;

    FullScreenClickOperate(NewDetailActivity context,
                           PluginFullScreenPlay pluginFullScreenPlay,
                           MediaPlayerDelegate mMediaPlayerDelegate,
                           SharedPreferences sp,
                           FullScreenUserAction userAction) {
        this.context = context;
        this.pluginFullScreenPlay = pluginFullScreenPlay;
        this.mMediaPlayerDelegate = mMediaPlayerDelegate;
        this.sp = sp;
        this.userAction = userAction;
        initSoloPlay();
    }

    private void initSoloPlay() {
        soloReplay = (TextView) pluginFullScreenPlay.containerView
                .findViewById(R.id.solo_replay);
        soloReplay.setVisibility(View.GONE);
        soloReplay.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                SharedPreferences.Editor editor = sp.edit();

                // Cycles 3 → 2 → 1 → 3 (loop one video, no continuous play, play all in sequence);
                // a missing value counts as 3, and the label shows the new mode.
                switch (sp.getInt("play_mode", 3)) {
                    case 1:
                        editor.putInt("play_mode", 3);
                        Profile.setPlayMode(3);
                        soloReplay.setText("单曲循环");
                        break;
                    case 2:
                        editor.putInt("play_mode", 1);
                        Profile.setPlayMode(1);
                        soloReplay.setText("全部连播");
                        break;
                    case 3:
                        editor.putInt("play_mode", 2);
                        Profile.setPlayMode(2);
                        soloReplay.setText("不连播");
                        break;
                }
                editor.commit();
                // Read back after commit, so the plugin receives the value just written.
                int playMode = sp.getInt("play_mode", 3);
                pluginFullScreenPlay.updatePlayMode(playMode);
                pluginFullScreenPlay.changeLoop(playMode);
            }
        });
    }

    public void onClick(View v) {
        userAction.userAction();
        // Compares exact classes, so subclasses of RadioButton or CheckBox are not routed.
        if (v.getClass() == RadioButton.class) {
            radioButtonOperate(v);
        } else if (v.getClass() == CheckBox.class) {
            checkBoxOperate(v);
        }
    }

    /**
     * check选项 的处理
     */
    public void checkBoxOperate(View view) {
        int id = view.getId();
        CheckBox cb = (CheckBox) view;

        SharedPreferences.Editor editor = sp.edit();

        // Only the skip box is handled; any other box still commits an empty edit.
        if (id == R.id.cb_skip) {
            if (cb.isChecked()) {
                Profile.setSkipHeadAndTail(true);
                editor.putBoolean("skip_head", true);
            } else {
                Profile.setSkipHeadAndTail(false);
                editor.putBoolean("skip_head", false);
            }
        }
        editor.commit();
    }

    /**
     * radiobutton 选项的处理
     */
    public void radioButtonOperate(View view) {
        // The tag must hold integer text; 0, 2 and 3 select the setting group and any other value
        // is ignored.
        switch (Integer.parseInt(view.getTag().toString())) {
            case 0: //窗口大小
                changeVideoSize(view.getId());
                break;
            case 2: //连播模式
                changeVideoPlayRule(view.getId());
                break;
            case 3: //画质
                changeVideoPicture(view.getId());
                break;
            default:
                break;
        }
    }

    /**
     * 视频大小切换
     */
    private void changeVideoSize(int id) {
        SharedPreferences.Editor editor = sp.edit();
        Message msg = Message.obtain();

        // Only arg1 is passed on: the rdo_50, rdo_75 and rdo_100 choices give 50, 75 and 100 and
        // full screen gives -1, the same value kept in videoSize and the preference.
        msg.what = 206;
        if (id == R.id.rdo_50) {
            msg.arg1 = 50;
            pluginFullScreenPlay.videoSize = 50;
            editor.putInt("video_size", 50);
        } else if (id == R.id.rdo_75) {
            msg.arg1 = 75;
            pluginFullScreenPlay.videoSize = 75;
            editor.putInt("video_size", 75);
        } else if (id == R.id.rdo_100) {
            msg.arg1 = 100;
            pluginFullScreenPlay.videoSize = 100;
            editor.putInt("video_size", 100);
        } else if (id == R.id.rdo_fullscreen) {
            msg.arg1 = -1;
            pluginFullScreenPlay.videoSize = -1;
            editor.putInt("video_size", -1);
        }
        editor.commit();
        mMediaPlayerDelegate.resizeMediaPlayer(msg.arg1);
    }

    /**
     * 视频清晰度 切换
     */
    private void changeVideoPicture(int id) {
        SharedPreferences.Editor editor = sp.edit();

        if (id == R.id.default_1080p) {
            // Returning when this quality is already current avoids a needless reload; nothing is
            // committed in that case.
            if (Profile.videoQuality == 4) {
                return;
            }
            Profile.setVideoQuality(4);
            editor.putInt("video_quality", 4);
        } else if (id == R.id.default_super) {
            if (Profile.videoQuality == 0) {
                return;
            }
            Profile.setVideoQuality(0);
            editor.putInt("video_quality", 0);
        } else if (id == R.id.default_high) {
            if (Profile.videoQuality == 1) {
                return;
            }
            Profile.setVideoQuality(1);
            editor.putInt("video_quality", 1);
        } else if (id == R.id.default_standard) {
            if (Profile.videoQuality == 2) {
                return;
            }
            Profile.setVideoQuality(2);
            editor.putInt("video_quality", 2);
        }

        // Posted rather than called directly, so the reload runs after this click handling
        // returns; an id matching none of the four still posts it with the quality unchanged.
        mHandler.post(new Runnable() {

            public void run() {
                changVideoQuality();
            }
        });
        editor.commit();
    }

    protected void changVideoQuality() {
        Track.onChangeVideoQualityStart(context);
        Track.setTrackPlayLoading(false);
        pluginFullScreenPlay.changeVideoQuality(Profile
                .getVideoQuality(context));
        pluginFullScreenPlay.firstLoaded = false;
        pluginFullScreenPlay.changeVideoQualityOrLan = true;
        pluginFullScreenPlay.container.setOnClickListener(null);
        // Position is read before release so the restarted player can resume from it through
        // setProgress.
        int currentPosition = mMediaPlayerDelegate.getCurrentPosition();
        mMediaPlayerDelegate.release();
        // Ad info is cleared before start so the restart does not reuse it.
        mMediaPlayerDelegate.videoInfo.videoAdvInfo = null;
        mMediaPlayerDelegate.videoInfo.setProgress(currentPosition);
        mMediaPlayerDelegate.start();
    }

    /**
     * 播放模式选择 全部循环 单曲循环 不循环
     */
    private void changeVideoPlayRule(int id) {
        SharedPreferences.Editor editor = sp.edit();

        // Each mode is reachable from two button ids; codes match the cycle above: 1 play all, 2
        // no continuous play, 3 loop one video.
        if (id == R.id.rdo_alwaysHookup || id == R.id.all_seq_play) {
            editor.putInt("play_mode", 1);
            Profile.setPlayMode(1);
            soloReplay.setText("全部连播");
            // Each choice also reports a custom tracking event naming the mode and the play page.
            YoukuService.getService(ITracker.class).trackCustomEventIgnorResult("始终联播", "播放页");
        } else if (id == R.id.rdo_noHookup || id == R.id.no_seq_play) {
            editor.putInt("play_mode", 2);
            Profile.setPlayMode(2);
            soloReplay.setText("不连播");
            YoukuService.getService(ITracker.class).trackCustomEventIgnorResult("不联播", "播放页");
        } else if (id == R.id.rdo_loop || id == R.id.single_seq_play) {
            editor.putInt("play_mode", 3);
            Profile.setPlayMode(3);
            soloReplay.setText("单曲循环");
            YoukuService.getService(ITracker.class).trackCustomEventIgnorResult("单视频循环", "播放页");
        }

        // An id outside all three groups leaves the mode unchanged and commits nothing new.
        editor.commit();
    }

}
