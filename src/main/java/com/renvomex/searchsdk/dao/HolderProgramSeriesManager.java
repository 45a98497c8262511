/*
 * Binds one row of five square episode cells for a program search result and turns taps on them
 * into playback or an episode picker. The constructor builds the cells and the spacers between
 * them once. initData then fills seriesList from either the Youku lists or the selected site's
 * list, and binds every column through setItem. When more episodes are collected than there are
 * cells, the middle cell becomes an "all" button, with early episodes on its left and the last
 * episodes, or the episodes leading up to a trailer, on its right. Each bind stores the entity,
 * the episode and a button flag as view tags, which mOnClickListener reads back to choose its
 * action and fill the tracking entity.
 */
package com.renvomex.searchsdk.dao;

import android.text.TextUtils;
import android.util.SparseArray;
import android.view.View;
import android.widget.LinearLayout;

import com.renvomex.searchsdk.activity.SearchResultActivity;
import com.renvomex.searchsdk.data.CommonVideoInfo;
import com.renvomex.searchsdk.data.SearchResultDataInfo;
import com.renvomex.searchsdk.data.SearchResultProgramSeries;
import com.renvomex.searchsdk.data.SeriesItem;
import com.renvomex.searchsdk.tracking.SearchUtArgs;
import com.renvomex.searchsdk.util.DefaultEventBus;
import com.renvomex.searchsdk.util.SearchSdkUtil;
import com.renvomex.searchsdk.util.StyleUtil;
import com.renvomex.searchsdk.util.VideoLauncher;
import com.renvomex.searchsdk.view.SeriesTextView;
import com.youku.pad.R;
import com.youku.pad.search.fragment.SeriesSideBarFragment;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

/**
 * 正片剧集
 */
public class HolderProgramSeriesManager extends BaseViewHolder {
    public View convertView;
    /**
     * Cell views keyed by column index 0 to cellCount - 1, created in the constructor and rebound
     * on every initData call.
     */
    public SparseArray<SeriesTextView> cells;

    private int cellCount;
    private int cellWidth;
    private int padding;

    /**
     * Column index of the "all" button; with cellCount 5 it is 2, so two episode cells sit on each
     * side.
     */
    private int middle = -1;

    /**
     * Size of seriesList after the last bind; setNoSeriesItem uses it to hide cells, and
     * setSeriesItem uses it to pick the last episodes.
     */
    private int seriesCount;

    /**
     * Episodes for the current bind, kept between binds and cleared each time; for Youku results
     * it holds the regular episodes followed by the trailers.
     */
    private List<SeriesItem> seriesList;

