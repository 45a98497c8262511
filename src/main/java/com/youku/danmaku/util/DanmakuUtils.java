/*
 * Static helpers for the danmaku view: map numeric type codes, read danmaku extras, clamp display
 * values before passing them into a DanmakuContext, and size the danmaku view on the main thread.
 * getLevelIndex places a level within an ascending threshold list. getTextBaseline combines paint
 * font metrics with the line height from DanmakuSettings. The helpers keep no state of their own
 * beyond the DanmakuSettings singleton they read.
 */
package com.youku.danmaku.util;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.youku.danmaku.api.IPlayerController;
import com.youku.pad.R;

import java.util.List;

import master.flame.danmaku.danmaku.model.BaseDanmaku;
import master.flame.danmaku.danmaku.model.android.DanmakuContext;

public class DanmakuUtils {

    /**
     * Maps 4 to 6 and 5 to 4; every other input, including unknown codes, maps to 3.
     */
    public static int toDanmakuType(int type) {
        int t;
        switch (type) {
            case 4:
                t = 6;
                break;
            case 5:
                t = 4;
                break;
            default:
                t = 3;
                break;
        }
        return t;
    }

    /**
     * Maps 24 to 1 and 30 to 2; anything else maps to 0.
     */
    public static int toScreenType(int type) {
        int t;
        switch (type) {
            case 24:
                t = 1;
                break;
            case 30:
                t = 2;
                break;
            default:
                t = 0;
                break;
        }
        return t;
    }

    /**
     * True only for dmFlag 5, 6 or 7. A null bundle is false, and so is a missing key, because
     * Bundle.getInt returns 0 for it.
     */
    public static boolean isSpecialDanmaku(Bundle bundle) {
        if (bundle != null &&
                (bundle.getInt("dmFlag") == 5
                        || bundle.getInt("dmFlag") == 6
                        || bundle.getInt("dmFlag") == 7)) {
            return true;
        }
        return false;
    }

    /**
     * -1 marks only a null extras bundle; a missing key in existing extras reads as 0. The danmaku
     * itself must not be null.
     */
    public static int getExtraInt(BaseDanmaku danmaku, String key) {
        return danmaku.getExtras() != null ? danmaku.getExtras().getInt(key) : -1;
    }

    /**
     * Null both when there are no extras and when the key is absent.
     */
    public static String getExtraString(BaseDanmaku danmaku, String key) {
        return danmaku.getExtras() != null ? danmaku.getExtras().getString(key) : null;
    }

    /**
     * 设置弹幕速度，offset限制在0.5到2.0之间
     *
     * @param context
     * @param config  danmakuConfig
     * @param offset  速度系数
     */
    public static void setDanmakuSpeed2(Context context, DanmakuContext config, float offset) {
        // The factor is clamped to 0.5..2.0 before it is passed to R, so 3 becomes 2 and 0.2
        // becomes 0.5.
        float offset_value = Math.max(Math.min(offset, 2f), 0.5f);
        config.R(offset_value);
    }

    /**
     * 设置弹幕透明度，offset限制在0到1之间
     *
     * @param config  danmakuConfig
     * @param offset  透明度
     */
    public static void setDanmakuAlpha2(DanmakuContext config, float offset) {
        float offset_value = Math.max(Math.min(offset, 1f), 0f);
        // In fixedMode the caller's value is replaced by 0.85, so the clamped offset never reaches
        // P.
        if (DanmakuSettings.getInstance().fixedMode) {
            //固定模式设置透明度不起作用
            config.P(0.85f);
            offset_value = 0.85f;
        }
        config.P(offset_value);
    }

    /**
     * 设置弹幕文字缩放比例，offset限制在0.5到2.0之间
     *
     * @param config danmakuConfig
     * @param offset 缩放比例
     */
    public static void setTextScaleFactor2(DanmakuContext config, float offset) {
        float offset_value = Math.max(Math.min(offset, 2f), 0.5f);
        config.Q(offset_value);
    }

    public static int getDefaultDuration(Context context) {
        return 300;
    }

    public static int getDefaultPadding() {
        return 24;
    }

