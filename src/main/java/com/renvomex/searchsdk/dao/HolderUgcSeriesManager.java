/*
 * Binds one search-result card that shows a horizontally scrolling strip of video or playlist
 * cells, optionally with a time line above them. initData casts the card to ShowListInfo, creates
 * the horizontal adapter on first use, picks padding and time-line cell width, and hands the data
 * to the adapter, whose onBindViewHolder calls setItemView for each cell. Scrolling passes
 * horizontal offsets to the time line, and a scroll stop sends a local "ut_exposure" broadcast.
 * sendExposureUT walks the visible cells to record exposure entries, and a tap goes through
 * goClick, which picks one target and its tracking fields by a fixed priority.
 */
package com.renvomex.searchsdk.dao;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renvomex.searchsdk.activity.SearchResultActivity;
import com.renvomex.searchsdk.activity.SeriesActivity;
import com.renvomex.searchsdk.data.CommonVideoInfo;
import com.renvomex.searchsdk.data.PositionedText;
import com.renvomex.searchsdk.data.SearchResultDataInfo;
import com.renvomex.searchsdk.data.SearchResultPlaylistInfo;
import com.renvomex.searchsdk.data.SearchResultState;
import com.renvomex.searchsdk.data.SearchResultUserInfo2;
import com.renvomex.searchsdk.data.ShowListInfo;
import com.renvomex.searchsdk.data.VideoResultInfo;
import com.renvomex.searchsdk.tracking.ExposureTracker;
import com.renvomex.searchsdk.tracking.SearchUtArgs;
import com.renvomex.searchsdk.util.SearchSdkUtil;
import com.renvomex.searchsdk.util.UiResources;
import com.renvomex.searchsdk.view.ScrollRecyclerView;
import com.renvomex.searchsdk.view.TimeLineView;
import com.renvomex.searchsdk.widget.SokuImageView;
import com.youku.pad.R;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;

public class HolderUgcSeriesManager extends BaseViewHolder {
    private View convertView;
    private ScrollRecyclerView mRecyclerView;
    private TimeLineView mTimeLine;
    /**
     * Pixel offsets read once from dimension resources in the constructor and used only as
     * RecyclerView padding in initData.
     */
    private int dp6;
    private int dp9;
    private int dp16;
    private int dp18;
    /**
     * Gap added to each cell's width and used as the left margin of image and title, so a cell is
     * mWidth + padding wide.
     */
    private int padding;
    private HorizontalAdapter mAdapter;

    /**
     * Image size for every cell, taken from the big-card size in UiResources at construction;
     * updateWidth applies it on each bind.
     */
    int mWidth;
    int mHeight;

    public HolderUgcSeriesManager(View view) {
        super(view);
        this.convertView = view;
        dp6 = mBaseActivity.getResources().getDimensionPixelOffset(R.dimen.soku_size_6);
        dp9 = mBaseActivity.getResources().getDimensionPixelOffset(R.dimen.soku_size_9);
        dp16 = mBaseActivity.getResources().getDimensionPixelOffset(R.dimen.soku_size_16);
        dp18 = mBaseActivity.getResources().getDimensionPixelOffset(R.dimen.soku_size_18);
        padding = mBaseActivity.getResources()
            .getDimensionPixelSize(R.dimen.soku_size_3);
        mWidth = UiResources.getInstance().bigCardWidth;
        mHeight = UiResources.getInstance().bigCardHeight;

        mRecyclerView = (ScrollRecyclerView) convertView.findViewById(R.id.item_recyclerview);
        // Only inside SearchResultActivity do these strips share one recycled view pool, so cells
        // inflated for one card can be reused by another card of the same kind.
        if (mBaseActivity instanceof SearchResultActivity) {
            mRecyclerView.setRecycledViewPool(((SearchResultActivity) mBaseActivity).getUgcSeriesViewPool());
        }

        mTimeLine = (TimeLineView) convertView.findViewById(R.id.item_timeline);
        // Only a scroll stop sends the broadcast, not each scroll step, so exposure is signalled
        // once per settled position.
        mRecyclerView.setOnScrollIdleListener(new ScrollRecyclerView.OnScrollIdleListener() {
            @Override
            public void onScrollIdle() {
                Intent intent = new Intent("ut_exposure");
                LocalBroadcastManager.getInstance(mBaseActivity).sendBroadcast(intent);
            }
        });
        mRecyclerView.setOnScrollListener(new ScrollRecyclerView.OnScrollListener() {
            @Override
            public void onScroll(int dx) {
                // The time line gets scroll deltas only while shown; when it is GONE the deltas
                // are dropped.
                if (mTimeLine.getVisibility() == View.VISIBLE) {
                    mTimeLine.onScroll(dx);
                }
            }

            @Override
            public void onMove() {
            }
        });
    }

