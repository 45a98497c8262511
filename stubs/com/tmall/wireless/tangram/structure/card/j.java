// Stand-in for the Tangram SDK: a grid card of a fixed number of columns.
package com.tmall.wireless.tangram.structure.card;

import com.tmall.wireless.tangram.dataparser.concrete.Card;
import com.tmall.wireless.tangram.dataparser.concrete.Style;

public class j extends Card {
    private final int mColumn;

    public j(int column) {
        mColumn = column;
    }

    /** The style of a grid card: the number of columns may be set in it. */
    public static class b extends Style {
        public int column;

        @Override
        public void parseWith(org.json.JSONObject data) {
            super.parseWith(data);
            if (data != null) {
                column = data.optInt("column");
            }
        }
    }

    @Override
    public int getColumn() {
        if (style != null && style.cols != null) {
            return style.cols.length;
        }
        if (style instanceof b && ((b) style).column > 0) {
            return ((b) style).column;
        }
        return mColumn;
    }
}
