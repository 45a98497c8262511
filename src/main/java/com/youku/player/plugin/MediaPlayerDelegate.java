package com.youku.player.plugin;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;

import com.lorravio.base.model.ad.VideoAdvInfo;
import com.youku.phone.detail.DetailInterface;
import com.youku.player.BaseMediaPlayer;
import com.youku.player.Track;
import com.youku.player.ad.AdManager;
import com.youku.player.apiservice.DownloadCacheInfo;
import com.youku.player.apiservice.ICacheInfo;
import com.youku.player.apiservice.IErrorListener;
import com.youku.player.apiservice.IPlayerAdControl;
import com.youku.player.apiservice.IPlayerUiControl;
import com.youku.player.apiservice.UserHelper;
import com.youku.player.goplay.Profile;
import com.youku.player.module.PlayVideoInfo;
import com.youku.player.module.VideoUrlInfo;
import com.youku.player.request.OnRequestDoneListener;
import com.youku.player.request.RequestFactory;
import com.youku.player.request.VideoRequest;
import com.youku.service.YoukuService;
import com.youku.service.download.DownloadInfo;
import com.youku.service.download.IDownload;
import com.youku.service.login.ILogin;

import java.util.HashMap;
import java.util.Map;

/**
 * The phone player's coordinator between its screen, its plugins and the media player. The
 * activity builds it with its plugin manager and hands it the media player; the plugins read the
 * playing video and its state here and drive playback through it.
 */
public class MediaPlayerDelegate {

    /** Request code of the login page; the detail activity handles its result. */
    private static final int LOGIN_REQUEST = 301;

    /** The code of the last play-info answer: the HTTP status, "200", or "-998" when none came. */
    public static String lastErrorCode;

    public enum Orientation {
        VERTICAL, LAND
    }

    /** Told when local playback prepares, starts or gets new video info, so a TV cast can follow. */
    public interface DlnaClientPlayListener {
        void onPrepareVideo(String vid);

        void onStartVideo(VideoUrlInfo info);

        void onNewVideoInfo(VideoUrlInfo info);
    }

    public VideoUrlInfo videoInfo;
    public VideoUrlInfo playingVideoInfo;
    public BaseMediaPlayer mediaPlayer;
    public PluginManager pluginManager;
    public Activity playerContext;
    public IPlayerUiControl mPlayerUiControl;
    /** The downloads: a downloaded video plays from its file. */
    public IDownload boh;
    public ICacheInfo cacheInfo;
    public Orientation currentOriention = Orientation.VERTICAL;
    public String nowVid;
    public int lastPosition;

    public boolean isFullScreen;
    public boolean isADShowing;
    public boolean isStartPlay;
    public boolean isComplete;
    public boolean isPause;
    public boolean isReleased;
    public boolean isLoading;
    public boolean hasRight = true;
    public boolean dlnaProjecting;
    public boolean changeAutoPlay;
    public boolean onChangeOrient;
    public boolean afterVideoPlaying;
    public boolean upsRetrying;
    public boolean isChangeLan;
    public boolean coverShowing;
    public boolean hasCoverShowed;
    public boolean dialogShowing;
    public boolean adStarted;
    public boolean adFinished;
    public boolean goFor3gSetting;
    public boolean isSend996;
    public boolean isSend997;
    public boolean isSend999;
    /** A failed play is being played again once. */
    public boolean isRetrying;
    /** The player was released and started again after a 1023 error. */
    public boolean hasRetriedRelease;
    public boolean isBuffering;
    public boolean isSeeking;
    /** The first load of the video has not ended yet. */
    public boolean isFirstLoad = true;
    public boolean isVideoRendered;
    /** A video before the feature plays. */
    public boolean preVideoPlaying;
    /** Told of the player's errors. */
    public IErrorListener errorCallback;

    private IPlayerAdControl mPlayerAdControl;
    private DlnaClientPlayListener mDlnaClientPlayListener;
    private boolean mDlnaEnabled;
    private VideoRequest mRequest;
    private PlayVideoInfo mPlayVideoInfo;
    private final Track mTrack = new Track();

