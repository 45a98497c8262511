/*
 * Shows one of two recommendation feeds, TOP or LIKE, in a single pull-to-refresh list, with a
 * short play-history panel above it. Feed data lives in static fields on Youku that other pages
 * also fill. excuteHomePageData either waits for that shared data, reuses it or requests it over
 * HTTP, and every result reaches the list as a message to handler, which updates the adapters on
 * the handler's thread. onCreateView restores saved state and finds the views, onActivityCreated
 * attaches an adapter and starts loading, and onResume hides the history panel and loads the
 * avatar. Switching feeds runs a two-half 3D rotation that swaps adapters when the view is
 * edge-on.
 */
package com.youku.ui.fragment;

import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Shader;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.handmark.pulltorefresh.library.PullToRefreshAdapterViewBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.youku.adapter.HomePageLikeAdapter;
import com.youku.adapter.HomePageReCommendAdapter;
import com.youku.data.SQLiteManager;
import com.youku.http.ParseJson;
import com.youku.http.URLContainer;
import com.youku.image.ImageCallback;
import com.youku.network.HttpIntent;
import com.youku.network.HttpRequestManager;
import com.youku.network.IHttpRequest;
import com.youku.pad.R;
import com.youku.phone.Youku;
import com.youku.service.YoukuService;
import com.youku.service.tracker.ITracker;
import com.youku.ui.YoukuFragment;
import com.youku.ui.activity.HomePageActivity;
import com.youku.ui.activity.LoginActivity;
import com.youku.util.Logger;
import com.youku.util.Util;
import com.youku.vo.HistoryVideoInfo;
import com.youku.vo.VideoInfo;
import com.youku.widget.Rotate3dAnimation;
import com.youku.widget.YoukuLoading;

import java.util.ArrayList;
import java.util.List;

/**
 * 推荐页面,包括为我推荐和编辑推荐页面
 *
 */
public class HomePageFragment extends YoukuFragment {
    /**
     * Obtained in onCreateView before any restore logic, because the restore branch already logs
     * an orientation event; later used for switch, login and history-click events.
     */
    private ITracker tracker;
    private String tag = "HomePageFragment";
    /**
     * Message code the handler answers by hiding the history panel.
     */
    private static final int HISTORY_DISMISSE=4007;
    /**
     * 续播
     */
    private static final int HISTORY_PLAY=0;
    
    /**
     * 重播播放
     */
    private static final int HISTORY_REPLAY=1;
    
    /**
     * 下一集播放
     */
    private static final int HISTORY_PLAY_NEXT=2;
    
    /**
     * Number of history entries asked for, used for both the cloud history URL and the local
     * SQLite query.
     */
    private final int playHistoryCount=3;
    /**
     * Container whose visibility shows or hides the whole history panel; mHistoryList is the list
     * inside it.
     */
    private View homepage_history_list;
    
    private ListView mHistoryList;

    /**
     * Handler message codes; the two error codes carry the failure reason string in msg.obj, which
     * the handler passes to Util.showTips.
     */
    private static final int SUCCESS_HOME_RECOMMEND = 1000;
    private static final int ERROR_HOME_RECOMMEND = 1001;
    private static final int SUCCESS_HOME_LIKE = 1002;
    private static final int ERROR_HOME_LIKE = 1003;
    /**
     * Its message carries an ArrayList of HistoryVideoInfo in msg.obj.
     */
    private static final int GET_HISTORY_SUCCESS=4002;

    /**
     * 当前页面类型，TOP或LIKE
     */
    private int type = TOP;
    /**
     * The two values of type; type is written to and read from the saved-state bundle under the
     * key "type".
     */
    public static final int TOP = 1;
    public static final int LIKE=2;
    private View mHomeView;
    /**
     * Shared by both feeds; switching pages replaces its adapter rather than the view.
     */
    private PullToRefreshAdapterViewBase mHomepageList;
    /**
     * 翻转按钮
     */
    private Button btn_switch_top;
    /**
     * Set by refreshPage; each handler result closes the pull-to-refresh header only while it is
     * true and then clears it, and it also lets the TOP branch of excuteHomePageData fetch instead
     * of showing the no-data tip.
     */
    private boolean isRefresh = false;
    /**
     * Static, so the cropped avatar outlives this fragment and is reused by later instances;
     * getUserAvatar skips loading while it is non-null and clearUserAvatar recycles it.
     */
    private static Bitmap img_avatar;
    private ImageView avatar;
    
