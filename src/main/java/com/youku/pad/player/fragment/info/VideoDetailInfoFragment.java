/*
 * Shows the expanded information card for the video that is playing. The card has a header with
 * the title, a praise button, a report entry, metadata rows chosen by video type, a star grid and
 * topic chips. Below the header, a list shows highlight points or per-episode descriptions, and an
 * uploader row carries a follow toggle. onCreate builds the data handler and presenter and asks
 * for episodes; onViewCreated builds every view from the static fields of DetailDataStore; the
 * presenter's onSuccess calls refresh, which rereads the store and redraws the praise and
 * bottom-list parts. Follow and praise results are written back into DetailDataStore, and follow
 * changes are also sent as local broadcasts.
 */
package com.youku.pad.player.fragment.info;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.GridLayoutManager;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.draralor.utils.AppContextHolder;
import com.draralor.utils.Util;
import com.taobao.android.nav.Nav;
import com.youku.detail.PlayerDataHelper;
import com.youku.detail.message.DetailDataHandler;
import com.youku.pad.R;
import com.youku.pad.player.detail.DetailCache;
import com.youku.pad.player.detail.DetailDataImpl;
import com.youku.pad.player.config.PlayerAnalytics;
import com.youku.pad.player.playermanager.DetailHolder;
import com.youku.pad.player.ui.UiConfig;
import com.youku.phone.detail.DetailUtil;
import com.youku.phone.detail.data.DetailDataStore;
import com.youku.phone.detail.data.DetailVideoInfo;
import com.youku.phone.detail.data.SeriesVideo;
import com.youku.phone.detail.data.StarInfo;
import com.youku.phone.detail.http.listener.MTOPSeriesDescListener;
import com.youku.phone.detail.util.DetailConstants;
import com.youku.phone.detail.util.DetailFontUtil;
import com.youku.us.baseuikit.image.PhenixUtils;
import com.youku.phone.detail.util.UpDownManager;
import com.youku.phone.offline.OfflineSubscribeManager;
import com.youku.phone.subscribe.ISubscribe;
import com.youku.phone.subscribe.manager.SubscribeManager;
import com.youku.player.IAfterShowFloatListener;
import com.youku.player.goplay.Point;
import com.youku.service.network.AppUtils;
import com.youku.service.statics.StaticsConfigFile;
import com.youku.service.track.EventTracker;
import com.youku.service.track.PlayerTrack;
import com.youku.usercenter.passport.api.Passport;
import com.youku.widget.YoukuRecyclerView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements IVideoInfoView so that VideoInfoPresenter can report the result of loadEpisodes
 * through onSuccess and onError.
 */
public class VideoDetailInfoFragment extends Fragment implements IVideoInfoView {

    private static final String TAG = "VideoDetailFullCard";
    // goback msg
    private static final int MSG_GO_BACK = 5000;
    /**
     * The view returned by onCreateView, stored in initView. initSubscribeDown, setTitleData and
     * setCloseButton look up their child views under it, so those methods do nothing useful before
     * initView has run.
     */
    private View mRootView;
    /**
     * Inflated by getHeaderView only when the shared video info has isShowAllVideoDetail set at
     * initView time; otherwise it stays null, and both setButtonsView and setBottomData then do
     * nothing.
     */
    private View header;
    /**
     * Local copy of DetailDataStore.detailVideoInfo. It is taken in initView and taken again in
     * refresh and in the praise and report click handlers, so between those points it can lag
     * behind the store.
     */
    private DetailVideoInfo videoInfo = null;
    public long componentId;
    /**
     * Created in onCreate from DetailHolder and a DetailDataImpl. It is the target of MSG_GO_BACK
     * from the close button and of MSG_REFRESH_GUIDE_PRAISE after each praise attempt.
     */
    public Handler mHandleCommon = null;
    private Activity mDetailActivity;
    /**
     * Read by getHeaderView to decide whether the title row is shown. initView builds the header
     * before it calls setTitleName, so the header sees the initial value of true.
     */
    private boolean isShowName = true;
    /**
     * Created in initView. It turns message codes into the follow-button states below.
     */
    private SubscribeHandler mHandler;
    /**
     * The praise icon, cached by getHeaderView. The setButtonsView paths use it without a null
     * check, so the header layout must contain detail_full_card_praise_img.
     */
    private ImageView praise;
    /**
     * Clickable area around the praise icon. setButtonsViewVV attaches the praise click listener
     * here, not to the icon itself.
     */
    private View praiseClickPart;
    private TextView praise_total;
    /**
     * Sent to mHandleCommon after an optimistic praise display and again after every praise
     * result, whether it succeeded or failed.
     */
    private static final int MSG_REFRESH_GUIDE_PRAISE = 7007;
    /**
     * Report entry in the header. getHeaderView makes it visible only when the current video has a
     * non-empty reportUrl, and setButtonsViewVV attaches a click listener only while it is
     * visible.
     */
    public RelativeLayout report_layout;
    /**
     * List that carries the header as its first row. setBottomData replaces its adapter with
     * either a PointAdapter or a SeriesDescListAdapter.
     */
    private ListView mListView;
    private View mStarTitleView;
    private View subscribe_down;
    /**
     * 关注，已关注。
     */
    private TextView state_text2;
    /**
     * Holds the follow button. setHasSubscribed and setDeleteSubscribe dereference it directly, so
     * the subscribe layout must contain R.id.state_text.
     */
    private View detail_subscribe_progress_2;
    private ImageView state2;
    private TextView videoname;
    protected TextView mTitleTextView;
    private ImageView subscribe_background_2;
    /**
     * Row that receives the topic chips. It is normally cached by getHeaderView, and
     * getShowTopicView looks it up again if it is still null.
     */
    private LinearLayout topic_layout_first_line;

