// Stand-in for the WindVane camera bridge: keeps the service class that uploads the photos a page takes.
package android.taobao.windvane.jsbridge.api;

public class WVCamera {
    private static Class<?> sUploadService;

    public static synchronized void registerUploadService(Class<?> uploadService) {
        sUploadService = uploadService;
    }
}
