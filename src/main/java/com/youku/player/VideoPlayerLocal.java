/*
 * An Android activity plays one video, steering all player and UI work through a single Handler
 * whose switch on msg.what is the hub of the class. Startup runs onCreate, then initBundle, then
 * message 1500 (layout and InitPath), then 301 (related list), then 15002 (getvideoUrl). When a
 * 501 message stores the VideoDetail, the one-second timer from lanuchTimer sees PathIsOK and a
 * created surface and posts 1503, which rebuilds the player through InitVideo. MediaPlayer
 * callbacks arrive on other threads and are re-posted as messages (46, 37, 38) so that their work
 * runs on the handler's thread. The same timer also hides idle controls, refreshes progress, shows
 * loading and times out stalled playback, while other messages handle up/down votes, favorites,
 * sharing and the volume keys.
 */
package com.youku.player;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.media.AudioManager;
import android.media.AudioManager.OnAudioFocusChangeListener;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnBufferingUpdateListener;
import android.media.MediaPlayer.OnCompletionListener;
import android.media.MediaPlayer.OnPreparedListener;
import android.media.MediaPlayer.OnSeekCompleteListener;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.youku.pad.Detail;
import com.youku.pad.LoginActivity;
import com.youku.pad.R;
import com.youku.pad.TabBarActivity;
import com.youku.pad.Youku;
import com.youku.pad.data.DataPackage;
import com.youku.pad.task.FavTask;
import com.youku.pad.task.HistoryTask;

import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.util.Vector;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The class implements the MediaPlayer and audio-focus listener interfaces itself and hands itself
 * to mPlayer.create, so the callbacks further down land here.
 */
