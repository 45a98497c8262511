// Stand-in for the native player SDK's EGL helper (uplayer): keeps the surface that the native renderer would draw on.
package com.youku.uplayer;

import android.view.SurfaceHolder;

public class EGLUtil {
    private static SurfaceHolder surfaceHolder;

    public static void setSurfaceHolder(SurfaceHolder holder) {
        surfaceHolder = holder;
    }
}
