/*
 * View holder for a single video search result row: a poster with badge, duration and
 * playlist-count overlays, a precomputed title and subtitle, and a source avatar. initData skips
 * all binding when the item's toString() matches the one last bound. Otherwise it binds the images
 * and text and stores the item and an spmD value as view tags. One shared click listener reads
 * those tags back, so the tags set in setOnClick are what a tap acts on. A tap requires network
 * access, posts event 1001, then routes by feed_url and mCateId. getScmd builds the matching
 * tracking id with a similar priority.
 */
package com.renvomex.searchsdk.dao;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;

import com.renvomex.searchsdk.data.CommonVideoInfo;
import com.renvomex.searchsdk.data.SearchResultDataInfo;
import com.renvomex.searchsdk.data.SearchResultPlaylistInfo;
import com.renvomex.searchsdk.data.SearchResultState;
import com.renvomex.searchsdk.data.VideoResultInfo;
import com.renvomex.searchsdk.tracking.SearchUtArgs;
import com.renvomex.searchsdk.util.DefaultEventBus;
import com.renvomex.searchsdk.util.ImageLoader;
import com.renvomex.searchsdk.util.SearchNavigator;
import com.renvomex.searchsdk.util.SearchSdkUtil;
import com.renvomex.searchsdk.util.UiResources;
import com.renvomex.searchsdk.view.StaticLayoutView;
import com.renvomex.searchsdk.widget.SokuImageView;
import com.taobao.uikit.extend.feature.view.TUrlImageView;
import com.youku.pad.R;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;

public class HolderUgcManager extends BaseViewHolder {

    private SokuImageView poster_image;
    private StaticLayoutView title;
    private TUrlImageView uc_img;
    private StaticLayoutView subtitle;
    private View shadow;
    private View convertView;
    /**
     * Screen width in pixels, read once at construction.
     */
    int screen;

    public int dp5;
    public int dp10;
    int dp12;
    public int dp15;
    public int dp18;
    public int dp20;
    /**
     * Derived as screen minus two dp10 margins, one dp18 gap and the thumbnail width; for example
     * 1080 - 30 - 30 - 54 - 360 = 606 pixels.
     */
    int textMaxWidth;

    private int imgWidth;

    public HolderUgcManager(View convertView) {
        super(convertView);
        this.convertView = convertView;
        screen = SearchSdkUtil.getScreenWidth(mBaseActivity);
        dp12 = mBaseActivity.getResources().getDimensionPixelOffset(R.dimen.soku_size_12);
        dp10 = this.convertView.getContext().getResources().getDimensionPixelOffset(R.dimen.soku_size_10);
        dp18 = this.convertView.getContext().getResources().getDimensionPixelOffset(R.dimen.soku_size_18);
        dp5 = this.convertView.getContext().getResources().getDimensionPixelOffset(R.dimen.soku_size_5);
        dp15 = this.convertView.getContext().getResources().getDimensionPixelOffset(R.dimen.soku_size_15);
        dp20 = this.convertView.getContext().getResources().getDimensionPixelOffset(R.dimen.soku_size_20);
        imgWidth = UiResources.getInstance().getThumbWidth();
        textMaxWidth = screen - dp10 - dp10 - dp18 - imgWidth;

        poster_image = this.convertView.findViewById(R.id.ugc_small_view_poster_image);
        shadow = this.convertView.findViewById(R.id.ugc_small_view_poster__shadow);
        // The shadow is dp4 narrower than the thumbnail and half of dp12 tall.
        shadow.getLayoutParams().width = UiResources.getInstance().getThumbWidth() - UiResources.getInstance().dp4;
        shadow.getLayoutParams().height = dp12 / 2;

        // Half of dp20 as top and bottom padding, with no horizontal padding.
        this.convertView.setPadding(0, dp20 / 2, 0, dp20 / 2);

        title = this.convertView.findViewById(R.id.ugc_small_view_title);
        uc_img = this.convertView.findViewById(R.id.uc_img);
        subtitle = this.convertView.findViewById(R.id.ugc_small_view_subtitle);


        // Both views share one listener; it tells the poster and the row apart only by the
        // item_spmd tag set in setOnClick.
        poster_image.setOnClickListener(mOnClickListener);
        this.convertView.setOnClickListener(mOnClickListener);
    }

    @Override
    public void initData(SearchResultDataInfo dao) {
        final VideoResultInfo mReusltInfo = (VideoResultInfo) dao;
        // toString() serves as the identity of the bound item; when it matches itemId, images,
        // text and click tags are all left as they are.
        String id = dao.toString();
        if (TextUtils.isEmpty(itemId) || !itemId.equals(id)) {
            itemId = id;

            showImage(mReusltInfo);
            showUgcLayout(mReusltInfo);
            setOnClick(mReusltInfo);
        }
    }

