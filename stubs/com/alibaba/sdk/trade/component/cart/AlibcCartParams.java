// Stand-in for the Baichuan cart component: what to add to the cart.
package com.alibaba.sdk.trade.component.cart;

import java.util.Map;

public class AlibcCartParams {
    public String mItemID;
    public String mTips;
    public AlibcTkParams mTaokeParams;
    public Map<String, String> mYbhpssParams;
}
