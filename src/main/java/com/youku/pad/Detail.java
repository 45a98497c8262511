/*
 * Runs a video detail screen that hosts a VideoPlayer_v2 child activity inside its own layout,
 * beside a grid of related videos, a comment list with an input box, and a details panel.
 * Background tasks are given `handler`, which updates these views and forwards play, resize and
 * detail messages to `VideoPlayer_v2.this_.handler`. onCreate must size the player (getWH) and
 * create it (initPlayer) before changeScreen touches its layouts, and must bind the detail views
 * before any detail result is shown. Messages that arrive while paused are copied into
 * `pendingMessages` and re-sent from onResume. Static fields (`this_`, `vid`, `videoType`,
 * `commentList`, the comment box and its button) are shared with the static setLoginChanage and
 * the popups.
 */
package com.youku.pad;

import android.app.ActivityGroup;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.TextView;

import com.youku.pad.adapter.CommentAdapter;
import com.youku.pad.adapter.DetailGridViewAdapter;
import com.youku.pad.adapter.LoginPopupWindow;
import com.youku.pad.adapter.RegisterPopupWindow;
import com.youku.pad.data.Channel;
import com.youku.pad.data.CommentList;
import com.youku.pad.data.DataPackage;
import com.youku.pad.task.CommendAddTask;
import com.youku.pad.task.DetailTask;
import com.youku.pad.task.FetchTask;
import com.youku.pad.task.GetCommentsTask;
import com.youku.pad.task.GetHistoryTask;
import com.youku.pad.task.LoginTask;
import com.youku.player.VideoPlayer_v2;

import java.util.ArrayList;

@SuppressWarnings("unused")
public class Detail extends ActivityGroup implements TextWatcher{
	private static final int SCREEN_ORIENTATION_LANDSCAPE = 2;
	/**
	 * Latest instance, set in onCreate; popups, preferences and key handling reach the activity
	 * and its parent TabBarActivity through it.
	 */
	public static Detail this_;
	/**
	 * MESSAGE_CHANGESCREEN reads arg1, where 1 asks for the large player and any other value asks
	 * for the small one.
	 */
	public static final int MESSAGE_CHANGESCREEN = 1000;
	public static final int MESSAGE_FINISH_PLAYER = 1001;
	public static final int MESSAGE_PLAYRELATE=1002;
	public static final int User_Login=1214;

	
	
	/**
	 * Current video id; replaced on grid taps, on PLAY_NEXT, MESSAGE_PLAYRELATE and 101, and from
	 * `msg.obj` on 123, and used to build the related-video URL.
	 */
	private static String vid;
	@SuppressWarnings("unused")
	private static int videoType;
	/**
	 * True while the player fills the screen; most error toasts are suppressed in that state.
	 */
	public boolean isfullscreen;
	
	/**
	 * Playback start position taken from the intent and handed to the player as "position".
	 */
	int lastDuration;

	private Button toTopButton, moreButton,btn_refresh;; // more
	private RelativeLayout footViewLayout;
	private RelativeLayout relat_right, playSpace,relat_down;
	private Button relationButton, commentButton, detailsButton;
	TextView titleView, duration, descView, tagsView,directorText,
			performerText,performer,director;
	RelativeLayout details_layout;
	/**
	 * Left and top margins of the windowed player.
	 */
	int smallleft = 10, smalltop = 10;
	/**
	 * Raw "isfullscreen" extra; 0 or 2 maps to isfullscreen true, any other value to false.
	 */
	public int fullscreen;
	private boolean isshow = true;
	/**
	 * state_search stays -1 unless the caller passed one; 12 and 13 override the type derived from
	 * state, and -1 lets Back go to the parent tab bar.
	 */
	private int state,state_search = -1;
	/**
	 * Selected side tab: 1 related videos, 2 comments, 3 details; with 2, comments are refetched
	 * after each new detail result.
	 */
	private int btnIndex = 1;
	private GridView gridView;
	private ListView commentListView;
	private CommentAdapter commentAdapter;
	/**
	 * Set to null on a detail result when the comment tab is hidden, so the next switch to
	 * comments fetches again.
	 */
	private static CommentList commentList;
	RelativeLayout container;
	private View contentView;

	@SuppressWarnings("unused")
	private boolean removegrid = false;
	public RelativeLayout layoutPlayer, layoutLargbg;
	/**
	 * The four size fields are filled once by getWH and reused for every resize.
	 */
	int smallWidth;
	int smallHeight;
	int LargeWidth;
	int LargeHeight;
	private View detail_detailsView,videoLinearLayout,commentLinearLayout ,playerView;
	LinearLayout nocomments;
	Button btn_download;
	
	private Channel channel;
	private DataPackage cur_data;

	private DetailGridViewAdapter detailGridViewAdapter; //剧集列表
	
	RatingBar ratingBar;
	private boolean isupload = false;
	private boolean isFav = false;

	// 上一次Activity的是否暂停
	private static boolean isOnPause = false;

	// 使用sotpMessage标志判断是否需要停止处理Message
	boolean sotpMessage = false;
	/**
	 * Holds copies made with Message.obtain(msg), since the Looper recycles the original once
	 * handleMessage returns.
	 */
	private final ArrayList<Message> pendingMessages = new ArrayList<Message>();

	// 当前剧集在DataPackage ArrayList中的位置
	public int cur_playing = -1;
	
	public static final int ADD_COMMENT = 1211;
	public static final int SAVA_THUMURL = 1212;
	public static final int COMMNET_LOGIN = 818;
	public static final int User_Logout=1213;

