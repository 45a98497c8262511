// Stand-in for the danmaku renderer: helpers for items' text, sizes and images.
package master.flame.danmaku.danmaku.a;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextPaint;

import master.flame.danmaku.danmaku.model.BaseDanmaku;

public class b {

    /** A text size in dp as pixels at this density. */
    public static float i(float textSize, float density) {
        return textSize * density;
    }

    /** Sets an item's text, and its lines when the text has line breaks. */
    public static void a(BaseDanmaku danmaku, CharSequence text) {
        danmaku.text = text;
        if (text != null && text.toString().contains("\n")) {
            danmaku.lines = text.toString().split("\n", -1);
        }
    }

    /** Underlines an item's text when it has an underline colour. */
    public static void a(BaseDanmaku danmaku, Canvas canvas, float left, float top, TextPaint paint, float baseline, float textWidth) {
        if (danmaku.underlineColor != 0) {
            Paint line = new Paint(paint);
            line.setColor(danmaku.underlineColor);
            float y = baseline + paint.descent();
            canvas.drawLine(left, y, left + textWidth, y, line);
        }
    }

    /** A drawable of its own holding a copy of the bitmap, or null. */
    public static BitmapDrawable e(Bitmap bitmap) {
        if (bitmap == null || bitmap.isRecycled()) {
            return null;
        }
        Bitmap copy = bitmap.copy(Bitmap.Config.ARGB_8888, false);
        return copy == null ? null : new BitmapDrawable(Resources.getSystem(), copy);
    }

    /** Lets go of an item's drawable. */
    public static void c(Drawable drawable) {
        if (drawable != null) {
            drawable.setCallback(null);
        }
    }
}
