package com.jalsavan.analytics;

import android.content.Context;

import com.jalsavan.analytics.common.HvtConstants;
import com.jalsavan.analytics.dao.HVTGetInfoFromFile;
import com.jalsavan.analytics.data.DatabaseManager;
import com.jalsavan.analytics.data.ThreadPools;

/**
 * The analytics sender's timer work: flush what was saved, then upload the stored records.
 */
public class AnalyticsCore {
    private final Context mContext;

    public AnalyticsCore(Context context) {
        mContext = context.getApplicationContext();
    }

    /** Closes the record store so that every saved record is on disk before the upload reads it. */
    public void flushRecords() {
        DatabaseManager.closeDatabase();
    }

    /** Uploads the stored HVT records on the sender's serial thread. */
    public void uploadRecords() {
        ThreadPools.getExecutor().execute(
                new HVTGetInfoFromFile(mContext, HvtConstants.cacheFileName, HvtConstants.postUrl));
    }

    @Override
    public String toString() {
        return "AnalyticsCore{" + mContext.getPackageName() + "}";
    }
}
