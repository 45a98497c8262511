/*
 * Turns search-service JSON responses into the SDK's data objects. One path uses org.json on the
 * string passed to the constructor: parsePersonDirectVideoListInfo2 parses it, keeps the parsed
 * root in the protected jsonObject field and builds a PersonDirectVideoListInfo of typed results.
 * The other two methods take an already-parsed fastjson object and ignore the stored string.
 * parseCommonVideoInfos builds video cards and, as a side effect, replaces the public
 * likeClickList with matching click-tracking records, while parseSceneResults builds SubjectInfo
 * cards. Both list-building methods return null, not an empty list, when results is absent or
 * empty.
 */
package com.renvomex.searchsdk.url;

import com.renvomex.searchsdk.data.CommonVideoInfo;
import com.renvomex.searchsdk.data.IconCorner;
import com.renvomex.searchsdk.data.LikeClickInfo;
import com.renvomex.searchsdk.data.PersonDirectResult;
import com.renvomex.searchsdk.data.PersonDirectVideoListInfo;
import com.renvomex.searchsdk.data.SubjectInfo;
import com.renvomex.searchsdk.tracking.SearchUtArgs;
import com.renvomex.searchsdk.util.Logs;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Instances keep state between calls: the parsed root from the last org.json parse and the
 * tracking list from the last parseCommonVideoInfos call. Both stay visible on the instance until
 * the next call overwrites them.
 */
public class SearchJsonParser{
    /**
     * Assigned only in parsePersonDirectVideoListInfo2, on each call. If parsing the string
     * throws, the field keeps whatever value it had before.
     */
    protected JSONObject jsonObject;
    /**
     * Raw response text, set only by the String constructor. With the no-argument constructor it
     * stays null, and parsePersonDirectVideoListInfo2 has nothing to parse.
     */
    private String jsonString = null;
    /**
     * Written only by parseCommonVideoInfos. A new list is assigned whenever the response has a
     * non-empty results array. It holds one entry per result when the response root has a ver key
     * and is empty otherwise. A response without results leaves the previous list in place.
     */
    public ArrayList<LikeClickInfo> likeClickList = null;

    /**
     * Leaves jsonString null, which suits callers that use only the fastjson methods.
     */
    public SearchJsonParser(){

    }

