/*
 * Parses a JSON card whose "shows" array becomes a list of child entries, then adds this card to
 * the result list only when at least one child was parsed. parse runs the superclass parse first,
 * then reads the time_line and special_type flags, then builds shows through parseJson with the
 * caller's parent. Post-processing runs only on a non-empty shows list: dedupeTimes first when
 * timeLine is true, then markLongTitles. markLongTitles sets titleOverflow when any video title,
 * measured at dp14, is wider than the big card minus two dp9 margins.
 */
package com.renvomex.searchsdk.data;

import android.text.TextPaint;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.renvomex.searchsdk.entity.SearchResultUTEntity;
import com.renvomex.searchsdk.util.UiResources;

import java.util.List;

public class ShowListInfo extends SearchResultDataInfo {
    public List<SearchResultDataInfo> shows;
    public boolean timeLine = false;
    public boolean specialType = false;
    public boolean titleOverflow = false;
    public ShowListInfo() {
        mItemViewType = 1009;
    }

    @Override
    public void parse(JSONObject json, String showKeyword, SearchResultDataInfo parent,
                      SearchResultUTEntity mUTEntity, List<SearchResultDataInfo> result) {
        super.parse(json, showKeyword, parent, mUTEntity, result);
        if (json.containsKey("time_line")) {
            timeLine = json.getBooleanValue("time_line");
        }
        if (json.containsKey("special_type")) {
            specialType = json.getBooleanValue("special_type");
        }
        if(json.containsKey("shows")) {
            JSONArray showsObj = json.getJSONArray("shows");
            if (showsObj != null && showsObj.size() > 0) {
                shows = parseJson(showsObj, showKeyword, parent, mUTEntity);
            }
        }
        // The parent is recorded as the related entry even when shows ends up empty and this card
        // is left out of result.
        mRelativeSearchResultDataInfo = parent;
        if (shows != null && shows.size() > 0) {
            if (timeLine) {
                dedupeTimes(shows);
            }
            markLongTitles(shows);
            // Only this container goes into result; the children stay inside shows and are not
            // added one by one.
            result.add(ShowListInfo.this);
        }
    }

    private void markLongTitles(List<SearchResultDataInfo> shows) {
        TextPaint textPaint  = new TextPaint();
        textPaint.setTextSize(UiResources.getInstance().dp14);

        int cardWidth = UiResources.getInstance().bigCardWidth;
        // The shift doubles the side margin: with bigCardWidth 300 and dp9 27, titles wider than
        // 300 - 54 = 246 pixels count as overflowing.
        int availableWidth = cardWidth - (UiResources.getInstance().dp9 << 1);
        int len = shows.size();
        SearchResultDataInfo dataInfo;
        for (int i = 0; i < len; ++i) {
            dataInfo = shows.get(i);
            if (!(dataInfo instanceof VideoResultInfo)) {
                continue;
            }
            VideoResultInfo videoResultInfo = (VideoResultInfo) dataInfo;
            // Once titleOverflow is true the measuring is skipped for later entries. Nothing here
            // resets it, so a second call can only keep it true.
            if (!titleOverflow && !TextUtils.isEmpty(videoResultInfo.title)
                    && textPaint.measureText(videoResultInfo.title) > availableWidth) {
                titleOverflow = true;
            }
        }
    }

    /**
     * Blanks a video's time when it equals the last non-empty time seen, so 10:00, 10:00, 11:00
     * becomes 10:00, null, 11:00. Non-video entries and empty times are skipped and do not break
     * the comparison chain.
     */
    private void dedupeTimes(List<SearchResultDataInfo> shows) {
        SearchResultDataInfo dataInfo;
        int len = shows.size();
        String compareTime = null;
        for (int i = 0; i < len; ++i) {
            dataInfo = shows.get(i);
            if (!(dataInfo instanceof VideoResultInfo)) {
                continue;
            }
            VideoResultInfo videoResultInfo = (VideoResultInfo) dataInfo;
            String time = videoResultInfo.time;
            if (TextUtils.isEmpty(time)) {
                continue;
            }
            if (!TextUtils.isEmpty(compareTime)) {
                if (compareTime.equals(time)) {
                    // compareTime is taken before time is nulled, so a longer run A, A, A still
                    // compares against A and becomes A, null, null.
                    compareTime = videoResultInfo.time;
                    videoResultInfo.time = null;
                } else {
                    compareTime = videoResultInfo.time;
                }
            } else {
                compareTime = videoResultInfo.time;
            }
        }
    }
}
