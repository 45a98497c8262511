/*
 * Records whether a URI's YIEGray query parameter equals "1" and exposes that flag.
 */
package com.youku.service.debug.service;

import android.net.Uri;

public class GrayDebugService implements IService {

    private boolean grayEnabled = false;

    @Override
    public boolean accept(String service) {
        return true;
    }

    @Override
    public boolean handle(Uri uri) {
        String grayStr = uri.getQueryParameter("YIEGray");
        // Each handled URI overwrites the flag, so a missing or different value turns it off
        // again.
        grayEnabled = "1".equals(grayStr);
        String message = "grayStr = " + grayStr;
        return true;
    }

    public boolean isGrayEnabled() {
        return grayEnabled;
    }
}
