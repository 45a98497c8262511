/*
 * Lazily built singleton that computes screen-based sizes and dimension pixels once and caches
 * drawables and bitmaps for search result views. All sizes come from the screen at first access.
 * If AppContext.context is null then, or the screen size is not positive, every size stays 0 and
 * the drawables load only when their getters are called. Most getters create their object on first
 * use, and the bitmap getters reload it if it was recycled. release() hands the bitmaps and the
 * gradient map to BitmapRecycleUtil and drops the instance, so the next getInstance recomputes
 * everything.
 */
package com.renvomex.searchsdk.util;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;

import com.draralor.utils.AppContextHolder;
import com.youku.pad.R;

import java.util.HashMap;

/**
 * 动态UI资源管理器
 *
 */
public class UiResources {
    
    /**
     * volatile makes the double-checked creation in getInstance publish a fully built object to
     * other threads.
     */
    private static volatile UiResources sInstance;
    
    // 屏幕尺寸
    private int mScreenWidth;
    private int mScreenHeight;
    
    /**
     * Derived in calculateSizes; exposed only through getters, unlike the public bigCard fields.
     */
    private int posterWidth;
    private int posterHeight;
    private int thumbWidth;
    private int thumbHeight;
    private int cardWidth;
    private int cardHeight;
    public int bigCardWidth;
    public int bigCardHeight;
    public int bigCardHalfWidth;
    
    // dimen快捷引用
    public int dp1;
    public int dp2;
    public int dp3;
    public int dp4;
    public int dp6;
    public int dp9;
    public int dp10;
    public int dp12;
    public int dp13;
    public int soku_size_14Px;
    public int dp14;
    public int dp15;
    public int dp16;
    public int soku_size_17Px;
    public int dp18;
    public int soku_size_19Px;
    public int dp20;
    public int soku_size_23Px;
    public int soku_size_24Px;
    public int soku_size_35Px;
    public int soku_size_78Px;
    public int rightMarginOffset;
    public int color_9;
    
    // Drawable缓存
    public GradientDrawable backgroundGradient;
    public Drawable defaultVideoBg;
    public Drawable defaultHeadDrawable;
    public GradientDrawable bottomBg;
    /**
     * Keys 1 to 6 are filled at init; getRankGradient adds any other rank it is asked for.
     */
    public HashMap<Integer, GradientDrawable> rankGradientCache;
    
    // Bitmap缓存
    public Bitmap defaultBitmap;
    public Bitmap starBitmap;
    public Bitmap rankOneBitmap;
    public Bitmap rankTwoBitmap;
    public Bitmap rankThreeBitmap;
    public Bitmap rankOtherBitmap;
    
    public static UiResources getInstance() {
        if (sInstance == null) {
            synchronized (UiResources.class) {
                if (sInstance == null) {
                    sInstance = new UiResources();
                }
            }
        }
        return sInstance;
    }
    
    /**
     * Sizes are fixed here at first access; a later rotation does not recompute them unless
     * release() is called.
     */
    private UiResources() {
        init();
    }
    
    private void init() {
        if (AppContext.context != null) {
            mScreenWidth = SearchSdkUtil.getScreenWidth(AppContext.context);
            mScreenHeight = SearchSdkUtil.getScreenRealHeight(AppContext.context);
            
            // With no usable screen size, sizes and warm-up are skipped entirely.
            if (mScreenWidth > 0 && mScreenHeight > 0) {
                calculateSizes();
                // 预初始化一些 Drawable
                initDrawables();
            }
        }
    }
    
