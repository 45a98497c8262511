/*
 * Binds a search-result row made of a highlighted category title, a "more" header and a
 * horizontally scrolling list of program cards from a SearchResultBigWord. initData sets the
 * title, hands the more data to a HolderTitleMoreManager and feeds the row to an inner
 * RecyclerView adapter that it creates only once. setItem fills each card with a badge, a score, a
 * title, and either a subtitle or a source name and icon. Card taps go to onItemClick, which, like
 * getScmd, branches first on the hosting activity type (ProgramBigWordMoreActivity,
 * LovelyDetailActivity or any other) and then on the program's is_youku kind.
 */
package com.renvomex.searchsdk.dao;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.OrientationHelper;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renvomex.searchsdk.activity.DataDetailActivity;
import com.renvomex.searchsdk.activity.LovelyDetailActivity;
import com.renvomex.searchsdk.activity.ProgramBigWordMoreActivity;
import com.renvomex.searchsdk.activity.ProgramSeriesActivity;
import com.renvomex.searchsdk.data.CommonVideoInfo;
import com.renvomex.searchsdk.data.SearchResultAreaInfo;
import com.renvomex.searchsdk.data.SearchResultBigWord;
import com.renvomex.searchsdk.data.SearchResultDataInfo;
import com.renvomex.searchsdk.data.SearchResultTitleInfo2;
import com.renvomex.searchsdk.data.SearchResultState;
import com.renvomex.searchsdk.data.SearchResultThreeProgram;
import com.renvomex.searchsdk.data.SpaceItemDecoration;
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

import java.util.Map;

public class HolderBigWordManager extends BaseViewHolder {


    private View convertView;
    public TextView mCategory;
    public TextView mMore;
    private ScrollRecyclerView mRecyclerView;
    private HorizontalAdapter mAdapter;

    private int dp3;
    /**
     * Every card's fixed width and height in pixels, read once from dimensions and applied to each
     * card in the adapter's ViewHolder.
     */
    private int mWidth;
    private int mHeight;
    /**
     * Multiplier for the row's position in the absolute rank sent with clicks: position *
     * cellCount + i + 1, so position 2, cellCount 3 and card 0 give 7.
     */
    private int cellCount;
    private HolderTitleMoreManager mHolderTitleMoreManager;

    /**
     * Card views read by sendExposureUT, looked up by key i from 0 to size() - 1 and matched to
     * videos at the same index.
     */
    public SparseArray<View> cells;


    public HolderBigWordManager(View convertView) {
        super(convertView);
        this.convertView = convertView;

        dp3 = mBaseActivity.getResources().getDimensionPixelSize(R.dimen.soku_size_3);
        mWidth = mBaseActivity.getResources().getDimensionPixelSize(R.dimen.soku_size_125);
        mHeight = mBaseActivity.getResources().getDimensionPixelSize(R.dimen.soku_size_240);
        int space = mBaseActivity.getResources().getDimensionPixelSize(R.dimen.soku_size_3);

        mCategory = (TextView) this.convertView.findViewById(R.id.tv_cat);
        mMore = (TextView) this.convertView.findViewById(R.id.tv_more);
        mRecyclerView = (ScrollRecyclerView) this.convertView.findViewById(R.id.item_b_recycler_view);
        // The spacing decoration is added here, once per holder. Adding it on each bind would
        // stack the spacing.
        mRecyclerView.addItemDecoration(new SpaceItemDecoration(space));

        mHolderTitleMoreManager = new HolderTitleMoreManager(this.convertView);
        // Copies whatever cid the base class holds at construction; setCid keeps both copies in
        // step afterwards.
        mHolderTitleMoreManager.cid = cid;
    }

    public void setCid(String cid) {
        this.cid = cid;
        mHolderTitleMoreManager.cid = cid;
    }

