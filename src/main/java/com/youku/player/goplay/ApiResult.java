/*
 * Holds the outcome of one HTTP request. Every field is static, so each construction replaces the
 * values for all instances, and getResponseBody returns the body from the latest construction.
 */
package com.youku.player.goplay;

import java.util.List;
import java.util.Map;

public class ApiResult {
    private static String responseBody = null;
    private static String errorText = null;
    private static int status = 0;
    private static int errorCode = 0;
    private static Map<String, List<String>> header = null;
    private static ConnectStats stats = null;

    public ApiResult(String res,String err,int st, int errCode, Map<String, List<String>> header, ConnectStats stats){
	    this.responseBody = res;
	    this.errorText = err;
	    this.status = st;
        this.errorCode = errCode;
        this.header = header;
        this.stats = stats;
    }

    /**
     * Resets only body and error text to empty strings; status, codes, header and stats keep
     * whatever the previous construction stored.
     */
    public ApiResult() {
        this.responseBody ="";
        this.errorText  ="";
    }

    public static String getResponseBody(){
	    return responseBody;
    }
}
