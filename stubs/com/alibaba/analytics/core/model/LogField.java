// Stand-in for the UT analytics SDK: names of the fields of a log record.
package com.alibaba.analytics.core.model;

public enum LogField {
    BRAND, DEVICE_MODEL, ACCESS, APPVERSION, OS, OSVERSION, UTDID
}
