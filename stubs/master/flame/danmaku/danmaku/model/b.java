// Stand-in for the danmaku renderer: alpha values.
package master.flame.danmaku.danmaku.model;

public class b {
    public static final int MAX = 255;
}
