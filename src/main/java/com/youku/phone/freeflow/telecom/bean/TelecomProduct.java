/*
 * Holds one telecom product record bound from JSON and maps it to a YKFreeFlowResult for the fixed
 * 鱼卡 product.
 */
package com.youku.phone.freeflow.telecom.bean;

import com.alibaba.fastjson.annotation.JSONField;
import com.youku.phone.freeflow.YKFreeFlowResult;
import com.youku.phone.freeflow.model.CarrierType;
import com.youku.phone.freeflow.utils.FreeFlowLog;

import java.io.Serializable;

public class TelecomProduct implements Serializable {

    private static final long serialVersionUID = 3501831171882701503L;

    /**
     * The JSONField annotations bind these fields to the JSON keys openId, code and state.
     */
    @JSONField(name = "openId")
    private String openId;

    @JSONField(name = "code")
    private int code;

    @JSONField(name = "state")
    private String state;

    public String getOpenId() {
        return openId;
    }

    public void setOpenId(String openId) {
        this.openId = openId;
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    @Override
    public String toString() {
        return "TelecomProduct{" +
                "openId='" + openId + '\'' +
                ", code=" + code +
                ", state='" + state + '\'' +
                '}';
    }

    /**
     * Only openId is copied from the record, into freeflowId. The state field is not read, and the
     * product id and name do not depend on the record.
     */
    public YKFreeFlowResult convertTelecom() {
        TelecomProduct telecomProduct = this;
        if (telecomProduct != null) {
            FreeFlowLog.debugSdk("sycTelecomData 同步并格式化移动订购关系");
            YKFreeFlowResult result = new YKFreeFlowResult();
            result.freeflowId = telecomProduct.getOpenId();
            result.setCarrierType(CarrierType.TELECOM);
            // 鱼卡的产品id固定为30001
            result.productId = "30001";
            result.setProductName("鱼卡");
            // Example: code 1 gives subscribed true, while 0 or any other value gives false.
            result.setSubscribed(telecomProduct.getCode() == 1);
            return result;
        }
        return null;
    }

}
