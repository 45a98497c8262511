/*
 * Decides whether playback restarts after the activity pauses, using flags shared by the event
 * handlers and the interceptor. On pause it marks a resume request for the listed player states
 * and stops the player unless a sticky lock-play event reports true. On activity resume or window
 * focus gain, continuePlay starts the player only when the activity is not paused, the window has
 * focus and a resume is requested. As an interceptor, it holds a chain that arrives while paused
 * and proceeds it on resume. It unregisters from the bus when the player is destroyed.
 */
package com.youku.player2.plugin.resume;

import com.youku.kubus.Event;
import com.youku.kubus.Subscribe;
import com.youku.kubus.ThreadMode;
import com.youku.oneplayer.PlayerContext;
import com.youku.oneplayer.api.WindowFocusChangeListener;
import com.youku.playerservice.Chain;
import com.youku.playerservice.Player;

import java.util.Map;

public class AutoResumeController implements WindowFocusChangeListener, IAutoResumeStrategy {

    private Chain pendingChain;
    private boolean resumeRequested;
    private boolean hasFocus;
    private boolean isOnPause;
    private PlayerContext mPlayerContext;
    private final Player mPlayer;

    public AutoResumeController(PlayerContext playerContext) {
        this.mPlayerContext = playerContext;
        this.mPlayer = playerContext.getPlayer();
        mPlayerContext.getEventBus().register(this);
    }

    @Override
    public boolean needResume() {
        return resumeRequested;
    }

    @Override
    public void setNeedResume(boolean needResume) {
        this.resumeRequested = needResume;
    }

    @Subscribe(eventType = "kubus://player/request/request_player_resume_play_change")
    public void setNeedResume(Event event) {
        Map map = (Map) event.data;
        if (map != null) {
            Boolean value = (Boolean) map.get("value");
            // A missing or null value clears the request.
            resumeRequested = (value != null && value);
        }
    }

    @Subscribe(eventType = "kubus://activity/notification/on_activity_pause",priority = 1,threadMode = ThreadMode.POSTING)
    public void onActivityPause(Event event) {
        isOnPause = true;
        int currentState = mPlayer.getCurrentState();
        // Only these player states mark playback for resumption; any other state leaves the flag
        // unchanged.
        if (currentState == 8 || currentState == 5
                || currentState == 6 || currentState == 4
                || currentState == 7) {
            resumeRequested = true;
        }
        //锁定播放时不停止播放
        if(!isLockPlaying()){
            mPlayer.stop();
        }
    }

    private boolean isLockPlaying(){
        Event event = mPlayerContext.getEventBus().getStickyEvent("kubus://audio/request/response_lock_play_change");
        boolean needMuteBg = false;
        if(event != null){
            // The sticky event's data must be a Boolean; a null value would fail on unboxing.
            needMuteBg = (Boolean) event.data;
        }
        return needMuteBg;
    }

    @Subscribe(eventType = "kubus://activity/notification/on_activity_resume",priority = 1,threadMode = ThreadMode.POSTING)
    public void onActivityResume(Event event) {
        isOnPause = false;
        // A chain held by intercept takes priority; continuePlay is then skipped and
        // resumeRequested stays set.
        if (pendingChain != null) {
            pendingChain.proceed();
            pendingChain = null;
        } else {
            if(!isLockPlaying()) {
                continuePlay();
            } else {
                // onActivityPause did not stop the player under lock play, so the request is
                // dropped instead of restarting.
                resumeRequested = false;
            }
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        this.hasFocus = hasFocus;
        if (hasFocus) {
            continuePlay();
        }
    }

    private void continuePlay() {
        // Clearing the flag after starting keeps a later focus gain from calling start again.
        if (!isOnPause && hasFocus && resumeRequested) {
            mPlayer.start();
            resumeRequested = false;
        }
    }

    @Override
    public void intercept(Chain chain) {
        if (isOnPause) {
            // A later chain replaces an earlier one that has not yet proceeded.
            pendingChain = chain;
        } else {
            chain.proceed();
        }
    }
    
    @Subscribe(eventType = "kubus://player/notification/on_player_destroy")
    public void onPlayerDestroy(Event event){
        // After this, no further bus events reach the controller.
        mPlayerContext.getEventBus().unregister(this);
    }
}
