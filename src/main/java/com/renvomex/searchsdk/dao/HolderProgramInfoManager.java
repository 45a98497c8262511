/*
 * Binds one search-result program entry to a reused row view and routes its clicks to playback,
 * detail, language-choice, cache or external-launch flows. initData picks between a playlist
 * layout and a show layout, then calls updateHighInfo, updateLinesLimit and updateDownloadBtn in
 * that order. Those calls share the line_count field as a budget for how many text lines the entry
 * may show. updatePlayBtn chooses the play button's text, icon and padding. The click listeners
 * read the entity and an spm label from view tags that initData writes. They log tracking data
 * through SearchUtArgs before or after opening the target screen.
 */
package com.renvomex.searchsdk.dao;

import android.app.Activity;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renvomex.searchsdk.activity.DataDetailActivity;
import com.renvomex.searchsdk.tracking.SearchUtArgs;
import com.renvomex.searchsdk.data.CommonVideoInfo;
import com.renvomex.searchsdk.data.SearchResultDataInfo;
import com.renvomex.searchsdk.data.SearchResultProgramInfo;
import com.renvomex.searchsdk.data.SearchResultState;
import com.renvomex.searchsdk.data.SeriesItem;
import com.renvomex.searchsdk.util.DefaultEventBus;
import com.renvomex.searchsdk.util.SearchNavigator;
import com.renvomex.searchsdk.util.SearchSdkUtil;
import com.renvomex.searchsdk.util.StyleUtil;
import com.renvomex.searchsdk.util.VideoLauncher;
import com.renvomex.searchsdk.view.LanguageDialog;
import com.renvomex.searchsdk.view.SeriesTextView;
import com.renvomex.searchsdk.view.StaticLayoutView;
import com.renvomex.searchsdk.widget.SokuCircleImageView;
import com.renvomex.searchsdk.widget.SokuImageView;
import com.youku.pad.R;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;

public class HolderProgramInfoManager extends BaseViewHolder {
    /**
     * 最大行数
     */
    private int maxLines = 6;
    /**
     * 当前已显示行数
     */
    public int line_count;
    public View convertView;
    public RelativeLayout item_b_program_info_layout;
    public SokuImageView item_b_program_info_poster_image;
    public LinearLayout ll_channel_big_view;
    public LinearLayout ll_variety_container;
    public StaticLayoutView item_b_program_info_title;
    public TextView item_b_program_info_sale;
    public TextView item_b_program_info_update;
    public TextView item_b_program_info_feature;
    private TextView item_b_program_info_notice;
    private TextView item_b_program_info_reputation;
    public TextView item_b_program_info_total_vv;
    private SokuCircleImageView source_img;
    public TextView item_b_program_info_bottom;
    public SeriesTextView item_b_program_info_download;
    public TextView item_b_program_info_play;

    /**
     * Bottom padding in pixels for the info layout, used when the entry has series; dp20 is used
     * when it has none.
     */
    private int dp10;
    private int dp20;

    /**
     * Resolves the dimensions, looks up every child view once and attaches the click listeners, so
     * binding only changes content. The inherited mBaseActivity must already be set by
     * super(view), because the dimension lookups use it.
     */
    public HolderProgramInfoManager(View view) {
        super(view);
        convertView = view;

        dp10 = mBaseActivity.getResources().getDimensionPixelOffset(R.dimen.soku_size_10);
        dp20 = mBaseActivity.getResources().getDimensionPixelOffset(R.dimen.soku_size_20);

        item_b_program_info_layout = (RelativeLayout) convertView.findViewById(R.id.item_b_program_info_layout);
        // 大老鼠图
        item_b_program_info_poster_image = (SokuImageView) convertView.findViewById(R.id.item_b_program_info_poster_image);
        // 连续剧选集
        ll_channel_big_view = (LinearLayout) convertView.findViewById(R.id.ll_channel_big_view);
        // 综艺选集
        ll_variety_container = (LinearLayout) convertView.findViewById(R.id.variety_view);
        // 标题
        item_b_program_info_title = (StaticLayoutView) convertView.findViewById(R.id.item_b_program_info_title);
        // 导演编剧
        item_b_program_info_sale = (TextView) convertView.findViewById(R.id.item_b_program_info_sale);
        // 更新
        item_b_program_info_update = (TextView) convertView.findViewById(R.id.item_b_program_info_update);
        // 简介
        item_b_program_info_feature = (TextView) convertView.findViewById(R.id.item_b_program_info_feature);
        // 更新到
        item_b_program_info_notice = (TextView) convertView.findViewById(R.id.item_b_program_info_notice);
        // 评分
        item_b_program_info_reputation = (TextView) convertView.findViewById(R.id.item_b_program_info_reputation);
        // 总播放
        item_b_program_info_total_vv = (TextView) convertView.findViewById(R.id.item_b_program_info_total_vv);
        // 来源图
        source_img = (SokuCircleImageView) convertView.findViewById(R.id.source_img);
        // 来源和播放数
        item_b_program_info_bottom = (TextView) convertView.findViewById(R.id.item_b_program_info_bottom);
        // 下载
        item_b_program_info_download = (SeriesTextView) convertView.findViewById(R.id.item_b_program_info_download);
        item_b_program_info_download
                .setDp2(convertView.getResources().getDimensionPixelSize(R.dimen.soku_size_314));
        // 播放按钮
        item_b_program_info_play = (TextView) convertView.findViewById(R.id.item_b_program_info_play);

        // The row, poster and play button share one listener that tells them apart by the spm tag
        // initData stores; the download button has its own listener.
        convertView.setOnClickListener(mOnClickListener);
        item_b_program_info_poster_image.setOnClickListener(mOnClickListener);
        item_b_program_info_play.setOnClickListener(mOnClickListener);
        item_b_program_info_download.setOnClickListener(mOnDownloadClickListener);

        // Horizontal padding for the play button in every state except the multi-language one,
        // which computes its own centering padding.
        paddingLeft = mBaseActivity.getResources().getDimensionPixelOffset(R.dimen.soku_size_12);
    }

