/*
 * Holds one carrier's free-flow answer in two forms: deprecated public fields, and accessors that
 * keep some of those fields in sync. setSubscribed also sets status, setRestData keeps the int
 * quota and its string copy equal, and setCarrierType copies the carrier's Chinese name into
 * carrier. isFreeFlow needs both a subscription and a quota above zero, while isSubscribed checks
 * only the flag. equals compares the deprecated string fields and status, and clone makes a
 * shallow copy that falls back to a fresh default object.
 */
package com.youku.phone.freeflow;

import android.support.annotation.Nullable;

import com.youku.phone.freeflow.model.CarrierType;
import com.youku.phone.freeflow.utils.ErrorReporter;

/**
 * 统一封装移动和联通免流量返回结果集
 */
public class YKFreeFlowResult implements Cloneable {
    public String freeflowId;
    @Deprecated
    public String carrier;

    @Deprecated
    public String productId;

    @Deprecated
    public String productName;
    @Deprecated
    public boolean isFreeFlow = false;

    @Deprecated
    public FreeFlowStatusEnum status;
    @Deprecated
    public String effectiveDate = "0";
    @Deprecated
    public String expireDate = "0";
    @Deprecated
    public String restData = "100";

    //cache carerType
    private CarrierType carrierType;
    /**
     * Starts at 100, matching the string default, so a new result counts as free once it is
     * subscribed.
     */
    private int restDataInt = 100;

    /**
     * 是否免流
     * 前提：已订购且剩余配额大于0
     *
     * @return true: 免流量;false: 收费流量
     */
    public boolean isFreeFlow() {
        // Example: subscribed with quota 0 gives false and with quota 1 gives true; the quota read
        // is the int field, not the string.
        return isFreeFlow && this.getRestData() > 0;
    }

    /**
     * 是否订购
     *
     * @return 是否已订购
     */
    public boolean isSubscribed() {
        return isFreeFlow;
    }

    public void setSubscribed(boolean subscribed) {
        isFreeFlow = subscribed;
        // A false value maps to NotSubscribed, never to the unsubscribed, expired or run-out
        // states.
        status = isFreeFlow ? FreeFlowStatusEnum.FreeFlowStatusSubscribed : FreeFlowStatusEnum.FreeFlowStatusNotSubscribed;
    }

    /**
     * 指当前免流配额（注意，不是自然语义上剩余流量）
     */
    public int getRestData() {
        return this.restDataInt;
    }

    /**
     * 设置当前配额
     */
    public void setRestData(int restData) {
        this.restDataInt = restData;
        // The string copy feeds toString and equals; writing the restData field directly leaves
        // restDataInt unchanged.
        this.restData = String.valueOf(this.restDataInt);
    }

    /**
     * 获取运营商类别
     */
    @Nullable
    public CarrierType getCarrierType() {
        return carrierType;
    }

    /**
     * 设置运营商类别
     */
    public void setCarrierType(CarrierType carrierType) {
        this.carrierType = carrierType;
        // Keeps the deprecated carrier string equal to the type's Chinese name.
        this.carrier = carrierType.chinaName;
    }

    @Nullable
    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }
    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }


    public boolean isProxyType() {
        // These are the same two ids that FreeFlowDialogManager checks before it shows its dialog
        // for type 1212111.
        return "21156".equals(productId) || "22201".equals(productId);
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append(" YKFreeFlowResult:, carrier:" + carrier + ", carrierType:" + carrierType + ", productId:" + productId + ", productName:" + productName);
        builder.append(", status:" + status);
        builder.append(", effectiveDate:" + effectiveDate);
        builder.append(", expireDate:" + expireDate);
        builder.append(", restData:" + restData);

        return builder.toString();
    }

    @Override
    public boolean equals(Object o) {
        if (o != null && o instanceof YKFreeFlowResult) {
            YKFreeFlowResult second = (YKFreeFlowResult) o;
            // carrierType, freeflowId and restDataInt are not compared; restDataInt is covered
            // through its string copy when it was set with setRestData.
            if (this.carrier.equals(second.carrier) &&
                    this.productId.equals(second.productId) &&
                    this.productName.equals(second.productName) &&
                    this.status == second.status &&
                    this.effectiveDate.equals(second.effectiveDate) &&
                    this.expireDate.equals(second.expireDate) &&
                    this.restData.equals(second.restData)
                    ) {
                return true;
            }
        }
        return false;
    }

    @Override
    public YKFreeFlowResult clone() {
        YKFreeFlowResult result = null;
        try {
            // Object.clone copies fields shallowly, so the carrierType reference is shared.
            result = (YKFreeFlowResult) super.clone();
        } catch (Throwable e) {
            ErrorReporter.reportError(e);
            // The fallback keeps none of the field values, only the defaults.
            result = new YKFreeFlowResult();
        }
        return result;
    }
}
