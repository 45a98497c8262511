/*
 * Reads one playlist or favourites-folder result from a fastjson object, copies each optional key
 * into a public field, and always appends itself to the result list at the end of parse. While
 * reading, it picks the tracking title and group id, and later keys win over earlier ones:
 * srgroup_title goes from title to a non-empty ugcPlaylist name to scgName, and group_id goes from
 * playlistid to a non-zero scgId. A nested "shows" array is parsed through parseJson into
 * mSearchResultDataInfos. Those children are kept on this object and are not added to the shared
 * list by this method.
 */
package com.renvomex.searchsdk.data;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.renvomex.searchsdk.entity.SearchResultUTEntity;

import java.util.List;

public class SearchResultPlaylistInfo extends SearchResultDataInfo {

    // 播单标题
    public String title;
    // 播单id
    public String playlistid;
    // 标签
    public String tag;
    // 播单拥有视频数量
    public String videoCount;
    // 粉丝数
    public String followers_count;
    public int flag;
    // 封面
    public String thumburl;
    // 总播放量
    public String total_vv;
    // 创建人昵称
    public String username;
    // scgId
    public long scg_id;
    // 收藏夹名称
    public String scgName;
    public String videoid;
    public int jumpType;
    public String type;
    public String publish_time;
    public String user_face;
    public String user_name;
    public String user_id;
    public String levelUrl;
    public String desc;
    public String area_title;
    public String homeUrl;
    /**
     * Child items parsed from "shows"; stays null when that key is absent.
     */
    public List<SearchResultDataInfo> mSearchResultDataInfos;
    // 视频标题
    public String mVideoTitle;
    // 播单名称
    public String playlistName;

    public SearchResultPlaylistInfo() {
        mItemViewType = 15;
    }

    @Override
    public void parse(JSONObject showObj, String showid, SearchResultDataInfo relativeSearchResultDataInfo, SearchResultUTEntity uTParseParams, List<SearchResultDataInfo> list) {
        super.parse(showObj, showid, relativeSearchResultDataInfo, uTParseParams, list);
        if (showObj.containsKey("area_title")) {
            area_title = showObj.getString("area_title");
        }
        if (showObj.containsKey("title")) {
            title = showObj.getString("title");
            // Default group title; it is replaced below by a non-empty playlist name, and then by
            // scgName when scg_id is non-zero.
            mUTEntity.srgroup_title = title;
        }
        if (showObj.containsKey("ugcPlaylist")) {
            // A null "ugcPlaylist" value makes the getString call throw, and the empty catch
            // swallows it; playlistName then stays null and the title taken from "title" is kept.
            try {
                playlistName = showObj.getJSONObject("ugcPlaylist").getString("name");
                if (!TextUtils.isEmpty(playlistName)) {
                    mUTEntity.srgroup_title = playlistName;
                }
            } catch (Exception e) {
            }
        }
        if (showObj.containsKey("thumburl")) {
            thumburl = showObj.getString("thumburl");
        }
        if (showObj.containsKey("total_vv")) {
            total_vv = showObj.getString("total_vv");
        }
        if (showObj.containsKey("username")) {
            username = showObj.getString("username");
        }
        if (showObj.containsKey("videoid")) {
            videoid = showObj.getString("videoid");
        }
        if (showObj.containsKey("tag")) {
            tag = showObj.getString("tag");
        }
        // Read without a containsKey check, so a missing key sets mVideoTitle to null.
        mVideoTitle = showObj.getString("video_title");
        if (showObj.containsKey("playlistid")) {
            playlistid = showObj.getString("playlistid");
            mUTEntity.group_id = playlistid;
        }
        if (showObj.containsKey("scgId")) {
            // A non-zero scgId overrides playlistid as the group id; for example playlistid "p1"
            // with scgId 42 reports "42", while scgId 0 keeps "p1".
            scg_id = showObj.getLong("scgId");
            if (scg_id != 0) {
                mUTEntity.group_id = String.valueOf(scg_id);
            }
        }
        if (showObj.containsKey("scgName")) {
            scgName = showObj.getString("scgName");
            // Uses the scg_id read in the step above, so scgName becomes the group title only when
            // scgId was present and non-zero; the order of these two blocks matters.
            if (scg_id != 0) {
                mUTEntity.srgroup_title = scgName;
            }
        }
        if (showObj.containsKey("type")) {
            type = showObj.getString("type");
        }
        if (showObj.containsKey("video_count")) {
            videoCount = showObj.getString("video_count");
        }
        if (showObj.containsKey("publish_time")) {
            publish_time = showObj.getString("publish_time");
        }
        if (showObj.containsKey("user_face")) {
            user_face = showObj.getString("user_face");
        }
        if (showObj.containsKey("user_name")) {
            user_name = showObj.getString("user_name");
        }
        if (showObj.containsKey("user_id")) {
            user_id = showObj.getString("user_id");
        }
        if (showObj.containsKey("level_url")) {
            levelUrl = showObj.getString("level_url");
        }
        if (showObj.containsKey("followers_count")) {
            followers_count = showObj.getString("followers_count");
        }
        if (showObj.containsKey("desc")) {
            desc = showObj.getString("desc");
        }
        if (showObj.containsKey("flag")) {
            flag = showObj.getIntValue("flag");
        }
        if (showObj.containsKey("jumptype")) {
            jumpType = showObj.getIntValue("jumptype");
        }
        if (showObj.containsKey("home_url")) {
            homeUrl = showObj.getString("home_url");
        }
        if (showObj.containsKey("shows")) {
            JSONArray showslist = showObj.getJSONArray("shows");
            // The children are given the caller's related item, not this playlist, as their
            // related item.
            mSearchResultDataInfos = parseJson(showslist, showid, relativeSearchResultDataInfo, uTParseParams);
        }

        // Unconditional, so the playlist is added even when none of its keys were present.
        list.add(this);
    }
}