    /**
     * Video id from the "vid" fragment argument. It stays null when that argument is missing, and
     * it is passed as-is to loadEpisodes and to the show report.
     */
    private String mVideoid;
    private VideoInfoPresenter mVideoInfoPresenter;
    /**
     * Offline subscription store. It is consulted when choosing between follow and unfollow, and
     * SubscribeHandler updates it when no user is logged in.
     */
    private OfflineSubscribeManager offlineSubscribeManager;
	private YoukuRecyclerView mRecyclerView;
	/**
	 * Created on the first setBottomData pass that has episodes. Later passes reuse it through
	 * setData, so the list keeps the same adapter instance.
	 */
	public SeriesDescListAdapter mDescListAdapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A fresh DetailDataImpl, paired with the DetailHolder singleton, forms the handler that
        // both the presenter and the close button talk to.
        DetailDataImpl detail = new DetailDataImpl(getActivity());
        mHandleCommon = new DetailDataHandler(DetailHolder.getInstance(), detail);
        // getArguments() is dereferenced directly, so the fragment must be created with an
        // arguments Bundle, even an empty one, or this call throws.
        Bundle args = getArguments();
        if (null != args.getString("vid")) {
            mVideoid = args.getString("vid");
        }
        mVideoInfoPresenter = new VideoInfoPresenter(mHandleCommon, this);
        // The episode load finishes asynchronously through onSuccess or onError. The handler and
        // presenter therefore have to exist before this call, which is why they are built first.
        mVideoInfoPresenter.loadEpisodes(mVideoid);
        PlayerAnalytics.reportSubShow(mVideoid, "");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the framework adds the returned view to the container
        // itself. Attaching it here as well would add it twice.
        View view = inflater.inflate(getLayout(), container, false);
        return view;
    }

    /**
     * Protected so a subclass can supply a different layout. initView expects that layout to
     * provide listview_002 and subscribe_view.
     */
    protected int getLayout() {
        return R.layout.player_video_detail_full_new;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView(view);
    }

    /**
     * The steps below run in a fixed order. The header is built first, because getHeaderView fills
     * praise, praiseClickPart and report_layout. setTitleData and setButtonsView come after it and
     * read those fields. findSubscribeView only needs the root view.
     */
    protected void initView(View view) {
        mRootView = view;
        offlineSubscribeManager = OfflineSubscribeManager.getInstance();
        mHandler = new SubscribeHandler();
        mDetailActivity = getActivity();
        // This is a snapshot of the shared current video. The click handlers read
        // DetailDataStore.detailVideoInfo again and write it back here.
        videoInfo = DetailDataStore.detailVideoInfo;

        if (view != null) {
        	mListView  = (ListView) view.findViewById(R.id.listview_002);
        	if(videoInfo != null) {
        		// The header and the bottom list are built only in the full-detail state. In the
        		// card state, header stays null and the praise, report, star and topic views are
        		// never created.
        		if(videoInfo.isShowAllVideoDetail) {
        			header = getHeaderView();
        			if(mListView != null) {
        				// The header is added before the first adapter is set, which ListView has
        				// historically required. The PointAdapter with a null list is only a
        				// placeholder until setBottomData picks the real adapter.
        				mListView.addHeaderView(header);
        				mListView.setAdapter(new PointAdapter(getContext(), null));
        			}
        			// Passing the freshly built header lets setBottomData find series_desc inside
        			// it and decide which list content to show.
        			setBottomData(header);
        		}
        	}
            findSubscribeView(view);
            // 标题
            setTitleName((videoInfo != null ? videoInfo.getTitle() : ""));
            // Returns early when no header was built, because report_layout is only assigned
            // inside getHeaderView.
            setTitleData();
            setButtonsView();
        }
    }

    /**
     * 刷新UI
     */
    public void refresh() {
    	// Rereads the shared store instead of relying on the local videoInfo, so a result that
    	// arrives through onSuccess picks up whatever the store now holds. With no video in the
    	// store, nothing is redrawn.
    	if (DetailDataStore.detailVideoInfo != null) {
    		videoInfo = DetailDataStore.detailVideoInfo;
    		setButtonsView();
    		// The check uses the store's current flag, but the header object is the one built in
    		// initView. If the flag was false then, header is null and setBottomData returns at
    		// once.
    		if (DetailDataStore.detailVideoInfo.isShowAllVideoDetail) {
    			setBottomData(header);
    		}
    	}
    }

    protected void setTitleName(String title) {
        if (TextUtils.isEmpty(title)) {
        }
        TextPaint textPaint = new TextPaint();
        float size = getContext().getResources().getDimension(R.dimen.detail_card_title_v5);
        final float textSize = size * getContext().getResources().getDisplayMetrics().scaledDensity;
        textPaint.setTextSize(textSize);
        // This assignment keeps the title row in getHeaderView visible for any header built later.
        isShowName = true;
        return;
    }

    /**
     * Wires the uploader row and its follow button. The uploader row opens the user page and the
     * button toggles the follow state. For embedded videos, or when no video is stored, the whole
     * subscribe_view is hidden.
     */
    private void findSubscribeView(View view) {

        if (view == null) {
            return;
        }
        View subscribe_view = view.findViewById(R.id.subscribe_view);
        if (subscribe_view == null) {
            return;
        }
        subscribe_down = subscribe_view.findViewById(R.id.user);
        state_text2 = (TextView) subscribe_view.findViewById(R.id.state_text);

        if (subscribe_down != null) {
            subscribe_down.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // The row click goes through userClickEvent, which checks the uploader type
                    // and the network first.
                    userClickEvent();
                }
            });
        }
        if (state_text2 != null) {
            state_text2.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // false marks the click as coming from this fragment rather than a card, so
                    // the detailSubscribClick tracking event is used.
                    setSubscribeClickEvent(false);
                }
            });
        }
        // Any exception thrown while filling the uploader row is printed and swallowed. The row
        // then keeps whatever state it had in the inflated layout.
        try {
            if (DetailDataStore.detailVideoInfo != null && !DetailDataStore.detailVideoInfo.embedded) {
                setSubscribeView();
            } else {
                subscribe_view.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * With no uploader info in the store, the row is left as inflated and the follow button is
     * never given a state.
     */
    private void setSubscribeView() {
        if (DetailDataStore.userInfo != null) {
            subscribe_down.setVisibility(View.VISIBLE);
            initSubscribeDown(mRootView);
        }
    }

    /**
     * Fills the uploader name, follower count, avatar and certification badge, then sets the
     * follow button from the stored relation. All values come from DetailDataStore.userInfo at the
     * time of the call.
     */
    private void initSubscribeDown(View view) {
        if (DetailDataStore.userInfo != null) {
            TextView name = (TextView) view.findViewById(R.id.card_name);
            name.setText(DetailDataStore.userInfo.name);
            TextView statusTextView = (TextView) view.findViewById(R.id.total);
            // Media accounts hide the follower count. The branch below may still set its text, but
            // the view is never made visible again, so it stays hidden.
            if (DetailDataStore.userInfo.is_media) {
                statusTextView.setVisibility(View.GONE);
            }
            // A null or empty count hides the view. Otherwise the count gets a fixed suffix; for
            // example, "1200" becomes "1200" followed by the suffix shown in the code.
            if (DetailDataStore.userInfo.followers_count == null || DetailDataStore.userInfo.followers_count.equals("")) {
                statusTextView.setVisibility(View.GONE);
            } else {
                String subCount = DetailDataStore.userInfo.followers_count + "粉丝";
                statusTextView.setText(subCount);
            }
            ImageView iconImageView = (ImageView) view.findViewById(R.id.icon);
            ImageView certifiedImageView = (ImageView) view.findViewById(R.id.youku_certified);
            PhenixUtils.loadImage(DetailDataStore.userInfo.iconUrl, iconImageView, 0, 0);
            PhenixUtils.loadImage(DetailDataStore.userInfo.certifiedUrl, certifiedImageView, 0, 0);

            // Hides the follow button when a non-media uploader's uid matches the uid saved in
            // preferences, so users cannot follow themselves.
            if (!DetailDataStore.userInfo.is_media && AppUtils.getPreference("uid").equals(DetailDataStore.userInfo.uid)) {
                view.findViewById(R.id.state_text).setVisibility(View.GONE);
            }

            // Either flag counts as followed. doSubscribeSuccess writes both flags together, so
            // they agree after any follow action taken here.
            if (DetailDataStore.userInfo.isfriend || DetailDataStore.isSubscribed) {
                setHasSubscribed();
            } else {
                setDeleteSubscribe();
            }
        }
    }

    /**
     * 进入up主详情页面
     */
    private void userClickEvent() {
        // Only non-media uploaders open a user page. With a network connection, the float-play
        // callback shows the floating player first and calls goToUser from afterShowed. Without
        // one, a no-network tip is shown.
        if (DetailDataStore.userInfo != null && !DetailDataStore.userInfo.is_media) {
            if (AppUtils.hasInternet()) {
                DetailHolder.getInstance().getShowFloatPlayCallback().showFloatPlay(new IAfterShowFloatListener() {
                    @Override
                    public void afterShowed() {
                        goToUser();
                    }
                });
            } else {
                AppUtils.showTips(R.string.tips_no_network);
            }
        }
    }

    public void goToUser() {
    }

    private HashMap<String, String> getUserTrackInfo() {
        return EventTracker.buildTrackInfo(DetailHolder.getInstance(), "", "", "自频道入口", "简介卡片");
    }

    /**
     * 订阅
     *
     * @param fromCard
     */
    private void setSubscribeClickEvent(final boolean fromCard) {

        // The whole action runs only when AppUtils.checkClickEvent() returns true and both
        // uploader and video info are in the store; otherwise the click does nothing.
        if (AppUtils.checkClickEvent()) {
            if (DetailDataStore.userInfo != null && DetailDataStore.detailVideoInfo != null) {
                // A non-media uploader with an empty uid cannot be followed. A fixed tip is shown
                // and no request is sent.
                if (TextUtils.isEmpty(DetailDataStore.userInfo.uid) && !DetailDataStore.userInfo.is_media) {
                    AppUtils.showTips("该用户不支持关注");
                    return;
                }
                // Decides the direction of the toggle. If the uploader is neither a friend nor
                // followed offline, a follow request is sent; otherwise an unfollow request is
                // sent. For example, isfriend=false with no offline record follows, while
                // isfriend=true unfollows.
                if (!DetailDataStore.userInfo.isfriend && offlineSubscribeManager.isBeSubscribedOffline(DetailDataStore.userInfo.uid) == false) {
                    // The request is tagged with the show id of the current video. Only onSuccess
                    // changes state: it updates the store, broadcasts, and turns the button gray.
                    // Failures and errors leave the button as it was.
                    SubscribeManager.getInstance(getContext()).requestCreateRelate(DetailDataStore.userInfo.uid, "app-player", false, DetailDataStore.detailVideoInfo.getShowid(), new ISubscribe.Callback() {

                        @Override
                        public void onSuccess() {
                            doSubscribeSuccess(true, "com.youku.action.SUBSCRIBE_SUCCESS");
                            setHasSubscribed();
                        }

                        @Override
                        public void onFailed() {
                        }

                        @Override
                        public void onError(int errorCode) {
                        }
                    }, true);
                    // Tracking fires right after the request is issued, before its result is
                    // known, with "1" for follow. A null playlist id is sent as an empty string.
                    if (fromCard) {
                        PlayerTrack.detailCardSubscribeClick("1", DetailDataStore.detailVideoInfo.title, DetailDataStore.detailVideoInfo.videoId, DetailDataStore.userInfo.uid, DetailDataStore.detailVideoInfo.cats, DetailHolder.getInstance().getPlaylistId() == null ? "" : DetailHolder.getInstance().getPlaylistId(), getSubscribeTrackInfo());
                    } else {
                        PlayerTrack.detailSubscribClick("1", DetailDataStore.detailVideoInfo.title, DetailDataStore.detailVideoInfo.videoId, DetailDataStore.userInfo.uid, DetailDataStore.detailVideoInfo.cats, DetailHolder.getInstance().getPlaylistId() == null ? "" : DetailHolder.getInstance().getPlaylistId(), getSubscribeTrackInfo());
                    }
                    // The shared subscribe source id is set on the follow path only; the unfollow
                    // path leaves it untouched.
                    StaticsConfigFile.SUBSCRIBE_SOURCE_ID_VALUE = "3_1";
                } else {
                    // Unfollow passes the uploader's flag field. Its onSuccess clears both stored
                    // follow flags and restores the blue follow button.
                    SubscribeManager.getInstance(getContext()).requestDeleteRelate(DetailDataStore.userInfo.uid, DetailDataStore.userInfo.flag, false, DetailDataStore.detailVideoInfo.getShowid(), new ISubscribe.Callback() {

                        @Override
                        public void onSuccess() {
                            doSubscribeSuccess(false, "com.youku.action.UNSUBSCRIBE_SUCCESS");
                            setDeleteSubscribe();
                        }

                        @Override
                        public void onFailed() {
                        }

                        @Override
                        public void onError(int errorCode) {
                        }
                    }, true);
                    // Same tracking split as the follow path, with "0" marking an unfollow.
                    if (fromCard) {
                        PlayerTrack.detailCardSubscribeClick("0", DetailDataStore.detailVideoInfo.title, DetailDataStore.detailVideoInfo.videoId, DetailDataStore.userInfo.uid, DetailDataStore.detailVideoInfo.cats, DetailHolder.getInstance().getPlaylistId() == null ? "" : DetailHolder.getInstance().getPlaylistId(), getSubscribeTrackInfo());
                    } else {
                        PlayerTrack.detailSubscribClick("0", DetailDataStore.detailVideoInfo.title, DetailDataStore.detailVideoInfo.videoId, DetailDataStore.userInfo.uid, DetailDataStore.detailVideoInfo.cats, DetailHolder.getInstance().getPlaylistId() == null ? "" : DetailHolder.getInstance().getPlaylistId(), getSubscribeTrackInfo());
                    }
                }
            }
        }
    }

    /**
     * Shared success step for both directions. It records the new relation in both follow flags
     * that initSubscribeDown checks, then announces it with a local broadcast. It returns early if
     * the uploader or video info has been cleared meanwhile.
     */
    private void doSubscribeSuccess(boolean isSubscribeRequest, String action) {
        if (DetailDataStore.userInfo == null || DetailDataStore.detailVideoInfo == null)
            return;

        if (DetailDataStore.userInfo != null) {
            DetailDataStore.userInfo.isfriend = isSubscribeRequest;
            DetailDataStore.isSubscribed = isSubscribeRequest;
        }

        // The action string is chosen by the caller, one value for follow and another for
        // unfollow. The extras carry the uploader uid, the show id and a fixed isMedia=false.
        Intent intent = new Intent(action);
        intent.putExtra("uid", DetailDataStore.userInfo.uid);
        intent.putExtra("sid", DetailDataStore.detailVideoInfo.getShowid());
        intent.putExtra("isMedia", false);
        LocalBroadcastManager.getInstance(AppContextHolder.mContext).sendBroadcast(intent);
    }

    private HashMap<String, String> getSubscribeTrackInfo() {
        return EventTracker.buildTrackInfo(DetailHolder.getInstance(), "", "", "关注", "简介卡片");
    }

    /**
     * Maps message codes to follow-button states. Codes 9005, 9007 and 9004 also update the
     * offline subscription record for the current uploader when no user is logged in; 9004 leaves
     * the button unchanged. Unknown codes only reach the base Handler.
     */
    public class SubscribeHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 9006:
                    onSubscribing();
                    break;

                case 9002:
                    setHasSubscribed();
                    break;

                case 9003:
                    setDeleteSubscribe();
                    break;
                case 9005:
                    setHasSubscribed();
                    if (!Passport.isLogin() && offlineSubscribeManager != null && DetailDataStore.userInfo != null) {
                        offlineSubscribeManager.upDateOfflineSubscribeRelete(DetailDataStore.userInfo.uid);
                    }
                    break;

                case 9007:
                    if (!Passport.isLogin() && offlineSubscribeManager != null && DetailDataStore.userInfo != null) {
                        offlineSubscribeManager.upDateOfflineSubscribeRelete(DetailDataStore.userInfo.uid);
                    }
                    setDeleteSubscribe();
                    break;

                case 9004:
                    if (!Passport.isLogin() && offlineSubscribeManager != null && DetailDataStore.userInfo != null) {
                        offlineSubscribeManager.upDateOfflineSubscribeRelete(DetailDataStore.userInfo.uid);
                    }
                    break;
            }
            // The base implementation runs after the switch for every code, including the ones
            // handled above.
            super.handleMessage(msg);
        }
    }

    /**
     * The "followed" look: visible, gray text, gray background and the followed label.
     */
    private void setHasSubscribed() {
        state_text2.setVisibility(View.VISIBLE);
        state_text2.setTextColor(Color.parseColor("#999999"));
        state_text2.setBackgroundResource(R.drawable.detail_base_subscribe_button_bg_gray);
        state_text2.setText("已关注");
    }

    /**
     * The "not followed" look: visible, blue text, the regular button background and the follow
     * label.
     */
    private void setDeleteSubscribe() {
        state_text2.setVisibility(View.VISIBLE);
        state_text2.setTextColor(Color.parseColor("#2692FF"));
        state_text2.setBackgroundResource(R.drawable.detail_base_subscribe_button_bg);
        state_text2.setText("关注");
    }

    private void onSubscribing() {
    }

    /**
     * Toggles the stored isShowAllVideoDetail flag and sends MSG_GO_BACK in both directions.
     * Leaving the full state also broadcasts a dismiss action with "from"="backFromDownload". The
     * close view must exist in the root layout.
     */
    protected void setCloseButton() {
        if (mRootView != null) {
            View view = mRootView.findViewById(R.id.close);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (DetailDataStore.detailVideoInfo != null) {
                        // full card state
                        if (DetailDataStore.detailVideoInfo.isShowAllVideoDetail) {
                            DetailDataStore.detailVideoInfo.isShowAllVideoDetail = false;
                            Intent intent2 = new Intent("com.youku.action.SUBSCRIBE_GUIDE_DISMISS").putExtra("from", "backFromDownload");
                            LocalBroadcastManager.getInstance(getContext()).sendBroadcast(intent2);
                            mHandleCommon.sendEmptyMessage(MSG_GO_BACK);
                        } else {
                            // card state
                            DetailDataStore.detailVideoInfo.isShowAllVideoDetail = true;
                            mHandleCommon.sendEmptyMessage(MSG_GO_BACK);
                        }
                    }
                }
            });
        }
    }

    /**
     * 获取头部的视图
     */
    private View getHeaderView() {
        // Inflates the header with no parent, so it gets its layout params later from the ListView
        // through addHeaderView. While building it, this method stores praise, praiseClickPart,
        // report_layout and topic_layout_first_line in fields for later use.
        LayoutInflater inflater = LayoutInflater.from(getContext());
        View view = inflater.inflate(R.layout.player_detail_card_video_detail_full_header_new, null);

        // 标题
        View show_video_name_view = view.findViewById(R.id.show_video_name_view);
        // isShowName decides the title row. An empty or null title leaves the text as it was
        // inflated while the row stays visible.
        if (isShowName) {
            show_video_name_view.setVisibility(View.VISIBLE);

            if (view.findViewById(R.id.show_video_content) != null) {
                TextView show_video_content = (TextView) view.findViewById(R.id.show_video_content);
                if (videoInfo != null && videoInfo.getTitle() != null && !videoInfo.getTitle().isEmpty()) {
                    show_video_content.setText(videoInfo.getTitle());
                }
            }
        } else {
            show_video_name_view.setVisibility(View.GONE);
        }

        // 点赞
        if (view.findViewById(R.id.detail_full_card_praise_img) != null) {
            praise = (ImageView) view.findViewById(R.id.detail_full_card_praise_img);

        }
        if (view.findViewById(R.id.detail_full_card_praise_click) != null) {
            praiseClickPart = view.findViewById(R.id.detail_full_card_praise_click);
        }
        View show_view = null;
        if (view.findViewById(R.id.show_view) != null) {
            show_view = view.findViewById(R.id.show_view);
        }

        View grade_view = null;
        if (view.findViewById(R.id.grade_view) != null) {
            grade_view = view.findViewById(R.id.grade_view);
        }

        TextView show_view_content = null;
        if (view.findViewById(R.id.show_view_content) != null) {
            show_view_content = (TextView) view.findViewById(R.id.show_view_content);
        }
        TextView grade_view_content = (TextView) view.findViewById(R.id.grade_view_content);

        View line1 = null;
        if (view.findViewById(R.id.line1) != null) {
            line1 = view.findViewById(R.id.line1);
        }
        View reportSeparatorLine = null;
        // 举报
        if (view.findViewById(R.id.report_layout) != null) {
            report_layout = (RelativeLayout) view.findViewById(R.id.report_layout);
            // The report entry appears only when the stored video has a non-empty reportUrl; with
            // no stored video it is hidden.
            if (DetailDataStore.detailVideoInfo == null || TextUtils.isEmpty(DetailDataStore.detailVideoInfo.reportUrl)) {
                report_layout.setVisibility(View.GONE);
            } else {
                report_layout.setVisibility(View.VISIBLE);
            }
        }

        if (view.findViewById(R.id.detail_full_card_topic) != null) {
            topic_layout_first_line = (LinearLayout) view.findViewById(R.id.detail_full_card_topic);
        }

        View view1 = view.findViewById(R.id.view1);
        View view2 = view.findViewById(R.id.view2);
        View view3 = view.findViewById(R.id.view3);
        View view4 = view.findViewById(R.id.view4);// 标题导演--有的没有
        TextView view1_name = (TextView) view.findViewById(R.id.view1_name);
        TextView view2_name = (TextView) view.findViewById(R.id.view2_name);
        TextView view3_name = (TextView) view.findViewById(R.id.view3_name);
        TextView view1_content = (TextView) view.findViewById(R.id.view1_content);
        TextView view2_content = (TextView) view.findViewById(R.id.view2_content);
        TextView view3_content = (TextView) view.findViewById(R.id.view3_content);
        TextView view4_content = (TextView) view.findViewById(R.id.view4_content);// 导演--有的没有
        TextView desc = (TextView) view.findViewById(R.id.desc);
        TextView desc_context = (TextView) view.findViewById(R.id.desc_context);
        // Applies the custom title font to the description heading before the type switch decides
        // whether the heading is shown.
        DetailFontUtil.applyCustomTitleFont(getContext(), desc);

        // like_disabled equal to 1 hides the praise icon, and any other value shows it.
        // setButtonsView later chooses which icon it displays.
        if (DetailDataStore.detailVideoInfo != null && DetailDataStore.detailVideoInfo.like_disabled == 1) {
            if (reportSeparatorLine != null) {
                reportSeparatorLine.setVisibility(View.GONE);
            }
            if (praise != null) {
                praise.setVisibility(View.GONE);
            }
        } else {
            if (reportSeparatorLine != null) {
                reportSeparatorLine.setVisibility(View.VISIBLE);
            }
            if (praise != null) {
                praise.setVisibility(View.VISIBLE);
            }
        }

        // Topics are only parsed when the stored JSON string is non-empty. Note that the later
        // parse reads the local videoInfo copy, not the store.
        if (DetailDataStore.detailVideoInfo != null && !TextUtils.isEmpty(DetailDataStore.detailVideoInfo.topics)) {
            setTopicTextView(view);
        }

        // The type code selects which labelled rows (view1 to view4, show_view, grade_view) are
        // filled and which are hidden. A type that matches no case leaves every row as it was
        // inflated. Rows left visible in the layout only change their content, not their
        // visibility.
        if (videoInfo != null) {
            switch (videoInfo.getType()) {
                // Rows for this group: genre, show date, rating, actors, area, directors and
                // description. view1 and view2 keep the labels from the layout, because only their
                // content is set.
                case 301:
                case 302:
                case 303:
                case 304:
                    if (TextUtils.isEmpty(videoInfo.genre)) {
                        view1.setVisibility(View.GONE);
                    } else {
                        view1.setVisibility(View.VISIBLE);
                        view1_content.setText(videoInfo.genre);

                    }
                    if (show_view != null) {
                        if (TextUtils.isEmpty(videoInfo.showdate)) {
                            show_view.setVisibility(View.GONE);
                        } else {
                            show_view.setVisibility(View.VISIBLE);
                            show_view_content.setText(videoInfo.showdate);
                        }
                    }

                    if (grade_view != null) {
                        if (TextUtils.isEmpty(String.valueOf(videoInfo.getRate()))) {
                            grade_view.setVisibility(View.GONE);
                        } else {
                            grade_view.setVisibility(View.VISIBLE);
                            setRate(grade_view_content, String.valueOf(videoInfo.getRate()));
                        }
                    }

                    // 主演
                    if (TextUtils.isEmpty(videoInfo.actors)) {
                        view3.setVisibility(View.GONE);
                    } else {
                        view3.setVisibility(View.VISIBLE);
                        view3_name.setText("主演: ");
                        String actors = videoInfo.actors;
                        // Long actor lists are cut to their first 42 characters, then back to the
                        // last "/" inside that prefix, and "..." is appended. For example, with a
                        // 50-character list whose last slash within the first 42 characters sits
                        // at index 38, the text becomes characters 0 to 37 plus "...". With no
                        // slash, all 42 characters are kept.
                        if (actors != null && actors.length() > 42) {
                            String tes = actors.substring(0, 42);
                            int slashIndex = tes.lastIndexOf("/");
                            String newStr = slashIndex >= 0 ? tes.substring(0, slashIndex) : tes;
                            newStr = newStr + "...";
                            view3_content.setText(newStr);
                        } else {
                            view3_content.setText(actors);
                        }
                    }

                    if (TextUtils.isEmpty(videoInfo.area)) {
                        view2.setVisibility(View.GONE);
                    } else {
                        view2.setVisibility(View.VISIBLE);
                        view2_content.setText(videoInfo.area);
                    }
                    // 标题导演--有的没有
                    if (TextUtils.isEmpty(videoInfo.directors)) {
                        if (view4 != null) {
                            view4.setVisibility(View.GONE);
                        }
                    } else {
                        if (view4 != null) {
                            view4.setVisibility(View.VISIBLE);
                        }
                        if (view4_content != null) {
                            view4_content.setText(videoInfo.directors);
                        }
                    }

                    // 视频描述

                    if (TextUtils.isEmpty(videoInfo.desc)) {
                        desc.setVisibility(View.GONE);
                        desc_context.setVisibility(View.GONE);
                    } else {
                        desc_context.setText(videoInfo.desc);
                    }

                    break;
                // Rows for this group: rating, area in row 1, host in row 3 and description. Row
                // 2, row 4 and the show date are always hidden.
                case 305:
                case 306:
                    view2.setVisibility(View.GONE);
                    if (view4 != null) {
                        view4.setVisibility(View.GONE);
                    }
                    if (show_view != null) {
                        show_view.setVisibility(View.GONE);
                    }
                    // 评分
                    if (grade_view != null) {
                        if (videoInfo == null || TextUtils.isEmpty(String.valueOf(videoInfo.getRate()))) {
                            grade_view.setVisibility(View.GONE);
                        } else {
                            if (videoInfo != null) {
                                grade_view.setVisibility(View.VISIBLE);
                                setRate(grade_view_content, String.valueOf(videoInfo.getRate()));
                            }
                        }
                    }
                    // 地区
                    if (TextUtils.isEmpty(videoInfo.area)) {
                        view1.setVisibility(View.GONE);
                    } else {
                        view1.setVisibility(View.VISIBLE);
                        view1_name.setText("地区: ");
                        view1_content.setText(videoInfo.area);
                    }
                    // 主持人
                    if (TextUtils.isEmpty(videoInfo.host)) {
                        view3.setVisibility(View.GONE);
                    } else {
                        view3.setVisibility(View.VISIBLE);
                        view3_name.setText("主持人: ");
                        view3_content.setText(videoInfo.host);
                    }
                    // 视频描述
                    if (TextUtils.isEmpty(videoInfo.desc)) {
                        desc.setVisibility(View.GONE);
                        desc_context.setVisibility(View.GONE);
                    } else {
                        desc_context.setText(videoInfo.desc);
                    }
                    break;
                // Rows for this group: rating, area in row 1, the original-work field in row 2,
                // the voice field in row 3 and description. Row 4 and the show date are hidden.
                case 307:
                case 308:
                    if (view4 != null) {
                        view4.setVisibility(View.GONE);
                    }
                    if (show_view != null) {
                        show_view.setVisibility(View.GONE);
                    }
                    // 评分
                    if (grade_view != null) {
                        if (TextUtils.isEmpty(String.valueOf(videoInfo.getRate()))) {
                            grade_view.setVisibility(View.GONE);
                        } else {
                            grade_view.setVisibility(View.VISIBLE);
                            setRate(grade_view_content, String.valueOf(videoInfo.getRate()));
                        }
                    }
                    // 地区
                    if (TextUtils.isEmpty(videoInfo.area)) {
                        view1.setVisibility(View.GONE);
                    } else {
                        view1.setVisibility(View.VISIBLE);
                        view1_name.setText("地区: ");
                        view1_content.setText(videoInfo.area);
                    }
                    // 原著
                    if (TextUtils.isEmpty(videoInfo.original)) {
                        view2.setVisibility(View.GONE);
                    } else {
                        view2.setVisibility(View.VISIBLE);
                        view2_name.setText("原著: ");
                        view2_content.setText(videoInfo.original);
                    }

                    // 配音
                    if (TextUtils.isEmpty(videoInfo.voice)) {
                        view3.setVisibility(View.GONE);
                    } else {
                        view3.setVisibility(View.VISIBLE);
                        view3_name.setText("配音: ");
                        view3_content.setText(videoInfo.voice);
                    }
                    // 视频描述
                    if (TextUtils.isEmpty(videoInfo.desc)) {
                        desc.setVisibility(View.GONE);
                        desc_context.setVisibility(View.GONE);
                    } else {
                        desc_context.setText(videoInfo.desc);
                    }

                    break;
                // Only the singers row and the description can appear here. Rows 1, 2 and 4, the
                // show date and the rating are hidden.
                case 309:
                    if (view1 != null) {
                        view1.setVisibility(View.GONE);
                    }
                    if (view2 != null) {
                        view2.setVisibility(View.GONE);
                    }
                    if (view4 != null) {
                        view4.setVisibility(View.GONE);
                    }
                    if (show_view != null) {
                        show_view.setVisibility(View.GONE);
                    }
                    // 评分
                    if (grade_view != null) {
                        grade_view.setVisibility(View.GONE);
                    }
                    // 演唱者
                    if (videoInfo != null && TextUtils.isEmpty(videoInfo.singers)) {
                        if (view3 != null) {
                            view3.setVisibility(View.GONE);
                        }
                    } else {
                        if (view3 != null) {
                            view3.setVisibility(View.VISIBLE);
                            view3_name.setText("演唱者: ");
                            String singer = videoInfo != null ? videoInfo.singers : "";
                            view3_content.setText(singer);
                        }
                    }
                    // 视频描述

                    if (videoInfo != null && TextUtils.isEmpty(videoInfo.desc)) {
                        if (desc != null) {
                            desc.setVisibility(View.GONE);
                            desc_context.setVisibility(View.GONE);
                        }
                    } else {
                        if (desc != null) {
                            String videoDesc = videoInfo != null ? videoInfo.desc : "";
                            desc_context.setText(videoDesc);
                        }
                    }
                    break;
                // Rows for this group: rating, genre in row 1, directors in row 2, publisher in
                // row 3 and description. The show date and row 4 are hidden.
                case 400:
                case 401:
                case 402:
                case 403:
                    if (show_view != null) {
                        show_view.setVisibility(View.GONE);
                    }
                    if (view4 != null) {
                        view4.setVisibility(View.GONE);
                    }
                    // 评分
                    if (grade_view != null) {
                        if (videoInfo != null && TextUtils.isEmpty(String.valueOf(videoInfo.getRate()))) {
                            grade_view.setVisibility(View.GONE);
                        } else {
                            grade_view.setVisibility(View.VISIBLE);
                            setRate(grade_view_content, String.valueOf(videoInfo.getRate()));
                        }
                    }
                    if (videoInfo != null) {
                        // 类型
                        if (TextUtils.isEmpty(videoInfo.genre)) {
                            view1.setVisibility(View.GONE);
                        } else {
                            view1.setVisibility(View.VISIBLE);
                            view1_name.setText("类型: ");
                            view1_content.setText(videoInfo.genre);
                        }
                        // 导演
                        if (TextUtils.isEmpty(videoInfo.directors)) {
                            view2.setVisibility(View.GONE);
                        } else {
                            view2.setVisibility(View.VISIBLE);
                            view2_name.setText("导演: ");
                            view2_content.setText(videoInfo.directors);
                        }

                        // 出品
                        if (TextUtils.isEmpty(videoInfo.publisher)) {
                            if (view3 != null) {

                                view3.setVisibility(View.GONE);
                            }
                        } else {
                            if (view3 != null) {
                                view3.setVisibility(View.VISIBLE);
                                view3_name.setText("出品: ");
                                view3_content.setText(videoInfo.publisher);
                            }
                        }
                        // 视频描述

                        if (TextUtils.isEmpty(videoInfo.desc)) {
                            desc.setVisibility(View.GONE);
                            desc_context.setVisibility(View.GONE);
                        } else {
                            desc_context.setText(videoInfo.desc);
                        }
                    }
                    break;
                // Hides every metadata row, the description and the rating, so the header shows
                // only the title, praise, report, topic and star sections.
                case 404:
                    if (view1 != null) {
                        view1.setVisibility(View.GONE);
                    }
                    if (view2 != null) {
                        view2.setVisibility(View.GONE);
                    }
                    if (view3 != null) {
                        view3.setVisibility(View.GONE);
                    }
                    if (view4 != null) {
                        view4.setVisibility(View.GONE);
                    }
                    desc.setVisibility(View.GONE);
                    desc_context.setVisibility(View.GONE);

                    if (show_view != null) {
                        show_view.setVisibility(View.GONE);
                    }

                    if (grade_view != null) {
                        grade_view.setVisibility(View.GONE);
                    }
                    break;
                // Only the description can appear; every labelled row and the rating are hidden.
                case 405:
                case 406:
                case 407:
                    if (view1 != null) {
                        view1.setVisibility(View.GONE);
                    }
                    if (view2 != null) {
                        view2.setVisibility(View.GONE);
                    }
                    if (view3 != null) {
                        view3.setVisibility(View.GONE);
                    }
                    if (view4 != null) {
                        view4.setVisibility(View.GONE);
                    }
                    if (show_view != null) {
                        show_view.setVisibility(View.GONE);
                    }
                    if (grade_view != null) {
                        grade_view.setVisibility(View.GONE);
                    }
                    // 视频描述
                    if (TextUtils.isEmpty(videoInfo.desc)) {
                        desc.setVisibility(View.GONE);
                        desc_context.setVisibility(View.GONE);
                    } else {
                        desc_context.setText(videoInfo.desc);
                    }
                    break;
            }
            // The star grid is built only when a video snapshot exists, so for a null video the
            // grid keeps its inflated state.
            setStarView(view);
        }
        return view;
    }

	/**
	 * Fills the star grid from DetailDataStore.starList. The grid has UiConfig.defaultCount
	 * columns and a "more" header; an empty or null list hides both.
	 */
	private void setStarView(View view) {
		mRecyclerView = (YoukuRecyclerView) view.findViewById(R.id.star_recyclerView);
		TextView moreActorsText = (TextView) view.findViewById(R.id.text_more_actors);
		mStarTitleView = view.findViewById(R.id.button_more_actors);

		if(DetailDataStore.starList ==null ||  DetailDataStore.starList.size() == 0) {
			mRecyclerView.setVisibility(View.GONE);
			mStarTitleView.setVisibility(View.GONE);
		} else {
			mRecyclerView.setVisibility(View.VISIBLE);
			mStarTitleView.setVisibility(View.VISIBLE);
			GridLayoutManager layoutManager = new GridLayoutManager(getContext(), UiConfig.defaultCount);

			layoutManager.setOrientation(GridLayoutManager.VERTICAL);
			mRecyclerView.setLayoutManager(layoutManager);
			// Nested scrolling is turned off so the grid, which sits inside a list header, does
			// not scroll on its own and lets the outer ListView take the gesture.
			mRecyclerView.setHasFixedSize(true);
			mRecyclerView.setNestedScrollingEnabled(false);
			StarListAdapter.StarCardItemClick cardItemClick = new StarListAdapter.StarCardItemClick() {

				@Override
				public void OnItemClick(View view, int position) {
					// The position indexes DetailDataStore.starList as it is at click time, which
					// is the same list the adapter was given.
					StarInfo info = DetailDataStore.starList.get(position);
					String url = info.url;
					// Stars with is_new_star "0" get "&half=1", and the current show id is added
					// when the playing video belongs to the loaded series. For example, "u?a=1"
					// becomes "u?a=1&half=1&showid=S". The stored url is expected to already
					// contain a query string.
					if (info.is_new_star.equals("0")) {
						url += "&half=1";
					}
					// 正在播放的视频属于剧集时，给url加上showid
		    		if (isPlayingSeries(DetailDataStore.detailVideoInfo.videoId) && info.is_new_star.equals("0") && !TextUtils.isEmpty(DetailDataStore.detailVideoInfo.showId)) {
		    			url += "&showid=" + DetailDataStore.detailVideoInfo.showId;
		    		}

					// The final URL opens in a half-screen web view through the detail presenter,
					// and the click is then tracked as a star page view.
					DetailHolder.getInstance().getDetailPresenter().showHalfScreenWebView(url, "default");
					EventTracker.sendPageTrack(DetailHolder.getInstance(), true, info, "简介明星");
				}
			};
			mStarTitleView.setVisibility(View.VISIBLE);
			mRecyclerView.setVisibility(View.VISIBLE);
			// The count in the label comes from DetailCache.starList, while the grid shows
			// DetailDataStore.starList.
			moreActorsText.setText("相关人物 (" + DetailCache.starList.size() + ")");
			// The adapter receives the list object from the store, so it shows the same entries
			// the click handler indexes.
			StarListAdapter adapter = new StarListAdapter(getActivity(), cardItemClick ,DetailDataStore.starList);
			mRecyclerView.setAdapter(adapter);
			mStarTitleView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// The "more" header opens the half-screen actor page through Nav and reports
					// the open for the current videoInfo id.
					Nav.from(getContext()).toUri("youkuhd://player/video_half_actor?");
					PlayerAnalytics.reportPlayOpen1051(videoInfo.getVideoId());
				}
			});
		}
	}

    /**
     * Returns true when any episode in the loaded series has the given id. It does a linear scan
     * in list order and stops at the first match.
     */
    private boolean isPlayingSeries(String videoId) {
        // A null series info or an empty episode list means the video is not treated as part of a
        // series.
        if (DetailDataStore.mSeriesVideoDataInfo != null && DetailDataStore.mSeriesVideoDataInfo.getSeriesVideos().size() > 0) {
            List<SeriesVideo> series = DetailDataStore.mSeriesVideoDataInfo.getSeriesVideos();
            for (SeriesVideo video : series) {
                if (video.getVideoid().equals(videoId)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Renders a rating with a large integer part and a smaller fraction. For "8.5", the span [0,1)
     * uses the title size and [1,3), which is ".5", uses the content size. A rating with no dot is
     * set as plain text in the view's own size. A null rating or a null view does nothing.
     */
    private void setRate(TextView rateView, String rate) {
        if (rate == null) {
            return;
        }
        if (rateView == null) {
            return;
        }
        // The custom title font is applied before the spans, so the spans change only the size and
        // the font stays the same.
        DetailFontUtil.applyCustomTitleFont(getContext(), rateView);
        if (rate.indexOf(".") >= 0) {
            SpannableString sp = new SpannableString(rate);
            int textSize = (int) getContext().getResources().getDimension(R.dimen.player_title_font_size);
            int textSizeSmall = (int) getContext().getResources().getDimension(R.dimen.player_content_font_size);
            sp.setSpan(new AbsoluteSizeSpan(textSize), 0, rate.indexOf("."), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            sp.setSpan(new AbsoluteSizeSpan(textSizeSmall), rate.indexOf("."), rate.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            if (rateView != null) {
                rateView.setText(sp);
            }
        } else {
            rateView.setText(rate);
        }
    }

    /**
     * Labels the report entry. Both guards return early when there is no root view, no video, or
     * no header-built report_layout.
     */
    private void setTitleData() {

        if (mRootView == null || videoInfo == null) {
            return;
        }
        if (report_layout == null || videoInfo == null) {
            return;
        }

        TextView tv_report = (TextView) report_layout.findViewById(R.id.tv_report);

        String str = "###举报入口显示###!isLand()==videoInfo.videoRightType" + videoInfo.videoRightType;
        tv_report.setText("内容举报");
    }

    /**
     * 设置点赞的默认状态
     */
    private void setButtonsView() {

        // Works only with a header. The store's video info is dereferenced without a check, which
        // holds because header is built only when that info was non-null.
        if (header != null) {
            // When likes are not allowed, the disabled icon is shown and the total is hidden.
            // setButtonsViewVV repeats the icon choice afterwards.
            if (!DetailDataStore.detailVideoInfo.isAllowLike()) {
                praise.setImageResource(R.drawable.video_detail_card_no_prase);
                TextView totol=(TextView) header.findViewById(R.id.detail_full_card_praise_total);
                totol.setVisibility(View.GONE);
            }
            // 点赞
            if (header.findViewById(R.id.detail_full_card_praise_total) != null) {
                praise_total = (TextView) header.findViewById(R.id.detail_full_card_praise_total);
                // A positive total is shown with the fixed suffix; zero or a negative total both
                // display as 0.
                if (DetailDataStore.detailVideoInfo != null && DetailDataStore.detailVideoInfo.total_up > 0) {
                    praise_total.setText(DetailDataStore.detailVideoInfo.total_up + "人赞过");
                } else {
                    praise_total.setText("0人赞过");
                }
            }
            setButtonsViewVV();
        }
    }

    /**
     * vv 点赞默认状态
     */
    private void setButtonsViewVV() {
        // The stored up/down state decides the starting icon: the pressed icon when it is 1 and
        // likes are allowed, the disabled icon when likes are not allowed, and the normal icon
        // otherwise.
        UpDownManager upDownManager = new UpDownManager(getContext());
        int updownState = upDownManager.getUpDownState(DetailDataStore.detailVideoInfo.videoId);// 1是赞过
        if (updownState == 1 && DetailDataStore.detailVideoInfo.isAllowLike()) {
            praise.setImageResource(R.drawable.detail_interaction_bar_praise_vf_pressed);
        } else if (!DetailDataStore.detailVideoInfo.isAllowLike()) {
            praise.setImageResource(R.drawable.video_detail_card_no_prase);
        } else {
            praise.setImageResource(R.drawable.detail_interaction_bar_praise_vf);
        }
        // The praise click listener is attached only when likes are allowed, so a disabled praise
        // area never reacts to clicks.
        if (DetailDataStore.detailVideoInfo.isAllowLike()) {
            praiseClickPart.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (AppUtils.checkClickEvent()) {
                        // Takes a fresh copy of the store before acting, so the praise goes to the
                        // video that is current at click time.
                        videoInfo=DetailDataStore.detailVideoInfo;
                        if (videoInfo != null) {
                           final UpDownManager upDownManager = new UpDownManager(getContext());
                           EventTracker.trackLike(EventTracker.buildTrackInfo(DetailHolder.getInstance(), "", "", "", "简介卡片展开"));
                            // doPraise reports back in two steps. onStateNeedChange shows
                            // total_up+1 without storing it. onResultsBack on success stores the
                            // increment and shows it. For example, with total_up at 10, the first
                            // step shows 11, and success then stores 11 and shows 11.
                            upDownManager.doPraise(DetailDataStore.detailVideoInfo.videoId, new UpDownManager.Callback() {

                                @Override
                                public void onStateNeedChange() {
                                    if (praise != null && praise_total != null && mHandleCommon != null) {
                                        praise.setImageResource(R.drawable.detail_interaction_bar_praise_vf_pressed);
                                        Animation praiseClick = AnimationUtils.loadAnimation(mDetailActivity, R.anim.detail_card_praise_click);
                                        praise.startAnimation(praiseClick);
                                        praise_total.setText((DetailDataStore.detailVideoInfo.total_up+1) + "人赞过");
                                        mHandleCommon.sendEmptyMessage(MSG_REFRESH_GUIDE_PRAISE);
                                    }
                                }

                                @Override
                                public void onResultsBack(boolean success) {
                                    if (success) {
                                        // The stored total is incremented only when it is not
                                        // negative, and only on a successful result.
                                        if (DetailDataStore.detailVideoInfo != null && praise_total != null && DetailDataStore.detailVideoInfo.total_up >= 0) {
                                            DetailDataStore.detailVideoInfo.total_up += 1;// 本地加1
                                            praise_total.setText("" + DetailDataStore.detailVideoInfo.total_up + "人赞过");
                                        }
                                        if (praise != null) {
                                            praise.setImageResource(R.drawable.detail_interaction_bar_praise_vf_pressed);
                                        }
                                    } else {
                                        if (praise != null) {
                                            praise.setImageResource(R.drawable.detail_interaction_bar_praise_vf);
                                        }
                                    }
                                    // The refresh message is sent after every result, success or
                                    // failure, as long as mHandleCommon is set.
                                    mHandleCommon.sendEmptyMessage(MSG_REFRESH_GUIDE_PRAISE);
                                }
                            });
                        }
                    }
                }
            });
        }
        // The listener is attached only when the entry is visible at this point. If the entry
        // becomes visible later, it stays without a listener until this method runs again.
        if (report_layout != null && report_layout.getVisibility() == View.VISIBLE) {
            report_layout.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (AppUtils.checkClickEvent()) {
                       videoInfo = DetailDataStore.detailVideoInfo;
                        if (videoInfo != null) {
                          EventTracker.trackReport(EventTracker.buildTrackInfo(DetailHolder.getInstance(), "", "", "", "简介卡片展开"));

                            if (videoInfo.reportUrl != null) {
                                // The report URL is URL-encoded and passed as the url parameter of
                                // the feedback URI, which Nav then opens.
                                Nav.from(getContext()).toUri("youku://feedback?url=" + Util.URLEncoder(videoInfo.reportUrl));

                            }
                        }
                    }
                }
            });
        }
    }

    /**
     * Fills the list under the header. Types 301 and 302 get highlight points; other series get
     * per-episode descriptions depending on DetailConstants.detailType. The series_desc section,
     * its title and the zanwu placeholder live inside the header.
     */
    private void setBottomData(View header2) {

        // External videos, external series data and a missing header skip everything and leave the
        // list adapter unchanged.
        if (DetailHolder.getInstance().isExternalVideo() || DetailDataStore.mSeriesVideoDataInfo.isExternal || header2 == null) {
            return;
        }

        View seriesDescView = header2.findViewById(R.id.series_desc);

        // The section is shown only for a series-type video whose detail data is absent or has no
        // collection; in every other case it is hidden.
        if(! (DetailUtil.isSeriesType(videoInfo) && (DetailHolder.getInstance().getDetailData() == null || !DetailHolder.getInstance().getDetailData().hasCollection()))) {
            seriesDescView.setVisibility(View.GONE);
            return;
        }

        seriesDescView.setVisibility(View.VISIBLE);
        TextView title2 = (TextView) seriesDescView.findViewById(R.id.title2);
        View zanwu = seriesDescView.findViewById(R.id.zanwu);

        if (videoInfo.getType() == 302 || videoInfo.getType() == 301) {
        	title2.setText("看点");
        	// Points come from the player's current video info. The chain of checks guards every
        	// link before getPoints is read, and an empty or missing list shows the zanwu
        	// placeholder.
        	if( DetailHolder.getInstance().getPlayerContext() != null
        				&&  DetailHolder.getInstance().getPlayerContext().getPlayer() != null
        				&&  DetailHolder.getInstance().getPlayerContext().getPlayer().getVideoInfo() != null
        				&& PlayerDataHelper.getVideoInfo(DetailHolder.getInstance().getPlayerContext()).getPoints() != null
                        && PlayerDataHelper.getVideoInfo(DetailHolder.getInstance().getPlayerContext()).getPoints().size() !=0) {
        		zanwu.setVisibility(View.GONE);
        		ArrayList<Point> points = PlayerDataHelper.getVideoInfo(DetailHolder.getInstance().getPlayerContext()).getPoints();
                PointAdapter mPointAdapter = new PointAdapter(getContext(), points);
                // Replaces the list adapter, and with it the placeholder PointAdapter or any
                // earlier adapter.
                mListView.setAdapter(mPointAdapter);
        	} else {
        		zanwu.setVisibility(View.VISIBLE);
            }
        	return;
        }

        title2.setText("分集剧情");
    	// The detail type selects the episode behaviour. 2004 shows episode descriptions, 2005 and
    	// 2006 leave zanwu as it is, and any other value hides zanwu.
    	switch (DetailConstants.detailType) {


        case 2004:
        	// An empty episode list shows the placeholder and leaves the current adapter in place.
        	if(DetailDataStore.seriesInfo.getSeriesVideos().size() == 0) {
        		zanwu.setVisibility(View.VISIBLE);
        	} else {
        		zanwu.setVisibility(View.GONE);
        		// The adapter is built and attached only on the first pass. Later passes swap its
        		// data in place through setData.
        		if(mDescListAdapter == null) {
        			mDescListAdapter = new SeriesDescListAdapter(DetailHolder.getInstance(),DetailDataStore.seriesInfo.getSeriesVideos());
        			mListView.setAdapter(mDescListAdapter);
    				mDescListAdapter.notifyDataSetChanged();
				} else {
					mDescListAdapter.setData(DetailDataStore.seriesInfo.getSeriesVideos());
    				mDescListAdapter.notifyDataSetChanged();
				}

        		// setOnScrollListener replaces any earlier listener, so calling this method
        		// repeatedly leaves only one listener on the list.
        		mListView.setOnScrollListener(new MTOPSeriesDescListener(DetailHolder.getInstance().getDetailHandler()));
                }
    		break;
        case 2005:
        case 2006:
        	break;
        default:
    		zanwu.setVisibility(View.GONE);
    		break;
        }
    }

    /**
     * Shows topic chips only when canShowTopic finds at least one parsed topic.
     */
    private void setTopicTextView(View header) {
            if (canShowTopic()) {
                getShowTopicView(header);
            }
    }

    /**
     * 先判断是否满足展示topic的条件
     * @return
     */
    private boolean canShowTopic() {

        // This check also makes the topic row visible as a side effect, so the row appears even if
        // no chip fits on the line later.
        boolean canshow = false;
        if (hasTopic()) {
            // 有topic要显示，显示第一行
            topic_layout_first_line.setVisibility(View.VISIBLE);
            canshow = true;
        }

        return canshow;
    }


    /**
     * Parses the topics JSON again on each call. getShowTopicView parses it once more, so the
     * string is parsed twice per header.
     */
    private boolean hasTopic() {
        List<TopicInfo2> topicList = parseTopics();
        if (topicList == null || topicList.isEmpty()) {
            return false;
        }
        return true;
    }
    /**
     * 利用topics 的json串 ，解析出topicid和topicname ,封装到TopicInfo2中
     * @return
     */
    private List<TopicInfo2> parseTopics() {
        // Returns null for an empty topics string. Each array element becomes one TopicInfo2, and
        // a missing key leaves that field null. For example, [{"topicId":"1","topicName":"a"}]
        // gives one entry. If parsing fails, the entries built before the error are kept.
        List<TopicInfo2> topicList = null;
        if (!TextUtils.isEmpty(videoInfo.topics)) {
            topicList = new ArrayList<TopicInfo2>();
            try {
                JSONArray ar = new JSONArray(videoInfo.topics);
                for (int i = 0; i < ar.length(); i++) {
                    JSONObject temp = ar.optJSONObject(i);
                    TopicInfo2 topicInfo2 = new TopicInfo2();
                    if (temp.has("topicId")) {
                        topicInfo2.topicId = temp.optString("topicId");
                    }
                    if (temp.has("topicName")) {
                        topicInfo2.topicName = temp.optString("topicName");
                    }
                    topicList.add(topicInfo2);
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return topicList;
    }

    /**
     * Places topic chips on a single line. A chip is added only while the running width plus its
     * own width stays below the window width. A chip that does not fit is skipped, but later
     * shorter topics can still be added.
     */
    private void getShowTopicView(View view) {

        List<TopicInfo2> topicList = parseTopics();
        if (topicList == null || topicList.isEmpty()) {
            return;
        }
        if (view != null) {
            int dynamicTextViewWidth = 0;
            for (TopicInfo2 topicInfo : topicList) {

                // The fit test measures "#name#" through canShowFirstLineText. Because getTextView
                // adds its own hashes, the measured text is actually "##name##".
                if (canShowFirstLineText(dynamicTextViewWidth, topicInfo.topicName)) {
                    View topicView = getViewTopic();
                    TextView tv_topic = (TextView) topicView.findViewById(R.id.tv_topic);
                    tv_topic.setText("#" + topicInfo.topicName);
                    // The running width grows by the chip's text width plus the left margin plus
                    // twice the horizontal padding (the <<1 doubles it). For example, 300 + 120 +
                    // 10 + 2×8 gives 446.
                    dynamicTextViewWidth = dynamicTextViewWidth + getTextWidth(topicInfo.topicName) + (int)getContext().getResources().getDimension(R.dimen.topic_tv_layout_marginLeft) + (((int)getContext().getResources().getDimension(R.dimen.topic_tv_padding_left_and_right)) << 1);
                    String string = "AFTER FOR the width :" + dynamicTextViewWidth;

                    if (topic_layout_first_line == null) {
                        topic_layout_first_line = (LinearLayout) view.findViewById(R.id.detail_full_card_topic);
                    }
                    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.WRAP_CONTENT, (int)(getContext().getResources().getDimension(R.dimen.topic_tv_layout_height)));
                    layoutParams.setMargins((int)(getContext().getResources().getDimension(R.dimen.topic_tv_layout_marginLeft)), (int)(getContext().getResources().getDimension(R.dimen.topic_tv_layout_margin_top)), 0, 0);
                    // The topic id and name are stored as view tags, so the click listener can
                    // read them without holding the TopicInfo2.
                    tv_topic.setTag(R.id.tid_tag_key, topicInfo.topicId);
                    tv_topic.setTag(R.id.tname_tag_key,topicInfo.topicName);
                    tv_topic.setClickable(true);
                    tv_topic.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            if (v.getTag(R.id.tid_tag_key) != null) {
                                v.getTag(R.id.tid_tag_key);
                            }

                            if (v.getTag(R.id.tname_tag_key) != null) {
                                v.getTag(R.id.tname_tag_key);
                            }
                        }
                    });
                    // Returning false leaves the touch unconsumed, so the normal click handling
                    // still runs.
                    tv_topic.setOnTouchListener(new View.OnTouchListener() {

                        @Override
                        public boolean onTouch(View v, MotionEvent event) {
                            return false;
                        }
                    });
                    // Each chip gets a new LayoutParams with a fixed height and a left and top
                    // margin, so the widths added to the running total match the gaps between
                    // chips.
                    topic_layout_first_line.addView(topicView, layoutParams);
                }
            }
        }
    }

    /**
     *
     * @param textViewWidth 当前textView瓷片的width
     * @param topicName 当次要显示的topic名称
     * @return
     */
    private boolean canShowFirstLineText(int textViewWidth, String topicName) {
        // An empty topic name never fits, so its chip is skipped.
        if (TextUtils.isEmpty(topicName))
            return false;
        int width = textViewWidth + getTextWidth("#" + topicName + "#");
        return isLess(width, getWindowWidth());
    }
    /**
     * 如果第一个参数小于第二个参数，则返回true
     * @param textViewWidth
     * @param windowWidth
     * @return
     */
    private boolean isLess(int textViewWidth, int windowWidth) {

        // The comparison is strict, so a line that exactly fills the window width does not fit.
        return textViewWidth < windowWidth;
    }

    /**
     * Measures a detached, freshly inflated topic TextView with UNSPECIFIED specs, which gives its
     * natural single-pass width. An empty name returns 0.
     */
    private int getTextWidth(String topicName) {

        int itemWidth = 0;
        if (!TextUtils.isEmpty(topicName)) {
            TextView tv = getTextView(topicName);
            if (tv != null) {
                int w = View.MeasureSpec.makeMeasureSpec(0,
                        View.MeasureSpec.UNSPECIFIED);
                int h = View.MeasureSpec.makeMeasureSpec(0,
                        View.MeasureSpec.UNSPECIFIED);
                tv.measure(w, h);
                itemWidth = tv.getMeasuredWidth();
            }
        }

        return itemWidth;
    }

    /**
     * Inflates with no parent and attachToRoot false, so the returned chip can be given its own
     * LayoutParams when it is added.
     */
    private View getViewTopic() {
        return LayoutInflater.from(getContext()).inflate(R.layout.detail_activity_topic_textview, null, false);
    }

    /**
     * 根据topicName 来生成一个TextView
     * @param topicName
     * @return
     */
    private TextView getTextView(String topicName) {
        // The text is wrapped in hashes on both sides here, which is the text getTextWidth
        // actually measures.
        TextView tv_topic = null;
        if (!TextUtils.isEmpty(topicName)) {

            View topicView = getViewTopic();
            tv_topic = (TextView) topicView.findViewById(R.id.tv_topic);
            tv_topic.setText("#" + topicName + "#");
        }
        return tv_topic;
    }

    /**
     * Uses the width of the whole default display, not the fragment's width, and needs an attached
     * activity.
     */
    private int getWindowWidth() {
        return getActivity().getWindowManager().getDefaultDisplay().getWidth();
    }

    /**
     * Holds one parsed topic. Either field stays null when its key is missing from the JSON.
     */
    public class TopicInfo2 {
        public String topicId;
        public String topicName;
    }

	/**
	 * The loaded list is ignored. The fragment redraws from DetailDataStore, which is assumed to
	 * have been filled by the time this callback runs.
	 */
	@Override
	public void onSuccess(List list) {
		refresh();
	}

	@Override
	public void onError() {

	}
}
