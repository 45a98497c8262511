// Stand-in for the Agoo push-registration SDK: binding is a local switch kept in SharedPreferences.
package com.taobao.agoo;

import android.content.Context;

public class TaobaoRegister {
    private static final String PREFS = "agoo_register";

    public static void bindAgoo(Context context, ICallback callback) {
        if (context == null) {
            if (callback != null) {
                callback.onFailure("-1", "no context");
            }
            return;
        }
        context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit()
                .putBoolean("bound", true).apply();
        if (callback != null) {
            callback.onSuccess();
        }
    }
}
