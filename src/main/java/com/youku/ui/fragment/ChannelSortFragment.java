/*
 * Shows a page of three grids (channels, editor recommendations and the user's tags) built from
 * one server response parsed into a ChannelSortBean. The channel grid is reordered using click
 * counts kept in shared preferences. getChannelSortData fetches the data, onSuccessHandle decides
 * the channel order, and bindViews rebuilds every grid with a fresh adapter. sortBean, the stored
 * "channleList" string and tmpChannels are shared by the sort, compare and refresh methods, so sp
 * and sortBean must be set before any of them runs. Login changes seen on return from other
 * screens trigger partial or full reloads through broadcasts or the handler.
 */
package com.youku.ui.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.youku.adapter.ChannelSortChannelViewAdapter;
import com.youku.adapter.ChannelSortMyTagViewAdapter;
import com.youku.adapter.ChannelSortRecommendViewAdapter;
import com.youku.adapter.HomePageAdapter;
import com.youku.entity.ChannelClickInfo;
import com.youku.http.ParseJson;
import com.youku.http.URLContainer;
import com.youku.image.ImageResizer;
import com.youku.network.HttpIntent;
import com.youku.network.HttpRequestManager;
import com.youku.network.IHttpRequest;
import com.youku.pad.R;
import com.youku.phone.Youku;
import com.youku.service.YoukuService;
import com.youku.service.tracker.ITracker;
import com.youku.ui.YoukuFragment;
import com.youku.ui.activity.ChannelActivity;
import com.youku.ui.activity.ChannelRankActivity;
import com.youku.ui.activity.EditTextActivity;
import com.youku.ui.activity.HomePageActivity;
import com.youku.ui.activity.LoginActivity;
import com.youku.ui.activity.RecommandActivity;
import com.youku.ui.activity.SearchActivity;
import com.youku.util.Logger;
import com.youku.util.Util;
import com.youku.vo.Channel;
import com.youku.vo.ChannelSortBean;
import com.youku.vo.Channels;
import com.youku.vo.Tags;
import com.youku.widget.Loading;
import com.youku.widget.SteadyGridView;
import com.youku.widget.YoukuDialog;
import com.youku.widget.YoukuLoading;

import java.util.ArrayList;

/**
 * The column counts, isLogedin and userName are static, so every instance of this fragment reads
 * and writes the same values. The other state lives in instance fields, and the parsed data
 * survives recreation through onSaveInstanceState.
 */
@SuppressLint("HandlerLeak")
public class ChannelSortFragment extends YoukuFragment {

    /**
     * Assigned from getActivity() in onActivityCreated and null before that. It is used for
     * intents, the loading dialog, broadcasts and receiver registration.
     */
    private Context ctxt;
    /**
     * Page label passed as the second argument of every tracker event sent from this fragment.
     */
    private String pageName = "主界面大词页模块";

    /**
     * channels部分容器
     */
    private SteadyGridView youku_channels_gridview = null;
    /**
     * 构造容器内item的view的adapter
     */
    private ChannelSortChannelViewAdapter mChannelSortChannelViewAdapter = null;
    /**
     * 一列展示item的个数
     */
    private static int CHANNEL_COLUMNS = 3;

    /**
     * 编辑推荐的view容器
     */
    private SteadyGridView editor_recommend_gridview = null;
    /**
     * 编辑推荐的每个view
     */
    private ChannelSortRecommendViewAdapter mChannelSortRecommendViewAdapter = null;
    /**
     * 一列展示item的个数
     */
    private static int RECOMMAND_COLUMNS = 3;

    /**
     * MyTag的view容器
     */
    private SteadyGridView my_tag_gridview = null;
    /**
     * 每个MyTag的view
     */
    private ChannelSortMyTagViewAdapter mChannelSortMyTagViewAdapter = null;
    /**
     * 一列展示item的个数
     */
    private static int TAG_COLUMNS = 3;

    /**
     * Default shared preferences holding the "channleList" string in the form cid:count$cid:count.
     * Assigned in onActivityCreated, which must run before onSuccessHandle or any of the sort and
     * compare methods.
     */
    private SharedPreferences sp;
    /**
     * Loading widget from the layout. It is hidden when a fetch ends, whether it succeeded or
     * failed, and when restored data is bound.
     */
    private Loading loadingView;

    /**
     * True from the start of getChannelSortData until either callback runs. refresh() returns
     * early while it is set; refresh(boolean) does not look at it.
     */
    private boolean isGetingData = false;

    /**
     * Child 0 holds the edit button and child 1 the done button, so child 1 being displayed means
     * the tag grid is in delete mode.
     */
    private ViewSwitcher tagSwitcher;

    private View editorView;


    /**
     * Taken from getImageWorker() in onActivityCreated, with early exit of its tasks switched off.
     */
    private ImageResizer mImageWorker;

    private View editorCompleteView;

	/**
	 * Pull-down runs refresh(false) and pull-up does nothing. Fetch callbacks call
	 * onRefreshComplete so the indicator stops.
	 */
	private PullToRefreshScrollView pullScrollView;
	
	private TextView firstLineTitle;
	private TextView secondLineTitle;
	private TextView thirdLineTitle;
	
	
	
	/**
	 * Request codes for startActivityForResult. onActivityResult matches on them, together with
	 * RESULT_OK except for the add-tag flag.
	 */
	public static int RESULT_ADD_TAG = 1111;
	public static int RESULT_ADD_FAV = 1112;
	public static int RESULT_LOGIN = 1113;
	public static int RESULT_GO_RECOMMAND = 1114;
	public static int RESULT_GO_DETAIL = 1115;
	public static int RESULT_GO_RANK = 1116;
	public static int RESULT_GO_SEARCH = 1117;
	
	// handler消息
	public static final int REFRESH_LOGIN = 1118;
	public static final int	REFRESH_LOGOUT = 1119;
	public static final int NOTIFY_DATASET_CHANGED = 1120;
	
