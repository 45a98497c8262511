/*
 * Turns a JSON result node for a user into a list item with a display name ready to show. parse
 * runs three steps in order: parseData reads the fields, buildStyledName styles user_name using
 * userRank, and handleDataInfo appends this item and an addBLine entry to the result list.
 * buildStyledName needs parseData to have run first, since it reads user_name and userRank.
 */
package com.renvomex.searchsdk.data;

import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;

import com.alibaba.fastjson.JSONObject;
import com.renvomex.searchsdk.entity.SearchResultUTEntity;
import com.renvomex.searchsdk.util.SearchSdkUtil;
import com.renvomex.searchsdk.util.UiResources;

import java.util.List;

public class SearchResultUserInfo extends SearchResultDataInfo {
    public String user_face;
    public String user_name;
    public String h5_url;
    public int userRank;
    public String userSubtitle;
    public SpannableString styledName;

    public SearchResultUserInfo() {
        // Fixes this item's inherited view type code before any parsing.
        mItemViewType = 1019;
    }

    @Override
    public void parse(JSONObject jsonObject, String component, SearchResultDataInfo mRelativeSearchResultDataInfo, SearchResultUTEntity mUtEntity, List<SearchResultDataInfo> mSearchResultDataInfoList) {
        parseData(jsonObject, component, mRelativeSearchResultDataInfo, mUtEntity, mSearchResultDataInfoList);
        buildStyledName();
        handleDataInfo(mSearchResultDataInfoList);
    }

    public void parseData(JSONObject jsonObject, String component, SearchResultDataInfo mRelativeSearchResultDataInfo, SearchResultUTEntity mUtEntity, List<SearchResultDataInfo> mSearchResultDataInfoList) {
        super.parse(jsonObject, component, mRelativeSearchResultDataInfo, mUtEntity, mSearchResultDataInfoList);
        if (jsonObject.containsKey("user_face")) {
            user_face = jsonObject.getString("user_face");
        }
        if (jsonObject.containsKey("user_name")) {
            user_name = jsonObject.getString("user_name");
        }
        if (jsonObject.containsKey("user_rank")) {
            // A missing user_rank leaves userRank at 0, so no rank suffix is drawn.
            userRank = jsonObject.getIntValue("user_rank");
        }
        if (jsonObject.containsKey("user_subtitle")) {
            userSubtitle = jsonObject.getString("user_subtitle");
        }
        if (jsonObject.containsKey("h5_url")) {
            h5_url = jsonObject.getString("h5_url");
        }
    }

    /**
     * Produces "name  /  rank label NO.n" when userRank is positive, and the bare name otherwise.
     * Leaves styledName null when user_name is empty.
     */
    public void buildStyledName() {
        if (!TextUtils.isEmpty(user_name)) {
            if (userRank > 0) {
                String rankStr = "人气榜 NO." + String.valueOf(userRank);
                // Available width is the screen width minus fixed size and padding values from
                // UiResources. The name gets whatever remains after the rank suffix.
                int maxTextWidth = UiResources.getInstance().getScreenWidth() - UiResources.getInstance().soku_size_35Px - (UiResources.getInstance().dp9 << 1) - UiResources.getInstance().soku_size_78Px - UiResources.getInstance().dp10 * 5;
                TextPaint textPaint = new TextPaint();
                textPaint.setTextSize(UiResources.getInstance().dp14);
                // The suffix is measured at the dp14 text size, the same paint used to shorten the
                // name, so both widths use one scale.
                int rankWidth = (int) textPaint.measureText("  /  " + rankStr);
                // user_name is replaced by the shortened result, and the span offsets below are
                // taken from it, so they stay aligned with the final text.
                user_name = SearchSdkUtil.ellipsize(user_name, textPaint, maxTextWidth - rankWidth);
                // The separator adds two spaces, a slash and two spaces. For a name of length 3,
                // the slash is at index 5 and the rank starts at 8.
                int lineIndex = user_name.length() + 2;
                int rankStartIndex = lineIndex + 3;
                styledName = new SpannableString(user_name + "  /  " + rankStr);
                // Only the slash is grayed. The rank label gets its color from getRankColor.
                styledName.setSpan(new ForegroundColorSpan(Color.parseColor("#999999")), lineIndex, lineIndex + 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                styledName.setSpan(new ForegroundColorSpan(getRankColor(userRank)), rankStartIndex, rankStartIndex + rankStr.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            } else {
                styledName = new SpannableString(user_name);
            }
        }
    }

    private void handleDataInfo(List<SearchResultDataInfo> mSearchResultDataInfoList) {
        mSearchResultDataInfoList.add(this);
        addBLine(mSearchResultDataInfoList);
    }

    /**
     * Ranks 1, 2 and 3 get their own colors. Any other rank, including ranks above 3, falls back
     * to the default gray.
     */
    private int getRankColor(int rank) {
        int color = Color.parseColor("#666666");
        if (rank == 1) {
            color = Color.parseColor("#f82a19");
        } else if (rank == 2) {
            color = Color.parseColor("#ff7619");
        } else if (rank == 3) {
            color = Color.parseColor("#ffb219");
        }
        return color;
    }
}
