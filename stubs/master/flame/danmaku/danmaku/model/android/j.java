// Stand-in for the danmaku renderer: the default preparer of the items' drawing resources.
package master.flame.danmaku.danmaku.model.android;

public class j extends b {
}
