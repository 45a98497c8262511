/*
 * Fills a flow layout with one tappable chip per related-search query and, when a chip is tapped,
 * starts a new search in the host result screen. initData rebuilds the chips only when the data's
 * string form differs from the last bound one. Each rebuild logs the joined query list once and
 * wires every chip's listener to that chip's index in the keys list. The title and flow layout
 * start hidden and become visible on the first rebuild.
 */
package com.renvomex.searchsdk.dao;

import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.renvomex.searchsdk.activity.BaseActivity;
import com.renvomex.searchsdk.activity.SearchResultActivity;
import com.renvomex.searchsdk.data.SearchResultDataInfo;
import com.renvomex.searchsdk.data.SearchResultRelatedSearch;
import com.renvomex.searchsdk.tracking.SearchUtArgs;
import com.renvomex.searchsdk.util.StyleUtil;
import com.renvomex.searchsdk.util.SearchSdkUtil;
import com.renvomex.searchsdk.view.FlowLayout;
import com.renvomex.searchsdk.view.SokuSearchView;
import com.youku.pad.R;

public class HolderRelatedSearchManager extends BaseViewHolder {

	private FlowLayout soku_item_b_related_search;
	private TextView mTitle;

	public HolderRelatedSearchManager(View convertView) {
		super(convertView);
		soku_item_b_related_search = (FlowLayout) convertView.findViewById(R.id.soku_item_b_related_search);
		mTitle = (TextView) convertView.findViewById(R.id.header_related_search);
		setVisibility(View.GONE);
	}

	/**
	 * mTitle is null-checked but the flow layout is not, so the layout must provide
	 * soku_item_b_related_search while the header is optional.
	 */
	private void setVisibility(int visibility){
		if(mTitle!=null)mTitle.setVisibility(visibility);
		soku_item_b_related_search.setVisibility(visibility);

	}
	@Override
	public void initData(SearchResultDataInfo searchResultDataInfo) {
		// The data's string form serves as its identity; matching the last value skips the whole
		// rebuild.
		String info=searchResultDataInfo.toString();
		if(!TextUtils.isEmpty(itemId)&& itemId.equals(info)){

		}else{
			setVisibility(View.VISIBLE);
			itemId=info;
			final SearchResultRelatedSearch mSearchResultRelatedSearch= (SearchResultRelatedSearch) searchResultDataInfo;
			// Old chips are removed first; otherwise each rebuild would append a second set after
			// the first.
			soku_item_b_related_search.removeAllViews();
			soku_item_b_related_search.setRowNum(mSearchResultRelatedSearch.line_count);
			// Queries are joined with "_" for the tracking call, e.g. keys "a", "b", "c" give
			// "a_b_c"; a null or empty key list gives an empty string.
			StringBuilder scmd=new StringBuilder();
			if(mSearchResultRelatedSearch.keys!=null&&mSearchResultRelatedSearch.keys.size()>0){
				for (int i=0;i<mSearchResultRelatedSearch.keys.size();i++){
					scmd.append(mSearchResultRelatedSearch.keys.get(i).query);
					if(i!=mSearchResultRelatedSearch.keys.size()-1){
						scmd.append("_");
					}
				}
			}
			SearchUtArgs.logArgsCall(mBaseActivity,"relatedsearch",scmd.toString());
			for(int i=0;mSearchResultRelatedSearch.keys!=null&&i<mSearchResultRelatedSearch.keys.size();i++){
				final String name=mSearchResultRelatedSearch.keys.get(i).query;
				final TextView item=new TextView(mBaseActivity);
				item.setPadding(mBaseActivity.getResources().getDimensionPixelSize(R.dimen.soku_size_10), 0,
						mBaseActivity.getResources().getDimensionPixelSize(R.dimen.soku_size_10), 0);
				item.setMaxLines(1);
				item.setTextSize(TypedValue.COMPLEX_UNIT_PX,
						mBaseActivity.getResources().getDimensionPixelSize(R.dimen.soku_size_12));
				item.setEllipsize(TextUtils.TruncateAt.valueOf("END"));
				item.setTextColor(mBaseActivity.getResources().getColor(R.color.color_9));
				item.setGravity(Gravity.CENTER);
				item.setText(name);
				item.setBackgroundDrawable(mBaseActivity.getResources().getDrawable(R.drawable.soku_b_program_info_cache_btn));
				// Copied into a final local so each chip's listener keeps its own index.
				final int pos=i;
				item.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// The index is checked against the keys size at tap time, before the entry
						// is read.
						if(SearchSdkUtil.checkClickEvent()
								&&pos<mSearchResultRelatedSearch.keys.size()){
							String key = mSearchResultRelatedSearch.keys.get(pos).query;
                            String pgc_key = mSearchResultRelatedSearch.keys.get(pos).value;
                            mSearchResultRelatedSearch.mUTEntity.object_num=String.valueOf(pos+1);
                            mSearchResultRelatedSearch.mUTEntity.object_title=key;
                            if(mBaseActivity!=null&&mBaseActivity instanceof SearchResultActivity){
								SearchResultActivity srActivity= (SearchResultActivity) mBaseActivity;
								SokuSearchView searchView=srActivity.getSearchView();
								if(searchView!=null){
                                    mSearchResultRelatedSearch.mUTEntity.searchtab=srActivity.getCurrentChannelId();
                                    // A non-empty value replaces the displayed query as the key
                                    // that is searched.
                                    if (!TextUtils.isEmpty(pgc_key)) {
                                        key = pgc_key;
                                    }
                                    if (!TextUtils.isEmpty(key)) {
                                        // Style is reselected and the screen restyled only when
                                        // the key differs from the current static keyword.
                                        if (!key.equals(BaseActivity.key_BaseActivity)) {
                                            StyleUtil.getInstance().selectStyle(key);
                                            srActivity.refreshStyle();
                                        }
                                        // qc_str, ut_qc_str and the hint are cleared before
                                        // addSearchItemView starts the new search.
                                        srActivity.qc_str=null;
                                        srActivity.ut_qc_str=null;
                                        SearchUtArgs.clearHintK();
                                        searchView.addSearchItemView(key, true);
                                    }
                                    mSearchResultRelatedSearch.mUTEntity.aaid= SearchUtArgs.getAaid();
									SearchUtArgs.fillEntityPlay(srActivity, "title",mSearchResultRelatedSearch.mUTEntity);
                                }
							}
						}
					}
				});
				soku_item_b_related_search.addView(item);
				// Height is set only after addView, because a freshly created view has no layout
				// params until its parent assigns defaults.
				item.getLayoutParams().height = mBaseActivity.getResources().getDimensionPixelSize(R.dimen.soku_size_25);
			}
		}
	}
}