    /**
     * 在主线程设置弹幕区域高度，超出宿主高度时保留keepSafeHeight的安全区域
     *
     * @param context        context
     * @param hostView       宿主view，为空时使用屏幕高度
     * @param heightView     danmakuView
     * @param offset         期望高度
     * @param keepSafeHeight 需要保留的安全高度
     */
    public static void setMaxViewHeight(final Context context, final ViewGroup hostView, final View heightView,
                                        final int offset, final int keepSafeHeight) {
        // Posting to the main looper lets any thread call this. The host height is read when the
        // task runs, not when it is posted.
        new Handler(Looper.getMainLooper()).post(new Runnable() {

            @Override
            public void run() {
                try {
                    int danmakuViewHeight;
                    if (hostView == null) {
                        DisplayMetrics metrics = new DisplayMetrics();
                        WindowManager manager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
                        manager.getDefaultDisplay().getMetrics(metrics);
                        danmakuViewHeight = metrics.heightPixels;
                    } else {
                        danmakuViewHeight = hostView.getHeight();
                    }

                    int height = offset;
                    // Caps the height so keepSafeHeight stays free: offset 900 with keepSafeHeight
                    // 200 in a 1000px host gives 1100 >= 1000, so the height is 800.
                    if (offset + keepSafeHeight >= danmakuViewHeight) {
                        height = danmakuViewHeight - keepSafeHeight;
                    }

                    // Any exception here, for example null layout params, falls into the empty
                    // catch and leaves the view unchanged.
                    ViewGroup.LayoutParams params = heightView.getLayoutParams();
                    params.height = height;

                    heightView.setLayoutParams(params);
                } catch (Exception e) {
                    // 设置失败时不做处理
                }
            }
        });
    }

    /**
     * A shadow color of 0 counts as no shadow.
     */
    public static boolean hasTextShadow(BaseDanmaku danmaku) {
        return (danmaku.textShadowColor != 0);
    }

    /**
     * Expects a non-empty ascending list. A level above the last element returns list.size().
     * Otherwise an exact match at i returns i + 1, and the first larger element at i returns i.
     * With LEVELS: 22 gives 3, 25 gives 4, 0 gives 0 and 100 gives 12.
     */
    public static int getLevelIndex(List<Integer> list, int level) {
        int index = list.size();
        int last_index = index - 1;
        if (level <= list.get(last_index)) {
            // The preset 3 stays only if the loop never breaks, which cannot happen for an
            // ascending list once level is at most the last element.
            index = 3;
            for (int i = 0; i < list.size(); i++) {
                if (level == list.get(i)) {
                    index = i + 1;
                    break;
                }

                if (level < list.get(i)) {
                    index = i;
                    break;
                }
            }
        }
        return index;
    }

    /**
     * Returns true once the controller call is made, using the half-screen width dimension rounded
     * to whole pixels and black as the color string. A null controller or empty url only logs and
     * returns false.
     */
    public static boolean showHalfWebview(Context context, IPlayerController controller, String url) {
        boolean ret;
        if (controller != null && !TextUtils.isEmpty(url)) {
            controller.showFullScreenWebView(
                    url,
                    Math.round(context.getResources().getDimension(R.dimen.danmaku_halfscreen_land_width)),
                    String.valueOf(Color.BLACK));
            ret = true;
        } else {
            DanmakuLog.logError("showDanmakuHalfWebview fail, url=" + url);
            ret = false;
        }
        return ret;
    }

    public static void setMaxLines(DanmakuContext danmakuContext, int lines) {
        // Clamps lines to 0..100. At 100, or any larger request, jD is called a second time with
        // -2 after the clamped value.
        int row_number = Math.max(Math.min(lines, 100), 0);
        danmakuContext.jD(row_number);
        if (row_number >= 100) {
            danmakuContext.jD(-2);
        }
    }

    /**
     * Example: ascent -30 and descent 10 give (30 + 10) / 2 - 10 = 10; a line height of 72 adds
     * 36, so offset 0 gives a baseline of 46.
     */
    public static float getTextBaseline(
            Paint paint,
            float offset) {
        Paint.FontMetrics fontMetrics = paint.getFontMetrics();
        //文字全高的一半 - descent + 行中心位置，得到基线位置
        return (Math.abs(fontMetrics.ascent) + fontMetrics.descent) / 2.0f
                - fontMetrics.descent
                + (DanmakuSettings.getInstance().getTextLineHeight() / 2.0f + offset);
    }
}
