/*
 * Builds the empty-result panel for the search results screen: a message area plus two grids of
 * suggested videos whose data lives on the hosting SearchResultActivity. The constructor casts the
 * context to that activity and inflates the layout, with both grid sections hidden.
 * updateNoResultPersonal then shows the panel and sets the message for the given result code. It
 * fills the bottom grid from the activity's personal list and the middle grid from its middle
 * common list. hideView hides the panel again. The activity lists are read only when
 * updateNoResultPersonal runs, so they must be filled before that call.
 */
package com.renvomex.searchsdk.widget;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.renvomex.searchsdk.activity.BaseActivity;
import com.renvomex.searchsdk.activity.SearchActivity;
import com.renvomex.searchsdk.activity.SearchResultActivity;
import com.renvomex.searchsdk.adapter.SearchNoResultVideoAdapter;
import com.renvomex.searchsdk.url.SearchUrlBuilder;
import com.renvomex.searchsdk.tracking.SearchUtArgs;
import com.renvomex.searchsdk.entity.SearchResultUTEntity;
import com.renvomex.searchsdk.util.SearchSdkUtil;
import com.youku.pad.R;

public class NoSearchResultView extends LinearLayout {
	/**无结果界面*/
	private ScrollView mSearchResultPersonalView = null;
	private LinearLayout mSearchResultPersonalViewContent = null;
	private RelativeLayout mSearchResultNoResultLayout;
	private ImageView mSearchResultNoResultImg = null;
	private TextView mSearchResultNoResult = null;
	/**友情提示无结果界面*/
	private LinearLayout personalMiddleLayout = null;
	private TextView personalMiddle_TitleText;
	private SteadyGridView personalMiddle_GridView;
	private SearchNoResultVideoAdapter personalMiddle_GridViewAdapter;
	/**底部无结果界面*/
	private LinearLayout personalBottomLayout = null;
	private SteadyGridView mPersonalBottomGridView = null;
	private SearchNoResultVideoAdapter mPersonalBottomGridViewAdapter = null;
	
	/**
	 * Host activity that holds the lists both grids display; the view must be created with a
	 * SearchResultActivity as its context.
	 */
	private SearchResultActivity activity;

	public NoSearchResultView(Context context) {
		this(context, null);
	}

	public NoSearchResultView(Context context, AttributeSet attrs) {
		super(context, attrs);
		activity = (SearchResultActivity) getContext();
		initView();
	}

	private void initView() {
		// Attaches the inflated layout directly to this LinearLayout, so the findViewById calls
		// below search the children just added.
		LayoutInflater.from(getContext()).inflate(
				R.layout.no_search_result_layout_soku, this, true);
		/**无结果界面*/
		mSearchResultPersonalView = (ScrollView) findViewById(R.id.searchresult_personal_layout_soku);
		mSearchResultPersonalViewContent = (LinearLayout) findViewById(R.id.personal_content_layout);
		mSearchResultNoResultLayout = (RelativeLayout) findViewById(R.id.personal_item_noresult_text_layout);
		mSearchResultNoResultImg = (ImageView) findViewById(R.id.personal_item_noresult_img);
		mSearchResultNoResult = (TextView) findViewById(R.id.personal_item_noresult_text);
		/**友情提示无结果界面*/
		personalMiddleLayout = (LinearLayout) findViewById(R.id.personal_middle_layout);
		// Both suggestion sections start hidden and are shown only when an update finds data for
		// them.
		personalMiddleLayout.setVisibility(View.GONE);
		personalMiddle_TitleText = (TextView) findViewById(R.id.personal_item_top_title_txt_common);
		personalMiddle_GridView = (SteadyGridView) findViewById(R.id.personal_port_gridview_common);
		// Each adapter is created once here and reused; later updates only hand it new lists.
		personalMiddle_GridViewAdapter = new SearchNoResultVideoAdapter(activity);
		personalMiddle_GridView.setAdapter(personalMiddle_GridViewAdapter);
		/**底部无结果界面*/
		personalBottomLayout = (LinearLayout) findViewById(R.id.personal_bottom_layout);
		personalBottomLayout.setVisibility(View.GONE);
		mPersonalBottomGridView = (SteadyGridView) findViewById(R.id.personal_port_gridview);
		mPersonalBottomGridViewAdapter = new SearchNoResultVideoAdapter(activity);
		mPersonalBottomGridView.setAdapter(mPersonalBottomGridViewAdapter);
	}

