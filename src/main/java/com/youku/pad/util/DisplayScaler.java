/*
 * Captures the app's display metrics and can rewrite their density values so layouts scale to a
 * fixed design width. init stores the application context and snapshots the original density
 * fields. The conversion and bucket helpers read the shared displayMetrics, so init must run
 * first. applyDisplayMetrics computes scaled values once, then copies either the scaled or the
 * original values onto a context's metrics, the shared metrics and the application's metrics.
 */
package com.youku.pad.util;

import android.content.Context;
import android.graphics.Typeface;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;

public class DisplayScaler {
    static Context mContext;
    /**
     * This is the object returned by the resources' getDisplayMetrics, so later writes go straight
     * into it.
     */
    static DisplayMetrics displayMetrics;
    /**
     * Snapshot of the density fields before any scaling, used to restore them when isPad is false.
     */
    private static DisplayMetrics originalMetrics = new DisplayMetrics();
    /**
     * A densityDpi of 0 or less marks the scaled values as not yet computed.
     */
    private static DisplayMetrics scaledMetrics = new DisplayMetrics();

    public static void init(Context context) {
        mContext = context.getApplicationContext();
        backupMetrics();
    }

    private static void backupMetrics() {
        // Fetched only once; later calls reuse the same object.
        if (displayMetrics == null) {
            displayMetrics = mContext.getResources().getDisplayMetrics();
        }

        originalMetrics.density = displayMetrics.density;
        originalMetrics.densityDpi = displayMetrics.densityDpi;
        originalMetrics.scaledDensity = displayMetrics.scaledDensity;
    }

    public static int px2dp(int px) {
        // Rounds half away from zero: 45 px at density 2.0 gives 22.5 + 0.5 = 23, and -45 px gives
        // -23.
        return (int) ((px > 0 ? 0.5F : -0.5F) + px / displayMetrics.density);
    }

    public static int dp2px(int dp) {
        float px = displayMetrics.density * dp;
        // Uses the same rounding in reverse: 10 dp at density 1.5 gives 15.0 + 0.5, which
        // truncates to 15.
        return (int) (dp > 0 ? px + 0.5F : px - 0.5F);
    }

    public static int getDensityBucket() {
        // Rounds up to the nearest of 120, 160, 240 or 320, and reports anything above 320 as 480;
        // for example, 200 gives 240.
        int dpi = displayMetrics.densityDpi;
        if (dpi <= 120) {
            return 120;
        }
        if (dpi <= 160) {
            return 160;
        }
        if (dpi <= 240) {
            return 240;
        }
        if (dpi <= 320) {
            return 320;
        }
        return 480;
    }

    private static Typeface iconTypeface;

    public static void loadIconFont(Context context) {
        try {
            iconTypeface = Typeface.createFromAsset(context.getAssets(), "fonts/ykf_iconfont.ttf");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static Typeface getFallbackTypeface() {
        return null;
    }

    public static Typeface getIconTypeface() {
        if (iconTypeface == null) {
            // Loads lazily using the context from init. A failed load leaves the font null, so
            // every later call tries again.
            loadIconFont(mContext);
        }
        return iconTypeface;
    }

    private static void applyPadScale(Context context) {
        int baseWidth;
        if (isPad(context)) {
            baseWidth = 1280;
        } else {
            baseWidth = 853;
        }

        // Chooses the density that makes baseWidth dp span the screen: a 2560 px wide pad gives
        // 2560 / 1280 = 2.0, which is densityDpi 320.
        float density = (float) displayMetrics.widthPixels / baseWidth;
        // Keeps the user's font-size ratio: scaledDensity 3.3 over density 3.0, times 2.0, gives
        // 2.2.
        float fontRatio = displayMetrics.scaledDensity / displayMetrics.density * density;
        scaledMetrics.density = density;
        scaledMetrics.densityDpi = (int) (density * 160);
        scaledMetrics.scaledDensity = fontRatio;
    }

    public static void applyDisplayMetrics(boolean isPad, Context context) {
        // The first call computes the scaled values and relies on init having set mContext and
        // displayMetrics.
        if (scaledMetrics.densityDpi <= 0) {
            backupMetrics();
            applyPadScale(mContext);
        }
        if (context != null) {
            try {
                DisplayMetrics contextMetrics = context.getResources().getDisplayMetrics();
                // The isPad argument, not the device check, picks scaled or original values.
                if (isPad) {
                    contextMetrics.density = scaledMetrics.density;
                    contextMetrics.densityDpi = scaledMetrics.densityDpi;
                    contextMetrics.scaledDensity = scaledMetrics.scaledDensity;
                } else {
                    contextMetrics.density = originalMetrics.density;
                    contextMetrics.densityDpi = originalMetrics.densityDpi;
                    contextMetrics.scaledDensity = originalMetrics.scaledDensity;
                }
                if (isPad) {
                    displayMetrics.density = scaledMetrics.density;
                    displayMetrics.densityDpi = scaledMetrics.densityDpi;
                    displayMetrics.scaledDensity = scaledMetrics.scaledDensity;
                } else {
                    displayMetrics.density = originalMetrics.density;
                    displayMetrics.densityDpi = originalMetrics.densityDpi;
                    displayMetrics.scaledDensity = originalMetrics.scaledDensity;
                }
                DisplayMetrics appMetrics = context.getApplicationContext().getResources().getDisplayMetrics();
                // When the application metrics are the same object as displayMetrics, they were
                // just written; otherwise they are updated separately.
                if (appMetrics != displayMetrics) {
                    if (isPad) {
                        appMetrics.density = scaledMetrics.density;
                        appMetrics.densityDpi = scaledMetrics.densityDpi;
                        appMetrics.scaledDensity = scaledMetrics.scaledDensity;
                    } else {
                        appMetrics.density = originalMetrics.density;
                        appMetrics.densityDpi = originalMetrics.densityDpi;
                        appMetrics.scaledDensity = originalMetrics.scaledDensity;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private static boolean isPad(Context context) {
        return (context != null)
                && ((isPadByPhoneType(context)) || (isPadByScrren(context)));
    }

    private static boolean isPadByScrren(Context context) {
        try {
            // Screen layout size values of 3 and above are large and xlarge, which count as pad.
            return (context.getResources().getConfiguration().screenLayout & 0xF) >= 3;
        } catch (Throwable t) {
            return false;
        }
    }

    private static boolean isPadByPhoneType(Context context) {
        try {
            // Phone type 0 is PHONE_TYPE_NONE, meaning no telephony radio. A missing service or
            // any error counts as not a pad.
            return ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getPhoneType() == 0;
        } catch (Throwable t) {
        }
        return false;
    }
}
