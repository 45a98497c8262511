/*
 * Bean for cashier parameters with plain getters and setters and no checks. Being Serializable, it
 * can be written with Java serialization, but only if the products list implementation is itself
 * serializable; otherwise writing it throws NotSerializableException.
 */
package com.youku.pad.player.plugin.pay;

import java.io.Serializable;
import java.util.List;

public class PayPageGoCashierEntity implements Serializable {
    /**
     * Getter and setter names keep the underscore, as in getActivity_code and getShow_id, so
     * anything that reads bean properties sees those exact names.
     */
    private String activity_code;
    private String scm;
    private String code;
    private String show_id;
    private String spm;
    private String sbm;
    /**
     * A primitive int, so it reads 0 when never set, while the String and list fields read null.
     */
    private int    mode;
    private String pageKey;
    private List<String> products;

    public String getActivity_code() {
        return activity_code;
    }

    public void setActivity_code(String activity_code) {
        this.activity_code = activity_code;
    }

    public String getScm() {
        return scm;
    }

    public void setScm(String scm) {
        this.scm = scm;
    }

    public List<String> getProducts() {
        return products;
    }

    /**
     * Stores the caller's list by reference without copying, so later changes to that list show
     * through getProducts.
     */
    public void setProducts(List<String> products) {
        this.products = products;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getShow_id() {
        return show_id;
    }

    public void setShow_id(String show_id) {
        this.show_id = show_id;
    }

    public String getSpm() {
        return spm;
    }

    public void setSpm(String spm) {
        this.spm = spm;
    }

    public String getSbm() {
        return sbm;
    }

    public void setSbm(String sbm) {
        this.sbm = sbm;
    }

    public int getMode() {
        return mode;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public String getPageKey() {
        return pageKey;
    }

    public void setPageKey(String pageKey) {
        this.pageKey = pageKey;
    }
}
