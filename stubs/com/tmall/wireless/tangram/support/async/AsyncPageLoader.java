// Stand-in for the Tangram SDK: loads a card page by page ("loadType" 1), pages counted from 1.
package com.tmall.wireless.tangram.support.async;

import com.tmall.wireless.tangram.dataparser.concrete.Card;

public interface AsyncPageLoader {
    void loadData(int page, Card card, LoadedCallback callback);

    interface LoadedCallback {
        void finish(boolean hasMore);

        /** retry: the same page may be asked for again. */
        void fail(boolean retry);
    }
}
