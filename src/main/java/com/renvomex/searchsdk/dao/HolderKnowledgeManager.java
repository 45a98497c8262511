/*
 * Shows a question-and-answer card with a question, an answer and an action label. Both the action
 * label and the whole card call startDetailActivity, which opens a video, a detail page or an
 * external player depending on jump_type, and records click arguments through SearchUtArgs. The
 * click type passed in ("playbutton" or "title") selects the tracked title. getScmd builds the scm
 * value for both the click and exposure paths.
 */
package com.renvomex.searchsdk.dao;

import android.app.Activity;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.renvomex.searchsdk.activity.DataDetailActivity;
import com.renvomex.searchsdk.tracking.SearchUtArgs;
import com.renvomex.searchsdk.data.CommonVideoInfo;
import com.renvomex.searchsdk.data.SearchResultDataInfo;
import com.renvomex.searchsdk.data.SearchResultQaInfo;
import com.renvomex.searchsdk.data.SearchResultState;
import com.renvomex.searchsdk.util.VideoLauncher;
import com.renvomex.searchsdk.util.SearchSdkUtil;
import com.youku.arch.fontcompat.apply.FontCompatHelper;
import com.youku.pad.R;

import java.util.Map;

/***
 *  问答
 *
 */
public class HolderKnowledgeManager extends BaseViewHolder{

    private TextView soku_item_b_knowledge_question;
    private TextView soku_item_b_knowledge_answer;
    private TextView soku_item_b_knowledge_go;
    /**
     * The action label's text as inflated from the layout. It is kept so a recycled card can fall
     * back to it when an item has no showText of its own.
     */
    private CharSequence soku_item_b_knowledge_go_default;

    private View convertView;

    public HolderKnowledgeManager(View convertView) {
        super(convertView);
        this.convertView = convertView;

        soku_item_b_knowledge_question = this.convertView.findViewById((R.id.soku_item_b_knowledge_question));
        soku_item_b_knowledge_answer = this.convertView.findViewById((R.id.soku_item_b_knowledge_answer));
        soku_item_b_knowledge_go = this.convertView.findViewById(R.id.soku_item_b_knowledge_go);
        soku_item_b_knowledge_go_default = soku_item_b_knowledge_go.getText();
    }

    @Override
    public void initData(SearchResultDataInfo data) {
        // 重用check
        String newItemId = data.toString();
        // As in the other holders, data.toString() is the identity key, and views and listeners
        // are reset only when it changes.
        if(TextUtils.isEmpty(itemId) || !itemId.equals(newItemId)) {
            itemId = newItemId;

            final SearchResultQaInfo mSearchResultKnowledge = (SearchResultQaInfo) data;
            if (!TextUtils.isEmpty(mSearchResultKnowledge.question)) {
                // applyTypeface reports whether the bold typeface was applied. If it was not, fake
                // bold is switched on instead so the question still looks bold.
                boolean applied = FontCompatHelper.getInstance(mBaseActivity).applyTypeface("source-han", soku_item_b_knowledge_question, Typeface.BOLD);
                soku_item_b_knowledge_question.getPaint().setFakeBoldText(!applied);
                soku_item_b_knowledge_question.setText(mSearchResultKnowledge.question);
            }
            if (!TextUtils.isEmpty(mSearchResultKnowledge.answer)) {
                soku_item_b_knowledge_answer.setText(mSearchResultKnowledge.answer);
            } else {
                // Cleared rather than left unchanged, so a recycled card does not show the
                // previous item's answer.
                soku_item_b_knowledge_answer.setText("");
            }
            if (!TextUtils.isEmpty(mSearchResultKnowledge.showText)) {
                soku_item_b_knowledge_go.setText(mSearchResultKnowledge.showText);
            } else {
                soku_item_b_knowledge_go.setText(soku_item_b_knowledge_go_default);
            }
            // Listeners are re-created for each new item, so clicks always act on the item
            // currently shown.
            setOnClick(convertView,mSearchResultKnowledge);
        }
    }

