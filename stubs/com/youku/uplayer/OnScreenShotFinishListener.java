// Stand-in for the native player SDK (uplayer): told how a screenshot or clip recording proceeds, and of preview changes.
package com.youku.uplayer;

public interface OnScreenShotFinishListener {
    void onScreenShotFinished();

    void onScreenShotProgress(int progress);

    void onScreenShotError(int error);

    void onPreviewChange(Object object);

    void onPreviewEnd();
}
