/*
 * Applies a downloaded font family to a TextView through one shared helper instance. The typeface
 * is picked by TypefaceResolver, which falls back to the view's current typeface or a system
 * default. The helper then separately asks FontFamilyManager whether the best-matching face has
 * actually been downloaded.
 */
package com.youku.arch.fontcompat.apply;

import android.content.Context;
import android.graphics.Typeface;
import android.widget.TextView;

import com.youku.arch.fontcompat.fontfamily.FontFace;
import com.youku.arch.fontcompat.fontfamily.FontFamily;
import com.youku.arch.fontcompat.fontfamily.FontFamilyManager;

import java.util.HashMap;
import java.util.List;

public class FontCompatHelper {
    /**
     * Volatile so the double-checked creation in getInstance publishes a fully built helper to
     * other threads.
     */
    private static volatile FontCompatHelper instance;
    private HashMap<String, List<Object>> familyCache = new HashMap<>();
    private Context mApplicationContext;

    private FontCompatHelper(Context applicationContext) {
        this.mApplicationContext = applicationContext;
    }

    /**
     * Only the context passed on the first call is kept, and later arguments are ignored. It is
     * stored as given, not converted to the application context.
     */
    public static FontCompatHelper getInstance(Context applicationContext) {
        if (instance == null) {
            synchronized (FontCompatHelper.class) {
                if (instance == null) {
                    instance = new FontCompatHelper(applicationContext);
                }
            }
        }
        return instance;
    }

    /**
     * 查询字体并应用到TextView，fontFamily或view为null时不设置Typeface
     *
     * @param typefaceStyle {@link Typeface#NORMAL Typeface.NORMAL},
     * {@link Typeface#BOLD Typeface.BOLD},
     * {@link Typeface#ITALIC Typeface.ITALIC} or
     * {@link Typeface#BOLD_ITALIC Typeface.BOLD_ITALIC}.
     * @return 对应Typeface是否有更新
     */
    public boolean applyTypeface(String fontFamily, TextView view, int typefaceStyle) {

        // Neither the view nor its typeface is touched in this case.
        if (fontFamily == null || view == null) {
            return false;
        }

        // The view's existing typeface is passed as the fallback, so a missing download leaves the
        // view's look unchanged.
        Typeface typeface = TypefaceResolver.resolveTypeface(
                mApplicationContext, fontFamily, typefaceStyle, view.getTypeface());
        // setTypeface runs even when the resolved typeface is the fallback.
        view.setTypeface(typeface);
        // The result reports only whether the best face for this style is available on disk, not
        // whether the typeface really changed. A false result means the view is showing a
        // fallback.
        return hasTypeface(fontFamily, typefaceStyle);
    }

    /**
     * 查询fontFamily下typefaceStyle的样式是否已下载, 还未下载完成则返回false
     */
    private boolean hasTypeface(String fontFamily, int typefaceStyle) {
        // Uses the same lookup chain as TypefaceResolver (family by name, then findBestFace), so
        // both agree on which face counts.
        FontFamilyManager fontFamilyManager = FontFamilyManager.getInstance(mApplicationContext);
        FontFamily family = fontFamilyManager.getFontFamily(fontFamily);
        if (family != null) {
            FontFace face = family.findBestFace(typefaceStyle);
            if (face != null) {
                return face.isAvailable();
            }
        }
        return false;
    }
}
