/*
 * A video result item filled from one JSON object. parse first runs the inherited parse and then
 * copies each field only when its key is present, so absent keys keep defaults. Along the way it
 * builds a highlighted title and sets UT grouping fields, where later steps overwrite earlier
 * ones. The item then appends itself to the caller's list.
 */
package com.renvomex.searchsdk.data;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.renvomex.searchsdk.entity.SearchResultUTEntity;
import com.renvomex.searchsdk.util.SearchSdkUtil;
import com.renvomex.searchsdk.util.StyleUtil;

import java.util.List;

public class VideoInfo2 extends SearchResultDataInfo {

    public String thumburl;
    public String total_vv;
    public String publish_time;
    public String duration;
    public String title;
    public String mVideoTitle;
    public String videoid;
    public String playlistid;
    public String videoType;
    public String userId;
    public String recallLabel;
    public String ugcPlaylistName;
    public int downloadLimit;
    public int downloadStatus;
    public IconCorner sourceTagCorner;

    public int site;
    /**
     * Default used when the response has no source_id.
     */
    public int source_id = 14;
    public String source_img;
    public String source_name;
    public IconCorner icon_upper_right;
    public String lowerLeftFontColor;
    public String lowerLeftBackgroundColor;
    public String lowerLeftDisplayName;

    public String cmd;
    public String desc;
    public String playurl;
    public String directPlayUrl;
    public long scg_id;
    public String scgName;

    public VideoInfo2() {
        super();
        this.mItemViewType = 2;
    }

