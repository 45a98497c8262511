// Stand-in for the Tangram SDK: one card (container) of a page, holding its cells in order.
package com.tmall.wireless.tangram.dataparser.concrete;

import com.tmall.wireless.tangram.core.service.ServiceManager;
import com.tmall.wireless.tangram.e;
import com.tmall.wireless.tangram.structure.BaseCell;

import java.util.ArrayList;
import java.util.List;

public class Card {
    public String id;
    public String stringType;
    public Style style;
    public ServiceManager serviceManager;
    /** The API that loads this card's content ("load"). */
    public String Hs;
    /** 1: loaded page by page through AsyncPageLoader; -1: once through AsyncLoader. */
    public int loadType;

    /** Paging state: the next page to ask for, and whether one is being loaded. */
    public int page = 1;
    public boolean hasMore = true;
    public boolean loading;
    public boolean loaded;

    private final List<BaseCell> mCells = new ArrayList<>();

    /** The cells of this card. */
    public List<BaseCell> kX() {
        return mCells;
    }

    /** Adds cells at the end of this card. */
    public void A(List<BaseCell> cells) {
        if (cells == null) {
            return;
        }
        for (BaseCell cell : cells) {
            cell.parent = this;
            cell.serviceManager = serviceManager;
            mCells.add(cell);
        }
    }

    /** Shows the current cells of this card. */
    public void notifyDataChange() {
        if (serviceManager != null) {
            e engine = serviceManager.getService(e.class);
            if (engine != null) {
                engine.refresh();
            }
        }
    }

    /** How many cells share a row. */
    public int getColumn() {
        return style != null && style.cols != null ? style.cols.length : 1;
    }
}
