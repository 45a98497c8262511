package com.youku.web;

import android.net.Uri;

public class WebUrlChecker {
    /** A page asks to be shown without the action bar by "hideActionBar=true" (or 1) in its url. */
    public static boolean shouldHideActionBar(Uri uri) {
        if (uri == null || uri.isOpaque()) {
            return false;
        }
        String value = uri.getQueryParameter("hideActionBar");
        return "true".equalsIgnoreCase(value) || "1".equals(value);
    }
}
