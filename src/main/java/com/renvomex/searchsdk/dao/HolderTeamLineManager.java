/*
 * Shows up to two stars side by side in one row, each with an avatar, name, video thumbnail and
 * title, built from a StarListInfo. The constructor inflates the two cells once, gives them equal
 * width and puts a fixed-width spacer between them. initData then passes each cell to setItem with
 * its index into the star list. Clicks on a cell's avatar, image or body go through goH5, which
 * opens the star's H5 link and records a tracking event. sendExposureUT reports the avatar and
 * thumbnail of each shown star, and getScmd supplies the tracking key both paths use.
 */
package com.renvomex.searchsdk.dao;

import android.app.Activity;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renvomex.searchsdk.activity.SearchResultActivity;
import com.renvomex.searchsdk.data.SearchResultDataInfo;
import com.renvomex.searchsdk.data.SearchResultState;
import com.renvomex.searchsdk.data.StarListInfo;
import com.renvomex.searchsdk.data.StarInfo2;
import com.renvomex.searchsdk.data.VideoResultInfo;
import com.renvomex.searchsdk.tracking.SearchUtArgs;
import com.renvomex.searchsdk.util.ImageLoader;
import com.renvomex.searchsdk.util.SearchSdkUtil;
import com.renvomex.searchsdk.util.StyleUtil;
import com.renvomex.searchsdk.util.UiResources;
import com.renvomex.searchsdk.widget.SokuCircleImageView;
import com.renvomex.searchsdk.widget.SokuImageView;
import com.youku.pad.R;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;

public class HolderTeamLineManager extends BaseViewHolder {

    /**
     * Fixes how many cells a row holds; the weight sum, the inflate loop and the bind and exposure
     * loops all use it, so changing it changes all of them together.
     */
    private int cellCount = 2;
    private int dp3 = mBaseActivity.getResources().getDimensionPixelSize(
            R.dimen.soku_size_3);
    public LinearLayout ll_channel_big_view;
    public SparseArray<View> cells;

    public HolderTeamLineManager(View convertView) {
        super(convertView);
        ll_channel_big_view = (LinearLayout) convertView.findViewById(R.id.ll_channel_big_view);
        // Padding on the row container, taken from shared dimension values: left and right dp9,
        // top dp18, no bottom padding.
        ll_channel_big_view.setPadding(UiResources.getInstance().dp9,
                UiResources.getInstance().dp18,
                UiResources.getInstance().dp9, 0);

        ll_channel_big_view.setWeightSum(cellCount);
        if (cells == null) {
            cells = new SparseArray<View>(cellCount);
            // Builds the cells once per holder; later binds only refill them, so the view tree
            // never grows.
            for (int i = 0; i < cellCount; i++) {
                View view_cell = LayoutInflater.from(mBaseActivity).inflate(
                        R.layout.soku_item_b_team_view, null);
                cells.put(i, view_cell);
                ll_channel_big_view.addView(view_cell);
                LinearLayout.LayoutParams layoutParams2 = (LinearLayout.LayoutParams) view_cell
                        .getLayoutParams();
                // Zero width with weight 1 against a weight sum of cellCount gives each cell an
                // equal share of the row.
                layoutParams2.weight = 1;
                layoutParams2.width = 0;
                view_cell.setLayoutParams(layoutParams2);

                // spacer between two cells
                if (i < cellCount - 1) {
                    View ll_soku_divider = new View(mBaseActivity);
                    ll_channel_big_view.addView(ll_soku_divider);
                    LinearLayout.LayoutParams layoutParams3 = (LinearLayout.LayoutParams) ll_soku_divider
                            .getLayoutParams();
                    // The spacer's width is set on the layout params addView created; it gets no
                    // weight, so the cells split only the width that is left.
                    layoutParams3.width = dp3;
                }
            }
        }
    }

    @Override
    public void initData(SearchResultDataInfo mSearchResultDataInfo) {
        String sid = mSearchResultDataInfo.toString();
        // Rebinding is skipped when the data's toString matches the last bound item, keeping a
        // recycled row's views and listeners as they were.
        if (TextUtils.isEmpty(itemId) || !itemId.equals(sid)) {// 复用
            itemId = sid;
            final StarListInfo mStarListInfo = (StarListInfo) mSearchResultDataInfo;
            if (cells != null && cells.size() > 0) {
                // Every cell is visited even when there are fewer stars; setItem hides the ones
                // with no star.
                for (int i = 0; i < cellCount; i++) {
                    View view_cell = cells.get(i);
                    setItem(view_cell, i, mStarListInfo);
                }
            }
        }
    }

