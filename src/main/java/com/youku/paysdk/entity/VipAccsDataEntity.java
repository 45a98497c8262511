package com.youku.paysdk.entity;

/**
 * A message to the VIP push service: business type, data type and the data.
 */
public class VipAccsDataEntity {
    private String bizType;
    private String dataType;
    private Object data;

    public String getBizType() {
        return bizType;
    }

    public void setBizType(String bizType) {
        this.bizType = bizType;
    }

    public String getDataType() {
        return dataType;
    }

    public void setDataType(String dataType) {
        this.dataType = dataType;
    }

    public Object getData() {
        return data;
    }

    public void setData(Object data) {
        this.data = data;
    }
}
