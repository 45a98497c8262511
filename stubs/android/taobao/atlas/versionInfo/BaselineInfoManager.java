// Stand-in for the Atlas bundle framework: the baseline version is the installed version, as there are no bundle updates.
package android.taobao.atlas.versionInfo;

import android.taobao.atlas.runtime.RuntimeVariables;

public class BaselineInfoManager {
    private static final BaselineInfoManager sInstance = new BaselineInfoManager();

    public static BaselineInfoManager instance() {
        return sInstance;
    }

    public String currentVersionName() {
        return RuntimeVariables.sInstalledVersionName;
    }
}
