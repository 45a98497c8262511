/*
 * Renders a group of person entries as a four-column grid of cards with a round image, a name and
 * a subtitle, and opens a person page or a web page when a card is tapped. initData binds a new
 * group only when its toString key differs from the last one, and creates the grid on first use.
 * sendExposureUT walks the visible cells and reports each one through getItemExposureUT. An idle
 * scroll broadcasts "ut_exposure" locally so another pass can run for newly visible cells. getScmd
 * supplies the same circle_id, person_id, h5_url priority used for exposure type, click tracking
 * and appearance.
 */
package com.renvomex.searchsdk.dao;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.renvomex.searchsdk.activity.PersonDirectMoreActivity;
import com.renvomex.searchsdk.tracking.ExposureTracker;
import com.renvomex.searchsdk.tracking.SearchUtArgs;
import com.renvomex.searchsdk.data.SearchResultDataInfo;
import com.renvomex.searchsdk.data.SearchResultPersonGroupInfo;
import com.renvomex.searchsdk.data.SearchResultPersonInfo;
import com.renvomex.searchsdk.data.SearchResultState;
import com.renvomex.searchsdk.data.SpaceItemDecoration;
import com.renvomex.searchsdk.util.ImageLoader;
import com.renvomex.searchsdk.util.SearchSdkUtil;
import com.renvomex.searchsdk.util.UiResources;
import com.renvomex.searchsdk.view.ScrollRecyclerView;
import com.renvomex.searchsdk.widget.SokuCircleImageView;
import com.youku.pad.R;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;

/***
 *  人物，明星详解，明星影视剧
 *
 */
public class HolderKnowledgeCastManager extends BaseViewHolder{

    /**
     * Number of columns handed to the GridLayoutManager when the adapter is first created.
     */
    private int spanCount = 4;
    private ScrollRecyclerView mRecyclerView;
    private CastAdapter mAdapter;

    /**
     * Pixel sizes read once from dimension resources and used for padding and item spacing.
     */
    private int dp15;
    private int dp9;
    private int dp18;

    public HolderKnowledgeCastManager(View convertView) {
        super(convertView);

        this.mRecyclerView = convertView.findViewById(R.id.item_b_recycler_view);

        this.dp9 = mBaseActivity.getResources().getDimensionPixelSize(R.dimen.soku_size_9);
        this.dp15 = mBaseActivity.getResources().getDimensionPixelSize(R.dimen.soku_size_15);
        this.dp18 = mBaseActivity.getResources().getDimensionPixelSize(R.dimen.soku_size_18);

        // The half gap is given to the decoration twice, so two neighbouring cells together are
        // spaced dp15 apart. The side padding subtracts that same half gap so the outer edge comes
        // to dp9: with dp15=15 and dp9=9, space is 7 by integer division and firstLeft is 2, and
        // 2+7 gives 9.
        int space = dp15/2;
        int firstLeft = dp9 - dp15/2;
        // The grid always spans the full screen width reported by UiResources, whatever the
        // parent's width is.
        mRecyclerView.setLayoutParams(new RecyclerView.LayoutParams(UiResources.getInstance().getScreenWidth(), RecyclerView.LayoutParams.WRAP_CONTENT));
        mRecyclerView.setPadding(firstLeft,dp18,firstLeft,0);
        mRecyclerView.addItemDecoration(new SpaceItemDecoration(space,space,0,dp18));
        // Scrolling can bring cells into view without a rebind, so an idle scroll fires a local
        // "ut_exposure" broadcast to ask for exposure to be reported again.
        mRecyclerView.setOnScrollIdleListener(new ScrollRecyclerView.OnScrollIdleListener() {
            @Override
            public void onScrollIdle() {
                Intent intent = new Intent("ut_exposure");
                LocalBroadcastManager.getInstance(mBaseActivity).sendBroadcast(intent);
            }
        });
    }

    @Override
    public void initData(SearchResultDataInfo data) {
        // 重用check
        String newItemId = data.toString();
        // data.toString() serves as the item identity. If it equals the inherited itemId, the
        // holder already shows this group and the rebind is skipped.
        if(TextUtils.isEmpty(itemId) || !itemId.equals(newItemId)){
            itemId = newItemId;

            SearchResultPersonGroupInfo info = (SearchResultPersonGroupInfo) data;
            if (null != info) {
                // The layout manager and adapter are created only on the first bind. On a later
                // bind of a different group the recycled grid scrolls back to the top so the
                // earlier group's offset does not carry over.
                if(mAdapter == null) {
                    mRecyclerView.setLayoutManager(new GridLayoutManager(mBaseActivity, spanCount));
                    mAdapter = new CastAdapter();
                    mRecyclerView.setAdapter(mAdapter);
                }else{
                    mRecyclerView.scrollToPosition(0);
                }
                mAdapter.setDatas(info);
            }
        }
    }



