/*
 * A process-wide singleton that preloads one video's UPS info before playback and hands it to a
 * player delegate, tracking progress for one session id at a time. requestUps stores the session
 * and sets START, then the async result is posted through a RunnableDispatcher. If markWaitForBack
 * has already set a delegate, the result goes to that delegate at once. Otherwise it is stored as
 * PRELOADED or FAIL for getState and getVideoUrlInfo to read. Each state change first checks the
 * session id, so results for an older session are dropped once a newer one replaces it.
 */
package com.youku.player;

import android.content.Context;

import com.draralor.utils.AppContextHolder;
import com.lorravio.base.model.ad.VideoAdvInfo;
import com.youku.player.goplay.IVideoInfoCallBack;
import com.youku.player.goplay.VideoInfoError;
import com.youku.player.module.PlayVideoInfo;
import com.youku.player.module.VideoUrlInfo;
import com.youku.player.plugin.MediaPlayerDelegate;
import com.youku.player.request.UpsPreloadRequest;
import com.youku.player.util.RunnableDispatcher;
import com.youku.upsplayer.module.StageTimer;
import com.youku.upsplayer.stat.PlayResult;

public class GoPlayCacheManager{

    public static GoPlayCacheManager instance;
    private VideoUrlInfo videoUrlInfo;
    private VideoAdvInfo videoAdvInfo;

    public PlayTimeTracker getPlayTimeTracker() {
        return playTimeTracker;
    }

    private PlayTimeTracker playTimeTracker = new PlayTimeTracker();
    private String sessionId;
    /**
     * Set under the instance lock everywhere except release(); volatile makes each write visible
     * to readers on other threads.
     */
    protected volatile STATE state;
    private Context mContext = AppContextHolder.mContext;
    private StageTimer upsInfo;
    private MediaPlayerDelegate mediaPlayerDelegate;
    private GoPlayCacheManager(){

    }
    /**
     * Creates the instance lazily under the class lock, so concurrent first calls share one
     * instance.
     */
    public static synchronized GoPlayCacheManager getInstance(){
        if(instance == null)
            instance = new GoPlayCacheManager();
        return instance;
    }


    public StageTimer getUpsInfo() {
        return upsInfo;
    }

    public void setUpsInfo(StageTimer upsInfo) {
        this.upsInfo = upsInfo;
    }

    private void setMediaPlayerDelegate(MediaPlayerDelegate mediaPlayerDelegate) {
        this.mediaPlayerDelegate = mediaPlayerDelegate;
    }

    public VideoUrlInfo getVideoUrlInfo() {
        return videoUrlInfo;
    }


    public VideoAdvInfo getVideoAdvInfo() {
        return videoAdvInfo;
    }

    private synchronized void onSessionUpsDone(String sessionId,VideoUrlInfo videoUrlInfo){
        String logMessage = "sessionUpsDone " + sessionId;
        // A callback whose session no longer matches is ignored, and a null id never matches.
        if(sessionId != null && sessionId.equals(this.sessionId)){
            this.videoUrlInfo = videoUrlInfo;
            this.videoAdvInfo = videoUrlInfo.videoAdvInfo;
            state = STATE.PRELOADED;
        }
    }

    /**
     * Once the state is WAITFORBACK, a later UPS callback for this session delivers straight to
     * the given delegate instead of storing the result.
     */
    public synchronized void markWaitForBack(String sessionId,MediaPlayerDelegate mediaPlayerDelegate){
        String logMessage = "sessionWaitForBack " + sessionId;
        if(sessionId != null && sessionId.equals(this.sessionId)){
            state = STATE.WAITFORBACK;
            setMediaPlayerDelegate(mediaPlayerDelegate);
        }
    }

    public synchronized void markPlayed(String sessionId){
        String logMessage = "sessionPlayed " + sessionId;
        if(sessionId!= null&&sessionId.equals(this.sessionId)){
            state = STATE.PLAYED;
        }
    }

    private synchronized void markUpsFailed(String sessionId){
        String logMessage = "sessionUpsFail " + sessionId;
        if(sessionId != null && sessionId.equals(this.sessionId)){
            state = STATE.FAIL;
        }
    }

    public String getSessionId(){
        return sessionId;
    }

    /**
     * Returns NULL for a null or non-matching id, so a caller never sees the state of another
     * session.
     */
    public synchronized STATE getState(String sessionId){
        if(sessionId != null && sessionId.equals(this.sessionId)){
            return state;
        }else
            return STATE.NULL;
    }
    public enum STATE{
        NULL,START, WAITFORBACK, PLAYED,PRELOADED,FAIL
    }

    /**
     * Starting a new session replaces the previous id, so any callback still pending for the old
     * id becomes a no-op.
     */
    final void requestUps(final String vid,final String sessionId){
        String logMessage = "getups " + sessionId;
        synchronized (this) {
            this.sessionId = sessionId;
            state = STATE.START;
        }
        final UpsPreloadRequest upsRequest = new UpsPreloadRequest(sessionId);
        final PlayVideoInfo.Builder b = new PlayVideoInfo.Builder(vid);
        if(getPlayTimeTracker() != null){
            getPlayTimeTracker().onStartReqUps();
        }
        upsRequest.start(mContext, b.build(), new IVideoInfoCallBack()  {
            @Override
            public void onSuccess(final VideoUrlInfo videoUrlInfo) {
                String successMessage = "onSuccess " + upsRequest.sessionId;
                if(getPlayTimeTracker() != null){
                    getPlayTimeTracker().onEndReqUps();
                }
                final RunnableDispatcher runnableDispatcher = new RunnableDispatcher();
                runnableDispatcher.post(new Runnable() {
                    @Override
                    public void run() {
                        // Example: if markWaitForBack came first, the state is WAITFORBACK, so the
                        // delegate gets the info now and the state becomes PLAYED; if the state is
                        // still START, the info is cached as PRELOADED.
                        if(getState(upsRequest.sessionId) == STATE.WAITFORBACK) {
                            String playMessage = "onSuccess " + upsRequest.sessionId;
                            notifyDelegate(videoUrlInfo, videoUrlInfo.videoAdvInfo);
                            markPlayed(upsRequest.sessionId);
                        }else{
                            onSessionUpsDone(upsRequest.sessionId,videoUrlInfo);
                        }
                    }
                });
            }

            @Override
            public void onFailed(VideoInfoError error) {
                final RunnableDispatcher runnableDispatcher = new RunnableDispatcher();
                runnableDispatcher.post(new Runnable() {
                    @Override
                    public void run() {
                        // A waiting delegate gets (null, null) as the failure signal and the whole
                        // cache is then cleared; with no one waiting, only the state becomes FAIL.
                        if(getState(upsRequest.sessionId) == STATE.WAITFORBACK){
                            notifyDelegate(null, null);
                            release();
                        }else{
                            markUpsFailed(upsRequest.sessionId);
                        }
                    }
                });
            }
            @Override
            public void onStat(PlayResult playResult) {

            }
        });
    }
    /**
     * Does nothing until markWaitForBack has set a delegate.
     */
    private void notifyDelegate(VideoUrlInfo videoUrlInfo, VideoAdvInfo videoAdvInfo){
        if(mediaPlayerDelegate != null)
            mediaPlayerDelegate.onPreloadUpsResult(videoUrlInfo,videoAdvInfo);
    }
    // 释放资源
    public void release(){
        // Clearing the session id as well means any callback that arrives later finds STATE.NULL
        // and is dropped.
        videoUrlInfo = null;
        videoAdvInfo = null;
        sessionId = null;
        state = STATE.NULL;
        mediaPlayerDelegate = null;
    }
}
