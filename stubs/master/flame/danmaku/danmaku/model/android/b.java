// Stand-in for the danmaku renderer: what prepares and releases the items' drawing resources.
package master.flame.danmaku.danmaku.model.android;

import master.flame.danmaku.danmaku.model.BaseDanmaku;

public abstract class b {

    /** Told when an item's resources may be released. */
    public abstract static class a {
        public abstract void d(BaseDanmaku danmaku);
    }
}
