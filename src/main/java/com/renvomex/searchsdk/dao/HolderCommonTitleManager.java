/*
 * Binds a section header made of a title and an optional right-hand link for a search result area.
 * initData skips rebinding when the entity's string id is unchanged. It hides the title when
 * empty, and fills the link either from areaRightTitle, which makes it clickable, or from a
 * related UgcQueryInfo's tags, which leaves it unclickable. onItemClick runs only from the
 * areaRightTitle link. It tries tab, playlistid, cate_ids, h5_url, related query, the hosting
 * DataDetailActivity, and finally a generic more page, and sends "skipdetail" tracking in each
 * branch it takes.
 */
package com.renvomex.searchsdk.dao;

import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.renvomex.searchsdk.activity.BaseActivity;
import com.renvomex.searchsdk.activity.DataDetailActivity;
import com.renvomex.searchsdk.activity.PeripheryActivity;
import com.renvomex.searchsdk.activity.ProgramBigWordMoreActivity;
import com.renvomex.searchsdk.activity.ProgramSeriesActivity;
import com.renvomex.searchsdk.activity.SearchResultActivity;
import com.renvomex.searchsdk.activity.SeriesActivity;
import com.renvomex.searchsdk.activity.UgcBigWordActivity;
import com.renvomex.searchsdk.tracking.SearchUtArgs;
import com.renvomex.searchsdk.data.SearchResultDataInfo;
import com.renvomex.searchsdk.data.UgcQueryInfo;
import com.renvomex.searchsdk.data.SearchResultPlaylistInfo;
import com.renvomex.searchsdk.data.SearchResultAreaInfo;
import com.renvomex.searchsdk.util.SearchSdkUtil;
import com.renvomex.searchsdk.util.StyleUtil;
import com.youku.arch.fontcompat.apply.FontCompatHelper;
import com.youku.pad.R;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;

public class HolderCommonTitleManager extends BaseViewHolder{

    private View convertView;
    private TextView item_b_common_title;
    private TextView item_b_common_right_more;

    public HolderCommonTitleManager(View convertView) {
        super(convertView);
        this.convertView = convertView;
        item_b_common_title = (TextView) this.convertView.findViewById(R.id.item_b_common_title);
        item_b_common_right_more = (TextView) this.convertView.findViewById(R.id.item_b_common_right_more);
        // The more icon is a 9x9 drawable placed right of the text, tinted with colour -1, which
        // is opaque white as an ARGB int.
        item_b_common_right_more.setCompoundDrawablePadding(mBaseActivity.getResources().getDimensionPixelSize(R.dimen.soku_size_6));
        Drawable moreIcon = StyleUtil.loadDrawable(mBaseActivity.getResources(), null,
                R.drawable.soku_b_jump_more, R.dimen.soku_size_9, R.dimen.soku_size_9);
        moreIcon.setColorFilter(-1, PorterDuff.Mode.SRC_ATOP);
        item_b_common_right_more.setCompoundDrawables(null, null, moreIcon, null);
    }

