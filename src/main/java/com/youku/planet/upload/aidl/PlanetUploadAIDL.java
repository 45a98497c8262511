package com.youku.planet.upload.aidl;

/**
 * The community's upload service, found through the service registry
 * (com.taobao.android.service.Services) under this interface.
 */
public interface PlanetUploadAIDL {
    void uploadImageAsync(String filePath, String category, long userId, String token, UploadListener listener);
}
