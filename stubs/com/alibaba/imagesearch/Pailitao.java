// Stand-in for the image search SDK: keeps its settings; the search service itself is not rebuilt.
package com.alibaba.imagesearch;

import android.app.Application;

public class Pailitao {
    private static PailitaoSettings sSettings;

    public interface PailitaoInitCallback {
        default void onSuccess() {
        }

        default void onFailure(int code, String msg) {
        }
    }

    public static synchronized void initialize(Application app, PailitaoSettings settings, PailitaoInitCallback callback) {
        sSettings = settings;
        if (callback != null) {
            callback.onSuccess();
        }
    }
}
