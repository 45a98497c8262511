/*
 * Last link of the error chain, built with no successor: known error codes become short toasts on
 * the application context, code 5 opens the login page at most once per three-minute window, and
 * any other code returns false and goes unhandled.
 */
package com.youku.retrofit.error;

import android.content.Context;
import android.widget.Toast;

import com.taobao.android.nav.Nav;
import com.youku.retrofit.NetworkError;

public class DefaultErrorHandler extends AbstractErrorHandler{

    private static final String TAG = "DefaultErrorHandler";

    long lastLoginTime = 0;

    int LOGIN_DEBOUNCE_INTERVAL = 3 * 60 * 1000; //3分钟

    Context mContext;

    public DefaultErrorHandler(Context context) {
        super(null);

        mContext = context.getApplicationContext();
    }

    @Override
    protected boolean doHandle(NetworkError error) {

        if (error == null) {
            return false;
        }

        switch (error.getErrorCode()) {

            case -1:
                Toast.makeText(mContext, "网络断开", Toast.LENGTH_SHORT).show();
                break;

            case -2:
            case -3:
            case -4:
                Toast.makeText(mContext, "连接错误，请重试", Toast.LENGTH_SHORT).show();
                break;

            case 2:
            case 6:
                // Codes 2 and 6 show the error's own message text instead of a fixed one.
                Toast.makeText(mContext, error.getMessage() , Toast.LENGTH_SHORT).show();
                break;

            case -5:
            case 3:
            case 4:
            case 7:
                Toast.makeText(mContext, "服务器发生错误，请稍后重试", Toast.LENGTH_SHORT).show();
                break;

            case 5:
                debounceLogin();
                break;

            default:
                // Unknown codes, like a null error above, report false; with no successor,
                // handle() then does nothing more.
                return false;
        }

        return true;
    }
    private void open() {
        Nav.from(mContext).toUri("passport://login");
    }
    private void debounceLogin() {

        // Zero means no login page has been opened yet, so the first code-5 error opens it at
        // once.
        if (lastLoginTime == 0) {
            lastLoginTime = System.currentTimeMillis();
            open();
            return;
        }

        long now = System.currentTimeMillis();
        long diffTime = now - lastLoginTime;
        // Example: opened at 0 s, a code-5 error at 100 s gives 100000 ms < 180000 and is ignored;
        // one at 200 s opens the page again and restarts the window.
        if (diffTime >= LOGIN_DEBOUNCE_INTERVAL) {  //默认，3分钟，只弹一次登录
            open();
            lastLoginTime = now;
        }
    }
}
