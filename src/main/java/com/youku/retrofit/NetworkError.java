package com.youku.retrofit;

/**
 * A failed request. Codes: -1 no network, -2..-4 connection errors, -5 and 3, 4, 7 server errors,
 * 2 and 6 errors whose message is shown to the user, 5 the session has expired (log in again).
 */
public class NetworkError extends RuntimeException {
    private final int errorCode;

    public NetworkError(int errorCode, String message) {
        super(message);
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public int getCode() {
        return errorCode;
    }
}
