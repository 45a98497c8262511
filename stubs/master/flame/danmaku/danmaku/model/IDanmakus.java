// Stand-in for the danmaku renderer: a collection of items ordered by time.
package master.flame.danmaku.danmaku.model;

public interface IDanmakus {
    boolean addItem(BaseDanmaku item);

    boolean removeItem(BaseDanmaku item);

    int size();

    boolean isEmpty();

    IDanmakuIterator iterator();

    void clear();
}