    @Override
    public void initData(final SearchResultDataInfo entity) {
        if (entity != null && entity instanceof SearchResultProgramInfo) {
            SearchResultProgramInfo programInfo = (SearchResultProgramInfo) entity;
            // 连续剧的节目选集
            if (programInfo.mSearchResultProgramSeries != null) {
                // Old series children are removed before a new series manager fills the container,
                // so repeated binds do not stack episode views.
                ll_channel_big_view.removeAllViews();
                ll_channel_big_view.setVisibility(View.VISIBLE);
                HolderProgramSeriesManager manager = new HolderProgramSeriesManager(ll_channel_big_view);
                manager.initData(programInfo.mSearchResultProgramSeries);
            } else {
                hideView(ll_channel_big_view);
            }
            // 综艺的节目选集
            if (programInfo.mSearchResultProgramVariety != null) {
                ll_variety_container.setVisibility(View.VISIBLE);
                HolderProgramVarietyManager manager = new HolderProgramVarietyManager(ll_variety_container);
                manager.initData(programInfo.mSearchResultProgramVariety);
            } else {
                hideView(ll_variety_container);
            }
            if (programInfo.hasSeries) {
                item_b_program_info_layout.setPadding(0, 0, 0, dp10);
            } else {
                item_b_program_info_layout.setPadding(0, 0, 0, dp20);
            }
            // 右上角icon
            if (programInfo.icon_upper_right != null) {
                item_b_program_info_poster_image.setTopRight(programInfo.icon_upper_right.display_name,
                        programInfo.icon_upper_right.icon_type);
            } else {
                item_b_program_info_poster_image.clearTopRight();
            }
            // 右下角
            if (TextUtils.isEmpty(programInfo.stripe_bottom)) {
                item_b_program_info_poster_image.setBottomRight(null, 0);
            } else {
                item_b_program_info_poster_image.setBottomRight(programInfo.stripe_bottom, 0);
            }
            // 评分
            if (programInfo.reputation == 0.0) {
                hideView(item_b_program_info_reputation);
            } else {
                item_b_program_info_reputation.setVisibility(View.VISIBLE);
                item_b_program_info_reputation.setText(SearchSdkUtil.formatScoreText(programInfo.reputation));
            }
            // 大老鼠图
            item_b_program_info_poster_image.displayVideoImg(programInfo.vthumburl);
            // The line budget restarts here; a title counts as one line, or two when its layout
            // wraps. A three-line title still counts only 2.
            line_count = 0;
            // 标题
            if (programInfo.title_layout != null) {
                line_count++;
                item_b_program_info_title.setVisibility(View.VISIBLE);
                if (programInfo.title_layout.getLineCount() > 1) {
                    line_count++;
                }
                item_b_program_info_title.setLayout(programInfo.title_layout);
            } else {
                item_b_program_info_title.setVisibility(View.GONE);
            }
            // A non-empty playlistid selects the playlist layout. In that layout the description
            // gets up to 2 lines and info goes into the notice view. The play button uses its
            // default state and the download button is hidden. For plain text views, hideView only
            // empties their text.
            if (!TextUtils.isEmpty(programInfo.playlistid)) {
                hideView(item_b_program_info_sale);
                hideView(source_img);
                hideView(item_b_program_info_bottom);
                hideView(item_b_program_info_update);
                hideView(item_b_program_info_total_vv);
                // 简介
                if (!TextUtils.isEmpty(programInfo.desc)) {
                    item_b_program_info_feature.setMaxLines(2);
                    item_b_program_info_feature.setEllipsize(TextUtils.TruncateAt.END);
                    item_b_program_info_feature.setVisibility(View.VISIBLE);
                    item_b_program_info_feature.setText(programInfo.desc);
                } else {
                    hideView(item_b_program_info_feature);
                }
                // 更新到
                if (!TextUtils.isEmpty(programInfo.info)) {
                    item_b_program_info_notice.setVisibility(View.VISIBLE);
                    item_b_program_info_notice.setText(programInfo.info);
                } else {
                    hideView(item_b_program_info_notice);
                }
                // 播放按钮
                updatePlayBtn(programInfo, null);
                // 下载
                hideView(item_b_program_info_download);
            } else {
                // Show layout: the source or history line is set first and may use one line of
                // budget; then updateLinesLimit spends what is left on the notice and total plays.
                hideView(item_b_program_info_sale);
                hideView(item_b_program_info_update);
                hideView(item_b_program_info_feature);
                updateHighInfo(programInfo);
                updateLinesLimit(programInfo);
                // 下载
                updateDownloadBtn(programInfo);
            }
            // These tags drive mOnClickListener: it acts only on views that carry both the entity
            // and the spm label. The download button gets only the entity, because its own
            // listener needs no label.
            item_b_program_info_poster_image.setTag(R.id.item_entity, programInfo);
            item_b_program_info_poster_image.setTag(R.id.item_spmd, "poster");
            convertView.setTag(R.id.item_entity, programInfo);
            convertView.setTag(R.id.item_spmd, "title");
            item_b_program_info_play.setTag(R.id.item_entity, programInfo);
            item_b_program_info_play.setTag(R.id.item_spmd, "playbutton");
            item_b_program_info_download.setTag(R.id.item_entity, programInfo);
        }
    }

