// Stand-in for the UT analytics SDK: how a page is shown.
package com.ut.mini;

public enum UTPageStatus {
    UT_H5_IN_WebView
}
