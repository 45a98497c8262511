/*
 * Shows a ranking list inside a RankAct host. It requests a recommendation URL for mName and takes
 * the first non-empty "rank" array in the reply. The first three entries become one header row and
 * the rest become single-text rows. The network callback posts the rows to a Handler in a Bundle;
 * the Handler either sets a new adapter or shows a retry view. SearchRequestCache, keyed by mName,
 * lets a request already in flight be reattached instead of sent again. Taps open search results
 * when an entry has no program id and playback when it has one, recording tracking args first.
 */
package com.renvomex.searchsdk.fragment;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.renvomex.searchsdk.activity.BaseActivity;
import com.renvomex.searchsdk.activity.RankAct;
import com.renvomex.searchsdk.activity.SearchResultActivity;
import com.renvomex.searchsdk.data.CommonVideoInfo;
import com.renvomex.searchsdk.data.SearchDatabase;
import com.renvomex.searchsdk.entity.RankEntity;
import com.renvomex.searchsdk.network.MtopRequestHelper;
import com.renvomex.searchsdk.network.RequestManager;
import com.renvomex.searchsdk.network.SearchRequestCache;
import com.renvomex.searchsdk.tracking.PageInfoManager;
import com.renvomex.searchsdk.tracking.SearchUtArgs;
import com.renvomex.searchsdk.url.SearchUrlBuilder;
import com.renvomex.searchsdk.util.SearchSdkUtil;
import com.renvomex.searchsdk.view.ErrorEmptyView;
import com.renvomex.searchsdk.view.HotTextView;
import com.renvomex.searchsdk.widget.CateTextView;
import com.renvomex.searchsdk.widget.SokuImageView;
import com.youku.pad.R;
import com.youku.widget.Loading;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

//排行榜的Fragment
public class RankFragment extends BaseFragment {

    protected ListView mLvRank;

    protected ArrayAdapter<RankEntity> mRankAdapter;

    protected RankAct mRankAct;

    protected String mName;
    protected String mSearchTitle;
    protected String mSearchTab;
    protected int mPos = 0;
    private ErrorEmptyView error_empty_view;
    protected Loading mLoading;
    private MtopRequestHelper mtopRankListRequestManager;

    protected int mImageWidth;
    protected int mImageHeight;
    protected int mLastImageWidth;
    private int mWordTextWidth;

    private View rootView;
    /**
     * Values are stored in fields rather than in an arguments Bundle, so they exist only on this
     * instance.
     */
    public static RankFragment newInstance(String name, int pos, String searchTitle, String searchTab) {
	RankFragment fr = new RankFragment();
	fr.mName = name;
	fr.mPos = pos;
	fr.mSearchTitle = searchTitle;
	fr.mSearchTab = searchTab;
	return fr;
    }

