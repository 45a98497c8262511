/*
 * Trade-status result with an error code, message and status, all zero or empty by default;
 * toString prints all three.
 */
package com.youku.paysdk.entity;

public class ZpdTradeInfo {
    public int error = 0;
    public String msg = "";
    public int status = 0;
    @Override
    public String toString() {
        return "ZpdTradeInfo{" +
                "error=" + error +
                ", msg='" + msg + '\'' +
                ", status=" + status +
                '}';
    }
}
