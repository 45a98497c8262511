// Stand-in for the Phenix image SDK: a failed image request with its HTTP status and extra code.
package com.taobao.phenix.loader.network;

public class NetworkResponseException extends Exception {
    private final int httpCode;
    private final int extraCode;

    public NetworkResponseException(int httpCode, String message, int extraCode, Throwable cause) {
        super(message, cause);
        this.httpCode = httpCode;
        this.extraCode = extraCode;
    }

    public int getHttpCode() {
        return httpCode;
    }

    public int getExtraCode() {
        return extraCode;
    }
}