    @Override
    public void initData(final SearchResultDataInfo viewEntity) {
        // A null entity returns early and leaves the views showing whatever was bound before.
        String id = "";
        if (null != viewEntity) {
            id = viewEntity.toString();
        } else {
            return;
        }
        if (TextUtils.isEmpty(itemId) || !itemId.equals(id)) {
            itemId = id;
            final SearchResultAreaInfo mSearchResultCommonTitle = (SearchResultAreaInfo) viewEntity;

            if (!TextUtils.isEmpty(mSearchResultCommonTitle.area_title)) {
                item_b_common_title.setVisibility(View.VISIBLE);
                // Fake bold is applied only when applyTypeface reports false, so a loaded font is
                // not bolded twice.
                boolean isLoadDroidFont = FontCompatHelper.getInstance(mBaseActivity).
                        applyTypeface("source-han", item_b_common_title, 1);
                item_b_common_title.getPaint().setFakeBoldText(!isLoadDroidFont);
                item_b_common_title.setText(mSearchResultCommonTitle.area_title);
            } else {
                // INVISIBLE keeps the title's space in the layout, unlike the GONE used for the
                // link.
                item_b_common_title.setVisibility(View.INVISIBLE);
            }
            if (!TextUtils.isEmpty(mSearchResultCommonTitle.areaRightTitle)) {
                // Type 11 hides the link, but its text and listener are still set. All other
                // types show the link.
                if (mSearchResultCommonTitle.type == 11) {
                    item_b_common_right_more.setVisibility(View.GONE);
                } else {
                    item_b_common_right_more.setVisibility(View.VISIBLE);
                }
                item_b_common_right_more.setText(mSearchResultCommonTitle.areaRightTitle);
                // The listener passes areaRightTitle as the object title used for tracking and for
                // the related-query launch.
                item_b_common_right_more.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        onItemClick(mSearchResultCommonTitle, mSearchResultCommonTitle.areaRightTitle);
                    }
                });
            } else if (mSearchResultCommonTitle.mRelativeSearchResultDataInfo != null &&
                    mSearchResultCommonTitle.mRelativeSearchResultDataInfo instanceof UgcQueryInfo) {// 相关分类：标签以“/”连接
                // Tags are joined with "/", e.g. ["a","b","c"] gives "a/b/c", and an empty list
                // gives empty text. The listener is cleared so a listener from a previous bind
                // cannot fire on this text.
                UgcQueryInfo itemEntity = (UgcQueryInfo) mSearchResultCommonTitle.mRelativeSearchResultDataInfo;
                if (itemEntity.mUgcInfo != null) {
                    item_b_common_right_more.setVisibility(View.VISIBLE);
                    item_b_common_right_more.setOnClickListener(null);
                    ArrayList<String> list = itemEntity.mUgcInfo.getTagValueList();
                    int size = list.size();
                    StringBuilder builder = new StringBuilder();
                    for (int i = 0; i < size; i++) {
                        builder.append(list.get(i));
                        if (i < size - 1) {
                            builder.append("/");
                        }
                    }
                    item_b_common_right_more.setText(builder.toString());
                } else {
                    item_b_common_right_more.setVisibility(View.GONE);
                }
            } else {
                item_b_common_right_more.setVisibility(View.GONE);
            }
        }

    }

    /**
     * The areaRightTitle check repeats the one made before the listener was attached. Branches are
     * tried in the order below, and only the first matching one runs.
     */
    private void onItemClick(SearchResultAreaInfo info, String objectTitle) {
        if (!SearchSdkUtil.hasInternet()) {
            SearchSdkUtil.showTips(R.string.tips_no_network);
            return;
        }
        if (!TextUtils.isEmpty(info.areaRightTitle)) {
            if (!TextUtils.isEmpty(info.tab)) {// 切换到对应的标签页
                // Tracking is sent even when the host is not a SearchResultActivity, in which case
                // no tab switch happens.
                info.mUTEntity.object_title = mBaseActivity.getString(R.string.soku_view_more_txt);
                info.mUTEntity.isplay = "11";
                SearchUtArgs.addSearchFromArg(mBaseActivity, "skipdetail", null, info.mUTEntity);
                if (mBaseActivity instanceof SearchResultActivity) {

                    ((SearchResultActivity)mBaseActivity).setCurrentItem(info.tab);
                }
            } else if (!TextUtils.isEmpty(info.playlistid)) {// 播单页 跳转到
                // The new playlist object shares info's mUTEntity reference, so the title and
                // isplay written here also change info's tracking entity.
                SearchResultPlaylistInfo playlistEntity = new SearchResultPlaylistInfo();
                playlistEntity.playlistid = info.playlistid;
                playlistEntity.mUTEntity = info.mUTEntity;
                playlistEntity.mUTEntity.object_title = mBaseActivity.getString(R.string.soku_view_more_txt);
                playlistEntity.mUTEntity.isplay = "3";
                SearchUtArgs.addSearchFromArg(mBaseActivity, "skipdetail", null, playlistEntity.mUTEntity);
                SeriesActivity.launchBodanSeries(mBaseActivity, playlistEntity.scg_id, playlistEntity.mViewType,
                        playlistEntity.mCateId, info.pl_type, playlistEntity.playlistid, info.jump_type, playlistEntity.mUTEntity);
            } else if (!TextUtils.isEmpty(info.cate_ids)) {// 分类页面 跳转到
                info.mUTEntity.object_title = objectTitle;
                info.mUTEntity.isplay = "3";
                SearchUtArgs.addSearchFromArg(mBaseActivity, "skipdetail", null, info.mUTEntity);
                // Type 11 sends tracking but opens nothing. Type 1 opens the series page with the
                // type passed as the string "1", and any other type opens the periphery page.
                if (info.type != 11) {
                    if (info.type == 1) {
                        ProgramSeriesActivity.launch(mBaseActivity, info.area_title, info.cate_ids, info.type + "");
                    } else {
                        PeripheryActivity.launch(mBaseActivity, info.cate_ids, info.area_title, info.type);
                    }
                }
            } else if (!TextUtils.isEmpty(info.h5_url)) {// H5页面
                SearchSdkUtil.openUri(mBaseActivity, info.h5_url);
                info.mUTEntity.object_type = "4";

                try {
                    info.mUTEntity.object_id = URLEncoder.encode(info.h5_url, "UTF-8");
                } catch (UnsupportedEncodingException e) {
                }
                // This branch tracks area_title as the object title, not the clicked text.
                info.mUTEntity.object_title = info.area_title;
                info.mUTEntity.isplay = "3";

                SearchUtArgs.addSearchFromArg(mBaseActivity, "skipdetail", getScmd(info), info.mUTEntity);

            } else if (info.mRelativeSearchResultDataInfo != null &&
                    info.mRelativeSearchResultDataInfo instanceof UgcQueryInfo) {// 相关分类
                UgcQueryInfo mQuery = (UgcQueryInfo) info.mRelativeSearchResultDataInfo;
                if (mQuery.mUgcInfo != null) {
                    mQuery.mUTEntity.object_title = objectTitle;
                    mQuery.mUTEntity.isplay = "3";
                    SearchUtArgs.addSearchFromArg(mBaseActivity, "skipdetail", null, mQuery.mUTEntity);
                    // The third argument is true only when the clicked text equals area_title.
                    UgcBigWordActivity.lanuch(mBaseActivity, mQuery.query, objectTitle.equals(info.area_title), mQuery.mUgcInfo);
                }
            } else if (mBaseActivity instanceof DataDetailActivity) {
                info.mUTEntity.object_title = objectTitle;
                info.mUTEntity.isplay = "3";
                SearchUtArgs.addSearchFromArg(mBaseActivity, "skipdetail", null, info.mUTEntity);
                DataDetailActivity activity = (DataDetailActivity) mBaseActivity;
                try {
                    // A null or non-numeric jump_type makes Integer.valueOf throw. The catch then
                    // skips the launch, but tracking has already been sent.
                    int jt = Integer.valueOf(info.jump_type);
                    SeriesActivity.launchDataSeries(mBaseActivity, activity.getShowId(), activity.getShowName(), jt, info.area_title);
                } catch (Exception e) {

                }
            } else {
                info.mUTEntity.object_title = objectTitle;
                info.mUTEntity.isplay = "3";
                SearchUtArgs.addSearchFromArg(mBaseActivity, "skipdetail", null, info.mUTEntity);

                // This is the fallback for any host other than DataDetailActivity when no earlier
                // field matched.
                ProgramBigWordMoreActivity.launch(mBaseActivity, info.area_title, BaseActivity.key_BaseActivity, cid);
            }
        }
    }
}