    public SearchJsonParser(String jsonString){
        this.jsonString = jsonString;
    }
    /**
     * Returns null unless the root's status is exactly the string success. Any failure is logged
     * and whatever was built so far is returned. That can be an info object carrying isEnd and
     * total but no result list. The caller's key is copied onto every result.
     */
    public PersonDirectVideoListInfo parsePersonDirectVideoListInfo2(String key){
        PersonDirectVideoListInfo info = null;
        try {
            jsonObject = new JSONObject(jsonString);
            if (null != jsonObject && jsonObject.has("status") && jsonObject.getString("status").equals("success")){
                info = new PersonDirectVideoListInfo();
                // optInt yields 0 when isEnd or total is missing or cannot be read as a number, so
                // absent counters read as zero instead of failing.
                info.setIsEnd(jsonObject.optInt("isEnd"));
                info.setTotal(jsonObject.optInt("total"));
                if (jsonObject.has("results")) {
                    JSONArray jsonArray = jsonObject.optJSONArray("results");
                    // setPersonDirectResults is called only for a non-empty array. An empty or
                    // missing results never calls it.
                    if (null != jsonArray && jsonArray.length() > 0) {
                        int len = jsonArray.length();
                        ArrayList<PersonDirectResult> personDirectResults = new ArrayList<PersonDirectResult>();
                        for (int i = 0; i < len; i++) {
                            JSONObject itemObject = jsonArray.optJSONObject(i);
                            // Array entries that are not objects are skipped, so the output can be
                            // shorter than the array. For example, results [obj, 5, obj] builds
                            // two results.
                            if (null != itemObject) {
                                PersonDirectResult result = new PersonDirectResult();
                                // Every result gets the aaid read from SearchUtArgs and the
                                // caller's key before any response field is copied.
                                result.setAaid(SearchUtArgs.getAaid());
                                result.setKey(key);
                                // Each field below is copied only when its key is present. An
                                // absent key leaves the result's own default in place instead of
                                // writing an empty string or zero.
                                if (itemObject.has("showid")) {//id
                                    result.setShowid(itemObject.optString("showid"));
                                }
                                if (itemObject.has("show_thumburl")) {//图片url
                                    result.setShow_thumburl(itemObject.optString("show_thumburl"));
                                }
                                if (itemObject.has("playUrl")) {//视频播放链接
                                    result.playurl = itemObject.optString("playUrl");
                                }
                                if (itemObject.has("show_vthumburl")) {//竖版图片url
                                    result.setShow_vthumburl(itemObject.optString("show_vthumburl"));
                                }
                                if (itemObject.has("showname")) {//视频标题
                                    result.setShowname(itemObject.optString("showname"));
                                }
                                if (itemObject.has("stripe_bottom")) {//集数
                                    result.setStripe_bottom(itemObject.optString("stripe_bottom"));
                                }
                                if (itemObject.has("summary")) {//简介
                                    result.setSummary(itemObject.optString("summary"));
                                }
                                if (itemObject.has("douban_reputation")) {
                                    // Both ratings are read as doubles. A present key whose value
                                    // is not numeric gives NaN from optDouble.
                                    result.douban_reputation = itemObject.optDouble("douban_reputation");
                                }
                                if (itemObject.has("reputation")) {
                                    result.reputation = itemObject.optDouble("reputation");
                                }
                                if (itemObject.has("source_name")) {//来源信息
                                    result.source_name = (itemObject.optString("source_name"));
                                }
                                if (itemObject.has("source_id")) {//来源id
                                    result.source_id = (itemObject.optInt("source_id"));
                                }
                                if (itemObject.has("source_img")) {//来源logo
                                    result.source_img = (itemObject.optString("source_img"));
                                }
                                if (itemObject.has("publish_time")) {//发布时间
                                    result.publish_time = (itemObject.optString("publish_time"));
                                }
                                if (itemObject.has("log_cate")) {//log_cate
                                    result.setLog_cate(itemObject.optString("log_cate"));
                                }
                                if (itemObject.has("total_vv")) {//总播放量
                                    result.total_vv = (itemObject.optString("total_vv"));
                                }
                                if (itemObject.has("subtitle")) {//副标题
                                    result.subtitle = (itemObject.optString("subtitle"));
                                }
                                if (itemObject.has("is_youku")) {//是否为优酷
                                    result.setIs_youku(itemObject.optInt("is_youku"));
                                }
                                if (itemObject.has("icon_upper_right")) {
                                    // getJSONObject throws when the value is not a JSON object,
                                    // which jumps straight to the catch below.
                                    JSONObject object_icon_upper_right = itemObject.getJSONObject("icon_upper_right");
                                    if (object_icon_upper_right != null) {
                                        IconCorner corner = new IconCorner();
                                        if (object_icon_upper_right.has("display_name")) {
                                            corner.display_name = object_icon_upper_right.getString("display_name");
                                        }
                                        if (object_icon_upper_right.has("icon_type")) {
                                            // Inside the corner object the strict getters are
                                            // used, so a present icon_type that is not numeric
                                            // also ends in the catch.
                                            corner.icon_type = object_icon_upper_right.getInt("icon_type");
                                        }
                                        if (object_icon_upper_right.has("background_color")) {
                                            corner.background_color = object_icon_upper_right.getString("background_color");
                                        }
                                        if (object_icon_upper_right.has("font_color")) {
                                            corner.font_color = object_icon_upper_right.getString("font_color");
                                        }
                                        result.icon_upper_right = corner;
                                    }
                                }
                                // Type 2 is fixed for every parsed item. handleSubtitleLayout runs
                                // only after all fields, subtitle and corner included, have been
                                // copied.
                                result.setType(2);
                                result.handleSubtitleLayout();
                                personDirectResults.add(result);
                            }
                        }
                        // The list is attached only after the loop finishes. An exception partway
                        // through leaves the info with no results at all, not a partial list.
                        info.setPersonDirectResults(personDirectResults);
                    }
                }
            }
        }catch (Exception e){
            Logs.error("Soku", "ParseJson#parsePersonDirectVideoListInfo()", e);
        }
        return info;
    }


