package com.youku.pad.widget;

import android.support.annotation.StringRes;
import android.widget.Toast;

import com.youku.service.ServiceLocator;

/**
 * Short toasts on the application context, so that callers need no context of their own.
 */
public class ToastUtils {
    public static void showToast(String message) {
        Toast.makeText(ServiceLocator.context, message, Toast.LENGTH_SHORT).show();
    }

    public static void showToast(@StringRes int resId) {
        Toast.makeText(ServiceLocator.context, resId, Toast.LENGTH_SHORT).show();
    }
}
