/*
 * Runs audio-only background playback of the current video. startLockPlay turns off video
 * rendering and, for online video, saves the current quality and requests a different one.
 * restoreFromLockPlay reverses those steps. On pause it posts an ongoing notification whose
 * buttons send broadcasts back to NotificationReceiver, which checks title and sequence before
 * routing them to handleAction. A connectivity receiver runs only while that notification is up
 * and reports mobile-data connections to the IPlayStatus listener. init must run first, because it
 * supplies the context, player and quality controller that most methods read, and destory undoes
 * its registrations.
 */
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
import android.view.View;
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

public class LockController
  implements YoukuUtil.ISetBitmap
{
  private AudioFocusHelper audioFocusHelper;
  private Map<String, Bitmap> bitmapCache;
  public boolean isSwitching = false;
  /**
   * Public flag that isPlaying reports. startLockPlay sets it, and restoreFromLockPlay,
   * resetQuality and clear reset it. It tracks lock mode, not whether the player is actually
   * running.
   */
  public boolean lockPlaying = false;
  /**
   * Auto-switch setting captured in startLockPlay, so restoreFromLockPlay can request quality 3
   * instead of the saved one.
   */
  private boolean mAutoSwitch = false;
  private Context mContext = null;
  private Player mPlayer;
  private PlayerContext mPlayerContext;
  private int mProgress = 0;
  /**
   * 0 means the title has no trailing number, and the notification then hides its sequence view.
   */
  private int mSequence = 0;
  /**
   * Title and sequence are embedded in every action intent and compared when it arrives. Changing
   * them makes clicks from a notification that is already posted get ignored by
   * matchesCurrentTitle.
   */
  private String mTitle = "";
  private String mUrl = null;
  private NetworkReceiver networkReceiver = null;
  private boolean pendingLock = false;
  private IPlayStatus playStatusListener = null;
  private VideoQualityController qualityChanger;
  private NotificationReceiver receiver;
  /**
   * Quality in use before lock play began. It defaults to 3 and clear resets it to 3.
   */
  public int savedQuality = 3;
  private boolean showed_alert = false;
  private Track track;

  public LockController()
  {
    this.mTitle = "";
    this.mSequence = 0;
    // Keyed by image URL. onLoadSucceed fills it asynchronously and destory recycles its bitmaps.
    this.bitmapCache = new HashMap<>();
  }

  private void launchHomeActivity()
  {
    Intent intent = new Intent();
    // FLAG_ACTIVITY_NEW_TASK is needed because the start goes through the application context, not
    // an activity.
    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
    intent.setClassName(this.mContext, "com.youku.phone.ActivityWelcome");
    intent.setAction("android.intent.action.MAIN");
    intent.addCategory("android.intent.category.LAUNCHER");
    this.mContext.getApplicationContext().startActivity(intent);
  }

  public static Intent buildActionIntent(String action, String title, int sequence)
  {
    Intent intent = new Intent(action);
    // Restricting the intent to the app's own package keeps these broadcasts inside the app.
    intent.setPackage(AppContextHolder.mContext.getPackageName());
    intent.putExtra("Title", title);
    intent.putExtra("Sequence", sequence);
    return intent;
  }

  public boolean canLockPlay()
  {
    boolean canPlay = false;
    if (getVideoInfo() != null)
    {
      boolean isCached = getVideoInfo().getSdkVideoInfo().isCached();
      // The data must be locally playable. A cached video also needs isCachedVideoPlayable, which
      // returns false in this class, so only uncached videos qualify unless a subclass overrides
      // it.
      if ((PlayerSupport.isLocallyPlayable(getVideoInfo().getSdkVideoInfo())) && (((isCached) && (isCachedVideoPlayable(getVideoInfo()))) || (!isCached)))
        canPlay = true;
    }
    return canPlay;
  }

  private void cancelNotification(Context context)
  {
    if (context != null)
    {
      try
      {
        ((NotificationManager)context.getSystemService("notification")).cancel(11250603);
      }
      catch (Exception e)
      {
        e.printStackTrace();
      }
    }
  }

  protected PlayerData getVideoInfo()
  {
    // Returns null until init has supplied a player; otherwise it reads the shared player data
    // through the player context.
    if (this.mPlayer != null)
      return PlayerSupport.getVideoInfoFromBus(this.mPlayerContext);
    return null;
  }

  private void showNotification(Context context, boolean playing)
  {
    if (context != null)
    {
      String str = "startNotify play=" + playing;
      RemoteViews remoteViews = new RemoteViews(context.getPackageName(), R.layout.player_lock_notification_view);
      // Artwork appears only if loadNotificationImage has already cached a bitmap for this URL
      // that is not recycled. Otherwise the layout's default image stays.
      if ((this.mPlayer != null) && (this.mPlayer.getVideoInfo() != null))
      {
        String imgUrl = PlayerSupport.getVideoInfoFromBus(this.mPlayerContext).getImgUrl();
        if ((!TextUtils.isEmpty(imgUrl)) && (this.bitmapCache != null))
        {
          Bitmap bitmap = this.bitmapCache.get(imgUrl);
          if ((bitmap != null) && (!bitmap.isRecycled()))
            remoteViews.setImageViewBitmap(R.id.lock_notify_icon, bitmap);
        }
      }
      remoteViews.setTextViewText(R.id.lock_notify_title, this.mTitle);
      if (this.mSequence != 0)
      {
        remoteViews.setTextViewText(R.id.lock_notify_seq, String.valueOf(this.mSequence));
        remoteViews.setViewVisibility(R.id.lock_notify_seq, View.VISIBLE);
      }
      else
      {
        remoteViews.setViewVisibility(R.id.lock_notify_seq, View.GONE);
      }
      // The play button always sends the pause action; togglePlay decides the direction from the
      // player's actual state.
      remoteViews.setOnClickPendingIntent(R.id.lock_play_btn, createActionIntent(context, "com.youku.player.lock.LockSetting.click.pause"));
      if (playing)
        remoteViews.setImageViewResource(R.id.lock_play_btn, R.drawable.lock_pause_btn);
      else
        remoteViews.setImageViewResource(R.id.lock_play_btn, R.drawable.lock_play_btn);
      remoteViews.setOnClickPendingIntent(R.id.notify_fav_btn, createActionIntent(context, "com.youku.player.lock.LockSetting.click.fav"));
      remoteViews.setOnClickPendingIntent(R.id.notify_close_btn, createActionIntent(context, "com.youku.player.lock.LockSetting.click.close"));
      NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
      // Ongoing, so the user cannot swipe it away. Tapping the body sends the default action,
      // which brings the app's launcher activity to the front.
      builder.setContent(remoteViews).setContentIntent(createActionIntent(context, "com.youku.player.lock.LockSetting.click.default")).setOngoing(true).setSmallIcon(R.drawable.ic_stat).setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_stat));
      ((NotificationManager)context.getSystemService("notification")).notify(11250603, builder.build());
    }
  }

  /**
   * Resets lock state only. The player, the notification and the receivers are left as they are.
   */
  public void clear()
  {
    this.savedQuality = 3;
    this.isSwitching = false;
    this.lockPlaying = false;
    this.pendingLock = false;
  }

  protected void closePlayback()
  {
    // Pauses and records the pause position in the track only while lock play is active. The
    // notification is cancelled in either case.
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

  public PendingIntent createActionIntent(Context context, String action)
  {
    // Request code 0 with FLAG_UPDATE_CURRENT means intents that differ only by extras share one
    // PendingIntent whose extras are replaced. Each action string gets its own, so every button
    // keeps its action and carries the latest title and sequence.
    return PendingIntent.getBroadcast(context, 0, buildActionIntent(action, this.mTitle, this.mSequence), PendingIntent.FLAG_UPDATE_CURRENT);
  }

  public void destory()
  {
    // Teardown order: restore rendering and flags, unregister the click receiver, drop the
    // notification, network monitor and audio focus, recycle the cached bitmaps, then null the
    // context so later calls that check it do nothing.
    stop();
    if (this.mContext != null)
    {
      try
      {
        // init registered this receiver on the application context, so it has to be unregistered
        // from that same context.
        this.mContext.getApplicationContext().unregisterReceiver(this.receiver);
      }
      catch (Exception e)
      {
        // the receiver may already be unregistered
      }
    }
    cancelNotification(this.mContext);
    stopNetworkMonitor();
    releaseAudioFocus();
    if (this.bitmapCache != null)
    {
      for (Map.Entry<String, Bitmap> entry : this.bitmapCache.entrySet())
      {
        Bitmap bitmap = entry.getValue();
        if (bitmap != null)
          bitmap.recycle();
      }
      this.bitmapCache.clear();
    }
    this.mContext = null;
  }

  /**
   * Leaves lockPlaying set; restoreFromLockPlay clears it after calling this.
   */
  public void endLockPlay(Context context)
  {
    if (this.mPlayer != null)
      this.mPlayer.setRenderVideo(true);
    // Broadcasts title, sequence, play state and progress while the notification is still up.
    sendQueryResult();
    cancelNotification(context);
    stopNetworkMonitor();
    releaseAudioFocus();
  }

  /**
   * Returns savedQuality in every branch. For online video it requests 3 if auto-switch was on at
   * startLockPlay, and the saved quality otherwise. For example, saved 2 with auto-switch off
   * requests 2. For cached video it only clears the track's audio flag.
   */
  public int restoreFromLockPlay(boolean isFullScreen)
  {
    String str = "playVideo " + this.savedQuality;
    endLockPlay(this.mContext);
    this.lockPlaying = false;
    int quality;
    if (getVideoInfo() == null)
    {
      quality = this.savedQuality;
    }
    else
    {
      AudioPlayTracker.trackSwitch(isFullScreen, false, getVideoInfo());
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
        this.qualityChanger.changeVideoQuality(this.mAutoSwitch ? 3 : this.savedQuality);
      }
      quality = this.savedQuality;
    }
    return quality;
  }

  /**
   * Called only after NotificationReceiver has matched the intent's title and sequence.
   */
  protected void handleAction(String action)
  {
    String str = "processClick : action = " + action;
    if (action.equals("com.youku.player.lock.LockSetting.click.pause"))
      togglePlay();
    else if (action.equals("com.youku.player.lock.LockSetting.click.default"))
      handleDefaultClick();
    // next and fav clicks are ignored
    else if ((!action.equals("com.youku.player.lock.LockSetting.click.next")) && (!action.equals("com.youku.player.lock.LockSetting.click.fav")) && (action.equals("com.youku.player.lock.LockSetting.click.close")))
      closePlayback();
  }

  protected void handleDefaultClick()
  {
    if (this.mContext != null)
      launchHomeActivity();
  }

  /**
   * Must run before the other methods. The click receiver goes on the application context,
   * matching the unregister in destory.
   */
  public void init(Activity activity, PlayerContext playerContext, VideoQualityController qualityController, IPlayStatus playStatus)
  {
    this.mContext = activity;
    this.playStatusListener = playStatus;
    this.mPlayerContext = playerContext;
    this.mPlayer = playerContext.getPlayer();
    this.qualityChanger = qualityController;
    this.receiver = new NotificationReceiver();
    IntentFilter filter = new IntentFilter();
    filter.addAction("com.youku.player.lock.LockSetting.click.close");
    filter.addAction("com.youku.player.lock.LockSetting.click.fav");
    filter.addAction("com.youku.player.lock.LockSetting.click.next");
    filter.addAction("com.youku.player.lock.LockSetting.click.pause");
    filter.addAction("com.youku.player.lock.LockSetting.click.default");
    this.mContext.getApplicationContext().registerReceiver(this.receiver, filter);
  }

  protected boolean isCachedVideoPlayable(PlayerData playerData)
  {
    return false;
  }

  public boolean isPlaying()
  {
    return this.lockPlaying;
  }

  public void loadNotificationImage()
  {
    // No request is made when a bitmap for the URL is already cached. The result arrives later
    // through onLoadSucceed or onLoadFailed, so the first notification can lack artwork.
    if ((canLockPlay()) && (this.mPlayer != null) && (this.mPlayer.getVideoInfo() != null))
    {
      String imgUrl = PlayerSupport.getVideoInfoFromBus(this.mPlayerContext).getImgUrl();
      if ((!TextUtils.isEmpty(imgUrl)) && (this.bitmapCache != null) && (this.bitmapCache.get(imgUrl) == null))
      {
        // The same dimension is used for width and height, which gives a square image.
        int size = (int)this.mContext.getResources().getDimension(R.dimen.lockplay_notify_logo_width);
        YoukuUtil.loadImage(this.mContext, imgUrl, this, size, size);
      }
    }
  }

  protected boolean matchesCurrentTitle(Intent intent)
  {
    String title = intent.getStringExtra("Title");
    int sequence = intent.getIntExtra("Sequence", 0);
    // Example: an intent with Title "Show" and Sequence 12 matches only while mTitle is "Show" and
    // mSequence is 12. A missing title never matches, and a missing sequence reads as 0.
    return (title != null) && (this.mTitle.equals(title)) && (this.mSequence == sequence);
  }

  public void onLoadFailed(String url)
  {
    if (url != null)
      this.bitmapCache.remove(url);
  }

  public void onLoadSucceed(Bitmap bitmap, String url)
  {
    if (bitmap != null)
    {
      try
      {
        String str = "setBitmap " + url;
        // Recycles any bitmap already stored for this URL before replacing it, so at most one live
        // bitmap is held per URL.
        if (this.bitmapCache.get(url) != null)
          this.bitmapCache.get(url).recycle();
        this.bitmapCache.put(url, bitmap);
      }
      catch (Exception e)
      {
        e.printStackTrace();
      }
    }
  }

  public void onPause()
  {
    // Expects getVideoInfo() to be non-null here. The notification shows the lockPlaying state,
    // and network monitoring starts only from this method.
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
    // Pauses the player but leaves lockPlaying set, then reposts the notification with the play
    // icon.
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

  public void resetQuality()
  {
    // Writes savedQuality back to the stored preference only while the stored value is still 9,
    // the value startLockPlay requests.
    if (GoPlayConfig.getVideoQuality(this.mContext) == 9)
    {
      String str = "resetQuality " + this.savedQuality;
      GoPlayConfig.saveVideoQuality(this.savedQuality);
    }
    this.lockPlaying = false;
  }

  protected void sendQueryResult()
  {
    Intent intent = new Intent();
    // Unlike the action intents, this one is aimed at a fixed package name and does not go through
    // buildActionIntent.
    intent.setAction("com.youku.player.lock.LockSetting.QueryResult");
    intent.putExtra("Title", this.mTitle);
    intent.putExtra("Sequence", this.mSequence);
    intent.putExtra("Playing", (this.mPlayer != null) && (this.mPlayer.isPlaying()));
    intent.setPackage("com.youku.phone");
    if (getVideoInfo() != null)
      intent.putExtra("Progress", getVideoInfo().getSdkVideoInfo().getProgress());
    this.mContext.sendBroadcast(intent);
  }

  public void setTitleAndSequence(String title, int sequence)
  {
    String sequenceText = String.valueOf(sequence);
    int index = title.lastIndexOf(sequenceText);
    // Example: "Show 12" with sequence 12 finds "12" at index 5, and 5 + 2 equals the length 7.
    // That gives title "Show", with the character before the number dropped, and sequence 12. With
    // sequence 3 no "3" is found, so the whole title is kept and the sequence becomes 0.
    if ((index == -1) || (title.length() != index + sequenceText.length()))
    {
      this.mTitle = title;
      this.mSequence = 0;
      return;
    }
    this.mTitle = title.substring(0, index - 1);
    this.mSequence = sequence;
  }

  public void setTrack(Track track)
  {
    this.track = track;
  }

  public void start()
  {
    // Does nothing unless the context is an Activity. Because the work is posted to the UI thread,
    // the player start and notification update happen after this returns.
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

  public void startLockPlay(boolean isFullScreen)
  {
    // Does nothing without player data. Online video saves the current quality and auto-switch
    // setting for restoreFromLockPlay, then requests quality 9. Cached video only marks the track
    // as playing audio.
    if (getVideoInfo() != null)
    {
      AudioPlayTracker.trackSwitch(isFullScreen, true, getVideoInfo());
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

  protected void startNetworkMonitor()
  {
    // Registers at most once. On a mobile-data connection the listener is told, the notification
    // and the monitor are dropped, and lock play is reported as stopped. Nothing happens if no
    // IPlayStatus was given.
    if (this.networkReceiver == null)
    {
      this.networkReceiver = new NetworkReceiver(new NetworkReceiver.NetworkChangeListener()
      {
        public void on3g()
        {
          if (LockController.this.playStatusListener != null)
          {
            LockController.this.playStatusListener.playAudioOn3g();
            LockController.this.cancelNotification(LockController.this.mContext);
            LockController.this.stopNetworkMonitor();
            LockController.this.playStatusListener.onStatusChange(false);
          }
        }
      });
      IntentFilter filter = new IntentFilter();
      filter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
      // Registered on mContext, not the application context, and stopNetworkMonitor unregisters it
      // from that same context.
      if (this.mContext != null)
        this.mContext.registerReceiver(this.networkReceiver, filter);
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

  protected void togglePlay()
  {
    // The direction follows the player's real state, not lockPlaying. Either way the listener
    // receives isPlaying(), which returns lockPlaying, and the toggle does not change it.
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

  public class NotificationReceiver extends BroadcastReceiver
  {
    public NotificationReceiver()
    {
    }

    public void onReceive(Context context, Intent intent)
    {
      String action = intent.getAction();
      // Ignores clicks from notifications that were posted for a different title or sequence.
      if ((action != null) && (LockController.this.matchesCurrentTitle(intent)))
        LockController.this.handleAction(action);
    }
  }
}
