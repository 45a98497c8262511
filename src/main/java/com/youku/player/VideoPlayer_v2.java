/*
 * Plays one video at a time inside a host activity and routes nearly all work through a
 * message-code Handler, so state changes happen on the thread that owns the activity. onCreate
 * reads the launch intent and posts 1500, which builds the layouts and asks for the related-video
 * list. Its result, 301, stores the video id and posts 15002, which resets the player and requests
 * a play URL. When 601 stores the VideoDetail, a one-second timer notices that the surface and
 * path are ready and posts 1503, which creates the player. Prepared and size callbacks then start
 * playback, while the timer drives progress, control hiding, the loading indicator and the
 * timeout. Leaving a video records play history and an end view-count report.
 */
package com.youku.player;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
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
import com.youku.pad.DownloadProcessor;
import com.youku.pad.R;
import com.youku.pad.TabBarActivity;
import com.youku.pad.Youku;
import com.youku.pad.adapter.LoginPopupWindow;
import com.youku.pad.adapter.RegisterPopupWindow;
import com.youku.pad.data.DataPackage;
import com.youku.pad.data.SQLite;
import com.youku.pad.task.FavTask;
import com.youku.pad.task.GetHistoryTask;
import com.youku.pad.task.HistoryTask;
import com.youku.pad.task.LoginTask;
import com.youku.pad.task.VVTask;

import java.util.Vector;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

