package com.youku.vip.lib.http.model;

/**
 * The data of a CMS answer: the raw model JSON and, when a class was asked for, the parsed object.
 */
public class VipDataResponseModel<T> {
    private boolean success = true;
    private String model;
    private T t;

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public String getModel() {
        return model;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public T getT() {
        return t;
    }

    public void setT(T t) {
        this.t = t;
    }
}
