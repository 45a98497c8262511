/*
 * Shows a "more" row whose label is the item's title, or a default string when the title is empty.
 * Tapping it follows the item's chain of related data objects to pick a destination: a UGC topic
 * page, a star page or web page, a periphery page, or a program page. Each route records click
 * arguments through SearchUtArgs with isplay "3". The checkClickEvent gate and the null check on
 * the related object run before any route is chosen.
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
import com.renvomex.searchsdk.data.SearchResultAreaInfo;
import com.renvomex.searchsdk.data.SearchResultDataInfo;
import com.renvomex.searchsdk.data.SearchResultShowListInfo;
import com.renvomex.searchsdk.data.SearchResultStar;
import com.renvomex.searchsdk.data.SearchResultTitleInfo2;
import com.renvomex.searchsdk.data.UgcQueryInfo;
import com.renvomex.searchsdk.util.SearchSdkUtil;
import com.renvomex.searchsdk.view.VarietyTextView;
import com.youku.pad.R;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/***
 *  更多==》 点入专题页
 *
 */
public class HolderMoreManager extends BaseViewHolder{

    private VarietyTextView soku_item_variety;

    private View convertView;
    private View layout;
    private int dp18;
    private int dp8;

    public HolderMoreManager(View convertView) {
        super(convertView);
        this.convertView = convertView;
        this.dp18 = mBaseActivity.getResources().getDimensionPixelSize(R.dimen.soku_size_18);
        this.dp8 = mBaseActivity.getResources().getDimensionPixelSize(R.dimen.soku_size_8);

        this.layout = this.convertView.findViewById(R.id.soku_item_more_layout);
        // Only vertical padding is set, overriding any horizontal padding the layout gave this
        // view.
        layout.setPadding(0,dp8,0,dp8);
        this.soku_item_variety = this.convertView.findViewById(R.id.soku_item_variety);
    }

