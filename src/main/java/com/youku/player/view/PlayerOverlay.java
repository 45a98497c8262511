package com.youku.player.view;

import android.content.Context;
import android.media.MediaPlayer;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.youku.player.apiservice.PlayerEvent;
import com.youku.player.goplay.VideoInfoError;
import com.youku.player.module.PlayVideoInfo;
import com.youku.player.module.VideoUrlInfo;

/**
 * A view over the player that hears its events: an overlay overrides those it shows something for
 * and ignores the others.
 */
public class PlayerOverlay extends FrameLayout implements PlayerEvent {

    public PlayerOverlay(Context context) {
        super(context);
    }

    public PlayerOverlay(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onBufferingUpdate(MediaPlayer mp, int percent) {
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
    }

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
    public void onTimeOut() {
    }

    @Override
    public void onNotifyChangeVideoQuality() {
    }

    @Override
    public void onCurrentPositionUpdate(int currentPosition, int duration) {
    }

    @Override
    public boolean onStartPlayAD(int total) {
        return false;
    }

    @Override
    public boolean onEndPlayAD(int remain) {
        return false;
    }

    @Override
    public void onCountUpdate(int sec) {
    }

    @Override
    public boolean onStartPlayMidAD(int total) {
        return false;
    }

    @Override
    public boolean onEndPlayMidAD(int remain) {
        return false;
    }

    @Override
    public void onLoadingMidADStart() {
    }

    @Override
    public void onError(MediaPlayer mp, int what, int extra, int errorCode, Object obj) {
    }

    @Override
    public void onStartLoading(Object t) {
    }

    @Override
    public void onSpeedUpdate(int speed) {
    }

    @Override
    public void onNetWorkIncome(int kb) {
    }

    @Override
    public void onNetWorkSpeed(Object kb) {
    }

    @Override
    public void onRealVideoStart() {
    }

    @Override
    public void onStartLoading() {
    }

    @Override
    public void onEndLoading(Object t) {
    }

    @Override
    public void onQualityChangeSuccess() {
    }

    @Override
    public void onQualitySmoothChangeFail() {
    }

    @Override
    public void onPlayHeartSixtyInterval() {
    }

    @Override
    public void onPlayHeartTwentyInterval() {
    }

    @Override
    public void onNewRequest(PlayVideoInfo playVideoInfo) {
    }

    @Override
    public void onGetVideoInfoSuccess(VideoUrlInfo videoUrlInfo) {
    }

    @Override
    public void onGetVideoInfoFailed(VideoInfoError videoInfoError) {
    }

    @Override
    public void onPreparing() {
    }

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
    public void onQuit() {
    }

    @Override
    public void OnUplayerPrepared() {
    }

    @Override
    public void onPercentUpdate(int percent) {
    }

    @Override
    public void onVideoConnectDelay(int time) {
    }

    @Override
    public void onAdConnectDelay(int time) {
    }

    @Override
    public void onVideo302Delay(int time) {
    }

    @Override
    public void onAd302Delay(int time) {
    }

    @Override
    public void OnHwDecodeError() {
    }

    @Override
    public void onHwPlayError() {
    }

    @Override
    public void onDropVideoFrames(int frames) {
    }

    @Override
    public void onVideoIndexUpdate(int index, int ip) {
    }

    @Override
    public void onVideoCurrentIndexUpdate(int index) {
    }

    @Override
    public void onInterceptError(MediaPlayer mp, int what, int extra) {
    }
}
