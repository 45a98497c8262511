/*
 * Request model for the vod order-create MTOP call. It holds the API name, version, ecode and
 * session flags, a raw parameter string and a typed request body, and each of these has a getter
 * and a setter.
 */
package com.youku.paysdk.trade.vod.order.create;

import com.youku.vip.lib.http.model.VipInternalBaseRequestModel;

public class MtopAlidmeXtopTradeVodOrderCreateRequest implements VipInternalBaseRequestModel {

    /**
     * API_NAME : MTOP api名字
     * VERSION : MTOP api版本
     * NEED_SESSION : 是否需要sessionID
     * mtopParams : mtop的入参
     * req : 请求参数
     */

    private String API_NAME = "mtop.alidme.xtop.trade.vod.order.create";
    /**
     * The name and version are instance fields rather than constants, so a setter can change which
     * API and version this model reports.
     */
    private String VERSION = "1.0";
    /**
     * Both flags start true.
     */
    private boolean NEED_ECODE = true;
    private boolean NEED_SESSION = true;
    /**
     * mtopParams and req start null and stay null until their setters run.
     */
    private String mtopParams = null;
    private TradeVodOrderCreateRequestReq req = null;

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

    public TradeVodOrderCreateRequestReq getReq() {
        return req;
    }

    public void setReq(TradeVodOrderCreateRequestReq req) {
        this.req = req;
    }
}
