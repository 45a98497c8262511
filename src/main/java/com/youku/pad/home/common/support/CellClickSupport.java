/*
 * Hands cell events to views implementing ICellClickCallback, falling back to the inherited
 * handling otherwise.
 */
package com.youku.pad.home.common.support;

import android.view.View;

import com.tmall.wireless.tangram.structure.BaseCell;
import com.tmall.wireless.tangram.support.h;

/**
 * 处理组件的点击事件.
 *
 */

public class CellClickSupport extends h {

    public CellClickSupport() {
        M(true);
    }

    @Override
    public void c(View view, BaseCell baseCell, int i) {
        if (view instanceof ICellClickCallback) {
            ((ICellClickCallback) view).onCellClick(baseCell);
            // Returning here stops super.c from also running for callback views.
            return;
        }
        super.c(view, baseCell, i);
    }

}
