/*
 * Shows up to six related people in a three-column grid inside a search-result row, and turns a
 * tap on one into a web page, a new result screen, or nothing, logging tracking data on each path.
 * The constructor measures sizes and hides the header and grid. initData makes them visible and
 * hands the person data to the lazily created HorizontalAdapter, which fills each cell through
 * setItemView. setItemView stores the person on the cell as a tag, and the one shared
 * mOnClickListener reads it back and passes it to onItemClick. Rebinding is skipped when the
 * incoming data's string form matches the last one seen.
 */
package com.renvomex.searchsdk.dao;

import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.TextView;

import com.renvomex.searchsdk.activity.BaseActivity;
import com.renvomex.searchsdk.activity.SearchResultActivity;
import com.renvomex.searchsdk.data.SearchResultDataInfo;
import com.renvomex.searchsdk.data.SpaceItemDecoration;
import com.renvomex.searchsdk.data.SearchResultPersonInfo;
import com.renvomex.searchsdk.tracking.SearchUtArgs;
import com.renvomex.searchsdk.util.ImageLoader;
import com.renvomex.searchsdk.util.SearchSdkUtil;
import com.renvomex.searchsdk.view.ScrollRecyclerView;
import com.renvomex.searchsdk.widget.SokuCircleImageView;
import com.youku.pad.R;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class HolderRelatedActorsManager extends BaseViewHolder {
	private int dp9;
	private int dp15;
	private int dp18;
	private int padding;
	private int dp220;
	private ScrollRecyclerView mRecyclerView;
	private HorizontalAdapter mAdapter;
	/**
	 * One listener instance serves every cell; it depends on setItemView having stored the cell's
	 * person under R.id.item_entity.
	 */
	View.OnClickListener mOnClickListener=new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			SearchResultPersonInfo info = (SearchResultPersonInfo) v.getTag(R.id.item_entity);
			onItemClick(info);
		}
	};
	/**
	 * String form of the last bound data; initData compares against it to skip rebinding identical
	 * data.
	 */
	private String itemId;
	private int mWidth;
	private View convertView;

	public HolderRelatedActorsManager(View convertView) {
		super(convertView);
		this.convertView=convertView;
		dp9=mBaseActivity.getResources().getDimensionPixelOffset(R.dimen.soku_size_9);
		dp15=mBaseActivity.getResources().getDimensionPixelOffset(R.dimen.soku_size_15);
		dp18=mBaseActivity.getResources().getDimensionPixelOffset(R.dimen.soku_size_18);
		padding = mBaseActivity.getResources().getDimensionPixelSize(R.dimen.soku_size_16);
		dp220=mBaseActivity.getResources().getDimensionPixelSize(R.dimen.soku_size_220);
		// Cell width is the 220 size minus four paddings, split over three columns; e.g. at 220 px
		// and 16 px padding, (220 - 64) / 3 = 52 px.
		mWidth=(dp220-(padding<<2))/3;
		mRecyclerView = (ScrollRecyclerView) this.convertView.findViewById(R.id.actors_recyclerview);
		header_actor_txt=(TextView) convertView.findViewById(R.id.header_actor_txt);
		header_actor_txt.setVisibility(View.GONE);
		mRecyclerView.setVisibility(View.GONE);
		mRecyclerView.setLayoutManager(new GridLayoutManager(mBaseActivity,3));
		mRecyclerView.addItemDecoration(new SpaceItemDecoration(padding));
		mRecyclerView.setPadding(dp9, dp15, dp9, dp18);
		// When scrolling stops, a local "ut_exposure" broadcast is sent, so any receiver
		// registered for that action learns the visible cells may have changed.
		mRecyclerView.setOnScrollIdleListener(new ScrollRecyclerView.OnScrollIdleListener() {
			@Override
			public void onScrollIdle() {
                Intent broadcast = new Intent("ut_exposure");
                LocalBroadcastManager.getInstance(mBaseActivity).sendBroadcast(broadcast);
			}
		});
		// Logs a "circle" tracking call once per holder creation, not once per bind.
		SearchUtArgs.logArgsCall(mBaseActivity,"circle","1");
	}
	private TextView header_actor_txt;

	@Override
	public void initData(SearchResultDataInfo searchResultDataInfo) {
		// Null data hides the whole block rather than leaving old cells on screen.
		if(searchResultDataInfo==null){
			header_actor_txt.setVisibility(View.GONE);
			mRecyclerView.setVisibility(View.GONE);
			return;
		}else {
			header_actor_txt.setVisibility(View.VISIBLE);
			mRecyclerView.setVisibility(View.VISIBLE);
		}
		String info = searchResultDataInfo.toString();
		// Same string form as last time: nothing is rebound, so the cells and scroll position stay
		// as they are.
		if(!TextUtils.isEmpty(itemId)&& itemId.equals(info)){

		}else{
			header_actor_txt.setVisibility(View.VISIBLE);
			mRecyclerView.setVisibility(View.VISIBLE);
			itemId=info;
			// The cast assumes this holder only receives SearchResultPersonInfo; any other subtype
			// would throw ClassCastException here.
			SearchResultPersonInfo personInfo= (SearchResultPersonInfo) searchResultDataInfo;
			// The adapter is made once per holder; on later binds the grid is reused for new data,
			// so it is scrolled back to the first cell before the data changes.
			if (mAdapter==null){
				mAdapter=new HorizontalAdapter();
				mRecyclerView.setAdapter(mAdapter);
			}else{
				mRecyclerView.scrollToPosition(0);
			}
			mAdapter.setData(personInfo);
		}
	}

	private class HorizontalAdapter extends RecyclerView.Adapter<HorizontalAdapter.ViewHolder> {

		public SearchResultPersonInfo info;

		@Override
		public HorizontalAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
			View itemView = LayoutInflater.from(mBaseActivity).inflate(R.layout.soku_item_b_cast_view,null,false);
			ViewHolder viewHolder = new ViewHolder(itemView);
			return viewHolder;
		}

		@Override
		public void onBindViewHolder(ViewHolder holder, int position) {
			// Reads from the list of the object last passed to setData; getItemCount returns 0
			// while info is null, so binding cannot happen before data arrives.
			SearchResultPersonInfo info=this.info.list.get(position);
			setItemView(holder, info);
		}

		@Override
		public int getItemCount() {
			if(info!=null&&info.list!=null){
				// Capped at six, at most two full rows of the three-column grid; e.g. a list of
				// ten people still shows six cells.
				return Math.min(info.list.size(),6);
			}
			return 0;
		}

		public void setData(SearchResultPersonInfo info){
			this.info=info;
			notifyDataSetChanged();
		}

		public class ViewHolder extends RecyclerView.ViewHolder {

			private View view;

			private SokuCircleImageView circleImageView;
			private TextView title;
			private TextView subtitle;
			private TextView vote;

			public ViewHolder(View itemView) {
				super(itemView);
				this.view=itemView;
				// Every cell gets the width computed in the constructor, whatever the layout file
				// sets.
				view.setLayoutParams(new AbsListView.LayoutParams(mWidth, AbsListView.LayoutParams.WRAP_CONTENT));
				circleImageView = (SokuCircleImageView) itemView.findViewById(R.id.soku_item_b_cast_img);
				title = (TextView) itemView.findViewById(R.id.soku_item_b_cast_name);
				subtitle = (TextView) itemView.findViewById(R.id.soku_item_b_cast_info);
				vote = (TextView) itemView.findViewById(R.id.soku_item_b_cast_vote);
				view.setOnClickListener(mOnClickListener);
			}
		}
	}

	public void setItemView(HorizontalAdapter.ViewHolder viewHolder,SearchResultPersonInfo personInfo){
		// A positive rank passes the rank to the image and shows the vote label; otherwise rank 0
		// and a hidden label clear whatever a recycled cell showed before.
		if(personInfo.personRank>0){
			viewHolder.circleImageView.setRank(personInfo.personRank);
			viewHolder.vote.setVisibility(View.VISIBLE);
		}else{
			viewHolder.circleImageView.setRank(0);
			viewHolder.vote.setVisibility(View.GONE);
		}
		// A non-empty circle_id turns the star mark on; both branches set it so a recycled cell
		// never keeps the previous person's state.
		if(!TextUtils.isEmpty(personInfo.circle_id)){
			viewHolder.circleImageView.setStar(true);
		}else{
			viewHolder.circleImageView.setStar(false);
		}
		ImageLoader.load2(personInfo.personFace,viewHolder.circleImageView);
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
		viewHolder.subtitle.setVisibility(View.GONE);
		// The person is stored on the cell so mOnClickListener can recover it when the cell is
		// tapped.
		viewHolder.view.setTag(R.id.item_entity,personInfo);
	}

	private void onItemClick(SearchResultPersonInfo info){
		// Without a network connection only a tip is shown; nothing is opened or logged.
		if(!SearchSdkUtil.hasInternet()){
			SearchSdkUtil.showTips(R.string.tips_no_network);
			return;
		}
		if (SearchSdkUtil.checkClickEvent()){
			// Branches are tried in this order and only the first match runs: a ranked person
			// opens h5_url, or does nothing if it is empty, without trying later branches; then
			// circle_id, then person_id, both of which put the name into the static keyword and
			// launch the result screen; last, a bare h5_url is opened for a result.
			if(info.personRank>0){
				if(!TextUtils.isEmpty(info.h5_url)){
					SearchSdkUtil.openUri(mBaseActivity,info.h5_url);
					info.mUTEntity.object_type="27";
					try {
						// The URL is logged as the object id in URL-encoded UTF-8 form.
						info.mUTEntity.object_id= URLEncoder.encode(info.h5_url, "UTF-8");
					} catch (UnsupportedEncodingException e) {
							
					}
					info.mUTEntity.object_title=info.personName;
					info.mUTEntity.isplay="3";
					SearchUtArgs.addSearchFromArg(mBaseActivity,"vote",getScmd(info),info.mUTEntity);
				}
			}else if(!TextUtils.isEmpty(info.circle_id)){
				info.mUTEntity.object_title=info.personName;
				info.mUTEntity.isplay="3";
				SearchUtArgs.addSearchFromArg(mBaseActivity, "fans",getScmd(info),info.mUTEntity);
				BaseActivity.key_BaseActivity=info.personName;
				SearchResultActivity.launch(mBaseActivity);
			}else if (!TextUtils.isEmpty(info.person_id)){
				info.mUTEntity.object_title=info.personName;
				info.mUTEntity.isplay="3";
				SearchUtArgs.addSearchFromArg(mBaseActivity, "star",getScmd(info),info.mUTEntity);
				BaseActivity.key_BaseActivity=info.personName;
				SearchResultActivity.launch(mBaseActivity);
			}else if(!TextUtils.isEmpty(info.h5_url)){
				SearchSdkUtil.openForResult(mBaseActivity,info.h5_url);
				// Pages opened through this branch are logged with object type "4"; pages for
				// ranked people use "27".
				info.mUTEntity.object_type="4";
				try {
					info.mUTEntity.object_id= URLEncoder.encode(info.h5_url, "UTF-8");
				} catch (UnsupportedEncodingException e) {
						
				}
				info.mUTEntity.object_title=info.personName;
				info.mUTEntity.isplay="3";
				SearchUtArgs.addSearchFromArg(mBaseActivity, "releated",getScmd(info),info.mUTEntity);
			}
		}
	}
}
