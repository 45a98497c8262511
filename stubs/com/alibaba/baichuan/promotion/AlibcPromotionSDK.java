// Stand-in for the Baichuan promotion SDK: its single instance.
package com.alibaba.baichuan.promotion;

public class AlibcPromotionSDK extends AlibcBasePromotionSDK {
    private static final AlibcPromotionSDK INSTANCE = new AlibcPromotionSDK();

    public static AlibcPromotionSDK getInstance() {
        return INSTANCE;
    }
}
