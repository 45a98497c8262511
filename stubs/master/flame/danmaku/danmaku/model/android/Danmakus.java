// Stand-in for the danmaku renderer: a collection of items in time order.
package master.flame.danmaku.danmaku.model.android;

import java.util.Iterator;

import master.flame.danmaku.danmaku.model.BaseDanmaku;
import master.flame.danmaku.danmaku.model.IDanmakuIterator;
import master.flame.danmaku.danmaku.model.IDanmakus;

public class Danmakus extends d implements IDanmakus {

    @Override
    public boolean addItem(BaseDanmaku item) {
        return item != null && caN.add(item);
    }

    @Override
    public boolean removeItem(BaseDanmaku item) {
        return caN.remove(item);
    }

    @Override
    public int size() {
        return caN.size();
    }

    @Override
    public boolean isEmpty() {
        return caN.isEmpty();
    }

    @Override
    public void clear() {
        caN.clear();
    }

    @Override
    public IDanmakuIterator iterator() {
        return new IDanmakuIterator() {
            private final Iterator<BaseDanmaku> it = caN.iterator();

            @Override
            public boolean hasNext() {
                return it.hasNext();
            }

            @Override
            public BaseDanmaku next() {
                return it.next();
            }
        };
    }
}
