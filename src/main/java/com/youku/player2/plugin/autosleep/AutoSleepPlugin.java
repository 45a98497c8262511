/*
 * Turns off keep-screen-on during playback after the user has been idle for a configured time
 * inside a time-of-day window read from online config. A Handler drives everything: message 2 runs
 * checkTime once a minute, starting 60 seconds after construction. When the current time is inside
 * the window, checkTime queues message 1 after the idle delay. Message 1 shows the tip through the
 * view when playing, and 10 seconds later the screen is allowed to sleep. Touch, resume,
 * screen-mode change and headset plug all go through onUserInteraction, which cancels everything,
 * restores screen-on and restarts the poll.
 */
package com.youku.player2.plugin.autosleep;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.youku.kubus.Event;
import com.youku.kubus.Subscribe;
import com.youku.kubus.ThreadMode;
import com.youku.oneplayer.ModeManager;
import com.youku.oneplayer.PlayerContext;
import com.youku.oneplayer.pluginconfig.PluginConfig;
import com.youku.oneplayer.plugin.AbsPlugin;
import com.youku.player.config.OnlineConfigManager;
import com.youku.player2.account.AccountHelper;
import com.youku.player2.util.PlayerSupport;
import com.youku.playerservice.Player;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class AutoSleepPlugin extends AbsPlugin implements AutoSleepContract.Presenter {
    /**
     * Parses only hour and minute, so every parsed Date lands on the same day and comparing two of
     * them compares time of day alone.
     */
    private SimpleDateFormat mDateFormat = new SimpleDateFormat("HH:mm", Locale.getDefault());

    private Date mBeginDate;
    private Date mEndDate;
    /**
     * Idle delay in milliseconds before the tip appears, already shortened by the 10-second tip
     * period.
     */
    private int mNoOperationTime;
    private boolean isPlaying;

    private Player mPlayer;
    /**
     * Set when the idle delay has elapsed but the tip could not be shown yet; the next real video
     * start shows it.
     */
    private boolean needShowTip;
    /**
     * Set once the tip is shown, so later video starts also disable screen-on until the user
     * interacts.
     */
    private boolean needSetScreenOff;
    private boolean destroyed;

    private AutoSleepContract.View tipView;

    public AutoSleepPlugin(PlayerContext playerContext, PluginConfig config) {
        super(playerContext, config);
        mAttachToParent = true;
        mPlayer = playerContext.getPlayer();
        tipView = new AutoSleepTipView(playerContext.getActivity(), playerContext.getLayerManager(), mLayerId);
        tipView.setPresenter(this);

        playerContext.getEventBus().register(this);

        readConfig();

        registerHeadSetBroadcast();

        // mHandler is a field initializer, so it already exists when this constructor body runs.
        mHandler.sendMessageDelayed(Message.obtain(mHandler, 2), 60 * 1000);
    }

    private void checkTime() {
        // Returns without rescheduling, so polling stays stopped until onUserInteraction restarts
        // it.
        if (needShowTip || needSetScreenOff) {
            String msg = "checkTime needShowTip=" + needShowTip + ", needSetScreenOff=" + needSetScreenOff;
            return;
        }
        if (mBeginDate == null) {
            readConfig();
        }
        if (mBeginDate != null) {
            String hourOfDay = Calendar.getInstance().get(Calendar.HOUR_OF_DAY) + "";
            String minuteOfHour = Calendar.getInstance().get(Calendar.MINUTE) + "";
            boolean isInTime = false;
            try {
                Date now = mDateFormat.parse(hourOfDay + ":" + minuteOfHour);
                // Boundaries are excluded because after and before are strict. With 01:00-05:00,
                // begin is earlier than end and 03:10 counts as inside.
                if (mBeginDate.compareTo(mEndDate) < 0) {
                    if (now.after(mBeginDate) && now.before(mEndDate)) {
                        isInTime = true;
                    }
                } else {
                    // the sleep window spans midnight
                    if (now.after(mBeginDate) || now.before(mEndDate)) {
                        isInTime = true;
                    }
                }
                // Without this check each minute's poll would queue another countdown while one is
                // already pending.
                if (isInTime && !mHandler.hasMessages(1)) {
                    mHandler.sendMessageDelayed(Message.obtain(mHandler, 1), mNoOperationTime);
                }
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        mHandler.sendMessageDelayed(Message.obtain(mHandler, 2), 60 * 1000);
    }

    private void showTip() {
        // When this returns early, needShowTip stays true, so the next real video start tries
        // again.
        if (mPlayer.getVideoInfo().getDuration() - mPlayer.getCurrentPosition() < 10 * 1000) {
            //距离片尾太近
            return;
        }
        showTipView();
        // The flags change before the delay so that a video restart during the 10 seconds still
        // disables screen-on.
        needShowTip = false;
        needSetScreenOff = true;
        // Posted on mHandler so that removeCallbacksAndMessages, from interaction, pause or
        // destroy, cancels the screen-off before it runs.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                tipView.hide();
                mPlayer.setScreenOnWhilePlaying(false);
                AccountHelper.setSleepState(true, PlayerSupport.getVideoInfoFromBus(getPlayerContext()));
            }
        }, 10 * 1000);
    }

    private void showTipView() {
        tipView.show();
    }

    @Subscribe(eventType = "kubus://activity/notification/on_activity_pause", threadMode = ThreadMode.POSTING, priority = 1)
    public void onPause(Event event) {
        // Drops the countdown, any queued screen-off and the minute poll; onResume restarts them
        // through onUserInteraction.
        clearCount();
    }

    @Subscribe(eventType = "kubus://player/notification/on_real_video_start", threadMode = ThreadMode.POSTING, priority = 1)
    public void onRealVideoStart(Event event) {
        isPlaying = true;
        if (needShowTip) {
            showTip();
        }
        if (needSetScreenOff) {
            mPlayer.setScreenOnWhilePlaying(false);
        }
    }

    // config format: "HH:mm-HH:mm,minutes"
    private void readConfig() {
        // Parses only until mBeginDate is set; checkTime calls this again each minute while it is
        // still null.
        if (mBeginDate == null) {
            String sleepMode = OnlineConfigManager.getInstance().getOnlineConfiguration().result.sleepMode;
            if (!TextUtils.isEmpty(sleepMode)) {
                String[] result = sleepMode.split(",");
                if (result.length == 2) {

                    String sleepBeginTime = result[0];

                    try {
                        // For "23:00-06:00,30" this gives 30 * 60000 - 10000 = 1,790,000 ms, so
                        // the idle delay plus the 10-second tip total 30 minutes. A bad number
                        // returns before the dates are parsed.
                        mNoOperationTime = Integer.parseInt(result[1]) * 1000 * 60 - 10 * 1000;
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                        return;
                    }

                    result = sleepBeginTime.split("-");
                    String beginTime = "";
                    String endTime = "";
                    if (result.length == 2) {
                        beginTime = result[0];
                        endTime = result[1];

                        mDateFormat = new SimpleDateFormat("HH:mm", Locale.getDefault());
                        try {
                            mBeginDate = mDateFormat.parse(beginTime);
                            mEndDate = mDateFormat.parse(endTime);
                            String msg = "sleepMode=" + sleepMode;
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        }
    }


    @Subscribe(eventType = "kubus://player/notification/on_player_destroy", threadMode = ThreadMode.POSTING, priority = 1)
    public void onDestroy(Event event) {
        destroyed = true;
        // Undoes the registration made in the constructor.
        mPlayerContext.getContext().unregisterReceiver(mHeadSetReceiver);
        clearCount();
    }

    private void clearCount() {
        needShowTip = false;
        mHandler.removeCallbacksAndMessages(null);
    }

    public void onUserInteraction() {
        needShowTip = false;
        mHandler.removeCallbacksAndMessages(null);
        // After destroy only the flags are cleared; nothing is rescheduled.
        if (!destroyed) {
            // Restores screen-on and clears the sleep state only if the tip had already switched
            // them during playback.
            if (isPlaying && needSetScreenOff) {
                mPlayer.setScreenOnWhilePlaying(true);
                AccountHelper.setSleepState(false, PlayerSupport.getVideoInfoFromBus(getPlayerContext()));
            }
            tipView.hide();
            mHandler.sendMessageDelayed(Message.obtain(mHandler, 2), 60 * 1000);
        }
        // Cleared after the check above so that check still sees whether screen-off was active.
        needSetScreenOff = false;
    }

    @Subscribe(eventType = "kubus://gesture/notification／on_gesture_ontouch", threadMode = ThreadMode.POSTING, priority = 1)
    public void onTouch(Event event) {
        onUserInteraction();
    }

    @Subscribe(eventType = "kubus://activity/notification/on_activity_resume", threadMode = ThreadMode.POSTING, priority = 1)
    public void onResume(Event event) {
        onUserInteraction();
    }

    @Subscribe(eventType = "kubus://player/notification/on_screen_mode_changed", threadMode = ThreadMode.POSTING, priority = 1)
    public void onConfigurationChanged(Event event) {
        onUserInteraction();
    }

    @Subscribe(eventType = "kubus://player/notification/on_player_release", threadMode = ThreadMode.POSTING, priority = 1)
    public void onRelease(Event event) {
        // With isPlaying false, an elapsed countdown only sets needShowTip, and the tip waits for
        // the next real video start.
        isPlaying = false;
        tipView.hide();
    }

    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // 1 is the idle countdown firing; 2 is the once-a-minute window check.
            switch (msg.what) {
                case 1:
                    needShowTip = true;
                    if (isPlaying) {
                        showTip();
                    }
                    break;
                case 2:
                    checkTime();
                    break;
            }
        }
    };

    @Override
    public boolean isFullScreen() {
        // The tip view reads this to choose between its full-screen and small sizes.
        return ModeManager.isFullScreen(mPlayerContext);
    }

    private void registerHeadSetBroadcast() {
        IntentFilter iFilter = new IntentFilter(Intent.ACTION_HEADSET_PLUG);
        mPlayerContext.getContext().registerReceiver(mHeadSetReceiver, iFilter);
    }

    private BroadcastReceiver mHeadSetReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Both plugging and unplugging arrive under this action, and either one counts as
            // interaction.
            if (Intent.ACTION_HEADSET_PLUG.equals(intent.getAction())) {
                onUserInteraction();
            }

        }
    };
}
