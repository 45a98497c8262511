/*
 * Binds a row of four text cells for a variety-show search result and routes taps to playback, a
 * playlist series screen or an episode list. The constructor looks up the four VarietyTextView
 * cells in the row's layout and attaches one shared listener. initData binds episodes into them
 * from either the Youku list or the selected site's list, and makes the third cell an "all" button
 * once at least four episodes are collected. Each bind writes the entity, the episode, a button
 * flag and the position as tags, which mOnClickListener reads to pick its action and to fill the
 * tracking entity it sends.
 */
package com.renvomex.searchsdk.dao;

import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.SparseArray;
import android.view.View;
import android.widget.LinearLayout;

import com.renvomex.searchsdk.activity.SearchResultActivity;
import com.renvomex.searchsdk.activity.SeriesActivity;
import com.renvomex.searchsdk.data.CommonVideoInfo;
import com.renvomex.searchsdk.data.SearchResultDataInfo;
import com.renvomex.searchsdk.data.SearchResultProgramVariety;
import com.renvomex.searchsdk.data.SearchResultPlaylistInfo;
import com.renvomex.searchsdk.data.SeriesItem;
import com.renvomex.searchsdk.tracking.SearchUtArgs;
import com.renvomex.searchsdk.util.DefaultEventBus;
import com.renvomex.searchsdk.util.SearchSdkUtil;
import com.renvomex.searchsdk.util.VideoLauncher;
import com.renvomex.searchsdk.view.VarietyTextView;
import com.youku.pad.R;
import com.youku.pad.search.fragment.SeriesSideBarFragment;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class HolderProgramVarietyManager extends BaseViewHolder {

    private View convertView;
    public SparseArray<View> cells;
    /**
     * Cells 0 to 3 map to the layout's vtv_1 to vtv_4, and cell 2 is the one that can become the
     * button.
     */
    private int cellCount = 4; // 需要显示的单元格个数

    /**
     * episodeCollected from the last bind, compared with cellCount to decide whether the button
     * cell appears.
     */
    private int showCount; // 实际需要显示的单元格个数

    private int dp10;
    private int dp20;
    private int dp55;

    public HolderProgramVarietyManager(View view) {
        super(view);
        convertView = view;

        dp10 = mBaseActivity.getResources().getDimensionPixelOffset(R.dimen.soku_size_10);
        dp20 = mBaseActivity.getResources().getDimensionPixelOffset(R.dimen.soku_size_20);
        dp55 = mBaseActivity.getResources().getDimensionPixelOffset(R.dimen.soku_size_55);

        // Any failure while casting or looking up cells is caught and printed, so construction
        // still finishes; if a lookup throws, only the cells put before it are in the map.
        try {
            LinearLayout cellContainer = (LinearLayout) convertView;

            cellContainer.setPadding(0, 0, 0, dp10);

            if (cells == null) {
                cells = new SparseArray<>(cellCount);
                // The cells come from the row's own layout by id instead of being created in code,
                // so the layout must contain all four ids.
                VarietyTextView cell = (VarietyTextView) cellContainer.findViewById(R.id.vtv_1);
                cell.setOnClickListener(mOnClickListener);
                cells.put(0, cell);

                cell = (VarietyTextView) cellContainer.findViewById(R.id.vtv_2);
                cell.setOnClickListener(mOnClickListener);
                cells.put(1, cell);

                cell = (VarietyTextView) cellContainer.findViewById(R.id.vtv_3);
                cell.setOnClickListener(mOnClickListener);
                cells.put(2, cell);

                cell = (VarietyTextView) cellContainer.findViewById(R.id.vtv_4);
                cell.setOnClickListener(mOnClickListener);
                cells.put(3, cell);
            }
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

    View.OnClickListener mOnClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // With no network the tap only shows a tip; otherwise it proceeds only if
            // checkTipsEvent allows it, and it returns early on a cell that has no entity or
            // button tag.
            if (!SearchSdkUtil.hasInternet()) {
                SearchSdkUtil.showTips(R.string.tips_no_network);
            } else if (SearchSdkUtil.checkTipsEvent()) {
                Object object = v.getTag(R.id.item_entity);
                Object sereisBtn = v.getTag(R.id.item_series_btn);
                if (object == null || sereisBtn == null) {
                    return;
                }

                SearchResultProgramVariety variety = (SearchResultProgramVariety) object;
                boolean seriesBtnPressed = (Boolean) sereisBtn;

                // "All" button: videoid is cleared so that event 1001 carries no episode; the
                // screen that opens then depends on whether the result is a playlist.
                if (seriesBtnPressed) {
                    variety.videoid = null;
                    DefaultEventBus.getInstance().post(1001, variety);
                    // The new SearchResultPlaylistInfo holds the same mUTEntity object as variety,
                    // so the tracking values set through info are written into variety's entity
                    // too.
                    if (!TextUtils.isEmpty(variety.playlistid)) {
                        SearchResultPlaylistInfo info = new SearchResultPlaylistInfo();
                        info.playlistid = variety.playlistid;
                        info.mUTEntity = variety.mUTEntity;
                        info.mUTEntity.object_num = "1";
                        info.mUTEntity.object_title = mBaseActivity.getString(R.string.soku_view_more_txt);
                        info.mUTEntity.isplay = "3";
                        SearchUtArgs.addSearchFromArg(mBaseActivity, "selectbutton", null, info.mUTEntity);
                        // scg_id, mViewType and mCateId are read from the freshly created info,
                        // not copied from variety.
                        SeriesActivity.launchBodanSeries(mBaseActivity, info.scg_id, info.mViewType, info.mCateId,
                                variety.pl_type, info.playlistid, info.mUTEntity);
                    } else {
                        if (!TextUtils.isEmpty(variety.showid)) {
                            SearchResultActivity.last_showid = variety.showid;
                        }
                        // Category -28, or is_trailer 1 or 2, opens a trailer and extras list by
                        // real_showid with type 2; any other show opens the side bar episode
                        // picker.
                        if (variety.mCateId == -28 || variety.is_trailer == 1 || variety.is_trailer == 2) {
                            SeriesActivity.launchDataSeries(mBaseActivity,
                                    variety.real_showid, variety.title, 2, "预告•花絮");
                        } else {
                            SeriesSideBarFragment.create(mBaseActivity.getSupportFragmentManager(),
                                    mBaseActivity, variety);
                        }

                        // The tracking entity is filled after the screen is launched, as a
                        // whole-series selection with object_num "1" and isplay "3".
                        variety.mUTEntity.object_type = null;
                        variety.mUTEntity.object_id = null;
                        variety.mUTEntity.object_title = mBaseActivity.getResources().getString(
                                R.string.soku_view_more_txt);
                        variety.mUTEntity.object_num = "1";
                        variety.mUTEntity.isplay = "3";
                        SearchUtArgs.addSearchFromArg(mBaseActivity, "selectbutton", null, variety.mUTEntity);
                    }
                } else {
                    // The position tag comes from setItem, so cell 0 reports object_num "1" and
                    // cell 3 reports "4".
                    int index = (Integer) v.getTag(R.id.item_position);
                    variety.mUTEntity.object_num = String.valueOf(index + 1);
                    // Playlist result: the tapped episode opens inside the playlist as type 3, and
                    // the video id is set only when the episode has one.
                    if (!TextUtils.isEmpty(variety.playlistid)) {
                        SeriesItem item = (SeriesItem) v.getTag(R.id.item_series);
                        variety.videoid = item.videoid;
                        DefaultEventBus.getInstance().post(1001, variety);
                        CommonVideoInfo videoInfo = new CommonVideoInfo();
                        videoInfo.setType(3);
                        if (!TextUtils.isEmpty(item.videoid)) {
                            videoInfo.setVideo_id(item.videoid);
                        }
                        videoInfo.setPlaylistid(variety.playlistid);
                        SearchSdkUtil.openVideo(mBaseActivity, videoInfo);

                        variety.mUTEntity.object_type = "1";
                        variety.mUTEntity.object_id = item.videoid;
                        variety.mUTEntity.object_title = item.title;
                        variety.mUTEntity.isplay = "11";
                        SearchUtArgs.addSearchFromArg(mBaseActivity, "selectbutton", null, variety.mUTEntity);
                    } else {
                        // Youku show: the event carries the episode's videoid, then playback
                        // starts by real_showid and videoid, tracked as object_type "1" with
                        // isplay "11".
                        if (variety.isYouku()) {
                            SeriesItem item = (SeriesItem) v.getTag(R.id.item_series);
                            variety.videoid = item.videoid;
                            DefaultEventBus.getInstance().post(1001, variety);
                            if (variety != null && item != null) {
                                if (!TextUtils.isEmpty(variety.showid)) {
                                    SearchResultActivity.last_showid = variety.showid;
                                }
                                variety.mUTEntity.object_type = "1";
                                SearchSdkUtil.goPlay(mBaseActivity, variety.real_showid, item.videoid);
                                variety.mUTEntity.object_id = item.videoid;
                                variety.mUTEntity.object_title = item.title;
                                variety.mUTEntity.isplay = "11";
                                SearchUtArgs.addSearchFromArg(mBaseActivity, "selectbutton", null, variety.mUTEntity);
                            }
                        } else {
                            // Other site: the event carries no videoid, and the episode opens
                            // externally by url with the selected site's sourceSite, tracked as
                            // object_type "4" with isplay "12".
                            SeriesItem item = (SeriesItem) v.getTag(R.id.item_series);
                            variety.videoid = null;
                            DefaultEventBus.getInstance().post(1001, variety);
                            if (!TextUtils.isEmpty(variety.showid)) {
                                SearchResultActivity.last_showid = variety.showid;
                            }
                            int sourceSite = variety.episodesList
                                    .get(variety.currentSelectSite).sourceSite;
                            VideoLauncher.launchExternal(mBaseActivity,
                                    variety.title, variety.showid, variety.thumburl,
                                    variety.desc, sourceSite, item.url);

                            variety.mUTEntity.object_type = "4";
                            try {
                                // If encoding fails, object_id keeps its earlier value; a failed
                                // source_id lookup below is also ignored.
                                variety.mUTEntity.object_id = URLEncoder.encode(item.url, "UTF-8");
                            } catch (UnsupportedEncodingException e) {
                            }
                            variety.mUTEntity.object_title = item.title;
                            variety.mUTEntity.isplay = "12";
                            try {
                                variety.mUTEntity.source_id = String
                                        .valueOf(variety.episodesList
                                                .get(variety.currentSelectSite).sourceSite);
                            } catch (Exception e) {
                            }
                            SearchUtArgs.addSearchFromArg(mBaseActivity, "selectbutton", null, variety.mUTEntity);
                        }
                    }
                }
            }
        }
    };

    @Override
    public void initData(SearchResultDataInfo info) {
        // The cast assumes this holder only receives SearchResultProgramVariety data.
        SearchResultProgramVariety variety = (SearchResultProgramVariety) info;
        initVariety(variety);
    }

    private void initVariety(SearchResultProgramVariety variety) {
        // With showCount 10, cells 0 and 1 get episodes 0 and 1, cell 2 becomes the button, and
        // cell 3 gets episode 3, since the index always equals the position. Exactly 4 also shows
        // the button. With showCount 2, cells 0 and 1 get episodes and cells 2 and 3 are hidden.
        showCount = variety.episodeCollected;
        if (showCount >= cellCount) {
            for (int i = 0; i < cellCount; i++) {
                if (i == 2) {
                    setSeriesBtn(variety, i);
                } else {
                    if (i < showCount) {
                        setItem(variety, i);
                    } else {
                        cells.get(i).setVisibility(View.GONE);
                    }
                }
            }
        } else {
            for (int i = 0; i < cellCount; i++) {
                if (i < showCount) {
                    setItem(variety, i);
                } else {
                    // GONE removes unused cells from the row entirely, unlike INVISIBLE, so the
                    // remaining cells take up the space.
                    cells.get(i).setVisibility(View.GONE);
                }
            }
        }
    }

    private void setItem(SearchResultProgramVariety variety, int position) {
        View view = cells.get(position);
        if (view != null) {
            VarietyTextView vtv = (VarietyTextView) view;
            SeriesItem item = null;
            // 根据数据设置相关UI
            if (variety.isYouku()) {
                // A cell is hidden when the Youku list is missing or shorter than its position,
                // even when showCount counted it.
                if (variety.youkuSeriesList == null
                        || variety.youkuSeriesList.size() == 0) {
                    view.setVisibility(View.GONE);
                    return;
                } else if (position >= variety.youkuSeriesList.size()) {
                    view.setVisibility(View.GONE);
                    return;
                }
                item = variety.youkuSeriesList.get(position);
                view.setVisibility(View.VISIBLE);
                vtv.setVisibility(View.VISIBLE);
                // With a nonzero substage, the text joins tag_display_name, show_videostage and
                // title; a tag "T", stage "5" and title "A" give "T 5 : A". A tag with no stage
                // yields an empty string, and the title is dropped.
                if (item.substage != 0) {
                    String realText = "";
                    if (!TextUtils.isEmpty(item.tag_display_name)) {
                        if (!TextUtils.isEmpty(item.show_videostage)) {
                            if (!TextUtils.isEmpty(item.title)) {
                                realText = item.tag_display_name + " "
                                        + item.show_videostage + " : " + item.title;
                            } else {
                                realText = item.tag_display_name + " "
                                        + item.show_videostage;
                            }

                        }
                    } else {
                        if (!TextUtils.isEmpty(item.show_videostage)) {
                            if (!TextUtils.isEmpty(item.title)) {
                                realText = item.show_videostage + " : " + item.title;
                            } else {
                                realText = item.show_videostage;
                            }
                        }
                    }

                    SpannableString whatColor = new SpannableString(
                            realText);
                    // Coloring applies only when there is both a tag and non-empty text; the span
                    // covers the tag prefix, with the color parsed from tag_font_color.
                    if (!TextUtils.isEmpty(item.tag_display_name) && !TextUtils.isEmpty(realText)) {
                        whatColor.setSpan(new ForegroundColorSpan(
                                Color.parseColor(item.tag_font_color)), 0,
                                item.tag_display_name.length(),
                                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                    vtv.setVarietyText(whatColor.toString(), 1, item.tag_type);
                } else {
                    // With substage 0, the text is "stage : title", the stage alone, the title
                    // alone, or empty, in that order of preference.
                    if (!TextUtils.isEmpty(item.show_videostage)) {
                        if (!TextUtils.isEmpty(item.title)) {
                            vtv.setVarietyText(
                                    item.show_videostage + " : " + item.title, 1,
                                    item.tag_type);
                        } else {
                            vtv.setVarietyText(item.show_videostage, 1,
                                    item.tag_type);
                        }

                    } else {
                        if (!TextUtils.isEmpty(item.title)) {
                            vtv.setVarietyText(item.title, 1, item.tag_type);
                        } else {
                            vtv.setVarietyText("", 1, item.tag_type);
                        }
                    }
                }
            } else {
                // For other sites, the cell is hidden when the selected site is out of range, its
                // list is missing or empty, or the list is shorter than this position.
                if (variety.episodesList == null || variety.episodesList.size() <= variety.currentSelectSite
                        || variety.episodesList.get(variety.currentSelectSite).seriesList == null ||
                        variety.episodesList.get(variety.currentSelectSite).seriesList.size() == 0) {
                    view.setVisibility(View.GONE);
                    return;
                } else if (position >= variety.episodesList.get(variety.currentSelectSite).seriesList
                        .size()) {
                    view.setVisibility(View.GONE);
                    return;
                }
                item = variety.episodesList.get(variety.currentSelectSite).seriesList.get(position);

                view.setVisibility(View.VISIBLE);
                vtv.setVisibility(View.VISIBLE);
                // On this path the title is never shown by itself; an episode with no stage gets
                // empty text.
                if (!TextUtils.isEmpty(item.show_videostage)) {
                    if (!TextUtils.isEmpty(item.title)) {
                        vtv.setVarietyText(item.show_videostage + " : " + item.title,
                                1, item.tag_type);
                    } else {
                        vtv.setVarietyText(
                                item.show_videostage,
                                1, item.tag_type);
                    }

                } else {
                    vtv.setVarietyText("", 1,
                            item.tag_type);
                }
            }

            // These tags feed the listener: item_series_btn false selects the per-episode branch,
            // and item_position becomes object_num.
            vtv.setTag(R.id.item_entity, variety);
            vtv.setTag(R.id.item_series, item);
            vtv.setTag(R.id.item_series_btn, false);
            vtv.setTag(R.id.item_position, position);
        }
    }

    /**
     * The button shows "全部" in mode 2 and is tagged with the entity and a true button flag; it
     * gets no item_series or item_position tag, because the button branch of the listener reads
     * neither.
     */
    private void setSeriesBtn(SearchResultProgramVariety variety, int position) {
        View view = cells.get(position);
        if (view != null) {
            view.setVisibility(View.VISIBLE);
            VarietyTextView textView = (VarietyTextView) view;
            String text = "全部";
            textView.setVarietyText(text, 2, 0);
            textView.setTag(R.id.item_entity, variety);
            textView.setTag(R.id.item_series_btn, true);
        }
    }
}
