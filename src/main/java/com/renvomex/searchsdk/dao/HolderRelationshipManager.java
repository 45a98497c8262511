/*
 * Shows a horizontal row of related people with square photos, and turns a tap on a photo or its
 * cell into a new search for that person's name, with tracking for taps and for on-screen
 * exposure. initData binds data through the lazily created HorizontalAdapter, whose cells are
 * filled by setItemView. setItemView tags both the cell and its photo with the person and a slot
 * name, which the shared mOnClickListener forwards to onItemClick. sendExposureUT walks the
 * currently visible cells and hands each one to getItemExposureUT, which appends tracking data to
 * scm_map. Rebinding is skipped when the data's string form is unchanged.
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
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renvomex.searchsdk.activity.SearchResultActivity;
import com.renvomex.searchsdk.data.SearchResultDataInfo;
import com.renvomex.searchsdk.data.SpaceItemDecoration;
import com.renvomex.searchsdk.data.SearchResultState;
import com.renvomex.searchsdk.data.PersonGroupInfo;
import com.renvomex.searchsdk.tracking.ExposureTracker;
import com.renvomex.searchsdk.tracking.SearchUtArgs;
import com.renvomex.searchsdk.util.ImageLoader;
import com.renvomex.searchsdk.util.SearchSdkUtil;
import com.renvomex.searchsdk.view.ScrollRecyclerView;
import com.renvomex.searchsdk.widget.HeadImageView;
import com.youku.pad.R;

import java.util.Map;

public class HolderRelationshipManager extends BaseViewHolder {
	private int dp9;
	private int dp15;
	private int dp18;
	private int padding;
	private ScrollRecyclerView mRecyclerView;
	private HorizontalAdapter mAdapter;
	/**
	 * Shared by every cell and every photo; it reads back the person and the slot name ("title" or
	 * "poster") that setItemView stored.
	 */
	View.OnClickListener mOnClickListener=new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			PersonGroupInfo info = (PersonGroupInfo) v.getTag(R.id.item_entity);
			String spmd = (String) v.getTag(R.id.item_spmd);
			onItemClick(info,spmd);
		}
	};
	private String itemId;
	private int mWidth;
	private View convertView;

	public HolderRelationshipManager(View convertView) {
		super(convertView);
		this.convertView=convertView;
		dp9=mBaseActivity.getResources().getDimensionPixelOffset(R.dimen.soku_size_9);
		dp15=mBaseActivity.getResources().getDimensionPixelOffset(R.dimen.soku_size_15);
		dp18=mBaseActivity.getResources().getDimensionPixelOffset(R.dimen.soku_size_18);
		padding = mBaseActivity.getResources().getDimensionPixelSize(R.dimen.soku_size_3);
		// Tile width is 3/14 of the screen width less one dp9 and four spacings; e.g. 1080 px
		// screen, 9 px, 3 px: (1080 - 9 - 12) * 3 / 14 = 226 px, about four and two-thirds tiles
		// across. Multiplying before dividing keeps the integer result precise.
		mWidth=(SearchSdkUtil.getScreenWidth(mBaseActivity)-dp9-(padding<<2))*3/14;
		mRecyclerView = (ScrollRecyclerView) this.convertView.findViewById(R.id.item_recyclerview);
		mRecyclerView.setLayoutManager(new LinearLayoutManager(mBaseActivity,LinearLayoutManager.HORIZONTAL,false));
		mRecyclerView.addItemDecoration(new SpaceItemDecoration(padding));
		mRecyclerView.setPadding(dp9, dp15, dp9, dp18);
		// When scrolling stops, a local "ut_exposure" broadcast tells any receiver registered for
		// that action that the visible tiles may have changed.
		mRecyclerView.setOnScrollIdleListener(new ScrollRecyclerView.OnScrollIdleListener() {
			@Override
			public void onScrollIdle() {
                Intent broadcast = new Intent("ut_exposure");
                LocalBroadcastManager.getInstance(mBaseActivity).sendBroadcast(broadcast);
			}
		});
	}

	@Override
	public void initData(SearchResultDataInfo searchResultDataInfo) {
		String info = searchResultDataInfo.toString();
		// Same string form as the last bind: nothing is rebound, so the tiles and scroll position
		// stay put.
		if(!TextUtils.isEmpty(itemId)&& itemId.equals(info)){

		}else{
			itemId=info;
			PersonGroupInfo personInfo= (PersonGroupInfo) searchResultDataInfo;
			// The adapter is created once per holder; later binds reuse the row for new data, so
			// it is scrolled back to the start first.
			if (mAdapter==null){
				mAdapter=new HorizontalAdapter();
				mRecyclerView.setAdapter(mAdapter);
			}else{
				mRecyclerView.scrollToPosition(0);
			}
			mAdapter.setData(personInfo);
		}
	}

	@Override
	public void sendExposureUT(Activity activity, SearchResultDataInfo searchResultDataInfo, SearchResultState sriSearchResultState, Map<String, StringBuilder> scm_map) {
		PersonGroupInfo elements= (PersonGroupInfo) searchResultDataInfo;
		LinearLayoutManager layoutManager = (LinearLayoutManager) mRecyclerView.getLayoutManager();
		if (layoutManager != null) {
			int firstPosition = layoutManager.findFirstVisibleItemPosition();
			int lastPosition = layoutManager.findLastVisibleItemPosition();
			// Adapter positions are mapped to child views by subtracting the first visible
			// position. With no children both positions are NO_POSITION (-1), getChildAt returns
			// null, and nothing is logged.
			for (int i = firstPosition; i <= lastPosition; i++) {
				View childById = mRecyclerView.getChildAt(i - firstPosition);
				if (childById != null) {
					View imageView = childById.findViewById(R.id.soku_item_relationship_img);
					PersonGroupInfo item = elements.list.get(i);
					// Each person inherits the group's screen number before being logged.
					item.mUTEntity.screen_num=elements.mUTEntity.screen_num;
					// Only the photo view is tested for exposure, under the slot name "poster".
					getItemExposureUT(activity,sriSearchResultState,item,scm_map,imageView,"poster");
				}
			}
		}
	}

    public void getItemExposureUT(Activity activity, SearchResultState sriSearchResultState, PersonGroupInfo item,Map<String, StringBuilder> scm_map, View findViewById,String spmd) {
		ViewGroup parent= (ViewGroup) mRecyclerView.getParent();
		// The key pairs the person with the slot name, so the same person counts separately as
		// "poster" and as "title".
		String sb = item.toString()+spmd;
		// Spm, track info and scm are appended, and the key is recorded, only when
		// isCompareHorizontalExposure approves this view.
		if(isCompareHorizontalExposure(parent, sriSearchResultState, findViewById,sb)){
			ExposureTracker.appendSpm(activity, scm_map, item, spmd);
			ExposureTracker.appendTrackInfo(scm_map, item.mUTEntity);
			ExposureTracker.appendScm(scm_map, item, getScmd(item));
			sriSearchResultState.keywords.add(sb);
		}
    }

	private class HorizontalAdapter extends RecyclerView.Adapter<HorizontalAdapter.ViewHolder> {

		public PersonGroupInfo info;

		@Override
		public HorizontalAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
			View itemView = LayoutInflater.from(mBaseActivity).inflate(R.layout.soku_item_relationship_view,null,false);
			ViewHolder viewHolder = new ViewHolder(itemView);
			return viewHolder;
		}

		@Override
		public void onBindViewHolder(ViewHolder holder, int position) {
			PersonGroupInfo info=this.info.list.get(position);
			setItemView(holder, info);
		}

		@Override
		public int getItemCount() {
			if(info!=null&&info.list!=null){
				// No cap here: every person in the list gets a tile.
				return info.list.size();
			}
			return 0;
		}

		public void setData(PersonGroupInfo info){
			this.info=info;
			notifyDataSetChanged();
		}

		public class ViewHolder extends RecyclerView.ViewHolder {

			private View view;

			private HeadImageView headImageView;
			private TextView title;
			private TextView subtitle;
			private TextView vote;

			public ViewHolder(View itemView) {
				super(itemView);
				this.view=itemView;
				view.setLayoutParams(new AbsListView.LayoutParams(mWidth, AbsListView.LayoutParams.WRAP_CONTENT));
				headImageView = (HeadImageView) itemView.findViewById(R.id.soku_item_relationship_img);
				// The photo is forced square at the tile width.
				headImageView.setLayoutParams(new LinearLayout.LayoutParams(mWidth,mWidth));
				title = (TextView) itemView.findViewById(R.id.soku_item_relationship_name);
				subtitle = (TextView) itemView.findViewById(R.id.soku_item_relationship_info);
				vote = (TextView) itemView.findViewById(R.id.soku_item_relationship_vote);
				view.setOnClickListener(mOnClickListener);
				// Cell and photo share one listener; the tag on whichever view was tapped decides
				// whether "title" or "poster" is logged.
				headImageView.setOnClickListener(mOnClickListener);
			}
		}
	}

	public String getScmd(PersonGroupInfo personInfo) {
		StringBuilder scmd=new StringBuilder();
		// Gives "query_" plus the name, e.g. "query_X" for the name "X", or an empty string when
		// the name is empty.
		if(!TextUtils.isEmpty(personInfo.personName))scmd.append("query_").append(personInfo.personName);
		return scmd.toString();
	}

	public void setItemView(HorizontalAdapter.ViewHolder viewHolder,PersonGroupInfo personInfo){
		// The vote label is always hidden in this row.
		viewHolder.vote.setVisibility(View.GONE);
		ImageLoader.load2(personInfo.personFace,viewHolder.headImageView);
		if(!TextUtils.isEmpty(personInfo.personName)){
			viewHolder.title.setVisibility(View.VISIBLE);
			viewHolder.title.setText(personInfo.personName);
		}else{
			viewHolder.title.setVisibility(View.GONE);
		}

		if(!TextUtils.isEmpty(personInfo.subtitle)){
			viewHolder.subtitle.setVisibility(View.VISIBLE);
			viewHolder.subtitle.setText(personInfo.subtitle);
		}else{
			viewHolder.subtitle.setVisibility(View.GONE);
		}
		viewHolder.view.setTag(R.id.item_entity,personInfo);
		viewHolder.view.setTag(R.id.item_spmd,"title");
		viewHolder.headImageView.setTag(R.id.item_entity,personInfo);
		viewHolder.headImageView.setTag(R.id.item_spmd,"poster");
	}

	private void onItemClick(PersonGroupInfo info, String spmd){
		if(!SearchSdkUtil.hasInternet()){
			SearchSdkUtil.showTips(R.string.tips_no_network);
			return;
		}
		if (SearchSdkUtil.checkClickEvent()){
			// Only a SearchResultActivity host reacts; on any other host the tap does nothing
			// after the network and click checks.
			if(mBaseActivity instanceof SearchResultActivity){
				SearchResultActivity srActivity= (SearchResultActivity) mBaseActivity;
				String title=info.personName;
                info.mUTEntity.object_title = info.personName;
                info.mUTEntity.isplay = "3";
                // An empty name still logs the tap but starts no search.
                if (!TextUtils.isEmpty(title)) {
                    srActivity.qc_str = null;
                    srActivity.ut_qc_str = null;
                    SearchUtArgs.clearHintK();
                    if (srActivity.getSearchView() != null) {
                        srActivity.getSearchView().addSearchItemView(title, true);
                    }
                }
                info.mUTEntity.aaid = SearchUtArgs.getAaid();
				// The tap is logged under the slot name taken from the tapped view's tag.
				SearchUtArgs.addSearchFromArg(srActivity, spmd,getScmd(info),info.mUTEntity);
			}
		}
	}
}
