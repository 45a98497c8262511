package com.youku.danmaku.comparator;

import com.youku.danmaku.dao.CosPlayerResult;

import java.util.Comparator;

/**
 * The roles that this viewer used most come first; equal counts keep the server's order.
 */
public class CosPlayerItemComparator implements Comparator<CosPlayerResult.CosPlayerItem> {
    @Override
    public int compare(CosPlayerResult.CosPlayerItem lhs, CosPlayerResult.CosPlayerItem rhs) {
        return Integer.compare(rhs.mUseCount, lhs.mUseCount);
    }
}
