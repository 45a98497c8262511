// Stand-in for the Atlas bundle framework: the listing of bundles that can be fetched.
package android.taobao.atlas.bundleInfo;

public class BundleListing {
    /** A bundle that can be fetched: its package, where it lies, its MD5 and size. */
    public static class BundleInfo {
        private final String mPkgName;
        private final String mUrl;
        private final String mMd5;
        private final long mSize;

        public BundleInfo(String pkgName, String url, String md5, long size) {
            mPkgName = pkgName;
            mUrl = url;
            mMd5 = md5;
            mSize = size;
        }

        public String getPkgName() {
            return mPkgName;
        }

        public String getUrl() {
            return mUrl;
        }

        public String getMd5() {
            return mMd5;
        }

        public long getSize() {
            return mSize;
        }
    }
}