    /**
     * UGC-supply entries show the source with a circular image; other entries that are neither
     * isYouku() nor isNoResources() show it with a square image. The remaining entries show the
     * last-watched hint or the publish text instead. Whichever helper runs also sets the play
     * button.
     */
    private void updateHighInfo(SearchResultProgramInfo info) {
        if (info.isUgcSupply()) {
            source_img.setCircle(true);
            setSource(info);
            return;
        }
        if (!info.isYouku() && !info.isNoResources()) {
            source_img.setCircle(false);
            setSource(info);
        } else {
            updateHistory(info);
        }
    }

    /**
     * 按剩余行数显示更新信息和总播放
     */
    private void updateLinesLimit(SearchResultProgramInfo info) {
        // 更新到
        if (line_count < maxLines) {
            if (!TextUtils.isEmpty(info.notice)) {
                line_count++;
                item_b_program_info_notice.setMaxLines(1);
                item_b_program_info_notice.setEllipsize(TextUtils.TruncateAt.END);
                item_b_program_info_notice.setVisibility(View.VISIBLE);
                item_b_program_info_notice.setText(info.notice);
            } else {
                // An empty notice is cleared but its visibility is not changed.
                item_b_program_info_notice.setText("");
            }
            // 总播放
            if (line_count < maxLines) {
                if (!TextUtils.isEmpty(info.total_vv)) {
                    line_count++;
                    item_b_program_info_total_vv.setTextColor(mBaseActivity.getResources().getColor(R.color.color_9));
                    item_b_program_info_total_vv.setText(info.total_vv);
                    item_b_program_info_total_vv.setVisibility(View.VISIBLE);
                } else {
                    hideView(item_b_program_info_total_vv);
                }
            } else {
                hideView(item_b_program_info_total_vv);
            }
            // 更新到太多处理
            if (line_count < 6 && !TextUtils.isEmpty(info.notice)) {
                line_count++;
                item_b_program_info_notice.setMaxLines(2);
                item_b_program_info_notice.setEllipsize(TextUtils.TruncateAt.END);
            }
        } else {
            hideView(item_b_program_info_notice);
            hideView(item_b_program_info_total_vv);
        }
    }

    /**
     * Shows the source name and image on the bottom line and charges one line only when
     * source_name is non-empty. UGC entries prefer the prepared mSourceNameSpan when it has text.
     * The play button is set with no hint, so it never shows the continue label here.
     */
    private void setSource(SearchResultProgramInfo info) {
        if (!TextUtils.isEmpty(info.source_name)) {
            line_count++;
            item_b_program_info_bottom.setVisibility(View.VISIBLE);
            if (info.isUgcSupply()) {
                if (!TextUtils.isEmpty(info.mSourceNameSpan)) {
                    item_b_program_info_bottom.setText(info.mSourceNameSpan);
                } else {
                    item_b_program_info_bottom.setText(info.source_name);
                }
            } else {
                item_b_program_info_bottom.setText(info.source_name);
            }
            item_b_program_info_bottom.setTextColor(mBaseActivity.getResources().getColor(R.color.color_9));
            source_img.setVisibility(View.VISIBLE);
            source_img.displayVideoImg(info.source_img);
        } else {
            hideView(source_img);
            hideView(item_b_program_info_bottom);
        }
        updatePlayBtn(info, null);
    }

