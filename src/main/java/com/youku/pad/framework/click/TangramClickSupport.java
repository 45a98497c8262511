/*
 * Subclass of Tangram's support class h that calls M(true) when constructed and passes c straight
 * through to the superclass.
 */
package com.youku.pad.framework.click;

import android.view.View;

import com.tmall.wireless.tangram.structure.BaseCell;
import com.tmall.wireless.tangram.support.h;

public class TangramClickSupport extends h {
    public TangramClickSupport() {
        M(true);
    }

    @Override
    public void c(View view, BaseCell baseCell, int type) {
        super.c(view, baseCell, type);
    }
}
