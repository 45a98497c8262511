package com.youku.danmaku.dao;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;

/**
 * The answer to a reported task action: the reward text to show, if any.
 */
public class CouponState extends CommonResult {
    @JSONField(name = "data")
    public Data mData;

    public static class Data implements Serializable {
        @JSONField(name = "desc")
        public String mDesc;
    }
}
