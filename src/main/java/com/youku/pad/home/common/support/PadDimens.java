/*
 * Computes home-screen sizes once from the activity's display metrics and resources, storing them
 * in static fields that layout builders such as GridAdLayout read. init must run first; until then
 * the computed fields hold Java defaults. Most sizes derive from the long side, taken as the
 * larger screen dimension, so they are the same in either orientation. Fields mix dp values
 * (margins, gaps, banner margins) with pixel values (cell widths and heights), and the px/dp
 * helpers also rely on the density init stores.
 */
package com.youku.pad.home.common.support;

import android.app.Activity;
import android.content.res.Resources;
import android.util.DisplayMetrics;

import com.youku.pad.R;

/**
 * Tablet Home Screen Dimensions.
 *
 */

public class PadDimens {

    public static int homeMargin;
    private static int homeMarginPx;
    public static int homePadding;
    public static int vGap;
    public static int hGap;
    public static int bannerMarginBottom;

    public static float bannerRatio;
    public static int bannerHeightPx;
    private static int bannerWidthPx;
    public static int bannerLeftMargin;
    public static int bannerRightMargin;
    public static int bannerHeight;

    public static int shortBannerHeight;
    private static int shortBannerWidthPx;
    public static int shortBannerLeftMargin;
    public static int shortBannerRightMargin;

    public static int smallCellWidth;

    public static int baseTextLayoutHeight;

    public static int rankTypeGap;
    public static int rankTypeCellWidth;
    public static int rankTypeCellHeight;
    public static int rankTypeItemWidth;
    public static int rankTypeItemHeight;

    public static String guessLikeTitle;
    public static String guessLikeChangeTitle;
    public static int guessLikeBottomHeight;
    public static int guessLikeInnerWidth;
    public static int guessLikeHeight;

    public static int listCellWidth = 303;
    public static int listCellHeight = 170;
    public static int ratioBase = 2;
    public static int ratioMultiplier = 3;

    public static int rankMovieImageHeight;
    public static int rankMovieBottomHeight;
    public static int rankMovieTotalHeight;
    public static int rankMovieWidth;
    public static int rankMovieCellWidth;
    public static int rankMovieHeight;
    public static float rankMovieRatio;

    private static int minSidePx;
    public static int maxSidePx;
    private static float density;

    public static int adCellMargin = 10;
    public static int adGridColumns = 8;


    public static void init(Activity activity) {
        Resources resources = activity.getResources();
        DisplayMetrics displayMetrics = resources.getDisplayMetrics();
        density = displayMetrics.density;
        minSidePx = Math.min(displayMetrics.widthPixels, displayMetrics.heightPixels);
        maxSidePx = Math.max(displayMetrics.widthPixels, displayMetrics.heightPixels);
        loadDimens(resources);
    }

    private static void loadDimens(Resources resources) {
        homeMarginPx = resources.getDimensionPixelSize(R.dimen.pad_home_margin);
        homeMargin = pxToDp(homeMarginPx);
        homePadding = pxToDp(resources.getDimensionPixelSize(R.dimen.pad_home_padding));
        vGap = pxToDp(resources.getDimensionPixelSize(R.dimen.pad_home_vertical_gap));
        hGap = pxToDp(resources.getDimensionPixelSize(R.dimen.pad_home_horizontal_gap));
        // Order matters: the margins and gaps above feed every size below, and
        // loadTextLayoutHeight must precede the rank-type and cell-width steps that add
        // baseTextLayoutHeight.
        computeBannerSizes(resources);
        loadTextLayoutHeight(resources);
        computeSmallCellWidth(resources);
        computeRankTypeSizes(resources);
        computeGuessLikeSizes(resources);
        computeCellWidths(resources);
        computeRankMovieSizes(resources);
    }

    private static void computeRankMovieSizes(Resources resources) {
        // Takes 40% of the long side less two home margins and two gaps, then two thirds of that.
        // Example: 2048 px, margin 20 dp, gap 10 dp, density 2: 2048 - 120 = 1928, times 0.4 gives
        // 771, times 2/3 gives 514.
        rankMovieImageHeight = (int) ((int) ((getLongSide() - dpToPx((homeMargin << 1) + (hGap << 1))) * 0.4f) * 2.0f / 3.0f);
        rankMovieBottomHeight = resources.getDimensionPixelSize(R.dimen.pad_rank_movie_bottom_layout_height);
        rankMovieTotalHeight = rankMovieImageHeight + rankMovieBottomHeight;
    }

    private static void computeCellWidths(Resources resources) {
        int longSide = getLongSide();
        // Three quarters of the width left after both margins and three gaps, plus two gaps, so it
        // spans three of four columns with the gaps between them.
        rankMovieWidth = (int) ((float) (longSide - (homeMarginPx << 1) - dpToPx((hGap * 3))) / 4 * 3 + dpToPx((hGap << 1)));
        rankMovieCellWidth = (int) (rankMovieWidth * 420 / 933.0f);
        rankMovieHeight = rankMovieCellWidth + baseTextLayoutHeight;
        rankMovieRatio = (float) ((float) rankMovieWidth / ((float) longSide - (homeMarginPx << 1) - (float) dpToPx(hGap))) * 100f;
    }

