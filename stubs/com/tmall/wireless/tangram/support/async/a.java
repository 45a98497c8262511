// Stand-in for the Tangram SDK: the page's card load support, running the app's loaders for cards that have "load".
package com.tmall.wireless.tangram.support.async;

import com.tmall.wireless.tangram.dataparser.concrete.Card;
import com.tmall.wireless.tangram.structure.BaseCell;

import java.util.List;

public class a {
    private final AsyncLoader mLoader;
    private final AsyncPageLoader mPageLoader;

    public a(AsyncLoader loader, AsyncPageLoader pageLoader) {
        mLoader = loader;
        mPageLoader = pageLoader;
    }

    /** Loads the content of a card once. */
    public void doLoad(final Card card) {
        if (mLoader == null || card.loading || card.loaded) {
            return;
        }
        card.loading = true;
        mLoader.loadData(card, new AsyncLoader.LoadedCallback() {
            @Override
            public void finish(List<BaseCell> cells) {
                card.loading = false;
                card.loaded = true;
                card.A(cells);
                card.notifyDataChange();
            }

            @Override
            public void fail(boolean loaded) {
                card.loading = false;
                card.loaded = loaded;
            }
        });
    }

    /** Asks for the next page of a card, unless one is loading or there is none. */
    public void loadMore(final Card card) {
        if (mPageLoader == null || card.loading || !card.hasMore) {
            return;
        }
        card.loading = true;
        mPageLoader.loadData(card.page, card, new AsyncPageLoader.LoadedCallback() {
            @Override
            public void finish(boolean hasMore) {
                card.loading = false;
                card.page++;
                card.hasMore = hasMore;
            }

            @Override
            public void fail(boolean retry) {
                card.loading = false;
                card.hasMore = retry;
            }
        });
    }
}
