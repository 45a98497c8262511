/*
 * Shows a search result's list of people as a horizontally scrolling row inside one list item, and
 * handles exposure tracking and clicks for each person. initData hands a new
 * SearchResultPersonInfo to the inner adapter only when its string id changes. The adapter binds
 * each entry of that object's list through setItemView, which stores the entry as a view tag for
 * the shared click listener to read back. sendExposureUT walks the visible children and picks a
 * flag per person, and getItemExposureUT appends its tracking data. The flag, getScmd and
 * onItemClick all test personRank first, then circle_id, person_id and h5_url in that order.
 */
package com.renvomex.searchsdk.dao;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.TextView;

import com.renvomex.searchsdk.activity.PersonDirectMoreActivity;
import com.renvomex.searchsdk.tracking.ExposureTracker;
import com.renvomex.searchsdk.tracking.SearchUtArgs;
import com.renvomex.searchsdk.data.SearchResultDataInfo;
import com.renvomex.searchsdk.data.SpaceItemDecoration;
import com.renvomex.searchsdk.data.SearchResultState;
import com.renvomex.searchsdk.data.SearchResultPersonInfo;
import com.renvomex.searchsdk.util.ImageLoader;
import com.renvomex.searchsdk.util.SearchSdkUtil;
import com.renvomex.searchsdk.view.ScrollRecyclerView;
import com.renvomex.searchsdk.widget.SokuCircleImageView;
import com.youku.pad.R;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;

public class HolderCastManager extends BaseViewHolder {

    private ScrollRecyclerView mRecyclerView;
    private HorizontalAdapter mAdapter;
    private View convertView;
    private int dp9;
    private int dp15;
    private int dp18;

    private int padding;
    private int mWidth;
    private String itemId;

    public HolderCastManager(View convertView) {
        super(convertView);
        this.convertView = convertView;
        // Pixel offsets truncate the dimension; padding below uses getDimensionPixelSize, which
        // rounds instead.
        dp9 = mBaseActivity.getResources().getDimensionPixelOffset(R.dimen.soku_size_9);
        dp15 = mBaseActivity.getResources().getDimensionPixelOffset(R.dimen.soku_size_15);
        dp18 = mBaseActivity.getResources().getDimensionPixelOffset(R.dimen.soku_size_18);
        padding = mBaseActivity.getResources().getDimensionPixelSize(R.dimen.soku_size_15);
        // Shift binds looser than subtraction, so the leftover width is doubled and then divided
        // by 9, which gives each item two ninths of it, about four and a half items per row.
        // Example: screen 1080, dp9 27, padding 45 gives 1080-27-180=873, doubled 1746, divided by
        // 9 is 194 px per item.
        mWidth = (SearchSdkUtil.getScreenWidth(mBaseActivity) - dp9 - 4 * padding << 1) / 9;
        mRecyclerView = (ScrollRecyclerView) this.convertView.findViewById(R.id.item_recyclerview);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(mBaseActivity, LinearLayoutManager.HORIZONTAL, false));
        mRecyclerView.addItemDecoration(new SpaceItemDecoration(padding));
        mRecyclerView.setPadding(dp9, dp15, dp9, dp18);
        // When scrolling stops, a local "ut_exposure" broadcast is sent so newly visible people
        // can be reported.
        mRecyclerView.setOnScrollIdleListener(new ScrollRecyclerView.OnScrollIdleListener() {
            @Override
            public void onScrollIdle() {
                Intent intent = new Intent("ut_exposure");
                LocalBroadcastManager.getInstance(mBaseActivity).sendBroadcast(intent);
            }
        });