    public MediaPlayerDelegate(PluginManager pluginManager, Activity activity) {
        this.pluginManager = pluginManager;
        this.playerContext = activity;
        if (activity instanceof IPlayerUiControl) {
            mPlayerUiControl = (IPlayerUiControl) activity;
        }
        if (activity instanceof IPlayerAdControl) {
            mPlayerAdControl = (IPlayerAdControl) activity;
        }
        boh = YoukuService.getService(IDownload.class);
        if (boh != null) {
            cacheInfo = new DownloadCacheInfo(boh);
        }
    }

    public static String getUserID() {
        return UserHelper.getUserID();
    }

    /** Keeps the failed status as the last error code of the play-info request. */
    public static void onHttpError(int status, boolean fromUps) {
        lastErrorCode = Integer.toString(status);
    }

    public Track getTrack() {
        return mTrack;
    }

    public AdManager getAdManager() {
        return AdManager.getInstance();
    }

    public IPlayerUiControl getPlayerUiControl() {
        return mPlayerUiControl;
    }

    public IPlayerAdControl getPlayerAdControl() {
        return mPlayerAdControl;
    }

    /** Has the detail screen load the data of the video now playing. */
    public void getDetailData() {
        if (playerContext instanceof DetailInterface) {
            ((DetailInterface) playerContext).getDetailLayoutData();
        }
    }

    public void setDlnaClientPlayListener(DlnaClientPlayListener listener) {
        mDlnaClientPlayListener = listener;
    }

    /** While enabled, the cast listener hears of each local play. */
    public void enableDlna(boolean enable) {
        mDlnaEnabled = enable;
    }

    public void playVideo(String vid) {
        playVideo(vid, false, -1);
    }

    public void playVideo(String vid, boolean isLocal) {
        playVideo(vid, isLocal, -1);
    }

    /**
     * Requests the video's play info (local file or online) and plays it when the request is done.
     * A point of -1 starts where the history left off.
     */
    public void playVideo(String vid, boolean isLocal, int point) {
        playVideo(vid, isLocal, point, false);
    }

    /** Plays the video from the point given with no ads (the same video again, e.g. in another language). */
    public void playVideoWithOutAdv(String vid, int point) {
        playVideo(vid, false, point, true);
    }

    private void playVideo(String vid, boolean isLocal, int point, boolean noAdv) {
        if (TextUtils.isEmpty(vid)) {
            return;
        }
        nowVid = vid;
        isComplete = false;
        isReleased = false;
        isStartPlay = false;
        isADShowing = false;
        if (mDlnaEnabled && mDlnaClientPlayListener != null) {
            mDlnaClientPlayListener.onPrepareVideo(vid);
        }
        if (pluginManager != null) {
            pluginManager.onVideoInfoGetting();
        }
        final PlayVideoInfo info = new PlayVideoInfo.Builder(vid).setNoAdv(noAdv).build();
        info.isCache = isLocal;
        info.point = point;
        if (mRequest != null) {
            mRequest.cancel();
        }
        mPlayVideoInfo = info;
        mRequest = RequestFactory.create(info, this, (FragmentActivity) playerContext);
        mRequest.start(info, new OnRequestDoneListener() {
            @Override
            public void onRequestDone(VideoUrlInfo videoUrlInfo, VideoAdvInfo videoAdvInfo) {
                onVideoInfoReady(videoUrlInfo);
            }
        });
    }

    /** A play-info answer that a preload fetched: plays it as if it had been requested here. */
    public void onPreloadUpsResult(VideoUrlInfo videoUrlInfo, VideoAdvInfo videoAdvInfo) {
        if (videoUrlInfo == null) {
            if (pluginManager != null) {
                pluginManager.onLoaded();
            }
            return;
        }
        onVideoInfoReady(videoUrlInfo);
    }