    @Override
    public void initData(SearchResultDataInfo data) {
        String newItemId = data.toString();
        if (TextUtils.isEmpty(itemId) || !itemId.equals(newItemId)) {
            itemId = newItemId;
            final SearchResultBigWord mBigWord = (SearchResultBigWord) data;
            SearchResultAreaInfo mSearchResultCommonTitle = mBigWord.mSearchResultCommonTitle;
            // Without title data, mCategory is cleared.
            if (mSearchResultCommonTitle != null) {
                // Highlight words come as one comma-separated string. The int argument is a fixed
                // value passed straight to highlightKeywords.
                SpannableString ss = SearchSdkUtil.highlightKeywords(mSearchResultCommonTitle.area_title, mSearchResultCommonTitle.mHighlightWords, ",", -2218218);
                mCategory.setText(ss);
            } else {
                mCategory.setText(null);
            }

            SearchResultTitleInfo2 mSearchResultMore = mBigWord.mSearchResultMore;
            // The more data is passed even when it is null; how it is shown is left to
            // HolderTitleMoreManager.
            mHolderTitleMoreManager.initData(mSearchResultMore);

            // The layout manager and adapter are created on the first real bind only. Later binds
            // reuse them and scroll back to the first card, so a recycled row does not keep the
            // previous item's horizontal offset.
            if (mAdapter == null) {
                mRecyclerView.setLayoutManager(new LinearLayoutManager(mBaseActivity, OrientationHelper.HORIZONTAL, false));
                mAdapter = new HorizontalAdapter();
                mRecyclerView.setAdapter(mAdapter);
            } else {
                mRecyclerView.scrollToPosition(0);
            }
            // setDatas replaces the adapter's row and calls notifyDataSetChanged, so every visible
            // card is rebound through setItem.
            mAdapter.setDatas(mBigWord);
        }
    }

    @Override
    public void sendExposureUT(Activity activity, SearchResultDataInfo data, SearchResultState state, Map<String, StringBuilder> allSpmUrl) {
        SearchResultThreeProgram mSearchResultThreeProgram = (SearchResultThreeProgram) data;
        // Reports one exposure per card view in cells, skipping keys that have no video at the
        // same index in the list.
        if (cells != null && cells.size() > 0) {
            View viewChild;
            SokuImageView image;
            for (int i = 0; i < cells.size(); i++) {
                viewChild = cells.get(i);
                image = (SokuImageView) viewChild.findViewById(R.id.soku_item_b_three_program_image);
                if (mSearchResultThreeProgram.videos != null && i < mSearchResultThreeProgram.videos.size()) {
                    SearchResultThreeProgram searchResultThreeProgram = mSearchResultThreeProgram.videos.get(i);
                    // Each child entity gets the row's screen_num before it is reported, so the
                    // card's event carries the screen of the row it sits in.
                    searchResultThreeProgram.mUTEntity.screen_num = mSearchResultThreeProgram.mUTEntity.screen_num;
                    getItemExposureUT(activity, state, searchResultThreeProgram, allSpmUrl, image, "poster");
                }
            }
        }
    }

