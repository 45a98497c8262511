package com.youku.danmaku.dao;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;

/**
 * What every danmaku answer carries besides its data: a code and a message.
 */
public class CommonResult implements Serializable {
    @JSONField(name = "code")
    public int mCode;
    @JSONField(name = "message")
    public String mMessage;
}