    @Override
    public void onDestroyView() {
	// Drops the shared cache entry for this list, cancels the live request and clears queued
	// Handler messages, so no late result reaches views that are being torn down.
	SearchRequestCache.getInstance().removeEntry(mName);
	if (mtopRankListRequestManager != null) {
	    mtopRankListRequestManager.cancel();
	    mtopRankListRequestManager = null;
	}
	if (mHandler != null) {
	    mHandler.removeCallbacksAndMessages(null);
	}
	super.onDestroyView();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
	    Bundle savedInstanceState) {
	// The cast requires the host to be a RankAct; any other activity throws ClassCastException
	// here.
	mRankAct = (RankAct) getActivity();
	rootView = inflater.inflate(R.layout.frag_rank,container,false);
	mLvRank = (ListView) rootView.findViewById(R.id.lv_rank);
	mLoading = (Loading)rootView.findViewById(R.id.soku_loading);
	
	// Three posters share the screen width minus a fixed inset and keep a 2:3 shape; for example,
	// a 1080px screen with a 45px inset gives 345px wide and 345*3/2 = 517px tall after integer
	// division.
	mImageWidth = (getResources().getDisplayMetrics().widthPixels - getResources().getDimensionPixelOffset(R.dimen.soku_size_35)) / 3;
	mImageHeight = mImageWidth * 3 / 2;
	mLastImageWidth = mImageWidth;
	mWordTextWidth = SearchSdkUtil.getScreenWidth(mRankAct) - getResources().getDimensionPixelSize(R.dimen.soku_size_37) - getResources().getDimensionPixelSize(R.dimen.soku_size_66);
	return rootView;
    }
    private void initErrorEmptyView() {
	// The view is looked up and its listener reset on every call, so each retry tap reruns
	// requestData whatever isRetry is.
	error_empty_view = (ErrorEmptyView) rootView.findViewById(R.id.searchresult_error_emptyview_soku);
	error_empty_view.setVisibility(View.VISIBLE);
	error_empty_view.setOnRequestClickListener(new ErrorEmptyView.OnRequestClickListener() {

	    @Override
	    public void clickRequest(boolean isRetry) {
		requestData();
	    }
	});
    }
    /**
     * 显示错误界面
     */
    public void showErrorEmptyView(boolean isRetry, boolean isEmpty, int orientation) {
	initErrorEmptyView();
	if (error_empty_view != null) {
	    error_empty_view.showView(isRetry, isEmpty, orientation);
	}
    }

