package com.youku.broadchat.base.network.vo;

/** Common part of a room service answer: the result code and the server time. */
public class BaseResponseDO {
    public ResultCode resultCode;
    public long timeStamp;

    public static class ResultCode {
        public String code;
        public String message;
    }
}
