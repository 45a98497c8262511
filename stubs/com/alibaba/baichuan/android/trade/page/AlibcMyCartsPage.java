// Stand-in for the Baichuan trade SDK: the user's cart page (on the trade server).
package com.alibaba.baichuan.android.trade.page;

public class AlibcMyCartsPage extends AlibcBasePage {
}
