// Stand-in for the danmaku renderer: walks a collection of items.
package master.flame.danmaku.danmaku.model;

public interface IDanmakuIterator {
    boolean hasNext();

    BaseDanmaku next();
}