    private static void computeGuessLikeSizes(Resources resources) {
        guessLikeTitle = resources.getString(R.string.pad_guess_like_title);
        guessLikeChangeTitle = resources.getString(R.string.pad_guess_like_change_title);
        guessLikeBottomHeight = resources.getDimensionPixelSize(R.dimen.pad_guess_like_bottom_layout_height);
        guessLikeInnerWidth = (getLongSide() - (homeMarginPx << 1) - dpToPx(hGap)) >> 1;
        // Height scales the inner width by 348/618, then adds the fixed bottom strip; an inner
        // width of 944 gives 531 plus the bottom.
        guessLikeHeight = (int) (guessLikeInnerWidth * 348 / 618.0f) + guessLikeBottomHeight;
    }

    private static void computeRankTypeSizes(Resources resources) {
        rankTypeGap = resources.getDimensionPixelSize(R.dimen.pad_rank_type_a_item_gap);
        // Divides the width left after both margins and four gaps by 4.5, so four and a half cells
        // fit on the long side.
        rankTypeCellWidth = (int) ((float) (getLongSide() - (homeMarginPx << 1) - dpToPx((hGap << 2))) / 4.5);
        // Integer math: width times 3, then divided by 2, so 425 gives 637.
        rankTypeCellHeight = rankTypeCellWidth * ratioMultiplier / ratioBase;
        rankTypeItemWidth = rankTypeCellWidth;
        rankTypeItemHeight = rankTypeCellHeight + baseTextLayoutHeight;
    }

    private static void computeSmallCellWidth(Resources resources) {
        // Four equal columns separated by three gaps. Example: long side 2048, homeMarginPx 40,
        // hGap 10 dp at density 2: (2048 - 80 - 60) / 4 = 477.
        smallCellWidth = (int) ((getLongSide() - (homeMarginPx << 1) - dpToPx((hGap * 3))) / 4f);
    }

    private static void loadTextLayoutHeight(Resources resources) {
        baseTextLayoutHeight = resources.getDimensionPixelSize(R.dimen.pad_base_text_layout_height);
    }

    private static void computeBannerSizes(Resources resources) {
        bannerRatio = 75.546555f;
        bannerMarginBottom = pxToDp(resources.getDimensionPixelSize(R.dimen.pad_banner_margin_bottom));
        int longSide = getLongSide();
        // Banner width is 933/1280 of the long side, and its height is 398/933 of that width; 2048
        // px gives 1492 by 636.
        bannerWidthPx = (int) (longSide * 933 / 1280.0f);
        bannerHeightPx = (int) (bannerWidthPx * 398 / 933.0f);
        bannerHeight = pxToDp(bannerHeightPx);
        // Left and right margins are each half the space left by the banner and both home margins,
        // converted to dp.
        bannerLeftMargin = pxToDp((longSide - bannerWidthPx - (homeMarginPx << 1)) >> 1);
        bannerRightMargin = pxToDp((longSide - bannerWidthPx - (homeMarginPx << 1)) >> 1);
        int shortSide = getShortSide();
        shortBannerWidthPx = (int) (shortSide * 933 / 1280.0f);
        // Unlike bannerHeight, this short-side height stays in pixels.
        shortBannerHeight = (int) (shortBannerWidthPx * 398 / 933.0f);
        shortBannerLeftMargin = pxToDp((shortSide - shortBannerWidthPx - (homeMarginPx << 1)) >> 1);
        shortBannerRightMargin = pxToDp((shortSide - shortBannerWidthPx - (homeMarginPx << 1)) >> 1);
    }

    private static int getLongSide() {
        return Math.max(minSidePx, maxSidePx);
    }

    private static int getShortSide() {
        return Math.min(minSidePx, maxSidePx);
    }


    /**
     * Divides by density and rounds to nearest for non-negative input; a negative density falls
     * back to 1. Example: 31 px at density 2 gives 15.5 + 0.5 = 16.
     */
    public static int pxToDp(final float pxValue) {
        final float fontScale = (density < 0.0f) ? 1.0f : density;
        return (int) (pxValue / fontScale + 0.5f);
    }

    public static int dpToPx(final double dpValue) {
        final float fontScale = (density < 0.0f) ? 1.0f : density;

        // Negative values are rounded on their magnitude, so -3 dp at density 1.5 gives -5,
        // mirroring +3 dp.
        if (dpValue >= 0) {
            return (int) (fontScale * dpValue + 0.5);
        } else {
            return -(int) (fontScale * -dpValue + 0.5);
        }
    }

}