    public HolderProgramSeriesManager(View view) {
        super(view);
        convertView = view;

        // The column count must be set first because middle, cellWidth and the number of cells and
        // spacers are all derived from it.
        cellCount = 5;
        padding = mBaseActivity.getResources().getDimensionPixelSize(R.dimen.soku_size_9);

        // 偶数列时取中间偏左的位置作为中间列
        if (cellCount % 2 == 0) {
            // For an even count such as 4 this gives (4 - 2) / 2 = 1, the left one of the two
            // middle columns; the odd branch gives (5 - 1) / 2 = 2.
            middle = (cellCount - 2) / 2;
        } else {
            middle = (cellCount - 1) / 2;
        }
        // cell容器：一行五列
        cellWidth = (SearchSdkUtil.getScreenWidth(mBaseActivity) - padding * (cellCount + 1)) / cellCount;

        // The holder's root view must be a LinearLayout, or this cast throws.
        LinearLayout cellContainer = (LinearLayout) convertView;

        // cells has no initializer, so this branch runs during construction and builds the row
        // exactly once.
        if (cells == null) {
            cellContainer.setWeightSum(cellCount);

            cells = new SparseArray<>(cellCount);

            for (int i = 0; i < cellCount; i++) {

                SeriesTextView cellConvertView = new SeriesTextView(mBaseActivity);
                // cellWidth is the screen width minus cellCount + 1 paddings, split evenly; for
                // example, a 1080 px screen with 20 px padding gives (1080 - 120) / 5 = 192 px.
                LinearLayout.LayoutParams cellViewParams = new LinearLayout.LayoutParams(cellWidth, cellWidth);
                cellViewParams.weight = 1;
                cellConvertView.setLayoutParams(cellViewParams);
                // mOnClickListener is already set here because field initializers run before the
                // constructor body; all cells share it and are told apart only by their tags.
                cellConvertView.setOnClickListener(mOnClickListener);

                cells.put(i, cellConvertView);
                // 固定单元格宽高
                int holderWH = cellConvertView.getResources().getDimensionPixelSize(R.dimen.soku_size_35);
                // The fixed soku_size_35 square passed to addView becomes the cell's layout
                // params, replacing the weighted ones set above.
                cellContainer.addView(cellConvertView, new LinearLayout.LayoutParams(holderWH, holderWH));

                // Spacers go only between cells, so five cells get four spacers and the last cell
                // has none after it.
                if (i < cellCount - 1) {
                    View padV = new View(mBaseActivity);
                    cellContainer.addView(padV);
                    // addView without params gives the spacer default LinearLayout params, so
                    // getLayoutParams is non-null and only its width needs to be set.
                    padV.getLayoutParams().width = padding;
                }
            }
        }
    }

