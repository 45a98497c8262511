// Stand-in for the Atlas bundle framework: every bundle ships inside the app, so none is listed for fetching.
package android.taobao.atlas.bundleInfo;

public class AtlasBundleInfoManager {
    private static final AtlasBundleInfoManager sInstance = new AtlasBundleInfoManager();

    public static AtlasBundleInfoManager instance() {
        return sInstance;
    }

    /** The remote bundle of that package, or null when it needs no fetching. */
    public BundleListing.BundleInfo getBundleInfo(String pkgName) {
        return null;
    }
}
