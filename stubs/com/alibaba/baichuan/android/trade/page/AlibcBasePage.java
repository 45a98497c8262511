// Stand-in for the Baichuan trade SDK: a trade page; only a page with its own address can be shown here.
package com.alibaba.baichuan.android.trade.page;

import java.util.Map;

public abstract class AlibcBasePage {
    public Map<String, String> additionalHttpHeaders;

    /** The address of the page, or null when it lives on the trade server, which is not rebuilt. */
    public String getUrl() {
        return null;
    }
}
