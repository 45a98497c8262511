/*
 * Provides the transparent overlay shell for a scene ad: a full-size root layout added to a
 * caller's container, holding a wrapper with a close button and an ad tip label around content a
 * subclass supplies. show attaches the overlay and then asks the subclass to load its content.
 * Tapping the close button or the transparent root calls dismissAndReplay, which detaches the
 * views and notifies the ad manager. It also notifies the player delegate, unless playback was
 * paused when the overlay was created. Subclasses supply the content view, its layout params, the
 * ad URL and the loading step.
 */
package com.lorravio.view.scene;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorravio.api.IMediaPlayerDListener;
import com.lorravio.PlayerAdManager;
import com.lorravio.base.model.ad.AdvInfo;
import com.youku.pad.R;
import com.youku.lorravio.base.util.AdLog;

/**
 * 定义透明页容器的基本内容。
 */
public abstract class SceneAdPopContext implements ISceneAdPop {

  protected Context mContext;
  private FrameLayout mRootLayout;
  private FrameLayout mWrapperLayout;
  private ImageView mCloseButton;
  private TextView mAdTipView;
  /**
   * Set only by show with a non-null container and cleared by dismiss; isPopShowing reports this
   * value.
   */
  private boolean isShowing;
  protected AdvInfo mAdvInfo;
  protected ViewGroup mContainer;
  protected IMediaPlayerDListener mMediaPlayerDelegate;
  protected PlayerAdManager mPlayerAdControl;
  /**
   * Captured once at construction; it decides whether dismissAndReplay signals the player
   * delegate.
   */
  private boolean mWasPaused;

  public SceneAdPopContext(Context context,
      IMediaPlayerDListener mVideoCachedListener, PlayerAdManager playerAdControl,boolean wasPaused) {
    AdLog.verbose("PluginSceneAd","wasPaused" + wasPaused);
    mContext = context;
    mWasPaused = wasPaused;
    mMediaPlayerDelegate = mVideoCachedListener;
    mPlayerAdControl = playerAdControl;

    // Runs this class's private setup, so the root, wrapper, close button and tip view exist
    // before any subclass constructor body runs.
    initView();
  }

  private void initView() {
    AdLog.debug("SceneAdPopContext", "initView()");
    mRootLayout = new FrameLayout(mContext);
    mRootLayout.setBackgroundColor(Color.TRANSPARENT);

    mWrapperLayout = (FrameLayout) LayoutInflater.from(mContext).inflate(R.layout.lorravio_scene_wrapper_layout, null, false);
    mAdTipView = (TextView) mWrapperLayout.findViewById(R.id.btn_adtip_scenead);
    mCloseButton = (ImageView) mWrapperLayout.findViewById(R.id.btn_close_scenead);

    mCloseButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        checkAdInfo();
        dismissAndReplay();
      }
    });

    // Taps on the transparent area outside the content reach the root and close the overlay just
    // like the close button; checkAdInfo only logs a null ad and never stops the close.
    mRootLayout.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View view) {
        checkAdInfo();
        dismissAndReplay();
      }
    });
  }

  private View buildContentView() {
    View contentView = getContentView();
    // With no content the wrapper is emptied, close button and tip included, so only an empty
    // transparent layer is shown.
    if (contentView == null) {
      mWrapperLayout.removeAllViews();
      return mWrapperLayout;
    }

    FrameLayout.LayoutParams contentViewParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
    mWrapperLayout.addView(contentView, contentViewParams);

    // The content is added after the inflated children, so the close button and tip are raised to
    // draw above it and stay tappable.
    mWrapperLayout.bringChildToFront(mCloseButton);
    mWrapperLayout.bringChildToFront(mAdTipView);

    return mWrapperLayout;
  }

  private void checkAdInfo() {
    if(mAdvInfo == null) {
      AdLog.error("SceneAdPopContext", "mAdvInfo is null");
    }
  }

  @Override
  public void setAdvInfo(AdvInfo advInfo) {
    mAdvInfo = advInfo;
  }

  @Override
  public void show(ViewGroup container) {
    AdLog.debug("SceneAdPopContext", "show()");
    if (null != container) {
      isShowing = true;

      mContainer = container;

      // Subclass params take precedence; otherwise the content gets a centered 710 by 400 pixel
      // box.
      if (getContentLayoutParams() != null) {
        mRootLayout.addView(buildContentView(), getContentLayoutParams());
      } else {
        mRootLayout.addView(buildContentView(), generateDefaultLayoutParams());
      }

      FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
          FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
      // The root fills the container so a tap anywhere outside the content lands on the root's
      // close listener.
      mContainer.addView(mRootLayout, params);
      mContainer.requestLayout();
      mContainer.invalidate();

      AdLog.debug("SceneAdPopContext", "onViewLoading()");
      // Loading starts only after the views are attached, so a subclass may already dismiss from
      // inside this call.
      loadAdContent();
    }
  }

  @Override
  public boolean isPopShowing() {
    return isShowing;
  }

  @Override
  public void dismiss() {
    AdLog.debug("SceneAdPopContext", "dismiss()");
    isShowing = false;
    // A null container means show never attached the overlay or dismiss already ran, so a repeated
    // dismiss only clears the flag.
    if (null != mContainer) {
      mRootLayout.removeAllViews();
      mContainer.removeView(mRootLayout);

      // The layouts are created only in the constructor, so once these references are dropped they
      // are not rebuilt for this instance.
      mWrapperLayout = null;
      mRootLayout = null;
      mContainer = null;
    }
  }

  @Override
  public void dismissAndReplay() {
    AdLog.debug("SceneAdPopContext", "dismissAndReplay()");
    dismiss();
    if (null != mPlayerAdControl) {
      mPlayerAdControl.unhideSceneAdPlugin();
    }
    AdLog.verbose("PluginSceneAd","wasPaused" + mWasPaused);
    // If playback was already paused when the overlay was created, the delegate is not told the
    // dialog closed.
    if (null != mMediaPlayerDelegate && !mWasPaused) {
      mMediaPlayerDelegate.sceneAdDlgClosed();
    }
    // Clearing both references makes a second call only run dismiss again, so the manager and
    // delegate are notified at most once.
    mMediaPlayerDelegate = null;
    mPlayerAdControl = null;
  }

  protected abstract View getContentView();

  protected abstract FrameLayout.LayoutParams getContentLayoutParams();

  protected FrameLayout.LayoutParams generateDefaultLayoutParams() {
    // The sizes go straight into layout params, so they are raw pixels, not density-scaled.
    FrameLayout.LayoutParams params = new SceneLayoutParams(710, 400);
    return params;
  }

  protected abstract void loadAdContent();

  protected abstract String getAdUrl();

  public static class SceneLayoutParams extends FrameLayout.LayoutParams {

    public SceneLayoutParams(int width, int height) {
      super(width, height);
      // Centers the box inside the full-size transparent root.
      this.gravity = Gravity.CENTER;
    }
  }
}
