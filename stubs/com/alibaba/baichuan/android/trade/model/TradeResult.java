// Stand-in for the Baichuan trade SDK: a finished trade.
package com.alibaba.baichuan.android.trade.model;

public class TradeResult {
    public ResultType resultType;
}
