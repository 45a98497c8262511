/*
 * Passes cell events to views implementing ICellExposureCallback and ignores the rest, including
 * every call to the card overload a.
 */
package com.youku.pad.home.common.support;

import android.support.annotation.NonNull;
import android.view.View;

import com.tmall.wireless.tangram.dataparser.concrete.Card;
import com.tmall.wireless.tangram.structure.BaseCell;
import com.tmall.wireless.tangram.support.f;

/**
 * 组件的曝光支持.
 *
 */

public class CellExposureSupport extends f {

    public CellExposureSupport() {
        M(true);
    }

    @Override
    public void b(@NonNull View view, @NonNull BaseCell baseCell, int i) {
        // Views without the callback are skipped silently, with no inherited handling.
        if (view instanceof ICellExposureCallback) {
            ((ICellExposureCallback) view).onCellExposure(baseCell);
        }
    }

    @Override
    public void a(@NonNull Card card, int i, int i2) {

    }

}