    /**
     * Builds one CommonVideoInfo per element of results, in array order. There is no try block, so
     * a null object argument or a null array entry throws straight to the caller.
     */
    public ArrayList<CommonVideoInfo> parseCommonVideoInfos(com.alibaba.fastjson.JSONObject object){
        ArrayList<CommonVideoInfo> commonVideoInfos = null;
        com.alibaba.fastjson.JSONArray jsonArray = null;
        if (object.containsKey("results")){
            jsonArray = object.getJSONArray("results");
        }
        if ( jsonArray != null && jsonArray.size() > 0){
            if (null != jsonArray){
                commonVideoInfos = new ArrayList<CommonVideoInfo>(jsonArray.size());
                ArrayList<LikeClickInfo> likes = new ArrayList<LikeClickInfo>(jsonArray.size());
                for (int i = 0; i < jsonArray.size(); i++) {
                    CommonVideoInfo commonVideoInfo = new CommonVideoInfo();
                    com.alibaba.fastjson.JSONObject jsonObject = jsonArray.getJSONObject(i);
                    // fastjson getString returns null for absent keys, so missing fields become
                    // null strings. getIntValue turns an absent source_id into 0.
                    commonVideoInfo.setVideo_id(jsonObject.getString("videoid"));//视频id
                    commonVideoInfo.setTitle(jsonObject.getString("title"));//标题
                    commonVideoInfo.setSeconds(jsonObject.getString("duration"));//秒数
                    commonVideoInfo.setUrl_imge(jsonObject.getString("img"));//照片
                    commonVideoInfo.setTotal_vv(jsonObject.getString("total_pv"));//播放量
                    commonVideoInfo.setSite(jsonObject.getIntValue("source_id"));//来源
                    commonVideoInfo.setSiteName(jsonObject.getString("source_name"));//来源名称
                    commonVideoInfo.setSourceImg(jsonObject.getString("source_img"));//来源的logo
                    commonVideoInfo.setUrl(jsonObject.getString("play_url"));//播放地址
                    commonVideoInfo.setType(2);//卡片类型
                    commonVideoInfos.add(commonVideoInfo);
                    // Tracking records are built only when the response root has ver. Each pairs
                    // the response-wide ver, ord and req_id with this item's dma and algInfo.
                    // Example: three results with ver present give three cards and three records,
                    // and likeClickList index i belongs to card i.
                    if (object.containsKey("ver")){
                        LikeClickInfo liker = new LikeClickInfo();
                        liker.abver = object.getString("ver");
                        liker.dma = jsonObject.getIntValue("dma");
                        liker.ord = object.getIntValue("ord");
                        liker.req_id = object.getString("req_id");
                        liker.algInfo = jsonObject.getString("algInfo");
                        likes.add(liker);
                    }
                }
                if (likes != null){
                    // Each call with non-empty results replaces the previous likeClickList with a
                    // fresh list. Callers still holding the old reference keep the old records.
                    // Without ver the new list is empty.
                    likeClickList = new ArrayList<LikeClickInfo>(jsonArray.size());
                    likeClickList.clear();
                    likeClickList.addAll(likes);
                    // Only the local list is emptied here. Its records were already copied into
                    // likeClickList.
                    likes.clear();
                }
            }
        }
        return commonVideoInfos;
    }