    @Override
    public void sendExposureUT(Activity mBaseActivity, SearchResultDataInfo data, SearchResultState mConductSearchResultState,Map<String,StringBuilder> spmMap) {
        SearchResultPersonGroupInfo info = (SearchResultPersonGroupInfo) data;
        // Nothing is reported before the first initData, because the layout manager does not exist
        // until then.
        GridLayoutManager manager = (GridLayoutManager) mRecyclerView.getLayoutManager();
        if(manager == null) return;
        int firstVisibleItemPosition = manager.findFirstVisibleItemPosition();
        int lastVisibleItemPosition = manager.findLastVisibleItemPosition();
        for(int i = firstVisibleItemPosition;i<=lastVisibleItemPosition;i++) {
            // The child index is the adapter position minus the first visible position. For
            // example, with first=4 and i=6 the third attached child is read, while the data comes
            // from persons.get(6). Positions with no attached child are skipped.
            View itemView =  mRecyclerView.getChildAt(i - firstVisibleItemPosition);
            if(itemView == null) continue;
            View itemViewImg = itemView.findViewById(R.id.soku_item_b_cast_img);
            SearchResultPersonInfo info2 = info.persons.get(i);
            //add UT
            //添加出现时的精简参数，用于监听出现UT
            info2.mUTEntity.screen_num = info.mUTEntity.screen_num;
            // The type follows the order circle_id, then person_id, then h5_url. It stays null
            // when all three are empty.
            String type = null;
            if(!TextUtils.isEmpty(info2.circle_id)){// 明星明星呢周边
                type = "fans";
            }else if(!TextUtils.isEmpty(info2.person_id)){//明星
                type = "star";
            }else if(!TextUtils.isEmpty(info2.h5_url)){//明星影视剧
                type = "starpicture";
            }
            getItemExposureUT(mBaseActivity, mConductSearchResultState, info2, spmMap,itemViewImg,type);
        }
    }


    /**曝光UT*/
    public void getItemExposureUT(Activity mActivity, SearchResultState mConductSearchResultState,
                                  SearchResultPersonInfo personInfo, Map<String,StringBuilder> spmMap, View itemView, String scmd) {
        //横向滚动场景
        ViewGroup conductParent = (ViewGroup) mRecyclerView.getParent();
        // The key is the person's toString plus "pic". The same key is passed to the inherited
        // visibility check and then stored in the shared state.
        String keywordUT = personInfo.toString() + "pic";
        // The spm, track info and scm are appended to spmMap only when the inherited
        // isCompareHorizontalExposure check passes for the image view.
        if (isCompareHorizontalExposure(conductParent, mConductSearchResultState, itemView, keywordUT)) {

            ExposureTracker.appendSpm(mActivity, spmMap,personInfo, scmd);
            ExposureTracker.appendTrackInfo(spmMap,personInfo.mUTEntity);
            ExposureTracker.appendScm(spmMap, personInfo, getScmd(personInfo));
            //记录已经发过的ut
            mConductSearchResultState.keywords.add(keywordUT);
        }
    }

    /**scmd参数*/
    public String getScmd(SearchResultPersonInfo personInfo){
        // Builds the scm value from the first non-empty id, in the same priority as the exposure
        // type. For example, person_id "123" with no circle_id gives "star_123", and an entry with
        // none of the three ids gives "".
        StringBuilder sb = new StringBuilder();
        if(!TextUtils.isEmpty(personInfo.circle_id)){// 明星明星呢周边
            sb.append("Starcircle_").append(personInfo.circle_id);
        }else if(!TextUtils.isEmpty(personInfo.person_id)){//明星
            sb.append("star_").append(personInfo.person_id);
        }else if(!TextUtils.isEmpty(personInfo.h5_url)){//明星影视剧
            sb.append("url_").append(personInfo.h5_url);
        }
        return sb.toString();
    }


    /**
     * Adapter over one SearchResultPersonGroupInfo. Each bind reads persons by position and
     * delegates drawing and click handling to the outer setItemView.
     */
    private class CastAdapter extends RecyclerView.Adapter<CastAdapter.ViewHolder>{

