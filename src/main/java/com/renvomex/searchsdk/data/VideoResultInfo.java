/*
 * Turns one JSON search entry into a video card. parseFields copies the JSON fields and builds a
 * tagged, ellipsized and highlighted title layout. It also overwrites the tracking group id and
 * title in mUTEntity and derives the live status from cate_id and the start and end times.
 * handleSubtitleLayout then chooses the subtitle and publish texts and lays them out within one
 * text width. parse runs super.parse, then these two in that order, because the subtitle reads
 * liveStatus, username and total_vv set by parseFields. The entry is then added to result unless
 * it is a post or has one of the excluded mCateId values.
 */
package com.renvomex.searchsdk.data;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.text.Layout;
import android.text.SpannableString;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.renvomex.searchsdk.entity.SearchResultUTEntity;
import com.renvomex.searchsdk.util.ImageUrlCropper;
import com.renvomex.searchsdk.util.SearchSdkUtil;
import com.renvomex.searchsdk.util.StyleUtil;
import com.renvomex.searchsdk.util.UiResources;
import com.renvomex.searchsdk.view.CenteredImageSpan;
import com.renvomex.searchsdk.view.TextDrawable;
import com.youku.httpcommunication.StringUtils2;

import java.util.List;

public class VideoResultInfo extends SearchResultDataInfo {
    /**
     * ShowListInfo.dedupeTimes may set this to null when it repeats the previous video's time.
     */
    public String time;
    public String thumburl;
    public String title;
    public String total_vv;
    public String publish_time;
    public String duration;
    public String username;
    public String videoid;
    public String showid;
    public String playlistid;
    public String feed_url;
    public String pl_type;
    public String publish;
    public String subtitle;
    public String videoCount;
    public String spId;
    /**
     * A non-zero value keeps parse from adding this entry to result, and lets parseFields link it
     * to parent.
     */
    public long postId;
    public String mVideoTitle;

    public String desc;
    public String cmd;
    public String playurl;
    public String directPlayUrl;
    /**
     * Set only by the live-status block in parseFields: 2 while live, 1 once endTime has passed, 0
     * before it starts. It stays 0 for other cate_id values.
     */
    public int type;
    public int cate_id;
    public String typeText;
    public int site;
    /**
     * Keeps the default 3 unless the JSON has icon_type; source_id below likewise keeps 14 unless
     * source_id is present.
     */
    public int icon_type = 3;
    public IconCorner sourceTagCorner;
    public IconCorner icon_upper_right;
    public String lowerLeftFontColor;
    public String lowerLeftBackgroundColor;
    public String lowerLeftDisplayName;
    public String cps;
    public long scg_id;
    public String scgName;
    public int source_id = 14;

    public String h5_url;
    public int zbType;
    public long startTime;
    public long endTime;
    public String live_id;//直播ID
    public String liveStatus;//直播状态
    public String liveLabel;//直播标签
    public String renumCount;
    public String startDay;//直播开始日期
    public String personCount;
    public long remainTime;

    public String recallLabel;
    public String userId;

    public String source_name;
    public String source_img;

    public String ugcPlaylistName;
    public int downloadLimit;
    public int downloadStatus;
    /**
     * Built in parseFields only when the JSON title is non-empty; otherwise it stays null.
     */
    public Layout titleLayout;
    /**
     * Always rebuilt by handleSubtitleLayout, possibly from an empty string.
     */
    public Layout subtitleLayout;

    public VideoResultInfo() {
        mItemViewType = 1005;
    }

    @Override
    public void parse(JSONObject json, String showKeyword, SearchResultDataInfo parent,
                      SearchResultUTEntity mUTEntity, List<SearchResultDataInfo> result) {
        super.parse(json, showKeyword, parent, mUTEntity, result);
        parseFields(json, parent);
        handleSubtitleLayout();
        // Example: post_id 5 is not added; mCateId -4 with a non-empty cmd is not added, but
        // mCateId -4 without cmd is; mCateId 32, 33 and -23 are never added here.
        if (postId == 0 && !(mCateId == -4 && !TextUtils.isEmpty(cmd)) && mCateId != 32
                && mCateId != 33 && mCateId != -23) {
            result.add(this);
        }
    }

