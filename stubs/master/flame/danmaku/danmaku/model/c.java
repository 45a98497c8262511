// Stand-in for the danmaku renderer: an item's extra style, which measures and draws it in place of plain text.
package master.flame.danmaku.danmaku.model;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.text.TextPaint;

import master.flame.danmaku.danmaku.model.android.DanmakuContext;

public abstract class c {
    protected Context mContext;
    protected DanmakuContext mDanmakuContext;
    protected Resources mRes;

    public c(Context context, DanmakuContext danmakuContext) {
        mContext = context;
        mDanmakuContext = danmakuContext;
        mRes = context.getResources();
    }

    public abstract void setDrawable(Drawable drawable);

    /** Measures the item: sets its paintWidth and paintHeight. */
    public abstract void a(BaseDanmaku danmaku, master.flame.danmaku.danmaku.model.android.b.a displayer, boolean fromWorkerThread);

    /** Draws the item's background. */
    public abstract void a(BaseDanmaku danmaku, Canvas canvas, float left, float top);

    /** Draws the item's content. */
    public abstract void a(BaseDanmaku danmaku, Canvas canvas, float left, float top, TextPaint paint);

    /** The item leaves the stage: its resources may go. */
    public abstract void d(BaseDanmaku danmaku);

    /** A state of the item (such as liked) changed. */
    public void cI(int state) {
    }
}