	public static final int PLAY_NEXT = 120;
	public static final int PLAY_PRE = 121;
	
	
	
	/**
	 * Taps on the item already playing are ignored; any other tap switches the grid highlight,
	 * tells the player to play that index, and reloads details.
	 */
	AdapterView.OnItemClickListener onItemClickListener = new OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
			
				if (cur_playing != position) {
					cur_playing = position;
					cur_data = channel.videoList.get(cur_playing);
					vid = cur_data.vid;
					TabBarActivity.titleView.setText(cur_data.title);
					startPlayer(cur_playing);
					getDetailInfo(cur_data, vid);
					Tracker.trackEvent(Tracker.Category[3], Tracker.Category[3], "relation", 1);
				}
		}
	};
	
	/**
	 * Tapping the comment box while logged out opens the login popup; when logged in the tap does
	 * nothing extra.
	 */
	View.OnClickListener addCommnetTextClickListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
				if (!Youku.USER_LOGLIN) {
					doLogin();
				}
		}
	};
	
	
	
	/**
	 * The popup is built on the parent TabBarActivity, anchored to relationButton, and reports its
	 * result back to `handler`.
	 */
	public void doLogin() {
		LoginPopupWindow loginPopupWindow = new LoginPopupWindow((TabBarActivity)this_.getParent(),
				handler, state,relationButton);
		loginPopupWindow.createPopupWindow();
	}
	
	
	/**
	 * Single message hub: task results, player requests and login results all come through here on
	 * the main thread.
	 */
	public Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			try {
				
				F.out("detail&&&&&&&&&&&&&==========" + msg.what);
				
				// While paused, nothing is acted on; a copy is queued and sotpMessage tells
				// onResume to resend the queue.
				if (isOnPause) {
					sotpMessage = true;
					pendingMessages.add(Message.obtain(msg));
					super.handleMessage(msg);
					return;
				}
				
				switch (msg.what) {
				
				// regetDetail starts true and is never set true again here, and codes 300, 301,
				// 500 and 501 all clear it, so this retry and the one for 500 together run at most
				// once per activity.
				case 300:
					if (regetDetail) {
						if (!isfullscreen) {
							Youku.showToast(getString(R.string.data_error_retry),
									Gravity.CENTER);
						}
						getRelateVideo();
						regetDetail = false;
					}
					break;
				case 301:
					
					regetDetail = false;
					
					// An empty or null vid on the current package falls back to the global
					// Youku.vid.
					if (cur_data.vid == null || "".equals(cur_data.vid)) {
						cur_data.vid = Youku.vid;
					}
					
					// nowSize is set to the list length before getRelationAt, because the adapter
					// and paging read it.
					channel.nowSize=channel.videoList.size();
					// 查找cur_playing在哪
					getRelationAt();
					detailGridViewAdapter.setData(channel);
					detailGridViewAdapter.setCur_position(cur_playing);
					detailGridViewAdapter.notifyDataSetChanged();
					getDetailInfo(cur_data,Youku.vid);
					
						
					break;
					//获得评论列表数据成功
				case 2001:
					// The comment count is recomputed before deciding on the footer: with 20
					// loaded of 35 total, the more button stays visible.
					commentList.nowSize = commentList.list.size();
					if (removegrid) {
						commentAdapter.setData(commentList);
					}
					if (commentList.nowSize >= commentList.total) {
						moreButton.setVisibility(View.GONE);
					} else {
						moreButton.setVisibility(View.VISIBLE);
					}
					// An empty result shows the no-comment view and hides the footer.
					if(commentList.nowSize==0){
						nocomments.setVisibility(View.VISIBLE);
						footViewLayout.setVisibility(View.GONE);
					}else{
						nocomments.setVisibility(View.GONE);
						footViewLayout.setVisibility(View.VISIBLE);
					}
					commentAdapter.notifyDataSetChanged();
					break;
				// Fills the details panel, passes cur_data to the player as 501, then either
				// reloads comments for the visible tab or drops the cached list.
				case 501:
					regetDetail = false;
					TabBarActivity.titleView.setText(cur_data.title);
					setDetailsData(cur_data);
					sendPlayerRelation();
					
					if (btnIndex == 2 ) {
						getCommentData();
					} else {
						commentList=null;
					}
					break; // 获取详情成功
				case 500:
					if (regetDetail) {
						if (!isfullscreen)
							Youku.showToast(getString(R.string.data_error_retry),Gravity.CENTER);
						getDetailInfo(cur_data, vid);
						regetDetail = false;
					}
					break;
					// 登陆成功
				case 801:
					// Persists the login values from Youku in the default preferences, with
					// "logout" set to "0", then enables the comment box.
					PreferenceManager
					.getDefaultSharedPreferences(this_)
					.edit()
					.putString("username",Youku.userName)
					.putString("password",Youku.password)
					.putString("sessionid",Youku.sessionid)
					.putString("cookie",Youku.cookieString)
					.putString("loginAccount",Youku.loginAccount)
					.putString("logout", "0").commit();
					addcommentEditText.setHint(R.string.text_comment_login);
					// 允许添加评论
					addcommentEditText.setCursorVisible(true);
					addcommentEditText.setFocusable(true);
					addcommentEditText.setFocusableInTouchMode(true);	
					TabBarActivity.setLoginName();
					
					break;
				case 802:
					// Each login or register error opens a dialog whose confirm button reopens the
					// matching popup; see alertLoginError.
					alertLoginError(R.string.text_login_err, 802);
					break;
				case 809:
					alertLoginError(R.string.text_email_err, 809);
					break;
				case 806: //注册失败，网络错误
					alertLoginError(R.string.register_network_error,806);
					break;
				case 807: //注册失败，参数出错
					alertLoginError(R.string.register_param_error,807);
					break;
				case 810:
					alertLoginError(R.string.register_param_error,810);
					break;
				case 808: //注册失败，用户已存在
					alertLoginError(R.string.text_user_ver,808);
					break;
					// 添加评论成功
				case 816:
					// Clears the box after the comment is accepted.
					addcommentEditText.setText(null);
					Youku.showToast(getString(R.string.text_comment_addsuccess));
					break;
				case 819:
					Youku.showToast(getString(R.string.text_comment_addtoolong));
					break;
				case 818:
					Youku.showToast(getString(R.string.text_comment_addagain));
					break;
				case 817: //网络连接已断开，请重新连接
					Youku.showToast(getString(R.string.AlertDialog_net_error));
					break;
				case 812: {
					// Logs in again with the user name and password held in Youku.
					autoDoLogin();
				}break;
				
				// Takes the new vid from `msg.obj`, clears the grid position, passes arg1 and the
				// vid to the player as 2011, then reloads details and related videos, and comments
				// too when that tab is shown.
				case 123: {
					vid = (String) msg.obj;
					cur_playing = -1;
					// 通知播放器切换视频
					Message message = Message.obtain();
					message.what = 2011;
					message.arg1 = msg.arg1;
					message.obj = vid;
					VideoPlayer_v2.this_.handler.sendMessage(message);
					getDetailInfo(cur_data, vid);
					getRelateVideo();
					if (btnIndex == 2) {
						getCommentData();
					}
				}break;
				case PLAY_NEXT:
					cur_data = new DataPackage();
						// arg1 must be a valid index into channel.videoList; an out-of-range index
						// throws and is caught below, leaving cur_data replaced but nothing else
						// updated.
						cur_data = channel.videoList.get(msg.arg1);
					cur_playing = msg.arg1;
					detailGridViewAdapter.setCur_position(cur_playing);
					detailGridViewAdapter.notifyDataSetChanged();
					vid = cur_data.vid;
					TabBarActivity.titleView.setText(cur_data.title);
					// 获取详情
					getDetailInfo(cur_data, vid);
					break;
				 // Unlike PLAY_NEXT, this also calls startPlayer, so the player is told to switch
				 // to the index.
				 case 101:{
					int PlayerIndex = msg.arg1;
					cur_data = channel.videoList.get(PlayerIndex);
					vid = cur_data.vid;
					TabBarActivity.titleView.setText(cur_data.title);
					// 开始播放
					startPlayer(PlayerIndex);
					getDetailInfo(cur_data, vid);
					break;
				}
				// Logged-out users only get a toast, and this return skips super.handleMessage.
				case ADD_COMMENT: {
					if (!Youku.USER_LOGLIN) {
						Youku.showToast(getString(R.string.text_comment_add_nologin));
						return;
					}
					// arg1 indexes commentList.list; a comment by "a" saying "hi" pre-fills
					// "//@a:hi" and puts the cursor at the start.
					addcommentEditText.setText("//@"+ commentList.list.get(msg.arg1).name + ":"+ commentList.list.get(msg.arg1).contents);
					addcommentEditText.setSelection(0);
				}break;
				case SAVA_THUMURL: {
					// The thumbnail is built on a new thread, so this UI thread is not blocked; it
					// reads cur_data as it is when the thread runs.
					new Thread() {
						public void run() {
							Youku.createVideoThumbnail(cur_data.imageURL,cur_data.vid);
						};
					}.start();
				}break;
				
				case User_Logout:
					addcommentEditText.setHint(R.string.text_comment_nologin);
					// 不允许添加评论
					addcommentEditText.setCursorVisible(false);
					addcommentEditText.setFocusable(false);
					addcommentEditText.setFocusableInTouchMode(false);
					break;
				case User_Login:
					addcommentEditText.setHint(R.string.text_comment_login);
					// 允许添加评论
					addcommentEditText.setCursorVisible(true);
					addcommentEditText.setFocusable(true);
					addcommentEditText.setFocusableInTouchMode(true);	
					break;
					
				// Same steps as PLAY_NEXT: arg1 selects the video, the grid highlight moves, and
				// details are reloaded without sending the player a play request.
				case MESSAGE_PLAYRELATE:
					cur_data = channel.videoList.get(msg.arg1);
					cur_playing = msg.arg1;
					detailGridViewAdapter.setCur_position(cur_playing);
					detailGridViewAdapter.notifyDataSetChanged();
					vid = cur_data.vid;
					TabBarActivity.titleView.setText(cur_data.title);
					//获取详情
					getDetailInfo(cur_data, vid);
					break;
					case 2000:
						if ( !isfullscreen ) {
							Youku.showToast(getString(R.string.text_comment_fail));
						}
						break;
				case MESSAGE_CHANGESCREEN:
					// Resizes the layout first, then tells the player; isfullscreen is flipped
					// rather than set from arg1, so it matches arg1 only while requests alternate.
					changeScreen(msg.arg1 == 1 ? true : false);
					sendChangeScreen(msg.arg1 == 1 ? true : false);
					isfullscreen = !isfullscreen ? true : false;
					break;
				default:
					break;
				}
			}catch (Exception e) {
				System.out.println("e:===========" + e.toString());
			}
			super.handleMessage(msg);
		}
	};
	
	/**
	 * The steps run in a fixed order: size, player, screen mode, detail views, then tabs and
	 * adapters. Any exception stops the rest and is only printed.
	 */
	@Override
	public void onCreate(Bundle icicle) {
		try {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
			
			super.onCreate(icicle);
			this_ = this;
			setContentView(R.layout.detail);
			// Must run before any LayoutParams below, which read smallWidth and smallHeight.
			getWH();
			TabBarActivity.isdetail = true;
			// A missing extras bundle throws here, skipping the rest of setup.
			Bundle bunde = getIntent().getExtras();// 获取传入的值
			vid = bunde.getString("vid");
			state = bunde.getInt("state");
			fullscreen = bunde.getInt("isfullscreen");
			if(bunde.containsKey("state_search")){
				state_search = bunde.getInt("state_search");
				if(state_search !=-1){
					TabBarActivity.isBackSearch = true;
				}
			}
			//历史记录播放位置
			lastDuration = bunde.getInt("duration");
			if(bunde.containsKey("isupload")){
				isupload = bunde.getBoolean("isupload");
			}
			if(bunde.containsKey("isFav")){
				isFav = bunde.getBoolean("isFav");
			}
			if (fullscreen == 0 || fullscreen == 2) {
				isfullscreen = true;
			} else {
				isfullscreen = false;
			}

			// 播放窗口
			RelativeLayout layout_player = (RelativeLayout) findViewById(R.id.layout_player);
			LayoutParams pl = new LayoutParams(smallWidth, smallHeight);
			pl.setMargins(smallleft, smallleft, 0, 0);
			layout_player.setLayoutParams(pl);
			layout_player.postInvalidate();

			playSpace = (RelativeLayout) findViewById(R.id.PlaySpace);
			LayoutParams p = new LayoutParams(smallWidth, smallHeight);
			playSpace.setLayoutParams(p);
			playSpace.postInvalidate();
			relat_right = (RelativeLayout) findViewById(R.id.right);
			relat_down = (RelativeLayout) findViewById(R.id.down);
			relat_right.removeAllViews();
			relat_down.removeAllViews();

			// The details and list layouts exist only when inflated here in landscape; the
			// findViewById calls below depend on them.
			if (this_.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
				relat_down.addView(View.inflate(this_, R.layout.detail_details,
						null));
				relat_right.addView(View.inflate(this_, R.layout.detail_list,
						null));
			}

			// Only sets videoType from state and state_search; the position argument is not read.
			getCurrenDataPackage(state, 0);
			// Creates the player before changeScreen, which needs layoutPlayer and layoutLargbg
			// set by initPlayer.
			initPlayer(3, vid, handler);
			changeScreen(isfullscreen);
			initDetails();

			detail_detailsView = findViewById(R.id.detail_details);
			nocomments=(LinearLayout)findViewById(R.id.nocomment_layout);
			videoLinearLayout = findViewById(R.id.videolist);
			commentLinearLayout = findViewById(R.id.commentlist);
			commentLinearLayout.setVisibility(View.GONE);
			F.ot("=this.getResources().getConfiguration().orientation =="+ this.getResources().getConfiguration().orientation);
			if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
				initLand();
			} 

			relationButton.setBackgroundResource(R.drawable.jxmovie_onfocus);

			channel = new Channel();
			channel.url = Youku.getUrlRelatedVideo(vid);
			
			// For type 4 the id is published to Youku.vid, which code 301 uses when the package
			// has no vid.
			if (videoType == 4) {
				isshow = true;
				Youku.vid = vid;
			}
			
			commentListView = (ListView) findViewById(R.id.list_comments);
			btn_addcomment = (Button) findViewById(R.id.btn_addcomment);
			// Starts the related-video fetch before the grid adapter exists; the handler runs on
			// this thread, so no reply is processed until onCreate returns.
			getRelateVideo();
			// 加底部footerview
			commentListView.addFooterView(View.inflate(this_,R.layout.comment_list_footer, null));
			footViewLayout = (RelativeLayout) findViewById(R.id.footerlinear);
			moreButton = (Button) findViewById(R.id.btn_more_comment);
			moreButton.setOnClickListener(moreButtonListener);
			toTopButton = (Button) findViewById(R.id.btn_top_comment);
			toTopButton.setOnClickListener(topButtonListener);
			commentAdapter = new CommentAdapter(this_, commentListView, handler);
			commentListView.setAdapter(commentAdapter);
			btn_refresh = (Button) findViewById(R.id.btn_comment_refresh);
			btn_refresh.setOnClickListener(btnRefreshButtonListener);
			addcommentEditText = (EditText) findViewById(R.id.add_content);
			tip_content_nums = (TextView) findViewById(R.id.tip_content_num);
			tip_content_nums.setText(R.string.text_tip_content);
			// 如果已经登录,设置已登录的hint,允许长按事件
			if (Youku.USER_LOGLIN) {
				addcommentEditText.setHint(R.string.text_comment_login);
				// 允许添加评论
				addcommentEditText.setEnabled(true);
				addcommentEditText.setOnLongClickListener(onLongClickListener);
			} else {
				// 不允许添加评论
				addcommentEditText.setCursorVisible(false);
				addcommentEditText.setFocusable(false);
				addcommentEditText.setFocusableInTouchMode(false);
			}
			addcommentEditText.setOnClickListener(addCommnetTextClickListener);
			addcommentEditText.addTextChangedListener(this_);
			InputFilter[] filters = new InputFilter[1];
			// The 300-character limit matches the count shown by onTextChanged.
			filters[0] = new InputFilter.LengthFilter(300);
			addcommentEditText.setFilters(filters);
			btn_addcomment.setOnClickListener(btnAddComment);
			gridView = (GridView) findViewById(R.id.list_videos);
			// The adapter starts on the placeholder channel; code 301 gives it the fetched one.
			detailGridViewAdapter = new DetailGridViewAdapter(this, gridView,handler);
			detailGridViewAdapter.setData(channel);
			detailGridViewAdapter.setCur_position(cur_playing);
			gridView.setAdapter(detailGridViewAdapter);
			detailGridViewAdapter.notifyDataSetChanged();

			gridView.setOnItemClickListener(onItemClickListener);
			if (isfullscreen) {
				relat_down.setVisibility(View.GONE);
				relat_right.setVisibility(View.GONE);
			}
			
			// The parent tab bar's content area, whose views backSearcheResult replaces.
			container = (RelativeLayout) ((TabBarActivity) this_.getParent())
			.getWindow().findViewById(R.id.jxcontent);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Maps the caller's state to videoType, with state_search taking priority: 12 gives 2 and 13
	 * gives 4. Otherwise state 5 or 6 gives 4, 16 to 18 give 1 to 3, and an unlisted state such as
	 * 7 gives 0. It also resets cur_data to an empty package.
	 */
	public void getCurrenDataPackage(int state, int position) {
		cur_data = new DataPackage();
		if (state_search == 12) {
			videoType = 2;
		} else if (state_search == 13) {
			videoType = 4;
		} else {
			switch (state) {
			case 1:
				videoType = 1;
				break;
			case 2:
				videoType = 2;
				break;
			case 3:
				videoType = 3;
				break;
			case 4:
				videoType = 4;
				break;
			case 5:
				videoType = 4;
				break;
			case 6:
				videoType = 4;
				break;
			case 16:
				videoType = 1;
				break;
			case 17:
				videoType = 2;
				break;
			case 18:
				videoType = 3;
				break;
			default:
				videoType = 0;
				break;
			}
		}
	}
	
	/**
	 * Binds the detail views and hides the panel until setDetailsData shows it.
	 */
	public void initDetails() {
		titleView = (TextView) findViewById(R.id.title);
		duration = (TextView) findViewById(R.id.duration);
		ratingBar = (RatingBar) findViewById(R.id.ratingbar);
		descView = (TextView) findViewById(R.id.desc);
		tagsView = (TextView) findViewById(R.id.tags);
		directorText = (TextView)findViewById(R.id.directortext);
		director = (TextView)findViewById(R.id.director);
		performerText = (TextView)findViewById(R.id.performertext);
		performer = (TextView)findViewById(R.id.performer);
		btn_download = (Button) findViewById(R.id.btn_download);
		details_layout = (RelativeLayout) findViewById(R.id.details_layout);
		details_layout.setVisibility(View.GONE);

	}
	
	/**
	 * Shows the panel filled from the package; the download button appears only when fsize is
	 * non-empty and shows that size.
	 */
	public void setDetailsData(DataPackage cur_data) {
		details_layout.setVisibility(View.VISIBLE);
		titleView.setText(cur_data.title);
		duration.setText(cur_data.duration);
		ratingBar.setVisibility(View.VISIBLE);
		ratingBar.setRating(cur_data.starNum);
		descView.setText(cur_data.desc);
		btn_download.setClickable(true);
		btn_download.setBackgroundResource(R.drawable.button_download);
		if (cur_data.fsize == null || "".equals(cur_data.fsize)) {
			btn_download.setVisibility(View.GONE);
		} else {
			btn_download.setText(cur_data.fsize);
			btn_download.setVisibility(View.VISIBLE);
		}
		btn_download.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				v.setBackgroundResource(R.drawable.button_download_press);
				addDownload();
			}
		});
		// With no area, a createtime of "2010" yields "2010  上映    ", and a null createtime yields
		// an empty string.
		if (cur_data.area == null || "".equals(cur_data.area)) {
			tagsView.setText(cur_data.createtime == null ? "": cur_data.createtime + "  上映    ");
		}else{
			tagsView.setText(cur_data.createtime + "  上映    " + cur_data.area);
		}
		
		performerText.setVisibility(View.VISIBLE);
		directorText.setVisibility(View.VISIBLE);
		// Type 4 relabels the director row as uploader and hides the performer row; type 3 uses
		// station and compere; any other type keeps director and performer.
		if (videoType == 4) {
			directorText.setText(R.string.text_user);
			director.setText(cur_data.user);
			performerText.setVisibility(View.GONE);
			performer.setVisibility(View.GONE);
		} else if (videoType == 3) {
			directorText.setText(R.string.text_station);
			director.setText(cur_data.station);
			performerText.setText(R.string.text_compere);
			performer.setText(cur_data.compere);
		} else {
			performer.setText(cur_data.performer);
			director.setText(cur_data.director);
		}
	}
	
	/**
	 * Queues a thumbnail save through the handler, then starts a download of the single current
	 * vid with its title, in parallel one-element arrays.
	 */
	public void addDownload() {
		handler.sendEmptyMessage(SAVA_THUMURL);
		String[] vids = {cur_data.vid};
		String[] titles = new String[1];
		titles[0] = cur_data.title;
		DownloadProcessor dProcessor = new DownloadProcessor(this_,vids,titles, 1);
		dProcessor.start();
	}
	
	/**
	 * Binds three tab buttons, including details (3); each click records its index and calls
	 * showViews.
	 */
	public void initPort() {
		relationButton = (Button) findViewById(R.id.relation_video);
		commentButton = (Button) findViewById(R.id.btn_comments);
		detailsButton = (Button) findViewById(R.id.details);
		detail_detailsView.setVisibility(View.GONE);
		// inner onclick
		relationButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				btnIndex = 1;
				showViews(false, btnIndex);
			}
		});
		commentButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				btnIndex = 2;
				showViews(false, btnIndex);
			}
		});
		detailsButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				btnIndex = 3;
				showViews(false, btnIndex);
			}
		});
	}
	
	/**
	 * Landscape binds only the related and comment tabs.
	 */
	public void initLand() {
		relationButton = (Button) findViewById(R.id.relation_video);
		commentButton = (Button) findViewById(R.id.btn_comments);
		relationButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				btnIndex = 1;
				showViews(true, btnIndex);
			}
		});
		commentButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				btnIndex = 2;
				showViews(true, btnIndex);
			}
		});
	}
	
	/**
	 * Index 1 shows the related grid; index 2 shows comments and fetches only when nothing is
	 * loaded yet; other values leave the views as they are.
	 */
	private void showViews(boolean island, int btnIndex) {
		switch (btnIndex) {
		case 1: {
			changeButtonBkg(btnIndex);
			gridView.setVisibility(View.VISIBLE);
			videoLinearLayout.setVisibility(View.VISIBLE);
			commentLinearLayout.setVisibility(View.GONE);
		}break;
		case 2: {
			changeButtonBkg(btnIndex);
			videoLinearLayout.setVisibility(View.GONE);
			if (commentList == null || commentList.nowSize == 0) {
				getCommentData();
			}
			commentLinearLayout.setVisibility(View.VISIBLE);
		}break;
		}
	}
	
	/**
	 * Highlights the chosen tab; 3 leaves both tab buttons unselected.
	 */
	public void changeButtonBkg(int btnindex) {
		switch (btnindex) {
		case 1: {
			relationButton.setBackgroundResource(R.drawable.jxmovie_onfocus);
			commentButton.setBackgroundResource(R.drawable.jxvariety_normal);
		}break;
		case 2: {
			relationButton.setBackgroundResource(R.drawable.jxmovie_normal);
			commentButton.setBackgroundResource(R.drawable.jxvariety_onfocus);
		}break;
		case 3: {
			relationButton.setBackgroundResource(R.drawable.jxmovie_normal);
			commentButton.setBackgroundResource(R.drawable.jxvariety_normal);
		}break;
		}
	}
	
	/**
	 * Each call replaces the shared list with an empty one bound to the adapter, so the old
	 * comments vanish until code 2001 arrives.
	 */
	public void getCommentData() {
		removegrid = true;
		if ( !isfullscreen && btnIndex == 2 ) {
			Youku.showToast("正在获取评论列表，请稍候...");
		}
		commentList = new CommentList();
		commentList.url = Youku.getComments(cur_data.vid);
		commentAdapter.setData(commentList);
		commentAdapter.notifyDataSetChanged();
		GetCommentsTask commentTask = new GetCommentsTask(commentList);
		commentTask.execute(handler);
	}
	
	/**
	 * Fetches the next page only when no fetch is running, not everything is loaded, and the
	 * viewer is within 10 rows of the end. With 30 loaded of 50, position 20 qualifies, since 20
	 * >= 30 - 10.
	 */
	public void getNextPageComment(int lastVisibleItem) {
		removegrid = false;
		if (!commentList.isFetching
				&& lastVisibleItem >= commentList.nowSize - 10
				&& commentList.nowSize < commentList.total) {
				GetCommentsTask commentTask = new GetCommentsTask(commentList);
				commentTask.execute(handler);
			
		}
	}
	
	/**
	 * Runs once while LargeWidth is 0. With a width of 1280 and V_HEIGHT of 800: smallWidth = 800
	 * - 20 = 780, and smallHeight = 780 * 4 / 9 = 346 after integer division.
	 */
	public void getWH() {
		if (LargeWidth == 0) {
			LargeWidth = this.getWindowManager().getDefaultDisplay().getWidth();
			LargeHeight = Youku.V_HEIGHT;
			smallWidth = Math.min(LargeWidth, LargeHeight)-20;
			smallHeight = smallWidth * 4 / 9;
			F.out("getLargeWidth===small======"+smallHeight+"======"+smallWidth);
		}

	}
	
	/**
	 * Chooses by current orientation: landscape takes the larger stored dimension, so 1280 and 800
	 * give 1280.
	 */
	public int getLargeWidth() {
		int w = 0;
		if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE)
			w = Math.max(LargeHeight, LargeWidth);
		else
			w = Math.min(LargeHeight, LargeWidth);
		F.out("getLargeWidth=" + w + "=======" + LargeHeight + "==="+ LargeWidth);
		return w;
	}

	/**
	 * The counterpart of getLargeWidth: landscape takes the smaller dimension, 800 in that
	 * example.
	 */
	public int getLargeHeight() {
		int h = 0;
		if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE)
			h = Math.min(LargeHeight, LargeWidth);
		else
			h = Math.max(LargeHeight, LargeWidth);
		return h;
	}
	
	/**
	 * Starts the player only once, while playerView is null, and puts the child activity's decor
	 * view into layoutPlayer; isupload is passed only when state is 7.
	 */
	public void initPlayer(int type, String path, Handler handler) {
		layoutPlayer = (RelativeLayout) findViewById(R.id.layout_player);
		layoutLargbg = (RelativeLayout) findViewById(R.id.relativeLayout1);
		if (playerView==null) {
			
		Intent playerIntent = new Intent(this, VideoPlayer_v2.class);
		Bundle playerBundle = new Bundle();
		playerBundle.putInt("type", type);
		playerBundle.putString("path", path);
		playerBundle.putInt("position", lastDuration);
		playerBundle.putBoolean("isFav", isFav);
		playerBundle.putBoolean("isfullscreen", isfullscreen);
		playerBundle.putInt("state", state);
		if(state == 7){
			playerBundle.putBoolean("isupload", isupload);
		}
		playerIntent.putExtras(playerBundle);
		playerIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		if (isfullscreen)
			layoutPlayer.setLayoutParams(new RelativeLayout.LayoutParams(
					getLargeWidth(), getLargeHeight()));
		playerView = getLocalActivityManager().startActivity("VideoPlayer_v2",
				playerIntent).getDecorView();
		layoutPlayer.removeAllViews();
		layoutPlayer.addView(playerView);
		playerView.requestFocus();
		}
	}
	
	/**
	 * Moves the grid highlight, then asks the player to play the index with code 51; the player
	 * must already be created, since VideoPlayer_v2.this_ is used.
	 */
	public void startPlayer(int index) {
		detailGridViewAdapter.setCur_position(cur_playing);
		detailGridViewAdapter.notifyDataSetChanged();
		Message m = new Message();
		m.what = 51;
		m.arg1 = index;
		VideoPlayer_v2.this_.handler.sendMessage(m);
	}
	
	/**
	 * Clears the pause flag before resending, so the replayed messages are handled normally
	 * instead of being queued again.
	 */
	@Override
	protected void onResume() {

		// 设置Pause状态为false
		if (isOnPause) {
			isOnPause = false;
		}

		// 如果有停止的Message，应该立即处理之
		if (sotpMessage) {
			sotpMessage = false;
			for (Message pending : pendingMessages) {
				this_.handler.sendMessage(pending);
			}
			pendingMessages.clear();
		}
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		super.onResume();
	}
	
	@Override
	protected void onStop() {
		super.onStop();
	}
	
	@Override
	protected void onPause() {

		// From here on, handleMessage queues messages instead of acting on them.
		isOnPause = true;

		super.onPause();

	}
	
	@Override
	protected void onDestroy() {

		super.onDestroy();
		// 清除获得的焦点
		addcommentEditText.clearFocus();
	}
	
	/**
	 * Static so it can run without an instance, but it needs the static comment box and button,
	 * which onCreate sets.
	 */
	public static void setLoginChanage() {
		//登录成功后重新设置用户名
		TabBarActivity.setLoginName();
		btn_addcomment.setVisibility(View.VISIBLE);
		addcommentEditText.setHint(R.string.text_comment_login);
		// 允许添加评论
		addcommentEditText.setCursorVisible(true);
		addcommentEditText.setFocusable(true);
		addcommentEditText.setFocusableInTouchMode(true);
		
	}
	
	/**
	 * The dialog cannot be cancelled, so the confirm button decides what follows: 802 reopens
	 * login, and the register codes reuse RegisterPopupWindow.popupWindow if one exists, else
	 * build a new popup.
	 */
	public void alertLoginError(int message, final int errcode) {
		new AlertDialog.Builder(Detail.this)
				.setTitle("")
				.setMessage(message)
				.setNegativeButton(R.string.confirm,
						new android.content.DialogInterface.OnClickListener() {

							public void onClick(DialogInterface dialog,
									int which) {
								switch (errcode) {
								case 802: {
									LoginPopupWindow loginPopupWindow = new LoginPopupWindow(this_,handler, state, btn_addcomment);
									loginPopupWindow.createPopupWindow();

								}break;
								case 806 : 
								case 807 : 
								case 808 : 
								case 809 : 
								case 810 : 	{
									if(RegisterPopupWindow.popupWindow!=null){
										RegisterPopupWindow.popupWindow.showAtLocation(btn_addcomment, Gravity.CENTER, 0, 0);
									}else{
									RegisterPopupWindow registerPopupWindow = new RegisterPopupWindow(this_, handler, state, btn_addcomment);
									registerPopupWindow.createPopupWindow();
								}
								}break;
								default:
									break;
								}
							}
						}).setCancelable(false).show();
	}
	
	/**
	 * Replaces the global history channel with an empty one and fetches into it with results sent
	 * to this handler.
	 */
	public void initHistory() {
		Youku.historyChannel = new Channel();
		GetHistoryTask historyTask = new GetHistoryTask(Youku.historyChannel);
		historyTask.execute(handler);
	}
	
	// 从channel中获取当前播放页
	public void getRelationAt() {
		// cur_playing位置在getRelateVideo之前已经设置为-1
		if (channel == null || channel.videoList.size() <=0 ) {
			return;
		}
		//设置当前剧集
		int total = channel.videoList.size();
		// Scans every item, so the last item whose vid matches wins; with no match cur_playing
		// keeps its prior value.
		for (int i = 0; i < total; i++) {
			if (cur_data.vid.equals(channel.videoList.get(i).vid)) {
				cur_playing = i;
			}
		}
	}
	
	// 改变播放画面的大小
	public void changeScreen(boolean fullscreen) {
		try {
		LayoutParams p;
		F.ot("changeScreen=======fullscreen:" + isfullscreen);
		if (fullscreen) {

			p = new LayoutParams(getLargeWidth(), getLargeHeight());
			p.setMargins(0, 0, 0, 0);
			TabBarActivity.topbar.setVisibility(View.GONE);
			TabBarActivity.tabBar.setVisibility(View.GONE);
			relat_right.setVisibility(View.GONE);
			relat_down.setVisibility(View.GONE);
			layoutLargbg.setVisibility(View.GONE);
		} else {
			p = new LayoutParams(smallWidth, smallHeight);
			p.setMargins(smallleft, smalltop, 0, 0);
			TabBarActivity.topbar.setVisibility(View.VISIBLE);
			TabBarActivity.setLoginName();
			TabBarActivity.tabBar.setVisibility(View.VISIBLE);
			relat_right.setVisibility(View.VISIBLE);
			relat_down.setVisibility(View.VISIBLE);
			layoutLargbg.setVisibility(View.VISIBLE);
			
		}
		layoutPlayer.setLayoutParams(p);
		layoutPlayer.postInvalidate();
		} catch (Exception e) {
		}
		
	}

	// 通知播放器画面的大小
	public void sendChangeScreen(boolean large) {
		try {
			if (large) {
				Message m = new Message();
				m.what = 49;
				m.arg1 = getLargeWidth();
				m.arg2 = getLargeHeight();
				VideoPlayer_v2.this_.handler.sendMessage(m);
			} else {
				Message m = new Message();
				m.what = 50;
				VideoPlayer_v2.this_.handler.sendMessage(m);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	// 获取详情
	public void getDetailInfo(DataPackage cur_data, String vid) {
		details_layout.setVisibility(View.GONE);
		TabBarActivity.titleView.setText("");

		DetailTask detailTask = new DetailTask(cur_data, vid);
		detailTask.execute(handler);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back goes to the parent tab bar unless opened from search; in that case false is
		// returned and super is not called.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if(state_search==-1){
				return ((TabBarActivity)this_.getParent()).onKeyDown(keyCode, event);
			}
			return false;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Runs SearchActivity inside the parent group's manager under the id "Module" and swaps it
	 * into the parent's content area, hiding the top bar.
	 */
	public void backSearcheResult() {
		Intent intent = new Intent();
		Bundle bundle = new Bundle();
		intent.setClass(this_, SearchActivity.class);
		bundle.putBoolean("isdetailback", true);
		bundle.putInt("state", state);
		bundle.putInt("state_search", 1);
		intent.putExtras(bundle);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		TabBarActivity.topbar.setVisibility(View.GONE);
		contentView = ((ActivityGroup) this_.getParent()).getLocalActivityManager()
		.startActivity("Module", intent).getDecorView();
		
		container.removeAllViews();
		container.addView(contentView);
		overridePendingTransition(R.anim.push_up_in, R.anim.push_up_out);
	}
	
	/**
	 * Gives the player the current package under code 501.
	 */
	private void sendPlayerRelation(){
		Message msgMessage= Message.obtain();
		msgMessage.what = 501;
		msgMessage.obj = cur_data;
		VideoPlayer_v2.this_.handler.sendMessage(msgMessage);
	}
	
	private void autoDoLogin() {
		LoginTask loginTask = new LoginTask(Youku.userName, Youku.password);
		loginTask.execute(handler);
	}
	
	/**
	 * Resets the position and replaces channel; the grid adapter keeps the old channel until code
	 * 301 sets the new one.
	 */
	private void getRelateVideo() {
		cur_playing = -1;
		channel = new Channel();
		channel.url = Youku.getUrlRelatedVideo(vid);
		FetchTask fetchTask = new FetchTask(channel, isshow);
		fetchTask.execute(handler);
	}
	
	OnLongClickListener onLongClickListener = new OnLongClickListener() {

		@Override
		public boolean onLongClick(View v) {

			// Returning true consumes the long press, so the box's default long-press action does
			// not run.
			return true;
		}
	};
	//更多评论
	OnClickListener moreButtonListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			// Passes nowSize as the last visible row, so the distance test in getNextPageComment
			// always passes.
			if (commentList.nowSize < commentList.total) {
				getNextPageComment(commentList.nowSize);
			}
		}
	};
	
	//回到顶部评论
	OnClickListener topButtonListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			commentListView.setSelection(0);
		}
	};
	
	//刷新评论
	OnClickListener btnRefreshButtonListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			getCommentData();
		}
	};
	
	//添加评论
	OnClickListener btnAddComment = new OnClickListener() {

		@Override
		public void onClick(View v) {
			// Trimmed, so input made only of spaces counts as empty and shows the empty-comment
			// toast.
			contents = addcommentEditText.getText().toString().trim();
			if(contents!=null&&!"".equals(contents)){
				addComment(contents);
			}else{
				Youku.showToast(getString(R.string.text_comment_null));
			}
		}
	};
	
	private void addComment(String contents){
		// Posts as Youku.userName; the handler's 816 to 819 cases report the outcome.
		CommendAddTask commendAddTask = new CommendAddTask(cur_data.vid,Youku.userName, contents);
		commendAddTask.execute(handler);
	}
	
	//输入监听
	@Override
	public void afterTextChanged(Editable s) {
	}
	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}
	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		contents = addcommentEditText.getText().toString();
		// Replaces "300" in the tip text with the characters left: after 45 typed characters it
		// shows 255.
		tip_content_nums.setText(getString(R.string.text_tip_content).replace("300", ""+(300-contents.length())));
	}
	/**
	 * Allows a single retry after code 300 or 500; see the handler.
	 */
	boolean regetDetail = true;

	String contents;
	TextView tip_content_nums;
	/**
	 * Static so setLoginChanage can enable it without an instance.
	 */
	private static EditText addcommentEditText;
	static Button btn_addcomment;

}
