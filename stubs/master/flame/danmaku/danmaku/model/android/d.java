// Stand-in for the danmaku renderer: items kept in time order.
package master.flame.danmaku.danmaku.model.android;

import java.util.Collection;
import java.util.TreeSet;

import master.flame.danmaku.danmaku.model.BaseDanmaku;

public abstract class d {
    /** The items, by time and then by order of adding. */
    public Collection<BaseDanmaku> caN = new TreeSet<>(new java.util.Comparator<BaseDanmaku>() {
        @Override
        public int compare(BaseDanmaku x, BaseDanmaku y) {
            if (x == y) {
                return 0;
            }
            int byTime = Long.compare(x.time, y.time);
            if (byTime != 0) {
                return byTime;
            }
            int byIndex = Integer.compare(x.index, y.index);
            return byIndex != 0 ? byIndex : Integer.compare(System.identityHashCode(x), System.identityHashCode(y));
        }
    });

    public int size() {
        return caN.size();
    }
}
