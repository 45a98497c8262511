/*
 * Binds one search-result card that shows a horizontally scrolling row of video posters, each with
 * title, subtitle and actor lines, and sends taps to one of three destinations. initData skips
 * work when the item's string matches the last bound one. Otherwise it sets padding by category,
 * creates the layout manager and adapter on the first bind or scrolls back to the start, and hands
 * the data to the adapter, whose onBindViewHolder calls setItemView for each position. When
 * scrolling goes idle, a local broadcast is sent; sendExposureUT then walks the visible positions
 * and appends tracking args per poster. Taps go through goClick, which opens a detail page, a data
 * detail screen or an external player and then records search-from tracking args.
 */
package com.renvomex.searchsdk.dao;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renvomex.searchsdk.activity.DataDetailActivity;
import com.renvomex.searchsdk.tracking.ExposureTracker;
import com.renvomex.searchsdk.tracking.SearchUtArgs;
import com.renvomex.searchsdk.data.CommonVideoInfo;
import com.renvomex.searchsdk.data.SearchResultDataInfo;
import com.renvomex.searchsdk.data.SearchResultProgramVertical;
import com.renvomex.searchsdk.data.SpaceItemDecoration;
import com.renvomex.searchsdk.data.SearchResultState;
import com.renvomex.searchsdk.data.ShowListInfo2;
import com.renvomex.searchsdk.util.StyleUtil;
import com.renvomex.searchsdk.util.ImageLoader;
import com.renvomex.searchsdk.util.VideoLauncher;
import com.renvomex.searchsdk.util.SearchSdkUtil;
import com.renvomex.searchsdk.view.ScrollRecyclerView;
import com.renvomex.searchsdk.widget.SokuImageView;
import com.taobao.phenix.intf.event.IPhenixListener;
import com.taobao.phenix.intf.event.SuccPhenixEvent;
import com.youku.pad.R;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;

public class HolderMovieSeriesManager extends BaseViewHolder {
    private View convertView = null;

    /**
     * Pixel sizes are read once in the constructor. dp9 is the row's side padding and is also
     * subtracted twice from mWidth to size the text lines.
     */
    private int dp9 = 0;
    private int dp16 = 0;
    private int dp18 = 0;
    private int padding = 0;
    private ScrollRecyclerView mRecyclerView = null;
    private HorizontalAdapter mAdapter = null;
    /**
     * Poster size in pixels, applied to the image of every item ViewHolder.
     */
    private int mWidth = 0;
    private int mHeight = 0;

    public HolderMovieSeriesManager(View contentView) {
        super(contentView);
        convertView = contentView;

        dp9 = mBaseActivity.getResources().getDimensionPixelSize(R.dimen.soku_size_9);
        // getDimensionPixelOffset truncates where getDimensionPixelSize rounds, so dp16 can come
        // out one pixel smaller than a rounded value.
        dp16 = mBaseActivity.getResources().getDimensionPixelOffset(R.dimen.soku_size_16);
        dp18 = mBaseActivity.getResources().getDimensionPixelSize(R.dimen.soku_size_18);
        padding = mBaseActivity.getResources().getDimensionPixelSize(R.dimen.soku_size_3);
        mWidth = mBaseActivity.getResources().getDimensionPixelSize(R.dimen.soku_size_103);
        mHeight = mBaseActivity.getResources().getDimensionPixelSize(R.dimen.soku_size_155);

        mRecyclerView = (ScrollRecyclerView) convertView.findViewById(R.id
                .item_b_recycler_view);
        mRecyclerView.addItemDecoration(new SpaceItemDecoration(padding));
        // Registered once per holder. The broadcast carries only the "ut_exposure" action and no
        // extras.
        mRecyclerView.setOnScrollIdleListener(new ScrollRecyclerView.OnScrollIdleListener() {
            @Override
            public void onScrollIdle() {
                //发送ut曝光
                Intent intent = new Intent("ut_exposure");
                LocalBroadcastManager.getInstance(mBaseActivity).sendBroadcast(intent);
            }
        });
    }

