package com.youku.planet.upload.aidl;

/**
 * Told how an upload to the community goes: progress in percent, then the uploaded file's path
 * on the server, or a failure.
 */
public interface UploadListener {
    void onSuccess(String path);

    void onFailure();

    void onProgress(int progress);
}
