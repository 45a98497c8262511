/*
 * Reacts to the app's login and logout broadcasts by refreshing AppEnvironment's login state from
 * Passport. On LOGIN it reloads the saved uid and reports a login-success event, except for
 * automatic sign-ins. On LOGOUT it cancels upload notifications and moves a download format of 8
 * back to 7. Each of those two steps has its own try block, so a failure in one does not stop the
 * other. Intents with no action, and all other actions, are ignored.
 */
package com.youku.service.login;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.youku.core.app.AppUtil;
import com.youku.phone.AppEnvironment;
import com.youku.service.ServiceLocator;
import com.youku.service.download.IDownload;
import com.youku.service.passport.PassportManager2;
import com.youku.service.statics.IStaticsManager;
import com.youku.service.statics.StaticsConfigFile;
import com.youku.upload.service.UploadNotificationCanceller;
import com.youku.util.YoukuLog;

import java.util.HashMap;

public class LoginReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent == null) {
            return;
        }
        String action = intent.getAction();
        if (action == null) {
            return;
        }
        // A missing extra counts as a manual sign-in. AccountManager.handleLoginSuccess sends
        // LOGIN without the extra, while the auto-login path sets it true.
        boolean isAutoLogin = intent.getBooleanExtra("isAutoLogin", false);
        if ("com.youku.action.LOGIN".equals(action)) {
            // The uid preference is saved by both senders of LOGIN before they broadcast, so this
            // reads the new account's value.
            AppEnvironment.uid = AppEnvironment.getPreference("uid");
            AppEnvironment.isLogined = PassportManager2.getInstance().isLogin();
            AppEnvironment.refreshLoginState(PassportManager2.getInstance().isLogin());
            if (!isAutoLogin) {
                sendLoginStatistics();
            }
        } else if (!"com.youku.action.LOGIN_BIND".equals(action) && "com.youku.action.LOGOUT".equals(action)) {
            AppEnvironment.refreshLoginState(PassportManager2.getInstance().isLogin());
            try {
                // A failure here is logged and swallowed, so the download-format step still runs.
                UploadNotificationCanceller.cancelUploadNotifaction();
            } catch (Exception e) {
                YoukuLog.e("LoginReceiver", e);
            }
            try {
                IDownload iDownload = ServiceLocator.getService(IDownload.class);
                if (iDownload != null) {
                    // Only format 8 is changed, to 7; every other format is left as it is.
                    if (iDownload.getDownloadFormat() == 8) {
                        iDownload.setDownloadFormat(7);
                    }
                }
            } catch (Exception e) {
                YoukuLog.e("LoginReceiver", e);
            }
        }
    }

    private void sendLoginStatistics(){
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("eventType", "interact");
        map.put("actionType", "loginSuccess");
        map.put("loginType", StaticsConfigFile.loginType);
        map.put("loginPath", StaticsConfigFile.loginPath);
        map.put("loginSource", StaticsConfigFile.loginSource);
        map.put("fromhtml", StaticsConfigFile.fromhtml);
        // Login type "2" is not tracked. The event carries whatever the StaticsConfigFile fields
        // hold when the broadcast arrives.
        if(!"2".equals(StaticsConfigFile.loginType))
            IStaticsManager.getInstance(AppUtil.getApplicationContext()).TrackCommonClickEventWithUid("成功登录", "登录页",
					map, "login.loginClick");
    }

}
