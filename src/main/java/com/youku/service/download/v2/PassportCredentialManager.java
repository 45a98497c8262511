package com.youku.service.download.v2;

import android.content.Context;

import com.youku.service.download.ICallback;

/**
 * Keeps the context and the app's callback in the download process once the app has registered.
 */
public class PassportCredentialManager {
    private static final PassportCredentialManager instance = new PassportCredentialManager();
    private Context context;
    private ICallback callback;

    public static PassportCredentialManager getInstance() {
        return instance;
    }

    public synchronized void init(Context context, ICallback callback) {
        this.context = context;
        this.callback = callback;
    }
}
