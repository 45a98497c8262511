/*
 * Request model for the ticket-exchange MTOP call, with the same layout as the vod order-create
 * request: API name, version 1.0, ecode and session flags that start true, and a parameter string
 * and typed body.
 */
package com.youku.paysdk.vserve.ticket.exchange;

import com.youku.vip.lib.http.model.VipInternalBaseRequestModel;

public class MtopAlidmeVserveTicketExchangeRequest implements VipInternalBaseRequestModel {
    /**
     * The name and version are plain fields with setters, so each instance can have its own
     * values.
     */
    private String API_NAME = "mtop.alidme.vserve.ticket.exchange";
    private String VERSION = "1.0";
    private boolean NEED_ECODE = true;
    private boolean NEED_SESSION = true;
    /**
     * Both payload fields start null and stay null until a setter runs.
     */
    private String mtopParams = null;
    private VserveTicketExchangeReq req = null;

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

    public boolean isNEED_SESSION() {
        return NEED_SESSION;
    }

    public void setNEED_SESSION(boolean NEED_SESSION) {
        this.NEED_SESSION = NEED_SESSION;
    }

    public String getMtopParams() {
        return mtopParams;
    }

    public void setMtopParams(String mtopParams) {
        this.mtopParams = mtopParams;
    }

    public VserveTicketExchangeReq getReq() {
        return req;
    }

    public void setReq(VserveTicketExchangeReq req) {
        this.req = req;
    }
}