    @Override
    public void initData(SearchResultDataInfo searchResultDataInfo) {
        // The card's toString is the identity key; when it equals itemId, the key stored by
        // BaseViewHolder from the last bind, nothing is redone, so repeated binds of the same card
        // leave the strip untouched.
        String newItemId = searchResultDataInfo.toString();
        if (TextUtils.isEmpty(itemId) || !itemId.equals(newItemId)) {
            itemId = newItemId;
            final ShowListInfo showListInfo = (ShowListInfo) searchResultDataInfo;
            // Layout manager and adapter are created on the first bind only; on later binds with a
            // new card the strip is scrolled back to position 0 so a reused holder does not keep
            // the previous card's offset.
            if (mAdapter == null) {
                mRecyclerView.setLayoutManager(new LinearLayoutManager(mBaseActivity, LinearLayoutManager.HORIZONTAL, false));
                mAdapter = new HorizontalAdapter();
                mRecyclerView.setAdapter(mAdapter);
            } else {
                mRecyclerView.scrollToPosition(0);
            }
            // With a time line the top padding is dp9 and the cell width is bigCardWidth +
            // padding; without one the top padding grows to dp16 and the time line is hidden.
            // Example: bigCardWidth 300 px and padding 6 px give a time-line cell width of 306 px.
            if (showListInfo.timeLine) {
                mTimeLine.setCellWidth(UiResources.getInstance().bigCardWidth + padding);
                mRecyclerView.setPadding(dp6, dp9, dp9, 0);
                mTimeLine.setVisibility(View.VISIBLE);
                addTimeLines(showListInfo);
                mTimeLine.reset();
            } else {
                mTimeLine.setCellWidth(UiResources.getInstance().getCardWidth() + padding);
                mRecyclerView.setPadding(dp6, dp16, dp9, 0);
                mTimeLine.setVisibility(View.GONE);
            }
            // setData calls notifyDataSetChanged, so every visible cell is bound again through
            // setItemView.
            mAdapter.setData(showListInfo);
        }
    }

    /**
     * Adds one time-line entry per show, in list order, doing nothing if the card or its show list
     * is null. Every show must be a VideoResultInfo or the cast fails. time carries the last
     * non-empty time forward, so each entry holds its own time and the latest time seen so far:
     * times "A", "", "B" give (A, A), ("", A), (B, B).
     */
    private void addTimeLines(ShowListInfo data) {
        if (data != null && data.shows != null) {
            int count = data.shows.size();
            String time = null;
            for (int i = 0; i < count; ++i) {
                VideoResultInfo item = (VideoResultInfo) data.shows.get(i);
                if (!TextUtils.isEmpty(item.time)) {
                    time = item.time;
                }
                PositionedText info = new PositionedText(i, item.time,time);
                mTimeLine.addTimeLine(i, info);
            }
        }
    }

