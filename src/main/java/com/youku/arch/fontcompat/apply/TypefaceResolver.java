/*
 * Turns a family name and style into a Typeface with a three-step fallback. First comes the
 * available best-matching face from FontFamilyManager, then the inherited typeface, then a system
 * default chosen by the bold bit.
 */
package com.youku.arch.fontcompat.apply;

import android.content.Context;
import android.graphics.Typeface;

import com.youku.arch.fontcompat.fontfamily.FontFace;
import com.youku.arch.fontcompat.fontfamily.FontFamily;
import com.youku.arch.fontcompat.fontfamily.FontFamilyManager;

public class TypefaceResolver {

    /**
     * 解析已下载好的字体，查询不到时依次回退到inheritTypeface和系统默认字体
     *
     * @param inheritTypeface 原始Typeface，优先级小于fontFamily查询出的Typeface
     */
    public static Typeface resolveTypeface(Context applicationContext,
                                           String fontFamily,
                                           int typefaceStyle,
                                           Typeface inheritTypeface) {
        FontFamilyManager fontFamilyManager = FontFamilyManager.getInstance(applicationContext);
        FontFamily family = fontFamilyManager.getFontFamily(fontFamily);
        Typeface typeface = null;
        if (family != null) {
            FontFace face = family.findBestFace(typefaceStyle);
            // A face that exists in the family but has not finished downloading is ignored here,
            // so the method falls through to the inherited typeface.
            if (face != null && face.isAvailable()) {
                typeface = face.getTypeface();
            }
        }
        if (typeface == null) {
            typeface = inheritTypeface;
        }
        if (typeface == null) {
            // Only the bold bit is checked. For example, BOLD_ITALIC (3) & BOLD (1) = 1, so the
            // result is DEFAULT_BOLD, while ITALIC (2) yields DEFAULT.
            if ((typefaceStyle & Typeface.BOLD) > 0) {
                typeface = Typeface.DEFAULT_BOLD;
            } else {
                typeface = Typeface.DEFAULT;
            }
        }
        return typeface;
    }
}