    private void onVideoInfoReady(VideoUrlInfo info) {
        if (info == null || isReleased) {
            return;
        }
        videoInfo = info;
        playingVideoInfo = info;
        nowVid = info.getVid();
        if (mDlnaEnabled && mDlnaClientPlayListener != null) {
            mDlnaClientPlayListener.onNewVideoInfo(info);
        }
        if (pluginManager != null) {
            pluginManager.onVideoInfoGetted();
        }
        start();
    }

    public void start() {
        if (mediaPlayer == null) {
            return;
        }
        isPause = false;
        if (videoInfo != null) {
            mediaPlayer.videoInfo = videoInfo;
            if (mDlnaEnabled && mDlnaClientPlayListener != null) {
                mDlnaClientPlayListener.onStartVideo(videoInfo);
            }
        }
        mediaPlayer.start();
    }

    /** Plays the current video again in the quality given. */
    public void startWithQuality(int quality) {
        Profile.setVideoQuality(quality);
        if (videoInfo != null) {
            playVideo(videoInfo.getVid(), "local".equals(videoInfo.getPlayType()), getCurrentPosition());
        } else {
            start();
        }
    }

    /** The ad did not come in time: the video plays without it. */
    public void playVideoWhenADOverTime() {
        isADShowing = false;
        start();
    }

    public void pause() {
        isPause = true;
        if (mediaPlayer != null) {
            mediaPlayer.pause();
        }
    }

    public void stop() {
        pause();
        if (mediaPlayer != null) {
            mediaPlayer.seekTo(0);
        }
    }

    /** Keeps the position in the video info and stops the player. */
    public void release() {
        if (mRequest != null) {
            mRequest.cancel();
            mRequest = null;
        }
        if (mediaPlayer != null) {
            if (videoInfo != null && isStartPlay && !isComplete) {
                updatePlayPosition(mediaPlayer.getCurrentPosition());
            }
            mediaPlayer.release();
        }
        isReleased = true;
        isStartPlay = false;
        isPause = false;
    }

    public void retry() {
        String vid = videoInfo != null && !TextUtils.isEmpty(videoInfo.getVid()) ? videoInfo.getVid() : nowVid;
        release();
        playVideo(vid, videoInfo != null && "local".equals(videoInfo.getPlayType()), historyPoint(videoInfo));
    }

    private static int historyPoint(VideoUrlInfo info) {
        return info != null && info.getProgress() > 0 ? info.getProgress() : -1;
    }

    /** What the last play request asked for. */
    public PlayVideoInfo getPlayVideoInfo() {
        return mPlayVideoInfo;
    }

    public boolean hasPreVideo() {
        return preVideoPlaying;
    }

    /** Plays the current video again; false when there is none. */
    public boolean retryPlayback() {
        if (videoInfo == null && TextUtils.isEmpty(nowVid)) {
            return false;
        }
        retry();
        return true;
    }

    /** The downloaded copy of the current video failed to play: it is deleted. */
    public void deleteLocalCache() {
        if (boh == null || videoInfo == null || !boh.existsDownloadInfo(videoInfo.getVid())) {
            return;
        }
        Map<String, DownloadInfo> videos = new HashMap<String, DownloadInfo>();
        videos.put(videoInfo.getVid(), boh.getDownloadInfo(videoInfo.getVid()));
        boh.deleteDownloadingVideos(videos);
    }

    /** Where the video stood when an ad or error stopped it: a retry goes on from there. */
    public void setAdPausedPosition(int position) {
        updatePlayPosition(position);
    }

    public void seekTo(int msec) {
        if (mediaPlayer != null) {
            mediaPlayer.seekTo(msec);
        }
    }

    /** Goes to where the history left off. */
    public void seekToHistory() {
        if (videoInfo != null && videoInfo.getProgress() > 0) {
            seekTo(videoInfo.getProgress());
        }
    }

    public void updatePlayPosition(int position) {
        if (videoInfo != null) {
            videoInfo.setProgress(position);
        }
    }

    public boolean isPlaying() {
        return mediaPlayer != null && mediaPlayer.isPlaying();
    }