    /**
     * 隐藏错误界面
     */
    public void hideErrorEmptyView() {
	// The field stays null until the error view has been shown once, so hiding before that does
	// nothing.
	if (error_empty_view != null) {
	    error_empty_view.setVisibility(View.GONE);
	    error_empty_view.hideView();
	}
    }
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
	super.onActivityCreated(savedInstanceState);
	// When mRankData survives from an earlier view of this same instance, the adapter is rebuilt
	// from it and no request is made.
	if (mRankData == null || mRankData.size() == 0)
	    requestData();
	else {
	    mRankAdapter = getAdapter();
	    mLvRank.setAdapter(mRankAdapter);
	}

    }
    @Override
    public void onResume() {
	super.onResume();
	if (error_empty_view != null) {
	    error_empty_view.onResume();
	}
    }
    protected ArrayAdapter<RankEntity> getAdapter() {
	return new RankAdapter(mRankAct, mRankData);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
	// mRankAct is only set in onCreateView, which guards mLvRank against null; when the page is
	// hidden, the list scrolls back to the top.
	if (mRankAct != null && !isVisibleToUser) {
	    mLvRank.setSelectionAfterHeaderView();
	}
	super.setUserVisibleHint(isVisibleToUser);
    }

    protected void requestData() {
	hideErrorEmptyView();
	showLoading();
	// If a request for this name is already pending in the shared cache, only the callback is
	// attached, so one request serves both.
	if (SearchRequestCache.getInstance().hasEntry(mName)) {
	    SearchRequestCache.getInstance().attachCallBack(mName, callBack);
	} else {
	    if (mtopRankListRequestManager == null) {
		mtopRankListRequestManager = new MtopRequestHelper();
	    }
	    
	    // The second argument of 10 goes to the URL builder together with the list name.
	    String url = SearchUrlBuilder.buildRecommendUrl(mName, 10);
	    
	    String apiName = mtopRankListRequestManager.getApiName(url);
	    String version = mtopRankListRequestManager.getVersion(url);
	    Map<String, String> params = mtopRankListRequestManager.buildParams(apiName, version, url);
	    mtopRankListRequestManager.requestTracked(mRankAct,
		    PageInfoManager.getInstance().getPageName(mRankAct),
		    null,
		    apiName, 
		    version, 
		    params, 
		    callBack);
	}

    }
    RequestManager.RequestCallBack callBack = new RequestManager.RequestCallBack() {

	@Override
	public void onSuccess(String result) {
	    JSONArray jar1 = JSONObject.parseObject(result).getJSONArray("results");
	    if (jar1 != null && jar1.size() > 0) {
		/**
		 * 只取第一组数据
		 */
		for (int i = 0; i < jar1.size(); i++) {
		    JSONObject jo = jar1.getJSONObject(i);
		    // Groups are scanned in order, and only the first one whose "rank" array is non-empty
		    // is used.
		    JSONArray jar = jo.getJSONArray("rank");
		    if (jar != null && jar.size() > 0) {
			int size = jar.size();
			ArrayList<RankEntity> reList = new ArrayList<RankEntity>(); // 头部条目及第四条以后的数据
			List<RankEntity> topList = new ArrayList<RankEntity>(3); // 前三条的top数据
			// For 10 entries, j = 0..2 fill topList; at j = 2 the header entity is appended, then
			// j = 3..9 follow, giving reList = [header, e3..e9] of size 8. With 3 entries reList
			// is just [header]; with fewer than 3 no header is built and reList stays empty.
			for (int j = 0; j < size; j++) {
			    if (j < 3) {
				topList.add(RankEntity.parse(jar.getJSONObject(j)));
			    } else {
				RankEntity rplaylist = RankEntity.parse(jar.getJSONObject(j));
				reList.add(rplaylist);
			    }
			    if (j == 2) {
				reList.add(new RankEntity(topList, false));
			    }
			}

			if (reList != null && reList.size() > 0) {
			    // An empty reList, meaning fewer than three entries, is reported as a failure.
			    sendMessage(UPDATE_RANK_SUCCESS, reList);
			} else {
			    sendMessage(UPDATE_RANK_FAIL, null);
			}
			return;
		    }
		}
		
		// Reached when "results" has items but none of them holds a non-empty "rank" array.
		sendMessage(UPDATE_RANK_FAIL, null);
	    } else {
		sendMessage(UPDATE_RANK_FAIL, null);
	    }
	}

	@Override
	public void onFailed(String errorCode, String message) {
	    sendMessage(UPDATE_RANK_FAIL, null);
	}
    };

    private static final int UPDATE_RANK_SUCCESS = 1001;
    private static final int UPDATE_RANK_FAIL    = 1002;
    /**
     * A no-argument Handler runs on the Looper of the thread that constructs the fragment, which
     * moves callback results onto that thread before any view is touched.
     */
    private Handler mHandler = new Handler() {

	@Override
	public void handleMessage(Message msg) {
	    super.handleMessage(msg);
	    switch (msg.what) {
	    case UPDATE_RANK_SUCCESS:
		Bundle b = msg.getData();
		if (b != null) {
		    // Success is only sent with a non-empty list, so the Bundle carries "datas"; the list
		    // replaces mRankData and a fresh adapter is bound to it.
		    mRankData = b.getParcelableArrayList("datas");
		}
		hideLoading();
		mRankAdapter = getAdapter();
		mLvRank.setAdapter(mRankAdapter);
		break;
	    case UPDATE_RANK_FAIL:
		showErrorEmptyView(true, false, 0);
		hideLoading();
		break;
	    }
	}
    };

    /**
     * A Bundle is attached only for a non-empty list; RankEntity must be Parcelable to pass
     * through putParcelableArrayList.
     */
    private void sendMessage(int what, ArrayList<RankEntity> data) {
	if (mHandler != null) {
	    Message msg = Message.obtain();
	    msg.what = what;
	    if (data != null && data.size() > 0) {
		Bundle b = new Bundle();
		b.putParcelableArrayList("datas", data);
		msg.setData(b);
	    }
	    mHandler.sendMessage(msg);
	}
    }

    private void showLoading() {
	if (mLoading != null) {
	    mLoading.startAnimation();
	    mLoading.setVisibility(View.VISIBLE);
	}
    }

    private void hideLoading() {
	if (mLoading != null) {
	    mLoading.stopAnimation();
	    mLoading.setVisibility(View.GONE);
	}
    }

    public List<RankEntity> mRankData;

    private class RankAdapter extends ArrayAdapter<RankEntity> {

	public RankAdapter(Context context, List<RankEntity> objects) {
	    super(context, 0, objects);
	}

	@Override
	public int getViewTypeCount() {
	    // Two view types let the ListView recycle header and text rows separately; each mType must
	    // therefore be 0 or 1.
	    return 2;
	}

	@Override
	public int getItemViewType(int position) {
	    return getItem(position).mType;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
	    RankEntity data = getItem(position);
	    // Type 0 is the combined top-three header and type 1 is a single text row.
	    switch (data.mType) {
	    case 0:
		HeaderHolder holder;
		if (convertView == null) {
		    convertView = mRankAct.getLayoutInflater().inflate(R.layout.item_rank_header, null);

		    holder = new HeaderHolder();

		    holder.rankLayout1 = (RelativeLayout) convertView.findViewById(R.id.layout_rank1);
		    holder.rankLayout2 = (RelativeLayout) convertView.findViewById(R.id.layout_rank2);
		    holder.rankLayout3 = (RelativeLayout) convertView.findViewById(R.id.layout_rank3);

		    holder.iconBg1 = (SokuImageView) convertView.findViewById(R.id.layout_icon_bg1);
		    holder.iconBg2 = (SokuImageView) convertView.findViewById(R.id.layout_icon_bg2);
		    holder.iconBg3 = (SokuImageView) convertView.findViewById(R.id.layout_icon_bg3);

		    holder.title1 = (CateTextView)convertView.findViewById(R.id.tv_title1);
		    holder.title2 = (CateTextView)convertView.findViewById(R.id.tv_title2);
		    holder.title3 = (CateTextView)convertView.findViewById(R.id.tv_title3);
		    
		    holder.bofang1 = (TextView)convertView.findViewById(R.id.tv_bofang1);
		    holder.bofang2 = (TextView)convertView.findViewById(R.id.tv_bofang2);
		    holder.bofang3 = (TextView)convertView.findViewById(R.id.tv_bofang3);
		    
		    convertView.setTag(holder);
		} else {
		    holder = (HeaderHolder) convertView.getTag();
		}
		
		// A header entity is only built once three top entries exist, so indexes 0 to 2 are
		// present.
		RankEntity rankEntity = data.mTopData.get(0);
		bindHeaderItem(rankEntity, 1, holder.iconBg1, holder.bofang1, holder.title1, holder.rankLayout1);
		
		rankEntity = data.mTopData.get(1);
		bindHeaderItem(rankEntity, 2, holder.iconBg2, holder.bofang2, holder.title2, holder.rankLayout2);
		
		rankEntity = data.mTopData.get(2);
		bindHeaderItem(rankEntity, 3, holder.iconBg3, holder.bofang3, holder.title3, holder.rankLayout3);

		break;
	    case 1:
		HotTextHolder hotHolder;
		if (convertView == null) {
		    hotHolder = new HotTextHolder();
		    // The HotTextView itself is the row view, and its holder is stored as the tag for
		    // reuse.
		    hotHolder.hotText = new HotTextView(mRankAct,null);
		    convertView = hotHolder.hotText;
		    convertView.setTag(hotHolder);
		} else {
		    hotHolder = (HotTextHolder) convertView.getTag();
		}
		// The header holds ranks 1 to 3 at position 0, so position 1, the fourth entry, is shown
		// as rank 1 + 3 = 4.
		bindItem(data, position + 3, hotHolder);
		break;
	    }

	    return convertView;
	}
	
    }

    private static class HotTextHolder {
	private HotTextView hotText;
    }

    private static class HeaderHolder {
	public RelativeLayout rankLayout1;
	public RelativeLayout rankLayout2;
	public RelativeLayout rankLayout3;
	
	public SokuImageView iconBg1;
	public SokuImageView iconBg2;
	public SokuImageView iconBg3;
	
	public CateTextView title1;
	public CateTextView title2;
	public CateTextView title3;
	
	public TextView bofang1;
	public TextView bofang2;
	public TextView bofang3;
    }

    protected void bindItem(RankEntity singleRank, int pos, HotTextHolder hotHolder) {
	hotHolder.hotText.setHotText(pos, singleRank.mName, singleRank.mTag, singleRank.mArrow);
	// Text rows record "search" as the clicked part, while header rows use "poster" and "title".
	hotHolder.hotText.setOnClickListener(new OnItemClick(singleRank, pos, "search"));
    }

    protected void bindHeaderItem(final RankEntity itemEntity, int pos, SokuImageView iv, final TextView bofang, CateTextView title, ViewGroup item) {
	iv.setTopRight(itemEntity.mTag,5);
	iv.setBottomRight(itemEntity.mTip,0);
	iv.displayVideoImg(itemEntity.mCoverImage);
	iv.setOnClickListener(new OnItemClick(itemEntity, pos, "poster"));
	item.setOnClickListener(new OnItemClick(itemEntity, pos, "title"));
	final CateTextView title1 = title;
	title.setRealLineCount(2);
	// The line count is only known after layout, so the check is posted; it runs after
	// setTitleText below has set the text.
	title.post(new Runnable() {
	    @Override
	    public void run() {
		// A title of two or more lines hides the play count; otherwise the count shows only when
		// mVV is non-empty.
		if (title1.getSuggestionLineCount() >= 2) {
		    bofang.setVisibility(View.GONE);
		} else {
		    bofang.setVisibility(View.VISIBLE);
		    if (!TextUtils.isEmpty(itemEntity.mVV)) {
			bofang.setText(itemEntity.mVV);
			bofang.setVisibility(View.VISIBLE);
		    } else {
			bofang.setVisibility(View.GONE);
		    }
		}
	    }
	});

	title.setTitleText(itemEntity.mName);
    }

    /**
     * Each listener holds its own entity, display rank and a tag naming the clicked part, which is
     * passed into the tracking args.
     */
    protected class OnItemClick implements View.OnClickListener {
	private RankEntity mRankEntity;
	private int mPos;
	private String mSpmd;

	public OnItemClick(RankEntity entity, int pos, String spmd) {
	    mRankEntity = entity;
	    mPos = pos;
	    mSpmd = spmd;
	}

	@Override
	public void onClick(View v) {
	    // An empty program id sends the entry's name to search; any other value opens the program
	    // directly.
	    if (TextUtils.isEmpty(mRankEntity.mProgramId)) {
		goSearchResult();
		// The search path logs and reports the current aaid, while the play path first replaces it
		// with a new token.
		SearchUtArgs.logArgsCall(getContext(), "aaid", SearchUtArgs.getAaid());
		SearchUtArgs.reportAaid(getContext(), SearchUtArgs.getAaid());
		SearchUtArgs.putObjectArgs(
			mRankAct,
			mSpmd,
			null,
			null,
			String.valueOf(mPos),
			mRankEntity.mName,
			"3",
			mSearchTitle,
			mSearchTab);
	    } else {
		SearchUtArgs.setAaid(SearchUtArgs.getMd5Token());
		SearchUtArgs.putObjectArgs(mRankAct,
			mSpmd,
			"2",
			mRankEntity.mProgramId,
			String.valueOf(mPos),
			mRankEntity.mName,
			"11",
			mSearchTitle,
			mSearchTab);

		goPlay();
	    }

	}

	private void goSearchResult() {
	    // The full name goes into the static key, but search history stores at most the first 50
	    // characters.
	    BaseActivity.key_BaseActivity = mRankEntity.mName;
	    SearchDatabase.getInstance(mRankAct).saveSearch(mRankEntity.mName.length() > 50 ? mRankEntity.mName.substring(0, 50) : mRankEntity.mName,
		    System.currentTimeMillis(),
		    0,
		    null);
	    SearchResultActivity.launch(mRankAct);
	}

	private void goPlay() {
	    // Builds a video info whose video id is the entry's program id and hands it to the shared
	    // video opener.
	    CommonVideoInfo info = new CommonVideoInfo();
	    info.setType(2);
	    info.setVideo_id(mRankEntity.mProgramId);
	    SearchSdkUtil.openVideo(mRankAct, info);
	}
    }
}