    View.OnClickListener mOnClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // With no network the tap only shows a tip. Otherwise it proceeds only if
            // checkTipsEvent allows it, and it returns early on a cell that has never been bound,
            // since that cell has no tags.
            if (!SearchSdkUtil.hasInternet()) {
                SearchSdkUtil.showTips(R.string.tips_no_network);
            } else if (SearchSdkUtil.checkTipsEvent()) {
                Object object = v.getTag(R.id.item_entity);
                Object sereisBtn = v.getTag(R.id.item_series_btn);
                if (object == null || sereisBtn == null) {
                    return;
                }
                SearchResultProgramSeries programSeries = (SearchResultProgramSeries) object;
                boolean sereisBtnPressed = (Boolean) sereisBtn;
                // "All" button: videoid is cleared so that event 1001 carries no episode, the
                // tracking entity is marked as a whole-series selection with isplay "3", and then
                // the side bar opens for the full series.
                if (sereisBtnPressed) {
                    programSeries.videoid = null;
                    DefaultEventBus.getInstance().post(1001, programSeries);
                    programSeries.mUTEntity.object_type = null;
                    programSeries.mUTEntity.object_id = null;
                    programSeries.mUTEntity.object_title = mBaseActivity.getResources().getString(R.string.soku_searchdirect_all_txt);
                    programSeries.mUTEntity.isplay = "3";
                    SearchUtArgs.addSearchFromArg(mBaseActivity, "selectbutton", null, programSeries.mUTEntity);
                    SeriesSideBarFragment.create(mBaseActivity.getSupportFragmentManager(), mBaseActivity,
                            programSeries);
                } else {

                    // Third-party site: the event carries no videoid, and the episode opens
                    // outside through its url and the selected site's sourceSite.
                    if (!programSeries.isYouku()) {
                        programSeries.videoid = null;
                        DefaultEventBus.getInstance().post(1001, programSeries);
                        int selectSite = programSeries.currentSelectSite;
                        // This guards the currentSelectSite lookup; if it fails, nothing launches
                        // and no tracking is sent, but event 1001 has already been posted.
                        if (programSeries.episodesList != null
                                && programSeries.episodesList.size() > selectSite) {
                            SeriesItem item = (SeriesItem) v
                                    .getTag(R.id.item_series);
                            int sourceSite = programSeries.episodesList
                                    .get(selectSite).sourceSite;
                            VideoLauncher.launchExternal(mBaseActivity,
                                    programSeries.title, programSeries.showid,
                                    programSeries.thumburl,
                                    programSeries.desc, sourceSite, item.url);

                            programSeries.mUTEntity.object_type = "4";
                            try {
                                // If encoding fails, object_id keeps whatever value it held
                                // before.
                                programSeries.mUTEntity.object_id = URLEncoder.encode(item.url, "UTF-8");
                            } catch (UnsupportedEncodingException e) {
                            }
                            programSeries.mUTEntity.object_title = item.title;
                            programSeries.mUTEntity.isplay = "12";
                            try {
                                // Any failure while reading sourceSite is ignored, and source_id
                                // keeps its earlier value.
                                programSeries.mUTEntity.source_id = String
                                        .valueOf(programSeries.episodesList
                                                .get(selectSite).sourceSite);
                            } catch (Exception e) {
                            }
                            SearchUtArgs.addSearchFromArg(mBaseActivity, "selectbutton", null, programSeries.mUTEntity);
                        }
                    } else {
                        // Youku episode: the event carries the tapped episode's videoid before
                        // playback starts.
                        SeriesItem item = (SeriesItem) v.getTag(R.id.item_series);
                        if (programSeries == null || item == null) {
                            return;
                        }
                        programSeries.videoid = item.videoid;
                        DefaultEventBus.getInstance().post(1001, programSeries);
                        if (!TextUtils.isEmpty(programSeries.showid)) {
                            SearchResultActivity.last_showid = programSeries.showid;
                        }
                        CommonVideoInfo videoInfo = new CommonVideoInfo();
                        // An episode with a playlistid opens as a type 3 playlist video, tracked
                        // as object_type "3"; otherwise it plays by real_showid and videoid,
                        // tracked as object_type "1".
                        if (!TextUtils.isEmpty(item.playlistid)) {
                            videoInfo.setType(3);
                            videoInfo.setPlaylistid(item.playlistid);
                            programSeries.mUTEntity.object_type = "3";
                            videoInfo.setVideo_id(item.videoid);
                            SearchSdkUtil.openVideo(mBaseActivity, videoInfo);
                        } else {
                            videoInfo.setType(2);
                            programSeries.mUTEntity.object_type = "1";
                            SearchSdkUtil.goPlay(mBaseActivity, programSeries.real_showid, item.videoid);
                        }
                        // Both Youku paths share these tracking values, including isplay "11".
                        programSeries.mUTEntity.object_id = item.videoid;
                        programSeries.mUTEntity.object_title = item.title;
                        programSeries.mUTEntity.isplay = "11";
                        SearchUtArgs.addSearchFromArg(mBaseActivity, "selectbutton", null, programSeries.mUTEntity);
                    }
                }
            }
        }
    };

    @Override
    public void initData(SearchResultDataInfo info) {
        // The cast assumes this holder only receives SearchResultProgramSeries data.
        SearchResultProgramSeries programSeries = (SearchResultProgramSeries) info;
        initSeries(programSeries);
    }

    private void initSeries(SearchResultProgramSeries programSeries) {
        if (seriesList == null) {
            seriesList = new ArrayList<>();
        } else {
            seriesList.clear();
        }
        // With no cells there is nothing to bind, and seriesList has already been emptied.
        if (this.cells == null || this.cells.size() <= 0) {
            return;
        }

        if (programSeries.isYouku()) {
            if (programSeries.youkuSeriesList != null && programSeries.youkuSeriesList.size() > 0) {
                seriesList.addAll(programSeries.youkuSeriesList);
            }

            // Trailers are appended after the regular episodes, so getTrailerPosition finds them
            // at the end of the list.
            if (programSeries.trailers != null && programSeries.trailers.size() > 0) {
                seriesList.addAll(programSeries.trailers);
            }
        } else {
            // Only the currently selected site's list is used, and only when that index exists and
            // its entry and list are non-null.
            if (programSeries.episodesList != null
                    && programSeries.episodesList.size() > programSeries.currentSelectSite
                    && programSeries.episodesList.get(programSeries.currentSelectSite) != null
                    && programSeries.episodesList.get(programSeries.currentSelectSite).seriesList != null) {
                seriesList.addAll(programSeries.episodesList.get(programSeries.currentSelectSite).seriesList);
            } else {
                seriesCount = 0;
            }
        }

        // seriesCount is recomputed from the collected list in every case, so the zero set in the
        // else branch above is replaced here.
        seriesCount = seriesList.size();

        // An empty list hides the whole row and skips cell binding.
        if (seriesCount > 0) {
            convertView.setVisibility(View.VISIBLE);
        } else {
            convertView.setVisibility(View.GONE);
            return;
        }

        // 判断当前剧集列表里是否存在预告位，
        int trailerIndex = getTrailerPosition();
        for (int i = 0; i < this.cellCount; i++) {
            setItem(i, trailerIndex, programSeries);
        }
    }

    /**
     * 获取预告剧集索引，无则返回-1.
     * 
     * @return 预告索引
     */
    private int getTrailerPosition() {
        if (seriesList == null || seriesList.size() <= 0) {
            return -1;
        }

        for (int i = 0; i < seriesList.size(); i++) {
            // The first match is returned, so when there are several trailers only the earliest
            // one shapes the right side of the row.
            if (seriesList.get(i).tag_type == 2) {
                return i;
            }
        }

        return -1;
    }

    /**
     * 设置剧集单元格
     * 
     * @param position
     *            当前单元格索引
     * @param trailerIndex
     *            预告索引
     * @param programSeries
     *            SeriesTextView的数据Entity
     */
    private void setItem(int position, int trailerIndex, SearchResultProgramSeries programSeries) {
        SeriesTextView seriesTextView = cells.get(position);
        if (seriesTextView != null) {
            // Visibility is reset first because setNoSeriesItem may have made this cell INVISIBLE
            // on an earlier bind.
            seriesTextView.setVisibility(View.VISIBLE);

            // 如果剧集数量大于单元格个数（这里是5），则中间单元格是剧集按钮
            if (programSeries.episodeCollected > cellCount) {
                setSeriesItem(seriesTextView, position, trailerIndex, programSeries);
            } else {
                setNoSeriesItem(seriesTextView, position, programSeries);
            }
        }
    }

    /**
     * 设置包含“剧集按钮”的单元格（剧集集数大于单元格个数）
     * 中间单元格为剧集按钮，左侧显示前几集，右侧显示末尾的剧集（有预告时按预告位置计算）
     */
    private void setSeriesItem(SeriesTextView seriesTextView, int position, int trailerIndex,
            SearchResultProgramSeries programSeries) {
        int seriesIndex = 0;
        boolean seriesBtnPressed = false;
        if (position == middle) {
            seriesBtnPressed = true;
        } else if (position < middle) {
            // Cells left of the button show the first episodes, with index equal to position.
            seriesIndex = position;
        } else {
            // With no trailer, the right cells show the last episodes; seriesCount 20 gives
            // 20-(5-3)=18 and 20-(5-4)=19. A trailer past index 3 makes the row end at the
            // trailer; trailerIndex 20 gives 20-5+3+1=19 and then 20. A trailer at index 3 or
            // lower gives position - 1, which is indices 2 and 3.
            if (trailerIndex == -1) {
                //没有预告剧集的场景
                seriesIndex = seriesCount - (cellCount - position);
            } else if (trailerIndex > cellCount - 2) {
                //有预告剧集
                seriesIndex = trailerIndex - cellCount + position + 1;
            } else {
                //有预告剧集，并且预告剧集位置靠前的场景
                seriesIndex = position - 1;
            }
        }
        // The button cell gets empty text and carries the entity plus the button flag; it gets no
        // item_series tag, because the button branch of the listener does not read one.
        if (seriesBtnPressed) {
            seriesTextView.setText("");
            seriesTextView.setSeriesText(null, 1, 0);
            seriesTextView.setTextColor(StyleUtil.getInstance().getDefaultStyle().videoStyle.primaryTextColor);
            seriesTextView.setTag(R.id.item_entity, programSeries);// "全部"按钮也是一个入口，带上entity
            seriesTextView.setTag(R.id.item_series_btn, true);
        } else if (seriesIndex >= 0 && seriesList != null && seriesList.size() > seriesIndex) {
            SeriesItem series = seriesList.get(seriesIndex);
            if (programSeries.isYouku()) {
                setYoukuCellSeries(seriesTextView, series, programSeries);
            } else {
                setOtherSiteCellSeries(seriesTextView, series, programSeries);
            }
        }
    }

    /**
     * 设置不包含“剧集按钮”的单元格（剧集集数不大于单元格个数）
     * 此时SeriesTextView的Text由SeriesItem.show_videostage控制
     * 
     * @param position
     *            当前序列在单元格中的position
     * @param programSeries
     *            SeriesTextView的数据Entity
     */
    private void setNoSeriesItem(SeriesTextView seriesTextView, int position, SearchResultProgramSeries programSeries) {
        // Episodes fill cells left to right by position, and cells past seriesCount become
        // INVISIBLE, which keeps their space in the row.
        if (position < seriesCount) {
            if (seriesList != null && seriesList.size() > position) {
                SeriesItem series = seriesList.get(position);
                if (programSeries.isYouku()) {
                    setYoukuCellSeries(seriesTextView, series, programSeries);
                } else {
                    setOtherSiteCellSeries(seriesTextView, series, programSeries);
                }
            }
        } else {
            seriesTextView.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * 优酷剧集单元格设置
     */
    private void setYoukuCellSeries(SeriesTextView seriesTextView, SeriesItem series,
            SearchResultProgramSeries programSeries) {
        // The color shows whether the episode can play: one with a videoid uses the primary color,
        // and one without uses the hint color.
        if (series != null) {
            if (!TextUtils.isEmpty(series.videoid)) {
                seriesTextView.setSelected(false);
                seriesTextView.setTextColor(StyleUtil.getInstance()
                        .getDefaultStyle().videoStyle.primaryTextColor);
            } else {
                seriesTextView.setTextColor(StyleUtil.getInstance().getDefaultStyle().videoStyle.hintTextColor);
            }
            // Without show_videostage, the cell's text is left as it was.
            if (!TextUtils.isEmpty(series.show_videostage)) {
                seriesTextView.setSeriesText(series.show_videostage, 0, series.tag_type);
            }

            // These tags are what mOnClickListener reads; item_series_btn false sends taps to its
            // per-episode branch.
            seriesTextView.setTag(R.id.item_entity, programSeries);
            seriesTextView.setTag(R.id.item_series, series);
            seriesTextView.setTag(R.id.item_series_btn, false);
        }
    }

    /**
     * 第三方外链剧集单元格设置
     */
    private void setOtherSiteCellSeries(SeriesTextView seriesTextView, SeriesItem series,
            SearchResultProgramSeries programSeries) {
        if (series != null) {
            // Here whether the episode can play depends on url, which the click handler passes to
            // the external launcher.
            if (TextUtils.isEmpty(series.url)) {
                seriesTextView.setTextColor(StyleUtil.getInstance()
                        .getDefaultStyle().videoStyle.hintTextColor);
            } else {
                seriesTextView.setTextColor(StyleUtil.getInstance().getDefaultStyle().videoStyle.primaryTextColor);
            }
            if (!TextUtils.isEmpty(series.show_videostage)) {
                seriesTextView.setSeriesText(series.show_videostage, 0, series.tag_type);
            }

            seriesTextView.setTag(R.id.item_entity, programSeries);
            seriesTextView.setTag(R.id.item_series, series);
            seriesTextView.setTag(R.id.item_series_btn, false);
        }
    }
}