public class VideoPlayerLocal extends VideoPlayer_UI_v2 implements
		OnSeekCompleteListener, OnCompletionListener,OnBufferingUpdateListener,OnPreparedListener,OnAudioFocusChangeListener {

	/**
	 * Values for pathType. initBundle assigns only TYPE_PLAYER or TYPE_YOUKU_VID_LOCAL_MP4.
	 * InitPath, getvideoUrl and resetPlayer each branch on the full set.
	 */
	public final static int TYPE_ASSETS_VIDEO = 0;
	public final static int TYPE_RAW_VIDEO = 1;
	public final static int TYPE_NET_VIDEO = 2;
	public final static int TYPE_YOUKU_VID_SEG = 3;
	public final static int TYPE_YOUKU_VID_M3U8 = 4;
	public final static int TYPE_PLAYER = 5;
	public final static int TYPE_YOUKU_VID_MP4 = 6;
	public final static int TYPE_YOUKU_VID_3GP = 7;
	public final static int TYPE_YOUKU_VID_IKU = 8;
	public final static int TYPE_YOUKU_VID_FLV = 9;
	public final static int TYPE_YOUKU_VID_LOCAL_MP4 = 10;
	/**
	 * Passed as the "state" extra to LoginActivity by doLogin.
	 */
	public static final int COMMENT_ADDFAV = 830;
	/**
	 * Chosen by resetPlayer from pathType (2 or 0) and given to the Media constructor. A pathType
	 * outside both case lists keeps the previous value.
	 */
	int playerType;
	/**
	 * Released and set to null by releasePlayer. resetPlayer then replaces it before each load, so
	 * it is null between those two calls and after destroyData.
	 */
	Media mPlayer;
	
	/**
	 * Handle of the repeating lanuchTimer task. onPause cancels it, and the task cancels itself
	 * once becancle is set.
	 */
	public ScheduledFuture<?> beeperHandle;
	/**
	 * Single-thread scheduler that runs the timer. onDestroy shuts it down with shutdownNow, so it
	 * cannot schedule again after that.
	 */
	public ScheduledExecutorService scheduExec=Executors.newScheduledThreadPool(1);
	
	/**
	 * pauseState picks what onPause does. onPostResume resets it to PAUSE_SYSTEM (pause only), and
	 * returnActivity sets PAUSE_FINISH (full tear-down).
	 */
	public static final int PAUSE_SYSTEM = 0;
	public static final int PAUSE_FINISH = 2;
	public static int pauseState=0;
	
	public static VideoPlayerLocal this_;
	public int pathType;
	public String path;
	/**
	 * Start offset handed to message 1503 when the timer first finds the path and surface ready.
	 * initBundle and playRelateAt reset it to 0.
	 */
	public int pathPosition;
	public VideoDetail videoPath;
	/**
	 * Set by message 501 and cleared by getvideoUrl. The timer will not start playback until it is
	 * true.
	 */
	public boolean PathIsOK;
	private boolean isfullscreen, isupload;
	private AudioManager mAudioManager;
	/**
	 * Ringer mode captured in onCreate before it is forced to normal. destroyData restores it.
	 */
	private int savedRingerMode = AudioManager.RINGER_MODE_NORMAL;
	/**
	 * Position to restart from after a pause. onPause copies it from lastPosition, and message 33
	 * reloads the player there and then zeroes it.
	 */
	int PausePosition;
	/**
	 * Up/down vote for the current path: UpDown.STATUS_UP, STATUS_NULL or STATUS_DOWN.
	 */
	int Status;
	/**
	 * Shorter side of the display in pixels, from getDisplayMetrics. Message 1500 compares it with
	 * 240 to decide whether the related list is shown.
	 */
	int screenw;
	/**
	 * Playback position in milliseconds. It is the seek target for 1503, the seek-bar value and
	 * the value handed to history and favorites.
	 */
	int videoProgress;
	/**
	 * Time of the last observed progress. The timer compares it with toLoading to show loading,
	 * and with maxtime to give up on a stall.
	 */
	private long lastuptime;
	PowerManager.WakeLock wakeLock;
	/**
	 * Both values are milliseconds: 50000 before a stall posts 31, and 3000 before a stopped clock
	 * shows loading.
	 */
	int maxtime=50000;
	int toLoading=3000;
	/**
	 * Every case runs inside one try. Any exception is reported by re-posting message 6 with arg1
	 * 9 and the failing what in obj.
	 */
	public Handler handler=new Handler(){
		public void handleMessage(Message msg) {
			try{
				// Message 207 arrives every second from the timer, so it is left out of the log.
				if(msg.what!=207)
					com.youku.pad.F.out("---------msg.what="+msg.what);
				switch(msg.what){
					case 207:
						updateProgress();
						break;
					// Records history for the old path before replacing path and pathPosition from
					// the message. It then reruns the full layout setup through 1500.
					case 2011:
						updatePlayHistory(""+videoProgress, path);
						path=(String)msg.obj;
						pathPosition=msg.arg1;
						sendThisMessage(1500);
  						break;
					// Clears the control-hide counter, tells Detail which related item is now
					// current, then loads that item.
					case 137:
						updatePlayHistory(""+videoProgress, path);
						ControlShowTime=0;						
						sendMsgChangeDetailInfo(msg.arg1);
						playRelateAt(msg.arg1);
						break;
					// Reload step for VideoID. It refreshes the vote buttons for path and builds a
					// fresh Media, and sets isWaiting so the timer starts playback once the new
					// URL arrives. With a related list it then recomputes prev/next.
					case 15002:
						Status=updown_getStatus(path);
						updown_setButtonStatus(Status);
						setShowState(4);
						resetPlayer();
						isWaiting=true;
						getvideoUrl(VideoID);
						if(related){
							initPlayIndex();
						}
						break;
					// Maps the error code's magnitude onto the error string array and clamps
					// overflow to the last entry. For example, with 5 strings, arg1 -2 picks index
					// 2 and arg1 -9 picks index 4.
					case 500:
						String[] errorStr=getResources().getStringArray(R.array.Player_error_videourl);
						if(errorStr.length>Math.abs(msg.arg1)){
							ExitDialog(101,errorStr[Math.abs(msg.arg1)]);
						}else{
							ExitDialog(101,errorStr[errorStr.length-1]);
						}
						errorStr=null;
						break;
					case 50:
						setFixedType(1,0,0);
						changeFullStatus(false);
						break;
					// Stores the resolved VideoDetail. Its success flag is the PathIsOK that the
					// timer waits on before posting 1503.
					case 501:
						PathIsOK=setVideoPath(msg.obj);
						player_title.setText(videoPath.getTitle());
						seekbar_Time.setEnabled(true);
						com.youku.pad.F.out("///////////////////PathIsOK:========"+PathIsOK+"=="+videoPath.getVideoId()+"==="+videoPath.getTitle());
						break;
					// Runs when the user releases the seek bar. Dropping it at the maximum counts
					// as completion (pause and post 37); any other value rebuilds the player at
					// that position. With max 120000, progress 120000 finishes, while 30000
					// reloads at 30000.
					case 509:
						try{
							ControlShowTime=0;
						 	PausePosition=0;
						 	seekbarLock=true;
						 	setShowState(3);
							BarSeeking=false;
							if(mPlayer!=null){
				 				int newPercent=seekbar_Time.getProgress();
				 				videoProgress=newPercent;
								if (newPercent == seekbar_Time.getMax()) {
									playingToPause();
									Message msgFinish=Message.obtain();
									msgFinish.what=37;
									handler.sendMessage(msgFinish);
								} else {
									ControlShowTime=0;
									seekbarLock=false;
									sendThisMessage(1503, videoProgress);
								}
							}
						}catch(Exception e){
							System.out.println("ERROR 3 :"+e.toString());
							sendThisMessage(6, 3,"");
						}
						break;
					case 49:
						com.youku.pad.F.out("MESSAGE_ON_CHANGESCREEN===");
						setFixedType(1,msg.arg1,msg.arg2);
						changeFullStatus(true);
						break;
					// Finishes preparation on this thread, after onPrepared re-posted it from the
					// player callback.
					case 46:
						OnPrepared(msg.obj);
						break;
					case 51:
						playRelateAt(msg.arg1);
						break;
					// Builds a new Channel and the browse and control layouts. For local MP4
					// (pathType 10) it hides the related list and top bar; otherwise the list
					// shows when padstate is 2, or padstate is 0 on screens wider than 240. It
					// then resolves the path.
					case 1500:
						if(channel != null){
							channel.destroyData();
							channel = null;
						}
						channel = new Channel();
						initLayoutBrowse(channel,handler,(screenw>240));
						initLayoutControl(VideoPlayerLocal.this);
						if(pathType == 10){
							setShowRelative(false);
							findViewById(R.id.control_top_1).setVisibility(View.GONE);
						} else
							setShowRelative((padstate==2)||(padstate==0&&(screenw>240)));
						if(padstate!=0)
							initPadTouchScreen();
						setShowState(4);
						InitPath(path);
						break;
					 case 40:
						 if(seekbar_Sound!=null)
							 seekbar_Sound.setProgress(getSound());
						 break;
					// Back handling. It asks the TabBarActivity handler to act on 1008, then tears
					// the player down. becancle makes the timer stop itself on its next tick.
					case 25:
						com.youku.pad.F.out("MESSAGE_ID_ONKEYDOWN_BACK=====================");
						becancle = true;
						Message m101=Message.obtain();
						m101.what=1008;
						TabBarActivity.this_.handler.sendMessage(m101);
						destroyData();
						break;
					// Same tear-down, but 1008 is sent to the Handler carried in msg.obj, so that
					// field must hold a Handler.
					case 26:
						becancle = true;
						com.youku.pad.F.out("EEEEEEEEEEEE MESSAGE_STOP_AND_DELE_DATA ");
						destroyData();
						Message msg2 = Message.obtain();
						msg2.what = 1008;
						((Handler)msg.obj).sendMessage(msg2);
						break;
					case -2:
						Relate_ItemAdapter.notifyDataSetChanged();
						break;
					case 41:
						ControlShowTime=0;	
						break;
					// Volume key. It shows the controls if hidden (otherwise restarts their hide
					// countdown), then steps the music volume by one within 0..soundMax. With
					// soundMax 15 at volume 15, UP stays at 15, and DOWN at 0 stays at 0.
					case 24:
						if(layerControl.getVisibility()==View.GONE){
							sendThisMessage(209);
						}else{
							ControlShowTime=0;	
						}
						int sound=getSound();
						if(msg.arg1==KeyEvent.KEYCODE_VOLUME_DOWN){
							if(sound>0){
								sound--;
							}
						}else if(msg.arg1==KeyEvent.KEYCODE_VOLUME_UP){
							if(sound<soundMax){
								sound++;
							}
						}
						setVolume(sound);
						seekbar_Sound.setProgress(sound);
						break;
					case 237:
						setVolume(msg.arg1);
						break;
					case 209:
						layerControl.setVisibility(View.VISIBLE);
						ControlShowTime=0;	
						break;
					case 210:
						layerControl.setVisibility(View.GONE);
						break;
					case 211:
						layerLogo.setVisibility(View.VISIBLE);
						layerLoading.setVisibility(View.VISIBLE);
						break;
					// Receives the related channel. A null video id ends in an exit dialog. A
					// non-empty list is appended to the current channel and turns on related mode
					// (prev/next, background image), an empty one turns it off, and 15002 then
					// loads VideoID. For local MP4, InitPath sends an empty list, so related is
					// false.
					case 301:
						Channel chan=(Channel)msg.obj;
						if(chan.getVideoId()==null){
							ExitDialog(114,R.string.Player_GetRelate_err,VideoPlayerLocal.this);
							break;
						}
						channel.setVideoId(chan.getVideoId());
						ImageView iv=(ImageView)findViewById(R.id.Info_bg);
						if(chan.videoList.size()!=0){
							related=true;
							for(int i=0;i<chan.videoList.size();i++){
								channel.videoList.add(chan.videoList.get(i));
							}
							channel.updateSize();
							iv.setVisibility(View.VISIBLE);
						}else{
							related=false;
							iv.setVisibility(View.GONE);
						}
						chan.videoList=null;
						showRelate(related);
						VideoID=channel.getVideoId();
						sendThisMessage(15002);
						break;
					// Always releases and recreates the player before loading at arg1
					// milliseconds, so each seek or resume here is a full reload.
					case 1503:
						resetPlayer();
						InitVideo(msg.arg1);
						break;
					// Supplies the video size from arg1 and arg2 and marks the player prepared. It
					// then starts playback with -1, the same value the resume path passes.
					case 1504:
						mVideoWidth=msg.arg1;
						mVideoHeight=msg.arg2;
						mPlayer.setSizeKnown(true);
						mPlayer.setOnPrepared(true);
						startMVideoPlayback(-1);
						break;
					case 510:
						mPlayer.setSizeKnown(true);
						break;
					case 1507:
						updown_onclick(path,msg.arg1);
						break;
					// Previous item: only in related mode and when the index is above 0. History
					// is recorded first, while path still names the old video.
					case 138:
						updatePlayHistory(""+videoProgress, path);
						ControlShowTime=0;							
						if(related){
							if(Relate_Index>0){
								com.youku.pad.F.out("Relate_Index pre=="+Relate_Index);
								Relate_Index--;
								sendMsgChangeDetailInfo(Relate_Index);
								playRelateAt(Relate_Index);
							}
						}
						break;
					// Next item: only when the index is below size-1, so with 5 related items
					// index 4 has no next.
					case 39:
						updatePlayHistory(""+videoProgress, path);
						ControlShowTime=0;							
						if(related){
							if(Relate_Index< channel.getSize()-1){
								com.youku.pad.F.out("Relate_Index next=="+Relate_Index);
								Relate_Index++;
								sendMsgChangeDetailInfo(Relate_Index);
								playRelateAt(Relate_Index);
							}
						}
						break;					
					case 1509:
						addFav();
						break;
					case 1510:
						 favResult(msg);
						break;
					case 1511:
						share(msg);
						 break;
					// These result codes match the favResult arg1 cases but arrive as the message
					// what itself. 820 also puts the current video at the front of the cached
					// favorites list.
					case 800:
						showToast(getString(R.string.text_fav_add_fail));
						break;
					case 820:
						setIcon(ButtonFav,R.drawable.player_fav1);
						ButtonFav.setText(R.string.player_fav1);
						showToast(getString(R.string.text_fav_add_success));
						if(Youku.favoriteChannel != null && Youku.favoriteChannel.videoList != null)
							Youku.favoriteChannel.videoList.add(0, changeVideoDetail2Dp());
						break;
					case 823:
						doLogin();
						break;
					case 825:
						showToast(getString(R.string.text_fav_id_err));
						break;
					case 826:
						setIcon(ButtonFav,R.drawable.player_fav1);
						ButtonFav.setText(R.string.player_fav1);
						showToast(getString(R.string.text_fav_add_again));
						break;
					case 827:
						showToast(getString(R.string.text_fav_add_fail));
						break;
					// Raised by the timer when no progress has been seen for maxtime while
					// playerState is 3, 4 or 5. The player is released before the dialog.
					case 31:
						releasePlayer();
						ExitDialog(602,getString(R.string.Player_error_overtime));
						break;
					// Resume request. A saved pause position reloads from there; at the end of the
					// video it reloads from PausePosition, which is 0 in this branch, so playback
					// starts over; otherwise the paused player simply continues.
					case 33:
						if(PausePosition>0){//由暂停态转到播放状态
							sendThisMessage(1503, PausePosition);
							PausePosition=0;
						}else{
							if(videoProgress==seekbar_Time.getMax()){
								sendThisMessage(1503, PausePosition);
							}else{
								pauseToPlaying();
							}
						}
						break;
					case 34:
						playingToPause();
						break;
					// Completion and seek-complete callbacks, re-posted from the player thread,
					// are finished here.
					case 37:
						OnCompletion((MediaPlayer)msg.obj);
						break;
					case 38:
						OnSeekComplete((MediaPlayer)msg.obj);
						break;
				}
			}catch(Exception e){
				System.out.println("handleMessage error:");
				System.out.println("e:"+e.toString());
				sendThisMessage(6, 9, "handler what："+msg.what);
			}
			super.handleMessage(msg);
		}
	};

	/**
	 * Order matters here. The window flags and no-title feature are set before setContentView,
	 * since Android needs the feature request first. The ringer mode is saved before being forced
	 * to normal, the volume range is read, and the receiver and base layout come before message
	 * 1500 starts the load chain. Any failure ends in exit dialog 108.
	 */
	public void onCreate(Bundle icicle){
		try{
			com.youku.pad.F.out("onCreate-----------------------------------");
			super.onCreate(icicle);
			acquireWakeLock();
			this_=this;
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN );
			requestWindowFeature(Window.FEATURE_NO_TITLE);
			mAudioManager = (AudioManager) getSystemService(AUDIO_SERVICE);    
			mAudioManager.requestAudioFocus(this,AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN); 
			mAudioManager.setMode(AudioManager.MODE_NORMAL);
			savedRingerMode = mAudioManager.getRingerMode();
			mAudioManager.setRingerMode(AudioManager.RINGER_MODE_NORMAL);
			soundMax=mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
			screenw=getDisplayMetrics(this);
			setContentView(R.layout.player_v2);
			registerReceiver_SCREEN_ON();
			initLayoutPlay();
			surfaceCreated=false;
			isWaiting = false;
			if (ACTION_SCREEN_OFF) {
				playingToPause();
			}else{
				// An intent that cannot be read as an Intent fails here, and the activity shows
				// dialog 104 instead of loading.
				if(initBundle(getIntent())){
					sendThisMessage(1500);
				}else{
					ExitDialog(104, "Init bundle error");
				}
			}
			findViewById(R.id.ImageButton_FullScreen).setVisibility(View.GONE);
		}catch(Exception e){
			e.printStackTrace();
			ExitDialog(108, "");
		}
	}
	
	public void onConfigurationChanged(Configuration newConfig) {
		 super.onConfigurationChanged(newConfig);
	}
	
	/**
	 * Schedules the watchdog: first run after 10 ms, then 1000 ms after each run ends. Every tick
	 * starts playback once isWaiting, surfaceCreated and PathIsOK all hold, counts the controls'
	 * visible seconds, posts a progress refresh (207), and checks lastuptime against toLoading and
	 * maxtime. onPostResume calls it and onPause cancels it.
	 */
	public void lanuchTimer(){
		lastuptime=System.currentTimeMillis();
		final Runnable beeper = new Runnable() {
			public void run() {
				try{
					// After a back or stop message sets becancle, the task pauses playback and
					// cancels its own handle, so no further ticks run.
					if(becancle && beeperHandle!=null && !beeperHandle.isCancelled()){
						playingToPause();
						beeperHandle.cancel(true);
					}else if(!becancle){
						// isWaiting is cleared at once so that 1503 is posted only once per load,
						// even though the condition stays true on later ticks.
						if(isWaiting && surfaceCreated && PathIsOK){
							isWaiting = false;
							VideoPlayerLocal.this.sendThisMessage(1503, pathPosition);
						}
						
						if(layerControl!=null&&layerControl.getVisibility()==View.VISIBLE){
							ControlShowTime++;
							com.youku.pad.F.out("ControlShowTime="+ControlShowTime);
							// The counter rises once per tick and any user action resets it to 0,
							// so the controls hide on the seventh idle second.
							if(ControlShowTime>6){
								sendThisMessage(210);
							}
						}			
						sendThisMessage(207);
						if(playerState==1){
								if(System.currentTimeMillis()>lastuptime+toLoading){
									com.youku.pad.F.out("-SHOWSTATE_LOADING-------------------");
									setShowState(3);
								}
						}
						// When playerState is 2 and the pause was not the user's, the timer sets
						// isUserPause and posts 33 once, which resumes playback automatically.
						if(playerState==2&&!(VideoPlayerLocal.isUserPause)){
							if(surfaceCreated&&PathIsOK){
								VideoPlayerLocal.isUserPause = true;
								sendThisMessage(33);
							}
						}
						if((playerState==3||playerState==4||playerState==5)&&(System.currentTimeMillis()-lastuptime)>maxtime){
							sendThisMessage(31);
						}
					}
			 	}catch(Exception e){
					sendThisMessage(6, 109, "lanuchTimer error");
					System.out.println("e :"+e.toString());
				}
			}
		};
		beeperHandle = scheduExec.scheduleWithFixedDelay(beeper, 10,1000,TimeUnit.MILLISECONDS);
	}
	
	/**
	 * A vote can be cast once per video. If Status already holds a vote, clicks only show a toast.
	 * From STATUS_NULL the new vote updates the buttons and is stored in vector_upown.
	 */
	public void updown_onclick(String id,int button){
		com.youku.pad.F.out("updown_onclick Status:"+Status);
		switch(Status){
			case UpDown.STATUS_UP:
				showToast(getString(R.string.player_toast_up1));
				break;
			case UpDown.STATUS_DOWN:
				showToast(getString(R.string.player_toast_down1));
				break;
			case UpDown.STATUS_NULL:
				Status = button;
				updown_setButtonStatus(button);
				if(button == UpDown.STATUS_DOWN)
					showToast(getString(R.string.player_toast_down_ok));
				else
					showToast(getString(R.string.player_toast_up_ok));
				updown_addRecord(id, button);
				break;
		}
	}
	
	/**
	 * Static in-memory list of votes, shared across instances. updown_getStatus creates it lazily,
	 * and updown_addRecord expects it to exist, which message 15002 ensures before any click.
	 */
	public static Vector<UpDown> vector_upown;
	public class UpDown{
		final static int STATUS_UP   =  1;
		final static int STATUS_NULL =  0;
		final static int STATUS_DOWN = -1;
		public String vid;
		public int status;
		public UpDown(String id,int sta){
			vid=id;
			status=sta;
		}
	}
	/**
	 * Linear search for the first record whose vid equals the argument, returning STATUS_NULL when
	 * none matches. vid must not be null, since equals is called on it.
	 */
	public int updown_getStatus(String vid){
		int status = UpDown.STATUS_NULL;
		if(vector_upown != null){
			for(int i=0;i<vector_upown.size();i++){
				if(vid.equals(vector_upown.elementAt(i).vid)){
					status = vector_upown.elementAt(i).status;
					return status;
				}
			}
		}else{
			vector_upown = new Vector<VideoPlayerLocal.UpDown>();
		}
		return status;
	}

	public void setIcon(TextView tab,int drawId){
		tab.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(drawId), null, null,null);
	}	
	/**
	 * Exactly one of the up/down buttons shows its active icon, or neither for STATUS_NULL. The
	 * favorite button is also shown as added when state is 7 and isupload is false.
	 */
	public void updown_setButtonStatus(int buttonIndex){
		com.youku.pad.F.out("buttonIndex:"+buttonIndex);
		switch(buttonIndex){
			case UpDown.STATUS_UP:
				setIcon(ButtonUp,R.drawable.player_up1);
				ButtonUp.setText(R.string.player_up1);
				setIcon(ButtonDown,R.drawable.player_down0);
				ButtonDown.setText(R.string.player_down0);
				break;
			case UpDown.STATUS_NULL:
				setIcon(ButtonUp,R.drawable.player_up0);
				ButtonUp.setText(R.string.player_up0);
				setIcon(ButtonDown,R.drawable.player_down0);
				ButtonDown.setText(R.string.player_down0);
				break;
			case UpDown.STATUS_DOWN:
				setIcon(ButtonUp,R.drawable.player_up0);
				ButtonUp.setText(R.string.player_up0);
				setIcon(ButtonDown,R.drawable.player_down1);
				ButtonDown.setText(R.string.player_down1);
				break;
		}
		if(!isupload && state == 7){
			setIcon(ButtonFav,R.drawable.player_fav1);
			ButtonFav.setText(R.string.player_fav1);
		}
	}
	
	/**
	 * Maps 0..3 to the up-ok, down-ok, already-up and already-down toasts. Any other value shows
	 * nothing.
	 */
	public void updown_Toast(int showStatus){
		switch(showStatus){
			case 0:
				showToast(getString(R.string.player_toast_up_ok));
				break;
			case 1:
				showToast(getString(R.string.player_toast_down_ok));
				break;
			case 2:
				showToast(getString(R.string.player_toast_up1));
				break;
			case 3:
				showToast(getString(R.string.player_toast_down1));
				break;
		}
	}
	
	/**
	 * Appends without checking for duplicates. updown_getStatus returns the first match, so the
	 * earliest vote wins.
	 */
	public void updown_addRecord(String vid,int updown){
		vector_upown.add(new UpDown(vid,updown));
	}
	
	/**
	 * Opens the system chooser with a plain-text message whose link is built from path. A failure
	 * is only printed.
	 */
	public void share(Message msg){
		try {
			Intent i = new Intent(Intent.ACTION_SEND);  
			i.setType("text/plain");
			i.putExtra(Intent.EXTRA_SUBJECT, "分享");  
			i.putExtra(Intent.EXTRA_TEXT, " http://v.youku.com/v_show/id_"+path+".html");  
			startActivity(Intent.createChooser(i, getTitle())); 
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
				
	/**
	 * Last position read by updateProgress. It filters out unchanged readings and becomes
	 * PausePosition in onPause.
	 */
	int lastPosition;
	public boolean beKilled;
	public  static boolean isUserPause=false;
	public boolean seekbarLock;
	public boolean isWaiting, surfaceCreated, ACTION_SCREEN_OFF;
	BroadcastReceiver broadcastReceiver;
	/**
	 * Set by back/stop messages. The timer uses it to stop itself instead of posting more work.
	 */
	boolean becancle;
	private int state;
	public String VideoID;
	/**
	 * The timer will not post 1503 until this flag is set and the holder is stored for InitVideo.
	 */
	public void surfaceCreated(SurfaceHolder holder) {
		sHolder = holder;
		surfaceCreated = true;
		com.youku.pad.F.out("///////////////surfaceCreated:"+surfaceCreated);
	}
	/**
	 * Must follow message 1503's resetPlayer (fresh mPlayer) and message 501 (videoPath set). It
	 * sizes the seek bar from the duration, shows the start position and asks Media to open
	 * videoPath at vProgress. A false result is reported as message 6 with code 1021.
	 */
	private void InitVideo(int vProgress){
		Duration=videoPath.getDuration();
		seekbar_Time.setMax((int)Duration);
		TextView_Duration.setText(F.formatTime(Duration));
		videoProgress = vProgress;
		TextView_CurrentPosition.setText(F.formatTime(videoProgress));
		seekbar_Time.setProgress(videoProgress);						
		com.youku.pad.F.ot("-------initvieoiooooooooooooo---------"+videoProgress+"==="+sHolder);
		if(!mPlayer.create(this,this,this,this,this,videoPath,sHolder,handler,videoProgress)){
			sendThisMessage(6, 1021, "");											
		}
	}
	/**
	 * Runs on the player's thread, so the work is re-posted as 46 and done in OnPrepared on the
	 * handler's thread.
	 */
	public void onPrepared(MediaPlayer mediaplayer){
		com.youku.pad.F.ot("onPrepared ==============OnPrepared");
		sendThisMessage(46,mediaplayer);
	}
	
	/**
	 * Uses buffering callbacks to learn the video size the first time both dimensions are
	 * non-zero. After that the check is skipped.
	 */
	public void onBufferingUpdate(MediaPlayer mp, int percent){
		try{
		   if (!mPlayer.getSizeKnown()) {
				int h = mp.getVideoHeight();
				int w = mp.getVideoWidth();
				if (w != 0 && h != 0) {
					mPlayer.setSizeKnown(true);
					mVideoWidth=w;
					mVideoHeight=h;
				}
			}
		}catch(Exception e){
			sendThisMessage(6, 20, "onBufferingUpdate");
		}
	}

	public void onCompletion(MediaPlayer mp) {
		com.youku.pad.F.out("/////////////////////////////////onCompletion");
		sendThisMessage(37,mp);
	}
	public void onSeekComplete(MediaPlayer mp) {
		com.youku.pad.F.out("///////////////////////////////onSeekComplete");
		sendThisMessage(38,mp);
	}
	/**
	 * Restarts the player after a seek unless playerState is 2. Start failures are ignored.
	 */
	public void OnSeekComplete(MediaPlayer mp) {
		com.youku.pad.F.out("////////////////////////3///////////onSeekComplete");
		if (playerState!=2){
			try{
				mPlayer.start();
			}catch(Exception e){}
		}
	}
	/**
	 * Resets pauseState and the stall clock so that time spent in the background does not count as
	 * a stall, then starts the timer. A null handler means destroyData has already run, so the
	 * activity just finishes.
	 */
	protected void onPostResume() {
		com.youku.pad.F.out("//////////////////////////////////onPostResume"+ACTION_SCREEN_OFF);
		super.onPostResume();
		pauseState=PAUSE_SYSTEM;
		lastuptime=System.currentTimeMillis();
		try {
			lanuchTimer();
		} catch (Exception e) {
			sendThisMessage(6, -103, "onPostResume-lanuchTimer");
		} 
		if(handler == null){
			com.youku.pad.F.out("handler===============null");
			returnActivity();
		}
	}
		
	/**
	 * Stops the timer and saves lastPosition so that message 33 can reload there. After
	 * super.onPause it either pauses and shows state 2 (PAUSE_SYSTEM) or tears everything down
	 * (PAUSE_FINISH).
	 */
	protected void onPause() {
		try{ 
			System.out.println("onPause-----------------------------:"+pauseState);
			if(beeperHandle!=null&&!beeperHandle.isCancelled())
				beeperHandle.cancel(true); 
			PausePosition=lastPosition;
			playingToPause();
		}catch(Exception e){
			System.out.println("ERROR VideoPlayer onPause() 1!!!!!!!");
			System.out.println("e:"+e.toString());
		}
		super.onPause();
		try{
			switch (pauseState) {
				case PAUSE_SYSTEM:
					if(mPlayer != null && mPlayer.getStarted()){
						mPlayer.pause();
						setShowState(2);
					}
					return;
				case PAUSE_FINISH:
					destroyData();
					return;
			}
		}catch(Exception e){
			System.out.println("ERROR onPause!!!!!!!!!e:"+e.toString());
		}
	}
	public void onLowMemory() {
		super.onLowMemory();
		System.out.println("onLowMemor________________________________y:");
	}
	/**
	 * The scheduler is shut down for good, so this instance cannot restart its timer.
	 */
	protected void onDestroy() {
		try{
			unregisterReceiver(broadcastReceiver);
		}catch(Exception e){e.printStackTrace();}
		scheduExec.shutdownNow();
		super.onDestroy();
	}
	/**
	 * Listens for ACTION_USER_PRESENT, sent when the device is unlocked, and resumes playback
	 * then.
	 */
	public void registerReceiver_SCREEN_ON() {
		try {
			broadcastReceiver = new BroadcastReceiver() {
				public void onReceive(Context context, Intent intent) {
					com.youku.pad.F.out("ACTION_USER_PRESENT=========" + intent.getAction());
					if (Intent.ACTION_USER_PRESENT.equalsIgnoreCase(intent.getAction())) {
						ACTION_SCREEN_OFF = false;
						pauseToPlaying();
						com.youku.pad.F.out("--------ACTION_USER_PRESENT------------");
					}
				}
			};	
			IntentFilter intentFilter = new IntentFilter();
			intentFilter.addAction(Intent.ACTION_USER_PRESENT);
			registerReceiver(broadcastReceiver, intentFilter);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * Back tears down and finishes. Volume keys are handled by message 24. Any other key returns
	 * false so that the default handling runs.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = true;
		event.startTracking();
		com.youku.pad.F.out("keyCode---------11--" + keyCode);
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			destroyData();
			finish();
		} else if(keyCode == KeyEvent.KEYCODE_VOLUME_DOWN || keyCode == KeyEvent.KEYCODE_VOLUME_UP){
			sendThisMessage(24,keyCode);
		}else
			result = false;
		return result;
	}

	public void onScanCompleted(MediaPlayer mp) {
		com.youku.pad.F.out("VideoPlayer onLoadComplete()----------------");
	}
		
    
	public void surfaceChanged(SurfaceHolder surfaceholder, int i, int j, int k) {
		sHolder = surfaceholder;
	}
	/**
	 * Clearing isUserPause lets the timer's playerState 2 branch post a resume (33) on a later
	 * tick.
	 */
	public void surfaceDestroyed(SurfaceHolder surfaceholder) {
		com.youku.pad.F.out("//surfaceDestroyed////////////////////////");
		VideoPlayerLocal.isUserPause = false;
	}
	@Override
	public void onAudioFocusChange(int focusChange) {  
	} 

	/**
	 * An intent with a data URI plays that URI's path as TYPE_PLAYER. When getData() is null the
	 * NullPointerException falls into the catch, which reads the "path" extra as
	 * TYPE_YOUKU_VID_LOCAL_MP4, full screen (padstate 2), from position 0. Only a failure outside
	 * that inner try, such as data not being an Intent, returns false.
	 */
	public boolean initBundle(Object data) {
		boolean ok = true;
		try {
			Intent intent = (Intent) data;
			path=null;
			pathType=-1;
			try {
				path=intent.getData().getPath();
				pathType = TYPE_PLAYER;
			} catch (Exception e) {
				System.out.println("error initBundle-------");
				Bundle bundle = intent.getExtras();
				pathType = TYPE_YOUKU_VID_LOCAL_MP4;
				try {
					path = bundle.getString("path");
					isfullscreen = true;
					state = 19;
					if(state == 7)
						isupload = bundle.getBoolean("isupload");
				} catch (Exception e1) {
				}
				
				try {
					pathPosition = 0;
				} catch (Exception e1) {
				}
				if(isfullscreen)
					padstate = 2;
				else
					padstate = 1;
				com.youku.pad.F.out("player----detail------" + isfullscreen);
				com.youku.pad.F.out("pathType=" + pathType);
				com.youku.pad.F.out("path===================" + path);
				com.youku.pad.F.out("pathPosition=" + pathPosition);
			}
		} catch (Exception e) {
			System.out.println("ERROR initBundle()!!!!!!!!!!!!!!");
			ok = false;
		}
		return ok;
	}

	/**
	 * Destroys the previous VideoDetail before storing the new one. If data is not a VideoDetail
	 * the cast throws, false is returned and videoPath stays null.
	 */
	public boolean setVideoPath(Object data) {
		boolean ok = false;
		try {
			if (videoPath != null) {
				videoPath.destroy();
				videoPath = null;
			}
			videoPath = (VideoDetail) data;
			ok = true;
		} catch (Exception e) {
		}
		return ok;
	}

	/**
	 * Network id types give the channel the path and fetch related videos in a Task_getRelate.
	 * Local MP4 builds a one-off Channel holding only the id and posts it as 301 directly. Other
	 * types post nothing here.
	 */
	public void InitPath(String p) {
		try {
			switch (pathType) {
			case TYPE_YOUKU_VID_IKU:
			case TYPE_YOUKU_VID_3GP:
			case TYPE_YOUKU_VID_MP4:
			case TYPE_YOUKU_VID_FLV:
			case TYPE_YOUKU_VID_SEG:
			case TYPE_YOUKU_VID_M3U8:
				this.channel.setpath(p, pathType);
				Task_getRelate r = new Task_getRelate(this.channel.geturl());
				r.execute(handler);
				break;
			case TYPE_YOUKU_VID_LOCAL_MP4:
				Message message301=Message.obtain();
				message301.what=301;	
				Channel channel=new Channel();
				channel.setVideoId(p);
				message301.obj=channel;
				handler.sendMessage(message301);
				break;
			}
		}catch (Exception e) {
			System.out.println("ERROR!!!!!!!!!!!setRelate() e:"+e.toString());
		}
	}
	
	/**
	 * Clears PathIsOK and Duration so the timer and updateProgress wait for the new video.
	 * Id-based types resolve the URL in a Task_getVideoUrl that reports to handler, while
	 * TYPE_PLAYER zeroes progress and posts 35 instead.
	 */
	public void getvideoUrl(String VideoId){
		PathIsOK = false;
		Duration = 0;
		switch (pathType) {
		case TYPE_YOUKU_VID_IKU:
		case TYPE_YOUKU_VID_3GP:
		case TYPE_YOUKU_VID_MP4:
		case TYPE_YOUKU_VID_FLV:
		case TYPE_YOUKU_VID_SEG:
		case TYPE_YOUKU_VID_M3U8:
		case TYPE_YOUKU_VID_LOCAL_MP4:
			Task_getVideoUrl d = new Task_getVideoUrl(VideoID,pathType);
			d.execute(handler);
			break;
		case TYPE_PLAYER:
			videoProgress=0;
			BarSeeking=false;
			Message m= Message.obtain();
			 m.what=35;
			 handler.sendMessage(m);
			break;
		}
	}
				

	/**
	 * Ignores negative indexes and works only in related mode. It switches VideoID and path to the
	 * item's id, restarts from 0 and posts 15002 to reload.
	 */
	public void playRelateAt(int index){
		try{
			if(index<0) return;
			if(related){
				Relate_Index=index;
				pathPosition=0;
				com.youku.pad.F.out("Relate_Index====VideoID==============index"+index);
				com.youku.pad.F.out("Relate_Index====VideoID==============videoList.size"+channel.videoList.size());
				if(related)updatePlayHistory(""+videoProgress, path);  
				VideoID=channel.videoList.get(index).getVideoId();
				path=VideoID;
				videoProgress=0;
				com.youku.pad.F.out("VideoID==Relate_Index================"+VideoID);
				sendThisMessage(15002);
			}
		}catch(Exception e){
			System.out.println("ERROR playRelateAt()");
			System.out.println("e:"+e.toString());
		}
	}
	/**
	 * Tells the Detail screen, through its static instance's handler with what 1002, which related
	 * item is playing.
	 */
	public void sendMsgChangeDetailInfo(int Relate_index){
		Message message= Message.obtain();
		message.arg1=Relate_index;
		message.what=1002;			
		Detail.this_.handler.sendMessage(message);
	}
	
	/**
	 * Resets the favorite button and finds the current path in the related list, leaving -1 if it
	 * is absent. Prev is enabled for an index above 0 and next for an index below size-1. With 5
	 * items, index 0 gives prev off and next on; -1 gives the same.
	 */
	public void initPlayIndex(){
    	try {
    		PausePosition=0;
    		setIcon(ButtonFav,R.drawable.player_fav0);
    		ButtonFav.setText(R.string.player_fav);
			Relate_Index=-1;
			if(related){
				for(int i=0;i<channel.getSize();i++){
					com.youku.pad.F.out("Relate_Index======"+i+"==="+channel.videoList.get(i).getVideoId()+"===="+path);
					if(channel.videoList.get(i).getVideoId().equals(path)){
						Relate_Index=i;
						break;
					}
				}
				com.youku.pad.F.out("Relate_Index init======"+Relate_Index);						
				setButtonPre(Relate_Index>0);
				setButtonNext(Relate_Index< channel.getSize()-1);
			}else{
				setButtonNext(false);
				setButtonPre(false);
			}
		} catch (Exception e) {
			sendThisMessage(6, 131, getString(R.string.Player_error_state));
			System.out.println("ERROR initPlayIndex()!!");
			System.out.println("e:"+e.toString());
		}
	}

	/**
	 * Returns the shorter screen side, or 480 if the metrics cannot be read. A 1280x800 display
	 * gives 800.
	 */
	public int getDisplayMetrics(Context context) {
		int sW = 480;
		try {	
			DisplayMetrics dm = new DisplayMetrics();
			dm = context.getApplicationContext().getResources().getDisplayMetrics();  
			sW= Math.min(dm.widthPixels, dm.heightPixels);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return sW;
	}
	public int getSound(){
		int nowSound=mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
		return nowSound;
	}
	public void setVolume(int sound) {
		 mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, sound, 0);
	}
	/**
	 * Length in milliseconds from videoPath, used as the seek-bar maximum. getvideoUrl zeroes it,
	 * and updateProgress does nothing while it is 0 or less.
	 */
	private long Duration;
	/**
	 * Tear-down runs on the calling thread. It nulls handler early, so any later sendThisMessage throws
	 * inside its own try and the message is silently dropped. The counter s only records how far
	 * the tear-down got, for the error log.
	 */
	public void destroyData() {
		try{
			new Thread(new Runnable(){
				public void run() {
					int s=0;
					// History is written first, while path and videoProgress still hold the
					// current video.
					updatePlayHistory(""+videoProgress, path);  
				  try{
					VideoPlayerLocal.this.nowVidow=null;
					videoSpace=null;
					VideoPlayerLocal.this.buttonPre=null;
			  		playView=null;
			  		// Queued messages are dropped before the handler reference is cleared, so
			  		// pending timer ticks and callbacks do not run against nulled views.
			  		if (VideoPlayerLocal.this.handler != null)
			  			VideoPlayerLocal.this.handler.removeCallbacksAndMessages(null);
			  		VideoPlayerLocal.this.handler = null;
					VideoPlayerLocal.this.mPreview=null;
					sHolder=null;  
					VideoPlayerLocal.this.layerControl = null;
					VideoPlayerLocal.this.buttonPlay = null;
					ImageView_left = null;
					ImageView_right = null;
					s=2;
					ImageView_top = null;
					ImageView_bottom = null;
					VideoPlayerLocal.this.buttonExit = null;
					VideoPlayerLocal.this.TextView_Duration = null;
					VideoPlayerLocal.this.TextView_CurrentPosition = null;
					VideoPlayerLocal.this.seekbar_Time = null;
					VideoPlayerLocal.this.layerAd = null;
					VideoPlayerLocal.this.layerLogo=null;
					s=4;
					VideoPlayerLocal.this.layerLoading = null;
					VideoPlayerLocal.this.path = null;					
					VideoPlayerLocal.this.VideoID=null;
					// Gives up audio focus and restores the ringer mode saved in onCreate.
					// Failures are ignored so the rest of the tear-down still runs.
					if(mAudioManager!=null){
						try{
							mAudioManager.abandonAudioFocus(VideoPlayerLocal.this);
							mAudioManager.setRingerMode(savedRingerMode);
						}catch(Exception e){
						}
					}
					mAudioManager=null;
					player = null;
					s=5;				
					if(channel != null){
						channel.destroyData();
						channel = null;
					}
					VideoPlayerLocal.Relate_ItemAdapter = null;
					VideoPlayerLocal.this.Relate_listView = null;
					VideoPlayerLocal.this.Relate = null;
					s=9;
				    releasePlayer();
					if (wakeLock != null) {
						wakeLock.release();
						wakeLock = null;
					}
					System.out.println(" destroyData() !XXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXX!!!!ok");
				  }catch(Exception e){
					  System.out.println("ERROR destroyData() !!!!!!!!!!!!!!");
					  System.out.println("s:"+s);
				  }
				}
			}).run();
		}catch(Exception e){
			System.out.println("ERROR destroyData() !XXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXX!!!!!!!!!!!!!");
			System.out.println("e:"+e);
		}
	}

	private void updatePlayHistory(String duration, String vid) {
	}
	/**
	 * PAUSE_FINISH is set before finish() so that the onPause that follows runs destroyData
	 * instead of just pausing.
	 */
	public void returnActivity() {
		try {
			com.youku.pad.F.out("returnActivity()");
			setResult(RESULT_CANCELED, null);
			pauseState=PAUSE_FINISH;
			finish();
		} catch (Exception e) {
			System.out.println("ERROR returnActivity() e=" + e.toString());
		}
	}
	/**
	 * All four sendThisMessage overloads swallow exceptions, so after destroyData nulls handler
	 * they quietly send nothing.
	 */
	public void sendThisMessage(int mwhat) {
		try {
			Message m = Message.obtain();
			m.what = mwhat;
			handler.sendMessage(m);
		} catch (Exception e) {
		}
	}
	
	public void sendThisMessage(int mwhat, Object obj) {
		try {
			Message m = Message.obtain();
			m.what = mwhat;
			m.obj = obj;
			handler.sendMessage(m);
		} catch (Exception e) {
		}
	}
	
	

	public void sendThisMessage(int mwhat, int arg1) {
		try {
			Message m = Message.obtain();
			m.what = mwhat;
			m.arg1 = arg1;
			handler.sendMessage(m);
		} catch (Exception e) {
		}
	}		
	public void sendThisMessage(int mwhat, int Arg1,String errorString) {
		try {
			Message m = Message.obtain();
			m.what = mwhat;
			m.arg1 = Arg1;
			m.obj = errorString;
			handler.sendMessage(m);
		} catch (Exception e) {
		}
	}

	/**
	 * For segmented videos a positive next-segment offset reloads the player at that offset
	 * through 1503, so segments play back to back. Otherwise, at the last related item the index
	 * resets to -1, and nothing plays next.
	 */
	public void OnCompletion(Object mediaPlayer) {
		try{
			int nextProgress=0;
			if(mediaPlayer != null){
				nextProgress=mPlayer.getNextSegProgress();
				if(nextProgress>0){
					com.youku.pad.F.out(nextProgress+"======nextprogress=============="+videoProgress);
					videoProgress=nextProgress;
					sendThisMessage(1503,videoProgress);
					return;
				}
			}
			if((Relate_Index>= channel.getSize()-1))
				Relate_Index=-1;
		}catch(Exception e){
			sendThisMessage(6, 21,"onCompletion");
		}
	}
	/**
	 * Called each second through 207. It returns unless the duration is known, progress is within
	 * it and the player is prepared, started and playing. A changed position refreshes lastuptime,
	 * switches to state 1 and moves the seek bar unless the user is dragging it. A reading of
	 * 42000 after 41000 updates all three.
	 */
	public void updateProgress(){
		try{
			
			if(Duration<=0||videoProgress<0||videoProgress>= Duration||mPlayer == null||!mPlayer.getOnPrepared()||!mPlayer.getStarted()||!mPlayer.isPlaying()){
				return;
			}
			int Position=mPlayer.getCurrentPosition();
			if(Position==lastPosition||Position<0){
				return;
			}
			lastPosition=Position;
			lastuptime=System.currentTimeMillis();
			if(playerState!=1)
				setShowState(1);
			
			if(!BarSeeking&&Position!=seekbar_Time.getProgress()){							
				videoProgress=Position;
				seekbar_Time.setProgress(videoProgress);
			}
		}catch(Exception e){
			System.out.println("ERROR upCurrentPosition()");
			System.out.println("e:"+e.toString());
		}
	}
	/**
	 * ReleaseMedia's run() is called directly, so the release finishes on the calling thread
	 * before mPlayer is set to null.
	 */
	private void releasePlayer() {
		try {
			if (mPlayer != null){
				com.youku.pad.F.out("realse----------------");
				ReleaseMedia rMedia=new ReleaseMedia(mPlayer);
				rMedia.run();
				mPlayer = null;
			}
		} catch (Exception e) {
			sendThisMessage(6, -102,"err releaseMPlayer");
			System.out.println("e:realease---------" + e.toString());
		}
	}
	
	/**
	 * Always discards the current player first, then builds a new Media of the type matching
	 * pathType: 2 for segmented, IKU and local MP4, and 0 for the rest.
	 */
	private void resetPlayer(){
		releasePlayer();
		switch(pathType){
			case TYPE_YOUKU_VID_SEG:
			case TYPE_YOUKU_VID_IKU:
			case TYPE_YOUKU_VID_LOCAL_MP4:
				playerType=2;
				break;
			case TYPE_YOUKU_VID_M3U8:
			case TYPE_PLAYER:
			case TYPE_YOUKU_VID_MP4:
			case TYPE_YOUKU_VID_3GP:
			case TYPE_YOUKU_VID_FLV:
				playerType=0;
				break;
		}
		if(mPlayer == null){
			mPlayer = new Media(playerType);
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);	
		}
	}

	public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
		if ((width != 0) && (height != 0)) {
			try {
				mPlayer.setSizeKnown(true);
				mVideoWidth = width;
				mVideoHeight = height;
			} catch (Exception e) {
				sendThisMessage(6, 18,"onVideoSizeChanged");
				System.out.println("e:" + e.toString());
			}
		}
	}

	/**
	 * Does nothing until the player is both prepared and sized, so a pause during loading has no
	 * effect. A successful pause marks it as the user's, so the timer will not auto-resume.
	 */
	public void playingToPause() {
		try {
			int pathType=this.pathType;
			if (mPlayer != null && mPlayer.getOnPrepared() && mPlayer.getSizeKnown()) {
				mPlayer.pause();
				isUserPause = true;
				mPlayer.setPlayerPause(false);
				mPlayer.setStarted(false);
				ControlShowTime=0;
				setShowState(2);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Refreshes lastuptime so the stall check restarts from the moment of resuming, then plays
	 * from the current position (-1).
	 */
	public void pauseToPlaying() {
		if (mPlayer != null && mPlayer.getOnPrepared() && mPlayer.getSizeKnown()) {
			lastuptime=System.currentTimeMillis();
			isUserPause=false;
			startMVideoPlayback(-1);
		}
	}

	/**
	 * Needs sHolder and the video size. It sizes the surface to the video, shows the loading state
	 * and lets Media start at videoPosition, where -1 is the value the resume paths pass.
	 */
	public void startMVideoPlayback(int videoPosition) {
		com.youku.pad.F.out("startMVideoPlayback============================="+videoPosition);
		setFixedType(1,0,0);
		sHolder.setFixedSize(mVideoWidth,mVideoHeight);
		setShowState(3);
		ControlShowTime=0;
		seekbarLock=false;
		mPlayer.Playback(videoPosition);
	}
	
	/**
	 * Takes any dimension still 0 from the MediaPlayer and starts at videoProgress only if the
	 * size is known and playback has not begun. Otherwise it waits, and a later 1504 message with
	 * the size starts playback.
	 */
	public void OnPrepared(Object mediaPlayer) {
		try{
			mPlayer.setOnPrepared(true);
			if (mVideoWidth == 0) {
				mVideoWidth=((MediaPlayer)mediaPlayer).getVideoWidth();
			}
			if (mVideoHeight == 0) {
				mVideoHeight=((MediaPlayer)mediaPlayer).getVideoHeight();
			}
			if (!mPlayer.getStarted() && mPlayer.getOnPrepared() && mPlayer.getSizeKnown()) {
			    startMVideoPlayback(videoProgress);
			}
		}catch(Exception e){
			sendThisMessage(6, 19,"onPrepared");
		}
	}
	
	/**
	 * Vertical slide over 300 ms that keeps its end position after finishing.
	 */
	public Animation obtainAnimation(float fromY,float toY) {
		Animation animation =new TranslateAnimation(0,0,fromY,toY);
		animation.setInterpolator(AnimationUtils.loadInterpolator(this,android.R.anim.accelerate_decelerate_interpolator));
		animation.setDuration(300);
		animation.setFillAfter(true);
		return animation;
	}
	/**
	 * Logged-in users add the favorite directly. Others are sent to LoginActivity.
	 */
	public void addFav() {
		if(Youku.USER_LOGLIN)
			addFavTask();
		else
			doLogin();
	}
	public void addFavTask() {
		FavTask favTask=new FavTask(videoPath.getVideoId(), true);
		favTask.execute(handler);
	}
	/**
	 * Passes COMMENT_ADDFAV and the current video id to the login screen.
	 */
	public void doLogin() {
		Intent intent2Lgin=new Intent(this,LoginActivity.class);
		Bundle bundle=new Bundle();
		bundle.putInt("state", COMMENT_ADDFAV);
		bundle.putString("vid", videoPath.getVideoId());
		intent2Lgin.putExtras(bundle);
		startActivity(intent2Lgin);
	}
	/**
	 * Handles the FavTask result code in arg1 and then always resumes playback, whatever the
	 * outcome.
	 */
	public void favResult(Message msg) {	
		switch (msg.arg1) {
			case 820:
				setIcon(ButtonFav,R.drawable.player_fav1);
				ButtonFav.setText(R.string.player_fav1);
				 showToast(getString(R.string.text_fav_add_success));
				 if(Youku.favoriteChannel != null && Youku.favoriteChannel.videoList != null)
					 Youku.favoriteChannel.videoList.add(0, changeVideoDetail2Dp());
				break;
			case 823:
				doLogin();
				break;
			case 825:
				 showToast(getString(R.string.text_fav_id_err));
				break;
			case 826:
				setIcon(ButtonFav,R.drawable.player_fav1);
				ButtonFav.setText(R.string.player_fav1);
				 showToast(getString(R.string.text_fav_add_again));
				break;
			case 827:
				 showToast(getString(R.string.text_fav_add_fail));
				break;
			case 800:
				showToast(getString(R.string.text_fav_add_fail));
				break;
		}
		pauseToPlaying();
	}
	public void addHistoryForServ(DataPackage dataPackage) {
		HistoryTask h=new HistoryTask(dataPackage.vid,dataPackage.showid,dataPackage.duration);
		h.execute(handler);
	}
	/**
	 * Builds a favorites entry from the current video, with the title cut to its first 14
	 * characters and duration set to the current progress. A 20-character title keeps its first
	 * 14.
	 */
	public  DataPackage changeVideoDetail2Dp(){
		DataPackage dp=new DataPackage();
		dp.title=videoPath.getTitle();
		if(dp.title.length()>14)
			dp.title=dp.title.substring(0, 14);
		dp.imageURL=videoPath.getImageURL();
		dp.duration=videoProgress+"";
		dp.vid=videoPath.getVideoId();
		dp.starNum=videoPath.getStartNum();
		return dp;
	}
	/**
	 * Short toast centred vertically, with a 10% vertical margin.
	 */
	public void showToast(String text) {
		Toast toast = Toast.makeText(getApplicationContext(), text, Toast.LENGTH_SHORT);
		toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
		toast.setMargin(0, 0.1f);
		toast.show();
	}
	/**
	 * Runs only when logged in. It fetches the favorites list in the background with the session
	 * cookie and 20-second timeouts, and marks isFav if any entry's id matches the current video.
	 * onPostExecute runs on the UI thread and only switches the button to "added", never back.
	 */
	public void getCurrentVideoStateFavBackground() {
		if(!Youku.USER_LOGLIN)
			return;
		new AsyncTask<Object, Object, Object>(){
			private boolean isFav=false;
			@Override
			protected Object doInBackground(Object... arg0) {
				try {
					URL url = new URL(Youku.getFavorites());
					com.youku.pad.F.out("getFav--------"+url);
					URLConnection conn = url.openConnection();
					conn.setConnectTimeout(20000);
					conn.setReadTimeout(20000);
					HttpURLConnection httpConn = (HttpURLConnection) conn;
					httpConn.setAllowUserInteraction(false);
					httpConn.setInstanceFollowRedirects(true);
					httpConn.setRequestMethod("GET");
					httpConn.setRequestProperty("Cookie", Youku.cookieString);
					httpConn.connect();
					if (httpConn.getResponseCode() == HttpURLConnection.HTTP_OK) {
						String jsonString=com.youku.pad.F.convertStreamToString(httpConn.getInputStream());
						Log.e("jsonString", jsonString);
						JSONObject jsonObject = new JSONObject(jsonString);
						if (com.youku.pad.F.getJsonValue(jsonObject,"status").equals("success")){
							JSONArray array = jsonObject.getJSONArray("results");
						    for (int i = 0; i < array.length(); ++i) {
						    	parseJson(array, i);
							}
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				return null;
			}
			// starNum is half of "reputation", so "8.4" gives 4.2. A missing or non-numeric value
			// falls back to 2.5.
			private void parseJson(JSONArray array, int i)throws JSONException {
				JSONObject result = array.getJSONObject(i);
				DataPackage dp=new DataPackage();
				dp.title=com.youku.pad.F.getJsonValue(result, "title");
				dp.imageURL = com.youku.pad.F.getJsonValue(result, "img");
				dp.desc = com.youku.pad.F.getJsonValue(result, "desc");
				dp.duration = com.youku.pad.F.getJsonValue(result, "duration");
				dp.user = com.youku.pad.F.getJsonValue(result, "username");
				dp.pv = com.youku.pad.F.getJsonValue(result, "total_pv");
				dp.up = com.youku.pad.F.getJsonValue(result, "total_up");
				dp.down = com.youku.pad.F.getJsonValue(result, "total_down");
				dp.vid = com.youku.pad.F.getJsonValue(result, "videoid");
				float x;
				try {
					x = Float.valueOf(com.youku.pad.F.getJsonValue(result, "reputation")) / 2.0f;
				} catch (Exception e) {
					e.printStackTrace();
					x = 2.5f;
				}
				dp.starNum = x;
				com.youku.pad.F.out("getFav-------"+videoPath.getVideoId()+"===="+dp.vid);
				if(videoPath.getVideoId().equals(dp.vid))
					isFav=true;
			}
			protected void onPostExecute(Object result) {
				super.onPostExecute(result);
				if(isFav){
					setIcon(ButtonFav,R.drawable.player_fav1);
					ButtonFav.setText(R.string.player_fav1);
				}
			}
		}
		.execute();
	}
	/**
	 * Keeps the screen on through the window flag. No PowerManager lock is taken here.
	 */
	private void acquireWakeLock() {
		try{
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		}catch(Exception e){
			e.printStackTrace();
		}
	}
}