    @Override
    public String getScmd(SearchResultDataInfo data) {
        SearchResultThreeProgram mSearchResultThreeProgram = (SearchResultThreeProgram) data;
        String showid;
        // real_showid is preferred and showid is the fallback when it is empty.
        if (TextUtils.isEmpty(mSearchResultThreeProgram.real_showid)) {
            showid = mSearchResultThreeProgram.showid;
        } else {
            showid = mSearchResultThreeProgram.real_showid;
        }

        StringBuilder scmd = new StringBuilder();
        // Inside ProgramBigWordMoreActivity and LovelyDetailActivity only is_youku == 1 gives
        // "show_"; every other value uses the playurl.
        if (mBaseActivity instanceof ProgramBigWordMoreActivity) {
            if (mSearchResultThreeProgram.is_youku == 1) {
                scmd.append("show_").append(showid);
            } else {
                scmd.append("url_").append(mSearchResultThreeProgram.playurl);
            }
        } else if (mBaseActivity instanceof LovelyDetailActivity) {
            if (mSearchResultThreeProgram.is_youku == 1) {
                scmd.append("show_").append(showid);
            } else {
                scmd.append("url_").append(mSearchResultThreeProgram.playurl);
            }
        } else {
            // Elsewhere, -1 and any value other than 0 give "show_". For 0, showid comes first,
            // then playurl, and with both empty the command is an empty string. For example,
            // is_youku 0, empty showid and playurl "p" give "url_p".
            if (mSearchResultThreeProgram.is_youku == -1) {
                scmd.append("show_").append(showid);
            } else if (mSearchResultThreeProgram.is_youku == 0) {
                if (!TextUtils.isEmpty(showid)) {
                    scmd.append("show_").append(showid);
                } else if (!TextUtils.isEmpty(mSearchResultThreeProgram.playurl)) {
                    scmd.append("url_").append(mSearchResultThreeProgram.playurl);
                }
            } else {
                scmd.append("show_").append(showid);
            }
        }
        return scmd.toString();
    }


    /**
     * Keeps one SearchResultBigWord and shows a card per entry in its videos list; binding is done
     * by the outer setItem.
     */
    private class HorizontalAdapter extends RecyclerView.Adapter<HorizontalAdapter.ViewHolder> {

        SearchResultBigWord info;

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Inflated without a parent, so the XML root's layout params are dropped; the
            // ViewHolder sets the card's size itself for this reason.
            View v = LayoutInflater.from(mBaseActivity).inflate(R.layout.soku_item_b_bigword_view, null, false);
            ViewHolder vh = new ViewHolder(v);
            return vh;
        }


        public void setDatas(SearchResultBigWord info) {
            this.info = info;
            notifyDataSetChanged();
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            // Before setDatas has been called there is nothing to bind. getItemCount also reports
            // 0 then, so this is not reached with a null row.
            if (info != null) {
                setItem(holder.view, position, info);
            }
        }


        @Override
        public int getItemCount() {
            // A null row or a null videos list counts as an empty list.
            return info != null && info.videos != null ? info.videos.size() : 0;
        }

        public class ViewHolder extends RecyclerView.ViewHolder {

            private View view;
            private TextView title;
            private TextView subtitle;
            private SokuImageView imgView;

