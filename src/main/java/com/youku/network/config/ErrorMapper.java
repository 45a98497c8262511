package com.youku.network.config;

import com.youku.network.NetworkResponse;

import java.io.IOException;
import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

/**
 * Gives a failed call the error code of its cause: -3017 for a timeout, -3018 when no connection
 * could be made, else the caller's code.
 */
public class ErrorMapper {
    public static NetworkResponse mapError(NetworkResponse response, IOException e, int defaultCode) {
        int code = defaultCode;
        if (e instanceof SocketTimeoutException) {
            code = -3017;
        } else if (e instanceof UnknownHostException || e instanceof ConnectException) {
            code = -3018;
        }
        response.setErrorCode(code);
        response.setErrorMsg(e.getMessage());
        return response;
    }
}
