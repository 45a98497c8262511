// Stand-in for the Passport sign-in SDK: the code and message of an answer.
package com.youku.usercenter.passport.result;

public class Result extends com.youku.passport.result.AbsResult {
    public static final int SUCCESS = 0;

    private int mResultCode;
    private String mResultMsg;

    public int getResultCode() {
        return mResultCode;
    }

    public void setResultCode(int code) {
        mResultCode = code;
    }

    public String getResultMsg() {
        return mResultMsg;
    }

    public void setResultMsg(String msg) {
        mResultMsg = msg;
    }
}