            public ViewHolder(View itemView) {
                super(itemView);
                this.view = itemView;

                // Every card gets the same mWidth x mHeight size, no matter what the layout
                // requests.
                this.view.setLayoutParams(new LinearLayout.LayoutParams(mWidth, mHeight));


                imgView = (SokuImageView) view.findViewById(R.id.soku_item_b_three_program_image);
                title = (TextView) view.findViewById(R.id.soku_item_b_three_program_title);
                subtitle = (TextView) view.findViewById(R.id.soku_item_b_three_program_subtitle);
            }

        }
    }

    private void setItem(View cell, final int i, final SearchResultBigWord bigWord) {
        if (cell != null) {
            // An index past the end of videos hides the card but keeps its space.
            if (bigWord.videos != null && bigWord.videos.size() > i) {
                cell.setVisibility(View.VISIBLE);
                SokuImageView imgView = (SokuImageView) cell.findViewById(R.id.soku_item_b_three_program_image);
                final TextView title = (TextView) cell.findViewById(R.id.soku_item_b_three_program_title);
                final TextView subtitle = (TextView) cell.findViewById(R.id.soku_item_b_three_program_subtitle);
                final SearchResultThreeProgram video = bigWord.videos.get(i);
                // Both badges are set or cleared on every bind, because recycled cards still show
                // the last item's badges.
                if (video.icon_upper_right != null) {
                    imgView.setTopRight(video.icon_upper_right.display_name, video.icon_upper_right.icon_type);
                } else {
                    imgView.clearTopRight();
                }
                // Bottom-right precedence: stripe_bottom text, then a score when reputation is
                // positive, then cleared. The formatted score is written back into video.score, so
                // later binds reuse it.
                if (!TextUtils.isEmpty(video.stripe_bottom)) {
                    imgView.setBottomRight(video.stripe_bottom, 0);
                } else if (video.reputation > 0) {
                    if (TextUtils.isEmpty(video.score)) {
                        video.score = SearchSdkUtil.formatOneDecimal(video.reputation);
                    }
                    imgView.setBottomRight(video.score, 1);
                } else {
                    imgView.setBottomRight(null, 0);
                }
                imgView.displayVideoImg(video.vthumburl);
                // Category 35, or any card inside ProgramSeriesActivity, gets a two-line
                // ellipsized title and no subtitle.
                if (video.cate_id == 35 || mBaseActivity instanceof ProgramSeriesActivity) {
                    if (!TextUtils.isEmpty(video.title)) {
                        title.setSingleLine(false);
                        title.setLines(2);
                        title.setEllipsize(TextUtils.TruncateAt.END);
                        title.setVisibility(View.VISIBLE);
                        title.setText(video.title);
                    } else {
                        title.setVisibility(View.GONE);
                    }
                    subtitle.setVisibility(View.GONE);
                } else {
                    if (!TextUtils.isEmpty(video.title)) {
                        // Other cards use a single-line title. This resets any two-line setting
                        // left on a recycled card.
                        title.setSingleLine();
                        title.setVisibility(View.VISIBLE);
                        title.setText(video.title);
                    } else {
                        title.setVisibility(View.GONE);
                    }
                    if (video.isYouku()) {
                        // Youku items clear the source icon and padding a recycled card may still
                        // carry from a non-Youku item. The subtitle falls back to total_vv, and it
                        // is made INVISIBLE when both are empty so the card height stays the same.
                        subtitle.setCompoundDrawablePadding(0);
                        subtitle.setCompoundDrawables(null, null, null, null);
                        if (!TextUtils.isEmpty(video.subtitle)) {
                            subtitle.setVisibility(View.VISIBLE);
                            subtitle.setText(video.subtitle);
                        } else if (!TextUtils.isEmpty(video.total_vv)) {
                            subtitle.setVisibility(View.VISIBLE);
                            subtitle.setText(video.total_vv);
                        } else {
                            subtitle.setVisibility(View.INVISIBLE);
                        }
                    } else {
                        if (!TextUtils.isEmpty(video.source_name)) {
                            subtitle.setText(video.source_name);
                            subtitle.setVisibility(View.VISIBLE);
                            subtitle.setCompoundDrawablePadding(mBaseActivity.getResources().getDimensionPixelSize(R.dimen.soku_size_6));
                            // A fixed placeholder icon is shown at once, then replaced when
                            // source_img finishes loading.
                            Drawable defaultDr = StyleUtil.loadDrawable(mBaseActivity.getResources(), null, R.drawable.bofangyuan_morentu, R.dimen.soku_size_12, R.dimen.soku_size_12);
                            subtitle.setCompoundDrawables(defaultDr, null, null, null);
                            ImageLoader.loadWithListener(video.source_img, subtitle, new IPhenixListener<SuccPhenixEvent>() {
                                @Override
                                public boolean onHappen(SuccPhenixEvent succPhenixEvent) {
                                    // Only the final, non-intermediate image is used. It gets
                                    // bounds of the same size as the placeholder, because
                                    // setCompoundDrawables draws with the drawable's own bounds.
                                    if (succPhenixEvent.getDrawable() != null && !succPhenixEvent.isIntermediate()) {
                                        BitmapDrawable bitmapDrawable = succPhenixEvent.getDrawable();
                                        int size = mBaseActivity.getResources().getDimensionPixelSize(R.dimen.soku_size_12);
                                        bitmapDrawable.setBounds(0, 0, size, size);
                                        subtitle.setCompoundDrawables(bitmapDrawable, null, null, null);
                                    }
                                    return true;
                                }
                            });
                        } else {
                            subtitle.setVisibility(View.INVISIBLE);
                        }
                    }
                }
                // The poster reports type "poster" and the rest of the card reports "title"; both
                // carry the index i captured at bind time.
                imgView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onItemClick(bigWord, video, "poster", i);
                    }
                });
                cell.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onItemClick(bigWord, video, "title", i);
                    }
                });
            } else {
                cell.setVisibility(View.INVISIBLE);
            }
        }
    }

    private void onItemClick(SearchResultBigWord mSearchResultBigWord, final SearchResultThreeProgram info, String type, int i) {
        // Nothing is opened or tracked unless SearchSdkUtil.checkTipsEvent() returns true.
        if (SearchSdkUtil.checkTipsEvent()) {
            String showId = info.showid;
            if (mBaseActivity instanceof ProgramBigWordMoreActivity) {
                ProgramBigWordMoreActivity activity = (ProgramBigWordMoreActivity) mBaseActivity;
                // is_youku == 1 opens the in-app player and records category args with the show id
                // and a rank of i + 1. showid_valid == -1 selects video type 2 and every other
                // value selects 1.
                if (info.is_youku == 1) {
                    SearchUtArgs.putCateObjectArgs(mBaseActivity, type, "2", showId, String.valueOf(i + 1), info.title, "11",
                            activity.title,
                            activity.search_tab, info.mUTEntity.mLogCate, String.valueOf(info.cate_id), String.valueOf(mSearchResultBigWord.position * cellCount + i + 1));
                    CommonVideoInfo videoInfo = new CommonVideoInfo();
                    videoInfo.setVideo_id(showId);
                    if (info.showid_valid == -1) {
                        videoInfo.setType(2);
                    } else {
                        videoInfo.setType(1);
                    }
                    SearchSdkUtil.openVideo(mBaseActivity, videoInfo);
                } else {
                    // Otherwise the playurl goes to the external launcher, and the same args are
                    // recorded with the playurl as the object id.
                    SearchUtArgs.putCateObjectArgs(mBaseActivity, type, "4", info.playurl, String.valueOf(i + 1), info.title, "12",
                            activity.title,
                            activity.search_tab, info.mUTEntity.mLogCate, String.valueOf(info.cate_id), String.valueOf(mSearchResultBigWord.position * cellCount + i + 1));
                    VideoLauncher.launchExternal(mBaseActivity, info.title, showId, info.thumburl, info.cats, info.source_id, info.playurl);
                }
            } else if (mBaseActivity instanceof LovelyDetailActivity) {
                // Same split for LovelyDetailActivity, but it records recommend args, which also
                // carry the row's mViewType.
                if (info.is_youku == 1) {
                    SearchUtArgs.putRecommendArgs(mBaseActivity, type, "2", showId, info.title, "11", info.mUTEntity.mLogCate, String.valueOf(mSearchResultBigWord.mViewType), String.valueOf(info.cate_id), String.valueOf(mSearchResultBigWord.position * cellCount + i + 1));
                    CommonVideoInfo videoInfo = new CommonVideoInfo();
                    if (info.showid_valid == -1) {
                        videoInfo.setType(2);
                    } else {
                        videoInfo.setType(1);
                    }
                    videoInfo.setVideo_id(showId);
                    SearchSdkUtil.openVideo(mBaseActivity, videoInfo);
                } else {
                    SearchUtArgs.putRecommendArgs(mBaseActivity, type, "4", info.playurl, info.title, "12", info.mUTEntity.mLogCate, String.valueOf(mSearchResultBigWord.mViewType), String.valueOf(info.cate_id), String.valueOf(mSearchResultBigWord.position * cellCount + i + 1));
                    VideoLauncher.launchExternal(mBaseActivity, info.title, showId, info.thumburl, info.cats, info.source_id, info.playurl);
                }
            } else {
                // Elsewhere, isNoResources is checked before isYouku, so an item that is both
                // opens the detail page and is never played. Each branch does nothing when its
                // show id or playurl is empty.
                if (info.isNoResources()) {
                    if (!TextUtils.isEmpty(showId)) {
                        DataDetailActivity.lanuch(mBaseActivity, showId
                                , info.title, info.vthumburl);

                        // Tracking goes into the row's shared mUTEntity, not the card's, and is
                        // sent after the launch. group_id is filled only while it is empty, so the
                        // first clicked show id stays on later clicks.
                        mSearchResultBigWord.mUTEntity.object_type = "2";
                        mSearchResultBigWord.mUTEntity.object_id = showId;
                        mSearchResultBigWord.mUTEntity.object_num = info.mUTEntity.object_num;
                        mSearchResultBigWord.mUTEntity.isplay = "3";
                        if (TextUtils.isEmpty(mSearchResultBigWord.mUTEntity.group_id)) {
                            mSearchResultBigWord.mUTEntity.group_id = showId;
                        }
                        mSearchResultBigWord.mUTEntity.object_title = info.title;
                        SearchUtArgs.addSearchFromArg(mBaseActivity, type, getScmd(info), mSearchResultBigWord.mUTEntity);
                    }
                } else if (info.isYouku()) {
                    if (!TextUtils.isEmpty(showId)) {
                        CommonVideoInfo videoInfo = new CommonVideoInfo();
                        videoInfo.setVideo_id(info.showid);
                        if (info.showid_valid == -1) {
                            videoInfo.setType(2);
                        } else {
                            videoInfo.setType(1);
                        }
                        SearchSdkUtil.openVideo(mBaseActivity, videoInfo);

                        mSearchResultBigWord.mUTEntity.object_type = "2";
                        mSearchResultBigWord.mUTEntity.object_id = showId;
                        if (TextUtils.isEmpty(mSearchResultBigWord.mUTEntity.group_id)) {
                            mSearchResultBigWord.mUTEntity.group_id = showId;
                        }
                        mSearchResultBigWord.mUTEntity.object_num = info.mUTEntity.object_num;
                        mSearchResultBigWord.mUTEntity.isplay = "11";
                        mSearchResultBigWord.mUTEntity.object_title = info.title;
                        SearchUtArgs.addSearchFromArg(mBaseActivity, type, getScmd(info), mSearchResultBigWord.mUTEntity);

                    }
                } else {
                    // Non-Youku items need a playurl. The row's source_id is overwritten only when
                    // the card has a non-zero one, so an earlier value can stay otherwise.
                    if (!TextUtils.isEmpty(info.playurl)) {
                        VideoLauncher.launchExternal(mBaseActivity, info.title, showId, info.thumburl, info.cats, info.source_id, info.playurl);

                        mSearchResultBigWord.mUTEntity.object_type = "4";
                        mSearchResultBigWord.mUTEntity.object_id = info.playurl;
                        if (TextUtils.isEmpty(mSearchResultBigWord.mUTEntity.group_id)) {
                            mSearchResultBigWord.mUTEntity.group_id = showId;
                        }
                        mSearchResultBigWord.mUTEntity.object_num = info.mUTEntity.object_num;
                        mSearchResultBigWord.mUTEntity.isplay = "12";
                        if (info.source_id != 0) {
                            mSearchResultBigWord.mUTEntity.source_id = String.valueOf(info.source_id);
                        }
                        mSearchResultBigWord.mUTEntity.object_title = info.title;
                        SearchUtArgs.addSearchFromArg(mBaseActivity, type, getScmd(info), mSearchResultBigWord.mUTEntity);
                    }
                }

            }
        }
    }


}
