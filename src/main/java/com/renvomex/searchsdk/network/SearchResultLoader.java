/*
 * Runs a search request for a results page and turns the JSON response into list data and UI
 * updates. Callers inject the activity, handler, shared SearchResultState and shared parse list
 * through the setters. search or searchByKeyword records the query flags, and the callback then
 * updates that shared state and the activity's qc fields, appends parsed items, logs tracking args
 * and posts Message codes to the handler. For tab searches without a positive total, loadRecommend
 * fetches a suggest URL and fills the activity's recommendation lists. onDestroy cancels both
 * requests and drops the handler and callback.
 */
package com.renvomex.searchsdk.network;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.renvomex.searchsdk.activity.BaseActivity;
import com.renvomex.searchsdk.activity.SearchResultActivity;
import com.renvomex.searchsdk.data.SearchResultDataInfo;
import com.renvomex.searchsdk.data.SearchResultFilters;
import com.renvomex.searchsdk.data.SearchResultState;
import com.renvomex.searchsdk.entity.SearchResultUTEntity;
import com.renvomex.searchsdk.tracking.PageInfoManager;
import com.renvomex.searchsdk.tracking.SearchUtArgs;
import com.renvomex.searchsdk.url.SearchJsonParser;
import com.renvomex.searchsdk.url.SearchUrlBuilder;
import com.renvomex.searchsdk.util.SearchSdkUtil;
import com.renvomex.searchsdk.util.StyleUtil;
import com.youku.service.ServiceLocator;
import com.youku.service.data.IYoukuDataSource;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.List;

public class SearchResultLoader {
	/**
	 * URL of the last request; onSuccess reads the aaid, srid, cateId, keyword, ob, seconds,
	 * seconds_end and ftype parameters back out of it for tracking.
	 */
	private String url;
	private String keyword;
	/**
	 * True for a first-page load: cached items are cleared before parsing, and the flag is sent to
	 * the activity as msg.obj.
	 */
	private boolean isRefresh;
	private boolean isNoQc;
	private boolean isTabSearch;
	private RequestManager requestManager;

	/**
	 * Shared state owned by the caller; onSuccess writes total, page, isEnd, hasMore and the
	 * selected filter positions into it.
	 */
	private SearchResultState mSearchResultCache;
	/**
	 * Accumulating list that parsed items are appended to; nothing here clears it.
	 */
	private List<SearchResultDataInfo> mParseCaches;

	private Handler mHandler;
	private SearchResultActivity mSearchResultActivity;
	private HttpRequestSender recommendRequest;
	/**
	 * Scene passed to the suggest URL. It starts at 3 and keeps its last value between calls,
	 * because loadRecommend only changes it when the cached total is 0 or -1.
	 */
	private int scene = 3;

	public SearchResultLoader() {
	}