public class VideoPlayer_v2 extends VideoPlayer_UI_v2 implements MediaPlayer.OnSeekCompleteListener,
    MediaPlayer.OnCompletionListener,
    MediaPlayer.OnBufferingUpdateListener,
    MediaPlayer.OnPreparedListener,
    AudioManager.OnAudioFocusChangeListener
{
  /**
   * pauseState takes the PAUSE_ values. onPause only pauses the player for PAUSE_SYSTEM and tears
   * everything down for PAUSE_FINISH, which returnActivity sets just before finish. TYPE_PLAYER
   * (5) is the pathType used when the intent carries a data URI.
   */
  public static final int PAUSE_SYSTEM = 0, PAUSE_FINISH = 2,TYPE_PLAYER = 5;
  
  /**
   * Of these pathType codes, 3, 4, 6, 7, 8 and 9 make InitPath fetch related videos and
   * getvideoUrl start a play-URL task. resetPlayer maps 3 and 8 to player type 2 and the others to
   * 0.
   */
  public static final int TYPE_NET_VIDEO=2,//type: net video URL,
      TYPE_RAW_VIDEO=1,
      TYPE_ASSETS_VIDEO=0,
      TYPE_YOUKU_VID_SEG = 3,
      TYPE_YOUKU_VID_M3U8 = 4,
      TYPE_YOUKU_VID_MP4 = 6,
      TYPE_YOUKU_VID_3GP = 7,
      TYPE_YOUKU_VID_IKU = 8,
      TYPE_YOUKU_VID_FLV = 9,
  
      COMMENT_ADDFAV = 830;
  
  /**
   * Set in onCreate and used as the context for preferences, popups and dialogs.
   */
  public static VideoPlayer_v2 this_=null;

  /**
   * onPostResume resets this to PAUSE_SYSTEM each time, so PAUSE_FINISH only lasts from
   * returnActivity to the following onPause.
   */
  public static int pauseState=0;
  /**
   * Set by messages 25 and 26. On its next tick the timer then pauses and cancels itself instead
   * of running its checks.
   */
  boolean becancle;
  private boolean isfullscreen,isupload;
  /**
   * Also reset when the timer starts, on resume and when playback restarts. The timer compares it
   * with toLoading and maxtime.
   */
  private long lastuptime;//上次进度更新时间
  /**
   * Set when a path arrives (601). It is cleared the first time a drag ends exactly at the bar
   * maximum, so only that drag is treated as reaching the end.
   */
  boolean seek_enable;
  /**
   * videoProgress shares units with Duration and the seek bar, because the bar maximum is set to
   * Duration and its progress is copied straight into videoProgress.
   */
  int videoProgress,//当前播放点
  lastPosition;//上次播放点
  private AudioManager mAudioManager;
  private int savedRingerMode = AudioManager.RINGER_MODE_NORMAL;
  public String sid;//视频的sessionid
  /**
   * pathPosition comes from the intent extra "position" or from message 2011, and playRelateAt
   * sets it to 0. The timer passes it to 1503 as the start point.
   */
  public int pathPosition, pathType;//起始播放点与路径类型
  public String path;//当前播放的视频路径
  public String VideoID;//当前播放的视频ID
  public VideoDetail videoPath;//用于播放的视频资料包
  DataPackage dp;//选择播放的视频资料
  /**
   * Replaced by resetPlayer and set to null by releasePlayer, so most callers check for null
   * before use.
   */
  Media mPlayer;
  PowerManager.WakeLock wakeLock;

  /**
   * Handle of the repeating timer task. onPause cancels it and the becancle branch of the task
   * cancels it, and each lanuchTimer call replaces it.
   */
  public ScheduledFuture<?> beeperHandle;
  /**
   * A single worker thread runs the timer off the main thread. The task mostly talks back through
   * sendThisMessage, and onDestroy shuts the executor down.
   */
  public ScheduledExecutorService scheduExec=Executors.newScheduledThreadPool(1);
  int playerType;
  /**
   * getvideoUrl sets this to 0 until InitVideo reads it from the VideoDetail. While it is 0,
   * updateProgress does nothing and OnCompletion never takes the end-of-video branch.
   */
  private long Duration;
  /**
   * Read from the intent extra "state". The value 7 enables reading isupload and isFav, and it
   * makes updown_setButtonStatus mark the favourite button when isupload is false.
   */
  private int state;
  /**
   * onPause copies lastPosition here. Message 33 then restarts from it once through 1503 and
   * clears it, so later 33s resume in place.
   */
  int PausePosition;
  /**
   * Vote state of the current path, using the UpDown STATUS_ values.
   */
  int Status;
  /**
   * The timer posts 1503 once all three flags are true: isWaiting from 15002, PathIsOK from 601
   * and surfaceCreated from the surface callback. It then clears isWaiting so the start happens
   * only once.
   */
  public boolean PathIsOK, surfaceCreated,isWaiting;
  public boolean isFav = false;//记录此视频是否已收藏
  public boolean seekbarLock;
  /**
   * Shorter screen side in pixels. A value above 240 enables the related-video panel.
   */
  int screenw;
  /**
   * When true during onCreate, the activity pauses instead of loading. The unlock receiver clears
   * it.
   */
  public boolean ACTION_SCREEN_OFF,beKilled;
  BroadcastReceiver broadcastReceiver;
  public static boolean isUserPause = false;

  /**
   * The Handler is bound to the thread that constructs the activity, so every case runs there. The
   * whole switch sits in a try: an exception becomes message 6 with arg1 9 instead of a crash.
   * destroyData later sets this field to null, and after that every sendThisMessage call fails
   * quietly.
   */
  public Handler handler = new Handler() {
    @Override
    public void handleMessage(Message msg) {
      try {
        // 207 is the once-a-second progress tick, so it is kept out of the log.
        if(msg.what != 207) {
          com.youku.pad.F.out("---------msg.what=" + msg.what);
        }
        switch (msg.what) {
          case -104:
            ExitDialog(-104, getString(R.string.player_error_104));
            break;
          case -102:
            ExitDialog(-102, getString(R.string.player_error_102));
            break;
          case -101:
            ExitDialog(-101, getString(R.string.player_error_101));
            break;
          case -100:
            ExitDialog(-100, getString(R.string.player_error_100));
            break;
          case -2:
            Relate_ItemAdapter.notifyDataSetChanged();
            break;
          // Volume key, with the key code in arg1. If the controls are hidden it posts 209 to show
          // them; otherwise it restarts their hide countdown. The volume moves one step and stays
          // within 0..soundMax: with soundMax 15 and volume 15, VOLUME_UP leaves it at 15.
          case 24: {
            //音量键
            if(layerControl.getVisibility() == View.GONE) {
              sendThisMessage(209);
            }else {
              ControlShowTime = 0;
            }
            int sound = getSound();
            if(msg.arg1 == KeyEvent.KEYCODE_VOLUME_DOWN && sound > 0) {
              sound--;
            }else if(msg.arg1 == KeyEvent.KEYCODE_VOLUME_UP && sound < soundMax) {
              sound++;
            }
            setVolume(sound);
            seekbar_Sound.setProgress(sound);
            break;
          }
          // Stop and leave. The tab-bar handler is told 1008 before teardown.
          case 25: {
            becancle = true;
            Message m101 = Message.obtain();
            m101.what = 1008;
            TabBarActivity.this_.handler.sendMessage(m101);
            destroyData();
            break;
          }
          // Like 25, but the reply 1008 goes to the Handler carried in msg.obj, and only after
          // destroyData has finished.
          case 26: {
            becancle = true;
            com.youku.pad.F.out("EEEEEEEEEEEE MESSAGE_ID_STOP_AND_DELE_DATA ");
            destroyData();
            Message message = Message.obtain();
            message.what = 1008;
            ((Handler) msg.obj).sendMessage(message);
            break;
          }
          // Posted by the timer when a loading state has made no progress for maxtime.
          case 31:
            releasePlayer();
            ExitDialog(602, getString(R.string.Player_error_overtime));
            break;
          // Restarting from a saved position recreates the player through 1503. Clearing
          // PausePosition makes that a one-time step.
          case 33:
            if(PausePosition > 0) {
              sendThisMessage(1503, PausePosition);
              PausePosition = 0;
              break;
            }
            pauseToPlaying();
            break;
          case 34:
            playingToPause();
            break;
          case 37:
            OnCompletion((MediaPlayer) msg.obj);
            break;
          case 38:
            OnSeekComplete((MediaPlayer) msg.obj);
            break;
          // Next related video. Related must be set and the index must not already be the last
          // one.
          case 39:
            //播放下一个相关视频
            ControlShowTime = 0;
            if(related && Relate_Index < channel.getSize() - 1) {
              com.youku.pad.F.out("Relate_Index next==" + Relate_Index);
              Relate_Index++;
              sendMsgChangeDetailInfo(Relate_Index);
              playRelateAt(Relate_Index);
            }
            break;
          case 40:
            if(seekbar_Sound != null) {
              seekbar_Sound.setProgress(getSound());
            }
            break;
          case 41:
            ControlShowTime = 0;
            break;
          case 46:
            OnPrepared(msg.obj);
            break;
          // 49 switches to full screen with the sizes in arg1 and arg2; 50 switches back with zero
          // sizes.
          case 49:
            com.youku.pad.F.out("MESSAGE_ON_CHANGESCREEN===");
            setFixedType(1, msg.arg1, msg.arg2);
            changeFullStatus(true);
            break;
          case 50:
            setFixedType(1, 0, 0);
            changeFullStatus(false);
            break;
          case 51:
            playRelateAt(msg.arg1);
            break;
          // Jump to a chosen related item and tell the detail page which item is now shown.
          case 137:
            ControlShowTime = 0;
            sendMsgChangeDetailInfo(msg.arg1);
            playRelateAt(msg.arg1);
            break;
          case 138:
            //播放上一个相关视频
            ControlShowTime = 0;
            if(related && Relate_Index > 0) {
              com.youku.pad.F.out("Relate_Index pre==" + Relate_Index);
              Relate_Index--;
              sendMsgChangeDetailInfo(Relate_Index);
              playRelateAt(Relate_Index);
            }
            break;
          case 207:
            updateProgress();
            break;
          case 209:
            layerControl.setVisibility(View.VISIBLE);
            ControlShowTime = 0;
            break;
          case 210:
            layerControl.setVisibility(View.GONE);
            break;
          case 211:
            layerLogo.setVisibility(View.VISIBLE);
            layerLoading.setVisibility(View.VISIBLE);
            break;
          case 237:
            setVolume(msg.arg1);
            break;
          // Related list result. A null video id ends with exit dialog 114. Otherwise the related
          // videos are appended to the current channel, the info background appears only when some
          // arrived, and 15002 starts fetching the play URL for the channel's id.
          case 301: {
            //相关视频列表已取得
            Channel chan = (Channel) msg.obj;
            if(chan.getVideoId() == null) {
              ExitDialog(114, R.string.Player_GetRelate_err, VideoPlayer_v2.this);
              break;
            }
            channel.setVideoId(chan.getVideoId());
            ImageView iv = (ImageView) findViewById(R.id.Info_bg);
            if(chan.videoList.size() != 0) {
              related = true;
              for(int i = 0; i < chan.videoList.size(); i++) {
                channel.videoList.add(chan.videoList.get(i));
              }
              channel.updateSize();
              iv.setVisibility(View.VISIBLE);
            }else {
              related = false;
              iv.setVisibility(View.GONE);
            }
            chan.videoList = null;
            showRelate(related);
            VideoID = channel.getVideoId();
            sendThisMessage(15002);
            break;
          }
          // Video info for the title and download button. The button shows the size text, or is
          // hidden when the size is null or empty.
          case 501:
            dp = (DataPackage) msg.obj;
            player_title.setText(dp.title);
            if(dp.fsize != null && !"".equals(dp.fsize)) {
              buttonDownLoad.setText(dp.fsize);
              break;
            }
            buttonDownLoad.setVisibility(View.GONE);
            break;
          // End of a seek-bar drag. A drag to the exact maximum, while seek_enable is set, pauses
          // and posts 37 so OnCompletion handles the end; seekbarLock stays true in that branch.
          // Any other value restarts through 1503: with a maximum of 3600, dropping at 1200 posts
          // 1503 with 1200.
          case 509:
            //进度条拖动结束
            try {
              ControlShowTime = 0;
              PausePosition = 0;
              seekbarLock = true;
              setShowState(3);
              BarSeeking = false;
              if(mPlayer != null) {
                int newPercent = seekbar_Time.getProgress();
                videoProgress = newPercent;
                if(newPercent == seekbar_Time.getMax() && seek_enable) {
                  seek_enable = false;
                  playingToPause();
                  Message m = Message.obtain();
                  m.what = 37;
                  handler.sendMessage(m);
                  break;
                }
                ControlShowTime = 0;
                seekbarLock = false;
                sendThisMessage(1503, videoProgress);
              }
              break;
            } catch (Exception e) {
              System.out.println("ERROR 3 :" + e.toString());
              sendThisMessage(6, 3, "");
              break;
            }
          case 510:
            mPlayer.setSizeKnown(true);
            break;
          // VideoDetail for the current video. Storing it enables seeking, shows the favourite
          // state if already set, and starts a view-count session with a new sid.
          case 601:
            PathIsOK = setVideoPath(msg.obj);
            seekbar_Time.setEnabled(true);
            seek_enable = true;
            if(isFav) {
              setIcon(ButtonFav, R.drawable.player_fav1);
              ButtonFav.setText(R.string.player_fav1);
            }
            addVV(true);
            break;
          case 800:
            showToast(getString(R.string.text_fav_add_fail));
            break;
          // Login succeeded. Playback resumes, and the static login fields are saved to default
          // preferences with logout "0". The favourite that triggered the login is then retried,
          // and the detail page is told the login changed.
          case 801: {
            //登录成功，保存登录信息后收藏
            pauseToPlaying();
            PreferenceManager.getDefaultSharedPreferences(this_).edit()
                .putString("username", Youku.userName).putString("password", Youku.password)
                .putString("sessionid", Youku.sessionid).putString("cookie", Youku.cookieString)
                .putString("loginAccount", Youku.loginAccount).putString("logout", "0").commit();
            addFavTask();
            Detail.setLoginChanage();
            break;
          }
          // Login and register errors. alertLoginError's button reopens the popup that matches the
          // code.
          case 802:
            alertLoginError(R.string.text_login_err, 802);
            break;
          case 806:
            alertLoginError(R.string.register_network_error, 806);
            break;
          case 807:
            alertLoginError(R.string.register_param_error, 807);
            break;
          case 808:
            alertLoginError(R.string.text_user_ver, 808);
            break;
          case 809:
            alertLoginError(R.string.text_email_err, 809);
            break;
          case 810:
            alertLoginError(R.string.register_param_error, 810);
            break;
          case 812:
            autoDoLogin();
            break;
          // 820 to 827 repeat favResult's cases for when a result arrives as what instead of as
          // arg1 of 1510.
          case 820:
            setIcon(ButtonFav, R.drawable.player_fav1);
            ButtonFav.setText(R.string.player_fav1);
            showToast(getString(R.string.text_fav_add_success));
            if(Youku.favoriteChannel != null && Youku.favoriteChannel.videoList != null) {
              Youku.favoriteChannel.videoList.add(0, changeVideoDetail2Dp());
            }
            break;
          case 823:
            doLogin();
            break;
          case 825:
            showToast(getString(R.string.text_fav_id_err));
            break;
          case 826:
            setIcon(ButtonFav, R.drawable.player_fav1);
            ButtonFav.setText(R.string.player_fav1);
            showToast(getString(R.string.text_fav_add_again));
            break;
          case 827:
            showToast(getString(R.string.text_fav_add_fail));
            break;
          // Builds a fresh Channel and the layouts. The related panel shows when padstate is 2, or
          // padstate is 0 and the screen is wider than 240. Touch handling is only set up when
          // padstate is not 0. InitPath then asks for related videos.
          case 1500:
            //初始化浏览界面
            if(channel != null) {
              channel.destroyData();
              channel = null;
            }
            channel = new Channel();
            initLayoutBrowse(channel, handler, screenw > 240);
            initLayoutControl(VideoPlayer_v2.this);
            setShowRelative(padstate == 2 || padstate == 0 && screenw > 240);
            if(padstate != 0) {
              initPadTouchScreen();
            }
            setShowState(4);
            InitPath(path);
            break;
          // With no network, a dialog whose button posts 25 closes the player and the switch
          // returns early. Otherwise the old player is dropped and a new one is created at arg1.
          case 1503:
            //准备播放
            if(!hasInternet()) {
              DialogShowing = true;
              String title = getString(R.string.player_tip);
              getString(R.string.player_ok);
              new AlertDialog.Builder(Detail.this_).setTitle(title)
                  .setMessage("没有可用的网络！")
                  .setPositiveButton(R.string.player_ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialoginterface, int i) {
                      DialogShowing = false;
                      sendThisMessage(25);
                    }
                  }).setCancelable(false).show();
              return;
            }
            resetPlayer();
            InitVideo(msg.arg1);
            break;
          // Known video size from arg1 and arg2. Marking the player prepared and sized lets
          // playback continue from its current point (-1).
          case 1504:
            mVideoWidth = msg.arg1;
            mVideoHeight = msg.arg2;
            mPlayer.setSizeKnown(true);
            mPlayer.setOnPrepared(true);
            startMVideoPlayback(-1);
            break;
          case 1507:
            updown_onclick(path, msg.arg1);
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
          case 1512:
            new Thread() {
              @Override
              public void run() {
                Youku.createVideoThumbnail(dp.imageURL, dp.vid);
              }
            }.start();
            download();
            break;
          // Switching to another path. History for the outgoing path is saved with its progress
          // before path and position are replaced, then 1500 rebuilds everything.
          case 2011:
            updatePlayHistory("" + videoProgress, path);
            path = (String) msg.obj;
            pathPosition = msg.arg1;
            sendThisMessage(1500);
            break;
          // Loads the vote state for the path, then resets the player. isWaiting lets the timer
          // post 1503 once the URL task's 601 marks the path ready.
          case 15002:
            //播放另一个视频
            Status = updown_getStatus(path);
            updown_setButtonStatus(Status);
            setShowState(4);
            resetPlayer();
            isWaiting = true;
            getvideoUrl(VideoID);
            if(related) {
              initPlayIndex();
            }
            break;
          default:
            break;
        }
      } catch (Exception e) {
        System.out.println("handleMessage error:");
        System.out.println("e:" + e.toString());
        sendThisMessage(6, 9, "handler what：" + msg.what);
      }
      super.handleMessage(msg);
    }
  };
  /**
   * Both limits are checked on one-second timer ticks, so a trigger can come up to about a second
   * late.
   */
  int maxtime = 50000;//加载超时时间(ms)
  int toLoading = 3000;//进度停止多久后显示加载(ms)

  @Override
  public void onCreate(Bundle icicle) {
    try
    {
      com.youku.pad.F.out("onCreate-----------------------------------");
      super.onCreate(icicle);
      acquireWakeLock();
      this_=this;
      getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN);

      this.requestWindowFeature(Window.FEATURE_NO_TITLE);//////no title

      mAudioManager = (AudioManager) this.getSystemService(Context.AUDIO_SERVICE);
      mAudioManager.requestAudioFocus(this, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
      mAudioManager.setMode(AudioManager.MODE_NORMAL);

      savedRingerMode = mAudioManager.getRingerMode();
      mAudioManager.setRingerMode(AudioManager.RINGER_MODE_NORMAL);
      soundMax = mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
      // The shorter side in pixels, for example 800 on a 1280x800 display.
      screenw =getDisplayMetrics(this);
      setContentView(R.layout.player_v2);
      registerReceiver_SCREEN_ON();

      initLayoutPlay();

      ///////////////////
      surfaceCreated = false;
      isWaiting = false;
      ///////////////////
      if(ACTION_SCREEN_OFF){
        playingToPause();
      }else if(initBundle(getIntent())) {
        sendThisMessage(1500);
      }else{
        ExitDialog(104,"Init bundle error");
      }
    }catch (Exception e){
      e.printStackTrace();
      ExitDialog(108,"");
    }
  }

  @Override
  public void onConfigurationChanged(Configuration newConfig)
  {
    super.onConfigurationChanged(newConfig);
  }

  public void addVV(boolean isBegin){
    // A begin report gets a new sid from the channel's video id. An end report reuses it, so the
    // two pair up; channel must be non-null.
    if(isBegin){sid = Youku.createSessionid(channel.getVideoId());}
    VVTask vvTask = new VVTask(channel.getVideoId(), isBegin ? "begin" : "end", sid);
    vvTask.execute(handler);
  }

  private void autoDoLogin()
  {
    LoginTask loginTask = new LoginTask(Youku.userName, Youku.password);
    loginTask.execute(handler);
  }

  public void initHistory()
  {
    // Replaces the shared history channel with an empty one before the task fills it.
    Youku.historyChannel = new com.youku.pad.data.Channel();
    GetHistoryTask historyTask = new GetHistoryTask(Youku.historyChannel);
    historyTask.execute(handler);
  }

  /**
   * The dialog is built on the Detail activity that hosts this one. Its button reopens the login
   * popup for 802. For the register codes it reuses the existing static register popup, or creates
   * one.
   */
  public void alertLoginError(int message, final int errcode)
  {
    new AlertDialog.Builder(
        (Detail)this_.getParent())
    .setTitle("")
    .setMessage(message)
    .setNegativeButton(R.string.confirm, new DialogInterface.OnClickListener() {
      @Override
      public void onClick(DialogInterface dialoginterface, int i)
      {
        switch(errcode){
          case 802:
            LoginPopupWindow loginPopupWindow = new LoginPopupWindow(this_,
                handler, state, ButtonFav);
            loginPopupWindow.createPopupWindow();
            break;
          case 806:
          case 807:
          case 808:
          case 809:
          case 810:
            if(RegisterPopupWindow.popupWindow != null) {
              RegisterPopupWindow.popupWindow.showAsDropDown(ButtonFav);
            } else{
              RegisterPopupWindow registerPopupWindow = new RegisterPopupWindow(this_,
                  handler, state, ButtonFav);
              registerPopupWindow.createPopupWindow();
            }
            break;
        }
      }
    }
    ).setCancelable(false).show();
  }

  public void lanuchTimer()
  {
    // Scheduled with a fixed delay of 1000 ms after a 10 ms start, so each tick begins one second
    // after the previous one finished.
    lastuptime = System.currentTimeMillis();
    final Runnable task = new Runnable()
    {
      public void run()
      {
        try {
          if(becancle){
            if(beeperHandle != null){
              if(!beeperHandle.isCancelled()){
                playingToPause();
                beeperHandle.cancel(true);
              }
            }
          }else {
            // One-shot start once the surface exists and a VideoDetail has been stored.
            if(isWaiting&&surfaceCreated&&PathIsOK){
              isWaiting = false;
              sendThisMessage(1503,pathPosition);
            }
            // The counter rises once per tick while the controls are visible. Starting from 0, the
            // seventh tick reaches 7, which is over 6, and posts 210, so the controls hide after
            // about seven idle seconds.
            if(layerControl != null && layerControl.getVisibility() == View.VISIBLE) {
              ControlShowTime++;
              com.youku.pad.F.out("ControlShowTime="+ControlShowTime);
              if(ControlShowTime > 6) {
                sendThisMessage(210);
              }
            }
            sendThisMessage(207);

            // No position change for toLoading ms while in state 1 switches the display to state
            // 3.
            if(playerState==1 && System.currentTimeMillis() > lastuptime + toLoading) {
              com.youku.pad.F.out("-SHOWSTATE_LOADING-------------------");
              setShowState(3);
            }
            // playingToPause sets isUserPause, so a pause made there is not undone here.
            // surfaceDestroyed clears it, so a pause still shown after the surface returns is
            // resumed through 33.
            if(playerState==2 && !isUserPause && surfaceCreated &&PathIsOK){
              isUserPause = true;
              sendThisMessage(33);
            }
            // In states 3, 4 and 5, time without progress beyond maxtime posts 31 on each such
            // tick.
            if(playerState==3 || playerState==4 || playerState==5) {
              if (System.currentTimeMillis() - lastuptime > maxtime) {
                sendThisMessage(31);
              }
            }
          }
        } catch (Exception f) {
          sendThisMessage(6, 109, "lanuchTimer error");
          System.out.println("e :" + f.toString());
        }
      }
    };
    beeperHandle = scheduExec.scheduleWithFixedDelay(task, 10, 1000, TimeUnit.MILLISECONDS);
  }

  /**
   * Static, so votes last for the process and are shared by every instance. updown_getStatus
   * creates it lazily, and updown_addRecord assumes it already exists.
   */
  public static Vector<UpDown> vector_upown;

  public void updown_onclick(String id,int button)
  {
    com.youku.pad.F.out("updown_onclick Status:" + Status);
    switch (Status)
    {
      case UpDown.STATUS_UP:
        showToast(getString(R.string.player_toast_up1));
        break;
      case UpDown.STATUS_NULL:
        Status = button;
        updown_setButtonStatus(button);
        if(button == UpDown.STATUS_DOWN)
          showToast(getString(R.string.player_toast_down_ok));
        else
          showToast(getString(R.string.player_toast_up_ok));

        updown_addRecord(id,button);
        break;
      case UpDown.STATUS_DOWN:
        showToast(getString(R.string.player_toast_down1));
        break;
      default:
        break;
    }
  }

  public int updown_getStatus(String vid){
    // Linear search by vid in which the first match wins. The result is STATUS_NULL (0) when
    // nothing matches or the vector was just created.
    int status = 0;
    if(vector_upown!=null) {
      for (int i = 0; i < vector_upown.size(); i++)
      {
        if (vid.equals(vector_upown.elementAt(i).vid)) {
          status = vector_upown.elementAt(i).status;
          break;
        }
      }
    }else{
      vector_upown = new Vector<VideoPlayer_v2.UpDown>();
    }
    return status;
  }

  public void setIcon(TextView tab,int drawId){
  
    // Puts the drawable to the left of the text at its intrinsic size.
    tab.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(drawId), null, null, null);
  }

  public void updown_setButtonStatus(int buttonIndex)
  {
    com.youku.pad.F.out("buttonIndex:" + buttonIndex);
    switch (buttonIndex)
    {
      case UpDown.STATUS_DOWN:
        setIcon(ButtonUp, R.drawable.player_up0);
        ButtonUp.setText(R.string.player_up0);


        setIcon(ButtonDown, R.drawable.player_down1);
        ButtonDown.setText(R.string.player_down1);
        break;
      case UpDown.STATUS_NULL:
        setIcon(ButtonUp, R.drawable.player_up0);
        ButtonUp.setText(R.string.player_up0);


        setIcon(ButtonDown, R.drawable.player_down0);
        ButtonDown.setText(R.string.player_down0);
        break;
      case UpDown.STATUS_UP:
        
        setIcon(ButtonUp, R.drawable.player_up1);
        ButtonUp.setText(R.string.player_up1);

        setIcon(ButtonDown, R.drawable.player_down0);
        ButtonDown.setText(R.string.player_down0);
        break;
      default:
        break;
    }
    if(!isupload&&state==7){
      setIcon(ButtonFav, R.drawable.player_fav1);
      ButtonFav.setText(R.string.player_fav1);
    }
  }

  public void updown_Toast(int showStatus)
  {
    switch (showStatus)
    {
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
      default:
        break;
    }
  }

  /**
   * A non-static inner class, so instances need an enclosing player. A status of 1 means up, -1
   * down and 0 none.
   */
  public class UpDown{
    static final int STATUS_NULL = 0,
    STATUS_UP = 1,
    STATUS_DOWN = -1;
    public String vid;
    public int status;
    public UpDown(String id,int sta){
      this.vid = id;
      this.status = sta;
    }
  }

  public void updown_addRecord(String vid,int updown)
  {
    vector_upown.add(new UpDown(vid,updown));
  }

  public void download()
  {
    DownloadProcessor downloadProcessor = new DownloadProcessor(this_, new String[] {
        videoPath.getVideoId() }, new String[] {
        dp.title }, 1);
    downloadProcessor.start();
  }

  public void share(Message msg)
  {
    try {
      Intent intent = new Intent(Intent.ACTION_SEND);
      intent.setType("text/plain");
      intent.putExtra(Intent.EXTRA_SUBJECT, "分享");
      intent.putExtra(Intent.EXTRA_TEXT, " http://v.youku.com/v_show/id_"+path+".html");
      startActivity(Intent.createChooser(intent, getTitle()));
    } catch (Exception e) {
      e.printStackTrace();
    }


  }

  @Override
  public void surfaceCreated(SurfaceHolder holder)
  {
    // The holder kept here is what InitVideo and startMVideoPlayback use.
    sHolder = holder;
    surfaceCreated = true;
    com.youku.pad.F.out("///////////////surfaceCreated:"+surfaceCreated);
  }
  
  private void InitVideo(int vProgress)
  {
    Duration = videoPath.getDuration();
    
    seekbar_Time.setMax((int)Duration);
    TextView_Duration.setText(F.formatTime(Duration));
    
    videoProgress = vProgress;
    TextView_CurrentPosition.setText(F.formatTime(videoProgress));
    seekbar_Time.setProgress(videoProgress);
    
    com.youku.pad.F.out("-------initvieoiooooooooooooo---------"+videoProgress+"==="+sHolder);
    
    if(!mPlayer.create(this,this,this,this,this,videoPath, sHolder, handler, videoProgress)) {
      sendThisMessage(6, 1021, "");
    }
  }

  public void onPrepared(MediaPlayer mediaplayer)
  {
    com.youku.pad.F.ot("onPrepared ==============OnPrepared");
    sendThisMessage(46, mediaplayer);
  }

  public void onBufferingUpdate(MediaPlayer mp,int percent)
  {
    // Records the first non-zero width and height once. Later updates skip it because the size is
    // then known; percent is not used.
    try {
      if (!mPlayer.getSizeKnown()) {
        int height = mp.getVideoHeight();
        int width = mp.getVideoWidth();
        if ((width != 0) && (height != 0)) {
          mPlayer.setSizeKnown(true);
          mVideoWidth = width;
          mVideoHeight = height;
        }
      }
    } catch (Exception e) {
      sendThisMessage(6, 20, "onBufferingUpdate");
    }
  }

  public void onCompletion(MediaPlayer mp)
  {
    com.youku.pad.F.out("/////////////////////////////////onCompletion");
    sendThisMessage(37, mp);
  }

  public void onSeekComplete(MediaPlayer mp)
  {
    com.youku.pad.F.out("///////////////////////////////onSeekComplete");
    sendThisMessage(38, mp);
  }

  protected void onPostResume()
  {
    // Each resume forces landscape, regains audio focus, resets pauseState and restarts the timer.
    // A null handler means destroyData already ran, so the activity finishes.
    com.youku.pad.F.out("//////////////////////////////////onPostResume" + ACTION_SCREEN_OFF);
    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
    mAudioManager.requestAudioFocus(this, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);

    super.onPostResume();
    setFixedType(1, 0, 0);///////////////////
    pauseState = PAUSE_SYSTEM;

    lastuptime = System.currentTimeMillis();
    try{
      lanuchTimer();
    }catch (Exception ex2) {
      sendThisMessage(6, -103, "onPostResume-lanuchTimer");
    }
    if(handler == null) {
      com.youku.pad.F.out("handler===============null");
      returnActivity();
    }
  }

  protected void onPause()
  {

    // The timer is cancelled first so no tick runs during the pause. lastPosition is kept for
    // message 33 to restart from after resume.
    try
    {
      System.out.println("onPause-----------------------------:" + pauseState);
      if(beeperHandle != null) {
        if(!beeperHandle.isCancelled()) {
          beeperHandle.cancel(true);
        }
      }
      PausePosition = lastPosition;
      playingToPause();

    } catch (Exception e)
    {
      System.out.println("ERROR VideoPlayer onPause() 1!!!!!!!");
      System.out.println("e:" + e.toString());
    }
    super.onPause();
    try
    {
      switch (pauseState)
      {
        case PAUSE_SYSTEM:
          if(mPlayer!=null && mPlayer.getStarted()) {
            mPlayer.pause();
            setShowState(2);
          }
          break;
        case PAUSE_FINISH:
          destroyData();
          break;
      }
    } catch (Exception ex) {
      System.out.println("ERROR onPause!!!!!!!!!e:" + ex.toString());
    }

  }

  public void onLowMemory()
  {
    super.onLowMemory();
    System.out.println("onLowMemor________________________________y:");
  }

  ////////////////////////////
  protected void onDestroy()
  {
    // Unregistering is wrapped because registration may have failed. shutdownNow stops the timer
    // thread.
    try {
      unregisterReceiver(broadcastReceiver);
    } catch (Exception e) {
      e.printStackTrace();
    }
    scheduExec.shutdownNow();
    super.onDestroy();
  }

  public void registerReceiver_SCREEN_ON()
  {
    try {
      // ACTION_USER_PRESENT arrives when the user unlocks the device, and playback then resumes.
      broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
          com.youku.pad.F.out("ACTION_USER_PRESENT=========" + intent.getAction());
          if (Intent.ACTION_USER_PRESENT.equalsIgnoreCase(intent.getAction())) {
            //解锁屏幕后继续播放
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

  @Override
  public boolean onKeyDown(int keyCode, KeyEvent event) {
    // Volume keys are consumed and forwarded as message 24 with the key code in arg1. Every other
    // key, Back included, returns false without calling super.
    boolean newkey=true;
    com.youku.pad.F.out("keyCode---------11--"+keyCode);
    switch(keyCode){
      case KeyEvent.KEYCODE_BACK:newkey=false;break;
      case KeyEvent.KEYCODE_VOLUME_DOWN:
      case KeyEvent.KEYCODE_VOLUME_UP:
        sendThisMessage(24,keyCode);
        newkey=true;
        break;
      default:
        newkey = false;
        break;
    }

    return newkey;
  }

  @Override
  public void onScanCompleted(MediaPlayer mp)
  {
    com.youku.pad.F.out("VideoPlayer onLoadComplete()----------------");
  }

  @Override
  public void surfaceChanged(SurfaceHolder surfaceholder, int format, int width,
      int height)
  {
    // Keeps the latest holder for startMVideoPlayback's fixed size.
    sHolder = surfaceholder;
  }

  @Override
  public void surfaceDestroyed(SurfaceHolder surfaceholder)
  {
    com.youku.pad.F.out("//surfaceDestroyed////////////////////////");
    // Clearing this lets the timer's auto-resume check act once the surface is usable again.
    isUserPause = false;
  }

  @Override
  public void onAudioFocusChange(int focusChange) {
  }

  public void OnSeekComplete(MediaPlayer mp) {
    // Restarts playback after a seek unless the display is in the paused state 2; errors are
    // ignored.
    com.youku.pad.F.out("////////////////////////3///////////onSeekComplete");
    if(playerState!=2) {
      try {
        mPlayer.start();
      } catch (Exception ex) {}
    }
  }

  public boolean initBundle(Object obj) {
    // A data URI gives pathType 5. If getData fails, extras are read instead: path, full screen,
    // state, and with state 7 also isupload and isFav. Missing extras are ignored. The result is
    // false only when the outer block throws, for example when obj is not an Intent.
    boolean status = true;
    try {
      Intent mIntent = (Intent) obj;
      path=null;
      pathType=-1;
      try{
        path=mIntent.getData().getPath();
        pathType=TYPE_PLAYER;
      }catch(Exception e){
        System.out.println("error initBundle-------");
        Bundle b = mIntent.getExtras();
        pathType=TYPE_YOUKU_VID_SEG;
        try {
          path=b.getString("path");
          isfullscreen=b.getBoolean("isfullscreen");
          state=b.getInt("state");
          if(state==7){
            isupload=b.getBoolean("isupload");
            isFav=b.getBoolean("isFav");
          }
        }catch(Exception e3){
        }
      // Read in its own try, so a failure above does not skip it.
      try {
        pathPosition=b.getInt("position");
      }catch(Exception e4){
      }
        
        // Full screen maps padstate to 2 and everything else to 1. The data-URI path leaves
        // padstate untouched.
        if(isfullscreen)
        padstate=2;
        else
          padstate=1;/////////////////////////
        com.youku.pad.F.out("player----detail------"+isfullscreen);
        
        com.youku.pad.F.out("pathType="+pathType);
        com.youku.pad.F.out("path===================" + path);
        com.youku.pad.F.out("pathPosition=" + pathPosition);
      }
  
    } catch (Exception e) {
      status = false;
      System.out.println("ERROR initBundle()!!!!!!!!!!!!!!");
    }
    return status;
  }

  public boolean setVideoPath(Object obj){
    // The old VideoDetail is destroyed before it is replaced. A non-VideoDetail obj throws,
    // returns false and leaves videoPath null. A null obj returns true with videoPath null.
    boolean status = false;
    try{
      if(videoPath != null) {
        videoPath.destroy();
        videoPath = null;
      }
      videoPath = (VideoDetail) obj;
      status = true;
    }catch (Exception e){
    }
    return status;
  }

  public void InitPath(String p) {
    // Only path types 3, 4, 6, 7, 8 and 9 set the channel path and start the related-list task.
    try{
      switch (pathType) {
        case 3:
        case 4:
        case 6:
        case 7:
        case 8:
        case 9:
          channel.setpath(p,pathType);
          Task_getRelate r = new Task_getRelate(channel.geturl());
          r.execute(handler);
          break;
      }
    }catch (Exception es) {
      System.out.println("ERROR!!!!!!!!!!!setRelate() e:" + es.toString());
    }
  }
  
  public void getvideoUrl(String VideoId) {
    // Clearing these makes the timer wait and stops progress updates until the new VideoDetail
    // arrives.
    PathIsOK = false;
    Duration = 0;
    switch (pathType) {
      case 3:
      case 4:
      case 6:
      case 7:
      case 8:
      case 9:
        VideoPlayURLTask d = new VideoPlayURLTask(VideoID, pathType);
        d.execute(handler);
        break;
      case 5:
        videoProgress=0;
        BarSeeking = false;
        Message m = Message.obtain();
        m.what = 35;
        handler.sendMessage(m);
        break;
    }
  }
  
  public void playRelateAt(int index) {
    // Saves history for the outgoing path at its progress, then points path and VideoID at the
    // chosen related entry and starts it from zero through 15002. Negative indexes and a missing
    // related list do nothing.
    try {
      if(index >= 0 && related) {
        Relate_Index = index;
        pathPosition = 0;
        if(related){
          com.youku.pad.F.out("his===============2222222=======");
          updatePlayHistory(videoProgress+"",path);
        }
        VideoID = channel.videoList.get(index).getVideoId();
        path = VideoID;
        videoProgress=0;
        sendThisMessage(15002);
      }
    } catch (Exception es) {
      System.out.println("ERROR playRelateAt()");
      System.out.println("e:" + es.toString());
    }
  }
  
  public void sendMsgChangeDetailInfo(int Relate_index){
    // Requires the Detail activity to exist; it receives 1002 with the index in arg1.
    Message message = Message.obtain();
    message.arg1 = Relate_index;
    message.what = 1002;
    Detail.this_.handler.sendMessage(message);
  }
  
  public void initPlayIndex() {
    // Resets the favourite button and finds path in the related list. With 5 items and index 4,
    // previous is enabled and next is not. If the path is not found, the index stays -1, so
    // previous is off and next is on.
    try {
      PausePosition = 0;
      setIcon(ButtonFav, R.drawable.player_fav0);
      ButtonFav.setText(R.string.player_fav);
      Relate_Index=-1;
      if(related){
        for(int i=0;i<channel.getSize();i++){
          if(channel.videoList.get(i).getVideoId().equals(path)){
            Relate_Index=i;
            break;
          }
        }
        this.setButtonPre(Relate_Index > 0);
        this.setButtonNext(Relate_Index < channel.getSize() - 1);
      }else{
        setButtonNext(false);
        this.setButtonPre(false);
      }
    } catch (Exception es) {
      sendThisMessage(6, 131, getString(R.string.Player_error_state));
      System.out.println("ERROR initPlayIndex()!!");
      System.out.println("e:" + es.toString());
    }
  }
  
  public int getDisplayMetrics(Context cx) {
    // scale stays 1, so the result is the raw shorter side in pixels. Any failure falls back to
    // 480.
    int min = 0;
    try {
      DisplayMetrics dm = new DisplayMetrics();
      dm = cx.getApplicationContext().getResources().getDisplayMetrics();
      float scale = 1;
      int cutoff =  (dm.widthPixels < dm.heightPixels) ? dm.widthPixels : dm.heightPixels;
      min = (int)(cutoff / scale);
    } catch (Exception ex) {
      ex.printStackTrace();
      min = 480;
    }
    return min;
  }
  
  public int getSound() {
    // Music-stream volume in the range 0..soundMax; setVolume passes flags 0.
    int nowSound = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
    return nowSound;
  }
  
  public void setVolume(int sound) {
    mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, sound, 0);
  }
  
  //////////////////////////////////////

  public void destroyData() {
    // run() is called directly, so the teardown runs on the calling thread. History is saved
    // first, while path and videoProgress are still set. Nulling handler turns later
    // sendThisMessage calls into no-ops. s records the last step reached, for the error log.
    try{
      new Thread(new Runnable() {
        @Override
        public void run() {
          int s=0;
            com.youku.pad.F.out("his===============111=======");
            updatePlayHistory(videoProgress+"",path);
          try {
            nowVidow = null;
            videoSpace = null;
          buttonPre=null;
          playView=null;
            if(handler != null)
              handler.removeCallbacksAndMessages(null);
            handler=null;
          mPreview=null;
          sHolder=null;
          layerControl=null;
          buttonPlay=null;
          ImageView_left=null;
          ImageView_right=null;
          s=2;
          ImageView_top= null;
          ImageView_bottom= null;
          buttonExit= null;
          TextView_Duration= null;
          TextView_CurrentPosition= null;
          seekbar_Time= null;
          layerAd= null;
          layerLogo= null;
          s=4;
          layerLoading= null;
          path = null;
          VideoID = null;
          if(mAudioManager != null) {
            try {
              mAudioManager.abandonAudioFocus(VideoPlayer_v2.this);
              mAudioManager.setRingerMode(savedRingerMode);
            } catch (Exception e) {
            }
          }
          mAudioManager = null;
          player = null;
          s=5;
          if(channel != null) {
            channel.destroyData();
            channel = null;
          }
          Relate_ItemAdapter = null;
          Relate_listView = null;
          Relate = null;
            s=9;
          releasePlayer();
          if(wakeLock!=null){
            wakeLock.release();
            wakeLock=null;
          }
          System.out.println(" destroyData() !XXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXX!!!!ok");
        } catch (Exception ex2) {
          System.out.println("ERROR destroyData() !!!!!!!!!!!!!!");
          System.out.println("s:"+s);
        }
        }
      }).run();
    }catch(Exception ex){
      System.out.println("ERROR destroyData() !XXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXX!!!!!!!!!!!!!");
      System.out.println("e:"+ex);
    }
  }
  
  ///////////////////////////////////////////////////History
  private void updatePlayHistory(String duration, String vid) {
    // Clears isFav, then saves nothing unless videoPath and dp with a title exist. A logged-in
    // user's history goes to the server; otherwise it goes to local SQLite. The point is
    // videoProgress, not the arguments, and an end view-count report follows.
    isFav = false;
    if(videoPath!=null && dp != null && dp.title != null) {
      DataPackage dPackage = changeVideoDetail2Dp();
      if(Youku.USER_LOGLIN) {
        addHistoryForServ(dPackage);
      }else {
        com.youku.pad.F.out("history-------"+dPackage.title+"==="+dPackage.point+"===="+dPackage.vid);
        SQLite.setDataPackage(dPackage);
        SQLite.addToPlayHistory();
      }
      addVV(false);
    }
  }

  public void addHistoryForServ(DataPackage dataPackage) {
    // The point is sent as a string.
    HistoryTask historyTask = new HistoryTask(dataPackage.vid, dataPackage.showid, dataPackage.point + "");
    historyTask.execute(handler);
  }

  public DataPackage changeVideoDetail2Dp() {
    // Copies dp's fields with point set to the current progress; dp must be non-null.
    DataPackage dataPackage = new DataPackage();
    dataPackage.title = dp.title;

    dataPackage.point = videoProgress;
    dataPackage.imageURL = dp.imageURL;

    dataPackage.vid = dp.vid;
    dataPackage.showid = dp.showid;
    dataPackage.starNum = dp.starNum;
    return dataPackage;
  }
  
  ////////////////////////////////////////////////

  public void returnActivity()
  {
    // Setting PAUSE_FINISH before finish makes the following onPause call destroyData.
    try {
      com.youku.pad.F.out("returnActivity()");
      setResult(RESULT_CANCELED, null);
      pauseState = PAUSE_FINISH;
      finish();
    }
    catch (Exception ex1) {
      System.out.println("ERROR returnActivity() e=" + ex1.toString());
    }
  }

  public void sendThisMessage(int mwhat)
  {
    try {
      Message m2 = Message.obtain();
      m2.what = mwhat;
      handler.sendMessage(m2);
    }
    catch (Exception e) {
    }
  }

  public void sendThisMessage(int mwhat, Object ob)
  {
    try {
      Message m2 = Message.obtain();
      m2.what = mwhat;
      m2.obj = ob;
      handler.sendMessage(m2);
    }
    catch (Exception e) {
    }

  }

  public void sendThisMessage(int mwhat, int arg1)
  {
    try {
      Message m2 = Message.obtain();
      m2.what = mwhat;
      m2.arg1 = arg1;
      handler.sendMessage(m2);
    }
    catch (Exception e) {
    }
  }
  
  public void sendThisMessage(int mwhat, int Arg1, String errorString)
  {
    try {
      Message m2 = Message.obtain();
      m2.what = mwhat;
      m2.arg1 = Arg1;
      m2.obj = errorString;
      handler.sendMessage(m2);
    }
    catch (Exception e) {
    }
  }

  public void OnCompletion(Object obj) {
    // The end counts when Duration is known and progress is within 3 of it, or progress equals the
    // bar maximum; then 39 plays the next related video. From the last item, the index becomes -1
    // and 39 moves it to 0, for example 4 of 5 wraps to 0. Otherwise, with a callback player and a
    // later segment, playback restarts at that segment through 1503; if neither applies, error
    // dialog 602 appears.
    int nextProgress=0;
    try {
      if(Duration>0 && (Math.abs(videoProgress-Duration)<3 || videoProgress == seekbar_Time.getMax())) {
        if(Relate_Index >= channel.getSize() - 1) {
          Relate_Index = -1;//to pre
        }
        sendThisMessage(39);
      }else if((nextProgress = mPlayer.getNextSegProgress()) > 0 && obj!=null) {
        com.youku.pad.F.out(nextProgress+"======nextprogress==============" + videoProgress);
        videoProgress = nextProgress;
        sendThisMessage(1503, videoProgress);
      }else{
        ExitDialog(602,getString(R.string.Player_error));
      }
    } catch (Exception es) {
      ExitDialog(602,getString(R.string.Player_error));
    }
  }
  
  public void updateProgress()
  {
    try {
      if(Duration > 0
          && videoProgress >= 0
          && videoProgress < Duration && mPlayer != null
          && mPlayer.getOnPrepared() && mPlayer.getStarted()
          && mPlayer.isPlaying()) {
        final int Position = mPlayer.getCurrentPosition();
        
        if(Position != lastPosition && Position >= 0) {
          lastPosition = Position;
          lastuptime = System.currentTimeMillis();

          if(playerState != 1) {
            setShowState(1);
          }

          if (!BarSeeking && Position != seekbar_Time.getProgress()) {
            videoProgress = Position;
            seekbar_Time.setProgress(videoProgress);
          }
        }
      }
    } catch (Exception es) {
      System.out.println("ERROR upCurrentPosition()");
      System.out.println("e:" + es.toString());
    }
  }

  private void releasePlayer()
  {
    try {
      if (mPlayer != null) {
        com.youku.pad.F.out("realse----------------");
        ReleaseMedia rMedia = new ReleaseMedia(mPlayer);
        rMedia.run();
        mPlayer = null;
      }
    } catch (Exception e) {
      sendThisMessage(6, -102, "err releaseMPlayer");
      System.out.println("e:realease---------" + e.toString());
    }
  }

  private void resetPlayer() {
    // Path types not listed keep the previous playerType.
    releasePlayer();
    switch(pathType) {
      case 3:
      case 8:
        playerType=2;
        break;
      case 4:
      case 5:
      case 6:
      case 7:
      case 9:
        playerType=0;
        break;
    }
    if (mPlayer == null) {
      mPlayer = new Media(playerType);
      getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }
  }

  public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
    // Zero width or height is ignored.
    if ((width == 0) || (height == 0)) {}
    else
    {
      try {
        mPlayer.setSizeKnown(true);
        mVideoWidth = width;mVideoHeight = height;
      } catch (Exception ex) {
        sendThisMessage(6, 18, "onVideoSizeChanged");
        System.out.println("e:" + ex.toString());
      }
      
    }
  }

  public void playingToPause() {
    // Acts only once the player is prepared and its size is known. Setting isUserPause keeps the
    // timer from resuming on its own.
    try{
      int paused = pathType;
      if (mPlayer != null && mPlayer.getOnPrepared() && mPlayer.getSizeKnown()) {
          mPlayer.pause();
          isUserPause = true;
          mPlayer.setPlayerPause(false);
          mPlayer.setStarted(false);
          ControlShowTime=0;
          setShowState(2);
      }
    }catch (Exception e){
      e.printStackTrace();
    }
  }

  public void pauseToPlaying() {
    // Refreshing lastuptime restarts the loading and timeout clock.
    if (mPlayer != null && mPlayer.getOnPrepared()&&mPlayer.getSizeKnown()) {
      lastuptime = System.currentTimeMillis();
      isUserPause = false;
      startMVideoPlayback(-1);
    }
  }

  public void startMVideoPlayback(int videoPosition) {
    // The surface is fixed to the video size and the loading state 3 is shown until updateProgress
    // sees the position move. sHolder must be non-null.
    mAudioManager.requestAudioFocus(this, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
    com.youku.pad.F.out("startMVideoPlayback=============================" + videoPosition);
    setFixedType(1, 0, 0);
    sHolder.setFixedSize(mVideoWidth, mVideoHeight);
    setShowState(3);
    
    ControlShowTime=0;

    seekbarLock = false;
    mPlayer.Playback(videoPosition);
  }

  public void OnPrepared(Object obj) {
    // Video dimensions are taken from the MediaPlayer only where they are still 0. Playback starts
    // at videoProgress only when not yet started and the size is known; otherwise 1504 starts it
    // later.
    try {
      mPlayer.setOnPrepared(true);
      if(mVideoWidth ==0)
        mVideoWidth = ((MediaPlayer)obj).getVideoWidth();
      if(mVideoHeight == 0)
        mVideoHeight = ((MediaPlayer)obj).getVideoHeight();
      if(!mPlayer.getStarted() && mPlayer.getOnPrepared() && mPlayer.getSizeKnown()) {
        startMVideoPlayback(videoProgress);
      }
    } catch (Exception es) {
      sendThisMessage(6, 19, "onPrepared");
    }
  }

  public Animation obtainAnimation(float from_y,float to_y)
  {
    Animation ani_slide = new TranslateAnimation(0,0,from_y,to_y);
    ani_slide.setInterpolator(AnimationUtils.loadInterpolator(this,
        android.R.anim.accelerate_decelerate_interpolator));
    ani_slide.setDuration(300);//设置动画效果执行的时间
    
    ani_slide.setFillAfter(true);
    return ani_slide;
  }

  /////////////////////////////
  public void addFav() {
    // Logged-in users add the favourite at once. Otherwise doLogin runs, and message 801 retries
    // after a successful login.
    if(Youku.USER_LOGLIN) {
      addFavTask();
    } else {
      doLogin();
    }
  }

  public void addFavTask() {
    // Needs videoPath, so it is only valid after 601.
    FavTask favTask = new FavTask(videoPath.getVideoId(), true);
    favTask.execute(handler);
  }

  public void doLogin()
  {
    // Playback pauses while the login popup is shown over the parent Detail activity.
    playingToPause();
    LoginPopupWindow loginPopupWindow = new LoginPopupWindow((Detail)this_.getParent(), handler, state, ButtonFav);
    loginPopupWindow.createPopupWindow();
  }

  public void favResult(Message msg) {
    // The result code is in arg1. Whatever the result, playback resumes afterwards.
    switch (msg.arg1) {
      case 800:
        showToast(getString(R.string.text_fav_add_fail));
        break;
      case 820:
        setIcon(ButtonFav, R.drawable.player_fav1);
        ButtonFav.setText(R.string.player_fav1);
        showToast(getString(R.string.text_fav_add_success));
        if(Youku.favoriteChannel != null && Youku.favoriteChannel.videoList != null) {
          Youku.favoriteChannel.videoList.add(0, changeVideoDetail2Dp());
        }
        break;
      case 823:
        doLogin();
        break;
      case 825:
        showToast(getString(R.string.text_fav_id_err));
        break;
      case 826:
        setIcon(ButtonFav, R.drawable.player_fav1);
        ButtonFav.setText(R.string.player_fav1);
        showToast(getString(R.string.text_fav_add_again));
        break;
      case 827:
        showToast(getString(R.string.text_fav_add_fail));
        break;
    }
    pauseToPlaying();
  }

  ///////////////////////////////////////////Toast///////////////////////////
  public void showToast(String text){
    // Shown short and centred vertically, shifted by a 0.1 vertical margin.
    Toast toast = Toast.makeText(getApplicationContext(), text, Toast.LENGTH_SHORT);
  
    toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
    toast.setMargin(0, 0.1f);
    toast.show();
  }

  //保持屏幕常亮
  private void acquireWakeLock() {
    // Keeps the screen on with a window flag for as long as this window is shown; failures are
    // only printed.
    try {
      getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    } catch (Exception ex) {
      ex.printStackTrace();
    }
  }
}
