package com.youku.phone.freeflow.order;

import com.youku.phone.freeflow.YKFreeFlowResult;
import com.youku.phone.freeflow.model.CarrierType;

/**
 * 订购关系接口的响应：carrier为"cucc"/"cmcc"/"ctcc"，status为"1"时已订购。
 */
public class FreeFlowOrder {
    public String freeflowId;
    public String carrier;
    public String productId;
    public String productName;
    public String status;
    public String effectiveDate;
    public String expireDate;
    public String restData;

    /** 没有免流id时返回null */
    public YKFreeFlowResult toResult() {
        if (freeflowId == null) {
            return null;
        }
        YKFreeFlowResult result = new YKFreeFlowResult();
        result.freeflowId = freeflowId;
        result.setCarrierType(parseCarrier(carrier));
        result.setProductId(productId);
        result.setProductName(productName);
        result.setSubscribed("1".equals(status));
        if (effectiveDate != null) {
            result.effectiveDate = effectiveDate;
        }
        if (expireDate != null) {
            result.expireDate = expireDate;
        }
        if (restData != null) {
            result.restData = restData;
        }
        return result;
    }

    private static CarrierType parseCarrier(String carrier) {
        if ("cmcc".equals(carrier)) {
            return CarrierType.MOBILE;
        } else if ("ctcc".equals(carrier)) {
            return CarrierType.TELECOM;
        } else if ("cucc".equals(carrier)) {
            return CarrierType.UNICOM;
        }
        return CarrierType.UNKNOWN;
    }
}
