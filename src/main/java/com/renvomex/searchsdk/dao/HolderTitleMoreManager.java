/*
 * Binds a section title row whose tap opens the full list behind it, and shows or hides its more
 * indicator. initData decides the indicator from a two-level chain of
 * mRelativeSearchResultDataInfo links. onItemClick walks the same chain to pick a UGC, star,
 * periphery or program page. Each go method writes object_title and an isplay of 3 into the
 * tracking entity of the item it uses and reports it through addSearchFromArg.
 */
package com.renvomex.searchsdk.dao;

import android.text.TextUtils;
import android.view.View;

import com.renvomex.searchsdk.activity.BaseActivity;
import com.renvomex.searchsdk.activity.PeripheryActivity;
import com.renvomex.searchsdk.activity.PersonDirectMoreActivity;
import com.renvomex.searchsdk.activity.ProgramBigWordMoreActivity;
import com.renvomex.searchsdk.activity.UgcBigWordActivity;
import com.renvomex.searchsdk.tracking.SearchUtArgs;
import com.renvomex.searchsdk.data.SearchResultDataInfo;
import com.renvomex.searchsdk.data.SearchResultStar;
import com.renvomex.searchsdk.data.UgcQueryInfo;
import com.renvomex.searchsdk.data.SearchResultShowListInfo;
import com.renvomex.searchsdk.data.SearchResultAreaInfo;
import com.renvomex.searchsdk.data.SearchResultTitleInfo2;
import com.renvomex.searchsdk.util.SearchSdkUtil;
import com.youku.pad.R;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class HolderTitleMoreManager extends BaseViewHolder {
    private View convertView;

    public HolderTitleMoreManager(View convertView) {
        super(convertView);
        this.convertView = convertView;
        // layout holds the tv_more indicator, whose visibility initData updates.
        layout = convertView.findViewById(R.id.tv_more);
    }

    /**
     * Rebinds only when the data's toString differs from the last bound key. The click listener
     * goes on the whole row, not just the indicator. The indicator is hidden for UGC queries and
     * shown for a star, or for an area without cate_ids. In all other cases its visibility is left
     * as a previous bind or the layout set it.
     */
    @Override
    public void initData(SearchResultDataInfo SearchResultDataInfo) {
        String temp = SearchResultDataInfo.toString();
        if (TextUtils.isEmpty(itemId) || !itemId.equals(temp)) {
            itemId = temp;
            final SearchResultTitleInfo2 mSearchResultMore = (SearchResultTitleInfo2) SearchResultDataInfo;
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onItemClick(mSearchResultMore, "skipdetail", mSearchResultMore.mTitle);
                }
            });


            if (mSearchResultMore.mRelativeSearchResultDataInfo instanceof UgcQueryInfo) {
                layout.setVisibility(View.GONE);
            } else if (mSearchResultMore.mRelativeSearchResultDataInfo != null) {
                SearchResultDataInfo info = mSearchResultMore.mRelativeSearchResultDataInfo.mRelativeSearchResultDataInfo;
                if (info instanceof SearchResultStar) {
                    layout.setVisibility(View.VISIBLE);
                } else if (info instanceof SearchResultAreaInfo) {
                    if (TextUtils.isEmpty(((SearchResultAreaInfo) info).cate_ids)) {
                        layout.setVisibility(View.VISIBLE);
                    }
                }
            }
        }
    }

    private View layout;


    /**
     * Runs only when checkClickEvent returns true. The first link decides the UGC case; otherwise
     * the second link decides. A star opens the star page, an area with cate_ids opens the
     * periphery page, and an area without cate_ids opens the program list. A null link or any
     * other type does nothing.
     */
    private void onItemClick(SearchResultTitleInfo2 titleInfo, String action, String object_title) {
        if (SearchSdkUtil.checkClickEvent()) {
            if (titleInfo.mRelativeSearchResultDataInfo != null) {
                if (titleInfo.mRelativeSearchResultDataInfo instanceof UgcQueryInfo) {
                    goUgcBigWord(titleInfo, action, object_title);
                } else if (titleInfo.mRelativeSearchResultDataInfo.mRelativeSearchResultDataInfo != null) {
                    SearchResultDataInfo info = titleInfo.mRelativeSearchResultDataInfo.mRelativeSearchResultDataInfo;
                    if (info instanceof SearchResultStar) {
                        goStar((SearchResultStar) info, action, object_title);
                    } else if (info instanceof SearchResultAreaInfo) {
                        SearchResultAreaInfo mSearchResultAreaInfo = (SearchResultAreaInfo) info;

                        if (!TextUtils.isEmpty(mSearchResultAreaInfo.cate_ids)) {
                            goPeriphery(mSearchResultAreaInfo, action, object_title);
                        } else {
                            goProgramBigWord(titleInfo, action, object_title);
                        }
                    }
                }
            }
        }
    }

    private void goUgcBigWord(SearchResultTitleInfo2 titleInfo, String action, String object_title) {
        UgcQueryInfo ugc = (UgcQueryInfo) titleInfo.mRelativeSearchResultDataInfo;
        ugc.mUTEntity.object_title = object_title;
        ugc.mUTEntity.isplay = "3";
        SearchUtArgs.addSearchFromArg(mBaseActivity, action, null, ugc.mUTEntity);
        UgcBigWordActivity.lanuch(mBaseActivity, ugc.query, true, ugc.mUgcInfo);
    }

    /**
     * Tracking goes on the title's own entity. The first link is then cast to
     * SearchResultShowListInfo, its nested area supplies the page title, and cid comes from the
     * base holder.
     */
    private void goProgramBigWord(SearchResultTitleInfo2 titleInfo, String action, String object_title) {
        titleInfo.mUTEntity.object_title = object_title;
        titleInfo.mUTEntity.isplay = "3";
        SearchUtArgs.addSearchFromArg(mBaseActivity, action, null, titleInfo.mUTEntity);
        SearchResultShowListInfo mSearchResultShowListInfo = (SearchResultShowListInfo) titleInfo.mRelativeSearchResultDataInfo;
        if (mSearchResultShowListInfo != null) {
            if (mSearchResultShowListInfo.mRelativeSearchResultDataInfo instanceof SearchResultAreaInfo) {
                SearchResultAreaInfo mSearchResultAreaInfo2 = (SearchResultAreaInfo) mSearchResultShowListInfo.mRelativeSearchResultDataInfo;
                ProgramBigWordMoreActivity.launch(mBaseActivity, mSearchResultAreaInfo2.area_title, BaseActivity.key_BaseActivity, cid);
            }
        }
    }

    /**
     * With an h5_url, the page opens first, then object_type becomes 4 and object_id the
     * URL-encoded address; for example a/b?c=1 becomes a%2Fb%3Fc%3D1. Without one, tracking is
     * recorded and the person page opens by user_id.
     */
    private void goStar(SearchResultStar info, String action, String object_title) {
        if (!TextUtils.isEmpty(info.h5_url)) {
            SearchSdkUtil.openNoDownloadResult(mBaseActivity, info.h5_url);
            info.mUTEntity.object_type = "4";
            try {
                info.mUTEntity.object_id = URLEncoder.encode(info.h5_url, "UTF-8");
            } catch (UnsupportedEncodingException e) {
            }
            info.mUTEntity.object_title = object_title;
            info.mUTEntity.isplay= "3";
            SearchUtArgs.addSearchFromArg(mBaseActivity, action, getScmd(info), info.mUTEntity);
        } else {
            info.mUTEntity.object_title = object_title;
            info.mUTEntity.isplay= "3";
            SearchUtArgs.addSearchFromArg(mBaseActivity, action, getScmd(info), info.mUTEntity);
            PersonDirectMoreActivity.launch(mBaseActivity, info.user_id);
        }
    }

    /**
     * cate_ids is checked again here, so an empty value does nothing. Tracking is recorded for
     * every type, but the periphery page is not launched when type is 11.
     */
    private void goPeriphery(SearchResultAreaInfo mSearchResultAreaInfo, String action, String object_title) {
        if (!TextUtils.isEmpty(mSearchResultAreaInfo.cate_ids)) {
            mSearchResultAreaInfo.mUTEntity.object_title = object_title;
            mSearchResultAreaInfo.mUTEntity.isplay= "3";
            SearchUtArgs.addSearchFromArg(mBaseActivity, action, null, mSearchResultAreaInfo.mUTEntity);
            if (mSearchResultAreaInfo.type != 11)
                PeripheryActivity.launch(mBaseActivity, mSearchResultAreaInfo.cate_ids, mSearchResultAreaInfo.area_title, mSearchResultAreaInfo.type);
        }
    }

}
