/*
 * Binds one row of up to five program posters inside a horizontal LinearLayout of search results.
 * The constructor builds five cell views and the spacers between them. initData then passes each
 * cell to setItem with its index into the row's videos list, and cells without a video are hidden
 * but keep their space. setItem wires poster and cell taps to onItemClick, which picks a launch
 * path from the hosting activity type and the element's flags, then records tracking data. getScmd
 * builds the show_ or url_ key sent with click tracking, and sendExposureUT reports only the slots
 * that have a video.
 */
package com.renvomex.searchsdk.dao;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renvomex.searchsdk.activity.DataDetailActivity;
import com.renvomex.searchsdk.activity.LovelyDetailActivity;
import com.renvomex.searchsdk.activity.ProgramBigWordMoreActivity;
import com.renvomex.searchsdk.activity.ProgramSeriesActivity;
import com.renvomex.searchsdk.tracking.SearchUtArgs;
import com.renvomex.searchsdk.data.CommonVideoInfo;
import com.renvomex.searchsdk.data.SearchResultDataInfo;
import com.renvomex.searchsdk.data.SearchResultThreeProgram;
import com.renvomex.searchsdk.data.SearchResultState;
import com.renvomex.searchsdk.util.StyleUtil;
import com.renvomex.searchsdk.util.ImageLoader;
import com.renvomex.searchsdk.util.VideoLauncher;
import com.renvomex.searchsdk.util.SearchSdkUtil;
import com.renvomex.searchsdk.widget.SokuImageView;
import com.taobao.phenix.intf.event.IPhenixListener;
import com.taobao.phenix.intf.event.SuccPhenixEvent;
import com.youku.pad.R;

import java.util.Map;

public class HolderThreeProgramManager extends BaseViewHolder {
    /**
     * Fixed number of slots per row. It sizes the cells array, bounds every loop here and also
     * scales max.position into the list-wide index reported on click.
     */
    private int cellCount = 5;
    /**
     * Spacer width in pixels, read from the soku_size_3 dimension.
     */
    private int dp3;
    public LinearLayout ll_channel_big_view; // 一列的布局
    /**
     * Cell views keyed by slot index 0 to 4. They are reused on every bind, so content from an
     * earlier item must be overwritten or cleared.
     */
    public SparseArray<View> cells;