    private void setOnClick(VideoResultInfo mReusltInfo) {
        // These tags are what mOnClickListener reads, so a tap acts on the item from the last bind
        // that got past the itemId check.
        poster_image.setTag(R.id.item_entity, mReusltInfo);
        poster_image.setTag(R.id.item_spmd, "screenshot");
        convertView.setTag(R.id.item_entity, mReusltInfo);
        convertView.setTag(R.id.item_spmd, "title");
    }

    private void showUgcLayout(VideoResultInfo mReusltInfo) {
        setTitle(mReusltInfo);
        showUgcUcImg(mReusltInfo);
    }

    private void setTitle(VideoResultInfo mReusltInfo) {
        // Without a prepared layout the title is hidden, so a recycled row shows no old title.
        if (mReusltInfo.titleLayout != null) {
            title.setVisibility(View.VISIBLE);
            title.setLayout(mReusltInfo.titleLayout);
        } else {
            title.setVisibility(View.GONE);
        }
    }

    private void showUgcUcImg(VideoResultInfo mReusltInfo) {
        // The avatar shows only when source_img is non-empty, with the same default drawable used
        // for both placeholder and error.
        if (!TextUtils.isEmpty(mReusltInfo.source_img)) {
            uc_img.setVisibility(View.VISIBLE);
            int defaultPerson = R.drawable.bofangyuan_morentu;
            ImageLoader.loadWithPlaceholder(mReusltInfo.source_img, uc_img, defaultPerson, defaultPerson);
        } else {
            uc_img.setVisibility(View.GONE);
        }
        // A missing subtitle layout hides the view, so a reused row does not show an old subtitle.
        if (mReusltInfo.subtitleLayout != null) {
            subtitle.setVisibility(View.VISIBLE);
            subtitle.setLayout(mReusltInfo.subtitleLayout);
        } else {
            subtitle.setVisibility(View.GONE);
        }
    }

    private void showImage(VideoResultInfo mReusltInfo) {
        // The shadow follows videoCount being non-empty, but setPlayListNum gets videoCount either
        // way and handles the empty case itself.
        if (!TextUtils.isEmpty(mReusltInfo.videoCount)) {
            shadow.setVisibility(View.VISIBLE);
        } else {
            shadow.setVisibility(View.GONE);
        }
        poster_image.setPlayListNum(mReusltInfo.videoCount);
        poster_image.setBottomRight(mReusltInfo.duration, 0);
        if (null != mReusltInfo.icon_upper_right) {
            poster_image.setTopRight(mReusltInfo.icon_upper_right.display_name, mReusltInfo.icon_upper_right.icon_type);
        } else {
            poster_image.clearTopRight();
        }
        poster_image.displayVideoImg(mReusltInfo.thumburl);
    }

    /**
     * UT参数
     */
    @Override
    public String getScmd(SearchResultDataInfo dao) {
        // Priority: feed_url, then a non-zero postId, then mCateId. An unmatched category, or a
        // branch whose fields are empty, returns an empty string. Example: mCateId -24 with scg_id
        // 0 and playlistid "abc" gives "playlist_abc".
        VideoResultInfo itemInfo = (VideoResultInfo) dao;
        StringBuilder builder = new StringBuilder();
        if (!TextUtils.isEmpty(itemInfo.feed_url)) {
            builder.append("url_").append(itemInfo.feed_url);
        } else if (itemInfo.postId != 0) {//帖子
            builder.append("postid_").append(itemInfo.postId);
        } else if (itemInfo.mCateId == -21) {
            // Same field order as the click path for -21 uses for URLs, but videoid is checked
            // before playlistid here.
            if (!TextUtils.isEmpty(itemInfo.directPlayUrl)) {
                builder.append("url_").append(itemInfo.directPlayUrl);
            } else if (!TextUtils.isEmpty(itemInfo.videoid)) {
                builder.append("video_").append(itemInfo.videoid);
            } else if (!TextUtils.isEmpty(itemInfo.playurl)) {
                builder.append("url_").append(itemInfo.playurl);
            } else if (!TextUtils.isEmpty(itemInfo.playlistid)) {
                builder.append("playlistid_").append(itemInfo.playlistid);
            }
        } else if (itemInfo.mCateId == -4) {
            if (!TextUtils.isEmpty(itemInfo.cmd)) {
                builder.append("url_").append(itemInfo.cmd);
            } else {
                builder.append("url_").append(itemInfo.playurl);
            }
        } else if (itemInfo.mCateId == -27) {
            builder.append("url_").append(itemInfo.playurl);
        } else if (itemInfo.mCateId == -24 || itemInfo.mCateId == 41) {
            if (0 != itemInfo.scg_id) {
                builder.append("scg_").append(itemInfo.scg_id);
            } else {
                builder.append("playlist_").append(itemInfo.playlistid);
            }
        } else if (itemInfo.mCateId == 32) {
            if (!TextUtils.isEmpty(itemInfo.live_id)) {
                builder.append("laifeng_").append(itemInfo.live_id);
            }
        } else if (itemInfo.mCateId == 33) {
            // For category 33 only zbType 1 (h5_url) and 3 (live_id) produce a value; other types
            // leave it empty.
            if (itemInfo.zbType == 1) {
                builder.append("url_").append(itemInfo.h5_url);
            } else if (itemInfo.zbType == 3) {
                builder.append("live_").append(itemInfo.live_id);
            }
        } else if (itemInfo.mCateId == -23) {
            builder.append("live_").append(itemInfo.live_id);
        }
        return builder.toString();
    }