    /**
     * Reports exposure for the cells between the first and last visible adapter positions.
     * Children are indexed from the first visible position, so getChildAt(i - first) maps adapter
     * position i to its on-screen view, and positions without a child are skipped. Each reported
     * item takes the card's screen_num before its entry is built. If the strip has no layout
     * manager yet, nothing is reported.
     */
    @Override
    public void sendExposureUT(Activity activity, SearchResultDataInfo searchResultDataInfo, SearchResultState searchResultState, Map<String, StringBuilder> map) {
        ShowListInfo mViewTypeBUgcSeries = (ShowListInfo) searchResultDataInfo;
        LinearLayoutManager manager = (LinearLayoutManager) mRecyclerView.getLayoutManager();
        if (manager != null) {
            int firstVisibleItemPosition = manager.findFirstVisibleItemPosition();
            int lastVisibleItemPosition = manager.findLastVisibleItemPosition();
            View child;
            VideoResultInfo item;
            View nameView;
            for (int i = firstVisibleItemPosition; i <= lastVisibleItemPosition; i++) {
                child = mRecyclerView.getChildAt(i - firstVisibleItemPosition);
                if (child != null) {
                    nameView = child.findViewById(R.id.soku_item_b_ugc_series_image);
                    item = (VideoResultInfo) mViewTypeBUgcSeries.shows.get(i);
                    item.mUTEntity.screen_num = mViewTypeBUgcSeries.mUTEntity.screen_num;
                    getItemExposureUT(activity, searchResultState, mViewTypeBUgcSeries, item, map, nameView,"screenshot");
                }
            }
        }
    }

    /**
     * Adds spm, track info and scm entries to map for one item only when
     * isCompareHorizontalExposure, from BaseViewHolder, accepts the given view within the strip's
     * parent; the tag item + "pic" is then added to searchResultState.keywords.
     */
    public void getItemExposureUT(Activity activity, SearchResultState searchResultState, ShowListInfo mViewTypeBUgcSeries, VideoResultInfo item, Map<String, StringBuilder> map, View nameView,String clickType) {
        ViewGroup contentView = (ViewGroup) mRecyclerView.getParent();
        String tag = item.toString() + "pic";
        if (this.isCompareHorizontalExposure(contentView, searchResultState, nameView, tag)) {
            ExposureTracker.appendSpm(activity, map, item, clickType);
            ExposureTracker.appendTrackInfo(map, item.mUTEntity);
            ExposureTracker.appendScm(map, item, this.getScmd(mViewTypeBUgcSeries, item));
            searchResultState.keywords.add(tag);
        }
    }

    /**
     * Builds the scm key from the first identifier that applies, in this order: feed_url, non-zero
     * scg_id, directPlayUrl when the card is specialType, playlistid, videoid, playurl. Example:
     * empty feed_url, scg_id 0, a card that is not specialType, empty playlistid and videoid "v1"
     * give "video_v1". Returns an empty string when none applies.
     */
    public String getScmd(ShowListInfo mViewTypeBUgcSeries, VideoResultInfo item) {
        StringBuilder stringBuilder = new StringBuilder();
        if (!TextUtils.isEmpty(item.feed_url)) {
            stringBuilder.append("url_").append(item.feed_url);
        } else if (item.scg_id != 0L) {
            stringBuilder.append("scg_").append(item.scg_id);
        } else if (mViewTypeBUgcSeries.specialType) {
            stringBuilder.append("url_").append(item.directPlayUrl);
        } else if (!TextUtils.isEmpty(item.playlistid)) {
            stringBuilder.append("playlistid_").append(item.playlistid);
        } else if (!TextUtils.isEmpty(item.videoid)) {
            stringBuilder.append("video_").append(item.videoid);
        } else if (!TextUtils.isEmpty(item.playurl)) {
            stringBuilder.append("url_").append(item.playurl);
        }
        return stringBuilder.toString();
    }


