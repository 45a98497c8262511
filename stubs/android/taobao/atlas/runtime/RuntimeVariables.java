// Stand-in for the Atlas bundle framework: the running application and its installed version, read when first used.
package android.taobao.atlas.runtime;

import android.app.Application;

public class RuntimeVariables {
    public static Application androidApplication = currentApplication();
    public static String sInstalledVersionName = versionName(androidApplication);

    static Application currentApplication() {
        try {
            return (Application) Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
        } catch (Exception ex) {
            return null;
        }
    }

    private static String versionName(Application app) {
        if (app == null) {
            return "";
        }
        try {
            String name = app.getPackageManager().getPackageInfo(app.getPackageName(), 0).versionName;
            return name == null ? "" : name;
        } catch (Exception ex) {
            return "";
        }
    }
}