    @Override
    public void initData(SearchResultDataInfo data) {
        // 重用check
        String newItemId = data.toString();
        // data.toString() is the identity key, so the label and click listener are reset only when
        // a different item is bound.
        if(TextUtils.isEmpty(itemId) || !itemId.equals(newItemId)) {
            itemId = newItemId;

            final SearchResultTitleInfo2 mSearchResultMore = (SearchResultTitleInfo2) data;
            if (!TextUtils.isEmpty(mSearchResultMore.mTitle)) {
                soku_item_variety.setVarietyText(mSearchResultMore.mTitle, 2, 0);
            } else {
                soku_item_variety.setVarietyText(mBaseActivity.getResources().getString(R.string.soku_view_more_txt), 2, 0);
            }
            convertView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View botView) {
                    onItemClick(mSearchResultMore,"skipdetail",mSearchResultMore.mTitle);
                }
            });
        }
    }

    private void onItemClick(SearchResultTitleInfo2 info,String clickType,String object_title){
        // Does nothing when SearchSdkUtil.checkClickEvent returns false or when the item has no
        // related data object.
        if (!SearchSdkUtil.checkClickEvent() || info.mRelativeSearchResultDataInfo == null)
            return;
        // A directly related UgcQueryInfo takes priority. Otherwise the related object's own
        // related object, two levels down, decides the route.
        if(info.mRelativeSearchResultDataInfo instanceof UgcQueryInfo){//参赛话题
            goUgcBigWord(info,clickType,object_title);
        }else {
            SearchResultDataInfo mSearchResultDataInfo = info.mRelativeSearchResultDataInfo.mRelativeSearchResultDataInfo;
            if (mSearchResultDataInfo != null){
                // A star goes to goStar. An area with non-empty cate_ids goes to goPeriphery, and
                // any other area goes to goProgramBigWord. A null object or one of another type is
                // ignored.
                if (mSearchResultDataInfo instanceof SearchResultStar) {//跳转明星同台
                    goStar((SearchResultStar)mSearchResultDataInfo,clickType,object_title);
                }else if (mSearchResultDataInfo instanceof SearchResultAreaInfo) {
                    SearchResultAreaInfo mSearchResultAreaInfo = (SearchResultAreaInfo)mSearchResultDataInfo;
                    if (!TextUtils.isEmpty(mSearchResultAreaInfo.cate_ids)){
                        goPeriphery(mSearchResultAreaInfo,clickType,object_title);
                    }else {
                        goProgramBigWord(info,clickType,object_title);
                    }
                }
            }
        }
    }

    /**参赛话题*/
    private void goUgcBigWord(SearchResultTitleInfo2 info,String clickType,String object_title){
        UgcQueryInfo setResultUgcInfo = (UgcQueryInfo)info.mRelativeSearchResultDataInfo;
        setResultUgcInfo.mUTEntity.object_title = object_title;
        setResultUgcInfo.mUTEntity.isplay = "3";
        // No scm value is passed for topic clicks. The click is tracked before the topic page is
        // launched.
        SearchUtArgs.addSearchFromArg(mBaseActivity, clickType, null, setResultUgcInfo.mUTEntity);
        UgcBigWordActivity.lanuch(mBaseActivity, setResultUgcInfo.query,true,setResultUgcInfo.mUgcInfo);
    }

    /**跳节目大词页*/
    private void goProgramBigWord(SearchResultTitleInfo2 info,String clickType,String object_title){
        info.mUTEntity.object_title = object_title;
        info.mUTEntity.isplay = "3";
        // Tracking happens before any checks, so the click is recorded even when no page is
        // launched.
        SearchUtArgs.addSearchFromArg(mBaseActivity, clickType, null, info.mUTEntity);
        // The directly related object is cast to SearchResultShowListInfo. The page launches only
        // when that object's own related object is an area, using its area_title and the inherited
        // cid.
        SearchResultShowListInfo info2 = (SearchResultShowListInfo)info.mRelativeSearchResultDataInfo;
        if (info2 != null && info2.mRelativeSearchResultDataInfo != null &&
                info2.mRelativeSearchResultDataInfo instanceof SearchResultAreaInfo){
            SearchResultAreaInfo setResultAreaInfo = (SearchResultAreaInfo)info2.mRelativeSearchResultDataInfo;
            ProgramBigWordMoreActivity.launch(mBaseActivity, setResultAreaInfo.area_title,BaseActivity.key_BaseActivity,cid);
        }
    }

    /**跳明星同台*/
    private void goStar(SearchResultStar starInfo,String clickType,String object_title){
        // A star with an h5_url opens the web page and is tracked as object_type "4" with the
        // URL-encoded address as object_id. If encoding throws, object_id keeps its previous
        // value. A star without an h5_url opens the person page by user_id.
        if(!TextUtils.isEmpty(starInfo.h5_url)) {
            SearchSdkUtil.openNoDownloadResult(mBaseActivity, starInfo.h5_url);
            starInfo.mUTEntity.object_type = "4";
            try {
                starInfo.mUTEntity.object_id = URLEncoder.encode(starInfo.h5_url, "UTF-8");
            } catch (UnsupportedEncodingException e) {
            }
            starInfo.mUTEntity.object_title = object_title;
            starInfo.mUTEntity.isplay = "3";
            SearchUtArgs.addSearchFromArg(mBaseActivity, clickType, getScmd(starInfo), starInfo.mUTEntity);
        }else{
            starInfo.mUTEntity.object_title = object_title;
            starInfo.mUTEntity.isplay = "3";
            SearchUtArgs.addSearchFromArg(mBaseActivity, clickType, getScmd(starInfo), starInfo.mUTEntity);
            PersonDirectMoreActivity.launch(mBaseActivity, starInfo.user_id);
        }
    }

    /**跳周边页*/
    private void goPeriphery(SearchResultAreaInfo setResultAreaInfo,String clickType,String object_title){
        // cate_ids is checked again here, so this method does nothing when it is empty, even if
        // called from elsewhere.
        if (!TextUtils.isEmpty(setResultAreaInfo.cate_ids)){
            setResultAreaInfo.mUTEntity.object_title = object_title;
            setResultAreaInfo.mUTEntity.isplay = "3";
            SearchUtArgs.addSearchFromArg(mBaseActivity, clickType, null, setResultAreaInfo.mUTEntity);

            // The click is tracked for every type, but the page is not opened when type is 11.
            if(setResultAreaInfo.type != 11){//type为11时不跳转
                PeripheryActivity.launch(mBaseActivity,setResultAreaInfo.cate_ids,setResultAreaInfo.area_title,setResultAreaInfo.type);
            }
        }
    }

}
