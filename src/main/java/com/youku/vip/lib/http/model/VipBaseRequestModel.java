package com.youku.vip.lib.http.model;

/**
 * A CMS request of the VIP pages: the mtop API, its version and whether it is signed. The request
 * data is the model itself as JSON.
 */
public class VipBaseRequestModel {
    private String API_NAME;
    private String VERSION = "1.0";
    private boolean NEED_ECODE = false;

    public String getAPI_NAME() {
        return API_NAME;
    }

    public void setAPI_NAME(String API_NAME) {
        this.API_NAME = API_NAME;
    }

    public String getVERSION() {
        return VERSION;
    }

    public void setVERSION(String VERSION) {
        this.VERSION = VERSION;
    }

    public boolean isNEED_ECODE() {
        return NEED_ECODE;
    }

    public void setNEED_ECODE(boolean NEED_ECODE) {
        this.NEED_ECODE = NEED_ECODE;
    }
}
