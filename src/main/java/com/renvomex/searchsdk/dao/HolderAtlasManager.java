/*
 * Binds a group of video results into two image-and-title cards and a third blurred image that
 * shows the group's video count. initData takes at most three shows and fills one slot per show
 * through the setEmergency methods. Each slot installs click listeners that stamp the item
 * position and call onItemClick. onItemClick picks how to open the show from its fields and
 * category id, fills the tracking entity and sends it with the scm from getScmd. sendExposureUT
 * reports exposure for at most two shows, using the first card's container as the visibility
 * probe.
 */
package com.renvomex.searchsdk.dao;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.renvomex.searchsdk.tracking.ExposureTracker;
import com.renvomex.searchsdk.tracking.SearchUtArgs;
import com.renvomex.searchsdk.data.CommonVideoInfo;
import com.renvomex.searchsdk.data.SearchResultDataInfo;
import com.renvomex.searchsdk.data.VideoResultInfo;
import com.renvomex.searchsdk.data.SearchResultShowGroupInfo;
import com.renvomex.searchsdk.data.SearchResultState;
import com.renvomex.searchsdk.data.SearchResultUserInfo2;
import com.renvomex.searchsdk.util.UiResources;
import com.renvomex.searchsdk.util.SearchSdkUtil;
import com.renvomex.searchsdk.util.SearchNavigator;
import com.renvomex.searchsdk.widget.BodanImageView;
import com.renvomex.searchsdk.widget.SokuImageView;
import com.taobao.phenix.compat.effects.BlurBitmapProcessor;
import com.taobao.uikit.extend.feature.features.PhenixOptions;
import com.youku.pad.R;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;

public class HolderAtlasManager extends BaseViewHolder {
    /**
     * Last bound group, null until the first initData; clicks, exposure and the third slot all
     * read it.
     */
    SearchResultShowGroupInfo mSearchResultAtlas;
    /**
     * Blur options built lazily by getPhenixOptions and reused for every bind of this holder.
     */
    PhenixOptions mPhenixOptions;
    private View convertView;
    private View layout1;
    private View layout2;
    private SokuImageView image1;
    private SokuImageView image2;
    private BodanImageView image3;

    private TextView title1;
    private TextView title2;

    public HolderAtlasManager(View convertView) {
        super(convertView);
        this.convertView = convertView;
        layout1 = this.convertView.findViewById(R.id.soku_item_b_altas_layout1);
        layout2 = this.convertView.findViewById(R.id.soku_item_b_altas_layout2);

        image1 = (SokuImageView)this.convertView.findViewById(R.id.soku_item_b_altas_image1);
        image2 = (SokuImageView)this.convertView.findViewById(R.id.soku_item_b_altas_image2);
        image3 = (BodanImageView)this.convertView.findViewById(R.id.soku_item_b_altas_image3);

        // Widths are set once on the existing layout params, so every bind keeps the same card
        // sizes; the third image takes half a card's width.
        layout1.getLayoutParams().width = UiResources.getInstance().bigCardWidth;
        layout2.getLayoutParams().width = UiResources.getInstance().bigCardWidth;
        image3.getLayoutParams().width = UiResources.getInstance().bigCardHalfWidth;

        title1 = (TextView)this.convertView.findViewById(R.id.soku_item_b_altas_title1);
        title2 = (TextView)this.convertView.findViewById(R.id.soku_item_b_altas_title2);
    }

