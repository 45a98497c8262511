// Stand-in for the danmaku renderer: the settings of one danmaku stage (speed, lines, stroke, font) and its item factory.
package master.flame.danmaku.danmaku.model.android;

import android.content.Context;
import android.graphics.Paint;
import android.text.TextPaint;

import java.util.HashMap;
import java.util.Map;

import master.flame.danmaku.danmaku.model.BaseDanmaku;
import master.flame.danmaku.danmaku.model.Duration;

public class DanmakuContext {
    /** How long a scrolling item stays on the stage at speed factor 1. */
    public static final long BASE_DURATION = 3800;

    public Context mContext;
    public int mOrientation;
    public boolean live;
    /** Whether the area under the subtitles is kept free (1) or not (0). */
    public int cah;
    public float scrollSpeedFactor = 1f;
    /** Opacity of the items, 0 to 1. */
    public float transparency = 1f;
    /** Scale of the items' text. */
    public float scaleTextSize = 1f;
    public int maxLines = -1;
    public boolean duplicateMerging;
    public Map<Integer, Boolean> overlappingPrevented = new HashMap<>();
    public b cacheStuffer;
    public b.a cacheProxy;

    private float mLineSpacing;
    private float mStrokeWidth;
    private int mStrokeColor;
    private String mFontWeight;

    private final Displayer mDisplayer = new Displayer();

    public final Factory mDanmakuFactory = new Factory();

    public static DanmakuContext abJ() {
        return new DanmakuContext();
    }

    public void ex(Context context) {
        mContext = context;
    }

    /** Scroll speed factor: a larger one keeps items longer on the stage. */
    public void R(float factor) {
        scrollSpeedFactor = factor;
    }

    public void P(float alpha) {
        transparency = alpha;
    }

    public void Q(float scale) {
        scaleTextSize = scale;
    }

    public void a(b stuffer, b.a proxy) {
        cacheStuffer = stuffer;
        cacheProxy = proxy;
    }

    /** Item types (such as 1, scrolling) whose items must not overlap. */
    public void ae(Map<Integer, Boolean> prevented) {
        overlappingPrevented = prevented;
    }

    public void db(boolean enabled) {
        duplicateMerging = enabled;
    }

    /** The number of lines items may use; below 0 for no limit. */
    public void jD(int lines) {
        maxLines = lines;
    }

    public void jC(float lineSpacing) {
        mLineSpacing = lineSpacing;
    }

    public float abL() {
        return mLineSpacing;
    }

    public void O(float strokeWidth) {
        mStrokeWidth = strokeWidth;
    }

    public float abM() {
        return mStrokeWidth;
    }

    public void setStrokeColor(int color) {
        mStrokeColor = color;
    }

    public int getStrokeColor() {
        return mStrokeColor;
    }

    public void oR(String fontWeight) {
        mFontWeight = fontWeight;
    }

    public String abK() {
        return mFontWeight;
    }

    public Displayer abN() {
        return mDisplayer;
    }

    /** The screen metrics and paints that items are measured with. */
    public static class Displayer {
        private float mDensity = 1f;
        private int mDensityDpi = 160;
        private float mScaledDensity = 1f;
        private final TextPaint mPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);

        public void setDensities(float density, int densityDpi, float scaledDensity) {
            mDensity = density;
            mDensityDpi = densityDpi;
            mScaledDensity = scaledDensity;
        }

        public float getDensity() {
            return mDensity;
        }

        /** The paint for text. */
        public TextPaint aby() {
            return mPaint;
        }

        /** Stroke width of the text. */
        public void M(float strokeWidth) {
            mPaint.setStrokeWidth(strokeWidth);
        }
    }

    /** Creates items of a type, with the stage's duration. */
    public class Factory {
        public BaseDanmaku createDanmaku(int type) {
            BaseDanmaku danmaku = new BaseDanmaku(type);
            danmaku.setDuration(new Duration((long) (BASE_DURATION * scrollSpeedFactor)));
            danmaku.textSizeScale = scaleTextSize;
            return danmaku;
        }

        public BaseDanmaku createDanmaku(int type, DanmakuContext context) {
            return context.mDanmakuFactory.createDanmaku(type);
        }
    }
}
