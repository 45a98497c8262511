package com.youku.paysdk.vserve.ticket.exchange;

import com.youku.vip.lib.http.model.VipBaseRequestModel;
import com.youku.vip.lib.http.model.VipInternalBaseRequestModel;

/**
 * Same shape as the other MTOP request models. API name and version can be changed through
 * setters. ECODE and session flags start true. mtopParams and req start null until set.
 */
public class MtopAlidmeVserveTicketExchangeRequest extends VipBaseRequestModel implements VipInternalBaseRequestModel {
    private boolean NEED_SESSION = true;
    private String mtopParams = null;
    private VserveTicketExchangeReq req = null;

    public MtopAlidmeVserveTicketExchangeRequest() {
        setAPI_NAME("mtop.alidme.vserve.ticket.exchange");
        setNEED_ECODE(true);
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