    @Override
    public void initData(SearchResultDataInfo searchResultDataInfo) {
        String ID = searchResultDataInfo.toString();
        // The same data, judged by toString, skips the whole bind, listeners included.
        if (!TextUtils.isEmpty(itemId) && itemId.equals(ID)) {
            return;
        }
        itemId = ID;

        // The data must be a SearchResultShowGroupInfo; the slot methods further require each show
        // they read to be a VideoResultInfo.
        mSearchResultAtlas = (SearchResultShowGroupInfo)searchResultDataInfo;
        // A null shows list runs no case, so the views keep the state of the previous bind.
        if (mSearchResultAtlas.shows != null) {
            // at most three items are shown
            int count = mSearchResultAtlas.shows.size() > 3 ? 3 : mSearchResultAtlas.shows.size();
            // Holders are recycled, so each case hides the slots it does not fill. Each
            // setEmergency makes its own slot visible again. Only cases 0 to 3 exist because count
            // is capped at 3.
            switch (count) {
            case 0:
                // Only the image listeners are cleared; the card listeners remain but sit on views
                // that are now hidden.
                image1.setOnClickListener(null);
                image2.setOnClickListener(null);
                layout1.setVisibility(View.GONE);
                layout2.setVisibility(View.GONE);
                image3.setVisibility(View.GONE);
                break;
            case 1:
                setEmergency1(mSearchResultAtlas);

                layout2.setVisibility(View.GONE);
                image3.setVisibility(View.GONE);
                break;
            case 2:
                setEmergency1(mSearchResultAtlas);
                setEmergency2(mSearchResultAtlas);

                image3.setVisibility(View.GONE);
                break;
            case 3:
                setEmergency1(mSearchResultAtlas);
                setEmergency2(mSearchResultAtlas);
                setEmergency3(mSearchResultAtlas);
                break;
            }
        }
    }