    @Override
    public void initData(SearchResultDataInfo mInfo) {
        // itemId lives in BaseViewHolder. Binding the same item string again changes nothing, so
        // scroll offset and padding stay as they are.
        String id = mInfo.toString();
        if (TextUtils.isEmpty(itemId) || !itemId.equals(id)) {
            itemId = id;

            ShowListInfo2 mData = (ShowListInfo2) mInfo;
            if (mData != null) {
                int cateId = 0;
                // Integer.valueOf throws NumberFormatException on non-numeric text. An empty
                // cate_id leaves padding from the previous bind in place. Category 6 with 4 shows
                // gets bottom padding 0; with 3 shows it gets dp16.
                if (!TextUtils.isEmpty(mData.mUTEntity.cate_id)) {
                    cateId = Integer.valueOf(mData.mUTEntity.cate_id);
                    if (cateId == 6) {
                        if (mData.shows != null && mData.shows.size() > 3) {
                            mRecyclerView.setPadding(dp9, dp16, dp9, 0);
                        } else {
                            mRecyclerView.setPadding(dp9, dp16, dp9, dp16);
                        }
                    } else {
                        mRecyclerView.setPadding(dp9, dp16, dp9, dp16);
                    }
                }

                // The first bind installs a horizontal, non-reversed layout manager. Later binds
                // reuse it and jump to position 0, so a recycled card does not keep the previous
                // item's scroll offset.
                if (mAdapter == null) {
                    mRecyclerView.setLayoutManager(new LinearLayoutManager(mBaseActivity, LinearLayoutManager.HORIZONTAL, false));
                    mAdapter = new HorizontalAdapter();
                    mRecyclerView.setAdapter(mAdapter);
                } else {
                    mRecyclerView.scrollToPosition(0);
                }

                // setDatas calls notifyDataSetChanged, so the whole row rebinds.
                mAdapter.setDatas(mData);
            }
        }
    }

    @Override
    public void sendExposureUT(Activity mActivity, SearchResultDataInfo mInfo, SearchResultState mState, Map<String, StringBuilder> args) {
        ShowListInfo2 mData = (ShowListInfo2) mInfo;
        LinearLayoutManager mLinearLayoutManager = (LinearLayoutManager) mRecyclerView
                .getLayoutManager();
        if (mLinearLayoutManager != null) {
            // With an empty row both positions are -1. The loop then runs once with i = -1,
            // getChildAt(0) returns null, and nothing is recorded.
            int first = mLinearLayoutManager.findFirstVisibleItemPosition();
            int last = mLinearLayoutManager.findLastVisibleItemPosition();
            for (int i = first; i <= last; i++) {
                // 获取第 I 个 ITEM 上的View，index为i,肯定要减去first
                View child = mRecyclerView.getChildAt(i - first);
                if (child != null) {
                    View poster = child.findViewById(R.id.soku_item_b_series_image);
                    SearchResultProgramVertical video = mData.shows
                            .get(i);
                    // Each poster inherits the card's screen_num before its exposure is appended.
                    video.mUTEntity.screen_num = mData.mUTEntity.screen_num;
                    getItemExposureUT(mActivity, mState, video, args,
                            poster, "poster");
                }
            }
        }
    }

    public void getItemExposureUT(Activity mActivity, SearchResultState mState,
                                  SearchResultProgramVertical video, Map<String, StringBuilder> args, View view, String template) {
        // The recycler's parent is the root passed to the inherited isCompareHorizontalExposure
        // check. The key is the video's string plus "pic". Only when the check passes are spm,
        // track info and scm appended, and the key is then added to mState.keywords.
        ViewGroup mRoot = (ViewGroup) mRecyclerView.getParent();
        String scmSpm = video.toString() + "pic";
        if (isCompareHorizontalExposure(mRoot, mState, view, scmSpm)) {
            ExposureTracker.appendSpm(mActivity, args, video, template);
            ExposureTracker.appendTrackInfo(args, video.mUTEntity);
            ExposureTracker.appendScm(args, video, getScmd(video));
            mState.keywords.add(scmSpm);
        }
    }

