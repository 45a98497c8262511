/*
 * Binds a search-result card that shows up to three video entries from one group: the first as a
 * large poster with title and publish time, the second and third as text rows whose titles may
 * carry a colored tag badge. initData caches on the data's string form, casts it to
 * SearchResultShowGroupInfo2, fills the slots in order and hides the unused ones. Each slot's
 * click handler writes its 1-based position into the video's tracking entity and passes the video
 * to onItemClick. onItemClick opens the video according to its category and logs the click with
 * the key built by getScmd. sendExposureUT reports exposure for the first entry only.
 */
package com.renvomex.searchsdk.dao;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renvomex.searchsdk.tracking.SearchUtArgs;
import com.renvomex.searchsdk.data.CommonVideoInfo;
import com.renvomex.searchsdk.data.SearchResultDataInfo;
import com.renvomex.searchsdk.data.SearchResultShowGroupInfo2;
import com.renvomex.searchsdk.data.SearchResultState;
import com.renvomex.searchsdk.data.VideoResultInfo;
import com.renvomex.searchsdk.util.SearchNavigator;
import com.renvomex.searchsdk.util.SearchSdkUtil;
import com.renvomex.searchsdk.util.UiResources;
import com.renvomex.searchsdk.view.CenteredImageSpan;
import com.renvomex.searchsdk.view.TextDrawable;
import com.taobao.uikit.extend.feature.view.TUrlImageView;
import com.youku.pad.R;
import com.youku.service.ServiceLocator;
import com.youku.service.launch.ILaunch;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;

public class HolderEmergencyManager extends BaseViewHolder {

    private TUrlImageView poster_image;
    /**
     * Slot n uses titlen, layoutn and publish_timen; slot 1 also owns poster_image.
     */
    private TextView title1, title2, title3;
    private RelativeLayout layout1, layout2, layout3;
    /**
     * Divider that is shown only when all three slots are filled.
     */
    private View line;
    private TextView publish_time1, publish_time2, publish_time3;
    private View convertView;

    public HolderEmergencyManager(View convertView) {
        super(convertView);
        this.convertView = convertView;
        poster_image = (TUrlImageView) this.convertView.findViewById(R.id.soku_item_emergency_image);

        title1 = (TextView) this.convertView.findViewById(R.id.soku_item_emergency_title1);
        title2 = (TextView) this.convertView.findViewById(R.id.soku_item_emergency_title2);
        title3 = (TextView) this.convertView.findViewById(R.id.soku_item_emergency_title3);

        layout1 = (RelativeLayout) this.convertView.findViewById(R.id.soku_item_emergency_layout1);
        layout2 = (RelativeLayout) this.convertView.findViewById(R.id.soku_item_emergency_layout2);
        layout3 = (RelativeLayout) this.convertView.findViewById(R.id.soku_item_emergency_layout3);

        line = this.convertView.findViewById(R.id.line);
        // Keeps the poster slot at a 375:160 width-to-height ratio of the screen width; integer
        // division truncates, e.g. a 1080-px screen gives 1080*160/375 = 460.
        layout1.getLayoutParams().height = UiResources.getInstance().getScreenWidth() * 160 / 375;
        publish_time1 = (TextView) this.convertView.findViewById(R.id.soku_item_emergency_publish_time1);
        publish_time2 = (TextView) this.convertView.findViewById(R.id.soku_item_emergency_publish_time2);
        publish_time3 = (TextView) this.convertView.findViewById(R.id.soku_item_emergency_publish_time3);
    }