    /**
     * Binds one cell: sizes it, sets corner labels, shadow, thumbnail and title, then installs
     * click listeners. Listeners are replaced on every bind and capture this position and video,
     * so a recycled cell opens the item it currently shows. Throwables from goClick are caught and
     * only printed.
     */
    private void setItemView(final ShowListInfo mViewTypeBUgcSeries, HorizontalAdapter.ViewHolder reusableHolder, final int position) {
        final VideoResultInfo video = (VideoResultInfo) mViewTypeBUgcSeries.shows.get(position);

        updateWidth(reusableHolder);

        // set label
        if (video.icon_upper_right != null) {
            reusableHolder.imgView.setTopRight(video.icon_upper_right.display_name, video.icon_upper_right.icon_type);
        } else {
            reusableHolder.imgView.clearTopRight();
        }
        // set duration
        reusableHolder.imgView.setBottomRight(video.duration, 0);
        // the shadow strip is only shown for items with a video count
        if (!TextUtils.isEmpty(video.videoCount)) {
            reusableHolder.shadow.setVisibility(View.VISIBLE);
        } else {
            reusableHolder.shadow.setVisibility(View.GONE);
        }
        reusableHolder.imgView.setPlayListNum(video.videoCount);

        reusableHolder.imgView.displayVideoImg(video.thumburl);

        if (!TextUtils.isEmpty(video.title)) {
            reusableHolder.title.setVisibility(View.VISIBLE);
            reusableHolder.title.setText(video.title);
            // titleOverflow belongs to the whole card, so every title in the strip gets the same
            // line count.
            if (mViewTypeBUgcSeries.titleOverflow) {
                reusableHolder.title.setLines(2);
            } else {
                reusableHolder.title.setLines(1);
            }
        } else {
            reusableHolder.title.setVisibility(View.GONE);
        }
        reusableHolder.imgView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    HolderUgcSeriesManager.this.goClick(mViewTypeBUgcSeries, video, "screenshot", position);
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }
        });
        // Taps on the image report click type "screenshot"; taps elsewhere on the cell report
        // "title".
        reusableHolder.view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    HolderUgcSeriesManager.this.goClick(mViewTypeBUgcSeries, video, "title", position);
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Sets sizes in code on every bind from mWidth and mHeight rather than the layout file. The
     * image, shadow and title must sit directly in a LinearLayout or the casts fail. The shadow is
     * dp4 narrower than the image and starts dp2 further in, so it is centred under it. Example:
     * mWidth 300 px, padding 6 px, dp2 and dp4 at 2 and 4 px give a 306 px cell and a 296 px
     * shadow starting 8 px from the cell edge.
     */
    private void updateWidth(HorizontalAdapter.ViewHolder reusableHolder) {
        // update size
        RecyclerView.LayoutParams params = new RecyclerView.LayoutParams(mWidth + padding, RecyclerView.LayoutParams.WRAP_CONTENT);
        reusableHolder.view.setLayoutParams(params);
        // update size
        LinearLayout.LayoutParams p = (LinearLayout.LayoutParams) reusableHolder.imgView.getLayoutParams();
        p.width = mWidth;
        p.height = mHeight;
        p.leftMargin = padding;
        reusableHolder.imgView.setLayoutParams(p);
        p = (LinearLayout.LayoutParams) reusableHolder.shadow.getLayoutParams();
        p.width = mWidth - UiResources.getInstance().dp4;
        p.height = UiResources.getInstance().dp6;
        p.leftMargin = padding + UiResources.getInstance().dp2;
        p.rightMargin = UiResources.getInstance().dp2;
        reusableHolder.shadow.setLayoutParams(p);

        p = (LinearLayout.LayoutParams) reusableHolder.title.getLayoutParams();
        p.width = mWidth;
        p.height = LinearLayout.LayoutParams.WRAP_CONTENT;
        p.leftMargin = padding;
        reusableHolder.title.setLayoutParams(p);

    }

    /**
     * Handles a cell tap. Without network a tip is shown and nothing else happens, and
     * checkClickEvent can also drop the tap. Otherwise one branch runs, in priority order: a card
     * nested under a SearchResultUserInfo2 whose item has videoid and userId plays the video;
     * non-zero scg_id opens a series page; playlistid opens a playlist page; specialType opens
     * directPlayUrl; videoid plays; playurl opens the URL. Each branch fills tracking fields and
     * passes them to addSearchFromArg; if none applies, nothing happens.
     */
    private void goClick(ShowListInfo mViewTypeBUgcSeries, VideoResultInfo video, String click_type, int position) {
        if (!SearchSdkUtil.hasInternet()) {
            SearchSdkUtil.showTips(R.string.tips_no_network);
            return;
        }
        if (!SearchSdkUtil.checkClickEvent()) {
            return;
        }
        SearchResultDataInfo mRelativeSearchResultDataInfo = mViewTypeBUgcSeries.mRelativeSearchResultDataInfo;
        if (mRelativeSearchResultDataInfo != null
            && mRelativeSearchResultDataInfo.mRelativeSearchResultDataInfo != null
            && mRelativeSearchResultDataInfo.mRelativeSearchResultDataInfo instanceof SearchResultUserInfo2
            && !TextUtils.isEmpty(video.videoid) && !TextUtils.isEmpty(video.userId)) {
            SearchSdkUtil.playFromSearch(mBaseActivity, video.showid, video.videoid);
            video.mUTEntity.object_type = "24";
            video.mUTEntity.object_id = video.videoid;
            video.mUTEntity.object_title = video.title;
            video.mUTEntity.isplay = "3";
            video.mUTEntity.tuid = video.userId;
            SearchUtArgs.addSearchFromArg(mBaseActivity, click_type, this.getScmd(mViewTypeBUgcSeries, video), video.mUTEntity);
        } else if (video.scg_id != 0L) {
            SearchResultPlaylistInfo card = new SearchResultPlaylistInfo();
            card.playlistid = video.playlistid;
            card.scg_id = video.scg_id;
            card.mUTEntity = video.mUTEntity.clone();
            // object_num is one-based: position 0 reports "1".
            card.mUTEntity.object_num = String.valueOf(position + 1);
            card.mUTEntity.object_title = video.title;
            card.mUTEntity.object_id = String.valueOf(video.scg_id);
            card.mUTEntity.object_type = "25";
            card.mUTEntity.isplay = "11";
            SearchUtArgs.addSearchFromArg(mBaseActivity, click_type, this.getScmd(mViewTypeBUgcSeries, video), card.mUTEntity);
            // card.mViewType and card.mCateId are never set on this new SearchResultPlaylistInfo,
            // so they keep its defaults.
            SeriesActivity.launchBodanSeries(mBaseActivity, card.scg_id, card.mViewType, card.mCateId, video.pl_type, card.playlistid, card.mUTEntity);
        } else if (!TextUtils.isEmpty(video.playlistid)) {
            SearchResultPlaylistInfo card = new SearchResultPlaylistInfo();
            card.playlistid = video.playlistid;
            card.scg_id = video.scg_id;
            card.mUTEntity = video.mUTEntity.clone();
            card.mUTEntity.object_num = String.valueOf(position + 1);
            card.mUTEntity.object_title = video.title;
            card.mUTEntity.object_id = video.playlistid;
            card.mUTEntity.object_type = "3";
            card.mUTEntity.isplay = "11";
            SearchUtArgs.addSearchFromArg(mBaseActivity, click_type, this.getScmd(mViewTypeBUgcSeries, video), card.mUTEntity);
            SeriesActivity.launchBodanSeries(mBaseActivity, card.scg_id, card.mViewType, card.mCateId, video.pl_type, card.playlistid, card.mUTEntity);
        } else if (mViewTypeBUgcSeries.specialType) {
            video.mUTEntity.object_type = "4";
            // If directPlayUrl is empty or encoding throws, object_id keeps whatever value it had
            // before.
            try {
                if (!TextUtils.isEmpty(video.directPlayUrl)) {
                    video.mUTEntity.object_id = URLEncoder.encode(video.directPlayUrl, "UTF-8");
                }
            } catch (UnsupportedEncodingException e) {
            }
            video.mUTEntity.object_title = video.title;
            video.mUTEntity.isplay = "12";
            video.mUTEntity.object_num = String.valueOf(position + 1);
            SearchUtArgs.addSearchFromArg(mBaseActivity, click_type, this.getScmd(mViewTypeBUgcSeries, video), video.mUTEntity);
            if (!TextUtils.isEmpty(video.directPlayUrl)) {
                SearchSdkUtil.openNoDownloadResult(mBaseActivity, video.directPlayUrl);
            }
        } else if (!TextUtils.isEmpty(video.videoid)) {
            video.mUTEntity.object_type = "1";
            video.mUTEntity.object_id = video.videoid;
            video.mUTEntity.object_title = video.title;
            video.mUTEntity.object_num = String.valueOf(position + 1);
            video.mUTEntity.isplay = "11";
            SearchUtArgs.addSearchFromArg(mBaseActivity, click_type, this.getScmd(video), video.mUTEntity);
            SearchSdkUtil.goPlay(mBaseActivity, video.showid, video.videoid);
        } else if (!TextUtils.isEmpty(video.playurl)) {
            CommonVideoInfo info = new CommonVideoInfo();
            info.setUrl(video.playurl);
            info.setType(4);
            video.mUTEntity.object_type = "4";
            // An encoding failure is ignored, leaving object_id at its earlier value.
            try {
                video.mUTEntity.object_id = URLEncoder.encode(video.playurl, "UTF-8");
            } catch (UnsupportedEncodingException e) {
            }
            video.mUTEntity.object_title = video.title;
            video.mUTEntity.isplay = "12";
            video.mUTEntity.object_num = String.valueOf(position + 1);
            SearchUtArgs.addSearchFromArg(mBaseActivity, click_type, this.getScmd(mViewTypeBUgcSeries, video), video.mUTEntity);
            SearchSdkUtil.openForResult(mBaseActivity, video.playurl);
        }

    }

    /**
     * Adapter over the shows of one ShowListInfo; it keeps no cell logic and delegates binding to
     * setItemView of the enclosing holder, which owns sizing and clicks.
     */
    private class HorizontalAdapter extends RecyclerView.Adapter<HorizontalAdapter.ViewHolder> {
        public ShowListInfo mViewTypeBUgcSeries;

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            // Inflated without a parent, so the layout's root params are not applied; updateWidth
            // sets RecyclerView.LayoutParams on each bind instead.
            View v = LayoutInflater.from(mBaseActivity)
                .inflate(R.layout.soku_item_b_ugc_series_view, null, false);
            return new ViewHolder(v);
        }

        public void setData(ShowListInfo data) {
            mViewTypeBUgcSeries = data;
            notifyDataSetChanged();
        }

        @Override
        public void onBindViewHolder(ViewHolder viewHolder, int i) {
            setItemView(mViewTypeBUgcSeries, viewHolder, i);
        }

        @Override
        public int getItemCount() {
            // A null card or null show list yields zero items, so the strip is empty until setData
            // gives it a card with shows.
            return mViewTypeBUgcSeries != null && mViewTypeBUgcSeries.shows != null ? mViewTypeBUgcSeries.shows.size() : 0;
        }

        public void onScroll() {
        }

        /**
         * Caches the cell's image, title and shadow views, looked up once per inflated cell.
         */
        public class ViewHolder extends RecyclerView.ViewHolder {
            private View view;
            private SokuImageView imgView;
            private TextView title;
            private View shadow;

            public ViewHolder(View v) {
                super(v);
                this.view = v;
                shadow = v.findViewById(R.id.soku_item_b_ugc_series_shadow);
                imgView = (SokuImageView) v.findViewById(R.id.soku_item_b_ugc_series_image);
                title = (TextView) v.findViewById(R.id.soku_item_b_ugc_series_title);
            }
        }
    }

}
