// Stand-in for the Nav router SDK: builds a URI from scheme, host, path and query parameters.
package com.taobao.android.nav;

import android.net.Uri;

public class NavUri {
    private final Uri.Builder mBuilder = new Uri.Builder();

    private NavUri(String scheme) {
        mBuilder.scheme(scheme);
    }

    public static NavUri scheme(String scheme) {
        return new NavUri(scheme);
    }

    public NavUri host(String host) {
        mBuilder.authority(host);
        return this;
    }

    public NavUri path(String path) {
        mBuilder.path(path);
        return this;
    }

    public NavUri param(String key, String value) {
        mBuilder.appendQueryParameter(key, value);
        return this;
    }

    public Uri build() {
        return mBuilder.build();
    }

    @Override
    public String toString() {
        return build().toString();
    }
}
