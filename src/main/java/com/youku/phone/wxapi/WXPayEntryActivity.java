/*
 * Receives callbacks from the WeChat SDK. onCreate and onNewIntent pass the launching intent to
 * IWXAPI.handleIntent, which calls back onReq or onResp. For a pay response, onResp routes the
 * error code according to the static MANAGER_TYPE switch and PayManager's isMtopFlow flag. It then
 * always broadcasts the raw response, limited to this app's own package.
 */
package com.youku.phone.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.youku.paysdk.PayManager;
import com.youku.paysdk.util.PayLog;
import com.youku.paysdk.PayManager2;

public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {
    public static final String TAG = WXPayEntryActivity.class.getSimpleName();
    public static final int MANAGER_TYPE_PAY = 0;
    public static final int MANAGER_TYPE_ZPD_PAY = 1;
    /**
     * Public, mutable selector read in onResp; by default it picks the regular PayManager path.
     */
    public static int MANAGER_TYPE = MANAGER_TYPE_PAY;
    private IWXAPI mIWXAPI = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mIWXAPI = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
        mIWXAPI.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Keeps getIntent() matching the latest delivery when the activity is reused.
        setIntent(intent);
        mIWXAPI.handleIntent(intent, this);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public void onReq(BaseReq req) {
        PayLog.debug(TAG, "onReq().type:" + req.getType());
    }

    @Override
    public void onResp(BaseResp resp) {
        PayLog.debug(TAG, "onResp().type:" + resp.getType() + ",errCode:" + resp.errCode + ",errStr:" + resp.errStr);
        // finish() only schedules the close, so the rest of this method still runs.
        finish();
        // 5: WeChat pay response
        if (resp.getType() == 5) {
            if (MANAGER_TYPE == MANAGER_TYPE_ZPD_PAY) {
                PayManager2.getInstance().onWXAppPayErrCode(String.valueOf(resp.errCode));
            } else {
                // The mtop flow gets a broadcast carrying the PayManager fields, and its state is
                // cleared afterwards; any other flow passes the code to performWXAppPayErrCode2 as
                // a string.
                if (PayManager.getInstance().isMtopFlow) {
                    String action = "com.youku.phone.action.game.wxpay";
                    Intent intent = new Intent(action);
                    intent.putExtra("errCode", resp.errCode);
                    intent.putExtra("errStr", resp.errStr);
                    intent.putExtra("isRecharge", PayManager.getInstance().isFlagged);
                    intent.putExtra("appid", PayManager.getInstance().extraInfo);
                    intent.putExtra("extra", PayManager.getInstance().extra);
                    // Restricts delivery to receivers inside this app.
                    intent.setPackage(getPackageName());
                    sendBroadcast(intent);
                    PayManager.getInstance().clear();
                } else {
                    PayManager.getInstance().performWXAppPayErrCode2(String.valueOf(resp.errCode));
                }
            }
            // Sent for every pay response, whichever path ran above.
            String action = "com.youku.pay.action.weixin.onresp";
            Intent intent = new Intent(action);
            intent.putExtra("errCode", resp.errCode);
            intent.putExtra("errStr", resp.errStr);
            intent.putExtra("transaction", resp.transaction);
            intent.putExtra("openId", resp.openId);
            intent.setPackage(getPackageName());
            sendBroadcast(intent);
        }
    }
}