    private void setOnClick(View convertView,final SearchResultQaInfo mSearchResultKnowledge){

        soku_item_b_knowledge_go.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startDetailActivity(mSearchResultKnowledge,"playbutton");
            }
        });
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startDetailActivity(mSearchResultKnowledge,"title");
            }
        });
    }


    @Override
    public void sendExposureUT(Activity mBaseActivity, SearchResultDataInfo data, SearchResultState mConductSearchResultState,Map<String,StringBuilder> spmMap) {
        //add UT
        getItemExposureUT(mBaseActivity, mConductSearchResultState, data, spmMap,convertView, "title");
    }

    /**scmd参数*/
    @Override
    public String getScmd(SearchResultDataInfo data){
        SearchResultQaInfo mSearchResultKnowledge = (SearchResultQaInfo) data;
        StringBuilder sb = new StringBuilder();
        // Only items with mCateId 38 get an scm value, and every other category returns "". For
        // category 38 a non-empty showid "abc" gives "show_abc". An empty showid gives "url_"
        // followed by playurl.
        if(mSearchResultKnowledge.mCateId == 38){
            String showid = mSearchResultKnowledge.showid;
            if(!TextUtils.isEmpty(showid)) {
                sb.append("show_").append(showid);
            }else{
                sb.append("url_").append(mSearchResultKnowledge.playurl);
            }
        }
        return sb.toString();
    }

    /**点击事件*/
    public void startDetailActivity(SearchResultQaInfo mSearchResultKnowledge,String clickType){
        String showid = mSearchResultKnowledge.showid;
        // A "title" click tracks the question as the object title. Any other click type tracks
        // showText.
        String object_title = clickType.equals("title") ? mSearchResultKnowledge.question : mSearchResultKnowledge.showText;
        //跳转播放页
        if(mSearchResultKnowledge.jump_type == 1){
            CommonVideoInfo info = new CommonVideoInfo();
            info.setType(2);
            info.setVideo_id(showid);
            SearchSdkUtil.openVideo(mBaseActivity, info);

            mSearchResultKnowledge.mUTEntity.object_type = "2";
            mSearchResultKnowledge.mUTEntity.object_id = showid;
            mSearchResultKnowledge.mUTEntity.object_title = object_title;
            mSearchResultKnowledge.mUTEntity.isplay = "11";
            SearchUtArgs.addSearchFromArg(mBaseActivity,clickType,getScmd(mSearchResultKnowledge), mSearchResultKnowledge.mUTEntity);
        }else if(mSearchResultKnowledge.jump_type == 2){//进入详情页
            // jump_type 2 opens the detail page only when showid is non-empty. Nothing happens or
            // is tracked when it is empty.
            if(!TextUtils.isEmpty(showid)){
                DataDetailActivity.lanuch(mBaseActivity, showid, mSearchResultKnowledge.title,mSearchResultKnowledge.vthumburl);
                mSearchResultKnowledge.mUTEntity.object_type = "2";
                mSearchResultKnowledge.mUTEntity.object_id = showid;
                mSearchResultKnowledge.mUTEntity.isplay = "3";
                // group_id falls back to showid only when it is empty, so a group id supplied with
                // the item is kept.
                if(TextUtils.isEmpty(mSearchResultKnowledge.mUTEntity.group_id))
                    mSearchResultKnowledge.mUTEntity.group_id = showid;
                mSearchResultKnowledge.mUTEntity.object_title = object_title;
                // A tap on the action label is recorded as "skipdetail" on this path. The other
                // jump types record "playbutton" unchanged.
                if(clickType.equals("playbutton")){
                    clickType = "skipdetail";
                }
                SearchUtArgs.addSearchFromArg(mBaseActivity,clickType,getScmd(mSearchResultKnowledge), mSearchResultKnowledge.mUTEntity);
            }
        }else if(mSearchResultKnowledge.jump_type == 3){
            // jump_type 3 needs a playurl to launch the external player. Any jump_type other than
            // 1, 2 or 3 does nothing.
            if(!TextUtils.isEmpty(mSearchResultKnowledge.playurl)){
                VideoLauncher.launchExternal(mBaseActivity, mSearchResultKnowledge.title, showid, mSearchResultKnowledge.thumburl,
                        mSearchResultKnowledge.answer,mSearchResultKnowledge.source_id, mSearchResultKnowledge.playurl);

                mSearchResultKnowledge.mUTEntity.object_type = "4";
                mSearchResultKnowledge.mUTEntity.object_id = mSearchResultKnowledge.playurl;
                if(TextUtils.isEmpty(mSearchResultKnowledge.mUTEntity.group_id))
                    mSearchResultKnowledge.mUTEntity.group_id = showid;
                mSearchResultKnowledge.mUTEntity.isplay = "12";
                // source_id is written to the tracking entity only when it is non-zero. Otherwise
                // the entity keeps its existing value.
                if (mSearchResultKnowledge.source_id != 0){
                    mSearchResultKnowledge.mUTEntity.source_id = String.valueOf(mSearchResultKnowledge.source_id);
                }
                mSearchResultKnowledge.mUTEntity.object_title = object_title;
                SearchUtArgs.addSearchFromArg(mBaseActivity,clickType,getScmd(mSearchResultKnowledge), mSearchResultKnowledge.mUTEntity);


            }
        }
    }
}
