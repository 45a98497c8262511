/*
 * Holds an ad's type, timestamp, position and source as plain fields with getters and setters,
 * plus a context that can only be set; nothing here checks or derives any value.
 */
package com.lorravio.lorravio;

import android.content.Context;

/**
 * 保存广告的状态信息。
 */

public class AdStateHolder {

  private int mAdType;
  private long mTimeStamp;
  private int mAdPosition;
  private int mAdSource;
  private Context context;

  public int getAdType() {
    return mAdType;
  }

  public void setAdType(int mAdType) {
    this.mAdType = mAdType;
  }

  public long getTimeStamp() {
    return mTimeStamp;
  }

  public void setTimeStamp(long mTimeStamp) {
    this.mTimeStamp = mTimeStamp;
  }

  public int getAdPosition() {
    return mAdPosition;
  }

  public void setAdPosition(int mAdPosition) {
    this.mAdPosition = mAdPosition;
  }

  public int getAdSource() {
    return mAdSource;
  }

  public void setAdSource(int mAdSource) {
    this.mAdSource = mAdSource;
  }

  /**
   * The context stored here has no getter, so callers cannot read it back from this holder.
   */
  @Deprecated
  public void setContext(Context context) {
    this.context = context;
  }
}
