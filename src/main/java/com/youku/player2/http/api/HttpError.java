/*
 * Carries a failure's error code, HTTP status and message; a fresh instance has code -1, status 0,
 * null message.
 */
package com.youku.player2.http.api;

public class HttpError {

    private int errorCode = -1;
    private String message = null;
    private int httpStatus;

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    public void setHttpStatus(int httpStatus) {
        this.httpStatus = httpStatus;
    }

    public void setMessage(String message) {
        this.message = message;
    }

}
