/*
 * A sync adapter whose sync pass ignores the account, extras, authority and provider it is given
 * and only asks Android to start a service by action string, scoped to this app's own package.
 */
package com.youku.service.authentication;

import android.accounts.Account;
import android.content.AbstractThreadedSyncAdapter;
import android.content.ContentProviderClient;
import android.content.Context;
import android.content.Intent;
import android.content.SyncResult;
import android.os.Bundle;

public class SyncAdapter extends AbstractThreadedSyncAdapter {

    private Context mContext;

    public SyncAdapter(Context context, boolean autoInitialize, boolean allowParallelSyncs) {
        super(context, autoInitialize, allowParallelSyncs);
        mContext = context;
    }

    public SyncAdapter(Context context, boolean autoInitialize) {
        super(context, autoInitialize);
        mContext = context;
    }

    @Override
    public void onPerformSync(Account account, Bundle extras, String authority,
                              ContentProviderClient provider, SyncResult syncResult) {
        try {
            //启动这个服务进行数据同步
            Intent intent = new Intent("com.taobao.accs.intent.action.SERVICE");
            // Pinning the package keeps the implicit intent from resolving to another app's
            // service; any failure to start it is caught so the sync pass still returns normally.
            intent.setPackage(mContext.getPackageName());
            mContext.startService(intent);
        } catch (Exception e) {
            e.toString();
        }

    }
}
