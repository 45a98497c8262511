// Stand-in for the Baichuan coupon component: which coupon to take.
package com.alibaba.sdk.trade.component.coupon;

import java.util.Map;

public class AlibcGetCouponParams {
    public long mSupplierId;
    public String mUUID;
    public int mCouponInstanceSource;
    public String mASAC;
    public Map<String, String> mYbhpssParams;
}
