// Stand-in for the Tangram SDK: the page's exposure support, told when cards and cells are shown.
package com.tmall.wireless.tangram.support;

import android.view.View;

import com.tmall.wireless.tangram.dataparser.concrete.Card;
import com.tmall.wireless.tangram.structure.BaseCell;

public abstract class f {
    protected boolean optimizedMode;

    public void M(boolean optimized) {
        optimizedMode = optimized;
    }

    /** The card is shown from the given position of the list on. */
    public abstract void a(Card card, int offset, int position);

    /** The view of a cell is shown. */
    public void b(View view, BaseCell cell, int position) {
    }
}
