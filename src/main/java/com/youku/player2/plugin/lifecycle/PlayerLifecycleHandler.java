/*
 * Activity lifecycle listener tied to one player and one player context. Only resume and destroy
 * act: resume restarts playback in multi-window mode, and destroy releases and then destroys the
 * player. Every other callback does nothing, and the back and key handlers return false, so those
 * events are not consumed here.
 */
package com.youku.player2.plugin.lifecycle;

import android.view.KeyEvent;

import com.youku.oneplayer.ModeManager;
import com.youku.oneplayer.PlayerContext;
import com.youku.oneplayer.api.ActivityLifeCycleListener;
import com.youku.playerservice.Player;

/**
 * 这是个玩家生命周期控制的类，这个类会跟随播放器生命周期
 */
public class PlayerLifecycleHandler implements ActivityLifeCycleListener {

    private final Player mPlayer;
    protected PlayerContext mPlayerContext;

    public PlayerLifecycleHandler(Player player, PlayerContext playerContext) {
        mPlayer = player;
        mPlayerContext = playerContext;
    }

    @Override
    public void onActivityCreate() {
    }

    @Override
    public void onActivityPause() {
    }

    @Override
    public void onActivityResume() {
        // Outside multi-window mode, resume leaves playback as it is.
        if (ModeManager.isInMultiWindowMode(mPlayerContext)) {
            mPlayer.start();
        }
    }

    @Override
    public void onActivityStart() {
    }

    @Override
    public void onActivityStop() {
    }

    @Override
    public void onActivityDestroy() {
        mPlayer.release();
        mPlayer.destroy();
    }

    @Override
    public boolean onBackPressed() {
        return false;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return false;
    }

    @Override
    public void onMultiWindowModeChanged(boolean isInMultiWindowMode) {
    }
}