    /**
     * Falls back to showid when real_showid is empty. For example, real_showid "" and showid "abc"
     * give "show_abc". Used by both exposure and click tracking.
     */
    public String getScmd(SearchResultProgramVertical entity) {
        StringBuilder sb = new StringBuilder();
        sb.append("show_").append(TextUtils.isEmpty(entity.real_showid) ? entity.showid : entity.real_showid);
        return sb.toString();
    }

    private void setItemView(final HorizontalAdapter.ViewHolder mHolder, final ShowListInfo2 mData,
                             int position) {
        // Returns before touching any view when there is no list or the position is past its end.
        if (mData.shows == null || position >= mData.shows.size()) {
            return;
        }

        final SearchResultProgramVertical video = mData.shows.get(position);
        // The bottom-right label is cleared when there is no stripe text, so a recycled holder
        // does not keep its previous label.
        if (!TextUtils.isEmpty(video.stripe_bottom)) {
            mHolder.imgView.setBottomRight(video.stripe_bottom, 0);
        } else {
            mHolder.imgView.setBottomRight(null, 0);
        }

        // Cleared when absent so a recycled holder drops the previous item's corner badge.
        if (video.icon_upper_right != null) {
            mHolder.imgView.setTopRight(video.icon_upper_right.display_name,
                    video.icon_upper_right.icon_type);
        } else {
            mHolder.imgView.clearTopRight();
        }

        mHolder.imgView.displayVideoImg(video.vthumburl);
        int cateId = 0;
        if (!TextUtils.isEmpty(mData.mUTEntity.cate_id)) {
            cateId = Integer.valueOf(mData.mUTEntity.cate_id);
            // When cate_id is empty, this whole block is skipped and cateId stays 0. Title line
            // settings and subtitle are then left from the last bind, apart from the director rule
            // below.
            if (cateId == 6) {
                mHolder.title.setSingleLine();
                // Youku items drop any source icon. The subtitle falls back to total_vv, and with
                // neither it becomes INVISIBLE, which keeps its space in the layout.
                if (video.isYouku()) {
                    mHolder.subtitle.setCompoundDrawablePadding(0);
                    mHolder.subtitle.setCompoundDrawables(null, null, null, null);
                    if (!TextUtils.isEmpty(video.subtitle)) {
                        mHolder.subtitle.setVisibility(View.VISIBLE);
                        mHolder.subtitle.setText(video.subtitle);
                    } else if (!TextUtils.isEmpty(video.total_vv)) {
                        mHolder.subtitle.setVisibility(View.VISIBLE);
                        mHolder.subtitle.setText(video.total_vv);
                    } else {
                        mHolder.subtitle.setVisibility(View.INVISIBLE);
                    }
                } else {
                    if (!TextUtils.isEmpty(video.source_name)) {
                        mHolder.subtitle.setText(video.source_name);
                        mHolder.subtitle.setVisibility(View.VISIBLE);
                        // A 12-size placeholder icon is shown first with a 6-size gap. The
                        // listener below swaps it for the loaded source image.
                        mHolder.subtitle.setCompoundDrawablePadding(mBaseActivity.getResources().getDimensionPixelSize(R.dimen.soku_size_6));
                        Drawable dr = StyleUtil.loadDrawable(mBaseActivity.getResources(), null, R.drawable.bofangyuan_morentu, R.dimen.soku_size_12, R.dimen.soku_size_12);
                        mHolder.subtitle.setCompoundDrawables(dr, null, null, null);
                        ImageLoader.loadWithListener(video.source_img, mHolder.subtitle, new IPhenixListener<SuccPhenixEvent>() {
                            @Override
                            public boolean onHappen(SuccPhenixEvent succPhenixEvent) {
                                // Intermediate images are ignored. Only the final bitmap is
                                // bounded to a soku_size_12 square and set as the left drawable.
                                if (succPhenixEvent.getDrawable() != null) {
                                    if (!succPhenixEvent.isIntermediate()) {
                                        BitmapDrawable drawable = succPhenixEvent.getDrawable();
                                        int height = mBaseActivity.getResources().getDimensionPixelSize(R.dimen.soku_size_12);
                                        int width = height;
                                        drawable.setBounds(0, 0, width, height);
                                        mHolder.subtitle.setCompoundDrawables(drawable, null, null, null);
                                    }
                                }
                                return true;
                            }
                        });
                    } else {
                        mHolder.subtitle.setVisibility(View.INVISIBLE);
                    }
                }
            } else {
                // Other categories allow two ellipsized title lines and hide the subtitle. The
                // director block below may show it again.
                mHolder.title.setSingleLine(false);
                mHolder.title.setLines(2);
                mHolder.title.setEllipsize(TextUtils.TruncateAt.END);
                mHolder.subtitle.setVisibility(View.GONE);
            }
        }

        if (!TextUtils.isEmpty(video.title)) {
            mHolder.title.setVisibility(View.VISIBLE);
            mHolder.title.setText(video.title);
        } else {
            mHolder.title.setVisibility(View.GONE);
        }

        // This block runs last. A director replaces the subtitle's text and icon; without one,
        // category 6 keeps the subtitle set above.
        if (!TextUtils.isEmpty(video.getDirector())) {
            mHolder.subtitle.setVisibility(View.VISIBLE);
            mHolder.subtitle.setCompoundDrawables(null, null, null, null);
            mHolder.subtitle.setText(video.getDirector());
        } else if (cateId != 6) {
            mHolder.subtitle.setVisibility(View.GONE);
        }

        if (!TextUtils.isEmpty(video.getActor())) {
            mHolder.actors.setVisibility(View.VISIBLE);
            mHolder.actors.setText(video.getActor());
        } else {
            mHolder.actors.setVisibility(View.GONE);
        }
        // Listeners are set again on every bind so they capture the current position's video. The
        // poster reports "poster" and the rest of the item reports "title".
        mHolder.imgView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 影视作品
                goClick(video, "poster");
            }
        });
        mHolder.view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 影视作品
                goClick(video, "title");
            }
        });
    }

    /**
     * Order matters: the network check comes first, then SearchSdkUtil.checkClickEvent, and only
     * then is one of three paths picked by video kind. Tracking args are written after the screen
     * is opened.
     */
    private void goClick(SearchResultProgramVertical video, String template) {
        if (!SearchSdkUtil.hasInternet()) {
            SearchSdkUtil.showTips(R.string.tips_no_network);
            return;
        }
        if (!SearchSdkUtil.checkClickEvent())
            return;
        if (video.isYouku()) {
            startDetailActivity(video, template);
        } else if (video.isNoResources()) {
            video.mUTEntity.object_title = video.title;
            video.mUTEntity.object_type = "2";
            // The object id uses real_showid, falling back to showid, the same choice getScmd
            // makes.
            video.mUTEntity.object_id = TextUtils.isEmpty(video.real_showid) ? video.showid : video.real_showid;
            video.mUTEntity.isplay = "3";
            SearchUtArgs.addSearchFromArg(mBaseActivity, template, getScmd(video), video.mUTEntity);
            DataDetailActivity.lanuch(mBaseActivity, TextUtils.isEmpty(video.real_showid) ? video.showid : video.real_showid,
                    video.title, video.vthumburl);
        } else {
            // Without a playurl the click does nothing and no tracking is recorded.
            if (!TextUtils.isEmpty(video.playurl)) {
                VideoLauncher.launchExternal(mBaseActivity, video.title, video.showid, video.thumburl, video.subtitle, video.source_id, video.playurl);
            } else {
                return;
            }
            video.mUTEntity.object_type = "4";
            try {
                // The play URL is URL-encoded as the object id. Java guarantees UTF-8 support, so
                // the catch is not expected to run; if it did, object_id would keep its earlier
                // value.
                video.mUTEntity.object_id = URLEncoder.encode(video.playurl, "UTF-8");
            } catch (UnsupportedEncodingException e) {
            }
            video.mUTEntity.object_title = video.title;
            video.mUTEntity.isplay = "12";
            video.mUTEntity.source_id = String.valueOf(video.source_id);
            SearchUtArgs.addSearchFromArg(mBaseActivity, template, getScmd(video), video.mUTEntity);
        }
    }

    /**
     * Opens the show by showid, never real_showid. Type 2 is used when showid_valid is -1 and type
     * 1 otherwise, and isplay "11" marks this path in tracking.
     */
    public void startDetailActivity(SearchResultProgramVertical video, String template) {
        CommonVideoInfo mCommonVideoInfo = new CommonVideoInfo();
        mCommonVideoInfo.setVideo_id(video.showid);
        if (video.showid_valid == -1) {
            mCommonVideoInfo.setType(2);
        } else {
            mCommonVideoInfo.setType(1);
        }
        SearchSdkUtil.openVideo(mBaseActivity, mCommonVideoInfo);
        video.mUTEntity.object_type = "2";
        video.mUTEntity.object_id = video.showid;
        video.mUTEntity.object_title = video.title;
        video.mUTEntity.isplay = "11";
        SearchUtArgs.addSearchFromArg(mBaseActivity, template, getScmd(video), video.mUTEntity);
    }

    /**
     * Holds a reference to the current ShowListInfo2. setDatas replaces it and refreshes all
     * items.
     */
    private class HorizontalAdapter extends RecyclerView.Adapter<HorizontalAdapter.ViewHolder> {
        ShowListInfo2 info = null;

        public HorizontalAdapter() {

        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // With a null parent, the layout root's own layout_ attributes are dropped, so the
            // layout manager assigns the item's default params.
            View view = LayoutInflater.from(mBaseActivity).inflate(R.layout
                    .soku_item_b_series_movie_view, null, false);
            return new ViewHolder(view);
        }

        public void setDatas(ShowListInfo2 mData) {
            this.info = mData;
            notifyDataSetChanged();
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            if (info != null) {
                setItemView(holder, info, position);
            }
        }

        @Override
        public int getItemCount() {
            // Zero items when no data or no show list is set, so onBindViewHolder is not called in
            // that case.
            return (info != null && info.shows != null) ? info.shows.size() : 0;
        }

        public class ViewHolder extends RecyclerView.ViewHolder {
            private View view;
            private SokuImageView imgView;
            private TextView title;
            private TextView actors;
            private TextView subtitle;

            public ViewHolder(View itemView) {
                super(itemView);
                view = itemView;
                imgView = (SokuImageView) itemView.findViewById(R.id
                        .soku_item_b_series_image);
                // New params replace any RelativeLayout rules the image had in XML, fixing it at
                // mWidth by mHeight.
                imgView.setLayoutParams(new RelativeLayout.LayoutParams(mWidth, mHeight));
                title = (TextView) itemView.findViewById(R.id
                        .soku_item_b_series_title);
                actors = (TextView) itemView.findViewById(R.id
                        .soku_item_b_series_actors);
                RelativeLayout.LayoutParams lp =
                        (RelativeLayout.LayoutParams) title.getLayoutParams();
                // Text width is the poster width minus dp9 on each side. For example, mWidth 309
                // and dp9 27 give 309 - 54 = 255 pixels. This cast requires the title's parent to
                // be a RelativeLayout.
                lp.width = mWidth - (dp9 << 1);
                lp.height = RelativeLayout.LayoutParams.WRAP_CONTENT;
                title.setLayoutParams(lp);
                subtitle = (TextView) itemView.findViewById(R.id
                        .soku_item_b_series_subtitle);
                RelativeLayout.LayoutParams lps =
                        (RelativeLayout.LayoutParams) subtitle.getLayoutParams();
                lps.width = mWidth - (dp9 << 1);
                lps.height = RelativeLayout.LayoutParams.WRAP_CONTENT;
                subtitle.setLayoutParams(lps);
            }
        }

    }
}