        // Logged once per holder construction, not per bind.
        SearchUtArgs.logArgsCall(mBaseActivity, "circle", "1");
    }

    @Override
    public void initData(SearchResultDataInfo viewEntity) {
        // The entity's toString serves as its identity; binding the same string again skips all
        // work, including the scroll reset.
        String id = viewEntity.toString();
        if (TextUtils.isEmpty(itemId) || !itemId.equals(id)) {
            itemId = id;
            SearchResultPersonInfo data = (SearchResultPersonInfo) viewEntity;
            // The adapter is created lazily on the first bind; later binds reuse it and scroll
            // back to the start so a new row does not keep the old offset.
            if (mAdapter == null) {
                mAdapter = new HorizontalAdapter();
                mRecyclerView.setAdapter(mAdapter);
            } else {
                mRecyclerView.scrollToPosition(0);
            }
            mAdapter.setData(data);
        }
    }

    @Override
    public void sendExposureUT(Activity dao, SearchResultDataInfo item, SearchResultState state, Map<String, StringBuilder> spmCnt) {
        SearchResultPersonInfo viewEntity = (SearchResultPersonInfo) item;
        LinearLayoutManager linearLayoutManager = (LinearLayoutManager) mRecyclerView.getLayoutManager();
        if (linearLayoutManager != null) {
            int firstPosition = linearLayoutManager.findFirstVisibleItemPosition();
            int lastPosition = linearLayoutManager.findLastVisibleItemPosition();
            for (int pos = firstPosition; pos <= lastPosition; pos++) {
                // Maps an adapter position to a child index relative to the first visible item,
                // e.g. first 3, last 6, pos 5 gives child 2; this relies on children being laid
                // out in position order.
                View view = mRecyclerView.getChildAt(pos-firstPosition);
                if (view != null) {
                    View imageView = view.findViewById(R.id.soku_item_b_cast_img);
                    // pos must be a valid index into viewEntity.list, so this entity is expected
                    // to be the one the adapter is bound to.
                    SearchResultPersonInfo itemEntity = viewEntity.list.get(pos);
                    // Each person inherits the screen number of its parent result before tracking.
                    itemEntity.mUTEntity.screen_num = viewEntity.mUTEntity.screen_num;
                    String ahaFlag = null;
                    // Ranked people get "vote" only when they have an h5_url, otherwise no flag.
                    // Unranked people take the first match of circle_id, person_id, h5_url, e.g.
                    // an unranked item with both circle_id and person_id gets "fans".
                    if (itemEntity.personRank > 0) {
                        if (!TextUtils.isEmpty(itemEntity.h5_url)) {
                            ahaFlag = "vote";
                        }
                    } else {
                        if (!TextUtils.isEmpty(itemEntity.circle_id)) {
                            ahaFlag = "fans";
                        } else if (!TextUtils.isEmpty(itemEntity.person_id)) {
                            ahaFlag = "star";
                        } else if (!TextUtils.isEmpty(itemEntity.h5_url)) {
                            ahaFlag = "starpicture";
                        }
                    }

                    getItemExposureUT(dao, state, itemEntity, spmCnt, imageView, ahaFlag);
                }
            }

        }
    }

    /**
     * The flag is part of the key, and a null flag concatenates as the text "null". When
     * isCompareHorizontalExposure accepts the key, spm, track info and scm are appended to spmCnt,
     * and the key is then added to state.keywords.
     */
    public void getItemExposureUT(Activity activity, SearchResultState state, SearchResultPersonInfo item, Map<String, StringBuilder> spmCnt, View itemView, String ahaFlag) {
        ViewGroup view = (ViewGroup) mRecyclerView.getParent();
        String spmUniqueKey = item.toString() + ahaFlag;
        if (isCompareHorizontalExposure(view, state, itemView, spmUniqueKey)) {
            ExposureTracker.appendSpm(activity, spmCnt, item, ahaFlag);
            ExposureTracker.appendTrackInfo(spmCnt, item.mUTEntity);
            ExposureTracker.appendScm(spmCnt, item, getScmd(item));
            state.keywords.add(spmUniqueKey);
        }
    }

    /**
     * Builds the scm suffix using the same priority as the exposure flag, e.g. circle_id "12"
     * gives "Starcircle_12". It returns an empty string when nothing matches, such as a ranked
     * person without h5_url.
     */
    public String getScmd(SearchResultPersonInfo itemEntity) {
        StringBuilder builder = new StringBuilder();
        if (itemEntity.personRank > 0) {
            if (!TextUtils.isEmpty(itemEntity.h5_url)) {
                builder.append("url_").append(itemEntity.h5_url);
            }
        } else {
            if (!TextUtils.isEmpty(itemEntity.circle_id)) {
                builder.append("Starcircle_").append(itemEntity.circle_id);
            } else if (!TextUtils.isEmpty(itemEntity.person_id)) {
                builder.append("star_").append(itemEntity.person_id);
            } else if (!TextUtils.isEmpty(itemEntity.h5_url)) {
                builder.append("url_").append(itemEntity.h5_url);
            }
        }

        return builder.toString();
    }

    /**
     * The rank badge and vote label appear only for positive ranks, and the star marker only when
     * circle_id is set. Title and subtitle are hidden rather than left blank when empty.
     */
    public void setItemView(HorizontalAdapter.ViewHolder holder, SearchResultPersonInfo data) {
        if (data.personRank > 0) {
            holder.circleImageView.setRank(data.personRank);
            holder.vote.setVisibility(View.VISIBLE);
        } else {
            holder.circleImageView.setRank(0);
            holder.vote.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(data.circle_id)) {
            holder.circleImageView.setStar(true);
        } else {
            holder.circleImageView.setStar(false);
        }
        ImageLoader.load2(data.personFace, holder.circleImageView);
        if (!TextUtils.isEmpty(data.personName)) {
            holder.title.setVisibility(View.VISIBLE);
            holder.title.setText(data.personName);
        } else {
            holder.title.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(data.subtitle)) {
            holder.subtitle.setVisibility(View.VISIBLE);
            holder.subtitle.setText(data.subtitle);
        } else {
            holder.subtitle.setVisibility(View.GONE);
        }

        // mOnClickListener reads the entity back from this tag, so a bound view without it would
        // give a null entity on click.
        holder.view.setTag(R.id.item_entity, data);
    }

    /**
     * One listener is shared by every item view; the clicked person is recovered from the view
     * tag, not from the position.
     */
    View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            SearchResultPersonInfo data = (SearchResultPersonInfo) v.getTag(R.id.item_entity);
            onItemClick(data);
        }
    };

    /**
     * Nothing happens offline apart from a tip, or when checkClickEvent rejects the click. A
     * ranked person opens h5_url only if present. An unranked person opens the person page when
     * person_id is set, otherwise h5_url via openForResult. A circle_id alone has no own
     * destination.
     */
    private void onItemClick(SearchResultPersonInfo entity) {
        if (!SearchSdkUtil.hasInternet()) {
            SearchSdkUtil.showTips(R.string.tips_no_network);
            return;
        }
        if (SearchSdkUtil.checkClickEvent()) {
            if (entity.personRank > 0) {
                if (!TextUtils.isEmpty(entity.h5_url)) {
                    SearchSdkUtil.openUri(mBaseActivity, entity.h5_url);
                    // Object type "27" marks the vote link; the unranked web link below uses "4".
                    entity.mUTEntity.object_type = "27";
                    try {
                        // If encoding throws, object_id keeps its previous value and tracking
                        // continues.
                        entity.mUTEntity.object_id = URLEncoder.encode(entity.h5_url, "UTF-8");
                    } catch (UnsupportedEncodingException e) {
                    }
                    entity.mUTEntity.object_title = entity.personName;
                    entity.mUTEntity.isplay = "3";
                    SearchUtArgs.addSearchFromArg(mBaseActivity, "vote", getScmd(entity), entity.mUTEntity);
                }
            } else {
                if (!TextUtils.isEmpty(entity.person_id)) {
                    entity.mUTEntity.object_title = entity.personName;
                    entity.mUTEntity.isplay = "3";
                    SearchUtArgs.addSearchFromArg(mBaseActivity, "star", getScmd(entity), entity.mUTEntity);
                    // Tracking is sent before the person page is launched, unlike the web
                    // branches, which open the page first.
                    PersonDirectMoreActivity.launch(mBaseActivity, entity.person_id);
                } else {
                    if (!TextUtils.isEmpty(entity.h5_url)) {
                        SearchSdkUtil.openForResult(mBaseActivity, entity.h5_url);
                        entity.mUTEntity.object_type = "4";
                        try {
                            entity.mUTEntity.object_id = URLEncoder.encode(entity.h5_url, "UTF-8");
                        } catch (UnsupportedEncodingException e) {
                        }
                        entity.mUTEntity.object_title = entity.personName;
                        entity.mUTEntity.isplay = "3";
                        SearchUtArgs.addSearchFromArg(mBaseActivity, "releated", getScmd(entity), entity.mUTEntity);
                    }
                }
            }
        }
    }

    /**
     * info may stay null until setData, and getItemCount then reports 0 so no bind runs.
     */
    private class HorizontalAdapter extends RecyclerView.Adapter<HorizontalAdapter.ViewHolder> {

        public SearchResultPersonInfo info;

        public class ViewHolder extends RecyclerView.ViewHolder {
            private SokuCircleImageView circleImageView;
            private TextView title;
            private TextView subtitle;
            private TextView vote;
            private View view;

            public ViewHolder(View itemView) {
                super(itemView);
                view = itemView;
                // Every item gets the fixed width computed in the constructor and wraps its
                // height.
                view.setLayoutParams(new AbsListView.LayoutParams(mWidth, AbsListView.LayoutParams.WRAP_CONTENT));
                circleImageView = (SokuCircleImageView) itemView.findViewById(R.id.soku_item_b_cast_img);
                title = (TextView) itemView.findViewById(R.id.soku_item_b_cast_name);
                subtitle = (TextView) itemView.findViewById(R.id.soku_item_b_cast_info);
                vote = (TextView) itemView.findViewById(R.id.soku_item_b_cast_vote);
                view.setOnClickListener(mOnClickListener);
            }
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            // Inflated without a parent, so layout params come only from the ViewHolder
            // constructor.
            View view = LayoutInflater.from(mBaseActivity).inflate(R.layout.soku_item_b_cast_view, null, false);
            HorizontalAdapter.ViewHolder holder = new HorizontalAdapter.ViewHolder(view);
            return holder;
        }

        /**
         * Replaces the whole data object and rebinds every item.
         */
        public void setData(SearchResultPersonInfo data) {
            info = data;
            notifyDataSetChanged();
        }

        @Override
        public void onBindViewHolder(HorizontalAdapter.ViewHolder viewHolder, int i) {
            // i is bounded by getItemCount, so info and its list are non-null here.
            SearchResultPersonInfo data = info.list.get(i);
            setItemView(viewHolder, data);
        }

        @Override
        public int getItemCount() {
            if (info != null && info.list != null) {
                return info.list.size();
            }
            return 0;
        }
    }
}
