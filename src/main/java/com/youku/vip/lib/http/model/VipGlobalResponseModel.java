package com.youku.vip.lib.http.model;

/**
 * How a VIP request ended: the API and its answer code, and which kind of error it was.
 */
public class VipGlobalResponseModel {
    private String api;
    private String v;
    private String retCode;
    private String retMsg;
    private boolean businessError;
    private boolean sessionInvalid;
    private boolean netError;
    private boolean systemError;
    private boolean parseError;
    private boolean errorHandled;

    public void setApi(String api) {
        this.api = api;
    }

    public void setV(String v) {
        this.v = v;
    }

    public void setRetCode(String retCode) {
        this.retCode = retCode;
    }

    public void setRetMsg(String retMsg) {
        this.retMsg = retMsg;
    }

    public void setBusinessError(boolean businessError) {
        this.businessError = businessError;
    }

    public void setSessionInvalid(boolean sessionInvalid) {
        this.sessionInvalid = sessionInvalid;
    }

    public void setNetError(boolean netError) {
        this.netError = netError;
    }

    public void setSystemError(boolean systemError) {
        this.systemError = systemError;
    }

    public void setParseError(boolean parseError) {
        this.parseError = parseError;
    }

    /** True when the error has already been shown to the user; the HTTP layer shows none. */
    public boolean isErrorHandled() {
        return errorHandled;
    }

    @Override
    public String toString() {
        return api + " " + v + " " + retCode + " " + retMsg;
    }
}
