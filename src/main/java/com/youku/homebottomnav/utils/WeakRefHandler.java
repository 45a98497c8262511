/*
 * Handler that forwards each message to a Callback held only weakly; once the callback has been
 * collected, incoming messages are silently dropped.
 */
package com.youku.homebottomnav.utils;

import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;

public class WeakRefHandler extends Handler {
    private WeakReference<Callback> mWeakReference;

    public WeakRefHandler(Callback callback) {
        mWeakReference = new WeakReference<Callback>(callback);
    }

    @Override
    public void handleMessage(Message msg) {
        if (null != mWeakReference && null != mWeakReference.get())
            mWeakReference.get().handleMessage(msg);
    }
}
