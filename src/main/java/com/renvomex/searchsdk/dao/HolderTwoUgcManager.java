/*
 * View holder for one row of video search results laid out as equal-width cells, one per column.
 * The column count is read from UgcBigWordActivity.numColumns. The constructor builds the cells
 * once, with fixed-width spacers between them. initData then binds video i of the list to cell i
 * and hides any cell that has no video. A tap on a poster or a cell picks how to open the video
 * from the first non-empty field, fills in its tracking entity and reports the tap with spmD
 * "screenshot" or "title".
 */
package com.renvomex.searchsdk.dao;

import android.text.TextUtils;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renvomex.searchsdk.activity.SearchResultActivity;
import com.renvomex.searchsdk.activity.UgcBigWordActivity;
import com.renvomex.searchsdk.data.CommonVideoInfo;
import com.renvomex.searchsdk.data.SearchResultDataInfo;
import com.renvomex.searchsdk.data.VideoInfo2;
import com.renvomex.searchsdk.data.VideoListInfo2;
import com.renvomex.searchsdk.tracking.SearchUtArgs;
import com.renvomex.searchsdk.util.SearchSdkUtil;
import com.renvomex.searchsdk.util.StyleUtil;
import com.renvomex.searchsdk.widget.SokuImageView;
import com.youku.pad.R;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class HolderTwoUgcManager extends BaseViewHolder {

    //cell 数量
    private int cellCount = 2;
    /**
     * Row container; its weight sum equals cellCount, so the cells split the width left over after
     * the spacers.
     */
    public LinearLayout ll_channel_big_view;
    /**
     * Width in pixels of each spacer between cells.
     */
    private int dp3;

    /**
     * Cell views keyed by column index 0 to cellCount-1, in the same order as in
     * ll_channel_big_view.
     */
    public SparseArray<View> cells;

    public HolderTwoUgcManager(View view) {
        super(view);
        // The column count is copied once, at construction; a later change to numColumns does not
        // resize an existing holder.
        cellCount = UgcBigWordActivity.numColumns;
        dp3 = mBaseActivity.getResources().getDimensionPixelSize(R.dimen.soku_size_3);
        ll_channel_big_view = (LinearLayout) view.findViewById(R.id.ll_channel_big_view);
        // With weight sum N and each cell at weight 1 and width 0, space is split after the
        // spacers take theirs: 3 columns give 2 spacers of dp3, then a third of the rest per cell.
        ll_channel_big_view.setWeightSum(cellCount);
        //初始化cell
        if (cells == null) {
            cells = new SparseArray<View>(cellCount);
            for (int i = 0; i < cellCount; i++) {
                // Inflated without a parent, so the item has no layout params until addView gives
                // it LinearLayout defaults; that is why the params are read only after adding.
                View itemView = LayoutInflater.from(mBaseActivity).inflate(R.layout.two_ugc_item_view, null);
                cells.put(i, itemView);
                ll_channel_big_view.addView(itemView);
                LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) itemView.getLayoutParams();
                lp.weight = 1;
                lp.width = 0;
                itemView.setLayoutParams(lp);

                // A spacer goes only between cells, so N cells get N-1 spacers and none trails the
                // last cell.
                if (i < cellCount - 1) {
                    View v = new View(mBaseActivity);
                    ll_channel_big_view.addView(v);
                    LinearLayout.LayoutParams lpv = (LinearLayout.LayoutParams) v.getLayoutParams();
                    // The spacer's params object is already attached, so setting its width in
                    // place takes effect without calling setLayoutParams.
                    lpv.width = dp3;
                }
            }
        }
    }


    @Override
    public void initData(SearchResultDataInfo dao) {
        // The caller must pass a VideoListInfo2; any other type fails this cast.
        VideoListInfo2 listInfo = (VideoListInfo2) dao;
        if (cells != null && cells.size() > 0) {
            View layout;
            // The loop runs over every column, not the video count, so a shorter list still
            // reaches setItem, which hides the unused cells.
            for (int j = 0; j < cellCount; j++) {
                layout = cells.get(j);
                setItem(layout, j, listInfo);
            }
        }
    }

    private void setItem(final View layout, final int index, final VideoListInfo2 listInfo) {
        if (layout != null) {
            final LinearLayout linearLayout = (LinearLayout) layout.findViewById(R.id.programbitworddirect_port_item_layout);
            // INVISIBLE rather than GONE keeps the slot, so with 3 columns and 2 videos the third
            // cell stays empty and the other two keep their width.
            if (null == listInfo.videos || listInfo.videos.size() <= index) {
                linearLayout.setVisibility(View.INVISIBLE);
            } else {
                linearLayout.setVisibility(View.VISIBLE);
                SokuImageView mImgItem = (SokuImageView) layout.findViewById(R.id.programbitworddirect_port_item_poster_image);
                TextView mTvTitle = (TextView) layout.findViewById(R.id.programbitworddirect_port_item_title_first);
                mTvTitle.setTextColor(mTvTitle.getResources().getColor(R.color.white));

                final VideoInfo2 mSearchResultUgcSmall = listInfo.videos.get(index);
                mImgItem.displayVideoImg(mSearchResultUgcSmall.thumburl);

                if (null != mSearchResultUgcSmall.icon_upper_right) {
                    mImgItem.setTopRight(mSearchResultUgcSmall.icon_upper_right.display_name, mSearchResultUgcSmall.icon_upper_right.icon_type);
                } else {
                    // The badge is cleared when a video has none, so a reused cell does not keep
                    // the badge of an earlier video.
                    mImgItem.clearTopRight();
                }

                mImgItem.setBottomRight(mSearchResultUgcSmall.duration, 0);

                if (!TextUtils.isEmpty(mSearchResultUgcSmall.title)) {
                    mTvTitle.setVisibility(View.VISIBLE);
                    // Highlighting applies only inside SearchResultActivity and only when
                    // highlight words exist; the words are split on commas.
                    if (null != mBaseActivity && mBaseActivity instanceof SearchResultActivity && !TextUtils.isEmpty(mSearchResultUgcSmall.mHighlightWords)) {
                        mTvTitle.setText(SearchSdkUtil.highlightKeywords(mSearchResultUgcSmall.title, mSearchResultUgcSmall.mHighlightWords, ",", StyleUtil.getInstance().getDefaultStyle().videoStyle.mHighlightColor));
                    } else {
                        mTvTitle.setText(mSearchResultUgcSmall.title);
                    }
                } else {
                    mTvTitle.setVisibility(View.INVISIBLE);
                }

                // Listeners are set again on every bind and capture the current video; the poster
                // reports "screenshot" and the rest of the cell reports "title".
                mImgItem.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onItemClick(mSearchResultUgcSmall, "screenshot");
                    }
                });
                layout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onItemClick(mSearchResultUgcSmall, "title");
                    }
                });
            }
        }
    }

    /**
     * Tries the fields in this order: directPlayUrl, videoid, playurl, playlistid; if all are
     * empty, nothing happens. Each taken branch writes object_type, object_id, object_title and
     * isplay into the item's tracking entity before reporting it. URL branches use type 4 with
     * isplay "12"; video and playlist branches use type 1 or 3 with isplay "11".
     */
    private void onItemClick(VideoInfo2 itemInfo, String spmD) {
        if (SearchSdkUtil.checkTipsEvent()) {
            CommonVideoInfo vInfo = new CommonVideoInfo();
            if (!TextUtils.isEmpty(itemInfo.directPlayUrl)) {
                vInfo.setUrl(itemInfo.directPlayUrl);
                vInfo.setType(4);
                itemInfo.mUTEntity.object_type = "4";
                try {
                    // The URL is encoded before it becomes object_id; for example "a b&c" is
                    // stored as "a+b%26c".
                    itemInfo.mUTEntity.object_id = URLEncoder.encode(itemInfo.directPlayUrl, "UTF-8");
                } catch (UnsupportedEncodingException e) {
                }
                itemInfo.mUTEntity.object_title = itemInfo.title;
                itemInfo.mUTEntity.isplay = "12";
                SearchSdkUtil.openNoDownloadResult(mBaseActivity, itemInfo.directPlayUrl);
                //上报
                SearchUtArgs.addSearchFromArg(mBaseActivity, spmD, null, itemInfo.mUTEntity);
            } else if (!TextUtils.isEmpty(itemInfo.videoid)) {
                vInfo.setVideo_id(itemInfo.videoid);
                // A playlist id already on the tracking entity makes this a playlist open (type 3)
                // of that video; without it the video opens as type 1.
                if (!TextUtils.isEmpty(itemInfo.mUTEntity.playlistId)) {
                    itemInfo.mUTEntity.object_type = "3";
                    vInfo.setPlaylistid(itemInfo.mUTEntity.playlistId);
                    vInfo.setType(3);
                } else {
                    vInfo.setType(1);
                    itemInfo.mUTEntity.object_type = "1";
                }
                itemInfo.mUTEntity.object_id = itemInfo.videoid;
                itemInfo.mUTEntity.object_title = itemInfo.title;
                itemInfo.mUTEntity.isplay = "11";
                itemInfo.mUTEntity.srgroup_title = itemInfo.mUTEntity.search_title;
                //播放
                SearchSdkUtil.openVideo(mBaseActivity, vInfo);
                //上报
                SearchUtArgs.addSearchFromArg(mBaseActivity, spmD, null, itemInfo.mUTEntity);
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
                // A playurl opens through openForResult, while directPlayUrl above goes through
                // openNoDownloadResult; source_id is recorded only on this path.
                SearchSdkUtil.openForResult(mBaseActivity, itemInfo.playurl);
                //上报
                SearchUtArgs.addSearchFromArg(mBaseActivity, spmD, null, itemInfo.mUTEntity);
            } else if (!TextUtils.isEmpty(itemInfo.playlistid)) {
                vInfo.setPlaylistid(itemInfo.playlistid);
                vInfo.setType(3);
                itemInfo.mUTEntity.object_type = "3";
                itemInfo.mUTEntity.object_id = itemInfo.playlistid;
                itemInfo.mUTEntity.object_title = itemInfo.title;
                itemInfo.mUTEntity.srgroup_title = itemInfo.mUTEntity.search_title;
                itemInfo.mUTEntity.isplay = "11";
                SearchSdkUtil.openVideo(mBaseActivity, vInfo);
                SearchUtArgs.addSearchFromArg(mBaseActivity, spmD, null, itemInfo.mUTEntity);
            }
        }

    }
}
