/*
 * Opens the search page by routing Nav to the search URI, and attaches the stored query as an
 * extra when one is set.
 */
package com.youku.phone.search;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.taobao.android.nav.Nav;

public class SearchLauncher {
    private static boolean sInitialized = false;
    private static String sSearchQuery = null;

    public static void launch(Context context) {
        if (!TextUtils.isEmpty(sSearchQuery)) {
            Bundle bundle = new Bundle();
            bundle.putString("KEY_EXTRA_QUERY", sSearchQuery);
            Nav.from(context).withExtras(bundle).toUri("sokusdk://search");
        } else {
            Nav.from(context).toUri("sokusdk://search");
        }
    }

    /**
     * The fromVip flag goes into the extras only when a query is set. With no query, the page
     * opens without it.
     */
    public static void launchFromVip(Context context, boolean fromVip) {
        if (!TextUtils.isEmpty(sSearchQuery)) {
            Bundle bundle = new Bundle();
            bundle.putString("KEY_EXTRA_QUERY", sSearchQuery);
            bundle.putBoolean("KEY_EXTRA_FROM_VIP", fromVip);
            Nav.from(context).withExtras(bundle).toUri("sokusdk://search");
        } else {
            Nav.from(context).toUri("sokusdk://search");
        }
    }

}