    private void setItem(View cell, int index, final StarListInfo mStarListInfo) {
        if (cell != null) {
            LinearLayout team_layout = (LinearLayout) cell.findViewById(R.id.team_layout);
            // A cell whose index is past the list end, e.g. cell 1 when stars has one entry, is
            // made INVISIBLE, so the remaining cell keeps half the width.
            if (mStarListInfo.stars != null && mStarListInfo.stars.size() > index) {
                team_layout.setVisibility(View.VISIBLE);
                final LinearLayout team_head_layout = (LinearLayout) cell.findViewById(R.id.team_head_layout);
                SokuCircleImageView team_head = (SokuCircleImageView) cell.findViewById(R.id.team_head);
                TextView team_name = (TextView) cell.findViewById(R.id.team_name);
                final SokuImageView team_image = (SokuImageView) cell.findViewById(R.id.team_image);
                TextView team_title = (TextView) cell.findViewById(R.id.team_title);
                team_title.setTextColor(StyleUtil.getInstance().getDefaultStyle().videoStyle.primaryTextColor);
                final StarInfo2 team = mStarListInfo.stars.get(index);
                // userBg is parsed as a color string; a value Color.parseColor rejects falls back
                // to a fixed light color.
                if (!TextUtils.isEmpty(team.userBg)) {
                    try {
                        int color = Color.parseColor(team.userBg);
                        team_head_layout.setBackgroundColor(color);
                    } catch (Exception e) {
                        team_head_layout.setBackgroundColor(Color.parseColor("#EAF4FF"));
                    }
                }
                ImageLoader.load2(team.user_face, team_head);
                if (!TextUtils.isEmpty(team.user_name)) {
                    team_name.setVisibility(View.VISIBLE);
                    team_name.setText(team.user_name);
                } else team_name.setVisibility(View.INVISIBLE);
                // Without a video, the thumbnail and title are hidden and all three listeners are
                // cleared, so a recycled cell cannot open the star it showed before.
                if (team.video != null) {
                    VideoResultInfo video = team.video;
                    team_image.setVisibility(View.VISIBLE);
                    if (video.icon_upper_right != null) {
                        team_image.setTopRight(video.icon_upper_right.display_name, video.icon_upper_right.icon_type);
                    } else {
                        team_image.clearTopRight();
                    }

                    // The thumbnail overlays show the video count, the playlist bottom bar and the
                    // duration in the bottom-right corner.
                    team_image.setPlayListNum(video.videoCount);
                    team_image.setPlayListBottom(true);
                    team_image.setBottomRight(video.duration, 0);
                    team_image.displayVideoImg(video.thumburl);
                    if (!TextUtils.isEmpty(video.title)) {
                        team_title.setVisibility(View.VISIBLE);
                        // Title highlighting applies only when the host is a SearchResultActivity;
                        // other hosts get the plain title.
                        if (mBaseActivity != null
                                && mBaseActivity instanceof SearchResultActivity) {
                            if (!TextUtils.isEmpty(video.mHighlightWords)) {
                                team_title.setText(
                                        SearchSdkUtil.highlightKeywords(video.title, video.mHighlightWords
                                                , ",", StyleUtil.getInstance().getDefaultStyle().videoStyle.mHighlightColor));
                            } else {
                                team_title.setText(video.title);
                            }
                        } else {
                            team_title.setText(video.title);
                        }
                    } else team_title.setVisibility(View.INVISIBLE);
                    // The avatar, thumbnail and rest of the cell all open the same page but report
                    // different event ids.
                    team_head_layout.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            goH5(team, "starpicture");
                        }
                    });
                    team_image.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            goH5(team, "screenshot");
                        }
                    });
                    cell.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            goH5(team, "title");
                        }
                    });
                } else {
                    team_image.setVisibility(View.INVISIBLE);
                    team_title.setVisibility(View.INVISIBLE);
                    team_head_layout.setOnClickListener(null);
                    team_image.setOnClickListener(null);
                    cell.setOnClickListener(null);
                }
            } else {
                team_layout.setVisibility(View.INVISIBLE);
            }
        }
    }

    @Override
    public void sendExposureUT(Activity activity, SearchResultDataInfo info,
                               SearchResultState mSearchResultState, Map<String, StringBuilder> printedUt) {
        // The caller must pass a StarListInfo; each star's screen_num is copied from the list's
        // tracking entity before its exposure is sent.
        StarListInfo mStarListInfo = (StarListInfo) info;
        if (cells != null && cells.size() > 0) {
            for (int i = 0; i < cellCount; i++) {
                View cell = cells.get(i);
                SokuCircleImageView team_head = (SokuCircleImageView) cell.findViewById(R.id.team_head);
                SokuImageView team_image = (SokuImageView) cell.findViewById(R.id.team_image);
                if (mStarListInfo.stars != null && i < mStarListInfo.stars.size()) {
                    StarInfo2 starinfo = mStarListInfo.stars.get(i);
                    if (starinfo != null) {
                        starinfo.mUTEntity.screen_num = mStarListInfo
                                .mUTEntity.screen_num;
                        // Each shown star gives two exposure reports, one for the avatar and one
                        // for the thumbnail, under the same ids their clicks use.
                        getItemExposureUT(activity, mSearchResultState, starinfo, printedUt, team_head, "starpicture");
                        getItemExposureUT(activity, mSearchResultState, starinfo, printedUt, team_image, "screenshot");
                    }
                }
            }
        }
    }

    @Override
    public String getScmd(SearchResultDataInfo info) {
        // Returns null for anything but StarInfo2, and an empty string when h5_url is empty;
        // h5_url "abc" gives "url_abc".
        if (info instanceof StarInfo2) {
            StarInfo2 resultStar = (StarInfo2) info;
            StringBuilder sb = new StringBuilder();
            if (!TextUtils.isEmpty(resultStar.h5_url)) {
                sb.append("url_").append(resultStar.h5_url);
            }
            return sb.toString();
        }
        return null;
    }

    private void goH5(final StarInfo2 item, String eventId) {
        // Stars without an H5 link do nothing on click, not even tracking.
        if (!TextUtils.isEmpty(item.h5_url)) {
            SearchSdkUtil.openUri(mBaseActivity, item.h5_url);
            // The page opens first; then the tracking entity gets object type "28", the
            // URL-encoded link as its id (left as before if encoding throws), and the star's name
            // as title.
            item.mUTEntity.object_type = "28";
            try {
                item.mUTEntity.object_id = URLEncoder.encode(item.h5_url, "UTF-8");
            } catch (UnsupportedEncodingException e) {
            }
            item.mUTEntity.isplay = "3";
            item.mUTEntity.object_title = item.user_name;
            SearchUtArgs.addSearchFromArg(mBaseActivity, eventId, getScmd(item), item.mUTEntity);
        }
    }
}
