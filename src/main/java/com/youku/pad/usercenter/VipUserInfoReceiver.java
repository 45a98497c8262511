/*
 * Reacts to login, logout and H5 pay broadcasts by asking VipInfoManager to refresh the VIP
 * profile. Null intents and empty actions are ignored.
 */
package com.youku.pad.usercenter;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.youku.pad.usercenter.data.VipInfoModel;

public class VipUserInfoReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent != null) {
            String action = intent.getAction();
            if (TextUtils.isEmpty(action)) {
            } else {
                if ("com.youku.action.LOGIN".equals(action) || "com.youku.action.H5_PAY".equals(action) || "com.youku.action.LOGOUT".equals(action)) {
                    VipInfoManager.getInstance().refreshVipUserInfo();
                    // After a pay action the cached model is marked VIP right away, and the
                    // asynchronous refresh reply can overwrite that value later.
                    if ("com.youku.action.H5_PAY".equals(action)) {
                        VipInfoModel vipInfoModel = VipInfoManager.getInstance().getVipInfo();
                        vipInfoModel.setIsVip(1);
                        VipInfoManager.getInstance().setVipInfo(vipInfoModel);
                    }
                }
            }
        }
    }
}
