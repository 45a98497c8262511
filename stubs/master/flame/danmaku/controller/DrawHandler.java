// Stand-in for the danmaku renderer: the stage's events.
package master.flame.danmaku.controller;

import master.flame.danmaku.danmaku.model.BaseDanmaku;
import master.flame.danmaku.danmaku.model.d;

public class DrawHandler {

    public interface Callback {
        void prepared();

        void updateTimer(d timer);

        void danmakuShown(BaseDanmaku danmaku);

        void drawingFinished();
    }
}