    /**
     * Makes scrolling hide the history panel at most once per fragment instance.
     */
    private boolean isScrollHideHistory;
    /**
     * Request code for the login screen; it is started through the activity's
     * startActivityForResult, so the result goes to the activity.
     */
    public static final int GO_LOGIN_CODE = 3000;
    /**
     * True when the fragment was rebuilt from saved state; in excuteHomePageData it stops the
     * fragment from waiting on the shared first load.
     */
    private boolean isRecoverMode;
    /**
     * These four positions are only carried through the saved-state bundle in this class.
     */
    private int mTopPortPosition;
    private int mTopLandPosition;
    private int mLikePortPosition;
    private int mLikeLandPosition;
    /**
     * Created once per view by initAdapter and dropped in onDestroyView; the handler checks them
     * for null before updating.
     */
    private HomePageReCommendAdapter remmendadapter;
    private HomePageLikeAdapter likeadapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        tracker = YoukuService.getService(ITracker.class);
        mHomeView = inflater.inflate(R.layout.fragment_homepage, container, false);
        // A non-null bundle means the fragment is being rebuilt, for example after rotation; the
        // configuration already reflects the new orientation, so landscape here means the switch
        // was from portrait.
        if (savedInstanceState != null) {
            isRecoverMode = true;
            type = savedInstanceState.getInt("type");
            mTopPortPosition = savedInstanceState.getInt("mTopPortPosition");
            mTopLandPosition = savedInstanceState.getInt("mTopLandPosition");
            mLikePortPosition = savedInstanceState.getInt("mLikePortPosition");
            mLikeLandPosition = savedInstanceState.getInt("mLikeLandPosition");
            if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                tracker.trackCustomEventIgnorResult("推荐页竖屏切换横屏", "主界面推荐页模块");
            } else {
                tracker.trackCustomEventIgnorResult("推荐页横屏切换竖屏", "主界面推荐页模块");
            }
        }
        // Adapters are built before the views are looked up; initData, run later from
        // onActivityCreated, is what attaches one to the list.
        initAdapter();
        initView(mHomeView);
        return mHomeView;
    }
    

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // With the adapters nulled, results that arrive after the view is gone skip the adapter
        // updates in the handler.
        mHomeView=null;
        remmendadapter=null;
        likeadapter=null;
    }


    /**
     * Returns a new fragment with default state, so it starts on the TOP feed.
     */
    public final static HomePageFragment newinstantiate(String title, String Message) {
        HomePageFragment homepage = new HomePageFragment();
        return homepage;
    }

    /**
     * The null checks keep existing adapters if this runs again for the same view.
     */
    private void initAdapter() {
        if (remmendadapter == null) {
            remmendadapter = new HomePageReCommendAdapter(this.getActivity(), null, mHomepageList);
        }
        if (likeadapter == null) {
            likeadapter = new HomePageLikeAdapter(this.getActivity(), null, mHomepageList, getImageWorker());
        }
    }

    /**
     * Only looks up views and wires the switch button; no data is loaded here.
     */
    private void initView(View v) {
        mHomepageList = (PullToRefreshAdapterViewBase) v.findViewById(R.id.list_homepage);
        homepage_history_list=v.findViewById(R.id.homepage_history_list);
        
        avatar = (ImageView) v.findViewById(R.id.avatar);
        btn_switch_top = (Button) v.findViewById(R.id.btn_switch_top);
        btn_switch_top.setOnClickListener(switchclicklistener);
        mHistoryList=(ListView)v.findViewById(R.id.history_list);
        
    }
    
    

    /**
     * Matches the button, avatar and adapter to the current type, feeding the adapter whatever
     * shared data exists now, which may still be null until a success message arrives.
     */
    private void initData() {
        // 首次根据当前type插入数据
        if (type == TOP) {
            btn_switch_top.setBackgroundResource(R.drawable.recommend_btn_switch);
            btn_switch_top.setText(R.string.home_btn_recommend);
            // A non-null static avatar may come from an earlier fragment instance.
            if(img_avatar!=null){
            	   avatar.setImageBitmap(img_avatar);
            }else{
            	avatar.setImageResource(R.drawable.ic_home_recommend);
            }
         
            remmendadapter.setData(Youku.homerecommend, this.getImageWorker());
            mHomepageList.setAdapter(remmendadapter);
        } else {
            btn_switch_top.setBackgroundResource(R.drawable.recommend_btn_switch_blue);
            btn_switch_top.setText(R.string.home_btn_editor);
            avatar.setImageResource(R.drawable.ic_home_editor);
            likeadapter.setData(Youku.homelike, this.getImageWorker());
            mHomepageList.setAdapter(likeadapter);
        }

        mHomepageList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<View>() {

            @Override
            public void onRefresh(PullToRefreshBase<View> refreshView) {
                // The non-Wi-Fi notice is shown only while Youku.hasNotifyNotWifi is still false.
                if (!Youku.hasNotifyNotWifi) {
                    Youku.notifyNotWifi();
                }
                refreshPage();
            }
        });
        
        /**
         *添加播放记录滚动监听
         */
        mHomepageList.setOnScrollListener(new AbsListView.OnScrollListener(){

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // A scrollState above zero is any state other than SCROLL_STATE_IDLE, so either a
                // touch scroll or a fling hides a shown panel, once.
                if(HomePageActivity.isHistoryTipsShow&&scrollState>0&&!isScrollHideHistory){
                    dismissPlayHistory();
                    isScrollHideHistory=true;
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                
            }
            
        });

    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The history panel is hidden on every resume, then the avatar is loaded if the TOP feed
        // has none cached.
        dismissPlayHistory();
        getUserAvatar();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // initData must come first so an adapter is attached before a success message calls
        // notifyDataSetChanged on it.
        initData();
        excuteHomePageData();
        // History is requested only while the static flag is false; onGetPlayHistory sets it to
        // true when it shows entries.
        if(!HomePageActivity.isHistoryTipsShow){
            excutetHistoryTask();
        }
    }

    /**
     * The no-argument Handler binds to the looper of the thread that creates the fragment; network
     * callbacks post here so that views and adapters are changed on that thread.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
            case SUCCESS_HOME_RECOMMEND:
                // Each result branch ends the same way: close the pull header if a refresh started
                // it, then dismiss the loading dialog.
                if (isRefresh) {
                    mHomepageList.onRefreshComplete();
                    isRefresh = false;
                }
                YoukuLoading.dismiss();
                // The adapter rereads the shared static field instead of the message, so data
                // stored by any page is picked up.
                if (remmendadapter != null) {
                    remmendadapter.setData(Youku.homerecommend, getImageWorker());
                    remmendadapter.notifyDataSetChanged();
                }
                break;
            case ERROR_HOME_RECOMMEND:
                if (isRefresh) {
                    mHomepageList.onRefreshComplete();
                    isRefresh = false;
                }
                YoukuLoading.dismiss();
                // msg.obj must be non-null here; notifyDataFailed and the request callbacks put
                // the reason string in it.
                Util.showTips(msg.obj.toString());
                break;
            case SUCCESS_HOME_LIKE:
                if (isRefresh) {
                    mHomepageList.onRefreshComplete();
                    isRefresh = false;
                }
                YoukuLoading.dismiss();
                if (likeadapter != null) {
                    likeadapter.setData(Youku.homelike, getImageWorker());
                    likeadapter.notifyDataSetChanged();
                }
                break;
            case ERROR_HOME_LIKE:
                if (isRefresh) {
                    mHomepageList.onRefreshComplete();
                    isRefresh = false;
                }
                YoukuLoading.dismiss();
                Util.showTips(msg.obj.toString());
                break;
            case HISTORY_DISMISSE:
                dismissPlayHistory();
                break;
            case GET_HISTORY_SUCCESS:
                // Unchecked cast; both senders in excutetHistoryTask put an ArrayList of
                // HistoryVideoInfo in obj.
                ArrayList<HistoryVideoInfo> videoInfos=(ArrayList<HistoryVideoInfo>) msg.obj;
                onGetPlayHistory(videoInfos);
                break;
            default:
                break;
            }

        }
    };

    /**
     * A pull-to-refresh made while the shared data was still on its way waits for it, so this
     * message closes its header.
     */
    public void notifyDataSuccess() {
        if (handler != null) {
            handler.sendEmptyMessage(SUCCESS_HOME_RECOMMEND);
        }
    }

    /**
     * Posts ERROR_HOME_RECOMMEND with the reason, so the handler shows the tip and closes any
     * refresh header.
     */
    public void notifyDataFailed(String failReason) {
        if (handler != null) {
            Message msg = Message.obtain();
            msg.what = ERROR_HOME_RECOMMEND;
            msg.obj = failReason;
            handler.sendMessage(msg);
        }
    }

    /**
     * TOP chooses among four paths. First load with shared data not yet back and no restore: show
     * loading and wait for notifyDataSuccess or notifyDataFailed. Data present: post success at
     * once. Data null, not refreshing and not restored: show a tip with no request. Otherwise
     * fetch. Trace after refreshPage: homerecommend is null and isRefresh is true, so once the
     * shared load has returned, the first three tests fail and a request is made.
     */
    public void excuteHomePageData() {
        if (type == TOP) {
            // 判断其他页面是否已经加载出数据了
            if (!Youku.isHomeDataReturn && !isRecoverMode) {
                YoukuLoading.show(this.getActivity());
            } else if (Youku.homerecommend != null) {
                handler.sendEmptyMessage(SUCCESS_HOME_RECOMMEND);
            } else if (!isRefresh && !isRecoverMode) {
                Util.showTips("咦，暂时没有获取到数据，请稍后再试。");
            } else {
                // On success the parsed list replaces the shared static field, so other pages see
                // the new data too.
                IHttpRequest httpRequest = YoukuService.getService(IHttpRequest.class, true);
                HttpIntent httpIntent = new HttpIntent(URLContainer.getHomePageRecommendURL());
                httpRequest.request(httpIntent, new IHttpRequest.IHttpRequestCallBack() {

                    @Override
                    public void onSuccess(HttpRequestManager httpRequestManager) {
                        YoukuLoading.dismiss();
                        String str = httpRequestManager.getDataString();
                        ParseJson pase = new ParseJson(str);
                        Youku.homerecommend = pase.parseHomePageRemmend();
                        handler.sendEmptyMessage(SUCCESS_HOME_RECOMMEND);
                    }

                    @Override
                    public void onFailed(String failReason) {
                        YoukuLoading.dismiss();
                        Message msg = Message.obtain();
                        msg.what = ERROR_HOME_RECOMMEND;
                        msg.obj = failReason;
                        handler.sendMessage(msg);
                    }
                });
            }
        } else if (type == HomePageFragment.LIKE) {
            // LIKE shows the loading dialog first; every outcome below dismisses it, either
            // directly or in the handler.
            YoukuLoading.show(this.getActivity());
            if (Youku.homelike != null) {
                handler.sendEmptyMessage(SUCCESS_HOME_LIKE);
            } else if (Util.hasInternet()) {
                IHttpRequest httpRequest = YoukuService.getService(IHttpRequest.class, true);
                HttpIntent httpIntent = new HttpIntent(URLContainer.getHomePageLikeURL(), true);
                httpRequest.request(httpIntent, new IHttpRequest.IHttpRequestCallBack() {

                    @Override
                    public void onSuccess(HttpRequestManager httpRequestManager) {
                        String str = httpRequestManager.getDataString();
                        ParseJson pase = new ParseJson(str);
                        Youku.homelike = pase.parseHomePage();
                        handler.sendEmptyMessage(SUCCESS_HOME_LIKE);

                    }

                    @Override
                    public void onFailed(String failReason) {
                        Message msg = Message.obtain();
                        msg.what = ERROR_HOME_LIKE;
                        msg.obj = failReason;
                        handler.sendMessage(msg);
                    }
                });
            } else {
                // With no network no message will arrive, so the refresh header and loading dialog
                // are closed here.
                if (isRefresh) {
                    mHomepageList.onRefreshComplete();
                    isRefresh = false;
                }
                YoukuLoading.dismiss();
                Util.showTips(R.string.common_no_network);
            }
        }
    }

    public View.OnClickListener switchclicklistener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            onPageSwitch();
        }

    };

    /**
     * 处理翻转逻辑，进行事件统计
     */
    public void onPageSwitch() {
        // 翻转3D动画
        if (Youku.isLogined) {
            start3DAnimation();
        } else {
            tracker.trackCustomEventIgnorResult("推荐页登录", "主界面推荐页模块");
            Intent intent = new Intent();
            intent.setClass(this.getActivity(), LoginActivity.class);
            intent.putExtra("from", 1003);
            this.getActivity().startActivityForResult(intent, GO_LOGIN_CODE);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // The keys must match those read back in onCreateView.
        outState.putInt("type", type);
        outState.putInt("mTopPortPosition", mTopPortPosition);
        outState.putInt("mTopLandPosition", mTopLandPosition);
        outState.putInt("mLikePortPosition", mLikePortPosition);
        outState.putInt("mLikeLandPosition", mLikeLandPosition);
        super.onSaveInstanceState(outState);
    }

    /**
     * Builds a 400 ms set that slides from 40 px to the left while fading from transparent to
     * opaque; animation2, a fade to 0.8, is configured separately from the set.
     */
    public void startAnimation() {
        AnimationSet set = new AnimationSet(false);
        Animation animation = new TranslateAnimation(-40, 0, 0, 0);
        animation.setDuration(400);
        animation.setFillAfter(false);
        set.setDuration(400);
        set.addAnimation(animation);
        Animation animation1 = new AlphaAnimation(0F, 1F);
        animation1.setDuration(400);
        animation1.setFillAfter(false);
        set.addAnimation(animation1);
        set.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationEnd(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationStart(Animation animation) {
            }
        });
        Animation animation2 = new AlphaAnimation(1F, 0.8F);
        animation2.setDuration(400);
        animation2.setFillAfter(false);
    }
    
    /**
     * Uses cloud history when logged in and online, and local SQLite history otherwise. A cloud
     * failure is ignored, so the panel stays hidden; the local path posts only when it found at
     * least one entry.
     */
    private void excutetHistoryTask(){
        if(Youku.isLogined&&Util.hasInternet()){
            
            IHttpRequest httpRequest = YoukuService.getService(IHttpRequest.class, true);
            HttpIntent httpIntent = new HttpIntent(URLContainer.getHistoryURL(playHistoryCount),true);
            httpRequest.request(httpIntent, new IHttpRequest.IHttpRequestCallBack() {
                        @Override
                        public void onSuccess(HttpRequestManager httpRequestManager) {
                            Message msg = Message.obtain();
                            msg.what = GET_HISTORY_SUCCESS;
                            // The JSON is parsed on the callback's thread, and only the finished
                            // list is posted to the handler.
                            msg.obj=parseCloudHistory(httpRequestManager.getDataString());
                            if (handler != null) {
                                handler.sendMessage(msg);
                            }
                        }

                        @Override
                        public void onFailed(String failReason) {
                        }
                    });
        
        }else{
            ArrayList<HistoryVideoInfo> videoInfos=parseLocalHistory(SQLiteManager.getPlayHistoryForShow(playHistoryCount));
            if(videoInfos!=null&&videoInfos.size()>0){
                Message msg = Message.obtain();
                msg.what = GET_HISTORY_SUCCESS;
                msg.obj=videoInfos;
                if (handler != null) {
                    handler.sendMessage(msg);
                }
            }
        }
    }
    
    /**
     * An empty or null list leaves the panel hidden and the flag unset. For each entry, a newer or
     * equal local play time replaces the cloud time: cloud lastupdate 100 and local lastPlayTime
     * 150 give 150, while local 80 keeps 100.
     */
    private void onGetPlayHistory(final ArrayList<HistoryVideoInfo> videoInfos){
        if(videoInfos==null||videoInfos.size()<=0){
            return;
        }
        HomePageActivity.isHistoryTipsShow=true;
        
        for(HistoryVideoInfo historyVideoInfo:videoInfos){
            
            VideoInfo localhistroy=SQLiteManager.getVideoInfoUseID(historyVideoInfo.getVideoid());
            if(localhistroy!=null&&localhistroy.lastPlayTime>=historyVideoInfo.getLastupdate()){
                historyVideoInfo.setLastupdate(localhistroy.lastPlayTime);
            }
        }
        HistoryListAdapter historyListAdapter=new HistoryListAdapter();
        historyListAdapter.setData(videoInfos);
        mHistoryList.setAdapter(historyListAdapter);
        mHistoryList.setOnItemClickListener(new AdapterView.OnItemClickListener(){

            @Override
            public void onItemClick(AdapterView<?> parent, final View view ,
                    int position, long id) {
                final HistoryVideoInfo hvi=videoInfos.get(position);
                // The tapped row is disabled for 2000 ms and re-enabled through the handler, so a
                // double tap does not open the player twice.
                view.setClickable(false);
                // The event name carries the 1-based row number, so the first row is reported as
                // 1.
                tracker.trackCustomEventIgnorResult("主界面续播提示"+(position+1)+"点击", "主界面推荐页模块");
                handler.postDelayed(new Runnable(){
                    @Override
                    public void run() {
                        if(view!=null){
                            view.setClickable(true);
                        }
                        
                    }
                }, 2000);
                // The play type picks the player call: resume passes point multiplied by 1000
                // (point 90 gives 90000), replay passes -1, and next episode opens the show at
                // stage plus one.
                switch (hvi.getPlaytype()) {
                    case HISTORY_PLAY:
                        Youku.goPlayerWithpoint(getActivity(), hvi.getVideoid(), hvi.getTitle(), hvi.getPoint()*1000);
                        break;
                    case HISTORY_REPLAY:
                        Youku.goPlayerWithpoint(getActivity(), hvi.getVideoid(), hvi.getTitle(), -1);
                        break;
                    case HISTORY_PLAY_NEXT:
                        Youku.goPlayerWithvideoStage(getActivity(), hvi.getShowid(), "", hvi.getStage()+1);
                        break;
                    default:
                        break;
                
                }
                // The panel is hidden after every tap, whatever the play type.
                dismissPlayHistory();
            }
            
        });
        homepage_history_list.setVisibility(View.VISIBLE);
    }
    
    
    /**
     * Label for a row's play type; an unknown type gives an empty string.
     */
    private String getshowPlayHistoryString(HistoryVideoInfo hvi){
        String totalString="";
        switch (hvi.getPlaytype()) {
            case HISTORY_PLAY:
                totalString+="续播";
                break;
            case HISTORY_REPLAY:
                totalString+="重播";
                break;
            case HISTORY_PLAY_NEXT:
                totalString+="下集";
                break;
            default:
                break;
            
        }
        return totalString;
    }
    
    /**
     * The null check covers calls made before initView has assigned the panel.
     */
    public void dismissPlayHistory(){
        if(homepage_history_list!=null){
            if(homepage_history_list.getVisibility()==View.VISIBLE){
                homepage_history_list.setVisibility(View.GONE);
            }
        }
    }
    
    /**
     * Copies the local records into history entries; a duration that does not parse as an integer
     * is skipped and the entry is still added.
     */
    private ArrayList<HistoryVideoInfo> parseLocalHistory(List<VideoInfo> tempVideos){
        ArrayList<HistoryVideoInfo> historyVideos=new ArrayList<HistoryVideoInfo>();
        for(VideoInfo tempVideo:tempVideos){
            HistoryVideoInfo historyVideo=new HistoryVideoInfo();
            historyVideo.setPoint(tempVideo.playTime);
            historyVideo.setVideoid(tempVideo.vid);
            historyVideo.setTitle(tempVideo.title);
            historyVideo.setShowid(tempVideo.showid);
            try{
                historyVideo.setDuration(Integer.valueOf(tempVideo.duration));
            }catch(Exception e){
                
            }
            historyVideos.add(historyVideo);
        }
        
        return historyVideos;
        
    }
    
    /**
     * org.json finds the "results" array and fastjson maps it to HistoryVideoInfo objects; a
     * missing key or a JSONException yields an empty list, which onGetPlayHistory ignores.
     */
    private ArrayList<HistoryVideoInfo> parseCloudHistory(String jsonString){
        ArrayList<HistoryVideoInfo> historyVideos=new ArrayList<HistoryVideoInfo>();
        try{
            org.json.JSONObject jsonObject=new org.json.JSONObject(jsonString);
            if(jsonObject.has("results")){
                historyVideos=(ArrayList<HistoryVideoInfo>) JSON.parseArray(jsonObject.getJSONArray("results").toString(), HistoryVideoInfo.class);
            }
        }catch(org.json.JSONException e){
            Logger.e("parseHistory()",e);
        }
        return historyVideos;
    }
    
    /**
     * Starts the 3D rotation that switches between the two pages.
     */
    public void start3DAnimation() {
        // The first half turns from 0 to 90 degrees; position 0 makes the second half start at
        // -90.
        applyRotation(0, 0, 90);
    }

    /**
     * Class that listen the first part of a transition.
     */
    private final class DisplayNextView implements Animation.AnimationListener {
        /**
         * Passed through unchanged to SwapViews to pick the second half's starting angle.
         */
        private final int mPosition;

        private DisplayNextView(int position) {
            mPosition = position;
        }

        public void onAnimationStart(Animation animation) {
        }

        /**
         * At 90 degrees the view is edge-on, so swapping the page here is not seen; posting
         * SwapViews lets the second half start after the current frame.
         */
        public void onAnimationEnd(Animation animation) {
            switchHomePage();
            mHomeView.post(new SwapViews(mPosition));
        }

        public void onAnimationRepeat(Animation animation) {
        }
    }

    /**
     * Class that listen the second part of a transition.
     */
    private final class SwapViews implements Runnable {
        private final int mPosition;

        public SwapViews(int position) {
            mPosition = position;
        }

        /**
         * The center is recomputed from the view's size when the second half starts. Any position
         * above -1 starts at -90 so the view keeps turning the same way from the far side, and
         * decelerating mirrors the first half's acceleration.
         */
        public void run() {
            final float centerX = mHomeView.getWidth() / 2.0f;
            final float centerY = mHomeView.getHeight() / 2.0f;
            Rotate3dAnimation rotation;

            if (this.mPosition > -1) {
                rotation = new Rotate3dAnimation(-90, 0f, centerX, centerY, 310.0f, false);
            } else {
                rotation = new Rotate3dAnimation(90, 0f, centerX, centerY, 310.0f, false);
            }

            rotation.setDuration(500);
            rotation.setFillAfter(false);
            rotation.setInterpolator(new DecelerateInterpolator());
            mHomeView.startAnimation(rotation);
        }
    }

    /**
     * Setup a new 3D rotation on the container view.
     * 
     * @param position
     *            decides the direction of the second half of the rotation
     * @param start
     *            the start angle at which the rotation must begin
     * @param end
     *            the end angle of the rotation
     */
    private void applyRotation(int position, float start, float end) {
        // Find the center of the container
        final float centerX = mHomeView.getWidth() / 2.0f;
        final float centerY = mHomeView.getHeight() / 2.0f;

        // Each half lasts 500 ms, so a full switch takes about one second.
        final Rotate3dAnimation rotation = new Rotate3dAnimation(start, end, centerX, centerY, 310.0f, true);

        // Switch the page once the first half of the rotation completes.
        rotation.setDuration(500);
        rotation.setFillAfter(false);
        rotation.setInterpolator(new AccelerateInterpolator());
        rotation.setAnimationListener(new DisplayNextView(position));

        mHomeView.startAnimation(rotation);
    }

    /**
     * Clearing the shared data for the current feed, together with isRefresh, forces
     * excuteHomePageData to request new data.
     */
    public void refreshPage() {
        isRefresh = true;
        if (type == TOP) {
            Youku.homerecommend = null;
            excuteHomePageData();
        } else if (type == HomePageFragment.LIKE) {
            Youku.homelike = null;
            excuteHomePageData();
        }
    }

    public int getType() {
        return type;
    }

    /**
     * Swaps the button, avatar and adapter, then updates type before excuteHomePageData, because
     * that method branches on type.
     */
    public void switchHomePage() {
        switch (type) {
        case TOP:
           
            tracker.trackCustomEventIgnorResult("切至为我推荐", "主界面推荐页模块");

            btn_switch_top.setBackgroundResource(R.drawable.recommend_btn_switch_blue);
            btn_switch_top.setText(R.string.home_btn_editor);
            avatar.setImageResource(R.drawable.ic_home_editor);

            likeadapter.setData(Youku.homelike, this.getImageWorker());
            mHomepageList.setAdapter(likeadapter);

            type = HomePageFragment.LIKE;
            excuteHomePageData();
            break;
        case LIKE:
            tracker.trackCustomEventIgnorResult("切至编辑推荐", "主界面推荐页模块");
            btn_switch_top.setBackgroundResource(R.drawable.recommend_btn_switch);
            btn_switch_top.setText(R.string.home_btn_recommend);
            if(img_avatar!=null){
                avatar.setImageBitmap(img_avatar);
            }else{
                avatar.setImageResource(R.drawable.ic_home_recommend);
            }
        
            remmendadapter.setData(Youku.homerecommend, this.getImageWorker());
            mHomepageList.setAdapter(remmendadapter);

            type = TOP;
            excuteHomePageData();
            break;
        }
    }

    /**
     * The image view is reset before the bitmap is recycled, so it no longer draws the recycled
     * bitmap.
     */
    public void clearUserAvatar() {
        if (img_avatar != null) {
            avatar.setImageResource(R.drawable.ic_home_recommend);
            if (!img_avatar.isRecycled()) {
                img_avatar.recycle();
            }
            img_avatar = null;
        }
    }

    /**
     * Loads only when no avatar is cached and the TOP feed is showing; the URL comes from the
     * "userIcon" preference, and a throwaway ImageView serves as the load target.
     */
    public void getUserAvatar() {
        if (img_avatar != null || type!=TOP) {
            return;
        }
        String url = Youku.getPreference("userIcon");
        if (!TextUtils.isEmpty(url)) {
            getImageWorker().loadImage(url, new ImageView(getActivity()), new ImageCallback() {
                @Override
                public void imageLoaded(Bitmap bitmap, String imageUrl) {
                    if (bitmap != null) {
                        // 做圆形处理
                        int width=bitmap.getWidth();
                        int height=width;
                        Bitmap roundConcerImage = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
                        BitmapShader bitmapShader=new BitmapShader(bitmap,Shader.TileMode.CLAMP,Shader.TileMode.CLAMP);
                        Paint paint=new Paint();
                        paint.setAntiAlias(true);
                        paint.setShader(bitmapShader);
                        Canvas c = new Canvas(roundConcerImage);
                        c.drawCircle(width/2, height/2, width/2,paint);
                        // Stored in the static field, so later instances reuse it without loading
                        // again.
                        img_avatar=roundConcerImage;
                        avatar.setImageBitmap(img_avatar);
                    }
                }
            });
        }
    }
    
    /**
     * Adapter for the history panel rows, holding the list passed in by onGetPlayHistory.
     */
    private class HistoryListAdapter extends BaseAdapter{
        
        private ArrayList<HistoryVideoInfo> historyVideoInfos;
        
        public void setData(ArrayList<HistoryVideoInfo> historyVideoInfos){
            this.historyVideoInfos=historyVideoInfos;
        }

        @Override
        public int getCount() {
            // A null list counts as empty, so an adapter with no data shows no rows.
            return historyVideoInfos==null?0:historyVideoInfos.size();
        }

        @Override
        public Object getItem(int position) {
            return position;
        }
        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if(convertView==null){
                // Rows are inflated with no parent and their views looked up on each call;
                // recycled rows are refilled below.
                convertView=LayoutInflater.from(getActivity()).inflate(R.layout.list_item_home_history, null);
            }
            TextView tv=(TextView)convertView.findViewById(R.id.history_tips);
            TextView time=(TextView)convertView.findViewById(R.id.history_time);
            TextView play=(TextView)convertView.findViewById(R.id.history_play);
            HistoryVideoInfo hvi=historyVideoInfos.get(position);
            tv.setText(hvi.getTitle());
            // Shows the saved playback point formatted by Util.formatTimeForHistory after a fixed
            // prefix.
            time.setText("至"+Util.formatTimeForHistory(hvi.getPoint()));
            play.setText(getshowPlayHistoryString(hvi));
            return convertView;
        } 
        
    }
}
