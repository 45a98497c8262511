// Stand-in for the danmaku renderer: its clock.
package master.flame.danmaku.danmaku.a;

import android.os.SystemClock;

public class d {
    public static long uptimeMillis() {
        return SystemClock.uptimeMillis();
    }
}
