// Stand-in for the UT analytics SDK: remembers the page that appeared last.
package com.ut.mini;

public class UTPageHitHelper {
    private static final UTPageHitHelper sInstance = new UTPageHitHelper();

    private String mCurrentPageName;
    private String mLastCacheKey;
    private String mLastCacheKeySpmUrl;

    public static UTPageHitHelper getInstance() {
        return sInstance;
    }

    synchronized void pageAppeared(Object page, String pageName, String spmUrl) {
        mCurrentPageName = pageName;
        mLastCacheKey = page.getClass().getName() + page.hashCode();
        mLastCacheKeySpmUrl = spmUrl;
    }

    synchronized void pageNamed(Object page, String pageName) {
        if (mLastCacheKey == null || mLastCacheKey.equals(page.getClass().getName() + page.hashCode())) {
            mCurrentPageName = pageName;
        }
    }

    public synchronized String getCurrentPageName() {
        return mCurrentPageName;
    }

    public synchronized String getLastCacheKey() {
        return mLastCacheKey;
    }

    public synchronized String getLastCacheKeySpmUrl() {
        return mLastCacheKeySpmUrl;
    }
}
