/*
 * Control surface that the UI calls to drive playback. playVideo takes a PlayVideoInfo2, and the
 * interface also exposes ad control, surface handling, screenshot and video-combining calls,
 * panoramic gestures, and read-outs of state and stream metrics. Its pluggable parts are the
 * VideoInfoRequest.Factory, the IDataSourceProcessor, PlayEventListener objects and typed
 * interceptors. PlayerView shows the attach path: a SurfaceView goes through addSurfaceCallback, a
 * TextureView through setSurfaceTextureListener, and layout size changes through changeVideoSize.
 */
package com.youku.playerservice;

import android.content.res.AssetManager;
import android.view.SurfaceView;
import android.view.TextureView;

import com.youku.playerservice.error.PlayResult;
import com.youku.playerservice.data.SdkVideoInfo;
import com.youku.playerservice.statistics.ITrack;
import com.youku.playerservice.statistics.PlayTimeTrack;
import com.youku.uplayer.OnCombineVideoListener;
import com.youku.uplayer.OnScreenShotFinishListener;

import java.util.List;

/**
 * 播放器逻辑接口，供界面调用
 * <p>
 * 入口，提供playSDk的控制，及request请求的设置;
 */
public interface Player {

    /**
     * The states are distinct ints from 0 to 11, so a new one needs an unused value to keep
     * comparisons against these constants unambiguous.
     */
    int STATE_IDLE = 0;
    int STATE_VIDEO_INFO_GETTING = 1;
    int STATE_VIDEO_INFO_SUCCESS = 2;
    int STATE_VIDEO_INFO_FAILED = 3;
    int STATE_PREPARING = 4;
    int STATE_PRE_AD = 5;
    int STATE_PLAYING = 6;
    int STATE_MID_AD = 7;
    int STATE_LOADING = 8;
    int STATE_PAUSED = 9;
    int STATE_RELEASED = 10;
    int STATE_STOPPED = 11;

    void playVideo(PlayVideoInfo2 playVideoInfo);

    void start();

    int generateCacheFile(String url, String outDir);

    void switchPlayerMode(int playerType, int imageOffset);

    void setMidAdUrl(String midAdUrl);

    void onAdInteract();

    void onComplete();

    void onError(int what, int extra);

    void addAfterVideoUrl(int index);

    String getPlayerInfoByKey(int key);

    int screenShotOneFrame(AssetManager assetManager, String strUrl, int width, int height, int msec, String registerivPath, int saveAlphaPng, int saveOriginalSize, int cutFrame, int cutOutSize);

    /**
     * screenShotMultiFramesBegin has two overloads. The longer one takes an AssetManager, a time
     * in msec and cutOutSize, and the shorter one takes none of these.
     */
    int screenShotMultiFramesBegin(AssetManager assetManager, String strUrl, int width, int height, int msec, String registerivPath, int saveAlphaPng, int saveOriginalSize, int cutFrame, int cutOutSize);

    int screenShotMultiFramesBegin(String strUrl, int width, int height, String registerivPath, int saveAlphaPng, int saveOriginalSize, int cutFrame);

    /**
     * screenShotMultiFramesEnd also comes in two forms: one with no arguments, and one that takes
     * a frame range, output size, colors, an output path and a clip rectangle.
     */
    int screenShotMultiFramesEnd();

    int screenShotMultiFramesEnd(int startFrame, int endFrame, int width, int height, int cutOutSize, int desMod, int transparentColor, int maskColor, String outframePath, int clipRegionX, int clipRegionY, int clipRegionW, int clipRegionH);

    int combineVideoBegin(String strVideoUrl, int bitRate, int iFrameRate, String effectXmlPath, String registerivPath, int iSrcDesHeight, int iSrcDesWidth, int transparentColor, int maskColor, int saveAlphaPng, int saveOriginalSize, int cutFrame, int cutOutSize);

    int combineVideoEnd();

    /**
     * Deprecated together with setProperty; addProperty takes an Integer key and a String value in
     * the same shape.
     */
    @Deprecated
    int getVoiceStatus();

    void enableVoice(int muteState);

    @Deprecated
    void setProperty(int key, String value);

    boolean isSeeking();

    void setRotationMatrix(int orientation, float[] matrix);

    void setScreenOnWhilePlaying(boolean on);

    SdkVideoInfo getVideoInfo();

    void addPlayStatisticListener(PlayStatisticListener listener);

    ITrack getTrack();

    void prepareMidAD();

    void playBackupAD(String backUpAdUrl, int index);

    void skipCurPreAd();

    void skipAllAd();

    void playMidADConfirm(int playType, int params);

    void setMidADDataSource(String url);

    void playPostAd();

    void setInterfaceOrientation(int orientation);

    double getPlaySpeed();

    int getCurrentPosition();

    int getDownloadSpeed(int[] arr);