    /**
     * Each key is read only when present, so absent keys keep their defaults. Order matters
     * because several keys overwrite mUTEntity.group_id, and the last one applied wins. The
     * sequence is showid, then playlistid, then a non-zero scgId, then a non-zero post_id. After
     * that, mCateId -4 or -27 clears it, and live_id comes last.
     */
    public void parseFields(JSONObject json, SearchResultDataInfo parent) {
        if (json.containsKey("time")) {
            time = json.getString("time");
        }
        if (json.containsKey("source_id")) {
            source_id = json.getIntValue("source_id");
        }
        if (json.containsKey("sp_id")) {
            spId = json.getString("sp_id");
        }
        if (json.containsKey("thumburl")) {
            // The thumbnail URL is rewritten through ImageUrlCropper with the thumb width and
            // height from UiResources before it is stored.
            thumburl = ImageUrlCropper.cropUrl(json.getString("thumburl"),
                    UiResources.getInstance().getThumbWidth(), UiResources.getInstance()
                            .getThumbHeight());
        }
        if (json.containsKey("total_vv")) {
            total_vv = json.getString("total_vv");
        }
        if (json.containsKey("publish_time")) {
            publish_time = json.getString("publish_time");
        }
        if (json.containsKey("duration")) {
            duration = json.getString("duration");
        }
        if (json.containsKey("source_tag")) {
            // source_tag is read before title because building the title layout reads
            // sourceTagCorner.
            JSONObject obj = json.getJSONObject("source_tag");
            if (obj != null) {
                IconCorner corner = new IconCorner();
                if (obj.containsKey("display_name")) {
                    corner.display_name = obj.getString("display_name");
                }
                if (obj.containsKey("font_color")) {
                    corner.font_color = obj.getString("font_color");
                }
                sourceTagCorner = corner;
            }
        }
        if (json.containsKey("title")) {
            String titleText = json.getString("title");
            if (!TextUtils.isEmpty(titleText)) {
                title = SearchSdkUtil.normalizePunctuation(titleText);
                // srgroup_title may be replaced later by a non-empty ugcPlaylist name, or by
                // scgName when scg_id is non-zero.
                mUTEntity.srgroup_title = title;

                TextPaint textPaint = new TextPaint();
                textPaint.setAntiAlias(true);
                textPaint.setColor(Color.WHITE);
                textPaint.setStyle(Paint.Style.FILL);
                textPaint.setTextSize(UiResources.getInstance().dp14);
                // If the tag lacks a display_name or a font_color, the title is built without the
                // tag.
                if (sourceTagCorner != null && !TextUtils.isEmpty(sourceTagCorner.display_name)
                        && !TextUtils.isEmpty(sourceTagCorner.font_color)) {
                    int color = Color.parseColor(sourceTagCorner.font_color);
                    Drawable cornerDrawable = TextDrawable.builder().beginConfig().withBorder(UiResources.getInstance().dp1).withBorderColor(color)
                            .fontSize(UiResources.getInstance().dp10).textColor(color).bold().paddingH(UiResources.getInstance().dp4)
                            .paddingV(UiResources.getInstance().dp4).endConfig()
                            .buildRect(sourceTagCorner.display_name, color);
                    // The width follows the tag text, while the height is fixed at soku_size_19Px
                    // whatever the font size.
                    cornerDrawable.setBounds(0, 0, cornerDrawable.getIntrinsicWidth(), UiResources.getInstance().soku_size_19Px);
                    CenteredImageSpan imageSpan = new CenteredImageSpan(cornerDrawable);
                    // The image span covers only the first of three leading spaces; the other two
                    // leave a gap between the tag and the title text.
                    SpannableString ss = new SpannableString("   " + title);
                    ss.setSpan(imageSpan, 0, 1, 1);

                    // The text is ellipsized against rightMarginOffset with a line count of 2, the
                    // same width that the StaticLayout below uses.
                    String ellipsized = SearchSdkUtil.ellipsizeLines(ss, textPaint,
                            UiResources.getInstance().rightMarginOffset, 2);

                    mHighlightTitle = SearchSdkUtil.highlightKeywords(ellipsized, mHighlightWords,
                            ",", StyleUtil.getInstance().getDefaultStyle().videoStyle.mHighlightColor);
                    // ellipsizeLines returns a plain String, which drops the image span, so the
                    // span is attached again at the same 0..1 position after highlighting.
                    mHighlightTitle.setSpan(imageSpan, 0, 1, 1);
                    // The arguments give a line spacing multiplier of 1.2, no extra spacing and no
                    // font padding.
                    titleLayout = new StaticLayout(mHighlightTitle, textPaint,
                            UiResources.getInstance().rightMarginOffset, Layout.Alignment.ALIGN_NORMAL,
                            1.2F, 0.f, false);
                } else {
                    String ellipsized = SearchSdkUtil.ellipsizeLines(
                            new SpannableString(title), textPaint,
                            UiResources.getInstance().rightMarginOffset, 2);
                    mHighlightTitle = SearchSdkUtil.highlightKeywords(ellipsized, mHighlightWords,
                            ",", StyleUtil.getInstance().getDefaultStyle().videoStyle.mHighlightColor);
                    titleLayout = new StaticLayout(mHighlightTitle, textPaint,
                            UiResources.getInstance().rightMarginOffset, Layout.Alignment.ALIGN_NORMAL,
                            1.2F, 0.f, false);
                }
                if (titleLayout != null) {
                    titleLayout.draw(new Canvas());
                }
            }
        }
        if (json.containsKey("ugcPlaylist")) {
            // A missing or non-object ugcPlaylist throws inside the try, and the catch leaves
            // ugcPlaylistName unchanged.
            try {
                ugcPlaylistName = json.getJSONObject("ugcPlaylist").getString("name");
                if (!TextUtils.isEmpty(ugcPlaylistName)) {
                    mUTEntity.srgroup_title = ugcPlaylistName;
                }
            } catch (Exception e) {
            }
        }
        // This is read without a containsKey check, so mVideoTitle becomes null whenever
        // video_title is absent.
        mVideoTitle = json.getString("video_title");
        if (json.containsKey("videoid")) {
            videoid = json.getString("videoid");
        }
        if (json.containsKey("showid")) {
            showid = json.getString("showid");
            mUTEntity.group_id = showid;
        }
        if (json.containsKey("playlistid")) {
            playlistid = json.getString("playlistid");
            mUTEntity.group_id = playlistid;
        }
        if (json.containsKey("feed_url")) {
            feed_url = json.getString("feed_url");
        }
        if (json.containsKey("pl_type")) {
            pl_type = json.getString("pl_type");
        }

        if (json.containsKey("scgId")) {
            scg_id = json.getLong("scgId");
            if (scg_id != 0) {
                mUTEntity.group_id = String.valueOf(scg_id);
            }
        }
        if (json.containsKey("post_id")) {
            postId = json.getLong("post_id");
            if (postId != 0) {
                mUTEntity.group_id = String.valueOf(postId);
            }
        }
        if (json.containsKey("scgName")) {
            scgName = json.getString("scgName");
            // This relies on scg_id having been read just above, so scgName becomes the group
            // title only when scgId is non-zero.
            if (scg_id != 0) {
                mUTEntity.srgroup_title = scgName;
            }
        }
        if (json.containsKey("type")) {
            typeText = json.getString("type");
        }
        if (json.containsKey("userid")) {
            userId = json.getString("userid");
        }
        if (json.containsKey("recall_label")) {
            recallLabel = json.getString("recall_label");
        }
        if (json.containsKey("download_limit")) {
            downloadLimit = json.getIntValue("download_limit");
        }
        if (json.containsKey("downloadStatus")) {
            downloadStatus = json.getIntValue("downloadStatus");
        }


        if (json.containsKey("site")) {
            site = json.getIntValue("site");
        }
        if (json.containsKey("source_img")) {
            source_img = json.getString("source_img");
        }
        if (json.containsKey("source_name")) {
            source_name = json.getString("source_name");
        }
        if (json.containsKey("icon_upper_right")) {
            JSONObject obj = json.getJSONObject("icon_upper_right");
            if (obj != null) {
                IconCorner corner = new IconCorner();
                if (obj.containsKey("display_name")) {
                    corner.display_name = obj.getString("display_name");
                }
                if (obj.containsKey("icon_type")) {
                    corner.icon_type = obj.getIntValue("icon_type");
                }
                if (obj.containsKey("background_color")) {
                    corner.background_color = obj.getString("background_color");
                }
                if (obj.containsKey("font_color")) {
                    corner.font_color = obj.getString("font_color");
                }
                icon_upper_right = corner;
            }
        }

        if (json.containsKey("icon_lower_left")) {
            JSONObject icon_lower_leftObject = json.getJSONObject("icon_lower_left");
            if (icon_lower_leftObject != null) {
                // The three keys are read without checks, so any key missing from icon_lower_left
                // leaves its field null.
                lowerLeftDisplayName = icon_lower_leftObject.getString("display_name");
                lowerLeftFontColor = icon_lower_leftObject.getString("font_color");
                lowerLeftBackgroundColor = icon_lower_leftObject.getString("background_color");
            }
        }
        if (json.containsKey("cmd")) {
            cmd = json.getString("cmd");
        }
        if (json.containsKey("desc")) {
            desc = json.getString("desc");
        }
        if (json.containsKey("playurl")) {
            playurl = json.getString("playurl");
        }
        if (json.containsKey("direct_playurl")) {
            directPlayUrl = json.getString("direct_playurl");
        }
        if (json.containsKey("username")) {
            username = json.getString("username");
        }
        if (json.containsKey("video_count")) {
            videoCount = json.getString("video_count");
        }
        // mCateId comes from the superclass, not from the JSON cate_id read below. Both values
        // clear the group id set by the earlier keys, though a later live_id can still set it.
        if (mCateId == -4) {
            mUTEntity.group_id = "";
        } else if (mCateId == -27) {
            mUTEntity.group_id = "";
        }
        // Only posts are linked to their parent entry; other entries keep the link the superclass
        // set, if any.
        if (parent != null && postId != 0) {
            this.mRelativeSearchResultDataInfo = parent;
        }
        if (json.containsKey("cate_id")) {
            cate_id = json.getIntValue("cate_id");
        }
        if (json.containsKey("live_id")) {
            live_id = json.getString("live_id");
            mUTEntity.group_id = live_id;
        }
        if (json.containsKey("renum")) {
            renumCount = json.getString("renum");
        }
        if (json.containsKey("person_count")) {
            personCount = json.getString("person_count");
        }
        if (json.containsKey("remain_time")) {
            remainTime = json.getLongValue("remain_time");
        }
        if (json.containsKey("start_day")) {
            startDay = json.getString("start_day");
        }
        if (json.containsKey("h5_url")) {
            h5_url = json.getString("h5_url");
        }
        if (json.containsKey("zb_type")) {
            zbType = json.getIntValue("zb_type");
        }
        if (json.containsKey("start_time")) {
            startTime = json.getLongValue("start_time");
        }
        if (json.containsKey("end_time")) {
            endTime = json.getLongValue("end_time");
        }
        if (json.containsKey("icon_type")) {
            icon_type = json.getIntValue("icon_type");
        }


        // live status
        if (cate_id == 33 || cate_id == -23) {//live
            // Seconds plus the StringUtils2.TIMESTAMP offset, compared with start_time and
            // end_time as seconds. For example, 1_700_000_000_123 ms gives 1_700_000_000 before
            // the offset.
            long curTime = System.currentTimeMillis() / 1000 + StringUtils2.TIMESTAMP;
            // With an end time, the three branches cover every curTime. Example with start 100 and
            // end 200: curTime 150 gives type 2, curTime 200 or later gives 1, and curTime 100 or
            // earlier gives 0.
            if (endTime != 0) {
                if (curTime > startTime && curTime < endTime) {//curTime is before endTime
                    this.type = 2;
                    liveLabel = "\u76f4\u64ad\u4e2d";
                    liveStatus = "[\u76f4\u64ad\u4e2d]";
                } else if (curTime >= endTime) {//curTime is after endTime
                    this.type = 1;
                    liveLabel = "\u76f4\u64ad";
                    liveStatus = "[\u56de\u770b]";
                } else if (curTime <= startTime) {
                    this.type = 0;
                    liveLabel = "\u76f4\u64ad";
                    liveStatus = "[\u51c6\u5907\u4e2d]";
                }

            } else {
                // Without an end time there is no finished state, only live after startTime and
                // type 0 otherwise.
                if (curTime > startTime) {
                    this.type = 2;
                    liveLabel = "\u76f4\u64ad\u4e2d";
                    liveStatus = "[\u76f4\u64ad\u4e2d]";
                } else {
                    this.type = 0;
                    liveLabel = "\u76f4\u64ad";
                    liveStatus = "[\u51c6\u5907\u4e2d]";
                }
            }
        } else if (cate_id == 32) {
            this.type = 2;
            liveLabel = "\u76f4\u64ad\u4e2d";
            liveStatus = "[\u76f4\u64ad\u4e2d]";
        }
        // Only the status set together with type 0 gets the start day appended after a space, and
        // only when start_day is non-empty.
        if (!TextUtils.isEmpty(liveStatus) && "[\u51c6\u5907\u4e2d]".equals(liveStatus)) {
            if (!TextUtils.isEmpty(startDay)) {
                StringBuilder statusAppend = new StringBuilder();
                statusAppend.append(liveStatus).append(" ").append(startDay);
                liveStatus = statusAppend.toString();
            }
        }
        if (json.containsKey("cps")) {
            cps = json.getString("cps");
        }
    }

