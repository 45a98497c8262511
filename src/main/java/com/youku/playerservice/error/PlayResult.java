/*
 * Carries the outcome of a video-info request as a mutable holder for an error code, an extra
 * value, error info and message, a play URL, a status and the UPS statistics object, each set by
 * the caller after construction. The SdkVideoInfo it concerns is bound in the constructor and
 * cannot be replaced. OnVideoRequestListener.onFailed receives this type, which is distinct from
 * the upsplayer stat class of the same simple name held in the stat field.
 */
package com.youku.playerservice.error;

import com.youku.playerservice.data.SdkVideoInfo;

/**
 * 请求ups结束之后的返回结果
 */
public class PlayResult {
    private String videoId;//点播id
    /**
     * Starts at -1, so a code that was never set reads as -1.
     */
    private int mErrorCode = -1;//返回值
    /**
     * Starts at 0 until setExtra is called.
     */
    private int mExtra = 0;//返回值额外内容
    private String errorInfo;//错误信息
    private String playUrl;//播放地址
    private String errorMsg;
    private int status;
    private SdkVideoInfo videoInfo;

    /**
     * 统计打点数据
     */
    private com.youku.upsplayer.stat.PlayResult stat;

    public PlayResult(SdkVideoInfo info) {
        this.videoInfo = info;
    }

    public void setVideoId(String videoId) {
        this.videoId = videoId;
    }

    public String getVideoId() {
        return videoId;
    }

    public int getExtra() {
        return mExtra;
    }

    public void setExtra(int extra) {
        this.mExtra = extra;
    }

    public void setErrorInfo(String errorInfo) {
        this.errorInfo = errorInfo;
    }

    public String getErrorInfo() {
        return errorInfo;
    }

    public void setPlayUrl(String playUrl) {
        this.playUrl = playUrl;
    }

    public String getPlayUrl() {
        return playUrl;
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    public void setErrorMsg(String errorMsg) {
        this.errorMsg = errorMsg;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getStatus() {
        return status;
    }

    public com.youku.upsplayer.stat.PlayResult getStat() {
        return stat;
    }

    public void setStat(com.youku.upsplayer.stat.PlayResult stat) {
        this.stat = stat;
    }

    public void setErrorCode(int errorCode) {
        this.mErrorCode = errorCode;
    }

    public int getErrorCode() {
        return this.mErrorCode;
    }

    /**
     * Returns the info given to the constructor, which is null if null was passed.
     */
    public SdkVideoInfo getVideoInfo() {
        return this.videoInfo;
    }
}
