/*
 * Classifies a danmaku by the runtime class of its extra style and maps it to an integer style
 * code. Each predicate returns false for a null danmaku or a missing extra style, except
 * isPlainText, which needs no extra style and non-empty text. getStyleType tests the predicates in
 * a fixed order and returns the code of the first match, so that order decides which code a style
 * gets when two predicates match.
 */
package com.youku.danmaku.base;

import android.text.TextUtils;

import com.youku.danmaku.extrastyle.AvatarLikeStyle;
import com.youku.danmaku.extrastyle.CosplayPlusStyle;
import com.youku.danmaku.extrastyle.DanmuCardStyle;
import com.youku.danmaku.extrastyle.DanmuQaStyle;
import com.youku.danmaku.extrastyle.DanmuStarStyle;
import com.youku.danmaku.extrastyle.FadeStyle;
import com.youku.danmaku.extrastyle.MotionStyle;
import com.youku.danmaku.extrastyle.StrokeStyle;
import com.youku.danmaku.extrastyle.SystemStyle;
import com.youku.danmaku.util.DanmakuUtils;

import master.flame.danmaku.danmaku.model.BaseDanmaku;

public class DanmakuStyles {
    /**
     * Where predicates overlap the order decides: an AvatarLikeStyle with dmflag 5 returns 10
     * because isDmflagStyle is tested before isTextStyle, which would give 1. A DanmuCardStyle
     * gives 7 and a DanmuQaStyle gives 4. A null danmaku, or one with no extra style and empty
     * text, gives -1.
     */
    public static int getStyleType(BaseDanmaku danmaku) {
        if (isSpecialStyle(danmaku)) {
            return 9;
        } else if (isDrawableStyle(danmaku) || isStrokeStyle(danmaku)) {
            return 8;
        } else if (isShadowStyle(danmaku)) {
            return 7;
        } else if (isFadeStyle(danmaku)) {
            return 6;
        } else if (isMotionStyle(danmaku)) {
            return 5;
        } else if (isRotateStyle(danmaku)) {
            return 4;
        } else if (isDmflagStyle(danmaku)) {
            return 10;
        } else if (isBaseStyle(danmaku)) {
            return 2;
        } else if (isTextStyle(danmaku)) {
            return 1;
        } else if (isPlainText(danmaku)) {
            return 0;
        } else {
            return -1;//unknown
        }
    }

    /** A question danmaku (dmflag 5), which viewers may answer. */
    public static boolean isQuestionDanmaku(BaseDanmaku danmaku) {
        return hasExtraStyle(danmaku) && danmaku.mExtraStyle instanceof DanmuQaStyle;
    }

    /** A danmaku flipped over to its card by a touch. */
    public static boolean isFlipDanmaku(BaseDanmaku danmaku) {
        return hasExtraStyle(danmaku) && danmaku.mExtraStyle instanceof DanmuCardStyle;
    }

    public static boolean isSpecialStyle(BaseDanmaku danmaku) {
        return hasExtraStyle(danmaku) && danmaku.mExtraStyle instanceof SystemStyle;
    }

    public static boolean isDrawableStyle(BaseDanmaku danmaku) {
        return hasExtraStyle(danmaku) && danmaku.mExtraStyle instanceof DanmuStarStyle;
    }

    public static boolean isStrokeStyle(BaseDanmaku danmaku) {
        return hasExtraStyle(danmaku) && danmaku.mExtraStyle instanceof StrokeStyle;
    }

    public static boolean isShadowStyle(BaseDanmaku danmaku) {
        // Tests the same class as isFlipDanmaku, so the two are always true together.
        return hasExtraStyle(danmaku) && danmaku.mExtraStyle instanceof DanmuCardStyle;
    }

    public static boolean isFadeStyle(BaseDanmaku danmaku) {
        return hasExtraStyle(danmaku) && danmaku.mExtraStyle instanceof FadeStyle;
    }

    public static boolean isMotionStyle(BaseDanmaku danmaku) {
        return hasExtraStyle(danmaku) && danmaku.mExtraStyle instanceof MotionStyle;
    }

    public static boolean isRotateStyle(BaseDanmaku danmaku) {
        // Tests the same class as isQuestionDanmaku.
        return hasExtraStyle(danmaku) && danmaku.mExtraStyle instanceof DanmuQaStyle;
    }

    public static boolean isDmflagStyle(BaseDanmaku danmaku) {
        // Both the style class and the dmflag extra value must match; an AvatarLikeStyle with any
        // other dmflag falls through to isTextStyle.
        return hasExtraStyle(danmaku) && danmaku.mExtraStyle instanceof AvatarLikeStyle && DanmakuUtils.getExtraInt(danmaku, "dmflag") == 5;
    }

    public static boolean isBaseStyle(BaseDanmaku danmaku) {
        return hasExtraStyle(danmaku) && danmaku.mExtraStyle instanceof CosplayPlusStyle;
    }

    public static boolean isTextStyle(BaseDanmaku danmaku) {
        return hasExtraStyle(danmaku) && danmaku.mExtraStyle instanceof AvatarLikeStyle;
    }

    public static boolean isPlainText(BaseDanmaku danmaku) {
        // The only predicate that requires the extra style to be absent; empty text also fails it.
        return danmaku != null && danmaku.mExtraStyle == null && !TextUtils.isEmpty(danmaku.text);
    }

    public static boolean isTextOrPlain(BaseDanmaku danmaku) {
        return isTextStyle(danmaku) || isPlainText(danmaku);
    }


    public static boolean hasExtraStyle(BaseDanmaku danmaku) {
        return danmaku != null && danmaku.mExtraStyle != null;
    }
}