    /**
     * The subtitle is chosen in this order: liveStatus for live mCateIds, desc for mCateId -4,
     * then username, then source_name. publish is total_vv, else publish_time. When subtitle, gap
     * and publish together exceed the width, only the subtitle is shortened.
     */
    private void handleSubtitleLayout() {
        if (isLive()) {
            this.subtitle = liveStatus;
        } else if (mCateId == -4) {
            this.subtitle = desc;
        } else if (!TextUtils.isEmpty(username)) {
            this.subtitle = username;
        } else if (!TextUtils.isEmpty(source_name)) {
            this.subtitle = source_name;
        }

        if (!TextUtils.isEmpty(total_vv)) {
            this.publish = total_vv;
        } else if (!TextUtils.isEmpty(publish_time)) {
            this.publish = publish_time;
        }

        int textWidth = UiResources.getInstance().rightMarginOffset;
        if (!TextUtils.isEmpty(source_img)) {
            // A source image shrinks the line width by dp16; for example, 320 becomes 304 when
            // dp16 is 16.
            textWidth -= UiResources.getInstance().dp16;
        }
        float gapWidth = 0.0F;
        float publishWidth = 0.0F, subtitleWidth = 0.0F;

        TextPaint subtitlePaint = new TextPaint();
        subtitlePaint.setAntiAlias(true);
        subtitlePaint.setColor(UiResources.getInstance().color_9);
        subtitlePaint.setStyle(Paint.Style.FILL);
        subtitlePaint.setTextSize(UiResources.getInstance().dp12);
        if (!TextUtils.isEmpty(subtitle)) {
            subtitleWidth = subtitlePaint.measureText(subtitle);
            if (!TextUtils.isEmpty(publish)) {
                // The gap is measured from the same six spaces that are placed between the two
                // texts further down, so the measured width matches the built string.
                gapWidth = subtitlePaint.measureText("      ");
                publishWidth = subtitlePaint.measureText(publish);
            }
        } else if (!TextUtils.isEmpty(publish)) {
            publishWidth = subtitlePaint.measureText(publish);
        }

        if (subtitleWidth + gapWidth + publishWidth > textWidth) {
            // Example: with textWidth 300, a 30-pixel gap and a 60-pixel publish, a 250-pixel
            // subtitle is ellipsized to fit 300 - 30 - 60 = 210 pixels.
            subtitle = SearchSdkUtil.ellipsize(subtitle, subtitlePaint, textWidth - gapWidth - publishWidth);
        }

        StringBuilder subLabel = new StringBuilder();
        if (!TextUtils.isEmpty(subtitle)) {
            subLabel.append(subtitle);
            if (!TextUtils.isEmpty(publish)) {
                subLabel.append("      ").append(publish);
            }
        } else if (!TextUtils.isEmpty(publish)) {
            subLabel.append(publish);
        }
        // When both subtitle and publish are empty, the layout is still built, from an empty
        // string.
        subtitleLayout = new StaticLayout(subLabel.toString(), subtitlePaint,
                textWidth, Layout.Alignment.ALIGN_NORMAL,
                1.2F, 0.f, false);
        if (subtitleLayout != null) {
            subtitleLayout.draw(new Canvas());
        }
    }

    /**
     * This checks the superclass mCateId, whereas the live-status block in parseFields checks the
     * JSON cate_id field.
     */
    private boolean isLive() {
        return mCateId == 32 || mCateId == 33 || mCateId == 3 || mCateId == -23;
    }
}
