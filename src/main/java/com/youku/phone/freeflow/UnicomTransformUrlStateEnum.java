package com.youku.phone.freeflow;

/**
 * 联通一批分片地址的转换状态。
 */
public enum UnicomTransformUrlStateEnum {
    TRANSFORM_URL_UNSTART,
    TRANSFORM_URL_SUCCESS,
    TRANSFORM_URL_FAILED
}