    private void calculateSizes() {
        // 海报尺寸 - 基于宽度百分比计算保持原有比例
        posterWidth = mScreenWidth * 155 / 1024;
        posterHeight = posterWidth * 232 / 155;
        
        // 缩略图尺寸 - 16:9 比例
        thumbWidth = posterWidth;
        // With width 155 the thumbnail height is 1395 / 16 = 87.
        thumbHeight = thumbWidth * 9 / 16;
        
        // 卡片尺寸
        cardWidth = mScreenWidth * 228 / 750;
        // Width 750 gives card width 228, card height 342 and big-card width 310.
        cardHeight = cardWidth * 3 / 2;
        bigCardWidth = mScreenWidth * 310 / 750;
        
        // 横屏适配
        if (AppContextHolder.mContext != null &&
                AppContextHolder.mContext.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            cardWidth = mScreenHeight * 228 / 750;
            bigCardWidth = mScreenHeight * 310 / 750;
        }
        
        // Computed after the landscape adjustment, so it follows whichever width was chosen: 310
        // gives 2790 / 16 = 174.
        bigCardHeight = bigCardWidth * 9 / 16;
        
        // 计算 dimen 值
        Context context = AppContext.getInstance().getCurrentActivity();
        if (context == null) {
            context = AppContext.context;
        }
        if (context != null) {
            dp1 = context.getResources().getDimensionPixelOffset(R.dimen.soku_size_1);
            dp2 = context.getResources().getDimensionPixelOffset(R.dimen.soku_size_2);
            dp3 = context.getResources().getDimensionPixelOffset(R.dimen.soku_size_3);
            dp4 = context.getResources().getDimensionPixelOffset(R.dimen.soku_size_4);
            dp6 = context.getResources().getDimensionPixelOffset(R.dimen.soku_size_6);
            dp9 = context.getResources().getDimensionPixelOffset(R.dimen.soku_size_9);
            dp10 = context.getResources().getDimensionPixelOffset(R.dimen.soku_size_10);
            dp12 = context.getResources().getDimensionPixelOffset(R.dimen.soku_size_12);
            dp13 = context.getResources().getDimensionPixelOffset(R.dimen.soku_size_13);
            dp14 = context.getResources().getDimensionPixelOffset(R.dimen.soku_size_14);
            dp15 = context.getResources().getDimensionPixelOffset(R.dimen.soku_size_15);
            dp16 = context.getResources().getDimensionPixelOffset(R.dimen.soku_size_16);
            soku_size_17Px = context.getResources().getDimensionPixelOffset(R.dimen.soku_size_17);
            dp18 = context.getResources().getDimensionPixelOffset(R.dimen.soku_size_18);
            soku_size_19Px = context.getResources().getDimensionPixelOffset(R.dimen.soku_size_19);
            dp20 = context.getResources().getDimensionPixelOffset(R.dimen.soku_size_20);
            soku_size_23Px = context.getResources().getDimensionPixelOffset(R.dimen.soku_size_23);
            soku_size_24Px = context.getResources().getDimensionPixelOffset(R.dimen.soku_size_24);
            soku_size_35Px = context.getResources().getDimensionPixelOffset(R.dimen.soku_size_35);
            soku_size_78Px = context.getResources().getDimensionPixelOffset(R.dimen.soku_size_78);
            // Needs dp9 and dp18 assigned above; width 1024, thumb 155, dp9 9 and dp18 18 give
            // 1024 - 155 - 18 - 18 = 833.
            rightMarginOffset = mScreenWidth - thumbWidth - dp9 * 2 - dp18;
            soku_size_14Px = context.getResources().getDimensionPixelOffset(R.dimen.soku_size_14);
            try {
                color_9 = context.getResources().getColor(R.color.color_9);
            } catch (Exception e) {
                // Falls back to a fixed grey when the resource lookup throws.
                color_9 = Color.parseColor("#999999");
            }
            // Uses bigCardWidth after the landscape adjustment; 310 gives 155.
            bigCardHalfWidth = bigCardWidth / 2;
        }
    }
      
    private void initDrawables() {
        // 初始化常用的 Drawable（静态资源）
        getDefaultBitmap();
        getBackgroundGradient();
        getDefaultVideoBg();
        getBottomBg();
        
        // 初始化排名渐变缓存
        if (rankGradientCache == null) {
            // Each getRankGradient call below already stores its result through
            // createRankGradient; the put then writes the same object again.
            rankGradientCache = new HashMap<Integer, GradientDrawable>(6);
            rankGradientCache.put(1, getRankGradient(1));
            rankGradientCache.put(2, getRankGradient(2));
            rankGradientCache.put(3, getRankGradient(3));
            rankGradientCache.put(4, getRankGradient(4));
            rankGradientCache.put(5, getRankGradient(5));
            rankGradientCache.put(6, getRankGradient(6));
        }
    }
    
    /**
     * 获取屏幕宽度
     */
    public int getScreenWidth() {
        return mScreenWidth;
    }
    
    /**
     * 获取海报宽度
     */
    public int getPosterWidth() {
        return posterWidth;
    }
    
    /**
     * 获取海报高度
     */
    public int getPosterHeight() {
        return posterHeight;
    }
    
