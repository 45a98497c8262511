// Stand-in for the danmaku renderer: the view of a danmaku stage.
package master.flame.danmaku.controller;

import android.view.View;

import java.util.List;

import master.flame.danmaku.danmaku.model.BaseDanmaku;
import master.flame.danmaku.danmaku.model.android.DanmakuContext;
import master.flame.danmaku.danmaku.parser.BaseDanmakuParser;

public interface IDanmakuView {

    interface onSizeChangedListener {
        void onSizeChanged(int w, int h);
    }

    void setOnSizeChangedListener(onSizeChangedListener listener);

    void setCallback(DrawHandler.Callback callback);

    void prepare(BaseDanmakuParser parser, DanmakuContext context);

    boolean isPrepared();

    void start(long position);

    void pause();

    void resume();

    void seekTo(long position);

    void show();

    void hide();

    boolean isShown();

    boolean isPaused();

    boolean isDrawing();

    void release();

    long getCurrentTime();

    boolean addDanmaku(BaseDanmaku danmaku);

    void invalidateDanmaku(BaseDanmaku danmaku, boolean remeasure);

    boolean hasDanmakusBySecond(long second);

    /** Ticks of the stage clock in each second shown so far, cleared when read. */
    List<Integer> getMSValueList();

    View getView();
}