    /**
     * 显示最近观看内容
     */
    private void updateHistory(SearchResultProgramInfo info) {
        // A non-empty last-watched hint takes the bottom line; without one, the publish text is
        // used, and the prepared mPublishSpan is preferred when present. The same hint is passed
        // to updatePlayBtn, where any non-empty value switches the button to the continue-play
        // label.
        String hint = SearchNavigator.getLastWatchedHint(info);
        hideView(source_img);
        if (!TextUtils.isEmpty(hint)) {
            line_count++;
            item_b_program_info_bottom.setVisibility(View.VISIBLE);
            item_b_program_info_bottom.setTextColor(mBaseActivity.getResources().getColor(R.color.color_9));
            item_b_program_info_bottom.setText(hint);
        } else {
            if (!TextUtils.isEmpty(info.publish)) {
                line_count++;
                item_b_program_info_bottom.setVisibility(View.VISIBLE);
                if (info.mPublishSpan != null) {
                    item_b_program_info_bottom
                            .setTextColor(mBaseActivity.getResources().getColor(R.color.color_9));
                    item_b_program_info_bottom.setText(info.mPublishSpan);
                } else {
                    item_b_program_info_bottom.setTextColor(mBaseActivity.getResources().getColor(R.color.color_9));
                    item_b_program_info_bottom.setText(info.publish);
                }
            } else {
                hideView(item_b_program_info_bottom);
            }
        }
        updatePlayBtn(info, hint);
    }