    /**
     * 获取缩略图宽度
     */
    public int getThumbWidth() {
        return thumbWidth;
    }
    
    /**
     * 获取缩略图高度
     */
    public int getThumbHeight() {
        return thumbHeight;
    }
    
    /**
     * 获取卡片宽度
     */
    public int getCardWidth() {
        return cardWidth;
    }
    
    /**
     * 获取默认位图（延迟加载）
     */
    public Bitmap getDefaultBitmap() {
        // A recycled bitmap, for example after release(), is decoded again rather than returned.
        if (defaultBitmap == null || defaultBitmap.isRecycled()) {
            if (AppContext.context != null) {
                defaultBitmap = BitmapFactory.decodeResource(
                        AppContext.context.getResources(),
                        R.drawable.soku_default_play_icon);
            }
        }
        return defaultBitmap;
    }
    
    /**
     * 获取背景渐变 Drawable（延迟加载）
     */
    public GradientDrawable getBackgroundGradient() {
        // Returns null while there is no context, even though building the gradient needs none.
        if (backgroundGradient == null && AppContext.context != null) {
            backgroundGradient = new GradientDrawable(
                    GradientDrawable.Orientation.LEFT_RIGHT,
                    new int[] { 
                            Color.parseColor("#00000000"), 
                            Color.parseColor("#d9000000") 
                    });
        }
        return backgroundGradient;
    }
    
    /**
     * 获取默认视频背景 Drawable（延迟加载）
     */
    public Drawable getDefaultVideoBg() {
        if (defaultVideoBg == null && AppContext.context != null) {
            defaultVideoBg = AppContext.context.getResources()
                    .getDrawable(R.color.soku_default_video_bg);
        }
        return defaultVideoBg;
    }
    
    /**
     * 获取默认头像 Drawable（延迟加载）
     */
    public Drawable getDefaultHeadDrawable() {
        if (defaultHeadDrawable == null && AppContext.context != null) {
            defaultHeadDrawable = AppContext.context.getResources()
                    .getDrawable(R.drawable.soku_head_default);
        }
        return defaultHeadDrawable;
    }
    
    /**
     * 获取底部渐变背景 Drawable（延迟加载）
     */
    public GradientDrawable getBottomBg() {
        // Has no context check, so it never returns null.
        if (bottomBg == null) {
            bottomBg = new GradientDrawable(
                    GradientDrawable.Orientation.TOP_BOTTOM,
                    new int[] { 
                            Color.parseColor("#00000000"), 
                            Color.parseColor("#80000000") 
                    });
            bottomBg.setShape(GradientDrawable.RECTANGLE);
        }
        return bottomBg;
    }
    
    /**
     * 根据排名获取渐变背景
     */
    public GradientDrawable getRankGradient(int rank) {
        // A missing key or a null entry builds a new gradient and caches it, so ranks outside 1 to
        // 6 also add entries and the map grows by one per new rank.
        GradientDrawable gradient = null;
        if (rankGradientCache == null) {
            rankGradientCache = new HashMap<Integer, GradientDrawable>(6);
        }
        if (rankGradientCache.containsKey(rank)) {
            gradient = rankGradientCache.get(rank);
            if (gradient == null) {
                gradient = createRankGradient(rank);
            }
        } else {
            gradient = createRankGradient(rank);
        }
        return gradient;
    }
    
    private GradientDrawable createRankGradient(int rank) {
        int startColor = getStartColor(rank);
        int endColor = getEndColor(rank);
        GradientDrawable gradient = new GradientDrawable(
                GradientDrawable.Orientation.TL_BR,
                new int[] { startColor, endColor });
        gradient.setShape(GradientDrawable.RECTANGLE);
        
        // 更新缓存
        rankGradientCache.put(rank, gradient);
        
        return gradient;
    }
    
