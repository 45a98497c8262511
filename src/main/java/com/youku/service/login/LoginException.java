package com.youku.service.login;

/**
 * A failed login or registration: the server's error code and message.
 */
public class LoginException extends Exception {
    private final int errorCode;
    private final String errorInfo;

    public LoginException(int errorCode, String errorInfo) {
        super(errorInfo);
        this.errorCode = errorCode;
        this.errorInfo = errorInfo;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorInfo() {
        return errorInfo;
    }
}
