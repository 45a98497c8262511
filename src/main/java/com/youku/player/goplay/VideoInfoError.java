package com.youku.player.goplay;

import com.youku.player.module.VideoUrlInfo;
import com.youku.upsplayer.stat.PlayResult;

/**
 * Why a play-info (UPS) request failed: the HTTP level it failed at (101 when no answer came, the
 * response code when it did not finish, 200 for an error inside a finished answer), the error
 * code, message, the server's note and link, how the request went, and the partly filled info.
 */
public class VideoInfoError {
    private int httpCode;
    private int errorCode;
    private int responseCode;
    private String errorMsg;
    private String note;
    private String link;
    private PlayResult playResult;
    private VideoUrlInfo videoUrlInfo;

    public int getHttpCode() {
        return httpCode;
    }

    public void setHttpCode(int httpCode) {
        this.httpCode = httpCode;
    }

    /** The level the error came from, which Track.convertErrorCode maps with the code: the HTTP level. */
    public int getErrorSource() {
        return httpCode;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    public int getResponseCode() {
        return responseCode;
    }

    public void setResponseCode(int responseCode) {
        this.responseCode = responseCode;
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    public void setErrorMsg(String errorMsg) {
        this.errorMsg = errorMsg;
    }

    /** The message, or the server's note when no message was set. */
    public String getErrorInfo() {
        return errorMsg != null ? errorMsg : note;
    }

    /** The message to show for the failure (the older play-data service's name for it). */
    public void setErrorInfo(String errorInfo) {
        this.errorMsg = errorInfo;
    }

    public String getNote() {
        return note;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public PlayResult getPlayResult() {
        return playResult;
    }

    public void setPlayResult(PlayResult playResult) {
        this.playResult = playResult;
    }

    public VideoUrlInfo getVideoUrlInfo() {
        return videoUrlInfo;
    }

    public void setVideoUrlInfo(VideoUrlInfo videoUrlInfo) {
        this.videoUrlInfo = videoUrlInfo;
    }
}