	/**
	 * 显示无结果界面
	 */
	public void updateNoResultPersonal(int resultCode) {
		if (mSearchResultPersonalView != null) {
			mSearchResultPersonalView.setVisibility(View.VISIBLE);
			// Scrolls back to the top so a reused panel does not open at an earlier scroll
			// position.
			mSearchResultPersonalView.scrollTo(0, 0);
			mSearchResultPersonalViewContent.setVisibility(View.VISIBLE);
			searchNoResultShow(resultCode);// 提示信息
			// The bottom grid is shown only when the activity list has at least two entries; null
			// or a single entry keeps it hidden.
			if (mPersonalBottomGridViewAdapter != null) {
				// 显示bottom区域模块
				if (activity.mPersonalList != null && activity.mPersonalList.size() > 1) {
					// A non-zero SearchActivity type hides the middle section here, but
					// noResultChoiceRequestSuccess runs afterwards and shows it again if its list
					// has data.
					if (SearchActivity.mSearchType != 0) { // 隐藏友情提示
						personalMiddleLayout.setVisibility(View.GONE);
					}
					personalBottomLayout.setVisibility(View.VISIBLE);
					mPersonalBottomGridViewAdapter.setBigWordDirectResults(activity.mPersonalList);
					mPersonalBottomGridViewAdapter.notifyDataSetChanged();
				} else {
					personalBottomLayout.setVisibility(View.GONE);
				}
			} else {
				personalBottomLayout.setVisibility(View.GONE);
			}
			// Runs after the bottom section, so the middle section's visibility is decided last.
			noResultChoiceRequestSuccess();
		}
	}

	/**
	 * Result code 0 shows the generic text, and a tap on the message area opens a feedback page.
	 * Code -1 shows a separate image and names the search keyword. Any other code leaves the
	 * image, text and click handler as they were.
	 */
	private void searchNoResultShow(int resultCode) {
		// 无结果
		if (resultCode == 0) {
			mSearchResultNoResultImg.setImageResource(R.drawable.search_result_noresult);
			mSearchResultNoResult.setText(Html.fromHtml(getResources().getString(R.string.search_result_personal_noresult)));
			mSearchResultNoResultLayout.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// When checkClickEvent returns false the tap is dropped.
					if (SearchSdkUtil.checkClickEvent()) {
						SearchResultUTEntity entity = new SearchResultUTEntity();
						SearchUtArgs.fillEntityCount(activity, entity);
						// The feedback URL is built from the tracking aaid and the current keyword
						// and opened for a result.
						SearchSdkUtil.openForResult(activity, SearchUrlBuilder.buildFeedbackUrl(activity,
	        					SearchUtArgs.getAaid(), BaseActivity.key_BaseActivity, 0, 0));
					}
				}
			});
		} else if (resultCode == -1){ // 违禁词
			mSearchResultNoResultImg.setImageResource(R.drawable.search_result_noresult_law);
			mSearchResultNoResult.setText("抱歉，没有找到【" + BaseActivity.key_BaseActivity + "】相关的视频！");
			// Clearing the listener removes the feedback tap set by an earlier code 0 call.
			mSearchResultNoResultLayout.setOnClickListener(null);
		}
	}

	private void noResultChoiceRequestSuccess() {
		if (mSearchResultPersonalView != null) {
			if (activity.mPersonalMiddleCommonList != null && activity.mPersonalMiddleCommonList.size() > 0) {
				personalMiddleLayout.setVisibility(View.VISIBLE);
				// The title comes from the first list item; when it is empty, the title view keeps
				// whatever visibility and text it had before.
				if (!TextUtils.isEmpty(activity.mPersonalMiddleCommonList.get(0).area_title)) {
					personalMiddle_TitleText.setVisibility(View.VISIBLE);
					personalMiddle_TitleText.setText(activity.mPersonalMiddleCommonList.get(0).area_title);
				}
				// The whole list goes to the middle adapter.
				personalMiddle_GridViewAdapter.setPersonalNoResultChoiceResults(activity.mPersonalMiddleCommonList);
			} else {
				personalMiddleLayout.setVisibility(View.GONE);
			}
		}
	}

	// 隐藏整个面板
	public void hideView() {
		// Only the scroll view is hidden; section visibility and adapter data stay as set until
		// the next update.
		if (mSearchResultPersonalView != null) {
			mSearchResultPersonalView.setVisibility(View.GONE);
		}
	}
}