    public int getCurrentPosition() {
        return mediaPlayer == null ? 0 : mediaPlayer.getCurrentPosition();
    }

    public int getDuration() {
        return mediaPlayer == null ? 0 : mediaPlayer.getDuration();
    }

    public boolean isPlayerReady() {
        return mediaPlayer != null && !isReleased && isStartPlay;
    }

    public boolean isAdvShowFinished() {
        return !isADShowing && (mPlayerAdControl == null || mPlayerAdControl.isAdvShowFinished());
    }

    /** This video plays on without its screen (callers check that the floating window shows). */
    public boolean isFloatPlay() {
        return playerContext == null || playerContext.isFinishing();
    }

    public boolean isFloatPlaying() {
        return isFloatPlay() && isPlaying();
    }

    public void onVVBegin() {
        if (videoInfo != null) {
            videoInfo.IsSendVV = true;
        }
        isStartPlay = true;
    }

    public void onVVEnd() {
        if (videoInfo != null && videoInfo.IsSendVV) {
            updatePlayPosition(getCurrentPosition());
            videoInfo.IsSendVV = false;
        }
        isStartPlay = false;
    }

    /** The video played to its end. */
    public void onComplete() {
        isComplete = true;
        onVVEnd();
    }

    /** The end panel shows: the video no longer plays. */
    public void onEnd() {
        isComplete = true;
        isStartPlay = false;
    }

    /** Replay from the end panel. */
    public void clearEnd() {
        isComplete = false;
        updatePlayPosition(0);
    }

    public void setFirstUnloaded() {
        if (videoInfo != null) {
            videoInfo.isFirstLoaded = false;
        }
    }

    /** The interactive files are ready: the video starts. */
    public void downloadSucc() {
        if (!isPause) {
            start();
        }
    }

    public void onUp() {
        if (pluginManager != null) {
            pluginManager.setUp();
        }
    }

    public void onDown() {
        if (pluginManager != null) {
            pluginManager.setDown();
        }
    }

    public void onFav() {
        if (pluginManager != null) {
            pluginManager.setFav();
        }
    }

    /** Opens the login page; the result comes back to the player's screen. */
    public void login(boolean fromFullScreen) {
        ILogin login = YoukuService.getService(ILogin.class, true);
        if (login != null && playerContext != null) {
            login.goLoginForResult(playerContext, LOGIN_REQUEST);
        }
    }

    /** The back button of the player's controls: the screen goes back as from the back key. */
    public void goBack() {
        if (playerContext != null) {
            playerContext.onBackPressed();
        }
    }

    public void finishActivity() {
        if (playerContext != null) {
            playerContext.finish();
        }
    }

    /** The screen may switch between full screen and small only while no ad or dialog shows. */
    public boolean canSwitchScreenMode() {
        return isAdvShowFinished() && !dialogShowing;
    }

    public void goFullScreen() {
        isFullScreen = true;
        onChangeOrient = true;
        resizeMediaPlayerLand();
    }

    public void goSmall() {
        isFullScreen = false;
        onChangeOrient = true;
        resizeMediaPlayerVertical();
    }

    /** Keeps the screen in the orientation it has. */
    public void setOrientionDisable() {
        if (playerContext != null) {
            playerContext.setRequestedOrientation(isFullScreen ? ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE
                    : ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }

    public void resizeMediaPlayerLand() {
        currentOriention = Orientation.LAND;
        if (playerContext != null) {
            playerContext.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        }
        resizeMediaPlayer(100);
    }

    public void resizeMediaPlayerVertical() {
        currentOriention = Orientation.VERTICAL;
        if (playerContext != null) {
            playerContext.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        resizeMediaPlayer(100);
    }

    /** Scales the picture to the percentage given of the video's own size. */
    public void resizeMediaPlayer(int percent) {
        if (mediaPlayer != null && percent > 0) {
            mediaPlayer.changeVideoSize(mediaPlayer.getVideoWidth() * percent / 100,
                    mediaPlayer.getVideoHeight() * percent / 100);
        }
    }
}
