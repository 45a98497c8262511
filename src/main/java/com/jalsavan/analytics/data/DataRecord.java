/*
 * Holds a type string and an info string, optionally tagged with a parent id. Values are set only
 * through the constructors and read through getters, with no setters.
 */
package com.jalsavan.analytics.data;

public class DataRecord {

    private Integer parentId;

    private String type;
    private String info;

    /**
     * Leaves parentId null, so callers of getParentId must handle a record with no parent.
     */
    public DataRecord(String type, String info) {
        this.type = type;
        this.info = info;
    }

    public DataRecord(Integer parentId, String type, String info) {
        this.parentId = parentId;
        this.type = type;
        this.info = info;
    }

    public Integer getParentId() {
        return parentId;
    }

    public String getType() {
        return type;
    }

    public String getInfo() {
        return info;
    }
}