    @Override
    public void initData(SearchResultDataInfo data) {
        String item = data.toString();
        // itemId holds the toString() of the last bound data; when it matches, the views already
        // show this data, and rebinding, including new click listeners, is skipped.
        if (TextUtils.isEmpty(itemId) || !itemId.equals(item)) {
            itemId = item;
            // Unchecked cast: any other data type throws ClassCastException here.
            SearchResultShowGroupInfo2 showsInfo = (SearchResultShowGroupInfo2) data;
            if (showsInfo.shows != null) {
                int size = showsInfo.shows.size();
                // Entries beyond the third are ignored, so a list of 5 binds as 3.
                if (size > 3) {
                    size = 3;
                }

                // An empty list matches no branch, so the views keep whatever visibility and
                // content an earlier bind gave them.
                if (size == 1) {
                    setEmergency1(showsInfo);
                    layout2.setVisibility(View.GONE);
                    line.setVisibility(View.GONE);
                    layout3.setVisibility(View.GONE);
                } else if (size == 2) {
                    // layout2 is made visible inside setEmergency2, so only the divider and the
                    // third slot are hidden here.
                    setEmergency1(showsInfo);
                    setEmergency2(showsInfo);
                    line.setVisibility(View.GONE);
                    layout3.setVisibility(View.GONE);
                } else if (size == 3) {
                    setEmergency1(showsInfo);
                    setEmergency2(showsInfo);
                    line.setVisibility(View.VISIBLE);
                    setEmergency3(showsInfo);
                }
            }
        }
    }

