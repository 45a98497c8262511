/*
 * Parses a search result block whose "persons" array becomes a list of child PersonGroupInfo
 * entries, then places the block into the caller's result list. parse first runs parseData, which
 * calls the base parse and rebuilds list from the JSON. It then runs handleDataInfo, which appends
 * this block followed by an addBLine entry only when list ended up non-empty. The children are the
 * same class, so each has its own empty list and the constructor's view type, and only its person
 * fields are filled.
 */
package com.renvomex.searchsdk.data;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.renvomex.searchsdk.entity.SearchResultUTEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * 演员列表相关信息Data。
 */
public class PersonGroupInfo extends SearchResultDataInfo {

    public String personFace;// 演员头像
    public String personName;// 演员名字
    public int personRank;// 热度
    public String subtitle;
    public String h5_url;// 演员主页URL
    public String person_id;
    public String level;
    public String circle_id;

    /**
     * Replaced with a fresh list on every parseData call, so parsing twice does not pile up
     * entries; it stays empty when "persons" is missing, null or empty.
     */
    public List<PersonGroupInfo> list;

    public PersonGroupInfo() {
        mItemViewType = 1024;
    }

    @Override
    public void parse(JSONObject jsonObject, String type, SearchResultDataInfo mRelativeSearchResultDataInfo, SearchResultUTEntity utInfo, List<SearchResultDataInfo> resultList) {
        parseData(jsonObject, type, mRelativeSearchResultDataInfo, utInfo, resultList);
        handleDataInfo(resultList);
    }

    public void parseData(JSONObject jsonObject, String type, SearchResultDataInfo mRelativeSearchResultDataInfo, SearchResultUTEntity utInfo, List<SearchResultDataInfo> resultList) {
        super.parse(jsonObject, type, mRelativeSearchResultDataInfo, utInfo, resultList);

        list = new ArrayList<>();
        if (jsonObject.containsKey("persons")) {
            JSONArray array = jsonObject.getJSONArray("persons");
            if (array != null && array.size() > 0) {
                int size = array.size();
                for (int i = 0; i < size; i++) {
                    JSONObject object = array.getJSONObject(i);
                    PersonGroupInfo personGroupInfo = new PersonGroupInfo();
                    // The child gets its 1-based position from the related block before any of its
                    // fields are read, so the first person gets 1.
                    if (mRelativeSearchResultDataInfo != null) mRelativeSearchResultDataInfo.handledChildParams(personGroupInfo, i + 1);
                    if (object.containsKey("person_face")) {
                        personGroupInfo.personFace = object.getString("person_face");
                    }
                    if (object.containsKey("person_name")) {
                        personGroupInfo.personName = object.getString("person_name");
                    }
                    if (object.containsKey("person_rank")) {
                        // getIntValue gives 0 for a present but null rank; an absent key also
                        // leaves personRank at its default 0.
                        personGroupInfo.personRank = object.getIntValue("person_rank");
                    }
                    if (object.containsKey("subtitle")) {
                        personGroupInfo.subtitle = object.getString("subtitle");
                    }
                    if (object.containsKey("h5_url")) {
                        personGroupInfo.h5_url = object.getString("h5_url");
                    }
                    if (object.containsKey("person_id")) {
                        personGroupInfo.person_id = object.getString("person_id");
                        // The person id is also copied into the child's own tracking entity as its
                        // group id; a child without person_id keeps whatever group_id that entity
                        // already had.
                        personGroupInfo.mUTEntity.group_id = personGroupInfo.person_id;
                    }
                    if (object.containsKey("level")) {
                        personGroupInfo.level = object.getString("level");
                    }
                    if (object.containsKey("circle_id")) {
                        personGroupInfo.circle_id = object.getString("circle_id");
                    }
                    list.add(personGroupInfo);
                }
            }
        }
    }

    private void handleDataInfo(List<SearchResultDataInfo> resultList) {
        // With an empty list nothing is added, so a block without persons produces neither a row
        // nor a separator line.
        if (list != null && list.size() > 0 ) {
            resultList.add(this);
            addBLine(resultList);
        }
    }
}
