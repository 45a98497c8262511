package com.youku.phone.freeflow.model;

/**
 * 运营商，由SIM卡的MCC+MNC判断。
 */
public enum CarrierType {
    MOBILE("中国移动"),
    UNICOM("中国联通"),
    TELECOM("中国电信"),
    UNKNOWN("未知");

    public final String chinaName;

    CarrierType(String chinaName) {
        this.chinaName = chinaName;
    }

    /** 例如 "46000" 为移动，"46001" 为联通，"46003" 为电信 */
    public static CarrierType parseOperatorCode(String code) {
        if (code == null) {
            return UNKNOWN;
        }
        switch (code) {
            case "46000":
            case "46002":
            case "46004":
            case "46007":
            case "46008":
                return MOBILE;
            case "46001":
            case "46006":
            case "46009":
                return UNICOM;
            case "46003":
            case "46005":
            case "46011":
                return TELECOM;
            default:
                return UNKNOWN;
        }
    }
}
