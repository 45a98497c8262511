/*
 * Decides when a zero-speed tip is due from a stream of speed readings. Each reading passed to
 * shouldShowTip either clears the watch, starts a five-second countdown on the first non-positive
 * reading, or returns true once that countdown has finished. The four flags are shared by
 * shouldShowTip, the timer callback and the lifecycle methods. onRealVideoStart must run before
 * any tip can be reported, and markDismissed blocks further tips until reset.
 */
package com.youku.player2.plugin.netzerokbtip;

import android.os.CountDownTimer;

import com.draralor.utils.Logger2;
import com.youku.kubus.Event;
import com.youku.kubus.Response;
import com.youku.oneplayer.PlayerContext;
import com.youku.playerservice.Player;

public class NetSpeedMonitor {
  private PlayerContext mPlayerContext;
  private Player mPlayer;
  private TipCountDownTimer countDownTimer;
  /**
   * Set only by the timer's onFinish; the tip is reported on the next reading after that, not at
   * the moment the timer ends.
   */
  private boolean tipTimedOut = false;
  /**
   * Once set, every shouldShowTip call returns false until reset clears it.
   */
  private boolean userDismissed = false;
  private boolean videoStarted = false;
  private boolean tipScheduled = false;

  public NetSpeedMonitor(PlayerContext playerContext) {
    mPlayerContext = playerContext;
    mPlayer = playerContext.getPlayer();
  }

  public void onRealVideoStart() {
    videoStarted = true;
  }

  /**
   * tipScheduled is cleared here together with the timer, so the next zero reading starts a
   * fresh countdown.
   */
  public void reset() {
    tipScheduled = false;
    tipTimedOut = false;
    userDismissed = false;
    videoStarted = false;
    cancelTimer();
  }

  /**
   * Sends a synchronous event-bus request and treats any failure as no ad: a non-200 code gives
   * false, and a null or non-Boolean body throws inside the try and ends in false. The event is
   * released in finally on every path.
   */
  public boolean isMidAdShowing() {

    Event event = new Event("kubus://advertisement/request/is_mid_ad_showing");
    try {
      Response response = mPlayerContext.getEventBus().request(event);
      if (response.code != 200) {
        return false;
      }
      return (boolean) response.body;
    } catch (Exception e) {
      Logger2.e("PlayNetSpeedMonitor", "exception message : " + e.getMessage());
    } finally {
      mPlayerContext.getEventBus().release(event);
    }
    return false;
  }

  /**
   * Example: 0 at t=0 starts the timer; 0 at t=3s keeps waiting; 0 at t=6s, after onFinish,
   * returns true. A reading of 5 at t=3s instead cancels everything, and the next 0 starts a new
   * five seconds.
   */
  public boolean shouldShowTip(int kb) {
    // Any failed precondition, including a player state other than 8, drops a pending countdown so
    // a later stretch counts from scratch.
    if (mPlayer == null || mPlayer.getVideoInfo() == null || isMidAdShowing()
        || mPlayer.getCurrentState() != 8 || userDismissed || !videoStarted) {
      tipScheduled = false;
      tipTimedOut = false;
      cancelTimer();
      return false;
    }
    if (tipScheduled) {
      if (kb > 0) {
        tipScheduled = false;
        tipTimedOut = false;
        cancelTimer();
      }
      // Reached with true only for a non-positive reading, because a positive one has just cleared
      // tipTimedOut.
      if (tipTimedOut) {
        return true;
      }
    } else {
      cancelTimer();
      // a zero speed lasting the whole countdown makes the tip due
      if (kb <= 0) {
        tipScheduled = true;
        countDownTimer = new TipCountDownTimer();
        countDownTimer.start();
      }
    }
    return false;
  }

  public void markDismissed() {
    userDismissed = true;
    tipScheduled = false;
    cancelTimer();
  }

  /**
   * Counts 5000 ms with 1000 ms ticks that are ignored; finishing only raises the flag.
   */
  private class TipCountDownTimer extends CountDownTimer {
    public TipCountDownTimer() {
      super(5000, 1000);
    }

    @Override
    public void onTick(long millisUntilFinished) {
    }

    @Override
    public void onFinish() {
      tipTimedOut = true;
    }
  }

  /**
   * Nulling the field makes repeated calls harmless.
   */
  private void cancelTimer() {
    if (countDownTimer != null) {
      countDownTimer.cancel();
      countDownTimer = null;
    }
  }


}
