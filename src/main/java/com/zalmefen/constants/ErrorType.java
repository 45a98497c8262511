/*
 * Lists shared error categories for ad handling stages, each pairing a numeric string type with
 * its name.
 */
package com.zalmefen.constants;

public class ErrorType {
    /**
     * These fields are static but not final, so any code may replace a category; the VAST entries
     * 210 and 220 fall between the 200 and 300 stages, and 999 marks the unknown case.
     */
    public static ErrorType AD_PARAMETER = new ErrorType("0", "AD_PARAMETER");;
    public static ErrorType AD_REQUESTING = new ErrorType("100", "AD_REQUESTING");;
    public static ErrorType AD_RESPONSE_PARSING = new ErrorType("200", "AD_RESPONSE_PARSING");;
    public static ErrorType AD_CREATIVE_ASSET_REQUESTING = new ErrorType("300",
            "AD_CREATIVE_ASSET_REQUESTING");;
    public static ErrorType AD_CREATIVE_ASSET_RENDERING = new ErrorType("400",
            "AD_CREATIVE_ASSET_RENDERING");;
    public static ErrorType AD_VAST_VERSION = new ErrorType("210", "AD_VAST_VERSION");;
    public static ErrorType AD_VAST_PARSING = new ErrorType("220", "AD_VAST_PARSING");;
    public static ErrorType UNKNOWN = new ErrorType("999", "UNKNOWN");;
    
    private String mType;
    private String mMessage;

    public ErrorType(String type, String message) {
        mType = type;
        mMessage = message;
    }
}
