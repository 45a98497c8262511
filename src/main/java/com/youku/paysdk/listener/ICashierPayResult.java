/*
 * Callback for the cashier's payment outcome, passed as one of four int codes.
 */
package com.youku.paysdk.listener;

public interface ICashierPayResult {

    int RESULT_CANCLE = 0;//取消
    int RESULT_SUCCESS = 1;//成功
    int RESULT_FAIL = 2;//失败
    int RESULT_RENDE_ERROR = 3;//渲染失败

    void onPayResult(int result);

}
