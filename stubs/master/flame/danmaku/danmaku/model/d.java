// Stand-in for the danmaku renderer: the clock of the danmaku stage, in milliseconds of the video.
package master.flame.danmaku.danmaku.model;

public class d {
    public long currMillisecond;

    public long update(long curr) {
        long interval = curr - currMillisecond;
        currMillisecond = curr;
        return interval;
    }
}
