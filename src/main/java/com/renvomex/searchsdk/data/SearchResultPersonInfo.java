/*
 * Turns the "persons" array of a search entry into child SearchResultPersonInfo objects held in
 * list, so the outer object acts as a container. parseData builds one child per array element,
 * lets the related item number it through handledChildParams with a 1-based position, and copies
 * the optional person fields onto the child. handleDataInfo adds the container, followed by
 * addBLine, only when at least one child was built. SearchResultPersonGroupInfo calls parseData
 * alone to collect the children.
 */
package com.renvomex.searchsdk.data;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.renvomex.searchsdk.entity.SearchResultUTEntity;

import java.util.ArrayList;
import java.util.List;

// 人物数据
public class SearchResultPersonInfo extends SearchResultDataInfo{
    /**
     * Children built from the "persons" array; parseData fills only the children's person fields,
     * never the container's own.
     */
    public List<SearchResultPersonInfo> list;

    public String subtitle;

    public String person_id;
    public String personName;
    public String personFace;
    public String h5_url;
    public String level;
    public String circle_id;

    /**
     * 0 when person_rank is absent or null.
     */
    public int personRank;

    public SearchResultPersonInfo() {
        mItemViewType = 1001;
    }

    @Override
    public void parse(JSONObject showObj, String showid, SearchResultDataInfo relativeSearchResultDataInfo, SearchResultUTEntity uTParseParams, List<SearchResultDataInfo> list) {
        parseData(showObj, showid, relativeSearchResultDataInfo, uTParseParams, list);
        handleDataInfo(list);
    }

    public void parseData(JSONObject showObj, String showid, SearchResultDataInfo relativeSearchResultDataInfo, SearchResultUTEntity uTParseParams, List<SearchResultDataInfo> list) {
        super.parse(showObj, showid, relativeSearchResultDataInfo, uTParseParams, list);
        // Replaced on every call, so a repeated parse drops earlier children instead of appending;
        // the list is non-null after parseData even when the array is missing or empty.
        this.list = new ArrayList<>();
        JSONArray show_videos = null;
        if (showObj.containsKey("persons")) {
            show_videos = showObj.getJSONArray("persons");
            if ((show_videos != null) && (show_videos.size() > 0)) {
                for (int i = 0; i < show_videos.size(); i++) {
                    JSONObject show_videoObj = show_videos.getJSONObject(i);
                    SearchResultPersonInfo tempInfo = new SearchResultPersonInfo();
                    if(relativeSearchResultDataInfo != null) {
                        // Positions are 1-based: the first person is passed 1, the third 3.
                        relativeSearchResultDataInfo.handledChildParams(tempInfo, i + 1);
                    }

                    if (show_videoObj.containsKey("person_face")) {
                        tempInfo.personFace = show_videoObj.getString("person_face");
                    }
                    if (show_videoObj.containsKey("person_name")) {
                        tempInfo.personName = show_videoObj.getString("person_name");
                    }
                    if (show_videoObj.containsKey("person_rank")) {
                        tempInfo.personRank = show_videoObj.getIntValue("person_rank");
                    }
                    if (show_videoObj.containsKey("subtitle")) {
                        tempInfo.subtitle = show_videoObj.getString("subtitle");
                    }
                    if (show_videoObj.containsKey("h5_url")) {
                        tempInfo.h5_url = show_videoObj.getString("h5_url");
                    }
                    if (show_videoObj.containsKey("person_id")) {
                        tempInfo.person_id = show_videoObj.getString("person_id");
                        // The person id doubles as the child's tracking group id; without
                        // person_id the group id is left as it was.
                        tempInfo.mUTEntity.group_id = tempInfo.person_id;
                    }
                    if (show_videoObj.containsKey("level")) {
                        tempInfo.level = show_videoObj.getString("level");
                    }
                    if (show_videoObj.containsKey("circle_id")) {
                        tempInfo.circle_id = show_videoObj.getString("circle_id");
                    }
                    this.list.add(tempInfo);
                }
            }
        }
    }


    /**
     * An empty or absent "persons" array adds nothing, so no empty row appears in the result list.
     */
    private void handleDataInfo(List<SearchResultDataInfo> list) {
        if(this.list != null && this.list.size() > 0){
            list.add(this);
            addBLine(list);
        }
    }
}