	public RequestManager.RequestCallBack mRequestCallBack = new RequestManager.RequestCallBack() {

		@Override
		public void onSuccess(String result) {
			int code = 0;
			try {
				// Dropping the old items first makes a refresh replace the list instead of
				// extending it.
				if (null != mSearchResultCache && isRefresh) {
					mSearchResultCache.loading = true;
					mSearchResultCache.caches.clear();
				}
				JSONObject responseObject = JSONObject.parseObject(result);
				// Stays 0 when the response has no "code"; it is passed as arg1 of every
				// UPDATE_SEARCH_FILTER_RESULT_VIDEO message.
				if (responseObject.containsKey("code")) {
					code = responseObject.getIntValue("code");
				}
				// Any status other than "success" posts the result message and returns, so a tab
				// search does not fall back to recommendations in that case.
				if (responseObject.containsKey("status") && responseObject.getString("status").equals("success")) {
					SearchResultFilters filters = SearchResultFilters.parseJson(responseObject);
					if (null != filters) {
						Message msg = Message.obtain();
						// update the filter views
						msg.what = SearchResultActivity.UPDATE_SEARCH_TAB;
						Bundle bundle = new Bundle();
						bundle.putParcelable("mSearchFilters", filters);
						msg.setData(bundle);
						postMessage(msg, 0);
					}
					// qc_str restyles the page only for tab searches.
					if (isTabSearch && !TextUtils.isEmpty(responseObject.getString("qc_str"))) {
						StyleUtil.getInstance().selectStyle(responseObject.getString("qc_str"));
						Message msg = Message.obtain();
						// update the style
						msg.what = SearchResultActivity.UPDATE_SEARCH_REFRESH_STYLE;
						postMessage(msg, 0);
					}
					// Paging fields and qc handling run only when a cache is set and the response
					// carries "total".
					if (null != mSearchResultCache && responseObject.containsKey("total")) {
						mSearchResultCache.total = responseObject.getIntValue("total");
						mSearchResultCache.page = responseObject.getIntValue("pg");
						mSearchResultCache.isEnd = responseObject.getIntValue("isEnd");
						mSearchResultActivity.qc_str = responseObject.getString("qc_str");
						if (responseObject.containsKey("poplayer")) {
							JSONObject popLayerObject = responseObject.getJSONObject("poplayer");
							String event = popLayerObject.getString("event");
							String param = popLayerObject.getString("param");
							Message msg = Message.obtain();
							// show the pop layer
							msg.what = SearchResultActivity.UPDATE_SEARCH_REFRESH_POPLAYER;
							Bundle bundle = new Bundle();
							bundle.putString("event", event);
							bundle.putString("param", param);
							msg.setData(bundle);
							postMessage(msg, 0);
						}
						// If qc_str is empty and isNoQc is false, ut_qc_str keeps whatever value
						// it had before.
						if (!TextUtils.isEmpty(mSearchResultActivity.qc_str)) {
							mSearchResultActivity.ut_qc_str = mSearchResultActivity.qc_str;
						} else if (isNoQc) {
							mSearchResultActivity.ut_qc_str = keyword;
						}
						// hasMore is true exactly when qc_str is non-empty.
						mSearchResultCache.hasMore = TextUtils
								.isEmpty(mSearchResultActivity.qc_str) ? false
								: true;
						// Copies the filter view's current selections into the cache so they are
						// stored together with the results.
						mSearchResultCache.selectedObPosition = mSearchResultActivity.getSearchResultFilterView().selectedObPosition;
						mSearchResultCache.selectedDurationPosition = mSearchResultActivity.getSearchResultFilterView().selectedDurationPosition;
						mSearchResultCache.selectedFormatPosition = mSearchResultActivity.getSearchResultFilterView().selectedFormatPosition;
					}
					final SearchResultUTEntity entity = new SearchResultUTEntity();
					entity.aaid = SearchSdkUtil.getUrlParam(url, "aaid=");
					entity.srid = SearchSdkUtil.getUrlParam(url, "srid=");
					entity.searchtab = SearchSdkUtil.getUrlParam(url, "cateId=");
					// With no cateId in the URL, the first category id from the activity's filters
					// is used; any exception in that lookup (no filters, empty list) gives "0".
					if(TextUtils.isEmpty(entity.searchtab)) {
						try {
							entity.searchtab = mSearchResultActivity.mSearchFilters.cate.get(0).id;
						} catch (Exception e) {
							entity.searchtab = "0";
						}
					}
					// If decoding throws, k stays unset.
					try {
						entity.k = URLDecoder.decode(SearchSdkUtil.getUrlParam(url, "keyword="), "UTF-8");
					} catch (UnsupportedEncodingException e) {
					}
					// group_num continues from the last cached item: a last group_num of "2" gives
					// "3". An unparsable value leaves it unset, and an empty cache starts at "1".
					// On refresh the cache was cleared above, so a refresh always gives "1".
					if (null != mSearchResultCache && null != mSearchResultCache.caches && mSearchResultCache.caches.size() > 0) {
						SearchResultDataInfo info = mSearchResultCache.caches.get(mSearchResultCache.caches.size() - 1);
						try {
							entity.group_num = String.valueOf(Integer.valueOf(info.mUTEntity.group_num) + 1);
						} catch (Exception e) {
						}
					} else {
						entity.group_num = "1";
					}
					entity.ck = mSearchResultActivity.ut_qc_str;
					if (SearchResultActivity.isNoQc && !mSearchResultActivity.isClickQc && !TextUtils.isEmpty(BaseActivity.key_relatedSearchUpString)) {
						entity.relatedsearch_k = BaseActivity.key_relatedSearchUpString;
					}
					// Tab-search tracking: total -1 logs noresult 2, total 0 logs noresult 1, any
					// other total logs searchtab 0, and a response without "total" logs noresult
					// 3.
					if (isTabSearch) {
						if (responseObject.containsKey("total")) {
							if (null != mSearchResultCache && mSearchResultCache.total == -1) {
								SearchUtArgs.logArgsCall(mSearchResultActivity, "noresult", "2");
							} else if (mSearchResultCache.total == 0) {
								SearchUtArgs.logArgsCall(mSearchResultActivity, "noresult", "1");
							} else {
								SearchUtArgs.logArgsCall(mSearchResultActivity, "searchtab", "0");
							}
						} else {
							SearchUtArgs.logArgsCall(mSearchResultActivity, "noresult", "3");
						}
					} else {
						// A non-tab search with zero results records the active filters as JSON.
						// For example, seconds=0 and seconds_end=600 give t = "0-600".
						if (null != mSearchResultCache && mSearchResultCache.total == 0) {
							JSONObject object = new JSONObject();
							object.put("s", SearchSdkUtil.getUrlParam(url, "ob="));
							object.put("t", SearchSdkUtil.getUrlParam(url, "seconds=") + "-" + SearchSdkUtil.getUrlParam(url, "seconds_end="));
							object.put("q", SearchSdkUtil.getUrlParam(url, "ftype="));
							SearchUtArgs.putUgcApiArgs(PageInfoManager.getInstance().getPageName(mSearchResultActivity), keyword, entity.searchtab, object.toJSONString());
						}
					}
					// Parsing yields a list that three merge passes rewrite in turn, each taking
					// the previous pass's output.
					List<SearchResultDataInfo> values = SearchResultDataInfo.parseJson(result, entity);
					values = SearchResultDataInfo.concatInfoAndSeries(values);
					values = SearchResultDataInfo.concatBigWord(values);
					values = SearchResultDataInfo.concatStar(values);
					if (null != values && values.size() > 0) {
						mParseCaches.addAll(values);
					}

					// addSeparators receives the whole accumulated list, not only this page.
					mSearchResultCache.addSeparators(mParseCaches);
					// sver and engine are filled in on the entity by parsing, then logged and
					// stored globally.
					SearchUtArgs.logArgsCall(mSearchResultActivity, "sver", entity.sver);
					SearchUtArgs.logArgsCall(mSearchResultActivity, "engine", entity.engine);
					SearchUtArgs.setSver(entity.sver);
					SearchUtArgs.setEngine(entity.engine);
				} else {
					Message msg = Message.obtain();
					msg.obj = isRefresh;
					msg.what = SearchResultActivity.UPDATE_SEARCH_FILTER_RESULT_VIDEO;
					msg.arg1 = code;
					postMessage(msg, 0);
					return;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			// A tab search with a positive total shows results. A total of 0 or -1, or no cache,
			// loads recommendations instead and posts no result message.
			if (isTabSearch) {
				if (null != mSearchResultCache && mSearchResultCache.total > 0) {
					Message msg = Message.obtain();
					msg.obj = isRefresh;
					// update the search result list
					msg.what = SearchResultActivity.UPDATE_SEARCH_FILTER_RESULT_VIDEO;
					msg.arg1 = code;
					postMessage(msg, 0);
				} else {
					loadRecommend(mSearchResultActivity, keyword);
				}
			} else {
				Message msg = Message.obtain();
				msg.obj = isRefresh;
				msg.what = SearchResultActivity.UPDATE_SEARCH_FILTER_RESULT_VIDEO;
				msg.arg1 = code;
				postMessage(msg, 0);
			}
		}

		@Override
		public void onFailed(String errorCode, String failReason) {
			// On refresh the cache is made to exist and be empty, so the check below posts the
			// failure message. A failed further page with items already cached posts the result
			// message and keeps them.
			if (isRefresh) {
				//网络原因导致的无数据
				if (null == mSearchResultCache) {
					mSearchResultCache = new SearchResultState();
				} else {
					mSearchResultCache.caches.clear();
				}
				SearchUtArgs.logArgsCall(mSearchResultActivity, "noresult", "3");
			}
			// After a refresh failure the cache is empty, so a refresh always reaches the
			// UPDATE_SEARCH_RESULT_FAIL branch.
			if (null != mSearchResultCache && null != mSearchResultCache.caches && mSearchResultCache.caches.size() > 0) {
				Message msg = Message.obtain();
				msg.obj = isRefresh;
				msg.what = SearchResultActivity.UPDATE_SEARCH_FILTER_RESULT_VIDEO;
				Bundle bundle = new Bundle();
				bundle.putString("errorCode", errorCode);
				bundle.putString("failReason", failReason);
				msg.setData(bundle);
				postMessage(msg, 0);
			} else {
				Message msg = Message.obtain();
				// network error
				msg.what = SearchResultActivity.UPDATE_SEARCH_RESULT_FAIL;
				Bundle bundle = new Bundle();
				bundle.putString("errorCode", errorCode);
				bundle.putString("failReason", failReason);
				msg.setData(bundle);
				postMessage(msg, 0);
			}
		}
	};

	/**
	 * The parameters are stored in fields that the callback reads later. A second search issued
	 * before the first response arrives therefore changes what the first callback sees.
	 */
	public void search(String url, String keyword, boolean isRefresh, boolean isNoQc, boolean isTabSearch) {
		this.url = url;
		this.keyword = keyword;
		this.isRefresh = isRefresh;
		this.isNoQc = isNoQc;
		this.isTabSearch = isTabSearch;
		request();
	}

	/**
	 * One RequestManager is created lazily and reused for later searches until onDestroy.
	 */
	private void request() {
		if (null == requestManager) {
			requestManager = new RequestManager();
		}
		requestManager.request(mSearchResultActivity, url, mRequestCallBack);
	}

	/**
	 * Scene selection: a total of 0 gives 1 for non-VIP users and 2 for VIP users, a total of -1
	 * gives 3, and any other total or a missing cache keeps the previous scene.
	 */
	public void loadRecommend(final SearchResultActivity activity, String keyword) {
		if (null != mSearchResultCache) {
			if (mSearchResultCache.total == 0) {
				if(!ServiceLocator.getService(IYoukuDataSource.class).isVIP()){
					scene = 1;
				} else{
					scene = 2;
				}
			} else if (mSearchResultCache.total == -1) {
				scene = 3;
			}
		}
		String url = SearchUrlBuilder.buildSuggestUrl(keyword, scene, 4);
		// The recommendation sender is created lazily, reused, and cancelled in onDestroy.
		if (null == recommendRequest) {
			recommendRequest = new HttpRequestSender();
		}
		HttpIntent intent = new HttpIntent(url);
		recommendRequest.requestAsync(PageInfoManager.getInstance().getPageName(activity), intent, new IHttpRequest.Callback() {

			@Override
			public void onSuccess(IHttpRequest application) {
				// UPDATE_SEARCH_REFRESH_NORESULT is posted below in every case, even when
				// cancelled, empty or unparsable, so the middle list is always refreshed.
				if (!application.isCancel()) {
					if (null != application.getDataString() && application.getDataString().length() > 0) {
						try {
							// Both lists are cleared before parsing, so a response that fails to
							// parse leaves them empty rather than stale.
							if (null != activity.mPersonalMiddleCommonList) {
								activity.mPersonalMiddleCommonList.clear();
							}
							if (null != activity.mPersonalList) {
								activity.mPersonalList.clear();
							}
							JSONObject root = JSONObject.parseObject(application.getDataString());
							if (root.containsKey("status") && root.getString("status").equals("success")) {
								SearchJsonParser parser = new SearchJsonParser();
								JSONArray categories = root.getJSONArray("moduleViewList");
								// Modules of types 1 to 3 replace the middle list, so the last
								// such module wins. Types 4 and 5 replace the personal list, and
								// any other type is ignored.
								if (categories.size() > 0) {
									for (int i = 0; i < categories.size(); i++) {
										JSONObject categoryItem = categories.getJSONObject(i);
										int type = categoryItem.getIntValue("type");
										switch (type) {
										case 1:
										case 2:
										case 3:
											if (type == 1) {
												SearchUtArgs.logArgsCall(activity, "onlyrecom", "1");
											} else if (type == 2) {
												SearchUtArgs.logArgsCall(activity, "recomvip", "1");
											} else if (type == 3) {
												SearchUtArgs.logArgsCall(activity, "lfrecom", "1");
											}
											activity.mPersonalMiddleCommonList = parser.parseSceneResults(categoryItem, scene);
											break;
										case 4:
										case 5:
											SearchUtArgs.logArgsCall(activity, "recomlike", "1");
											activity.mPersonalList = parser.parseCommonVideoInfos(categoryItem);
											// The like-click list is replaced only when the parser
											// produced one, so otherwise the earlier value stays.
											if (null != parser.likeClickList) {
												activity.mLikeClickInfoList = parser.likeClickList;
											}
											break;
										default:
											break;
										}
									}
								}
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}
				// update the middle recommendation list
				postMessage(null, SearchResultActivity.UPDATE_SEARCH_REFRESH_NORESULT);
			}

			// A failed recommendation request still posts NORESULT, so the activity can leave its
			// loading state.
			@Override
			public void onFailed(IHttpRequest request, String exception) {
				postMessage(null, SearchResultActivity.UPDATE_SEARCH_REFRESH_NORESULT);
			}
		});
	}
	
	/**
	 * A given message is sent as is; with msg null, an empty message carrying what is sent.
	 * Everything is dropped while no handler is set, which includes before setHandler and after
	 * onDestroy.
	 */
	private void postMessage(Message msg, int what){
		if(null != mHandler){
			if (null != msg) {
				mHandler.sendMessage(msg);
			} else {
				mHandler.sendEmptyMessage(what);
			}
		}
	}

	public void setSearchResultActivity(SearchResultActivity mSearchResultActivity) {
		this.mSearchResultActivity = mSearchResultActivity;
	}

	public void setHandler(Handler mHandler) {
		this.mHandler = mHandler;
	}

	public void setSearchResultCache(SearchResultState mSearchResultCache) {
		this.mSearchResultCache = mSearchResultCache;
	}

	public void setParseCaches(List<SearchResultDataInfo> mParseCaches) {
		this.mParseCaches = mParseCaches;
	}

	/**
	 * Prepares a refreshing tab search on a default URL for the keyword. It does not call
	 * request(); it registers the callback with SearchRequestCache under the context's page name
	 * instead.
	 */
	public void searchByKeyword(Context context, String keyword) {
		this.isRefresh = true;
		this.keyword = keyword;
		url = SearchUrlBuilder.buildDefaultSearchUrl(keyword, null, "0", "0", 1, "0", "0", false);
		isNoQc = false;
		isTabSearch = true;
		SearchRequestCache.getInstance().attachCallBack(PageInfoManager.getInstance().getPageName(context), mRequestCallBack);
	}

	/**
	 * After this call postMessage sends nothing and mRequestCallBack is null; both request objects
	 * are cancelled and cleared, so a later search builds a new RequestManager.
	 */
	public void onDestroy() {
		if (null != requestManager) {
			requestManager.cancel();
			requestManager = null;
		}
		if(null != mHandler){
			mHandler.removeCallbacksAndMessages(null);
			mHandler = null;
		}
		if(null != mRequestCallBack){
			mRequestCallBack = null;
		}
		if(null != recommendRequest){
			recommendRequest.cancel();
			recommendRequest = null;
		}
	}
}