    /**
     * 上报曝光
     */
    @Override
    public void sendExposureUT(Activity activity, SearchResultDataInfo videoInfo, SearchResultState mResultState, Map<String, StringBuilder> map) {
        // Exposure is reported against the poster view with spmD "screenshot".
        getItemExposureUT(activity, mResultState, videoInfo, map, poster_image, "screenshot");
    }

    /**
     * 点击事件
     */
    View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            VideoResultInfo itemInfo = (VideoResultInfo) v.getTag(R.id.item_entity);
            String spmD = (String) v.getTag(R.id.item_spmd);
            onItemClick(itemInfo, spmD);
        }
    };

    private void onItemClick(VideoResultInfo itemInfo, String spmD) {
        // The network check runs before click throttling; with no network a tip is shown and
        // nothing is posted or reported.
        if (!SearchSdkUtil.hasInternet()) {
            SearchSdkUtil.showTips(R.string.tips_no_network);
            return;
        }
        if (SearchSdkUtil.checkClickEvent()) {
            // Event 1001 with the item is posted for every click that passes the throttle, before
            // any routing.
            DefaultEventBus.getInstance().post(1001, itemInfo);
            // A feed_url wins over every category and opens through goPlay with showid and
            // videoid.
            if (!TextUtils.isEmpty(itemInfo.feed_url)) {
                goPlay(itemInfo, spmD);
            } else if (itemInfo.mCateId == -21) {
                SearchResultDataInfo model = itemInfo.mRelativeSearchResultDataInfo;
                if (null != model && model instanceof SearchResultPlaylistInfo) {
                    SearchResultPlaylistInfo playlistModel = (SearchResultPlaylistInfo) model;
                    // The item's own scg_id must already be non-zero; the playlist model's values
                    // then overwrite it and its name and type text, and the return skips the
                    // routing below.
                    if (0 != itemInfo.scg_id) {
                        itemInfo.scg_id = playlistModel.scg_id;
                        itemInfo.scgName = playlistModel.scgName;
                        itemInfo.typeText = playlistModel.type;
                        goPlay(itemInfo, spmD);

                        return;
                    }

                }
                // Order here is directPlayUrl, playlistid, videoid, playurl, so a result with both
                // a playlist id and a video id opens as a playlist.
                CommonVideoInfo vInfo = new CommonVideoInfo();
                if (!TextUtils.isEmpty(itemInfo.directPlayUrl)) {
                    vInfo.setUrl(itemInfo.directPlayUrl);
                    vInfo.setType(4);
                    itemInfo.mUTEntity.object_type = "4";
                    try {
                        itemInfo.mUTEntity.object_id = URLEncoder.encode(itemInfo.directPlayUrl, "UTF-8");
                    } catch (UnsupportedEncodingException e) {
                    }
                    itemInfo.mUTEntity.object_title = itemInfo.title;
                    itemInfo.mUTEntity.isplay = "12";
                    // directPlayUrl opens with request code 1003.
                    SearchSdkUtil.openForResultNoDownload(mBaseActivity, itemInfo.directPlayUrl, 1003);
                    //上报
                    SearchUtArgs.addSearchFromArg(mBaseActivity, spmD, getScmd(itemInfo), itemInfo.mUTEntity);
                } else if (!TextUtils.isEmpty(itemInfo.playlistid)) {
                    itemInfo.mUTEntity.object_type = "3";
                    itemInfo.mUTEntity.object_id = itemInfo.playlistid;
                    itemInfo.mUTEntity.object_title = itemInfo.title;
                    itemInfo.mUTEntity.isplay = "11";
                    // A failure while opening the playlist is only printed, so the click is still
                    // reported below.
                    try {
                        vInfo.setPlaylistid(itemInfo.playlistid);
                        vInfo.setType(3);
                        SearchSdkUtil.openVideo(mBaseActivity, vInfo);
                    } catch (Throwable e) {
                        e.printStackTrace();
                    }
                    //上报
                    SearchUtArgs.addSearchFromArg(mBaseActivity, spmD, getScmd(itemInfo), itemInfo.mUTEntity);
                } else if (!TextUtils.isEmpty(itemInfo.videoid)) {
                    //播放
                    itemInfo.mUTEntity.object_type = "1";
                    itemInfo.mUTEntity.object_id = itemInfo.videoid;
                    itemInfo.mUTEntity.object_title = itemInfo.title;
                    itemInfo.mUTEntity.isplay = "11";
                    // In the video branch the report is sent before playback starts, and it uses
                    // goPlay instead of a CommonVideoInfo.
                    SearchUtArgs.addSearchFromArg(mBaseActivity, spmD, getScmd(itemInfo), itemInfo.mUTEntity);
                    SearchSdkUtil.goPlay(mBaseActivity, itemInfo.showid, itemInfo.videoid);
                } else if (!TextUtils.isEmpty(itemInfo.playurl)) {
                    vInfo.setUrl(itemInfo.playurl);
                    vInfo.setType(4);
                    itemInfo.mUTEntity.object_type = "4";
                    try {
                        itemInfo.mUTEntity.object_id = URLEncoder.encode(itemInfo.playurl, "UTF-8");
                    } catch (UnsupportedEncodingException e) {
                    }
                    itemInfo.mUTEntity.object_title = itemInfo.title;
                    itemInfo.mUTEntity.isplay = "12";
                    itemInfo.mUTEntity.source_id = String.valueOf(itemInfo.source_id);
                    SearchSdkUtil.openForResult(mBaseActivity, itemInfo.playurl);
                    //上报
                    SearchUtArgs.addSearchFromArg(mBaseActivity, spmD, getScmd(itemInfo), itemInfo.mUTEntity);
                }

            } else if (itemInfo.mCateId == -27) {
                // Category -27 acts only when playurl is set; the tracking values go to
                // openWithExternalApp rather than to a separate addSearchFromArg call.
                if (!TextUtils.isEmpty(itemInfo.playurl)) {
                    itemInfo.mUTEntity.object_type = "4";
                    try {
                        itemInfo.mUTEntity.object_id = URLEncoder.encode(itemInfo.playurl, "UTF-8");
                    } catch (UnsupportedEncodingException e) {
                    }
                    itemInfo.mUTEntity.source_id = String.valueOf(itemInfo.source_id);
                    itemInfo.mUTEntity.object_title = itemInfo.title;
                    SearchNavigator.openWithExternalApp(mBaseActivity, itemInfo.playurl, spmD, getScmd(itemInfo), itemInfo.mUTEntity);
                }
            } else if (itemInfo.mCateId == -24 || itemInfo.mCateId == 41) {
                CommonVideoInfo vInfo = new CommonVideoInfo();
                // Always type 3 with the playlist id; videoid is added only when present, and it
                // also decides whether tracking records the video or the playlist.
                vInfo.setType(3);
                if (!TextUtils.isEmpty(itemInfo.videoid)) {
                    vInfo.setVideo_id(itemInfo.videoid);
                }
                vInfo.setPlaylistid(itemInfo.playlistid);
                SearchSdkUtil.openVideo(mBaseActivity, vInfo);
                if (!TextUtils.isEmpty(itemInfo.videoid)) {
                    itemInfo.mUTEntity.object_id = itemInfo.videoid;
                    itemInfo.mUTEntity.object_type = "3";
                    // The tracking title prefers mVideoTitle and falls back to title when it is
                    // empty.
                    itemInfo.mUTEntity.object_title = TextUtils.isEmpty(itemInfo.mVideoTitle) ? itemInfo.title : itemInfo.mVideoTitle;
                } else {
                    itemInfo.mUTEntity.object_type = "3";
                    itemInfo.mUTEntity.object_id = itemInfo.playlistid;
                    // With no videoid, the tracking title prefers ugcPlaylistName and falls back
                    // to title.
                    itemInfo.mUTEntity.object_title = TextUtils.isEmpty(itemInfo.ugcPlaylistName) ? itemInfo.title : itemInfo.ugcPlaylistName;
                }
                itemInfo.mUTEntity.isplay = "11";
                SearchUtArgs.addSearchFromArg(mBaseActivity, spmD, getScmd(itemInfo), itemInfo.mUTEntity);
            }
        }
    }

    /**
     * Opens by showid and videoid only; spmD and the scg fields set by the caller are not passed
     * on.
     */
    private void goPlay(final VideoResultInfo itemInfo, final String spmD) {
        SearchSdkUtil.goPlay(mBaseActivity, itemInfo.showid, itemInfo.videoid);

    }
}
