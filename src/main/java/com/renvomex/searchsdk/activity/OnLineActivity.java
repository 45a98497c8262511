/*
 * Opens the same paged, filterable list as PeripheryActivity, but under its own class, after
 * starting a cached request keyed "page_onlineposts" so loading begins before the screen opens.
 */
package com.renvomex.searchsdk.activity;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.renvomex.searchsdk.network.SearchRequestCache;

public class OnLineActivity extends PeripheryActivity {

    public static void launch(final Context context, String cate_ids, String title, int type) {
        // The extras put below are the ones PeripheryActivity reads in onCreate.
        SearchRequestCache.getInstance().requestPeriphery("page_onlineposts", cate_ids, type);
        Intent intent = new Intent(context, OnLineActivity.class);
        if (!TextUtils.isEmpty(cate_ids)) {
            intent.putExtra(EXTRA_PERIPHERY_CATEID, cate_ids);
        }
        if (!TextUtils.isEmpty(title)) {
            intent.putExtra(EXTRA_PERIPHERY_TITLE, title);
        }
        intent.putExtra(EXTRA_PERIPHERY_TYPE, type);
        context.startActivity(intent);
    }

}