    private void setEmergency1(SearchResultShowGroupInfo2 showsInfo) {
        // Only this slot gets the poster and a plain title; entries are cast to VideoResultInfo,
        // so the list must hold that type.
        final VideoResultInfo videoInfo = (VideoResultInfo) showsInfo.shows.get(0);
        layout1.setVisibility(View.VISIBLE);
        poster_image.setImageUrl(videoInfo.thumburl);
        title1.setText(videoInfo.title);
        publish_time1.setText(videoInfo.publish_time);
        layout1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The slot number is written at click time, not at bind time, so the tracking
                // entity carries the slot that was tapped; "poster" is passed on as the click's
                // area tag.
                videoInfo.mUTEntity.object_num = "1";
                onItemClick(videoInfo, "poster");
            }
        });

    }

    private void setEmergency2(SearchResultShowGroupInfo2 showsInfo) {
        final VideoResultInfo videoInfo = (VideoResultInfo) showsInfo.shows.get(1);
        layout2.setVisibility(View.VISIBLE);
        // setTitle may prefix this title with a tag badge, unlike slot 1.
        setTitle(title2, videoInfo);
        publish_time2.setText(videoInfo.publish_time);
        layout2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                videoInfo.mUTEntity.object_num = "2";
                onItemClick(videoInfo, "title");
            }
        });
    }

    private void setEmergency3(SearchResultShowGroupInfo2 showsInfo) {
        final VideoResultInfo videoInfo = (VideoResultInfo) showsInfo.shows.get(2);
        layout3.setVisibility(View.VISIBLE);
        setTitle(title3, videoInfo);
        publish_time3.setText(videoInfo.publish_time);
        layout3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                videoInfo.mUTEntity.object_num = "3";
                onItemClick(videoInfo, "title");
            }
        });
    }

    private void setTitle(TextView textView, VideoResultInfo info) {
        // With sourceTagCorner set, the title gets a bordered, bold badge whose text and border
        // use the tag's font color; Color.parseColor throws IllegalArgumentException if font_color
        // is not a color string it can parse.
        if (info.sourceTagCorner != null) {
            int color = Color.parseColor(info.sourceTagCorner.font_color);
            Drawable draw = TextDrawable.builder().beginConfig()
                    .withBorder(UiResources.getInstance().dp1)
                    .withBorderColor(color)
                    .fontSize(UiResources.getInstance().dp10)
                    .textColor(color)
                    .bold()
                    .paddingH(UiResources.getInstance().dp4)
                    .paddingV(UiResources.getInstance().dp4)
                    .endConfig()
                    .buildRect(info.sourceTagCorner.display_name, color);
            // The bounds must be set before the drawable is placed in a span: the width follows
            // the badge text, and the height is fixed at soku_size_19Px.
            draw.setBounds(0, 0, draw.getIntrinsicWidth(),
                    UiResources.getInstance().soku_size_19Px);
            CenteredImageSpan span = new CenteredImageSpan(draw);
            // Three leading spaces: the span replaces the first one with the badge, and the other
            // two leave a gap before the title.
            SpannableString sp = new SpannableString("   " + info.title);
            sp.setSpan(span, 0, 1, 1);
            textView.setText(sp);
        } else {
            textView.setText(info.title);
        }
    }

    @Override
    public void sendExposureUT(Activity mActivity, SearchResultDataInfo data, SearchResultState mState, Map<String, StringBuilder> mapExposure) {
        if (data instanceof SearchResultShowGroupInfo2) {
            SearchResultShowGroupInfo2 mInfo = (SearchResultShowGroupInfo2) data;
            // Every child takes the group's screen_num, but only the first entry is reported, tied
            // to the poster view with area "poster"; entries 2 and 3 get no exposure event here.
            if (mInfo != null && mInfo.shows != null && mInfo.shows.size() > 0) {
                for (SearchResultDataInfo info : mInfo.shows) {
                    info.mUTEntity.screen_num = mInfo.mUTEntity.screen_num;

                }
                getItemExposureUT(mActivity, mState, mInfo.shows.get(0), mapExposure, poster_image, "poster");
            }
        }
    }

    @Override
    public String getScmd(SearchResultDataInfo data) {
        // Builds a "<kind>_<id>" key from the first identifier found: feed_url, then a non-zero
        // postId, then fields chosen by category. Example: feed_url empty, postId 0, mCateId -21,
        // directPlayUrl empty and videoid "v1" gives "video_v1". A category not listed here, or a
        // branch whose fields are all empty, returns an empty string.
        VideoResultInfo item = (VideoResultInfo) data;

        StringBuilder scmdBuilder = new StringBuilder();
        if (!TextUtils.isEmpty(item.feed_url)) {
            scmdBuilder.append("url").append("_").append(item.feed_url);
        } else if (item.postId != 0) {
            scmdBuilder.append("postid").append("_").append(item.postId);
        } else if (item.mCateId == -21) {
            // For category -21 the priority is directPlayUrl, then videoid, then playurl, then
            // playlistid.
            if (!TextUtils.isEmpty(item.directPlayUrl)) {
                scmdBuilder.append("url").append("_").append(item.directPlayUrl);
            } else if (!TextUtils.isEmpty(item.videoid)) {
                scmdBuilder.append("video").append("_").append(item.videoid);
            } else if (!TextUtils.isEmpty(item.playurl)) {
                scmdBuilder.append("url").append("_").append(item.playurl);
            } else if (!TextUtils.isEmpty(item.playlistid)) {
                scmdBuilder.append("playlistid").append("_").append(item.playlistid);
            }
        } else if (item.mCateId == -4) {
            if (!TextUtils.isEmpty(item.cmd)) {
                scmdBuilder.append("url").append("_").append(item.cmd);
            } else {
                scmdBuilder.append("url").append("_").append(item.playurl);
            }
        } else if (item.mCateId == -27) {
            scmdBuilder.append("url").append("_").append(item.playurl);
        } else if (item.mCateId == -24 || item.mCateId == 41) {
            // A non-zero scg_id takes precedence over playlistid.
            if (item.scg_id != 0) {
                scmdBuilder.append("scg").append("_").append(item.scg_id);
            } else {
                scmdBuilder.append("playlist").append("_").append(item.playlistid);
            }
        } else if (item.mCateId == 32) {
            if (!TextUtils.isEmpty(item.live_id)) {
                scmdBuilder.append("laifeng").append("_").append(item.live_id);
            }
        } else if (item.mCateId == 33) {
            // Only zbType 1 and 3 produce a key; any other value leaves it empty.
            if (item.zbType == 1) {
                scmdBuilder.append("url").append("_").append(item.h5_url);
            } else if (item.zbType == 3) {
                scmdBuilder.append("live").append("_").append(item.live_id);
            }
        } else if (item.mCateId == -23) {
            scmdBuilder.append("live").append("_").append(item.live_id);
        }
        return scmdBuilder.toString();
    }

    /**
     * Without network it only shows a tip, and it continues only when
     * SearchSdkUtil.checkClickEvent() returns true. Each branch fills the tracking entity's
     * object_type, object_id, object_title and usually isplay, then opens the target.
     * SearchUtArgs.addSearchFromArg then logs the click with the area tag in var and the getScmd
     * key. Categories 33 and -23, which getScmd handles, and any other category open nothing here.
     */
    private void onItemClick(final VideoResultInfo item,String var) {
        if (!SearchSdkUtil.hasInternet()) {                          //无网络，弹出提示，直接返回
            SearchSdkUtil.showTips(R.string.tips_no_network);
        } else if (SearchSdkUtil.checkClickEvent()) {
            // For -21 the first non-empty field among directPlayUrl, playlistid, videoid and
            // playurl decides how the video opens.
            if (item.mCateId == -21) {
                CommonVideoInfo info = new CommonVideoInfo();
                if (!TextUtils.isEmpty(item.directPlayUrl)) {
                    info.setUrl(item.directPlayUrl);
                    info.setType(4);
                    item.mUTEntity.object_type = "4";
                    // Every Java platform must support UTF-8, so this catch is not expected to
                    // run; if it did, object_id would keep its previous value.
                    try {
                        item.mUTEntity.object_id = URLEncoder.encode(item.directPlayUrl, "UTF-8");
                    } catch (UnsupportedEncodingException e) {
                    }
                    item.mUTEntity.object_title = item.title;
                    item.mUTEntity.isplay = "12";
                    // This path opens the URL with request code 1003 rather than through
                    // openVideo.
                    SearchSdkUtil.openForResultNoDownload(mBaseActivity, item.directPlayUrl, 1003);
                    SearchUtArgs.addSearchFromArg(mBaseActivity, var, getScmd(item), item.mUTEntity);
                } else if (!TextUtils.isEmpty(item.playlistid)) {
                    item.mUTEntity.object_type = "3";
                    item.mUTEntity.object_id = item.playlistid;
                    item.mUTEntity.object_title = item.title;
                    item.mUTEntity.isplay = "11";
                    info.setPlaylistid(item.playlistid);
                    info.setType(3);
                    SearchSdkUtil.openVideo(mBaseActivity, info);
                    SearchUtArgs.addSearchFromArg(mBaseActivity, var, getScmd(item), item.mUTEntity);
                } else if (!TextUtils.isEmpty(item.videoid)) {
                    info.setVideo_id(item.videoid);
                    // A playlist id already on the tracking entity makes this a type 3 open with
                    // that playlist; otherwise it is type 1.
                    if (!TextUtils.isEmpty(item.mUTEntity.playlistId)) {
                        item.mUTEntity.object_type = "3";
                        info.setPlaylistid(item.mUTEntity.playlistId);
                        info.setType(3);

                    } else {
                        info.setType(1);
                        item.mUTEntity.object_type = "1";
                    }
                    item.mUTEntity.object_id = item.videoid;
                    item.mUTEntity.object_title = item.title;
                    item.mUTEntity.isplay = "11";
                    SearchSdkUtil.openVideo(mBaseActivity, info);
                    SearchUtArgs.addSearchFromArg(mBaseActivity, var, getScmd(item), item.mUTEntity);
                } else if (!TextUtils.isEmpty(item.playurl)) {
                    info.setUrl(item.playurl);
                    info.setType(4);
                    item.mUTEntity.object_type = "4";
                    try {
                        item.mUTEntity.object_id = URLEncoder.encode(item.playurl, "UTF-8");
                    } catch (UnsupportedEncodingException e) {
                    }
                    item.mUTEntity.object_title = item.title;
                    item.mUTEntity.isplay = "12";
                    item.mUTEntity.source_id = String.valueOf(item.source_id);
                    SearchSdkUtil.openForResult(mBaseActivity, item.playurl);
                    SearchUtArgs.addSearchFromArg(mBaseActivity, var, getScmd(item), item.mUTEntity);
                }
            } else if (item.mCateId == -4) {
                // Category -4 requires a playurl; without one the click does nothing and nothing
                // is logged.
                if (!TextUtils.isEmpty(item.playurl)) {
                    CommonVideoInfo info = new CommonVideoInfo();
                    info.setType(4);
                    info.setUrl(item.playurl);
                    SearchSdkUtil.openVideo(mBaseActivity, info);
                    item.mUTEntity.object_type = "4";
                    try {
                        item.mUTEntity.object_id = URLEncoder.encode(item.playurl, "UTF-8");
                    } catch (UnsupportedEncodingException e) {
                    }
                    item.mUTEntity.object_title = item.title;
                    item.mUTEntity.isplay = "3";
                    SearchUtArgs.addSearchFromArg(mBaseActivity, var, getScmd(item), item.mUTEntity);
                }
            } else if (item.mCateId == -27) {
                if (!TextUtils.isEmpty(item.playurl)) {
                    item.mUTEntity.object_type = "4";
                    try {
                        item.mUTEntity.object_id = URLEncoder.encode(item.playurl, "UTF-8");
                    } catch (UnsupportedEncodingException e) {
                    }
                    item.mUTEntity.source_id = String.valueOf(item.source_id);
                    item.mUTEntity.object_title = item.title;
                    // The external-app navigator receives var, the scmd key and the tracking
                    // entity itself, so no addSearchFromArg call follows, and isplay is left
                    // unset.
                    SearchNavigator.openWithExternalApp(mBaseActivity, item.playurl, var, getScmd(item), item.mUTEntity);
                }
            } else if (item.mCateId == -24 || item.mCateId == 41) {
                // Categories -24 and 41 always open as type 3 with the playlist id, adding the
                // video id when present. The tracking title prefers mVideoTitle for a video and
                // ugcPlaylistName for a playlist, and falls back to title.
                CommonVideoInfo info = new CommonVideoInfo();
                info.setType(3);
                if (!TextUtils.isEmpty(item.videoid)) {
                    info.setVideo_id(item.videoid);
                }
                info.setPlaylistid(item.playlistid);
                SearchSdkUtil.openVideo(mBaseActivity, info);
                if (!TextUtils.isEmpty(item.videoid)) {
                    item.mUTEntity.object_id = item.videoid;
                    item.mUTEntity.object_type = "3";
                    item.mUTEntity.object_title = TextUtils.isEmpty(item.mVideoTitle) ? item.title : item.mVideoTitle;
                } else {
                    item.mUTEntity.object_type = "3";
                    item.mUTEntity.object_id = item.playlistid;
                    item.mUTEntity.object_title = TextUtils.isEmpty(item.ugcPlaylistName) ? item.title : item.ugcPlaylistName;
                }
                item.mUTEntity.isplay = "11";
                SearchUtArgs.addSearchFromArg(mBaseActivity, var, getScmd(item), item.mUTEntity);
            } else if (item.mCateId == 32) {
                if (!TextUtils.isEmpty(item.live_id)) {
                    // Live entries open through the ILaunch service obtained from ServiceLocator,
                    // which receives live_id and cps.
                    ServiceLocator.getService(ILaunch.class).enterLaifengRoom(mBaseActivity, item.live_id, item.cps);
                    item.mUTEntity.object_type = "17";
                    item.mUTEntity.object_id = item.live_id;
                    item.mUTEntity.object_title = item.title;
                    item.mUTEntity.isplay = "13";
                    SearchUtArgs.addSearchFromArg(mBaseActivity, var, getScmd(item), item.mUTEntity);
                }
            }
        }
    }

}
