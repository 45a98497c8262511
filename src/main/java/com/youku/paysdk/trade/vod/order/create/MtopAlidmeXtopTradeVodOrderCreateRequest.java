package com.youku.paysdk.trade.vod.order.create;

import com.youku.vip.lib.http.model.VipBaseRequestModel;
import com.youku.vip.lib.http.model.VipInternalBaseRequestModel;

public class MtopAlidmeXtopTradeVodOrderCreateRequest extends VipBaseRequestModel implements VipInternalBaseRequestModel {

    /**
     * API_NAME : MTOP api名字
     * VERSION : MTOP api版本
     * NEED_SESSION : 是否需要sessionID
     * mtopParams : mtop的入参
     * req : 请求参数
     */

    private boolean NEED_SESSION = true;
    /**
     * mtopParams and req start null and are only filled in through their setters. Every field has
     * a setter, so one instance can be pointed at another API name or version.
     */
    private String mtopParams = null;
    private TradeVodOrderCreateRequestReq req = null;

    /**
     * NEED_ECODE sits outside the summary above; like the other fields it has a setter and
     * defaults to true.
     */
    public MtopAlidmeXtopTradeVodOrderCreateRequest() {
        setAPI_NAME("mtop.alidme.xtop.trade.vod.order.create");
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

    public TradeVodOrderCreateRequestReq getReq() {
        return req;
    }

    public void setReq(TradeVodOrderCreateRequestReq req) {
        this.req = req;
    }
}