    public HolderThreeProgramManager(View convertView) {
        super(convertView);
        dp3 = mBaseActivity.getResources().getDimensionPixelSize(R.dimen.soku_size_3);
        ll_channel_big_view = (LinearLayout) convertView;
        if (cells == null) {
            cells = new SparseArray<View>(cellCount);
            for (int i = 0; i < cellCount; i++) {
                // Each cell is inflated without a parent and then added to the row. Every
                // iteration but the last also adds a spacer, giving cell, spacer, …, cell: five
                // cells and four spacers.
                View item = LayoutInflater.from(mBaseActivity).inflate(R.layout.soku_item_b_three_program_view, null);
                cells.put(i, item);
                ll_channel_big_view.addView(item);
                // The inner layout gets weight 1 and width 0, so the row's width is split evenly
                // among the cells instead of following their content.
                View view = item.findViewById(R.id.soku_item_b_three_program_layout);
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) view.getLayoutParams();
                params.weight = 1;
                params.width = 0;
                view.setLayoutParams(params);
                if (i < cellCount - 1) {
                    // A spacer follows every cell except the last. Its params are the defaults
                    // created by addView, and their width is set to dp3.
                    view = new View(mBaseActivity);
                    ll_channel_big_view.addView(view);
                    params = (LinearLayout.LayoutParams) view.getLayoutParams();
                    params.width = dp3;
                }
            }
        }
    }


    /**
     * Uses the data object's toString as a bind key and skips the whole rebind when that key
     * matches the one last bound. Otherwise each of the five slots is refreshed from the row's
     * videos list by index.
     */
    @Override
    public void initData(SearchResultDataInfo SearchResultDataInfo) {
        String temp = SearchResultDataInfo.toString();
        if (TextUtils.isEmpty(itemId) || !itemId.equals(temp)) {
            itemId = temp;
            SearchResultThreeProgram data = (SearchResultThreeProgram) SearchResultDataInfo;
            if (cells != null && cells.size() > 0) {
                for (int i = 0; i < cellCount; i++) {
                    View item = cells.get(i);
                    setItem(item, i, data);

                }
            }

        }
    }

    /**
     * Reports exposure for each slot that has a video, using the poster view as the visibility
     * target and "poster" as the action. The row's screen_num is copied onto each element first,
     * so each child's tracking carries the row's screen position.
     */
    @Override
    public void sendExposureUT(Activity activity, SearchResultDataInfo searchResultDataInfo, SearchResultState searchResultState, Map<String, StringBuilder> spm) {
        SearchResultThreeProgram data = (SearchResultThreeProgram) searchResultDataInfo;
        if (cells != null && cells.size() > 0) {
            for (int i = 0; i < cellCount; i++) {
                View item = cells.get(i);
                SokuImageView sokuImageView = (SokuImageView) item.findViewById(R.id.soku_item_b_three_program_image);
                if (data.videos != null && i < data.videos.size()) {
                    SearchResultThreeProgram element = data.videos.get(i);
                    element.mUTEntity.screen_num = data.mUTEntity.screen_num;
                    getItemExposureUT(activity, searchResultState, element, spm, sokuImageView, "poster");
                }
            }
        }
    }

    /**
     * The id is real_showid when it is non-empty, otherwise showid. On ProgramBigWordMoreActivity
     * and LovelyDetailActivity, an is_youku of 1 gives show_ plus the id and any other value gives
     * url_ plus playurl. Elsewhere, any non-zero is_youku gives show_. With is_youku 0, a
     * non-empty id still gives show_, else a non-empty playurl gives url_, and with both empty the
     * result is the empty string. Example: is_youku 0, real_showid empty and showid abc yield
     * show_abc.
     */
    @Override
    public String getScmd(SearchResultDataInfo c) {
        SearchResultThreeProgram info = (SearchResultThreeProgram)c;
        String id;
        if (TextUtils.isEmpty(info.real_showid)) {
            id = info.showid;
        } else {
            id = info.real_showid;
        }
        StringBuilder sb = new StringBuilder();
        if (mBaseActivity instanceof ProgramBigWordMoreActivity) {
            if (info.is_youku == 1) {
                sb.append("show_").append(id);
            } else {
                sb.append("url_").append(info.playurl);
            }
        } else if (mBaseActivity instanceof LovelyDetailActivity) {
            if (info.is_youku == 1) {
                sb.append("show_").append(id);
            } else {
                sb.append("url_").append(info.playurl);
            }
        } else {
            if (info.is_youku == -1) {
                sb.append("show_").append(id);
            } else if (info.is_youku != 0) {
                sb.append("show_").append(id);
            } else if (!TextUtils.isEmpty(id)) {
                sb.append("show_").append(id);
            } else if (!TextUtils.isEmpty(info.playurl)) {
                sb.append("url_").append(info.playurl);
            }
        }
        return sb.toString();
    }

    /**
     * Fills slot num from videos[num]. When the list is null or shorter than num + 1, the cell is
     * made INVISIBLE rather than GONE, so it still takes its share of the row. Because cells are
     * reused, badges, line mode, subtitle drawables and visibility are reset on the branches
     * below.
     */
    private void setItem(View item, final int num, final SearchResultThreeProgram mSearchResultThreeProgram) {
        if (item != null) {
            if ((mSearchResultThreeProgram.videos != null) && (mSearchResultThreeProgram.videos.size() > num)) {
                item.setVisibility(View.VISIBLE);
                final SokuImageView poster = (SokuImageView) item.findViewById(R.id.soku_item_b_three_program_image);
                final TextView title = (TextView) item.findViewById(R.id.soku_item_b_three_program_title);
                final TextView subtitle = (TextView) item.findViewById(R.id.soku_item_b_three_program_subtitle);
                final SearchResultThreeProgram element = mSearchResultThreeProgram.videos.get(num);
                // The top-right badge is cleared when absent, so a badge from a previously bound
                // video does not stay on this reused cell.
                if (element.icon_upper_right != null) {
                    poster.setTopRight(element.icon_upper_right.display_name, element.icon_upper_right.icon_type);
                } else {
                    poster.clearTopRight();
                }
                // Bottom-right priority: stripe_bottom as type 0, then a score as type 1 when
                // reputation is positive, otherwise cleared with null. The score is formatted to
                // one decimal only if empty and is stored back on the element, so later binds
                // reuse it.
                if (!TextUtils.isEmpty(element.stripe_bottom)) {
                    poster.setBottomRight(element.stripe_bottom, 0);
                }
                else if (element.reputation > 0) {
                    if (TextUtils.isEmpty(element.score)) {
                        element.score = SearchSdkUtil.formatOneDecimal(element.reputation);
                    }
                    poster.setBottomRight(element.score, 1);
                }
                else {
                    poster.setBottomRight(null, 0);
                }
                poster.displayVideoImg(element.vthumburl);

                //分类35或剧集页：标题两行，不显示副标题
                if (element.cate_id == 35 || mBaseActivity instanceof ProgramSeriesActivity) {
                    if (!TextUtils.isEmpty(element.title)) {
                        // setSingleLine(false) comes before setLines(2) because the other branch
                        // may have left this reused view in single-line mode.
                        title.setSingleLine(false);
                        title.setLines(2);
                        title.setEllipsize(TextUtils.TruncateAt.END);
                        title.setVisibility(View.VISIBLE);
                        title.setText(element.title);
                    } else {
                        title.setVisibility(View.GONE);
                    }
                    subtitle.setVisibility(View.GONE);

                } else {
                    if (!TextUtils.isEmpty(element.title)) {
                        // Returns to one line, undoing the two-line mode a previous bind may have
                        // set.
                        title.setSingleLine();
                        title.setVisibility(View.VISIBLE);
                        title.setText(element.title);
                    } else {
                        title.setVisibility(View.GONE);
                    }


                    // Compound drawables are cleared because a previous bind of this cell may have
                    // set a source icon. The text falls back from subtitle to total_vv. It is
                    // INVISIBLE rather than GONE when both are empty, so the line's space is kept.
                    if (element.isYouku()) {
                        subtitle.setCompoundDrawablePadding(0);
                        subtitle.setCompoundDrawables(null, null, null, null);
                        if (!TextUtils.isEmpty(element.subtitle)) {
                            subtitle.setVisibility(View.VISIBLE);
                            subtitle.setText(element.subtitle);
                        } else if (!TextUtils.isEmpty(element.total_vv)) {
                            subtitle.setVisibility(View.VISIBLE);
                            subtitle.setText(element.total_vv);
                        } else {
                            subtitle.setVisibility(View.INVISIBLE);
                        }
                    } else if (!TextUtils.isEmpty(element.source_name)) {
                        subtitle.setText(element.source_name);
                        subtitle.setVisibility(View.VISIBLE);

                        // External sources show source_name with a placeholder icon on the left,
                        // sized by soku_size_12, which the async load below replaces.
                        subtitle.setCompoundDrawablePadding(mBaseActivity.getResources().getDimensionPixelSize(R.dimen.soku_size_6));
                        subtitle.setCompoundDrawables(StyleUtil.loadDrawable(mBaseActivity.getResources(), null, R.drawable.bofangyuan_morentu, R.dimen.soku_size_12, R.dimen.soku_size_12), null, null, null);
                        ImageLoader.loadWithListener(element.source_img, subtitle, new IPhenixListener<SuccPhenixEvent>() {
                            @Override
                            public boolean onHappen(SuccPhenixEvent succPhenixEvent) {
                                // Only a non-null, non-intermediate drawable is applied. Its
                                // bounds are set to the placeholder's size, because
                                // setCompoundDrawables draws nothing without bounds.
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

                // Poster taps report the action "poster" and taps elsewhere on the cell report
                // "title". Both pass the row and the slot index for position tracking.
                poster.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onItemClick(mSearchResultThreeProgram, element, "poster", num);
                    }
                });
                item.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onItemClick(mSearchResultThreeProgram, element, "title", num);
                    }
                });
            } else {
                item.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * Runs only when checkTipsEvent returns true. ProgramBigWordMoreActivity and
     * LovelyDetailActivity hosts record tracking arguments first, then open the site player when
     * is_youku is 1, otherwise an external player. Any other host chooses by isNoResources, then
     * isYouku, then a non-empty playurl. In that case the target opens first, and tracking fields
     * are written into the row's shared mUTEntity before addSearchFromArg.
     */
    private void onItemClick(SearchResultThreeProgram max, SearchResultThreeProgram element, String action, int num) {
        if (SearchSdkUtil.checkTipsEvent()) {
            String id = element.showid;
            if (mBaseActivity instanceof ProgramBigWordMoreActivity) {
                ProgramBigWordMoreActivity activity = (ProgramBigWordMoreActivity) mBaseActivity;
                if (element.is_youku == 1) {//点播节目
                    // The last argument is the item's position across the list, counting cellCount
                    // items per row. Row position 2 and slot 3 give 2 * 5 + 3 + 1 = 14, while the
                    // slot argument is just num + 1 = 4.
                    SearchUtArgs.putCateObjectArgs(mBaseActivity, action, "2", id, String.valueOf(num + 1), element.title,
                            "11", activity.title, activity.search_tab, element.mUTEntity.mLogCate, String.valueOf(element.cate_id),
                            String.valueOf(max.position * cellCount + num + 1));
                    CommonVideoInfo vInfo = new CommonVideoInfo();
                    vInfo.setVideo_id(id);
                    // A showid_valid of -1 selects video type 2, and any other value selects type
                    // 1.
                    if (element.showid_valid == -1) {
                        vInfo.setType(2);
                    } else {
                        vInfo.setType(1);
                    }
                    SearchSdkUtil.openVideo(mBaseActivity, vInfo);
                } else {
                    SearchUtArgs.putCateObjectArgs(mBaseActivity, action, "4", element.playurl, String.valueOf(num + 1), element.title,
                            "12", activity.title, activity.search_tab, element.mUTEntity.mLogCate, String.valueOf(element.cate_id),
                            String.valueOf(max.position * cellCount + num + 1));
                    VideoLauncher.launchExternal(
                            mBaseActivity, element.title, id,
                            element.thumburl, element.cats, element.source_id, element.playurl);
                }
            } else if (mBaseActivity instanceof LovelyDetailActivity) {
                if (element.is_youku == 1) {//点播节目
                    // Same as the branch above, but reported through putRecommendArgs with the
                    // row's mViewType instead of the host's title and search tab.
                    SearchUtArgs.putRecommendArgs(mBaseActivity, action, "2", id, element.title, "11", element.mUTEntity.mLogCate, String.valueOf(max.mViewType),
                            String.valueOf(element.cate_id), String.valueOf(max.position * cellCount + num + 1));
                    CommonVideoInfo vInfo = new CommonVideoInfo();
                    if (element.showid_valid == -1) {
                        vInfo.setType(2);
                    } else {
                        vInfo.setType(1);
                    }
                    vInfo.setVideo_id(id);
                    SearchSdkUtil.openVideo(mBaseActivity, vInfo);
                } else {
                    SearchUtArgs.putRecommendArgs(mBaseActivity, action, "4", element.playurl, element.title, "12", element.mUTEntity.mLogCate, String.valueOf(max.mViewType),
                            String.valueOf(element.cate_id), String.valueOf(max.position * cellCount + num + 1));
                    VideoLauncher.launchExternal(
                            mBaseActivity, element.title, id,
                            element.thumburl, element.cats, element.source_id, element.playurl);
                }
            } else if (element.isNoResources()) {
                // Items with no playable resource open the data detail page, and only when showid
                // is non-empty. Here isplay is 3, against 11 for site playback and 12 for external
                // playback below.
                if (!TextUtils.isEmpty(id)) {
                    DataDetailActivity.lanuch(mBaseActivity, id, element.title, element.vthumburl);

                    max.mUTEntity.object_type = "2";
                    max.mUTEntity.object_id = id;
                    max.mUTEntity.object_num = element.mUTEntity.object_num;
                    max.mUTEntity.isplay = "3";
                    // group_id is filled only when empty, so the first id written stays for later
                    // clicks on the same row.
                    if (TextUtils.isEmpty(max.mUTEntity.group_id)) {
                        max.mUTEntity.group_id = id;
                    }
                    max.mUTEntity.object_title = element.title;
                    SearchUtArgs.addSearchFromArg(mBaseActivity, action, getScmd(element), max.mUTEntity);
                }
            } else if (element.isYouku()) {
                // The site player is opened with element.showid, the same value that id holds
                // here.
                if (!TextUtils.isEmpty(id)) {
                    CommonVideoInfo vInfo = new CommonVideoInfo();
                    vInfo.setVideo_id(element.showid);
                    if (element.showid_valid == -1) {
                        vInfo.setType(2);
                    } else {
                        vInfo.setType(1);
                    }
                    SearchSdkUtil.openVideo(mBaseActivity, vInfo);

                    max.mUTEntity.object_type = "2";
                    max.mUTEntity.object_id = id;
                    if (TextUtils.isEmpty(max.mUTEntity.group_id)) {
                        max.mUTEntity.group_id = id;
                    }
                    max.mUTEntity.object_num = element.mUTEntity.object_num;
                    max.mUTEntity.isplay = "11";
                    max.mUTEntity.object_title = element.title;
                    SearchUtArgs.addSearchFromArg(mBaseActivity, action, getScmd(element), max.mUTEntity);
                }
            } else {
                // External playback needs a non-empty playurl, which also becomes object_id.
                // source_id is written only when non-zero; otherwise any earlier value on the
                // row's entity is kept.
                if (!TextUtils.isEmpty(element.playurl)) {
                    VideoLauncher.launchExternal(
                            mBaseActivity, element.title, id,
                            element.thumburl, element.cats, element.source_id, element.playurl);

                    max.mUTEntity.object_type = "4";
                    max.mUTEntity.object_id = element.playurl;
                    if (TextUtils.isEmpty(max.mUTEntity.group_id)) {
                        max.mUTEntity.group_id = id;
                    }
                    max.mUTEntity.object_num = element.mUTEntity.object_num;
                    max.mUTEntity.isplay = "12";
                    if (element.source_id != 0) {
                        max.mUTEntity.source_id = String.valueOf(element.source_id);
                    }
                    max.mUTEntity.object_title = element.title;
                    SearchUtArgs.addSearchFromArg(mBaseActivity, action, getScmd(element), max.mUTEntity);
                }
            }
        }
    }
}
