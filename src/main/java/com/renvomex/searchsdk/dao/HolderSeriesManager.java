/*
 * Shows a ShowListInfo2 as a horizontally scrolling strip of posters in a ScrollRecyclerView. The
 * constructor caches pixel sizes and broadcasts a local "ut_exposure" intent whenever scrolling
 * stops. initData sets padding by category, creates the layout manager and adapter on the first
 * bind only, and hands the data to the adapter. The adapter's onBindViewHolder calls setItemView
 * to fill each card and attach click handlers. Clicks run through goClick, which opens the detail
 * page, the data page or an external player and records tracking through SearchUtArgs.
 * sendExposureUT walks the currently visible positions and reports each poster's exposure.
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
import com.renvomex.searchsdk.data.CommonVideoInfo;
import com.renvomex.searchsdk.data.SearchResultDataInfo;
import com.renvomex.searchsdk.data.SearchResultProgramVertical;
import com.renvomex.searchsdk.data.ShowListInfo2;
import com.renvomex.searchsdk.data.SearchResultState;
import com.renvomex.searchsdk.data.SpaceItemDecoration;
import com.renvomex.searchsdk.tracking.ExposureTracker;
import com.renvomex.searchsdk.tracking.SearchUtArgs;
import com.renvomex.searchsdk.util.ImageLoader;
import com.renvomex.searchsdk.util.SearchSdkUtil;
import com.renvomex.searchsdk.util.StyleUtil;
import com.renvomex.searchsdk.util.VideoLauncher;
import com.renvomex.searchsdk.view.ScrollRecyclerView;
import com.renvomex.searchsdk.widget.SokuImageView;
import com.taobao.phenix.intf.event.IPhenixListener;
import com.taobao.phenix.intf.event.SuccPhenixEvent;
import com.youku.pad.R;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;

public class HolderSeriesManager extends BaseViewHolder {
    private View convertView;
    private ScrollRecyclerView mRecyclerView;
    private HorizontalAdapter mAdapter;
    /**
     * Spacing handed to SpaceItemDecoration between cards.
     */
    private int padding;
    /**
     * Poster width and height from soku_size_103 and soku_size_155. Title and subtitle widths are
     * derived from mWidth.
     */
    private int mWidth;
    private int mHeight;
    private int dp9;
    private int dp16;
    private int dp18;

    public HolderSeriesManager(View convertView) {
        super(convertView);
        this.convertView = convertView;
        dp9 = mBaseActivity.getResources().getDimensionPixelSize(R.dimen.soku_size_9);
        dp16 = mBaseActivity.getResources().getDimensionPixelOffset(R.dimen.soku_size_16);
        dp18 = mBaseActivity.getResources().getDimensionPixelSize(R.dimen.soku_size_18);
        padding = mBaseActivity.getResources().getDimensionPixelSize(R.dimen.soku_size_3);
        mWidth = mBaseActivity.getResources().getDimensionPixelSize(R.dimen.soku_size_103);
        mHeight = mBaseActivity.getResources().getDimensionPixelSize(R.dimen.soku_size_155);
        mRecyclerView = (ScrollRecyclerView) this.convertView.findViewById(R.id.item_b_recycler_view);
        mRecyclerView.addItemDecoration(new SpaceItemDecoration(padding));
        // Fires a local "ut_exposure" broadcast each time scrolling stops, so that listeners can
        // react to the posters now visible.
        mRecyclerView.setOnScrollIdleListener(new ScrollRecyclerView.OnScrollIdleListener() {
            @Override
            public void onScrollIdle() {
                Intent intent = new Intent("ut_exposure");
                LocalBroadcastManager.getInstance(mBaseActivity).sendBroadcast(intent);
            }
        });
    }

    @Override
    public void initData(SearchResultDataInfo searchResultDataInfo) {

        String newId = searchResultDataInfo.toString();
        // Same guard as other holders: rebinding an item with an identical toString does no work.
        if (TextUtils.isEmpty(itemId) || !itemId.equals(newId)) {

            itemId = newId;

            ShowListInfo2 mShowListInfo2 = (ShowListInfo2) searchResultDataInfo;
            if (mShowListInfo2 != null) {

                // An empty cate_id leaves the padding from the previous bind in place. A non-empty
                // cate_id must be numeric for Integer.valueOf.
                if (!TextUtils.isEmpty(mShowListInfo2.mUTEntity.cate_id)) {
                    if (Integer.valueOf(mShowListInfo2.mUTEntity.cate_id) == 6) {
                        // In category 6, the bottom padding is dropped only when there are more
                        // than three shows; for example, four shows give a bottom of 0, while
                        // three shows keep dp16.
                        if (mShowListInfo2.shows == null || mShowListInfo2.shows.size() <= 3) {
                            mRecyclerView.setPadding(dp9, dp16, dp9, dp16);
                        } else {
                            mRecyclerView.setPadding(dp9, dp16, dp9, 0);
                        }
                    } else {
                        mRecyclerView.setPadding(dp9, dp16, dp9, dp16);
                    }
                }
                // The layout manager and adapter are made once per holder. Later binds reuse them
                // and scroll back to position 0, so a new item does not open at the old item's
                // scroll offset.
                if (mAdapter == null) {
                    mRecyclerView.setLayoutManager(new LinearLayoutManager(mBaseActivity, LinearLayoutManager.HORIZONTAL, false));
                    mAdapter = new HorizontalAdapter();
                    mRecyclerView.setAdapter(mAdapter);
                } else {
                    mRecyclerView.scrollToPosition(0);
                }
                mAdapter.setDatas(mShowListInfo2);
            }
        }
    }

    @Override
    public void sendExposureUT(Activity activity, SearchResultDataInfo resultDataInfo, SearchResultState resultState, Map<String, StringBuilder> map) {
        final ShowListInfo2 mShowListInfo2 = (ShowListInfo2) resultDataInfo;
        LinearLayoutManager layoutManager = (LinearLayoutManager) mRecyclerView.getLayoutManager();
        if (layoutManager != null) {
            // Exposure covers only the range the layout manager reports as visible.
            int first = layoutManager.findFirstVisibleItemPosition();
            int last = layoutManager.findLastVisibleItemPosition();
            for (int j = first; j <= last; j++) {
                // Maps an adapter position to a child index by subtracting first, assuming
                // children are ordered from the first visible one; with first=2 and last=4,
                // children 0 to 2 correspond to shows 2 to 4.
                View child = mRecyclerView.getChildAt(j - first);
                if (child == null) {
                    continue;
                }
                View view = child.findViewById(R.id.soku_item_b_series_image);
                SearchResultProgramVertical video = mShowListInfo2.shows.get(j);
                // Each show inherits the row's screen_num before it is reported.
                video.mUTEntity.screen_num = mShowListInfo2.mUTEntity.screen_num;
                getItemExposureUT(activity, resultState, video, map, view, "poster");
            }
        }
    }

    public void getItemExposureUT(Activity activity, SearchResultState resultState, SearchResultProgramVertical mVideo,
                                  Map<String, StringBuilder> map, View view, String area) {
        ViewGroup parent = (ViewGroup) mRecyclerView.getParent();
        // The exposure key is the show's toString plus "pic". It is added to resultState.keywords
        // only after the spm, track info and scm have been appended for it.
        String itemId = mVideo.toString() + "pic";
        if (isCompareHorizontalExposure(parent, resultState, view, itemId)) {
            ExposureTracker.appendSpm(activity, map, mVideo, area);
            ExposureTracker.appendTrackInfo(map, mVideo.mUTEntity);
            ExposureTracker.appendScm(map, mVideo, getScmd(mVideo));
            resultState.keywords.add(itemId);
        }
    }

    public String getScmd(SearchResultProgramVertical mVideo) {
        StringBuilder scmd = new StringBuilder();
        // real_showid wins when present; with an empty real_showid and showid "abc" the result is
        // "show_abc".
        scmd.append("show_").append(TextUtils.isEmpty(mVideo.real_showid) ? mVideo.showid : mVideo.real_showid);
        return scmd.toString();
    }

    private class HorizontalAdapter extends RecyclerView.Adapter<HorizontalAdapter.ViewHolder> {
        ShowListInfo2 info;

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Inflated without a parent, so the layout's root layout params are not applied from
            // XML.
            View view = LayoutInflater.from(mBaseActivity).inflate(R.layout.soku_item_b_series_view, null, false);
            return new HorizontalAdapter.ViewHolder(view);
        }

        public void setDatas(ShowListInfo2 info) {
            this.info = info;
            // Every card is rebound after a data swap.
            notifyDataSetChanged();
        }

        @Override
        public void onBindViewHolder(HorizontalAdapter.ViewHolder holder, int position) {
            if (info != null) {
                setItemView(holder, info, position);
            }
        }

        @Override
        public int getItemCount() {
            // Shows no cards when either info or its shows list is null.
            return info != null && info.shows != null ? info.shows.size() : 0;
        }

        public class ViewHolder extends RecyclerView.ViewHolder {
            private SokuImageView imgView;
            private View view;
            private TextView title;
            private TextView subtitle;

            public ViewHolder(View view) {
                super(view);
                this.view = view;
                imgView = (SokuImageView) view.findViewById(R.id.soku_item_b_series_image);
                imgView.setLayoutParams(new RelativeLayout.LayoutParams(mWidth, mHeight));
                title = (TextView) view.findViewById(R.id.soku_item_b_series_title);
                RelativeLayout.LayoutParams titleLp = (RelativeLayout.LayoutParams) title.getLayoutParams();
                // Text width is the poster width minus twice dp9, because the shift doubles it;
                // for example, mWidth 206 px and dp9 18 px give 170 px.
                titleLp.width = mWidth - (dp9 << 1);
                titleLp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                title.setLayoutParams(titleLp);
                subtitle = (TextView) view.findViewById(R.id.soku_item_b_series_subtitle);
                RelativeLayout.LayoutParams subtitleLp = (RelativeLayout.LayoutParams) subtitle.getLayoutParams();
                subtitleLp.width = mWidth - (dp9 << 1);
                subtitleLp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                subtitle.setLayoutParams(subtitleLp);
            }
        }
    }

    private void setItemView(HorizontalAdapter.ViewHolder holder, ShowListInfo2 infoList, int position) {
        // Positions outside the shows list leave the card as it was.
        if (infoList.shows != null && position < infoList.shows.size()) {
            final SearchResultProgramVertical video = infoList.shows.get(position);
            // Bottom-right badge priority: stripe_bottom text with mode 0, else a non-zero
            // reputation formatted to one decimal with mode 1, else cleared. The final branch
            // matters because recycled cards keep the previous badge.
            if (!TextUtils.isEmpty(video.stripe_bottom)) {
                holder.imgView.setBottomRight(video.stripe_bottom, 0);
            } else if (video.reputation != 0.0) {
                holder.imgView.setBottomRight(SearchSdkUtil.formatOneDecimal(video.reputation), 1);
            } else {
                holder.imgView.setBottomRight(null, 0);
            }
            // Cleared explicitly when absent so a recycled card does not show the previous show's
            // corner tag.
            if (video.icon_upper_right != null) {
                holder.imgView.setTopRight(video.icon_upper_right.display_name, video.icon_upper_right.icon_type);
            } else {
                holder.imgView.clearTopRight();
            }
            holder.imgView.displayVideoImg(video.vthumburl);

            // With an empty cate_id, the title line settings and subtitle state from the card's
            // previous binding are left as they were.
            if (!TextUtils.isEmpty(infoList.mUTEntity.cate_id)) {
                if (Integer.valueOf(infoList.mUTEntity.cate_id) == 6) {
                    holder.title.setSingleLine();

                    // For this source, the subtitle falls back to total_vv and then turns
                    // INVISIBLE, which keeps its space. Compound drawables are cleared because a
                    // recycled card may still carry a site icon.
                    if (video.isYouku()) {
                        holder.subtitle.setCompoundDrawablePadding(0);
                        holder.subtitle.setCompoundDrawables(null, null, null, null);
                        if (!TextUtils.isEmpty(video.subtitle)) {
                            holder.subtitle.setVisibility(View.VISIBLE);
                            holder.subtitle.setText(video.subtitle);
                        } else if (!TextUtils.isEmpty(video.total_vv)) {
                            holder.subtitle.setVisibility(View.VISIBLE);
                            holder.subtitle.setText(video.total_vv);
                        } else {
                            holder.subtitle.setVisibility(View.INVISIBLE);
                        }
                    } else {
                        // Other sources show the source name with a 12-size placeholder icon. The
                        // icon is swapped for the loaded source_img once a final drawable arrives.
                        if (!TextUtils.isEmpty(video.source_name)) {
                            holder.subtitle.setText(video.source_name);
                            holder.subtitle.setVisibility(View.VISIBLE);
                            holder.subtitle.setCompoundDrawablePadding(mBaseActivity.getResources().getDimensionPixelSize(R.dimen.soku_size_6));
                            // 使用站点icon
                            Drawable placeDrawable = StyleUtil.loadDrawable(mBaseActivity.getResources(), null,
                                    R.drawable.bofangyuan_morentu, R.dimen.soku_size_12, R.dimen.soku_size_12);
                            holder.subtitle.setCompoundDrawables(placeDrawable, null, null, null);
                            ImageLoader.loadWithListener(video.source_img, holder.subtitle, new IPhenixListener<SuccPhenixEvent>() {
                                @Override
                                public boolean onHappen(SuccPhenixEvent succPhenixEvent) {
                                    // Intermediate images are ignored. Bounds are set because
                                    // setCompoundDrawables draws a drawable at its current bounds.
                                    if (succPhenixEvent.getDrawable() != null && !succPhenixEvent.isIntermediate()) {
                                        BitmapDrawable bitmapDrawable = succPhenixEvent.getDrawable();
                                        int size = mBaseActivity.getResources().getDimensionPixelSize(R.dimen.soku_size_12);
                                        bitmapDrawable.setBounds(0, 0, size, size);
                                        holder.subtitle.setCompoundDrawables(bitmapDrawable, null, null, null);
                                    }
                                    return true;
                                }
                            });
                        } else {
                            holder.subtitle.setVisibility(View.INVISIBLE);
                        }
                    }
                } else {
                    // Outside category 6, titles take two lines ending in an ellipsis and the
                    // subtitle is removed from layout.
                    holder.title.setSingleLine(false);
                    holder.title.setLines(2);
                    holder.title.setEllipsize(TextUtils.TruncateAt.END);
                    holder.subtitle.setVisibility(View.GONE);
                }
            }

            if (!TextUtils.isEmpty(video.title)) {
                holder.title.setVisibility(View.VISIBLE);
                holder.title.setText(video.title);
            } else {
                holder.title.setVisibility(View.GONE);
            }

            // Tapping the poster reports area "poster", while tapping elsewhere on the card
            // reports "title".
            holder.imgView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    goClick(video, "poster");
                }
            });

            holder.view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    goClick(video, "title");
                }
            });

        }
    }

    private void goClick(SearchResultProgramVertical video, String area) {
        // Without network, only a tip is shown and nothing is opened or tracked.
        if (!SearchSdkUtil.hasInternet()) {
            SearchSdkUtil.showTips(R.string.tips_no_network);
            return ;
        }
        // When checkClickEvent returns false, the click is ignored entirely.
        if (SearchSdkUtil.checkClickEvent()) {
            if (video.isYouku()) {
                startDetailActivity(video, area);
            } else {
                // A show with no resources opens the data page with object_type "2" and isplay
                // "3". Otherwise a non-empty playurl opens the external player with object_type
                // "4" and isplay "12". A show with neither does nothing.
                if(video.isNoResources()) {
                    video.mUTEntity.object_title = video.title;
                    video.mUTEntity.object_type = "2";
                    video.mUTEntity.object_id = TextUtils.isEmpty(video.real_showid) ? video.showid : video.real_showid;
                    video.mUTEntity.isplay = "3";
                    SearchUtArgs.addSearchFromArg(mBaseActivity, area, getScmd(video), video.mUTEntity);
                    // The data page is opened with the same id as the tracked id; addSearchFromArg has
                    // already blanked object_id.
                    DataDetailActivity.lanuch(mBaseActivity, TextUtils.isEmpty(video.real_showid) ? video.showid : video.real_showid,
                            video.title, video.vthumburl);
                } else if (!TextUtils.isEmpty(video.playurl)) {
                    // The player is launched before the tracking fields are filled in.
                    VideoLauncher.launchExternal(mBaseActivity, video.title, video.showid, video.thumburl, video.subtitle, video.source_id, video.playurl);
                    video.mUTEntity.object_type = "4";
                    try {
                        // object_id carries the URL-encoded play URL. UTF-8 is a charset every
                        // Java platform must support, so the empty catch is not reached in
                        // practice.
                        video.mUTEntity.object_id = URLEncoder.encode(video.playurl, "UTF-8");
                    } catch (UnsupportedEncodingException e) {
                    }
                    video.mUTEntity.object_title = video.title;
                    video.mUTEntity.isplay = "12";
                    video.mUTEntity.source_id = String.valueOf(video.source_id);
                    SearchUtArgs.addSearchFromArg(mBaseActivity, area, getScmd(video), video.mUTEntity);
                }

            }
        }
    }

    /**
     * @param area 给ut提供的位置坐标，poster/title
     */
    public void startDetailActivity(SearchResultProgramVertical video, String area) {
        CommonVideoInfo searchInfo = new CommonVideoInfo();
        searchInfo.setVideo_id(video.showid);
        // A showid_valid of -1 opens as type 2, and any other value as type 1.
        if (video.showid_valid == -1) {
            searchInfo.setType(2);
        } else {
            searchInfo.setType(1);
        }
        SearchSdkUtil.openVideo(mBaseActivity, searchInfo);

        // Tracking fields are set after the video has been opened, using the raw showid rather
        // than real_showid.
        video.mUTEntity.object_type = "2";
        video.mUTEntity.object_id = video.showid;
        video.mUTEntity.object_title = video.title;
        video.mUTEntity.isplay = "11";
        SearchUtArgs.addSearchFromArg(mBaseActivity, area, getScmd(video), video.mUTEntity);
    }
}
