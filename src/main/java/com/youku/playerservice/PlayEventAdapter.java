/*
 * Gives a do-nothing implementation of the player event listener, so a subclass can override only
 * the callbacks it needs. Every method here has an empty body, and each one that returns a boolean
 * returns false. The callbacks cover playback state, loading, pre-roll, mid-roll and post-roll
 * ads, quality changes, video info requests, slices, screenshots, previews, combining and
 * subtitles.
 */
package com.youku.playerservice;

import android.media.MediaPlayer;

import com.youku.playerservice.error.PlayResult;
import com.youku.playerservice.data.SdkVideoInfo;
import com.youku.uplayer.AssSubtitle;

/**
 * 空的 预留方法
 */
public class PlayEventAdapter implements PlayEventListener {
    @Override
    public void onStart() {

    }

    @Override
    public void onPause() {

    }

    @Override
    public void onRelease() {

    }

    @Override
    public void onSeekTo() {

    }

    @Override
    public void onRePlay() {

    }

    @Override
    public void onPlayerDestroy() {

    }

    @Override
    public void onBufferingUpdate(MediaPlayer mp, int percent) {

    }

    @Override
    public void onCompletion(MediaPlayer mp) {

    }

    /**
     * This three-argument form has the shape of MediaPlayer's error callback, and false is the
     * value that callback uses for an error left unhandled.
     */
    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        return false;
    }

    @Override
    public void onPrepared(MediaPlayer mp) {

    }

    @Override
    public void onSeekComplete(MediaPlayer mp) {

    }

    @Override
    public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {

    }

    @Override
    public void onPreparing() {

    }

    /**
     * Called when quality change success
     */
    @Override
    public void onQualityChangeSuccess() {

    }

    @Override
    public void onQualitySmoothChangeFail() {

    }

    /**
     * The mid-roll hooks return false by default, as do the pre-roll and post-roll pairs below, so
     * a subclass has to override them to return true.
     */
    @Override
    public boolean onStartPlayMidAD(int quality) {
        return false;
    }

    @Override
    public boolean onEndPlayMidAD(int quality) {
        return false;
    }

    @Override
    public void onLoadingMidADStart() {

    }

    @Override
    public void onRealVideoStart() {

    }

    @Override
    public void onStartLoading() {

    }

    /**
     * delay arrives as an untyped Object and is ignored here, so an override must know what the
     * caller passes before casting it.
     */
    @Override
    public void onEndLoading(Object delay) {

    }

    @Override
    public void onCountUpdate(int seconds) {

    }

    @Override
    public boolean onStartPlayAD(int quality) {
        return false;
    }

    @Override
    public boolean onEndPlayAD(int quality) {
        return false;
    }

    @Override
    public void onCurrentPositionUpdate(int position, int duration) {

    }

    @Override
    public void onNewRequest(PlayVideoInfo2 videoInfo) {

    }

    @Override
    public void onGetVideoInfoSuccess(SdkVideoInfo sdkVideoInfo) {

    }

    @Override
    public void onGetVideoInfoFailed(PlayResult playResult) {

    }

    @Override
    public void onPlayHeartSixtyInterval() {

    }

    @Override
    public void onPlayHeartTwentyInterval() {

    }

    @Override
    public void onSpeedUpdate(int kbs) {

    }

    @Override
    public void onTimeOut() {

    }

    @Override
    public void onNotifyChangeVideoQuality() {

    }

    /**
     * Unlike the three-argument form, this five-argument error variant returns nothing, so it has
     * no way to report the error as handled.
     */
    @Override
    public void onError(MediaPlayer mp, int what, int extra, int type, Object object) {

    }

    /**
     * onStartLoading is overloaded: the no-argument form and this Object form are separate
     * callbacks, and overriding one leaves the other empty.
     */
    @Override
    public void onStartLoading(Object object) {

    }

    @Override
    public void onNoTrackStartLoading() {

    }

    @Override
    public void onNoTrackEndLoading() {

    }


    @Override
    public void onRealVideoCompletion() {

    }

    /**
     * The post-roll pair follows the same rule as the other ad hooks and returns false.
     */
    @Override
    public boolean onStartPlayPostAD(int quality) {
        return false;
    }

    @Override
    public boolean onEndPlayPostAD(int quality) {
        return false;
    }

    @Override
    public void onVideoSliceStart(int id, int description) {

    }

    @Override
    public void onVideoSliceEnd(int id, int description) {

    }

    @Override
    public void onScreenShotFinished() {

    }

    @Override
    public void onScreenShotProgress(int progress) {

    }

    @Override
    public void onScreenShotError(int error) {

    }

    @Override
    public void onPreviewChange(Object object) {

    }

    @Override
    public void onPreviewEnd() {

    }

    @Override
    public void onCombineProgress(int progress) {

    }

    @Override
    public void onCombineVideoFinish() {

    }

    @Override
    public void onCombineError(int error) {

    }

    @Override
    public void onSubtitleUpdate(AssSubtitle subtitle) {

    }

    /**
     * Receives both the old language and the new language code; this default discards them.
     */
    @Override
    public void onChangeLanguage(String oldLanguage, String newLanguageCode) {

    }
}