    /**
     * 获取排名 Bitmap（延迟加载）
     */
    public Bitmap getRankBitmap(int rank) {
        // Ranks 1 to 3 have their own bitmaps; any other rank, including 0 or negative, shares
        // rankOtherBitmap.
        if (rank == 1) {
            if (rankOneBitmap == null || rankOneBitmap.isRecycled()) {
                if (AppContext.context != null) {
                    rankOneBitmap = BitmapFactory.decodeResource(
                            AppContext.context.getResources(),
                            R.drawable.soku_user_rank_one);
                    // Scaled to a dp18 square, which depends on calculateSizes having run with a
                    // context.
                    rankOneBitmap = SearchSdkUtil.scaleBitmap(rankOneBitmap,
                            dp18, dp18);
                }
            }
            return rankOneBitmap;
        } else if (rank == 2) {
            if (rankTwoBitmap == null || rankTwoBitmap.isRecycled()) {
                if (AppContext.context != null) {
                    rankTwoBitmap = BitmapFactory.decodeResource(
                            AppContext.context.getResources(),
                            R.drawable.soku_user_rank_two);
                    rankTwoBitmap = SearchSdkUtil.scaleBitmap(rankTwoBitmap,
                            dp18, dp18);
                }
            }
            return rankTwoBitmap;
        } else if (rank == 3) {
            if (rankThreeBitmap == null || rankThreeBitmap.isRecycled()) {
                if (AppContext.context != null) {
                    rankThreeBitmap = BitmapFactory.decodeResource(
                            AppContext.context.getResources(),
                            R.drawable.soku_user_rank_three);
                    rankThreeBitmap = SearchSdkUtil.scaleBitmap(rankThreeBitmap,
                            dp18, dp18);
                }
            }
            return rankThreeBitmap;
        } else {
            if (rankOtherBitmap == null || rankOtherBitmap.isRecycled()) {
                if (AppContext.context != null) {
                    rankOtherBitmap = BitmapFactory.decodeResource(
                            AppContext.context.getResources(),
                            R.drawable.soku_user_rank_other);
                    rankOtherBitmap = SearchSdkUtil.scaleBitmap(rankOtherBitmap,
                            dp18, dp18);
                }
            }
            return rankOtherBitmap;
        }
    }
    
    /**
     * 获取星星 Bitmap（延迟加载）
     */
    public Bitmap getStarBitmap() {
        if (starBitmap == null || starBitmap.isRecycled()) {
            if (AppContext.context != null) {
                starBitmap = BitmapFactory.decodeResource(
                        AppContext.context.getResources(), 
                        R.drawable.soku_star);
                // Stars use a dp15 square, unlike the dp18 rank icons.
                starBitmap = SearchSdkUtil.scaleBitmap(starBitmap,
                        dp15, dp15);
            }
        }
        return starBitmap;
    }
    
    private int getStartColor(int rank) {
        // The default covers rank 1 and any unlisted rank; rank 5 sets the same start color, and
        // getEndColor does the same, so ranks 1 and 5 look alike.
        int startColor = Color.parseColor("#dcff6666");
        if (rank == 2) {
            startColor = Color.parseColor("#dc2692ff");
        } else if (rank == 3) {
            startColor = Color.parseColor("#dcff0000");
        } else if (rank == 4) {
            startColor = Color.parseColor("#dcff660a");
        } else if (rank == 5) {
            startColor = Color.parseColor("#dcff6666");
        } else if (rank == 6) {
            startColor = Color.parseColor("#dcff9313");
        }
        return startColor;
    }
    
    private int getEndColor(int rank) {
        int endColor = Color.parseColor("#dcf82a19");
        if (rank == 2) {
            endColor = Color.parseColor("#dc00beff");
        } else if (rank == 3) {
            endColor = Color.parseColor("#dcff7a56");
        } else if (rank == 4) {
            endColor = Color.parseColor("#dcff9313");
        } else if (rank == 5) {
            endColor = Color.parseColor("#dcf82a19");
        } else if (rank == 6) {
            endColor = Color.parseColor("#dcff6600");
        }
        return endColor;
    }
    
    /**
     * 释放资源
     */
    public void release() {
        // Only the bitmaps and the gradient map are passed on; the other drawables are left as
        // they are.
        BitmapRecycleUtil.recycle(defaultBitmap);
        BitmapRecycleUtil.recycle(starBitmap);
        BitmapRecycleUtil.recycle(rankOneBitmap);
        BitmapRecycleUtil.recycle(rankTwoBitmap);
        BitmapRecycleUtil.recycle(rankThreeBitmap);
        BitmapRecycleUtil.recycle(rankOtherBitmap);
        BitmapRecycleUtil.recycleMap(rankGradientCache);
        // Clearing the instance makes the next getInstance run init again, while code still
        // holding this object reloads a bitmap from its getter only if that bitmap reports
        // isRecycled.
        sInstance = null;
    }
}
