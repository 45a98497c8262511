/*
 * Null-guarded wrappers around the lock playback service that log any exception rather than
 * letting it reach the caller.
 */
package com.youku.player.lock;

import com.draralor.utils.Logger;

public class LockPlayControl {

  public static void stopPlayback(ILockPlayService lockPlayService) {
    if (null != lockPlayService) {
      try {
        lockPlayService.stop();
      } catch (Exception e) {
        e.toString();
        Logger.e("LockController", e);
      }
    }
  }

  /**
   * Returns 0 when the service is null or getPosition throws.
   */
  protected static int getPlaybackPosition(ILockPlayService lockPlayService) {
    int pos = 0;
    if (null != lockPlayService) {
      try {
        pos = lockPlayService.getPosition();
      } catch (Exception e) {
        e.toString();
        Logger.e("LockController", e);
      }
    }
    return pos;
  }
}
