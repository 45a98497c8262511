/*
 * Holds static helpers that build org.json arrays and a method that passes fixed pairs of string
 * keys and Tangram view classes to the d method of a TangramBuilder.a instance. The JSON helpers
 * and registerCell share no state and can be called in any order.
 */
package com.youku.pad.home.common.jump;

import com.tmall.wireless.tangram.TangramBuilder;
import com.youku.pad.home.common.tangram.ad.cell.PadAdATangramView;
import com.youku.pad.home.common.tangram.ad.cell.PadAdBTangramView;
import com.youku.pad.home.common.tangram.banner.cell.BannerKeywordTangramView;
import com.youku.pad.home.common.tangram.banner.cell.BannerTangramView;
import com.youku.pad.home.common.tangram.guesslike.cell.PadGuessLikeTangramView;
import com.youku.pad.home.common.tangram.head.cell.HeadTangramView;
import com.youku.pad.home.common.tangram.padbase.cell.PadBaseTangramView;
import com.youku.pad.home.common.tangram.padbase.cell.PadBaseVerticalTangramView;
import com.youku.pad.home.common.tangram.page.cell.PadRankChannelTopThreeTangramView;
import com.youku.pad.home.common.tangram.page.cell.PadSubChannelFilterTangramView;
import com.youku.pad.home.common.tangram.scroll.cell.PadRankTypeATangramView;
import com.youku.pad.home.common.tangram.scroll.cell.PadScgScrollTangramView;
import com.youku.pad.home.common.tangram.scroll.cell.PadVerticalScrollHeadTangramView;
import com.youku.pad.home.common.tangram.theme.cell.PadSelectedThemeTangramView;

import org.json.JSONArray;
import org.json.JSONException;

public class CellRegistry {

    /**
     * Values are put in argument order, so toJsonIntArray(0, 8, 0, 8) gives [0,8,0,8]; org.json's
     * put(int) throws no checked exception, so no handling is needed here.
     */
    public static JSONArray toJsonIntArray(int int1, int int2, int int3, int int4) {
        JSONArray jsonArray = new JSONArray();
        jsonArray.put(int1);
        jsonArray.put(int2);
        jsonArray.put(int3);
        jsonArray.put(int4);
        return jsonArray;
    }

    /**
     * Accepts any number of floats, each widened to double by put; with no arguments the result is
     * an empty array.
     */
    public static JSONArray toJsonFloatArray(float...arg) {
        JSONArray jsonArray = new JSONArray();
        for (float v : arg) {
            // org.json rejects NaN and infinite numbers with JSONException; the trace is printed
            // and the array is replaced by an empty one while the loop goes on, so (1f, NaN, 2f)
            // returns [2.0].
            try {
                jsonArray.put(v);
            } catch (JSONException e) {
                e.printStackTrace();
                jsonArray = new JSONArray();
            }
        }
        return jsonArray;
    }


    /**
     * Makes one d call per key on the given builder object, pairing a string key with a view
     * class. Two keys differ from their class names: padRankScgScrollTangramView goes with
     * PadScgScrollTangramView and padRankMovieTopTangramView with
     * PadRankChannelTopThreeTangramView, so renaming a class leaves its key unchanged.
     */
    public static void registerCell(TangramBuilder.a registry) {

        // 头部 Header
        registry.d("headTangramView", HeadTangramView.class);

        // 基本 Cell
        registry.d("padBaseTangramView", PadBaseTangramView.class);

        // Pad 通用竖排列表 Cell
        registry.d("padBaseVerticalTangramView", PadBaseVerticalTangramView.class);

        // Banner
        registry.d("bannerTangramView", BannerTangramView.class);

        // Banner 关键词
        registry.d("bannerKeywordTangramView", BannerKeywordTangramView.class);

        // 广告 A
        registry.d("padAdATangramView", PadAdATangramView.class);

        // 广告 B
        registry.d("padAdBTangramView", PadAdBTangramView.class);

        // 精选主题
        registry.d("padSelectedThemeTangramView", PadSelectedThemeTangramView.class);

        // 猜你喜欢
        registry.d("padGuessLikeTangramView", PadGuessLikeTangramView.class);

        // 榜单 A
        registry.d("padRankTypeATangramView", PadRankTypeATangramView.class);

        // SCG 滚动聚合
        registry.d("padRankScgScrollTangramView", PadScgScrollTangramView.class);

        // 标题头部 聚合
        registry.d("padVerticalScrollHeadTangramView", PadVerticalScrollHeadTangramView.class);

        // 全部分类筛选条件
        registry.d("padSubChannelFilterTangramView", PadSubChannelFilterTangramView.class);

        // 电影分类 Top3
        registry.d("padRankMovieTopTangramView", PadRankChannelTopThreeTangramView.class);
    }
}
