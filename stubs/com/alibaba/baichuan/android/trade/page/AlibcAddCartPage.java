// Stand-in for the Baichuan trade SDK: the add-to-cart page of an item (on the trade server).
package com.alibaba.baichuan.android.trade.page;

public class AlibcAddCartPage extends AlibcBasePage {
    public final String itemId;

    public AlibcAddCartPage(String itemId) {
        this.itemId = itemId;
    }
}
