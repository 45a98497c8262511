/*
 * Pairs a numeric error code, kept as a string, with a name, and offers shared predefined
 * instances for common failures such as unsupported playback, missing conditions, request failures
 * and response parsing failures. Callers can read only the code, through getType.
 */
package com.lorravio.request.error;

public class AdError {
    public static AdError CONDITION_LACK = new AdError("1", "AD_CONDITION_LACK");
    public static AdError NONSUPPORT = new AdError("2", "AD_NONSUPPORT");
    public static AdError PARAMETER_LACK = new AdError("0", "AD_PARAMETER_LACK");
    public static AdError REQUESTING_FAILED = new AdError("100", "AD_REQUESTING_FAILED");
    public static AdError OFFLINE_FAILED = new AdError("101", "AD_OFFLINE_FAILED");
    public static AdError RESPONSE_PARSING_FAILED = new AdError("200", "AD_RESPONSE_PARSING_FAILED");
    public static AdError UNKNOWN = new AdError("999", "UNKNOWN");
    private String mType;
    private String mMessage;

    /**
     * The type is the code string, for example "2" for NONSUPPORT and "999" for UNKNOWN.
     */
    public AdError(String type, String msg) {
        mType = type;
        mMessage = msg;
    }

    public String getType() {
        return mType;
    }
}
