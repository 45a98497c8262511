// Stand-in for the danmaku renderer: how long an item stays on the stage.
package master.flame.danmaku.danmaku.model;

public class Duration {
    public long value;

    public Duration(long value) {
        this.value = value;
    }
}
