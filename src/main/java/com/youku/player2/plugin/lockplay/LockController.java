package com.youku.player2.plugin.lockplay;

import android.app.Activity;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;
import android.widget.RemoteViews;

import com.draralor.utils.AppContextHolder;
import com.youku.detail.util.YoukuUtil;
import com.youku.player.floatPlay.FloatPlayManager;
import com.youku.player.goplay.GoPlayConfig;
import com.youku.oneplayer.PlayerContext;
import com.youku.pad.R;
import com.youku.player2.VideoQualityController;
import com.youku.player2.utils.AudioPlayTracker;
import com.youku.player2.util.PlayerSupport;
import com.youku.player2.data.PlayerData;
import com.youku.player2.data.track.Track;
import com.youku.playerservice.Player;

import java.util.HashMap;
import java.util.Map;

/**
 * Runs background (lock) playback: it stops video rendering, lowers quality for online videos, and
 * shows an ongoing notification whose buttons are broadcasts back to this class. init must run
 * before anything else, and destory undoes it.
 */
public class LockController
  implements YoukuUtil.ISetBitmap
{
  private AudioFocusHelper audioFocusHelper;
  /**
   * Notification cover images keyed by image URL. A bitmap is recycled when it is replaced or when
   * the controller is destroyed.
   */
  private Map<String, Bitmap> bitmapCache;
  public boolean isSwitching = false;
  public boolean lockPlaying = false;
  private boolean mAutoSwitch = false;
  private Context mContext = null;
  private Player mPlayer;
  private PlayerContext mPlayerContext;
  private int mProgress = 0;
  private int mSequence = 0;
  private String mTitle = "";
  private String mUrl = null;
  private NetworkReceiver networkReceiver = null;
  private boolean pendingLock = false;
  private IPlayStatus playStatusListener = null;
  private VideoQualityController qualityChanger;
  private NotificationReceiver receiver;
  /**
   * Quality to restore after lock play. Both the field and clear reset it to 3.
   */
  public int savedQuality = 3;
  private boolean showed_alert = false;
  private Track track;

  /**
   * The title and sequence reset to the "no sequence" state.
   */
  public LockController()
  {
    this.mTitle = "";
    this.mSequence = 0;
    this.bitmapCache = new HashMap<>();
  }

  private void launchHomeActivity()
  {
    Intent localIntent = new Intent();
    localIntent.setFlags(272629760);
    localIntent.setClassName(this.mContext, "com.youku.phone.ActivityWelcome");
    localIntent.setAction("android.intent.action.MAIN");
    localIntent.addCategory("android.intent.category.LAUNCHER");
    this.mContext.getApplicationContext().startActivity(localIntent);
  }

  /**
   * setPackage limits delivery to this app's own package. Title and Sequence let the receiver drop
   * clicks from an older notification.
   */
  public static Intent buildActionIntent(String paramString1, String paramString2, int paramInt)
  {
    Intent localIntent = new Intent(paramString1);
    localIntent.setPackage(AppContextHolder.mContext.getPackageName());
    localIntent.putExtra("Title", paramString2);
    localIntent.putExtra("Sequence", paramInt);
    return localIntent;
  }

  /**
   * An online video only needs isLockPlaySupported. A cached one must also pass
   * isCachedVideoPlayable. Returns false before init, because getVideoInfo is then null.
   */
  public boolean canLockPlay()
  {
    boolean bool = false;
    if (getVideoInfo() != null)
    {
      boolean isCached = getVideoInfo().getSdkVideoInfo().isCached();
      if ((PlayerSupport.isLocallyPlayable(getVideoInfo().getSdkVideoInfo())) && (((isCached) && (isCachedVideoPlayable(getVideoInfo()))) || (!isCached)))
        bool = true;
    }
    return bool;
  }

  /**
   * Cancels the same notification id that showNotification posts. A null context does nothing, and
   * failures are only logged.
   */
  private void cancelNotification(Context paramContext)
  {
    if (paramContext != null)
    {
      try
      {
        ((NotificationManager)paramContext.getSystemService("notification")).cancel(11250603);
      }
      catch (Exception localException)
      {
        localException.printStackTrace();
      }
    }
  }

  /**
   * Reads from the player context, but only once init has set mPlayer. Returns null before that.
   */
  protected PlayerData getVideoInfo()
  {
    if (this.mPlayer != null)
      return PlayerSupport.getVideoInfoFromBus(this.mPlayerContext);
    return null;
  }

  /**
   * Rebuilds the whole notification on every call. The play/pause icon follows the playing flag,
   * and the cover image is used only if it is already cached and not recycled.
   */
  private void showNotification(Context paramContext, boolean paramBoolean)
  {
    if (paramContext != null)
    {
      String str = "startNotify play=" + paramBoolean;
      RemoteViews localRemoteViews = new RemoteViews(paramContext.getPackageName(), R.layout.player_lock_notification_view);
      if ((this.mPlayer != null) && (this.mPlayer.getVideoInfo() != null))
      {
        String imgUrl = PlayerSupport.getVideoInfoFromBus(this.mPlayerContext).getImgUrl();
        if ((!TextUtils.isEmpty(imgUrl)) && (this.bitmapCache != null))
        {
          Bitmap localBitmap = this.bitmapCache.get(imgUrl);
          if ((localBitmap != null) && (!localBitmap.isRecycled()))
            localRemoteViews.setImageViewBitmap(R.id.lock_notify_icon, localBitmap);
        }
      }
      localRemoteViews.setTextViewText(R.id.lock_notify_title, this.mTitle);
      // Sequence 0 means none, so the sequence view is hidden (GONE) rather than showing "0".
      if (this.mSequence != 0)
      {
        localRemoteViews.setTextViewText(R.id.lock_notify_seq, String.valueOf(this.mSequence));
        localRemoteViews.setViewVisibility(R.id.lock_notify_seq, 0);
      }
      else
      {
        localRemoteViews.setViewVisibility(R.id.lock_notify_seq, 8);
      }
      localRemoteViews.setOnClickPendingIntent(R.id.lock_play_btn, createActionIntent(paramContext, "com.youku.player.lock.LockSetting.click.pause"));
      if (paramBoolean)
        localRemoteViews.setImageViewResource(R.id.lock_play_btn, R.drawable.lock_pause_btn);
      else
        localRemoteViews.setImageViewResource(R.id.lock_play_btn, R.drawable.lock_play_btn);
      localRemoteViews.setOnClickPendingIntent(R.id.notify_fav_btn, createActionIntent(paramContext, "com.youku.player.lock.LockSetting.click.fav"));
      localRemoteViews.setOnClickPendingIntent(R.id.notify_close_btn, createActionIntent(paramContext, "com.youku.player.lock.LockSetting.click.close"));
      NotificationCompat.Builder localBuilder = new NotificationCompat.Builder(paramContext);
      localBuilder.setContent(localRemoteViews).setContentIntent(createActionIntent(paramContext, "com.youku.player.lock.LockSetting.click.default")).setOngoing(true).setSmallIcon(R.drawable.ic_stat).setLargeIcon(BitmapFactory.decodeResource(paramContext.getResources(), R.drawable.ic_stat));
      ((NotificationManager)paramContext.getSystemService("notification")).notify(11250603, localBuilder.build());
    }
  }

  /**
   * Leaves title, sequence and cached bitmaps unchanged.
   */
  public void clear()
  {
    this.savedQuality = 3;
    this.isSwitching = false;
    this.lockPlaying = false;
    this.pendingLock = false;
  }

  /**
   * The player is paused only while lock playing, and the pause position is recorded on the track.
   * The notification is cancelled in every case.
   */
  protected void closePlayback()
  {
    if (isPlaying())
    {
      if (FloatPlayManager.getInstance().isShowing())
        FloatPlayManager.getInstance().notifyPause();
      if (this.mPlayer != null)
        this.mPlayer.pause();
      if ((this.track != null) && (this.mPlayer != null) && (this.mPlayer.getVideoInfo() != null))
      {
        String str = "\u6dfb\u52a0\u540e\u53f0\u64ad\u653e\u97f3\u9891\u6682\u505c\u65f6\u95f4\u70b9\u7edf\u8ba1\uff0cmPlayer.getVideoInfo().getProgress():" + this.mPlayer.getVideoInfo().getProgress();
        this.track.recordSeek(this.mPlayer.getVideoInfo().getProgress());
      }
    }
    cancelNotification(this.mContext);
  }

  /**
   * Every button uses request code 0, so the action string is what tells their PendingIntents
   * apart. Each one carries the current title and sequence.
   */
  public PendingIntent createActionIntent(Context paramContext, String paramString)
  {
    return PendingIntent.getBroadcast(paramContext, 0, buildActionIntent(paramString, this.mTitle, this.mSequence), 134217728);
  }

  /**
   * mContext is cleared last: the receiver unregister, notification cancel and network-monitor
   * stop all need it. With it already null, the network receiver would be dropped without being
   * unregistered.
   */
  public void destory()
  {
    stop();
    if (this.mContext != null)
    {
      try
      {
        // Must use the application context, the same one init registered on.
        this.mContext.getApplicationContext().unregisterReceiver(this.receiver);
      }
      catch (Exception localException)
      {
        // the receiver may already be unregistered
      }
    }
    cancelNotification(this.mContext);
    stopNetworkMonitor();
    releaseAudioFocus();
    if (this.bitmapCache != null)
    {
      for (Map.Entry<String, Bitmap> localEntry : this.bitmapCache.entrySet())
      {
        Bitmap localBitmap = localEntry.getValue();
        if (localBitmap != null)
          localBitmap.recycle();
      }
      this.bitmapCache.clear();
    }
    this.mContext = null;
  }

  /**
   * Turns video rendering back on, then reports state through sendQueryResult, so mContext must
   * not be null.
   */
  public void endLockPlay(Context paramContext)
  {
    if (this.mPlayer != null)
      this.mPlayer.setRenderVideo(true);
    sendQueryResult();
    cancelNotification(paramContext);
    stopNetworkMonitor();
    releaseAudioFocus();
  }

  /**
   * Returns savedQuality. Online videos go back to that quality, or to 3 when auto-switch was on
   * at lock start. Cached videos only clear the track's audio flag.
   */
  public int restoreFromLockPlay(boolean paramBoolean)
  {
    String str = "playVideo " + this.savedQuality;
    endLockPlay(this.mContext);
    this.lockPlaying = false;
    int i;
    if (getVideoInfo() == null)
    {
      i = this.savedQuality;
    }
    else
    {
      AudioPlayTracker.trackSwitch(paramBoolean, false, getVideoInfo());
      if (this.mPlayer != null)
        this.mPlayer.setRenderVideo(true);
      if (getVideoInfo().getSdkVideoInfo().isCached())
      {
        if (this.track != null)
          this.track.setAudioPlaying(false);
      }
      else
      {
        String str1 = "online restore quality " + this.savedQuality + ", autoswitch=" + this.mAutoSwitch;
        VideoQualityController localVideoQualityController = this.qualityChanger;
        localVideoQualityController.changeVideoQuality(this.mAutoSwitch ? 3 : this.savedQuality);
      }
      i = this.savedQuality;
    }
    return i;
  }

  /**
   * The next and fav clicks are accepted but do nothing. Only pause, default and close have an
   * effect.
   */
  protected void handleAction(String paramString)
  {
    String str = "processClick : action = " + paramString;
    if (paramString.equals("com.youku.player.lock.LockSetting.click.pause"))
      togglePlay();
    else if (paramString.equals("com.youku.player.lock.LockSetting.click.default"))
      handleDefaultClick();
    // next and fav clicks are ignored
    else if ((!paramString.equals("com.youku.player.lock.LockSetting.click.next")) && (!paramString.equals("com.youku.player.lock.LockSetting.click.fav")) && (paramString.equals("com.youku.player.lock.LockSetting.click.close")))
      closePlayback();
  }

  protected void handleDefaultClick()
  {
    if (this.mContext != null)
      launchHomeActivity();
  }

  /**
   * The click receiver is registered on the application context, so it outlives the activity until
   * destory unregisters it. Calling init twice registers a second receiver.
   */
  public void init(Activity paramActivity, PlayerContext paramPlayerContext, VideoQualityController paramVideoQualityController, IPlayStatus paramIPlayStatus)
  {
    this.mContext = paramActivity;
    this.playStatusListener = paramIPlayStatus;
    this.mPlayerContext = paramPlayerContext;
    this.mPlayer = paramPlayerContext.getPlayer();
    this.qualityChanger = paramVideoQualityController;
    this.receiver = new NotificationReceiver();
    IntentFilter localIntentFilter = new IntentFilter();
    localIntentFilter.addAction("com.youku.player.lock.LockSetting.click.close");
    localIntentFilter.addAction("com.youku.player.lock.LockSetting.click.fav");
    localIntentFilter.addAction("com.youku.player.lock.LockSetting.click.next");
    localIntentFilter.addAction("com.youku.player.lock.LockSetting.click.pause");
    localIntentFilter.addAction("com.youku.player.lock.LockSetting.click.default");
    this.mContext.getApplicationContext().registerReceiver(this.receiver, localIntentFilter);
  }

  protected boolean isCachedVideoPlayable(PlayerData paramPlayerData)
  {
    return false;
  }

  public boolean isPlaying()
  {
    return this.lockPlaying;
  }

  public void loadNotificationImage()
  {
    if ((canLockPlay()) && (this.mPlayer != null) && (this.mPlayer.getVideoInfo() != null))
    {
      String str = PlayerSupport.getVideoInfoFromBus(this.mPlayerContext).getImgUrl();
      if ((!TextUtils.isEmpty(str)) && (this.bitmapCache != null) && (this.bitmapCache.get(str) == null))
      {
        int i = (int)this.mContext.getResources().getDimension(R.dimen.lockplay_notify_logo_width);
        YoukuUtil.loadImage(this.mContext, str, this, i, i);
      }
    }
  }

  /**
   * Rejects clicks whose Title is missing, or whose title or sequence differs from the current
   * ones. This stops a stale notification from controlling a different video.
   */
  protected boolean matchesCurrentTitle(Intent paramIntent)
  {
    String str = paramIntent.getStringExtra("Title");
    int i = paramIntent.getIntExtra("Sequence", 0);
    return (str != null) && (this.mTitle.equals(str)) && (this.mSequence == i);
  }

  public void onLoadFailed(String paramString)
  {
    if (paramString != null)
      this.bitmapCache.remove(paramString);
  }

  /**
   * Any bitmap already held for the URL is recycled before it is replaced, so a notification must
   * not still show the old one.
   */
  public void onLoadSucceed(Bitmap paramBitmap, String paramString)
  {
    if (paramBitmap != null)
    {
      try
      {
        String str = "setBitmap " + paramString;
        if (this.bitmapCache.get(paramString) != null)
          ((Bitmap)this.bitmapCache.get(paramString)).recycle();
        this.bitmapCache.put(paramString, paramBitmap);
      }
      catch (Exception localException)
      {
        localException.printStackTrace();
      }
    }
  }

  /**
   * Called when the player goes to the background: the notification shows and the network monitor
   * starts. onResume undoes both.
   */
  public void onPause()
  {
    setTitleAndSequence(getVideoInfo().getSdkVideoInfo().getTitle(), getVideoInfo().getSdkVideoInfo().getStage());
    showNotification(this.mContext, isPlaying());
    startNetworkMonitor();
  }

  public void onResume()
  {
    cancelNotification(this.mContext);
    stopNetworkMonitor();
  }

  public void pause()
  {
    if (this.mPlayer != null)
      this.mPlayer.pause();
    showNotification(this.mContext, false);
  }

  public void releaseAudioFocus()
  {
    if (this.audioFocusHelper != null)
    {
      this.audioFocusHelper.stop(this.mContext);
      this.audioFocusHelper = null;
    }
  }

  /**
   * Quality 9 is what startLockPlay requests. If that value is the stored preference, the saved
   * quality is written back over it.
   */
  public void resetQuality()
  {
    if (GoPlayConfig.getVideoQuality(this.mContext) == 9)
    {
      String str = "resetQuality " + this.savedQuality;
      GoPlayConfig.saveVideoQuality(this.savedQuality);
    }
    this.lockPlaying = false;
  }

  protected void sendQueryResult()
  {
    Intent localIntent = new Intent();
    localIntent.setAction("com.youku.player.lock.LockSetting.QueryResult");
    localIntent.putExtra("Title", this.mTitle);
    localIntent.putExtra("Sequence", this.mSequence);
    localIntent.putExtra("Playing", (this.mPlayer != null) && (this.mPlayer.isPlaying()));
    localIntent.setPackage("com.youku.phone");
    if (getVideoInfo() != null)
      localIntent.putExtra("Progress", getVideoInfo().getSdkVideoInfo().getProgress());
    this.mContext.sendBroadcast(localIntent);
  }

  /**
   * Splits a trailing sequence number off the title. For example, "Show 12" with 12 gives
   * lastIndexOf 5, and 5 + 2 equals the length, so the title becomes "Show" and the sequence 12.
   * The character before the number is dropped as a separator. "Show" with 3 keeps the title and
   * sets the sequence to 0.
   */
  public void setTitleAndSequence(String paramString, int paramInt)
  {
    String str = String.valueOf(paramInt);
    int i = paramString.lastIndexOf(str);
    if ((i == -1) || (paramString.length() != i + str.length()))
    {
      this.mTitle = paramString;
      this.mSequence = 0;
      return;
    }
    this.mTitle = paramString.substring(0, i - 1);
    this.mSequence = paramInt;
  }

  public void setTrack(Track paramTrack)
  {
    this.track = paramTrack;
  }

  /**
   * Does nothing unless mContext is an Activity. The player start and the notification update are
   * posted to the UI thread.
   */
  public void start()
  {
    if ((this.mContext != null) && ((this.mContext instanceof Activity)))
      ((Activity)this.mContext).runOnUiThread(new Runnable()
      {
        public void run()
        {
          if (LockController.this.mPlayer != null)
            LockController.this.mPlayer.start();
          LockController.this.showNotification(LockController.this.mContext, true);
        }
      });
  }

  /**
   * Ignored when there is no video info. For online videos the current quality and auto-switch
   * setting are saved before switching to 9, so restoreFromLockPlay can go back.
   */
  public void startLockPlay(boolean paramBoolean)
  {
    if (getVideoInfo() != null)
    {
      AudioPlayTracker.trackSwitch(paramBoolean, true, getVideoInfo());
      this.lockPlaying = true;
      if (this.mPlayer != null)
        this.mPlayer.setRenderVideo(false);
      loadNotificationImage();
      if (getVideoInfo().getSdkVideoInfo().isCached())
      {
        if (this.track != null)
          this.track.setAudioPlaying(true);
      }
      else
      {
        this.savedQuality = this.mPlayer.getVideoInfo().getCurrentQuality();
        this.mAutoSwitch = GoPlayConfig.isAutoSwitchQuality();
        String str = "online current quality=" + this.savedQuality + ", autoswitch=" + this.mAutoSwitch;
        this.qualityChanger.changeVideoQuality(9);
      }
    }
  }

  /**
   * Registers at most once. It must be unregistered through the same mContext, which
   * stopNetworkMonitor does.
   */
  protected void startNetworkMonitor()
  {
    if (this.networkReceiver == null)
    {
      this.networkReceiver = new NetworkReceiver(new NetworkReceiver.NetworkChangeListener()
      {
        public void on3g()
        {
          if (LockController.this.playStatusListener != null)
          {
            // Order: notify the listener, remove the notification, stop monitoring, then report
            // lock play off. Nothing happens if there is no listener.
            LockController.this.playStatusListener.playAudioOn3g();
            LockController.this.cancelNotification(LockController.this.mContext);
            LockController.this.stopNetworkMonitor();
            LockController.this.playStatusListener.onStatusChange(false);
          }
        }
      });
      IntentFilter localIntentFilter = new IntentFilter();
      localIntentFilter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
      if (this.mContext != null)
        this.mContext.registerReceiver(this.networkReceiver, localIntentFilter);
    }
  }

  public void stop()
  {
    if (this.mPlayer != null)
      this.mPlayer.setRenderVideo(true);
    clear();
  }

  protected void stopNetworkMonitor()
  {
    if (this.networkReceiver != null)
    {
      if (this.mContext != null)
        this.mContext.unregisterReceiver(this.networkReceiver);
      this.networkReceiver = null;
    }
  }

  /**
   * The listener gets isPlaying(), which is the lock-play flag, not the player's running state.
   */
  protected void togglePlay()
  {
    if ((this.mPlayer != null) && (this.mPlayer.isPlaying()))
    {
      if (FloatPlayManager.getInstance().isShowing())
        FloatPlayManager.getInstance().notifyPause();
      pause();
      if ((this.track != null) && (this.mPlayer != null) && (this.mPlayer.getVideoInfo() != null))
      {
        String str = "\u6dfb\u52a0\u540e\u53f0\u64ad\u653e\u97f3\u9891\u6682\u505c\u65f6\u95f4\u70b9\u7edf\u8ba1\uff0cmPlayer.getVideoInfo().getProgress():" + this.mPlayer.getVideoInfo().getProgress();
        this.track.recordSeek(this.mPlayer.getVideoInfo().getProgress());
      }
    }
    else
    {
      if (FloatPlayManager.getInstance().isShowing())
        FloatPlayManager.getInstance().notifyPlay();
      start();
    }
    if (this.playStatusListener != null)
      this.playStatusListener.onStatusChange(isPlaying());
  }

  /**
   * Acts only on broadcasts that carry an action and match the current title and sequence.
   */
  public class NotificationReceiver extends BroadcastReceiver
  {
    public NotificationReceiver()
    {
    }

    public void onReceive(Context paramContext, Intent paramIntent)
    {
      String str = paramIntent.getAction();
      if ((str != null) && (LockController.this.matchesCurrentTitle(paramIntent)))
        LockController.this.handleAction(str);
    }
  }
}