    private void setEmergency1(SearchResultShowGroupInfo mSearchResultListInfo) {
        // Slot one reads shows index 0; an image click is tracked as screenshot and a card click
        // as title, both at position 1.
        final VideoResultInfo videoInfo = (VideoResultInfo)mSearchResultListInfo.shows.get(0);
        layout1.setVisibility(View.VISIBLE);
        image1.setBottomRight(videoInfo.duration, 0);

        String imgUrl = videoInfo.thumburl;
        image1.displayVideoImg(imgUrl);

        title1.setText(videoInfo.title);

        image1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is written at click time, just before onItemClick reads the entity
                // for tracking.
                videoInfo.mUTEntity.object_num = "1";
                onItemClick(videoInfo, "screenshot");
            }
        });
        layout1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                videoInfo.mUTEntity.object_num = "1";
                onItemClick(videoInfo, "title");
            }
        });

    }

    private void setEmergency2(SearchResultShowGroupInfo mSearchResultListInfo) {
        // Same as slot one for index 1, tracked at position 2.
        final VideoResultInfo videoInfo = (VideoResultInfo)mSearchResultListInfo.shows.get(1);

        layout2.setVisibility(View.VISIBLE);
        image2.setBottomRight(videoInfo.duration, 0);

        String imgUrl = videoInfo.thumburl;
        image2.displayVideoImg(imgUrl);

        title2.setText(videoInfo.title);

        image2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                videoInfo.mUTEntity.object_num = "2";
                onItemClick(videoInfo, "screenshot");
            }
        });

        layout2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                videoInfo.mUTEntity.object_num = "2";
                onItemClick(videoInfo, "title");
            }
        });
    }

    private void setEmergency3(SearchResultShowGroupInfo mSearchResultListInfo) {

        // Index 2 fills the blurred image, and its click is tracked as skipdetail at position 3.
        final VideoResultInfo videoInfo = (VideoResultInfo)mSearchResultListInfo.shows.get(2);

        image3.setVisibility(View.VISIBLE);
        // The count comes from the group, not the show; an empty count passes null, which replaces
        // any count from an earlier bind.
        if (!TextUtils.isEmpty(mSearchResultAtlas.videoCount)) {
            image3.setPlayListNum(mSearchResultAtlas.videoCount);
        } else {
            image3.setPlayListNum(null);
        }

        String imgUrl = videoInfo.thumburl;
        image3.displayVideoImg(imgUrl, getPhenixOptions());
        image3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                videoInfo.mUTEntity.object_num = "3";
                onItemClick(videoInfo, "skipdetail");
            }
        });
    }

    private PhenixOptions getPhenixOptions() {
        if (mPhenixOptions == null) {
            // Created on first use with the holder's activity; later binds reuse the same options.
            BlurBitmapProcessor processor = new BlurBitmapProcessor(mBaseActivity, 25, 6);
            mPhenixOptions = new PhenixOptions().bitmapProcessors(processor);
        }
        return mPhenixOptions;
    }

    @Override
    public void sendExposureUT(Activity mActivity, SearchResultDataInfo searchResultDataInfo, SearchResultState searchResultState, Map<String, StringBuilder> mQuery2) {
        // Does nothing before the first bind or when the group has no shows.
        if (mSearchResultAtlas != null && mSearchResultAtlas.shows != null) {
            for (SearchResultDataInfo info : mSearchResultAtlas.shows) {
                // Each show takes the group's screen_num, so its exposure record carries the
                // group's screen position.
                info.mUTEntity.screen_num = mSearchResultAtlas.mUTEntity.screen_num;
            }
            int size = mSearchResultAtlas.shows.size();
            // Three or more shows report only the first two; one or two shows report all of them.
            if (size >= 3) {
                size = 2;
            }
            for (int i = 0; i < size; i++) {
                final SearchResultDataInfo mSearchResultScreenshotinfo = mSearchResultAtlas.shows.get(i);
                getItemExposureUT(mActivity, searchResultState, mSearchResultScreenshotinfo, mQuery2, "screenshot");
            }
        }
    }

    public void getItemExposureUT(Activity mActivity, SearchResultState searchResultState, SearchResultDataInfo searchResultDataInfo, final Map<String, StringBuilder> mQuery2, String action) {
        // This overload takes no probe view. It always measures the parent of image1, so every
        // show in the group is judged by that one container's position.
        if (image1 != null) {
            final ViewGroup parent = (ViewGroup)image1.getParent();
            // The key ends in pic instead of the action, so a show is recorded once whatever
            // action is passed.
            String keywords = searchResultDataInfo.toString() + "pic";
            if (isCompareVercticalExposure(searchResultState, parent, keywords)) {
                ExposureTracker.appendSpm(mActivity, mQuery2, searchResultDataInfo, action);
                ExposureTracker.appendTrackInfo(mQuery2, searchResultDataInfo.mUTEntity);
                ExposureTracker.appendScm(mQuery2, searchResultDataInfo, getScmd(searchResultDataInfo));
                searchResultState.keywords.add(keywords);
            }
        }
    }

    @Override
    public String getScmd(SearchResultDataInfo searchResultDataInfo) {
        // Returns the first id that applies as a prefixed string, or an empty string when none
        // applies. Feed URL, video id and a nonzero postId are tried first, then category-specific
        // fields chosen by mCateId. For example, an empty feed_url with videoid v1 gives video_v1.
        // With mCateId -24, no video or post id, scg_id 0 and playlistid p1, the result is
        // playlist_p1.
        VideoResultInfo videoInfo = (VideoResultInfo)searchResultDataInfo;
        StringBuilder scmBuilder = new StringBuilder();
        if (!TextUtils.isEmpty(videoInfo.feed_url)) {
            scmBuilder.append("url_").append(videoInfo.feed_url);
        } else if (!TextUtils.isEmpty(videoInfo.videoid)) {
            scmBuilder.append("video_").append(videoInfo.videoid);
        } else if (videoInfo.postId != 0) {
            scmBuilder.append("postid_").append(videoInfo.postId);
        } else if (videoInfo.mCateId == -21) {
            if (!TextUtils.isEmpty(videoInfo.directPlayUrl)) {
                scmBuilder.append("url_").append(videoInfo.directPlayUrl);
            } else if (!TextUtils.isEmpty(videoInfo.videoid)) {
                scmBuilder.append("video_").append(videoInfo.videoid);
            } else if (!TextUtils.isEmpty(videoInfo.playurl)) {
                scmBuilder.append("url_").append(videoInfo.playurl);
            } else if (!TextUtils.isEmpty(videoInfo.playlistid)) {
                scmBuilder.append("playlistid_").append(videoInfo.playlistid);
            }
        } else if (videoInfo.mCateId == -4) {
            if (!TextUtils.isEmpty(videoInfo.cmd)) {
                scmBuilder.append("url_").append(videoInfo.cmd);
            } else {
                scmBuilder.append("url_").append(videoInfo.playurl);
            }
        } else if (videoInfo.mCateId == -27) {
            scmBuilder.append("url_").append(videoInfo.playurl);
        } else if (videoInfo.mCateId == -24 || videoInfo.mCateId == 41) {
            // Categories -24 and 41 prefer a nonzero scg_id over the playlist id.
            if (videoInfo.scg_id != 0) {
                scmBuilder.append("scg_").append(videoInfo.scg_id);
            } else {
                scmBuilder.append("playlist_").append(videoInfo.playlistid);
            }
        } else if (videoInfo.mCateId == 32) {
            if (!TextUtils.isEmpty(videoInfo.live_id)) {
                scmBuilder.append("laifeng_").append(videoInfo.live_id);
            }
        } else if (videoInfo.mCateId == 33) {
            // zbType 1 uses the h5 link and zbType 3 the live id; any other value leaves the
            // string empty.
            if (videoInfo.zbType == 1) {
                scmBuilder.append("url_").append(videoInfo.h5_url);
            } else if (videoInfo.zbType == 3) {
                scmBuilder.append("live_").append(videoInfo.live_id);
            }
        } else if (videoInfo.mCateId == -23) {
            scmBuilder.append("live_").append(videoInfo.live_id);
        }
        return scmBuilder.toString();
    }

    private void onItemClick(VideoResultInfo videoInfo, String action) {
        // Without a network only a tip is shown. When checkClickEvent returns false the click is
        // ignored.
        if (!SearchSdkUtil.hasInternet()) {
            SearchSdkUtil.showTips(R.string.tips_no_network);
        } else if (SearchSdkUtil.checkClickEvent()) {
            // mSearchResultAtlas is set here, since the listeners exist only after initData.
            SearchResultDataInfo mRelativeSearchResultDataInfo = mSearchResultAtlas.mRelativeSearchResultDataInfo;
            // A group whose related data's own related data is a SearchResultUserInfo2 plays from
            // search, but only when the show has both a video id and a user id.
            if (mRelativeSearchResultDataInfo != null && mRelativeSearchResultDataInfo.mRelativeSearchResultDataInfo != null
                    && mRelativeSearchResultDataInfo.mRelativeSearchResultDataInfo instanceof SearchResultUserInfo2
                    && !TextUtils.isEmpty(videoInfo.videoid) && !TextUtils.isEmpty(videoInfo.userId)) {
                SearchSdkUtil.playFromSearch(mBaseActivity, videoInfo.showid, videoInfo.videoid);
                // The entity is filled before addSearchFromArg sends it; object type 24 here also
                // records the user as tuid.
                videoInfo.mUTEntity.object_type = "24";
                videoInfo.mUTEntity.object_id = videoInfo.videoid;
                videoInfo.mUTEntity.object_title = videoInfo.title;
                videoInfo.mUTEntity.isplay = "3";
                videoInfo.mUTEntity.tuid = videoInfo.userId;
                SearchUtArgs.addSearchFromArg(mBaseActivity, action, getScmd(videoInfo), videoInfo.mUTEntity);
            } else if (!TextUtils.isEmpty(videoInfo.videoid)) {
                CommonVideoInfo video = new CommonVideoInfo();
                video.setVideo_id(videoInfo.videoid);
                if (!TextUtils.isEmpty(videoInfo.mUTEntity.playlistId)) {
                    videoInfo.mUTEntity.object_type = "3";
                    video.setPlaylistid(videoInfo.mUTEntity.playlistId);
                    video.setType(3);
                } else {
                    video.setType(1);
                    videoInfo.mUTEntity.object_type = "1";
                }

                videoInfo.mUTEntity.object_id = videoInfo.videoid;
                videoInfo.mUTEntity.object_title = videoInfo.title;
                videoInfo.mUTEntity.isplay = "11";
                SearchSdkUtil.openVideo(mBaseActivity, video);
                SearchUtArgs.addSearchFromArg(mBaseActivity, action, getScmd(videoInfo), videoInfo.mUTEntity);
            } else if (videoInfo.mCateId == -21) {
                CommonVideoInfo video = new CommonVideoInfo();
                if (!TextUtils.isEmpty(videoInfo.directPlayUrl)) {
                    video.setUrl(videoInfo.directPlayUrl);
                    video.setType(4);
                    videoInfo.mUTEntity.object_type = "4";
                    try {
                        // UTF-8 is a standard charset, so this catch is not expected to run; if it
                        // did, object_id would keep its earlier value.
                        videoInfo.mUTEntity.object_id = URLEncoder.encode(videoInfo.directPlayUrl, "UTF-8");
                    } catch (UnsupportedEncodingException e) {
                    }
                    videoInfo.mUTEntity.object_title = videoInfo.title;
                    videoInfo.mUTEntity.isplay = "12";
                    SearchSdkUtil.openForResultNoDownload(mBaseActivity, videoInfo.directPlayUrl, 1003);
                    SearchUtArgs.addSearchFromArg(mBaseActivity, action, getScmd(videoInfo), videoInfo.mUTEntity);
                } else if (!TextUtils.isEmpty(videoInfo.videoid)) {
                    video.setVideo_id(videoInfo.videoid);
                    if (!TextUtils.isEmpty(videoInfo.mUTEntity.playlistId)) {
                        videoInfo.mUTEntity.object_type = "3";
                        video.setPlaylistid(videoInfo.mUTEntity.playlistId);
                        video.setType(3);
                    } else {
                        video.setType(1);
                        videoInfo.mUTEntity.object_type = "1";
                    }

                    videoInfo.mUTEntity.object_id = videoInfo.videoid;
                    videoInfo.mUTEntity.object_title = videoInfo.title;
                    videoInfo.mUTEntity.isplay = "11";
                    SearchSdkUtil.openVideo(mBaseActivity, video);
                    SearchUtArgs.addSearchFromArg(mBaseActivity, action, getScmd(videoInfo), videoInfo.mUTEntity);
                } else if (!TextUtils.isEmpty(videoInfo.playurl)) {
                    video.setUrl(videoInfo.playurl);
                    video.setType(4);
                    videoInfo.mUTEntity.object_type = "4";
                    try {
                        videoInfo.mUTEntity.object_id = URLEncoder.encode(videoInfo.playurl, "UTF-8");
                    } catch (UnsupportedEncodingException e) {
                    }
                    videoInfo.mUTEntity.object_title = videoInfo.title;
                    videoInfo.mUTEntity.isplay = "12";
                    // Of the -21 paths, only the playurl one records source_id.
                    videoInfo.mUTEntity.source_id = String.valueOf(videoInfo.source_id);
                    SearchSdkUtil.openForResult(mBaseActivity, videoInfo.playurl);
                    SearchUtArgs.addSearchFromArg(mBaseActivity, action, getScmd(videoInfo), videoInfo.mUTEntity);
                }
            } else if (videoInfo.mCateId == -27) {
                // Category -27 hands playurl to an external app together with the tracking data;
                // with no playurl the click does nothing.
                if (!TextUtils.isEmpty(videoInfo.playurl)) {
                    videoInfo.mUTEntity.object_type = "4";
                    try {
                        videoInfo.mUTEntity.object_id = URLEncoder.encode(videoInfo.playurl, "UTF-8");
                    } catch (UnsupportedEncodingException e) {
                    }
                    videoInfo.mUTEntity.source_id = String.valueOf(videoInfo.source_id);
                    videoInfo.mUTEntity.object_title = videoInfo.title;
                    SearchNavigator.openWithExternalApp(mBaseActivity, videoInfo.playurl, action, getScmd(videoInfo), videoInfo.mUTEntity);
                }
            } else if (videoInfo.mCateId == -24 || videoInfo.mCateId == 41) {
                // Categories -24 and 41 always open as a playlist of type 3, adding the video id
                // when there is one. The tracked title prefers mVideoTitle or ugcPlaylistName and
                // falls back to title.
                CommonVideoInfo video = new CommonVideoInfo();
                video.setType(3);
                if (!TextUtils.isEmpty(videoInfo.videoid)) {
                    video.setVideo_id(videoInfo.videoid);
                }
                video.setPlaylistid(videoInfo.playlistid);
                SearchSdkUtil.openVideo(mBaseActivity, video);
                if (!TextUtils.isEmpty(videoInfo.videoid)) {
                    videoInfo.mUTEntity.object_id = videoInfo.videoid;
                    videoInfo.mUTEntity.object_type = "3";
                    videoInfo.mUTEntity.object_title = TextUtils.isEmpty(videoInfo.mVideoTitle) ? videoInfo.title : videoInfo.mVideoTitle;
                } else {
                    videoInfo.mUTEntity.object_type = "3";
                    videoInfo.mUTEntity.object_id = videoInfo.playlistid;
                    videoInfo.mUTEntity.object_title = TextUtils.isEmpty(videoInfo.ugcPlaylistName) ? videoInfo.title : videoInfo.ugcPlaylistName;
                }
                videoInfo.mUTEntity.isplay = "11";
                SearchUtArgs.addSearchFromArg(mBaseActivity, action, getScmd(videoInfo), videoInfo.mUTEntity);
            }

        }

    }
}
