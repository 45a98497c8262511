/*
 * Maps integer keys to ExprCode objects. get returns null for a key that was never stored.
 */
package com.tmall.wireless.vaf.virtualview.registry;

import android.support.v4.util.ArrayMap;

import com.libra.expr.common.ExprCode;

public class ExprCache {
    private ArrayMap<Integer, ExprCode> exprs = new ArrayMap<>();

    public ExprCode get(int key) {
        return exprs.get(key);
    }
}
