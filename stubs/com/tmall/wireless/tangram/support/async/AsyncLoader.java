// Stand-in for the Tangram SDK: loads the whole content of a card ("loadType" -1).
package com.tmall.wireless.tangram.support.async;

import com.tmall.wireless.tangram.dataparser.concrete.Card;
import com.tmall.wireless.tangram.structure.BaseCell;

import java.util.List;

public interface AsyncLoader {
    void loadData(Card card, LoadedCallback callback);

    interface LoadedCallback {
        void finish(List<BaseCell> cells);

        void fail(boolean loaded);
    }
}
