// Stand-in for the Tangram SDK: the page's click support; c() gets every cell click.
package com.tmall.wireless.tangram.support;

import android.view.View;

import com.tmall.wireless.tangram.structure.BaseCell;

public class h {
    protected boolean optimizedMode;

    public void M(boolean optimized) {
        optimizedMode = optimized;
    }

    /** A click on the view of a cell; eventType is the cell's position. */
    public void c(View view, BaseCell cell, int eventType) {
    }
}