        SearchResultPersonGroupInfo info;

        public class ViewHolder extends RecyclerView.ViewHolder{
            private SokuCircleImageView circleImageView;
            private TextView title;
            private TextView subtitle;
            private View view;
            public ViewHolder(View view) {
                super(view);
                this.view = view;
                circleImageView = view.findViewById(R.id.soku_item_b_cast_img);
                title = view.findViewById(R.id.soku_item_b_cast_name);
                subtitle = view.findViewById(R.id.soku_item_b_cast_info);
            }
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(mBaseActivity).inflate(R.layout.soku_item_b_cast_view,null,false);

            return new ViewHolder(view);
        }

        /**
         * Replaces the whole group and refreshes every cell, because no finer change notification
         * is computed.
         */
        public void setDatas(SearchResultPersonGroupInfo info){
            this.info = info;
            notifyDataSetChanged();
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            if(info != null){
                final SearchResultPersonInfo info = this.info.persons.get(position);
                setItemView(holder,info);
            }
        }

        @Override
        public int getItemCount() {
            // Returns 0 when no group is set yet or its persons list is null, so an empty grid is
            // drawn instead of failing.
            return info == null || info.persons == null ? 0 : info.persons.size();
        }
    }

    /**
     * Every field is set in both branches, so a recycled cell never keeps the previous person's
     * image, text or star flag. The click listener is replaced on each bind to capture the current
     * entry.
     */
    public void setItemView(CastAdapter.ViewHolder viewHolder, final SearchResultPersonInfo info){
        if(!TextUtils.isEmpty(info.circle_id)){// 明星明星呢周边
            viewHolder.circleImageView.setStar(true);
        }else{
            viewHolder.circleImageView.setStar(false);
        }
        if(!TextUtils.isEmpty(info.personFace)) {
            viewHolder.circleImageView.setVisibility(View.VISIBLE);
            ImageLoader.load2(info.personFace, viewHolder.circleImageView);
        }else{
            // INVISIBLE rather than GONE keeps the image's space, so a card without a face stays
            // aligned with its neighbours.
            viewHolder.circleImageView.setVisibility(View.INVISIBLE);
        }
        if(!TextUtils.isEmpty(info.personName)){
            viewHolder.title.setVisibility(View.VISIBLE);
            viewHolder.title.setText(info.personName);
        }else{
            viewHolder.title.setVisibility(View.GONE);
        }

        if(!TextUtils.isEmpty(info.subtitle)){
            viewHolder.subtitle.setVisibility(View.VISIBLE);
            viewHolder.subtitle.setText(info.subtitle);
        }else{
            viewHolder.subtitle.setVisibility(View.GONE);
        }
        viewHolder.view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onItemClick(info);
            }
        });
    }
    /**点击事件*/
    private void onItemClick(SearchResultPersonInfo info) {
        // With no network, a tip is shown and nothing opens or is tracked.
        if (!SearchSdkUtil.hasInternet()) {
            SearchSdkUtil.showTips(R.string.tips_no_network);
            return;
        }
        // Returns early whenever SearchSdkUtil.checkClickEvent returns false.
        if (!SearchSdkUtil.checkClickEvent())
            return;
        // person_id is checked before h5_url, so an entry with both opens the person page. An
        // entry with only circle_id does nothing on click.
        if(!TextUtils.isEmpty(info.person_id)) {//明星
            info.mUTEntity.object_title = info.personName;
            info.mUTEntity.isplay = "3";
            SearchUtArgs.addSearchFromArg(mBaseActivity, "star", getScmd(info), info.mUTEntity);
            PersonDirectMoreActivity.launch(mBaseActivity, info.person_id);
        }else if(!TextUtils.isEmpty(info.h5_url)){//明星影视剧
            SearchSdkUtil.openForResult(mBaseActivity, info.h5_url);
            info.mUTEntity.object_type = "4";
            try {
                // object_id holds the URL-encoded h5_url. If encoding throws, object_id keeps
                // whatever value it had before.
                info.mUTEntity.object_id = URLEncoder.encode(info.h5_url, "UTF-8");
            } catch (UnsupportedEncodingException e) {
            }
            info.mUTEntity.object_title = info.personName;
            info.mUTEntity.isplay = "3";
            SearchUtArgs.addSearchFromArg(mBaseActivity, "releated", getScmd(info), info.mUTEntity);
        }
    }
}
