/*
 * Forwards Activity lifecycle, configuration, focus, key and back events to every PlayerContext
 * registered through addPlayerContext. In multi-window mode it moves the player's pause and resume
 * to onStop and onStart. signougatPaused marks the pause/resume pair that follows entering
 * multi-window mode, so that pair is still forwarded once. Key and back events stop at the first
 * context that consumes them.
 */
package com.youku.player2.detail.base;

import android.annotation.TargetApi;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.KeyEvent;

import com.youku.oneplayer.PlayerContext;
import com.youku.oneplayer.api.IPlayerContextRegister;
import com.youku.player.base.PermissionCompatActivity;

import java.util.HashSet;
import java.util.Set;

/**
 * Player Activity管理基类
 * 1.context管理
 */
@TargetApi(Build.VERSION_CODES.N)
public class YoukuBasePlayerLifeCycleActivity extends PermissionCompatActivity implements IPlayerContextRegister {


    /**
     * A HashSet, so duplicates are ignored and iteration order is unspecified, which also decides
     * which context sees key and back events first.
     */
    protected Set<PlayerContext> mPlayerContexts = new HashSet<>();

    @Override
    public void addPlayerContext(PlayerContext context) {
        if(!mPlayerContexts.contains(context)){
            mPlayerContexts.add(context);
        }
    }

    @Override
    public void removePlayerContext(PlayerContext context) {
        if(mPlayerContexts.contains(context)){
            mPlayerContexts.remove(context);
        }
    }

    /**
     * Only contexts registered before this runs receive the create callback.
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        for(PlayerContext context : mPlayerContexts){
            context.getActivityCallbackManager().onCreate();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // 多窗口模式下，只有在已标记暂停时才分发
        if(!isInMultiWindowMode()){
            iteratorOnPause();
        } else if(signougatPaused){
            iteratorOnPause();
        }
    }

    private void iteratorOnPause() {
        for(PlayerContext context : mPlayerContexts){
            context.getActivityCallbackManager().onPause();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // After the forwarded resume in multi-window mode the flag is cleared, so later resumes
        // wait for onStart.
        if(!isInMultiWindowMode()){
            iteratorOnResume();
        } else if(signougatPaused){
            iteratorOnResume();
            signougatPaused = false;
        }
    }

    private void iteratorOnResume() {
        for(PlayerContext context : mPlayerContexts){
            context.getActivityCallbackManager().onResume();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // 多窗口模式下在onStop时才分发暂停
        if(isInMultiWindowMode()){
            iteratorOnPause();
        }
        iteratorOnStop();
    }

    private void iteratorOnStop() {
        for(PlayerContext context : mPlayerContexts){
            context.getActivityCallbackManager().onStop();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        iteratorOnStart();
        // 多窗口模式下在onStart时即分发恢复
        if(isInMultiWindowMode()){
            signougatPaused = false;
            iteratorOnResume();
        }
    }

    private void iteratorOnStart() {
        for(PlayerContext context : mPlayerContexts){
            context.getActivityCallbackManager().onStart();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        for(PlayerContext context : mPlayerContexts){
            context.getActivityCallbackManager().onDestroy();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        for(PlayerContext context : mPlayerContexts){
            context.getActivityCallbackManager().onConfigurationChanged(newConfig);
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        for(PlayerContext context : mPlayerContexts){
            context.getActivityCallbackManager().onWindowFocusChanged(hasFocus);
        }
    }

    /**
     * Returns true as soon as one context handles the key; the Activity's own handling runs only
     * if none does.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        for(PlayerContext context : mPlayerContexts){
            boolean result = context.getActivityCallbackManager().onKeyDown(keyCode, event);
            if(result){
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * The first context that returns true consumes the back press and the default finish is
     * skipped.
     */
    @Override
    public void onBackPressed() {
        for(PlayerContext context : mPlayerContexts){
            boolean result = context.getActivityCallbackManager().onBackPressed();
            if(result){
                return;
            }
        }
        super.onBackPressed();
    }

    protected boolean signougatPaused;

    @TargetApi(Build.VERSION_CODES.N)
    @Override
    public void onMultiWindowModeChanged(boolean isInMultiWindowMode) {
        super.onMultiWindowModeChanged(isInMultiWindowMode);
        for(PlayerContext context : mPlayerContexts){
            context.getActivityCallbackManager().onActivityMultiWindowModeChanged(isInMultiWindowMode);
        }

        // Entering multi-window mode sets the flag and leaving clears it, tying it to the next
        // onPause/onResume pair.
        signougatPaused = isInMultiWindowMode;
        String message = "onMultiWindowModeChanged --------> signougatPaused :" + signougatPaused;
    }

    @TargetApi(Build.VERSION_CODES.N)
    @Override
    public boolean isInMultiWindowMode() {
        // Below API 24 this always reports false, so every lifecycle method takes its plain
        // branch.
        if( Build.VERSION.SDK_INT >= Build.VERSION_CODES.N){
            return super.isInMultiWindowMode();
        }
        return false;
    }
}
