/*
 * Requests detail data for a video or show through RequestManager2, turns the returned JSON into
 * header info plus bottom and recommend tab arrays, and passes all three to an IDetailView on the
 * main thread. Any parse failure or request error ends in the view's onError instead.
 */
package com.youku.pad.player.presenter;

import android.text.TextUtils;

import com.youku.pad.player.model.ShowVideoInfo;
import com.youku.pad.player.detail2.BottomModules;
import com.youku.pad.player.detail2.ModuleUtils;
import com.youku.pad.player.detail2.VideoInfoParser;
import com.youku.pad.player.detail.recommend.RecommendBuilder;
import com.youku.pad.player.request.IDetailRequestListener;
import com.youku.pad.player.request.RequestManager2;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class DetailPresenter {

    private IDetailView detailView;

    public DetailPresenter(IDetailView detailView) {
        this.detailView = detailView;
    }

    /**
     * 获取详情信息
     */
    public void loadDetail(String vid, String pageId) {
        HashMap<String, String> params = new HashMap<>();

        // Empty or null ids are left out of the request rather than sent as empty values; the call
        // still goes out if both are missing.
        if (!TextUtils.isEmpty(vid)) {
            params.put("video_id", vid);
        }
        if (!TextUtils.isEmpty(pageId)) {
            params.put("show_id", pageId);
        }
        params.put("layout_ver", "100000");
        // Unlike loadAnthology, the VIP flag here is sent as a fixed 0.
        params.put("extra", "{isVip:0}");
        params.put("device", "ANDROID_PAD");
        RequestManager2.getInstance().requestDetail(params, new IDetailRequestListener() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                ShowVideoInfo showVideoInfo = null;
                // The header is parsed first because showVideoInfo feeds both tab builders; if it
                // throws, neither builder runs and the view gets onError.
                try {
                    // 1. 解析头部
                    showVideoInfo = VideoInfoParser.parseVideoInfo(jsonObject);

                    // 2. 解析底部tab
                    JSONArray bottomJSONArray = BottomModules.buildBottomModules(ModuleUtils.getModules(jsonObject),
                            ModuleUtils.getExtra(jsonObject), showVideoInfo);

                    // 3. 解析推荐tab
                    JSONArray recommendJSONArray = RecommendBuilder.buildRecommend(ModuleUtils.getModules(jsonObject),
                            showVideoInfo, ModuleUtils.getCategoryId(jsonObject));

                    // 4. 刷新UI
                    detailView.onSuccess(showVideoInfo, bottomJSONArray, recommendJSONArray);

                } catch (Exception e) {
                    // A parse failure is logged and reported to the view through onError.
                    e.printStackTrace();
                    detailView.onError();
                }
            }

            @Override
            public void onError(Throwable e) {
                // Network errors reach the view without the Throwable.
                detailView.onError();
            }
        });
    }
}
