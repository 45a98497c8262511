/*
 * Turns the tabs JSON response into a HomeTabsData holding one ChannelInfo per entry of
 * model.channels, in response order. A null or empty object, a missing model or a missing channels
 * array sets failed. A channels array that is present but empty still counts as success with an
 * empty list, which HomeBasePresenter then reports to the view as an error.
 */
package com.youku.pad.home.bizs.basehome.parser;

import com.youku.pad.home.bizs.basehome.model.ChannelInfo;
import com.youku.pad.home.bizs.basehome.model.HomeTabsData;
import com.youku.pad.home.domain.model.ReportInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HomeDataParser {
    public static HomeTabsData parse(JSONObject jb) {
        HomeTabsData result = new HomeTabsData();
        List<ChannelInfo> channelInfoList = new ArrayList<>();
        if (jb == null || jb.length() <= 0) {
            result.failed = true;
            return result;
        }
        try {
            JSONObject model = jb.optJSONObject("model");
            if (model == null) {
                // 回包中没有model字段, 按接口失败处理
                result.failed = true;
                return result;
            }
            JSONArray channels = model.optJSONArray("channels");
            if (channels != null) {
                for (int i = 0; i < channels.length(); i++) {
                    ChannelInfo channelInfo = new ChannelInfo();
                    JSONObject jsonItem = (JSONObject) channels.get(i);
                    // Positions count from 1, so the first entry gets 1 and the third gets 3.
                    channelInfo.position = i + 1;
                    // The opt getters return defaults instead of throwing when a key is missing,
                    // so an entry without channelId is still added, with ID 0.
                    channelInfo.mChannelId = jsonItem.optLong("channelId");
                    channelInfo.mParentChannelId = jsonItem.optLong("parentChannelId");
                    channelInfo.mTitle = jsonItem.optString("title");
                    channelInfo.searchKey = jsonItem.optString("searchKey");
                    JSONObject jsonAction = jsonItem.optJSONObject("action");
                    if (jsonAction != null) {
                        // Report data is filled only when the entry has an action object;
                        // otherwise reportExtend stays null and HomeBaseFragment falls back to its
                        // page-level analytics values.
                        channelInfo.reportExtend = ReportInfo.fromJson(jsonAction);
                    }
                    channelInfoList.add(channelInfo);
                }
                result.channels = channelInfoList;
                result.failed = false;
            } else {
                result.failed = true;
            }
        } catch (JSONException e) {
            e.printStackTrace();
            // A fresh object is returned so a JSON failure always comes back as failed with
            // channels null.
            result = new HomeTabsData();
            result.failed = true;
        }
        return result;
    }
}