    int getVideoWidth();

    int getVideoHeight();

    double getVideoFrameRate();

    double getAvgKeyFrameSize();

    int getVideoCode();

    double getAvgVideoBitrate();

    void setAudioEnhance(boolean enable);

    PlayerConfig getPlayerConfig();

    boolean isPlaying();

    void setPlayTimeout(int playTimeout);

    void setRequestTimeout(int requestTimeout);

    VideoInfoRequest getVideoInfoRequest();

    int getCurrentState();

    void destroy();

    int getDuration();

    void preloadPlayerAndAddDataSource(String videoPoster);

    void preloadDataSource(String anInterface, int interfaceType);

    void switchDataSource();

    void addFirstPlayEventListener(PlayEventListener listener);

    void addPlayEventListener(PlayEventListener eventStatisticsStatistics);

    /**
     * Interceptors are typed by what they see: Void for start, start loading, pending start and
     * complete; Integer for seek and data-source switch; PlayVideoInfo2 for requests;
     * PlayerMessage for errors and network errors.
     */
    void addStartInterceptor(Interceptor<Void> interceptor);

    void addStartLoadingInterceptor(Interceptor<Void> interceptor);

    void setPositionFrequency(int frequency);

    void addPendingStartInterceptor(Interceptor<Void> interceptor);

    void addSwitchDataSourceInterceptor(Interceptor<Integer> interceptor);

    void addSeekInterceptor(Interceptor<Integer> interceptor);

    void addRequestInterceptor(Interceptor<PlayVideoInfo2> interceptor);

    void addCompleteInterceptor(Interceptor<Void> interceptor);

    void addErrorInterceptor(Interceptor<PlayerMessage> interceptor);

    void addNetworkErrorInterceptor(Interceptor<PlayerMessage> interceptor);

    void setGyroscope(float rx, float ry, float rz, float eyeSrcRatio);

    void setGyroscopeActive(boolean active);

    boolean realStarted();

    void replay();

    /**
     * An IDataSourceProcessor such as M3u8DataSourceProcessor, whose getUrl turns SdkVideoInfo
     * into a URL, can be set here and read back with getDataSourceProcessor.
     */
    void setDataSourceProcessor(IDataSourceProcessor dataSourceProcessor);

    int getReleaseState();

    /**
     * getRequestFactory and setRequestFactory read and replace the VideoInfoRequest.Factory, whose
     * createVideoInfoRequest builds a request from a PlayVideoInfo2.
     */
    VideoInfoRequest.Factory getRequestFactory();

    void setRequestFactory(VideoInfoRequest.Factory requestFactory);

    IDataSourceProcessor getDataSourceProcessor();

    PlayVideoInfo2 getPlayVideoInfo();

    /**
     * Takes the same PlayResult type that OnPlayRequestEvent.onGetVideoInfoFailed receives.
     */
    void notifyGetVideoInfoFailed(PlayResult playResult);

    void pause();

    void seekTo(int time);

    void release();

    void changeLanguage(String language, String showId);

    void changeSurface(SurfaceView surfaceView);

    void stop();

    /**
     * PlayerView calls this in initialize for SurfaceView output. It calls changeVideoSize from
     * its layout listener with the new width and height in pixels.
     */
    void addSurfaceCallback(SurfaceView surfaceView);

    void changeVideoSize(int width, int height);

    void removeSurfaceCallback(SurfaceView surfaceView);

    void setOnScreenShotFinishListener(OnScreenShotFinishListener screenShotFinishListener);

    void setOnCombineVideoListener(OnCombineVideoListener combineVideoListener);

    void setTrack(ITrack track);

    void setIsFeedsMode(boolean isFeedsMode);

    boolean isFeedsMode();

    PlayTimeTrack getPlayTimeTrack();

    void setVideoOrientation(int orientation);

    void setLaifengTSMode(int mode);

    void setPlayerMode(int playerMode);

    void setEnhanceMode(boolean on, float radicalLevel, float intensityLevel);

    void panGuesture(int dx, float horizontalAngle, float verticalAngle);

    void pinchForZoom(int ifZoomOut, float zoomRatio);

    void setBinocularMode(boolean on);

    void resetPanoramic();

    void setPlaySpeed(double playSpeed);

    void setVideoRendCutMode(int cutHorizontally, float ratioStart, float ratioEnd);

    void setLiveBufferProperty(String arg1, String arg2);

    void setPlaybackParam(int arg1, String arg2);

    void setRenderVideo(boolean isRenderVideo);

    /**
     * Takes the TextureView itself; PlayerView calls this for view type 1.
     */
    void setSurfaceTextureListener(TextureView listener);

    void setPursueVideoFrameType(int pursueVideoFrameType);

    @Deprecated
    List<String> getDefinition();

    void addProperty(Integer key, String value);
}
