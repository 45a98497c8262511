// Stand-in for the Baichuan trade SDK: what a trade ended with.
package com.alibaba.baichuan.android.trade.model;

public enum ResultType {
    TYPECART,
    TYPEPAY
}
