package com.youku.network;

import anetwork.channel.statist.StatisticData;

import java.util.List;
import java.util.Map;

/**
 * The outcome of one call: the HTTP status and body when a response arrived, or an error code
 * (negative, set by the call implementations) and the error.
 */
public class NetworkResponse {
    private String url;
    private int responseCode;
    private String responseMessage;
    private String desc;
    private byte[] bytedata;
    private Map<String, List<String>> connHeadFields;
    private Throwable error;
    private int errorCode;
    private String errorMsg;
    private StatisticData statisticData;

    public static NetworkResponse create() {
        return new NetworkResponse();
    }

    /** A response arrived and no error was recorded, whatever its status. */
    public boolean isCallSuccess() {
        return error == null && errorCode == 0 && responseCode > 0;
    }

    /** A response arrived with a 2xx status. */
    public boolean isSuccess() {
        return isCallSuccess() && responseCode >= 200 && responseCode < 300;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public int getResponseCode() {
        return responseCode;
    }

    public void setResponseCode(int responseCode) {
        this.responseCode = responseCode;
    }

    public String getResponseMessage() {
        return responseMessage;
    }

    public void setResponseMessage(String responseMessage) {
        this.responseMessage = responseMessage;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public byte[] getBytedata() {
        return bytedata;
    }

    public void setBytedata(byte[] bytedata) {
        this.bytedata = bytedata;
    }

    public Map<String, List<String>> getConnHeadFields() {
        return connHeadFields;
    }

    public void setConnHeadFields(Map<String, List<String>> connHeadFields) {
        this.connHeadFields = connHeadFields;
    }

    public Throwable getError() {
        return error;
    }

    public void setError(Throwable error) {
        this.error = error;
        if (error != null && errorMsg == null) {
            errorMsg = error.getMessage();
        }
    }

    public int getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    public void setErrorMsg(String errorMsg) {
        this.errorMsg = errorMsg;
    }

    public StatisticData getStatisticData() {
        return statisticData;
    }

    public void setStatisticData(StatisticData statisticData) {
        this.statisticData = statisticData;
    }
}