    @Override
    public void parse(JSONObject responseObj, String keyWord, SearchResultDataInfo parent, SearchResultUTEntity utEntity, List<SearchResultDataInfo> list) {
        super.parse(responseObj, keyWord, parent, utEntity, list);
        if (responseObj.containsKey("source_id"))
            source_id = responseObj.getIntValue("source_id");
        if (responseObj.containsKey("thumburl")) {
            thumburl = responseObj.getString("thumburl");
        }
        if (responseObj.containsKey("total_vv")) {
            total_vv = responseObj.getString("total_vv");
        }
        if (responseObj.containsKey("publish_time")) {
            publish_time = responseObj.getString("publish_time");
        }
        if (responseObj.containsKey("duration")) {
            duration = responseObj.getString("duration");
        }
        if (responseObj.containsKey("title")) {
            title = responseObj.getString("title");
            // srgroup_title is written up to three times, and the last write wins: title, then a
            // non-empty ugcPlaylist name, then scgName when scg_id is non-zero.
            mUTEntity.srgroup_title = title;
            // Marks the keywords in the inherited mHighlightWords, split on ",", using the
            // highlight color of the default video style.
            mHighlightTitle = SearchSdkUtil.highlightKeywords(title, mHighlightWords, ",", StyleUtil.getInstance().getDefaultStyle().videoStyle.mHighlightColor);
        }
        if (responseObj.containsKey("ugcPlaylist")) {
            // Any exception, such as ugcPlaylist not being an object, is swallowed. The name may
            // then stay null and srgroup_title keeps the title.
            try {
                ugcPlaylistName = responseObj.getJSONObject("ugcPlaylist").getString("name");
                if (!TextUtils.isEmpty(ugcPlaylistName)) {
                    mUTEntity.srgroup_title = ugcPlaylistName;
                }
            } catch (Exception e) {
            }
        }
        // Read without a containsKey check, so an absent key leaves mVideoTitle null.
        mVideoTitle = responseObj.getString("video_title");
        if (responseObj.containsKey("videoid")) {
            videoid = responseObj.getString("videoid");
        }
        if (responseObj.containsKey("playlistid")) {
            playlistid = responseObj.getString("playlistid");
            // A non-zero scgId overrides this group_id, and category -4 or -27 clears it at the
            // end. For example, playlistid "p1" with scgId 9 gives "9".
            mUTEntity.group_id = playlistid;
        }
        if (responseObj.containsKey("scgId")) {
            scg_id = responseObj.getLong("scgId");
            if (scg_id != 0) {
                mUTEntity.group_id = String.valueOf(scg_id);
            }
        }
        if (responseObj.containsKey("scgName")) {
            scgName = responseObj.getString("scgName");
            // Depends on scgId being parsed first; with scg_id 0, scgName is stored but not used
            // for UT.
            if (scg_id != 0) {
                mUTEntity.srgroup_title = scgName;
            }
        }

        if (responseObj.containsKey("type")) {
            videoType = responseObj.getString("type");
        }
        if (responseObj.containsKey("userid")) {
            userId = responseObj.getString("userid");
        }
        if (responseObj.containsKey("recall_label")) {
            recallLabel = responseObj.getString("recall_label");
        }
        if (responseObj.containsKey("download_limit")) {
            downloadLimit = responseObj.getIntValue("download_limit");
        }

        if (responseObj.containsKey("downloadStatus")) {
            downloadStatus = responseObj.getIntValue("downloadStatus");
        }

        if (responseObj.containsKey("source_tag")) {
            JSONObject sourceTagObj = responseObj.getJSONObject("source_tag");
            if (sourceTagObj != null) {
                // Only display_name and font_color are taken for the source tag.
                final IconCorner corner = new IconCorner();
                if (sourceTagObj.containsKey("display_name")) {
                    corner.display_name = sourceTagObj.getString("display_name");
                }
                if (sourceTagObj.containsKey("font_color")) {
                    corner.font_color = sourceTagObj.getString("font_color");
                }
                sourceTagCorner = corner;
            }
        }

        if (responseObj.containsKey("site")) {
            site = responseObj.getIntValue("site");
        }
        if (responseObj.containsKey("source_img")) {
            source_img = responseObj.getString("source_img");
        }
        if (responseObj.containsKey("source_name")) {
            source_name = responseObj.getString("source_name");
        }
        if (responseObj.containsKey("icon_upper_right")) {
            JSONObject upper_right_json = responseObj.getJSONObject("icon_upper_right");
            if (upper_right_json != null) {
                // Each of the four corner fields is set only when its key exists.
                IconCorner currCorner = new IconCorner();
                if (upper_right_json.containsKey("display_name")) {
                    currCorner.display_name = upper_right_json.getString("display_name");
                }
                if (upper_right_json.containsKey("icon_type")) {
                    currCorner.icon_type = upper_right_json.getIntValue("icon_type");
                }
                if (upper_right_json.containsKey("background_color")) {
                    currCorner.background_color = upper_right_json.getString("background_color");
                }
                if (upper_right_json.containsKey("font_color")) {
                    currCorner.font_color = upper_right_json.getString("font_color");
                }
                icon_upper_right = currCorner;
            }
        }
        if (responseObj.containsKey("icon_lower_left")) {
            JSONObject pic_data_json = responseObj.getJSONObject("icon_lower_left");
            if (pic_data_json != null) {
                // The three lower-left strings are read without per-key checks, so absent keys
                // yield null.
                lowerLeftDisplayName = pic_data_json.getString("display_name");
                lowerLeftFontColor = pic_data_json.getString("font_color");
                lowerLeftBackgroundColor = pic_data_json.getString("background_color");
            }
        }
        if (responseObj.containsKey("cmd")) {
            cmd = responseObj.getString("cmd");
        }
        if (responseObj.containsKey("desc")) {
            desc = responseObj.getString("desc");
        }
        if (responseObj.containsKey("playurl")) {
            playurl = responseObj.getString("playurl");
        }
        if (responseObj.containsKey("direct_playurl")) {
            directPlayUrl = responseObj.getString("direct_playurl");
        }
        // This runs after every other group_id write, so for these two categories the empty value
        // always takes precedence.
        if (mCateId == -4) {
            mUTEntity.group_id = "";
        } else if (mCateId == -27) {
            mUTEntity.group_id = "";
        }
        // The item is appended only after all fields are filled.
        list.add(this);
    }
}
