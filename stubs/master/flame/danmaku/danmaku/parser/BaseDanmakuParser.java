// Stand-in for the danmaku renderer: turns a data source into items for a stage.
package master.flame.danmaku.danmaku.parser;

import master.flame.danmaku.danmaku.model.IDanmakus;
import master.flame.danmaku.danmaku.model.android.DanmakuContext;
import master.flame.danmaku.danmaku.model.d;

public abstract class BaseDanmakuParser {
    protected a<?> mDataSource;
    protected d mTimer;
    protected DanmakuContext mContext;
    /** The display density items are sized with. */
    protected float cbq = 1f;
    private IDanmakus mDanmakus;

    public BaseDanmakuParser setDataSource(a<?> source) {
        mDataSource = source;
        return this;
    }

    public BaseDanmakuParser setConfig(DanmakuContext context) {
        mContext = context;
        if (context != null) {
            cbq = context.abN().getDensity();
        }
        return this;
    }

    public BaseDanmakuParser setTimer(d timer) {
        mTimer = timer;
        return this;
    }

    /** The items of the data source, parsed once. */
    public IDanmakus getDanmakus() {
        if (mDanmakus == null) {
            mDanmakus = parse();
        }
        return mDanmakus;
    }

    protected abstract IDanmakus parse();
}