	@Override
    public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Logger.d("LX", "ChannelSortFragment onCreate()");
	}
	// 广播action
	  public static String REFRESH_MYTAG = "refresh_mytag";
	  public static String LOGOUT_REFRESH = "logout_refresh";
	
	  // 记录的登录状态
	  public static boolean isLogedin = false;
	  /**
	   * isLogedin holds the login state recorded at the last fetch or result. onActivityResult
	   * compares it with the app-wide isLogined flag to detect a login or logout made in another
	   * screen.
	   */
	  public static String userName = "";
	  
	  /**
	   * The parsed page data. It is restored in onCreateView, replaced entirely by full fetches
	   * and partly by the section refreshes. The sort and compare methods expect it to be
	   * non-null.
	   */
	  private ChannelSortBean sortBean;
	
	  /**
	   * Created and registered on ctxt by setUpReceiver.
	   */
	  private BroadcastReceiver receiver;
	  
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
    	Logger.d("LX", "ChannelSortFragment onCreateView():savedInstanceState:"+savedInstanceState);
    	// A saved state means the view is being recreated, so the parsed data and login flag are
    	// reused and onActivityCreated binds them without a new request.
    	if(savedInstanceState != null){
    		sortBean = (ChannelSortBean) savedInstanceState.getParcelable("sortBean");
    		isLogedin = savedInstanceState.getBoolean("isLogedin", false);
    		
    		// The orientation the view is recreated in decides which of the two switch events is
    		// reported.
    		if(getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE){
				YoukuService.getService(ITracker.class).trackCustomEventIgnorResult("大词页竖屏切换横屏",pageName);
			}else {
				YoukuService.getService(ITracker.class).trackCustomEventIgnorResult("大词页横屏切换竖屏",pageName);
			}
    		
    	}
    		
        View parentView = inflater.inflate(R.layout.fragment_channel_sort, container, false);
        pullScrollView = (PullToRefreshScrollView) parentView
                .findViewById(R.id.fragment_channel_sort);
        pullScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>(){

			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ScrollView> refreshView) {
				refresh(false);
			}

			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase<ScrollView> refreshView) {
				
			}});

        // initView must run before setListeners, because the listeners are attached to views that
        // initView looks up.
        initView(parentView);
        setListeners();
        return parentView;
    }    
    
    @Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		Logger.d("LX", "ChannelSortFragment onViewCreated():savedInstanceState:"+savedInstanceState);
	}

    @Override
    public void onResume() {
    	super.onResume();
    	Logger.d("LX", "ChannelSortFragment onResume()");
    }
    
    @Override
    public void onStop() {
    	super.onStop();
    	Logger.d("LX", "ChannelSortFragment onStop()");
    }
    
    //下拉刷新
    public void refresh(boolean isFromManual) {
    	// Unlike refresh(), this always starts a request, even when one is running or data exists.
    	// The blocking loading dialog appears only for manual calls, because the pull gesture
    	// shows its own indicator.
    	if(!Youku.hasNotifyNotWifi) 
    		Youku.notifyNotWifi();
    	
    	if(isFromManual)
    		YoukuLoading.show(this.getActivity());
    	
    	getChannelSortData(true);
	}

	/**
	 * Fetches only when no data has been loaded and no request is in flight, so calls after the
	 * first successful load do nothing.
	 */
	public void refresh(){
		if(isGetingData) return;
		
		if(!Youku.hasNotifyNotWifi) 
    		Youku.notifyNotWifi();
		
		if (sortBean == null) {
            YoukuLoading.show(this.getActivity());
            getChannelSortData(true);
        }
	}

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Logger.d("LX", "ChannelSortFragment onActivityCreated():savedInstanceState:"+savedInstanceState);
        // ctxt and sp are set here so that onSuccessHandle below and the sort methods can use
        // them.
        ctxt = getActivity();
        mImageWorker = this.getImageWorker();
        mImageWorker.setExitTasksEarly(false);
        
        sp = PreferenceManager.getDefaultSharedPreferences(ctxt);
       
        // Restored data is bound at once with isOrientationChanged true. That keeps the current
        // channel order instead of re-sorting by click counts.
        if(sortBean != null){
        	loadingView.setVisibility(View.GONE);
        	onSuccessHandle(true,false);
        }else {
        	getChannelSortData(false);
		}
    }

    /**
     * 获取服务器数据
     */
    private void getChannelSortData(boolean isPullRefresh) {
    	// Set before the request so that refresh() does not start a second one.
    	isGetingData = true;
        HttpIntent httpIntent = null; 

		// The login state at request time is recorded in isLogedin for later comparison. Logged-in
		// requests pass true as the second HttpIntent argument.
		if(Youku.isLogined){
			isLogedin = true;
			// The stored user name is re-read only for requests that do not come from a pull.
			if(!isPullRefresh){
				userName = Youku.getPreference("userName", "");
			}
			
			httpIntent = new HttpIntent(URLContainer.getUserTags(),true);
		}else {
			isLogedin  = false;
			httpIntent = new HttpIntent(URLContainer.getUserTags());
		}

        
        new HttpRequestManager().request(httpIntent, new IHttpRequest.IHttpRequestCallBack() {
            
            @Override
            public void onSuccess(HttpRequestManager manager) {
            	// Cleared first so the flag resets even when the response is dropped below.
            	isGetingData = false;
            	// A detached fragment has no context left to update, so the response is ignored.
            	if(getActivity() == null) return;
            	
            	// 当前显示第1页时不解析数据
            	if(null != HomePageActivity.getViewPager()){
            		int item = HomePageActivity.getViewPager().getCurrentItem();
            		if(item == 1){
            			// In this case the response is discarded and sortBean keeps its earlier
            			// value; only the indicators are stopped.
            			pullScrollView.onRefreshComplete();
                           YoukuLoading.dismiss();
                           loadingView.setVisibility(View.GONE);
                           return;
            		}
            	}
            	
                ParseJson json = new ParseJson(manager.getDataString());
                // Replaces the whole bean, so all three sections change together.
                sortBean = json.parseChannelSortData();
                
                // Passes isOrientationChanged false. A pull-down then keeps the tmpChannels order,
                // while a first load sorts by stored click counts, unless the stored list has to
                // be rebuilt.
                onSuccessHandle(false,isPullRefresh);
                pullScrollView.onRefreshComplete();
                YoukuLoading.dismiss();
                loadingView.setVisibility(View.GONE);
            }

            @Override
            public void onFailed(String errorType) {
            	isGetingData = false;
            	// 当前显示第1页时不提示错误
            	if(null != HomePageActivity.getViewPager()){
            		int item = HomePageActivity.getViewPager().getCurrentItem();
            		if(item == 1){
            			pullScrollView.onRefreshComplete();
                        YoukuLoading.dismiss();
                        loadingView.setVisibility(View.GONE);
                        return;
            		}
            	}
            	// handleGetDataFail shows a tip and dismisses the dialog. The pull indicator is
            	// completed only for pull requests.
            	handleGetDataFail(errorType);
            	YoukuLoading.dismiss();
            	loadingView.setVisibility(View.GONE);
            	if(isPullRefresh)
                	pullScrollView.onRefreshComplete();
            }
        });
    }
    
    /**
     * Decision order: if there is no stored list, or the stored channel set no longer matches the
     * server's, the stored list is rebuilt from the server order with every count reset to 0.
     * Otherwise a rotation or pull-down keeps the tmpChannels order and a fresh load sorts by
     * stored counts. Example: stored "96:3$97:5" with server cids 1001, 96, 97, 1002 is neither
     * offline nor online, so a fresh load orders the channels 1001, 97, 96, 1002.
     */
    private void onSuccessHandle(boolean isOrientationChanged,boolean isPullDown){
    	if(sp.getString("channleList", "").equals("")){
    		generateSpDataByChannelData();
    	}else if(judgeChannelOffline()||judgeChannelOnLine()){
    		generateSpDataByChannelData();
    	}else {
    		if(isOrientationChanged||isPullDown){
    			sortChannelListByCurrentOrder2();
    		}else {
    			sortChannelListByLocalData();
    		}
    	}
    	
    	bindViews();
    	
    	// Rebinding creates a tag adapter outside delete mode, so a switcher still on the done
    	// button (child 1) is flipped back to match.
    	if(tagSwitcher.getDisplayedChild() == 1){
			tagSwitcher.showNext();
		}
    }
    
    private void bindViews() {
    	
    	firstLineTitle.setText(sortBean.channelBean.title);
    	
    	secondLineTitle.setText(sortBean.recommandBean.title);
    	
    	// An empty server title is replaced by a fixed label.
    	if(sortBean.tagBean.title.equals(""))
    		thirdLineTitle.setText("我的TAG");
    	else {
    		thirdLineTitle.setText(sortBean.tagBean.title);
		}
    	
        initChannelView();
        initRecommandView();
        initTagView();
    }

    /**
     * 初始化成员变量
     * 
     * @param parentView
     */
    private void initView(View parentView) {
        youku_channels_gridview = (SteadyGridView)parentView.findViewById(R.id.youku_channels_gridview);
        editor_recommend_gridview = (SteadyGridView)parentView.findViewById(R.id.editor_recommend_gridview);
        my_tag_gridview = (SteadyGridView)parentView.findViewById(R.id.my_tag_gridview);
        tagSwitcher = (ViewSwitcher)parentView.findViewById(R.id.my_tag_switcher);
        editorView = parentView.findViewById(R.id.mytag_btn_editor);
        editorCompleteView = parentView.findViewById(R.id.mytag_btn_edit_complete);
        
        firstLineTitle = (TextView) parentView.findViewById(R.id.first_line_title);
        secondLineTitle = (TextView)parentView.findViewById(R.id.second_line_title);
        thirdLineTitle = (TextView)parentView.findViewById(R.id.third_line_title);
        
        loadingView = (Loading) parentView.findViewById(R.id.loading);
    }
    
    private void setListeners() {
        editorView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Each button flips the switcher to the other child, so the edit and done buttons
				// alternate and the adapter's delete state follows the displayed child.
				tagSwitcher.showNext();
				showDeleteView();
				YoukuService.getService(ITracker.class).trackCustomEventIgnorResult("tag编辑按钮点击",pageName);
			}
		});
        
        editorCompleteView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				tagSwitcher.showNext();
				dismissDeleteView();
				YoukuService.getService(ITracker.class).trackCustomEventIgnorResult("tag完成按钮点击",pageName);
			}
		});
	}
    
    /**
     * Registers on ctxt, so ctxt must be set first. A logout broadcast reloads channels and tags
     * as an anonymous user, and REFRESH_MYTAG reloads everything. An intent carries one action, so
     * at most one branch runs.
     */
    private void setUpReceiver() {
		receiver = new BroadcastReceiver() {

			@Override
			public void onReceive(Context context, Intent intent) {
				String action = intent.getAction();
				if (action.equals(LOGOUT_REFRESH)) {
					logoutRefresh();	
				}
				
				if(action.equals(REFRESH_MYTAG)){
					refreshWholeView();
					Logger.d("lelouch", "refreshWholeView();");
				}
			}
		};
		IntentFilter ift = new IntentFilter();
		ift.addAction(REFRESH_MYTAG);
		ift.addAction(LOGOUT_REFRESH);
		
		ctxt.registerReceiver(receiver, ift);
	}

    /**
     * 频道部分
     */
    private void initChannelView() {
    	// Returns early when detached or without data. Each call replaces the previous adapter
    	// with a new one.
    	if(getActivity() == null || sortBean == null) return;
    	
    	DisplayMetrics dm = new DisplayMetrics();
		getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);

		// 计算屏幕尺寸（英寸）
		double screenInches = Math.sqrt(Math.pow(dm.widthPixels, 2)+ Math.pow(dm.heightPixels, 2));
		// Dividing the diagonal in pixels by 160 times the density gives inches. For example,
		// 1080x1920 at density 3 gives about 2203 / 480 ≈ 4.6. The value is only logged.
		screenInches = screenInches/(160*dm.density);
		
		Logger.d("initChannelView",""+screenInches);
		
        // 一列展示item的个数
        try {
        	// getResources throws IllegalStateException once the fragment is detached, and the
        	// catch then ends the method. The count is written to the shared static field.
        	if(getResources().getConfiguration()
    				.orientation == Configuration.ORIENTATION_LANDSCAPE){
    			CHANNEL_COLUMNS =  5;
    		}else {
    			CHANNEL_COLUMNS =  3;
    		}
		} catch (Exception e) {
			Logger.d("initRecommandView","Fragment not attached to Activity");
			return;
		}
        int columns = CHANNEL_COLUMNS;
        
        float margin = getResources().getDimension(R.dimen.youku_channel_marginLeft);
        // The screen width, minus (columns - 1) gaps of 4dp and the two side margins, is divided
        // by the column count and passed to the adapter as item height. Example: width 1080, 4dp =
        // 12px, margin 30px, 3 columns gives (1080 - 24 - 60) / 3 = 332.
        int itemHeight = (dm.widthPixels -(columns -1)*Util.dip2px(4, Youku.context) -2* (int) margin)/columns; 
        
        youku_channels_gridview.setNumColumns(columns);
        mChannelSortChannelViewAdapter = new ChannelSortChannelViewAdapter(this,sortBean,itemHeight);
        youku_channels_gridview.setAdapter(mChannelSortChannelViewAdapter);
        youku_channels_gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            	// The network check comes first, so nothing is counted or tracked while offline.
            	if(checkNoNet())
            		return;
            	
            	// Any exception while reading the tapped channel or counting its click shows a
            	// reload tip and ends the handler.
            	try {
            		Youku.increaseClickCount((sortBean.getChannels().get(position)).channelCid);
				} catch (Exception e) {
					Util.showTips("数据有误，请重新刷新下页面。");
					return;
				}
            	
            	YoukuService.getService(ITracker.class).trackCustomEventIgnorResult("频道"+(sortBean.getChannels().get(position)).channelCid+"点击",pageName);
            	
            	// The cid "1001" opens the rank screen. Any other cid opens the channel screen
            	// with the tapped channel and the whole list as Parcelable extras.
            	if("1001".equals((sortBean.getChannels().get(position)).channelCid)){
            		Intent intent = new Intent(ctxt, ChannelRankActivity.class);
            		startActivityForResult(intent,RESULT_GO_RANK);
            	}else {
            		Intent intent = new Intent(ctxt, ChannelActivity.class);
            		intent.putExtra("channel", (Parcelable) sortBean.getChannels()
                            .get(position));
            		intent.putParcelableArrayListExtra("channelList", sortBean.getChannels());
            		startActivityForResult(intent,RESULT_ADD_FAV);
				}
            	
            }
        });
    }

    /**
     * 编辑推荐部分
     */
    private void initRecommandView() {
    	if(getActivity() == null || sortBean == null) return;
    	
    	DisplayMetrics dm = new DisplayMetrics();
		getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);

		// 计算屏幕尺寸（英寸）
		double screenInches = Math.sqrt(Math.pow(dm.widthPixels, 2)+ Math.pow(dm.heightPixels, 2));
		screenInches = screenInches/(160*dm.density);
		
		Logger.d("initRecommandView",""+screenInches);
		
        // 一列展示item的个数
        try {
        	if(getResources().getConfiguration()
    				.orientation == Configuration.ORIENTATION_LANDSCAPE){
    			RECOMMAND_COLUMNS =  5;
    		}else {
    			RECOMMAND_COLUMNS =  3;
    		}
		} catch (Exception e) {
			Logger.d("initRecommandView","Fragment not attached to Activity");
			return;
		}
        int columns = RECOMMAND_COLUMNS;
        
        float margin = getResources().getDimension(R.dimen.youku_channel_marginLeft);
        int itemHeight = (dm.widthPixels -(columns -1)*Util.dip2px(4, Youku.context) -2* (int) margin)/columns; 
        
        editor_recommend_gridview.setNumColumns(columns);
        mChannelSortRecommendViewAdapter = new ChannelSortRecommendViewAdapter(this,sortBean,itemHeight);
        editor_recommend_gridview.setAdapter(mChannelSortRecommendViewAdapter);
        
        editor_recommend_gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            	// The tid is used as the video id for types 1 and 2, together with
            	// playlistFirstVid for type 3, and as the browser target for type 4. Type 5 opens
            	// the recommendation list keyed by channelId as a string. Other types only send
            	// the tracker event.
            	int type = (sortBean.getRecommandTags().get(position).type);
        		String cid =  (sortBean.getRecommandTags().get(position).tid);
        		String title = (sortBean.getRecommandTags().get(position).title);
        		int channelId = (sortBean.getRecommandTags().get(position).channelId);
        		String playlistVid = (sortBean.getRecommandTags().get(position).playlistFirstVid);
        		
        		if(checkNoNet())
        			return;
            	
            	if(type == 2 || type == 1) {
            		Youku.goDetailByVidForResult(ctxt,cid);
        		} else if(type == 3) {
        			Youku.goDetailWithPlayListForResult(ctxt,playlistVid,cid);
        		} else if(type == 4){
        			// Errors from opening the browser become a tip, so the handler goes on to send
        			// the tracker event.
        			try {
        				Util.goBrowser(ctxt, cid);
					} catch (Exception e) {
						Util.showTips("接口异常");
					}
        		} else if(type == 5) {
        			Intent intent = new Intent(ctxt, RecommandActivity.class);
        			intent.putExtra("tid", channelId + "");
        			intent.putExtra("title", title);
        			startActivityForResult(intent,RESULT_GO_RECOMMAND);
        		}
            	
            	//统计编辑推荐 大词点击
            	YoukuService.getService(ITracker.class).trackCustomEventIgnorResult("编辑推荐大词"+title,pageName);
            }
        });
    }

    /**
     * MyTag部分
     * 
     */
    private void initTagView() {
    	// Builds a fresh adapter that starts outside delete mode; deleteMyTag re-applies delete
    	// mode after calling this.
    	if(getActivity() == null) return;
    	
    	DisplayMetrics dm = new DisplayMetrics();
		getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);

		// 计算屏幕尺寸（英寸）
		double screenInches = Math.sqrt(Math.pow(dm.widthPixels, 2)+ Math.pow(dm.heightPixels, 2));
		screenInches = screenInches/(160*dm.density);
		
		Logger.d("initTagView",""+screenInches);
		
        // 一列展示item的个数
        try {
        	if(getResources().getConfiguration()
    				.orientation == Configuration.ORIENTATION_LANDSCAPE){
    			TAG_COLUMNS =  5;
    		}else {
    			TAG_COLUMNS =  3;
    		}
		} catch (Exception e) {
			Logger.d("initTagView","Fragment not attached to Activity");
			return;
		}
        int columns = TAG_COLUMNS;
        
        float margin = getResources().getDimension(R.dimen.youku_channel_marginLeft);
        // The gap here is 6dp rather than 4dp. Example: 6dp = 18px, width 1080, margin 30px, 5
        // columns gives (1080 - 72 - 60) / 5 = 189 after integer division.
        int itemHeight = (dm.widthPixels -(columns -1)*Util.dip2px(6, Youku.context) -2* (int) margin)/columns; 
        
        my_tag_gridview.setNumColumns(columns);
        mChannelSortMyTagViewAdapter = new ChannelSortMyTagViewAdapter(this,sortBean,itemHeight);
        my_tag_gridview.setAdapter(mChannelSortMyTagViewAdapter);
        my_tag_gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            	if(position == 0){//添加tag
            		// A logged-out user goes to login first, with from=1002 passed along. A
            		// logged-in user leaves delete mode, then opens the text editor with type 2
            		// and the current section title.
            		if(!Youku.isLogined){
            			Intent intent = new Intent(ctxt, LoginActivity.class); 
            			intent.putExtra("from", 1002);
            			startActivityForResult(intent,RESULT_LOGIN);
            			YoukuService.getService(ITracker.class).trackCustomEventIgnorResult("大词页登陆",pageName);
            		}else{
            			resetTagView();
            			Intent intent = new Intent(ctxt, EditTextActivity.class);
        				intent.putExtra("type", 2);
        				intent.putExtra("title", thirdLineTitle.getText());
        				startActivityForResult(intent,RESULT_ADD_TAG);
        				YoukuService.getService(ITracker.class).trackCustomEventIgnorResult("添加Tag点击",pageName);
            		}
            		
            	}else {//删除 or 搜素
					// In delete mode a tap asks for confirmation before deleting. Otherwise the
					// title of the getTags() entry at the tapped position becomes the search key.
					if(mChannelSortMyTagViewAdapter != null && mChannelSortMyTagViewAdapter.isDeleteState()){
						showDeleteDialog(position);
					}else{
						if(checkNoNet())
		            		return;
		            	
		            	Intent intent = new Intent(ctxt, SearchActivity.class);
		        		intent.putExtra("key", (sortBean.getTags().get(position)).title);
		        		startActivityForResult(intent,RESULT_GO_SEARCH);
		        		YoukuService.getService(ITracker.class).trackCustomEventIgnorResult("我的tag点击",pageName);
					}
				}
            }
        });
    }
    
    private void resetTagView() {
    	// The programmatic click runs the done listener, which flips the switcher, clears delete
    	// mode and also sends its tracker event.
    	if(tagSwitcher.getDisplayedChild() == 1){
			editorCompleteView.performClick();
		}
	}

	/**
     * 将本地保存的频道数据按照点击量从高至低进行排序并替换掉服务器返回的顺序
     */
    private void sortChannelListByLocalData() {
        // Each "$"-separated entry must be cid:count with an integer count; an entry without ":"
        // or with a non-numeric count throws here.
        String[] channels = sp.getString("channleList", "").split("\\$");
        ArrayList<ChannelClickInfo> channelList = new ArrayList<ChannelClickInfo>();
        for (int i = 0; i < channels.length; i++) {
            String[] channel = channels[i].split(":");
            ChannelClickInfo info = new ChannelClickInfo(channel[0], Integer.parseInt(channel[1]));
            channelList.add(info);
        }
        ChannelClickInfo[] channelsArray = channelList.toArray(new ChannelClickInfo[channelList.size()]);
        ChannelClickInfo temp;
        // Bubble sort that moves higher counts forward and swaps only on strictly greater, so ties
        // keep their stored order. Example: 96:2, 97:5, 85:5 becomes 97, 85, 96.
        for (int i = 0; i < channelsArray.length - 1; i++) {
            for (int j = channelsArray.length - 1; j > i; j--) {
                if (channelsArray[j].clickCount > channelsArray[j - 1].clickCount) {
                    temp = channelsArray[j];
                    channelsArray[j] = channelsArray[j - 1];
                    channelsArray[j - 1] = temp;
                }
            }
        }
        ArrayList<Channel> newChannel = new ArrayList<Channel>();
        for (int i = 0; i < channelsArray.length; i++) {
            // Cids missing from the server list become empty Channel objects through
            // getChannelByid.
            newChannel.add(getChannelByid(channelsArray[i].cid));
        }
        // The two fixed cids are kept out of the stored list and are re-added here, one at the
        // front and one at the end, whatever their server position.
        newChannel.add(0, getChannelByid("1001"));
        newChannel.add(getChannelByid("1002"));
        sortBean.channelBean.channels = newChannel;
        
        // The result is also kept as the reference order that rotation, pull-down and the section
        // refreshes reuse.
        tmpChannels  = new Channels();
        tmpChannels.channels = newChannel;
    }
    
    /**
     * Reference channel order for sortChannelListByCurrentOrder2. It stays null until
     * sortChannelListByLocalData runs, and while it is null that method keeps the server order.
     */
    private Channels tmpChannels;

    /**
     * Linear search by cid. A missing cid yields a new empty Channel rather than null.
     */
    private Channel getChannelByid(String cid) {
        Channel channel;
        for (int i = 0; i < sortBean.getChannels().size(); i++) {
            if (sortBean.getChannels().get(i).channelCid.equals(cid)) {
                channel = sortBean.getChannels().get(i);
                return channel;
            }
        }
        channel = new Channel();
        return channel;
    }

    /**
     * 根据拿到的服务器返回的频道数据结构去生成SP
     */
    private void generateSpDataByChannelData() {
        // Example: server cids 1001, 96, 97, 1002 give "96:0$97:0$", stored without the trailing
        // "$" as "96:0$97:0". If only the two fixed cids exist, the string stays empty and nothing
        // is written.
        String channelListStr = "";
        for (int i = 0; i < sortBean.getChannels().size(); i++) {
            if (!sortBean.getChannels().get(i).channelCid.equals("1001") && !sortBean.getChannels().get(i).channelCid.equals("1002")) {
                channelListStr += sortBean.getChannels().get(i).channelCid + ":" + 0 + "$";
            }
        }
        if (!channelListStr.equals("")) {
            SharedPreferences.Editor editor = sp.edit();
            editor.putString("channleList", channelListStr.substring(0, channelListStr.length() - 1));
            editor.commit();
            
            // tmpChannels takes the server order only when a reference order already exists, so a
            // rebuild on first load leaves it null.
            if( tmpChannels != null){
            	tmpChannels = sortBean.channelBean;
            }
        }
    }

    /**
     * 比较SP里面和频道返回的list中分类是否不匹配 返回true：已下线 false： 未下线
     */
    private boolean judgeChannelOffline() {
    	// Returns true as soon as a stored cid is not found in the server list, which is detected
    	// by reaching the last server index without a match. Example: stored "96:0$85:0" with
    	// server 1001, 96, 97, 1002 returns true because of 85. An empty server list returns
    	// false.
    	boolean isOffline = false;
        String[] channels = sp.getString("channleList", "").split("\\$");
        for (int i = 0; i < channels.length; i++) {
        	String[] channel = channels[i].split(":");
        	for (int j = 0; j < sortBean.getChannels().size(); j++) {	
                if (!sortBean.getChannels().get(j).channelCid.equals(channel[0])) {
                	if(j == sortBean.getChannels().size() - 1){
                		isOffline = true;
                		return isOffline;
                	}
                }else{
                	if((!sortBean.getChannels().get(j).channelCid.equals("1002") 
                			&&(!sortBean.getChannels().get(j).channelCid.equals("1001")))
                			&& sortBean.getChannels().get(j).channelCid.equals(channel[0])){
                		break;
                	}
                }
            }
        }
        return isOffline;
    }
    
    /**
     * 比较SP里面和频道返回的list中分类是否不匹配 返回true：已上线 false： 未已上线
     */
    private boolean judgeChannelOnLine() {
    	// Returns true when a server cid other than the two fixed ones is missing from the stored
    	// list. Fixed cids break out at once and are never reported. Example: stored "96:0$97:0"
    	// with server 1001, 96, 97, 85, 1002 returns true because of 85.
    	boolean isOnLine = false;
        String[] channels = sp.getString("channleList", "").split("\\$");
        for (int j = 0; j < sortBean.getChannels().size(); j++) {	
            for (int i = 0; i < channels.length; i++) {
            	String[] channel = channels[i].split(":");
            	if((sortBean.getChannels().get(j).channelCid.equals("1002") 
            			||(sortBean.getChannels().get(j).channelCid.equals("1001")))
            			|| sortBean.getChannels().get(j).channelCid.equals(channel[0])){
            		break;
            	}
                if (!sortBean.getChannels().get(j).channelCid.equals(channel[0])
                		){
                	if(i == channels.length - 1){
                		isOnLine = true;
                		return isOnLine;
                	}
                }
            }
        }
        return isOnLine;
    }
    
    /**
     * 刷新我的tag部分
     */
    public void refreshMyTagView() {
    	// Replaces only the tag part of sortBean and rebuilds the tag grid. The other grids keep
    	// their adapters, and the request always passes true as the second HttpIntent argument.
    	YoukuLoading.show(ctxt);
    	HttpIntent httpIntent = new HttpIntent(URLContainer.getUserTags(),true);
        new HttpRequestManager().request(httpIntent, new IHttpRequest.IHttpRequestCallBack() {
            
            @Override
            public void onSuccess(HttpRequestManager manager) {
                ParseJson json = new ParseJson(manager.getDataString());
                sortBean.tagBean = json.parseMyTagData();
                initTagView();
                YoukuLoading.dismiss();
            }

            @Override
            public void onFailed(String errorType) {
                handleGetDataFail(errorType);
            }
        });
    }
    
    /**
     * 刷新频道部分
     */
    public void refreshChannelView() {
    	YoukuLoading.show(ctxt);
    	HttpIntent httpIntent = new HttpIntent(URLContainer.getUserTags(),true);
        new HttpRequestManager().request(httpIntent, new IHttpRequest.IHttpRequestCallBack() {
            
            @Override
            public void onSuccess(HttpRequestManager manager) {
                ParseJson json = new ParseJson(manager.getDataString());
                // Only the channel part is replaced. A changed channel set rebuilds the stored
                // list; otherwise the new channel objects are put into the tmpChannels order.
                sortBean.channelBean = json.parseChannelData();
                
                if(judgeChannelOffline()||judgeChannelOnLine()){
                	generateSpDataByChannelData();
                }else{
                	sortChannelListByCurrentOrder2();
                }
                
                initChannelView();
                YoukuLoading.dismiss();
            }

            @Override
            public void onFailed(String errorType) {
                handleGetDataFail(errorType);
            }
        });
    }
    
    /**
     * 全刷新
     */
    public void refreshWholeView() {
    	YoukuLoading.show(ctxt);
    	HttpIntent httpIntent = new HttpIntent(URLContainer.getUserTags(),true);
        new HttpRequestManager().request(httpIntent, new IHttpRequest.IHttpRequestCallBack() {
            
            @Override
            public void onSuccess(HttpRequestManager manager) {
            	try {
            		ParseJson json = new ParseJson(manager.getDataString());
        			// The whole bean is replaced and then reordered by tmpChannels without the
        			// offline and online comparison. The recommendation grid keeps its old
        			// adapter.
        			sortBean = json.parseChannelSortData();
        			
        			sortChannelListByCurrentOrder2();
        			initChannelView();
        			initTagView();
        			
        			YoukuLoading.dismiss();
				} catch (Exception e) {
					Logger.d("lelouch", e);
				}
            }

            @Override
            public void onFailed(String errorType) {
                handleGetDataFail(errorType);
            }
        });
    }
    
    /**
     * 退出刷新
     */
    public void logoutRefresh() {
    	YoukuLoading.show(ctxt);
    	
    	// Built without the true argument that the logged-in requests pass. The recorded login
    	// state is cleared only after both grids are rebuilt.
    	HttpIntent httpIntent = new HttpIntent(URLContainer.getUserTags());
        new HttpRequestManager().request(httpIntent, new IHttpRequest.IHttpRequestCallBack() {
            
            @Override
            public void onSuccess(HttpRequestManager manager) {
            	try {
					ParseJson json = new ParseJson(manager.getDataString());
					sortBean.channelBean = json.parseChannelData();
					sortBean.tagBean = json.parseMyTagData();

					// Same stored-list check as onSuccessHandle, applied to the replaced channel
					// part.
					if (judgeChannelOffline()||judgeChannelOnLine()) {
						generateSpDataByChannelData();
					} else {
						sortChannelListByCurrentOrder2();
					}

					initChannelView();
					initTagView();

					YoukuLoading.dismiss();
					
					isLogedin = false;
					userName = "";
				} catch (Exception e) {
					Logger.d("logoutRefresh onSuccess", e);
				}
            }

            @Override
            public void onFailed(String errorType) {
                handleGetDataFail(errorType);
            }
        });
    }
    
    private void showDeleteView(){
    	// Does nothing until data and a tag adapter exist; otherwise puts the adapter into delete
    	// mode and redraws it.
    	if(sortBean == null || sortBean.tagBean == null || mChannelSortMyTagViewAdapter == null) return;
    	mChannelSortMyTagViewAdapter.setDeleteState(true);
    	mChannelSortMyTagViewAdapter.notifyDataSetChanged();
    }
    
    private void dismissDeleteView(){
    	if(sortBean == null || sortBean.tagBean == null || mChannelSortMyTagViewAdapter == null) return;
    	mChannelSortMyTagViewAdapter.setDeleteState(false);
    	mChannelSortMyTagViewAdapter.notifyDataSetChanged();
    }
    
    private void deleteMyTag(final int index){
    	// index is the tapped grid position. The same index picks the tag id for the request and
    	// the entry removed afterwards. initTagView makes a new adapter without delete mode, so
    	// showDeleteView re-applies it.
    	new HttpRequestManager().request(new HttpIntent(URLContainer.getDelUserTagURL(sortBean.getTags().get(index).tid),"POST", true), new IHttpRequest.IHttpRequestCallBack() {
			
			@Override
			public void onSuccess(HttpRequestManager manager) {
				sortBean.getTags().remove(index);
				initTagView();
				// 删除失败或者成功都显示删除按钮，不让做处理
				showDeleteView();
				
				YoukuLoading.dismiss();
			}
			
			@Override
			public void onFailed(String errorType) {
				sortBean.getTags().remove(index);
				initTagView();
				showDeleteView();
				
				YoukuLoading.dismiss();
			}
		});
    }

    /**
     * 获取数据失败的处理
     * @param errorType
     */
    private void handleGetDataFail(String errorType) {
        // Two exact error messages map to specific tips; anything else shows the general data
        // error. It always dismisses the loading dialog, and the section refreshes rely on that on
        // failure.
        if (errorType.equals("咦，暂时没有获取到数据，请稍后再试。")) {  
            Util.showTips(R.string.edit_text_weak_network);
        } else if (errorType.equals("无网络连接，请检查后重试，先去本地视频看看吧。")) {
            Util.showTips(R.string.common_no_network);
        } else {
            Util.showTips(R.string.HomePage_Get_Data_Error);
        }
        YoukuLoading.dismiss();
    }
    
    private boolean checkNoNet(){
    	// Returns true, after showing a tip, when there is no connection, so click handlers can
    	// return at once.
    	if(!Util.hasInternet()){
    		Util.showTips(R.string.common_no_network);
    		return true;
    	}
    	return false;
    }

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if(requestCode == RESULT_ADD_TAG){
			// The HomePageAdapter flag is set on every return from adding a tag, whatever the
			// result code.
			HomePageAdapter.DESTROY_MY_YOUKU = true;
		}
		
		if (resultCode == Activity.RESULT_OK && requestCode == RESULT_ADD_TAG) {
			refreshMyTagView();
		}else if(resultCode == Activity.RESULT_OK && requestCode == RESULT_ADD_FAV){
			
			// A favourite action (the actionFav extra) reloads the channel section only when the
			// login state is unchanged and the user is logged in.
			if(isLogedin == Youku.isLogined && Youku.isLogined){
				boolean isActionFav = data.getBooleanExtra("actionFav", false);
				if(isActionFav){
					refreshChannelView();
				}
			}
			
			// A login change made in the other screen is announced with REFRESH_MYTAG, and the
			// recorded state is updated so it is handled once.
			if(isLogedin != Youku.isLogined){
				ctxt.sendBroadcast(new Intent(REFRESH_MYTAG));
		  		isLogedin = Youku.isLogined;
		  		userName = Youku.userName;
			}
		}else if(resultCode == Activity.RESULT_OK && requestCode == RESULT_LOGIN){
			if(isLogedin != Youku.isLogined){
				ctxt.sendBroadcast(new Intent(REFRESH_MYTAG));
		  		isLogedin = Youku.isLogined;
		  		userName = Youku.userName;
			}
		}else if(resultCode == Activity.RESULT_OK && requestCode == RESULT_GO_RECOMMAND){
			handleActivityResult();
		}else if(resultCode == Activity.RESULT_OK && requestCode == RESULT_GO_DETAIL){
			handleActivityResult();
		}else if(resultCode == Activity.RESULT_OK && requestCode == RESULT_GO_SEARCH){
			handleActivityResult();
		}
		
		super.onActivityResult(requestCode, resultCode, data);
	}

	private void handleActivityResult(){
		// On a login change, a login reloads everything and a logout reloads as anonymous. Both
		// run as later handler messages rather than inside onActivityResult.
		if(isLogedin != Youku.isLogined){
			if(Youku.isLogined){
				handler.sendEmptyMessage(REFRESH_LOGIN);
			}else{
				handler.sendEmptyMessage(REFRESH_LOGOUT);
			}
	  		isLogedin = Youku.isLogined;
	  		userName = Youku.userName;
		}
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		Logger.d("LX", "ChannelSortFragment onDestory");
	}
	
	@Override
	public void onPause() {
		// The loading dialog is dismissed before pausing so it is not left showing while another
		// screen is in front.
		YoukuLoading.dismiss();
		super.onPause();
		Logger.d("LX", "ChannelSortFragment onPause()");
	}
	
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		Logger.d("LX", "ChannelSortFragment onDestroyView");
	}
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		Logger.d("LX", "ChannelSortFragment onAttach");
	}
	
	@Override
	public void onDetach() {
		super.onDetach();
		Logger.d("LX", "ChannelSortFragment onDetach");
	}
	
	  @Override
      public void onSaveInstanceState(Bundle outState) {
		  	// The pull indicator is completed so a refresh in progress does not stay shown after
		  	// recreation. sortBean and isLogedin are saved for onCreateView to restore.
		  	if(pullScrollView != null)
		  		pullScrollView.onRefreshComplete();
		  
	    	outState.putParcelable("sortBean", sortBean);
	    	outState.putBoolean("isLogedin", isLogedin);
	        super.onSaveInstanceState(outState);
	    }
	  
	  private void sortChannelListByCurrentOrder(){
		  ArrayList<Channel> channelList = new ArrayList<Channel>();
		  for (int i = 0; i < sortBean.getChannels().size(); i++) {
			  for (int j = 0; j < tmpChannels.channels.size(); j++) {
				  if(tmpChannels.channels.get(j).channelCid.equals(sortBean.getChannels().get(i).channelCid)){
					  channelList.add(tmpChannels.channels.get(j));
				  }
			  }
		  }
		  sortBean.channelBean.channels = channelList;
	  }
	  
	  /**
	   * The result follows the tmpChannels order but takes the channel objects from the fresh
	   * server list. The outer index reads tmpChannels and the inner index reads the server list.
	   * Does nothing until a reference order exists.
	   */
	  private void sortChannelListByCurrentOrder2(){
		  if(tmpChannels != null){
			  ArrayList<Channel> channelList = new ArrayList<Channel>();
			  for (int i = 0; i < tmpChannels.channels.size(); i++) {
				  for (int j = 0; j < sortBean.getChannels().size(); j++) {
					  // Example: tmpChannels 1001, 97, 96, 1002 with server 1001, 96, 97, 85, 1002
					  // gives 1001, 97, 96, 1002. Server-only cids such as 85 are left out.
					  if(sortBean.getChannels().get(j).channelCid.equals(tmpChannels.channels.get(i).channelCid)){
						  channelList.add(sortBean.getChannels().get(j));
					  }
				  }
			  }
			  sortBean.channelBean.channels = channelList;
		  }
	  }
	  
	  /**
	   * Rebuilding goes through the handler, so it runs on the thread that owns the handler rather
	   * than the caller's.
	   */
	  public void notifyDatasetChanged(){
		  handler.sendEmptyMessage(NOTIFY_DATASET_CHANGED);
	  }
	  
	  /**
	   * Bound to the looper of the thread that constructed this fragment. Its three message codes
	   * map to a full reload, an anonymous reload, and rebuilding the channel and recommendation
	   * grids.
	   */
	  @SuppressLint("HandlerLeak") 
	  private Handler handler = new Handler() {

		  @Override
		  public void handleMessage(Message msg) {
			  switch (msg.what) {
			  case REFRESH_LOGIN:
				  refreshWholeView();
				  Logger.d("lelouch", "REFRESH_LOGIN");
				  break;
				  case REFRESH_LOGOUT:
					  logoutRefresh();
					  break;
				  case NOTIFY_DATASET_CHANGED:
					  initChannelView();
					  initRecommandView();
					  break;
					  default:
						  break;
			  }
		  }
	  };
	  
	/**
	 * The cancel label is set through setNormalPositiveBtn and the confirm label through
	 * setNormalNegtiveBtn. Confirm rechecks the network, shows the loading dialog and calls
	 * deleteMyTag, whose callbacks dismiss it.
	 */
	private void showDeleteDialog(final int index) {
		final YoukuDialog myDialog = new YoukuDialog(getActivity(),YoukuDialog.TYPE.normal);
		
		myDialog.setNormalPositiveBtn(getString(R.string.cancel),new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				myDialog.dismiss();
			}
		});

		myDialog.setNormalNegtiveBtn(getString(R.string.confirm),new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				myDialog.dismiss();
				if (!Util.hasInternet()) {
					Util.showTips(R.string.network_exception);
				} else {
					YoukuLoading.show(ctxt);
					deleteMyTag(index);
					YoukuService.getService(ITracker.class).trackCustomEventIgnorResult("tag删除按钮点击",pageName);
				}
			}
		});
		
		myDialog.setMessage(getString(R.string.delete_my_tag_message));
		myDialog.setTitle(getString(R.string.delete_my_tag_title));
		myDialog.show();
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		
		// Updates the shared column counts. Each grid that already has an adapter gets its new
		// column count and item height in place, with no adapter rebuild and no reload.
		if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
			CHANNEL_COLUMNS = 5;
			RECOMMAND_COLUMNS = 5;
			TAG_COLUMNS = 5;
		} else {
			CHANNEL_COLUMNS = 3;
			RECOMMAND_COLUMNS = 3;
			TAG_COLUMNS = 3;
		}
		
		if(youku_channels_gridview != null && mChannelSortChannelViewAdapter != null) {
			youku_channels_gridview.setNumColumns(CHANNEL_COLUMNS);
			
			// 获得屏幕宽度和高度，根据分辨率调整itemwidth
			DisplayMetrics dm = new DisplayMetrics();
			getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
			float margin = getResources().getDimension(R.dimen.youku_channel_marginLeft);
			int columns = CHANNEL_COLUMNS;
			// Same formula and 4dp gap as initChannelView, so items match those built there.
			int itemHeight = (dm.widthPixels -(columns -1)*Util.dip2px(4, Youku.context) -2* (int) margin)/columns; 
			mChannelSortChannelViewAdapter.setItemHeight(itemHeight);
			mChannelSortChannelViewAdapter.notifyDataSetChanged();
		}
		
		if(editor_recommend_gridview != null && mChannelSortRecommendViewAdapter != null) {
			editor_recommend_gridview.setNumColumns(RECOMMAND_COLUMNS);
			
			// 获得屏幕宽度和高度，根据分辨率调整itemwidth
			DisplayMetrics dm = new DisplayMetrics();
			getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
			float margin = getResources().getDimension(R.dimen.youku_channel_marginLeft);
			int columns = RECOMMAND_COLUMNS;
			int itemHeight = (dm.widthPixels -(columns -1)*Util.dip2px(4, Youku.context) -2* (int) margin)/columns; 
			mChannelSortRecommendViewAdapter.setItemHeight(itemHeight);
			mChannelSortRecommendViewAdapter.notifyDataSetChanged();
		}
		
		if(my_tag_gridview != null && mChannelSortMyTagViewAdapter != null) {
			my_tag_gridview.setNumColumns(TAG_COLUMNS);
			
			// 获得屏幕宽度和高度，根据分辨率调整itemwidth
			DisplayMetrics dm = new DisplayMetrics();
			getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
			float margin = getResources().getDimension(R.dimen.youku_channel_marginLeft);
			int columns = TAG_COLUMNS;
			// Uses the same 6dp gap as initTagView so tag items keep their size after rotation.
			int itemHeight = (dm.widthPixels -(columns -1)*Util.dip2px(6, Youku.context) -2* (int) margin)/columns; 
			mChannelSortMyTagViewAdapter.setItemHeight(itemHeight);
			mChannelSortMyTagViewAdapter.notifyDataSetChanged();
		}
	}
}