    /**
     * Rules: the reputation view is always set to GONE. A SeriesTextView is set to GONE only when
     * it is currently VISIBLE. Any other TextView only has its text emptied, so it keeps its
     * visibility and any space it takes. Other non-null views go GONE when VISIBLE. Null is
     * ignored.
     */
    private void hideView(View view) {
        if (view == item_b_program_info_reputation) {
            item_b_program_info_reputation.setVisibility(View.GONE);
        } else if (view instanceof TextView) {
            if (view instanceof SeriesTextView) {
                if (view.getVisibility() == View.VISIBLE) {
                    view.setVisibility(View.GONE);
                }
            } else {
                ((TextView) view).setText("");
            }
        } else if (view != null) {
            if (view.getVisibility() == View.VISIBLE) {
                view.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Reports exposure for this entry through the inherited helper, using the poster as the
     * exposed view and "poster" as its label.
     */
    @Override
    public void sendExposureUT(Activity activity, SearchResultDataInfo entity, SearchResultState state, Map<String, StringBuilder> urlMap) {
        getItemExposureUT(activity, state, entity, urlMap, item_b_program_info_poster_image, "poster");
    }

    @Override
    public String getScmd(final SearchResultDataInfo entity) {
        SearchResultProgramInfo programInfo = (SearchResultProgramInfo) entity;
        StringBuilder scmdBuilder = new StringBuilder();
        if (!TextUtils.isEmpty(programInfo.playlistid)) {
            scmdBuilder.append("playlist_").append(programInfo.playlistid);
        } else {
            String realShowid = TextUtils.isEmpty(programInfo.real_showid) ? programInfo.showid
                    : programInfo.real_showid;
            if (!TextUtils.isEmpty(realShowid)) {
                scmdBuilder.append("show_").append(realShowid);
            } else {
                int sourceSite = programInfo.currentSelectSite;
                // The selected site index must be inside episodesList and that site's series list
                // must be non-empty; a null series list counts as size 0.
                if (programInfo.episodesList != null && programInfo.episodesList.size() > sourceSite
                        && (programInfo.episodesList.get(sourceSite).seriesList == null ? 0 : programInfo.episodesList
                        .get(sourceSite).seriesList.size()) > 0) {
                    int size = programInfo.episodesList.get(sourceSite).seriesList.size() - 1;
                    SeriesItem episode = programInfo.episodesList.get(sourceSite).seriesList.get(size);
                    scmdBuilder.append("url_").append(episode.url);
                }
            }
        }
        return scmdBuilder.toString();
    }

    int paddingLeft;

    /**
     * A non-empty playHint always wins and shows the continue-play string with no icon. Without
     * one, a playlist shows the default play text. For mViewType 3 the label comes from play_btn,
     * the first language or the selected site's play_btn, depending on the resource checks. Any
     * other type gets a leading play icon. In several branches an empty label leaves the text from
     * the previous binding in place.
     */
    public void updatePlayBtn(SearchResultProgramInfo programInfo, String playHint) {
        if (TextUtils.isEmpty(playHint)) {
            if (!TextUtils.isEmpty(programInfo.playlistid)) {// bubble
                item_b_program_info_play.setPadding(paddingLeft, 0, paddingLeft, 0);
                item_b_program_info_play.setCompoundDrawables(null, null, null, null);
                item_b_program_info_play.setText(mBaseActivity.getResources().getString(R.string.soku_play));
            } else {
                if (programInfo.mViewType == 3) {
                    if (programInfo.isNoResources()) {
                        item_b_program_info_play.setPadding(paddingLeft, 0, paddingLeft, 0);
                        item_b_program_info_play.setCompoundDrawables(null, null, null, null);
                        if (programInfo.play_btn != null && !TextUtils.isEmpty(programInfo.play_btn.display_name)) {
                            item_b_program_info_play.setText(programInfo.play_btn.display_name);
                        } else {
                            item_b_program_info_play.setText(mBaseActivity.getResources().getString(R.string.soku_play));
                        }
                    } else if (programInfo.isYouku()) {
                        // With more than one language, the first language's name becomes the label
                        // and a language icon is drawn on the right, padded so text and icon sit
                        // centered in the fixed button width.
                        if (programInfo.languages != null && programInfo.languages.size() > 1) {
                            String playBtnText = programInfo.languages.get(0).name;

                            if (!TextUtils.isEmpty(playBtnText)) {
                                item_b_program_info_play.setText(playBtnText);
                            }
                            Paint paint = item_b_program_info_play.getPaint();
                            float measureText = TextUtils.isEmpty(playBtnText) ? 0 : paint.measureText(playBtnText);
                            int space = mBaseActivity.getResources().getDimensionPixelSize(R.dimen.soku_size_84);// 按钮宽度
                            // Centering padding: button width minus text width, minus the
                            // soku_size_5 and soku_size_9 dimensions, halved. For example, with
                            // 84, 5 and 9 pixels and text 40 pixels wide, this gives (84 - 40 - 5
                            // - 9) / 2 = 15 pixels on each side.
                            int padding = (int) ((space - measureText
                                    - mBaseActivity.getResources().getDimensionPixelSize(R.dimen.soku_size_5) - mBaseActivity
                                    .getResources().getDimensionPixelSize(R.dimen.soku_size_9)) / 2.0F);
                            item_b_program_info_play.setPadding(padding, 0, padding, 0);
                            Drawable languageIcon = StyleUtil
                                    .loadDrawable(mBaseActivity.getResources(), null, R.drawable.language_b_soku,
                                            R.dimen.soku_size_9, R.dimen.soku_size_9);
                            item_b_program_info_play.setCompoundDrawables(null, null, languageIcon, null);
                        } else {
                            item_b_program_info_play.setPadding(paddingLeft, 0, paddingLeft, 0);
                            item_b_program_info_play.setCompoundDrawables(null, null, null, null);
                            if (programInfo.play_btn != null && !TextUtils.isEmpty(programInfo.play_btn.display_name)) {
                                item_b_program_info_play.setText(programInfo.play_btn.display_name);
                            }
                        }
                    } else {
                        item_b_program_info_play.setPadding(paddingLeft, 0, paddingLeft, 0);
                        item_b_program_info_play.setCompoundDrawables(null, null, null, null);
                        // Uses the play_btn of the currently selected site when the index is in
                        // range and the entries are non-null; otherwise the poster's top-right
                        // badge is cleared.
                        if (programInfo.episodesList != null
                                && programInfo.episodesList.size() > programInfo.currentSelectSite
                                && programInfo.episodesList.get(programInfo.currentSelectSite) != null
                                && programInfo.episodesList.get(programInfo.currentSelectSite).play_btn != null) {
                            if (!TextUtils.isEmpty(programInfo.episodesList.get(programInfo.currentSelectSite).play_btn.display_name)) {
                                item_b_program_info_play
                                        .setText(programInfo.episodesList.get(programInfo.currentSelectSite).play_btn.display_name);
                            }
                        } else {
                            item_b_program_info_poster_image.clearTopRight();
                        }
                    }
                } else {
                    // The play icon is sized to soku_size_11 by explicit bounds, which
                    // setCompoundDrawables requires for the icon to be drawn.
                    Drawable playIcon = mBaseActivity.getResources().getDrawable(R.drawable.search_icon_play);
                    int dimensionPixelSize = mBaseActivity.getResources().getDimensionPixelSize(R.dimen.soku_size_11);
                    playIcon.setBounds(0, 0, dimensionPixelSize, dimensionPixelSize);
                    item_b_program_info_play.setCompoundDrawables(playIcon, null, null, null);
                    if (programInfo.languages != null && programInfo.languages.size() > 1) {
                        String playBtnText = programInfo.languages.get(0).name;

                        if (!TextUtils.isEmpty(playBtnText)) {
                            item_b_program_info_play.setText(playBtnText);
                        }
                        Paint paint = item_b_program_info_play.getPaint();
                        // Unlike the branch above, the text is measured without an emptiness
                        // check.
                        float measureText = paint.measureText(playBtnText);
                        int space = mBaseActivity.getResources().getDimensionPixelSize(R.dimen.soku_size_84);// 按钮宽度
                        int padding = (int) ((space - measureText
                                - mBaseActivity.getResources().getDimensionPixelSize(R.dimen.soku_size_5) - mBaseActivity
                                .getResources().getDimensionPixelSize(R.dimen.soku_size_9)) / 2.0F);
                        item_b_program_info_play.setPadding(padding, 0, padding, 0);
                        Drawable languageIcon = StyleUtil
                                .loadDrawable(mBaseActivity.getResources(), null, R.drawable.language_b_soku,
                                        R.dimen.soku_size_9, R.dimen.soku_size_9);
                        // Replaces all compound drawables, so the play icon set above is dropped
                        // in favor of the language icon on the right.
                        item_b_program_info_play.setCompoundDrawables(null, null, languageIcon, null);
                    } else {
                        item_b_program_info_play.setPadding(paddingLeft, 0, paddingLeft, 0);
                        if (programInfo.play_btn != null && !TextUtils.isEmpty(programInfo.play_btn.display_name)) {
                            item_b_program_info_play.setText(programInfo.play_btn.display_name);
                        } else {
                            item_b_program_info_play.setText(mBaseActivity.getResources().getString(R.string.soku_play));
                        }
                    }
                }
            }
        } else {
            item_b_program_info_play.setCompoundDrawables(null, null, null, null);
            item_b_program_info_play.setPadding(paddingLeft, 0, paddingLeft, 0);
            item_b_program_info_play.setText(mBaseActivity.getResources().getString(R.string.soku_continue_play));
        }
    }

    /**
     * 更新下载按钮(显示的优先度：1订阅时显示订阅按钮,下载/电影/预告/服务器数据则显示 详情 按钮,否则显示下载按钮)
     */
    public void updateDownloadBtn(final SearchResultProgramInfo info) {
        if (info.subscribe != -1) {
            item_b_program_info_download.setVisibility(View.VISIBLE);
            if (info.subscribe == 0) {
                item_b_program_info_download.setText(mBaseActivity.getResources().getString(R.string.soku_subscribe_txt));
            } else if (info.subscribe == 1) {
                item_b_program_info_download.setText(mBaseActivity.getResources().getString(R.string.soku_subscribed_txt));
            }
        } else if (info.isUgcSupply()) {
            hideView(item_b_program_info_download);
        } else if (info.isYouku()) {
            // mCateId -28 or is_trailer 1 or 2 shows the detail label; onDownloadClick tests the
            // same conditions to open the detail screen.
            if (info.mCateId == -28 || info.is_trailer == 1 || info.is_trailer == 2) {
                item_b_program_info_download.setVisibility(View.VISIBLE);
                item_b_program_info_download.setSeriesText(
                        mBaseActivity.getResources().getString(R.string.soku_detail_txt), 0, 0);
            } else if (info.youkuSeriesList != null && info.youkuSeriesList.size() > 0) {
                // Only the first series item's limit and downloadStatus decide the button; the
                // other items are not examined.
                boolean contains = SearchSdkUtil.containsNoCode16(info.youkuSeriesList.get(0).limit);
                int downloadStatus = info.youkuSeriesList.get(0).downloadStatus;
                if (downloadStatus == 3) {
                    item_b_program_info_download.setVisibility(View.VISIBLE);
                    if (info.allVipEpisode == 1) {
                        item_b_program_info_download.setSeriesText(
                                mBaseActivity.getResources().getString(R.string.soku_download), 0, 3);
                    } else {
                        item_b_program_info_download.setSeriesText(mBaseActivity.getResources().getString(R.string.soku_download), 0, 0);
                    }
                } else {
                    if (contains && downloadStatus != 4) {
                        item_b_program_info_download.setVisibility(View.VISIBLE);
                        if (info.allVipEpisode == 1) {
                            item_b_program_info_download
                                    .setSeriesText(mBaseActivity.getResources().getString(R.string.soku_download), 0, 3);
                        } else {
                            item_b_program_info_download.setSeriesText(
                                    mBaseActivity.getResources().getString(R.string.soku_download), 0, 0);
                        }
                    } else {
                        hideView(item_b_program_info_download);
                    }
                }
            } else {
                hideView(item_b_program_info_download);
            }
        } else if (info.isNoYouku()) {
            item_b_program_info_download.setVisibility(View.VISIBLE);
            item_b_program_info_download.setSeriesText(mBaseActivity.getResources().getString(R.string.soku_detail_txt),
                    0, 0);
        } else {
            hideView(item_b_program_info_download);
        }
    }

    /**
     * Reads the entity that initData stored on the download button and hands it to
     * onDownloadClick.
     */
    View.OnClickListener mOnDownloadClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            SearchResultProgramInfo nEntity = (SearchResultProgramInfo) v.getTag(R.id.item_entity);
            onDownloadClick(nEntity);
        }
    };

    View.OnClickListener mOnClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // Clicks on views without both tags are ignored, which covers any click that lands
            // before the first initData.
            Object tag = v.getTag(R.id.item_entity);
            Object tag2 = v.getTag(R.id.item_spmd);
            if (tag != null && tag2 != null) {
                SearchResultProgramInfo nEntity = (SearchResultProgramInfo) tag;
                String spmd = (String) tag2;
                // The entity is posted on the shared event bus under code 1001 before any
                // navigation.
                DefaultEventBus.getInstance().post(1001, nEntity);
                String playHint = null;
                // For the play button, its current label is passed on so onItemClick can tell a
                // language label from other labels.
                if (!TextUtils.isEmpty(spmd) && spmd.equals("playbutton")) {
                    playHint = ((TextView) v).getText().toString();
                }
                onItemClick(nEntity, playHint, spmd);
            }
        }
    };

    /**
     * Posts the entity under code 1001. It acts further only when subscribe is -1, so clicks in a
     * subscribe state do nothing else here. The detail path runs for the same category, trailer
     * and isNoYouku() conditions that make updateDownloadBtn show the detail label; otherwise the
     * cache selection opens.
     */
    public void onDownloadClick(SearchResultProgramInfo nEntity) {
        DefaultEventBus.getInstance().post(1001, nEntity);
        if (nEntity.subscribe == -1) {
            if (nEntity.mCateId == -28 || nEntity.is_trailer == 1 || nEntity.is_trailer == 2
                    || nEntity.isNoYouku()) {
                nEntity.mUTEntity.object_title = mBaseActivity.getResources().getString(R.string.soku_detail_txt);
                nEntity.mUTEntity.isplay = "3";
                SearchUtArgs.addSearchFromArg(mBaseActivity, "skipdetail", getScmd(nEntity), nEntity.mUTEntity);
                // The detail screen is given real_showid as is, with no fallback to showid, unlike
                // the no-resource click path.
                DataDetailActivity.lanuch(mBaseActivity, nEntity.real_showid, nEntity.title, nEntity.vthumburl);
            } else {
                showCacheView(nEntity);
            }
        }
    }

    /**
     * Records a "download" tracking event and opens cache selection for the video and show ids; a
     * null entity is ignored.
     */
    private void showCacheView(SearchResultProgramInfo nEntity) {
        if (nEntity != null) {
            nEntity.mUTEntity.object_title = mBaseActivity.getResources().getString(R.string.searchresult_download_txt);
            nEntity.mUTEntity.isplay = "3";
            SearchUtArgs.addSearchFromArg(mBaseActivity, "download", getScmd(nEntity), nEntity.mUTEntity);
            SearchSdkUtil.openCacheSelect(mBaseActivity, nEntity.videoid, nEntity.real_showid, nEntity.cats);
        }
    }

    /**
     * Runs only when SearchSdkUtil.checkClickEvent() returns true. Playlists open as type 3 video.
     * Entries where isYouku() holds either open the language dialog or the detail screen.
     * No-resource entries open DataDetailActivity. Any other entry launches the last episode of
     * the selected site externally.
     */
    private void onItemClick(SearchResultProgramInfo nEntity, String playHint, String spmd) {
        if (SearchSdkUtil.checkClickEvent()) {
            if (!TextUtils.isEmpty(nEntity.playlistid)) {
                if (!TextUtils.isEmpty(nEntity.videoid)) {
                    // Tracking uses the video id when present, otherwise the playlist id; the same
                    // video id is passed to the player below when present.
                    nEntity.mUTEntity.object_id = nEntity.videoid;
                } else {
                    nEntity.mUTEntity.object_id = nEntity.playlistid;
                }
                nEntity.mUTEntity.object_type = "3";
                nEntity.mUTEntity.object_title = nEntity.title;
                nEntity.mUTEntity.isplay = "11";
                SearchUtArgs.addSearchFromArg(mBaseActivity, spmd, getScmd(nEntity), nEntity.mUTEntity);
                try {
                    CommonVideoInfo info = new CommonVideoInfo();
                    info.setType(3);
                    if (!TextUtils.isEmpty(nEntity.videoid)) {
                        info.setVideo_id(nEntity.videoid);
                    }
                    info.setPlaylistid(nEntity.playlistid);
                    SearchSdkUtil.openVideo(mBaseActivity, info);
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            } else {
                // 优酷视频不能是泡泡类型
                if (nEntity.isYouku()) {
                    // The language dialog opens only for a play-button click whose label is
                    // non-empty and differs from the literal compared here, when the entry has
                    // more than one language. Any other click on these entries goes straight to
                    // the detail screen.
                    if (("playbutton".equals(spmd) && !TextUtils.isEmpty(playHint))
                            && !playHint.equals("继续播放")
                            && nEntity.languages != null && nEntity.languages.size() > 1) {
                        nEntity.mUTEntity.object_type = "2";
                        nEntity.mUTEntity.object_id = TextUtils.isEmpty(nEntity.real_showid) ? nEntity.showid
                                : nEntity.real_showid;
                        nEntity.mUTEntity.object_title = nEntity.title;
                        nEntity.mUTEntity.isplay = "11";
                        SearchUtArgs.addSearchFromArg(mBaseActivity, "languagebutton", getScmd(nEntity), nEntity.mUTEntity);
                        final LanguageDialog languageDialog = new LanguageDialog(mBaseActivity);
                        languageDialog.setOnLanguageListener(new LanguageDialog.OnLanguageListener() {
                            @Override
                            public void onLanguageListener(int languageIndex) {
                                String language = null;
                                // An index of -1 or one past the list end leaves language null, so
                                // the detail screen opens without a language choice.
                                if (languageIndex != -1 && nEntity.languages != null && nEntity.languages.size() > 1) {
                                    if (languageIndex < nEntity.languages.size()) {
                                        language = nEntity.languages.get(languageIndex).code;
                                    }
                                }
                                startDetailActivity(nEntity, "language", language);
                            }
                        });
                        languageDialog.showView(nEntity.languages);
                    } else {
                        startDetailActivity(nEntity, spmd, null);
                    }
                } else if (nEntity.isNoResources()) {
                    nEntity.mUTEntity.object_title = nEntity.title;
                    nEntity.mUTEntity.object_type = "2";
                    nEntity.mUTEntity.object_id = TextUtils.isEmpty(nEntity.real_showid) ? nEntity.showid
                            : nEntity.real_showid;
                    nEntity.mUTEntity.isplay = "3";
                    // A play-button click on a no-resource entry is reported as "skipdetail",
                    // since it opens the detail screen rather than playback.
                    if ("playbutton".equals(spmd)) {
                        spmd = "skipdetail";
                    }
                    SearchUtArgs.addSearchFromArg(mBaseActivity, spmd, getScmd(nEntity), nEntity.mUTEntity);
                    DataDetailActivity.lanuch(mBaseActivity, TextUtils.isEmpty(nEntity.real_showid) ? nEntity.showid
                            : nEntity.real_showid, nEntity.title, nEntity.vthumburl);
                } else {
                    int currentSelectSite = nEntity.currentSelectSite;
                    // The last item of the selected site's series list is launched; if the site
                    // index is out of range or the list is empty, the click does nothing.
                    if (nEntity.episodesList != null && nEntity.episodesList.size() > currentSelectSite
                            && (nEntity.episodesList.get(currentSelectSite).seriesList == null ? 0 : nEntity.episodesList
                            .get(currentSelectSite).seriesList.size()) > 0) {
                        int index = nEntity.episodesList.get(currentSelectSite).seriesList.size() - 1;
                        int sourceSite = nEntity.episodesList.get(currentSelectSite).sourceSite;
                        SeriesItem episode = nEntity.episodesList.get(currentSelectSite).seriesList.get(index);
                        VideoLauncher.launchExternal(mBaseActivity, nEntity.title, nEntity.showid, nEntity.thumburl,
                                nEntity.desc, sourceSite, episode.url);
                        nEntity.mUTEntity.object_type = "4";
                        try {
                            // The episode URL is URL-encoded as UTF-8 for the tracking id; UTF-8
                            // is always supported, so the empty catch does not run in practice.
                            nEntity.mUTEntity.object_id = URLEncoder.encode(episode.url, "UTF-8");
                        } catch (UnsupportedEncodingException e) {
                        }
                        nEntity.mUTEntity.object_title = nEntity.title;
                        nEntity.mUTEntity.isplay = "12";
                        try {
                            // Any exception while reading the site is swallowed and leaves
                            // source_id with its earlier value.
                            nEntity.mUTEntity.source_id = String.valueOf(nEntity.episodesList.get(currentSelectSite).sourceSite);
                        } catch (Exception e) {
                        }
                        SearchUtArgs.addSearchFromArg(mBaseActivity, spmd, getScmd(nEntity), nEntity.mUTEntity);
                    }
                }
            }
        }
    }

    /**
     * Opens the show as a type 2 video, with the language code only when one is given. The
     * playHint parameter is used as the tracking spm label, for example "language" from the
     * dialog. The player gets real_showid when showid_valid is 0, else showid. The tracking id
     * prefers real_showid whenever it is non-empty, so the two ids can differ.
     */
    public void startDetailActivity(SearchResultProgramInfo nEntity, String playHint, String language) {
        CommonVideoInfo info = new CommonVideoInfo();
        info.setType(2);
        info.setVideo_id(nEntity.showid_valid == 0 ? nEntity.real_showid : nEntity.showid);
        if (!TextUtils.isEmpty(language)) {
            info.setLanguage(language);
        }
        SearchSdkUtil.openVideo(mBaseActivity, info);
        nEntity.mUTEntity.object_type = "2";
        nEntity.mUTEntity.object_id = TextUtils.isEmpty(nEntity.real_showid) ? nEntity.showid
                : nEntity.real_showid;
        nEntity.mUTEntity.object_title = nEntity.title;
        nEntity.mUTEntity.isplay = "11";
        SearchUtArgs.addSearchFromArg(mBaseActivity, playHint, getScmd(nEntity), nEntity.mUTEntity);
    }

}