    /**
     * Builds one SubjectInfo per results element, in order. A missing or empty results gives null.
     * Any exception, such as a null element, also makes the method return null rather than a
     * partial list.
     */
    public ArrayList<SubjectInfo> parseSceneResults(com.alibaba.fastjson.JSONObject object, int scene){
        ArrayList<SubjectInfo> subjectInfos = null;
        try {
            com.alibaba.fastjson.JSONArray jsonArray = object.getJSONArray("results");
            if (jsonArray != null && jsonArray.size() > 0) {
                subjectInfos = new ArrayList<SubjectInfo>(jsonArray.size());
                for (int i = 0; i < jsonArray.size(); i++) {
                    SubjectInfo subjectInfo = new SubjectInfo();
                    com.alibaba.fastjson.JSONObject jsonObject = jsonArray.getJSONObject(i);
                    // type and area_title come from the response root and scene from the caller,
                    // so every item in one call carries the same three values.
                    subjectInfo.type = object.getIntValue("type");
                    subjectInfo.scene = scene;
                    subjectInfo.area_title = object.getString("area_title");
                    subjectInfo.img = (jsonObject.getString("img"));//图片
                    subjectInfo.title = (jsonObject.getString("title"));//标题
                    if (jsonObject.containsKey("subTitle")){
                        subjectInfo.subTitle = (jsonObject.getString("subTitle"));
                    }
                    if (jsonObject.containsKey("reputation")){
                        subjectInfo.reputation = jsonObject.getDouble("reputation");
                    }
                    if (jsonObject.containsKey("display_status")){
                        subjectInfo.labelText = (jsonObject.getString("display_status"));//显示状态
                    }
                    if (jsonObject.containsKey("total_pv")){
                        subjectInfo.subLabel = (jsonObject.getString("total_pv"));//播放量
                    }
                    if (jsonObject.containsKey("videoid")){
                        subjectInfo.videoid = (jsonObject.getString("videoid"));
                    }
                    if (jsonObject.containsKey("showid")){
                        subjectInfo.showid = (jsonObject.getString("showid"));
                    }
                    if (jsonObject.containsKey("display_log_url")){
                        // display_log_url is kept in tagText and click_log_url in footerText, just
                        // as display_status and total_pv go to labelText and subLabel above.
                        // Anyone tracing these values must look under those field names.
                        subjectInfo.tagText = (jsonObject.getString("display_log_url"));
                    }
                    if (jsonObject.containsKey("click_log_url")){
                        subjectInfo.footerText = (jsonObject.getString("click_log_url"));
                    }
                    // The upper-right corner is null-checked, so a JSON null value is skipped.
                    // Each of its four fields is set only if present, and an icon_type of JSON
                    // null reads as 0.
                    if (jsonObject.containsKey("icon_upper_right")){
                        com.alibaba.fastjson.JSONObject iconUpperRight = jsonObject.getJSONObject("icon_upper_right");
                        if (iconUpperRight != null) {
                            IconCorner corner = new IconCorner();
                            if (iconUpperRight.containsKey("display_name")) {
                                corner.display_name = iconUpperRight.getString("display_name");
                            }
                            if (iconUpperRight.containsKey("icon_type")) {
                                corner.icon_type = iconUpperRight.getIntValue("icon_type");
                            }
                            if (iconUpperRight.containsKey("background_color")) {
                                corner.background_color = iconUpperRight.getString("background_color");
                            }
                            if (iconUpperRight.containsKey("font_color")) {
                                corner.font_color = iconUpperRight.getString("font_color");
                            }
                            subjectInfo.icon_upper_right = corner;
                        }
                    }
                    if (jsonObject.containsKey("icon_upper_left")) {
                        // The left corners copy their three fields without checking each key, so a
                        // missing field becomes null. A JSON null corner value throws here, and
                        // the whole call then returns null.
                        com.alibaba.fastjson.JSONObject object_icon_upper_left = jsonObject.getJSONObject("icon_upper_left");
                        subjectInfo.upper_left_background_color = object_icon_upper_left.getString("background_color");
                        subjectInfo.upper_left_display_name = object_icon_upper_left.getString("display_name");
                        subjectInfo.upper_left_font_color = object_icon_upper_left.getString("font_color");
                    }
                    if (jsonObject.containsKey("icon_lower_left")) {
                        com.alibaba.fastjson.JSONObject object_icon_lower_left = jsonObject.getJSONObject("icon_lower_left");
                        subjectInfo.lowerLeftBackgroundColor = object_icon_lower_left.getString("background_color");
                        subjectInfo.lowerLeftDisplayName = object_icon_lower_left.getString("display_name");
                        subjectInfo.lowerLeftFontColor = object_icon_lower_left.getString("font_color");
                    }

                    if (jsonObject.containsKey("cps")) {
                        subjectInfo.cps = jsonObject.getString("cps");
                    }

                    subjectInfos.add(subjectInfo);
                }
            }
        } catch (Exception e){
            // Any exception discards the items already built. Callers see the same null as for an
            // empty response.
            subjectInfos = null;
        }
        return subjectInfos;
    }

}
