/*
 * Lists the free-flow subscription states, each carrying an index from 0 to 5 in declaration
 * order. YKFreeFlowResult.setSubscribed sets only the subscribed and not-subscribed values.
 */
package com.youku.phone.freeflow;

/**
 * 用户免流量状态枚举
 */
public enum FreeFlowStatusEnum {
    /**
     * 未知
     */
    FreeFlowStatusUnKnown(0),
    /**
     * 未订购
     */
    FreeFlowStatusNotSubscribed(1),
    /**
     * 订购
     */
    FreeFlowStatusSubscribed(2),
    /**
     * 退订
     */
    FreeFlowStatusUnsubscribed(3),
    /**
     * 过期
     */
    FreeFlowStatusExpired(4),
    /**
     * 用完
     */
    FreeFlowStatusRunOut(5);

    public final int index;

    private FreeFlowStatusEnum(int index) {
        this.index = index;
    }
}
