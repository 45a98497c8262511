/*
 * Shows and hides feimu display entries on a lazily inflated overlay layer, placing each entry's
 * view before it appears. A layout listener on the parent layout records the largest full-screen
 * landscape size. setPos and setImagePos turn an entry's ratios and pixel sizes into layout params
 * against that size. setDisplay changes visibility, starts or stops FeimuView, reports tracking
 * and runs startAnim. Corner entries (type 1) are anchored top-right and kept hidden under the
 * conditions in setCornerViewVisibility. setPlayerContext and setPresenter must be called before
 * entries are shown, since later calls dereference both.
 */
package com.youku.player2.plugin.feimu;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.alibaba.layermanager.ILMLayerManager;
import com.youku.detail.util.PluginAnimationUtils;
import com.youku.kubus.Event;
import com.youku.oneplayer.ModeManager;
import com.youku.oneplayer.PlayerContext;
import com.youku.oneplayer.view.BasePresenter;
import com.youku.oneplayer.view.LazyInflatedView;
import com.youku.pad.R;
import com.youku.player.Track;
import com.youku.player.apiservice.IFeimuSubscribe;
import com.youku.player.view.CornerView;
import com.youku.player.view.FeimuView;
import com.youku.player.view.ISubscribeView;
import com.youku.playerservice.Player;

import java.util.Timer;

/**
 * Overlay that places feimu display entries. Positions scale with the largest landscape
 * full-screen size recorded on each layout pass after onInflate.
 */
public class FeiMuPluginView extends LazyInflatedView implements FeiMuContract.View{

  public static final String TAG = FeiMuPluginView.class.getSimpleName();
  private Context mContext;
  private PlayerContext mPlayerContext;
  /**
   * Set only through setPresenter or attachPresenter; setDisplay calls printTime on it, so it must
   * be attached before any entry changes state.
   */
  private FeiMuContract.Presenter presenter;


  public int mStyle = 1;
  RelativeLayout parentLayout ;
  private String[] mContent = null;
  private String mTitle = null;
  private int maxlen = 0;
  private Timer mTimer = null;
  private IFeimuSubscribe mSubscribe= null;
  private String mShowId = null;
  public boolean showZhuiJu = true;
  /**
   * Largest full-screen landscape width and height seen so far; the layout listener only ever
   * raises them, and both stay 0 until such a layout happens.
   */
  private int mWidth = 0;
  private int mHeight = 0;

  public FeiMuPluginView(ILMLayerManager<ViewGroup> layerManager, String id,Activity activity) {
    super(activity,layerManager,id,R.layout.yp_plugin_feimu);
    mContext = activity;

  }

  @Override
  public void setPlayerContext(PlayerContext playerContext) {
    this.mPlayerContext = playerContext;
  }

  @Override
  public View getContainerView() {
    // Null until onInflate has run.
    return parentLayout;
  }


  @Override
  public void setPresenter(FeiMuContract.Presenter basePresenter) {
    attachPresenter(basePresenter);
  }

  @Override
  protected void onInflate(View inflatedView) {
    parentLayout = (RelativeLayout)inflatedView.findViewById(R.id.parent_layout);
    parentLayout.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
      @Override
      public void onLayoutChange(View v, int left, int top, int right, int bottom,
          int oldLeft, int oldTop, int oldRight, int oldBottom) {
    int width = View.MeasureSpec.getSize(parentLayout.getMeasuredWidth());
    int height = View.MeasureSpec.getSize(parentLayout.getMeasuredHeight());

    // Only full-screen landscape passes that grow either side count, and each side keeps its own
    // maximum, so 1920x1080 followed by 2000x1000 leaves 2000x1080.
    if(ModeManager.isFullScreen(mPlayerContext) && width > height && (width > mWidth|| height > mHeight)) {
      mWidth = Math.max(mWidth,width);
      mHeight = Math.max(mHeight, height);
      String sizeMessage = "onInflate " + mWidth + " " + mHeight;
    }
      }
    });
  }


  @Override
  public boolean isVisible(){
    return isShow();
  }

  @Override
  public void setPos(FeiMuPlugin.DisplayEntry displayEntry) {


    // Does nothing when the entry, its view or the view's layout params are missing. ImageView is
    // checked first, so an image entry of type 1 is still placed as an image.
    if (displayEntry != null && displayEntry.view != null) {
      int width = mWidth;
      int height = mHeight;
      String sizeMessage = "setPos() width: " + width + " height: " + height;
      RelativeLayout.LayoutParams layout = (RelativeLayout.LayoutParams) displayEntry.view.getLayoutParams();
      if (layout != null) {
        String layoutMessage = "setPos() layout layout.w: " + layout.width + " layout.h " + layout.height;
        if (displayEntry.view instanceof ImageView) {
          setImagePos(displayEntry,layout);
        } else if(displayEntry.type == 1) {
          setCornerViewPos(layout);
        }else {
          // Ratios are fractions of the recorded size: with mWidth 1920 and posXRatio 0.25 the
          // left margin is 480. Before any full-screen layout both sizes are 0, so the view sits
          // at the top-left corner.
          layout.leftMargin = (int) (width * displayEntry.posXRatio);
          layout.topMargin = (int) (height * displayEntry.posYRatio);
          String posMessage = "setPos: (" + width + ", " + height + ") posX=" + displayEntry.posXRatio + "(" + layout.leftMargin + "), posY=" + displayEntry.posYRatio + "(" + layout.topMargin + ")";
        }
        // The params were changed in place; setting them again makes the new size and margins take
        // effect.
        displayEntry.view.setLayoutParams(layout);
      }
    }
  }

  protected void setImagePos(FeiMuPlugin.DisplayEntry displayEntry, RelativeLayout.LayoutParams layout) {
    // Returns without touching the params when there is no player; setPos then reapplies them
    // unchanged.
    if(mPlayerContext.getPlayer() == null ) {
      return ;
    }
    if(layout != null) {
      int width = mWidth;
      int height = mHeight;
      // Falls back to the parent's current measured size while no full-screen size has been
      // recorded.
      if(mWidth == 0 || mHeight == 0) {
        width = parentLayout.getMeasuredWidth();
        height = parentLayout.getMeasuredHeight();
      }
      String sizeMessage = "setImagePos() width: " + width + " height: " + height;

      int screen_width = mPlayerContext.getPlayerContainerView().getWidth();
      int screen_height = mPlayerContext.getPlayerContainerView().getHeight();
      String screenMessage = "setImagePos() screen_width: " + screen_width + " screen_height: " + screen_height;
      // image size is given in pixels of a 1280x720 frame
      double WidthRatio = displayEntry.pixelX/1280d;
      double HeightRatio = displayEntry.pixelY/720d;
      // Compares against the recorded mWidth and mHeight, not the fallback size; while they are 0
      // this is never true, so the else branch uses the measured parent size.
      if (screen_width < mWidth  || screen_height < mHeight) {
        // center the player container inside the layout
        layout.width = (int) (screen_width * WidthRatio);
        layout.height = (int) (screen_height * HeightRatio);
        // Example: a layout 2000 wide around a container 1800 wide gives an offset of 100, and
        // posXRatio 0.5 then puts the left margin at 100 + 900 = 1000.
        int ltb = (width - screen_width) / 2;
        layout.leftMargin = ltb + (int)(screen_width * displayEntry.posXRatio);
        layout.topMargin = (height - screen_height) / 2 + (int) (screen_height * displayEntry.posYRatio);
      } else {
        // pixelX 256 gives WidthRatio 0.2, so an area 1920 wide yields an image 384 pixels wide.
        layout.width = (int) (width * WidthRatio);
        layout.height = (int) (height * HeightRatio);
        layout.leftMargin = (int) (width * displayEntry.posXRatio);
        layout.topMargin = (int) (height * displayEntry.posYRatio);
      }
      String posMessage = "setImagePos (" + width + ", " + height + ") posX=" + displayEntry.posXRatio + "(" + layout.leftMargin + "), posY=" + displayEntry.posYRatio + "(" + layout.topMargin + ")";
      String imageMessage = "pos(" + displayEntry.pixelX + ", " + displayEntry.pixelY + ") " + "image" +
          " width = " + layout.width + ", height=" + layout.height +
          " leftMargin= " + layout.leftMargin + " layout.topMargin" + layout.topMargin;

    }
  }

  protected void setCornerViewPos(RelativeLayout.LayoutParams layout) {
    // With the top-right anchor the margins count from the top and right edges; the dimension
    // values are truncated to whole pixels.
    layout.addRule(RelativeLayout.ALIGN_PARENT_TOP);
    layout.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
    layout.rightMargin = (int)mContext.getResources().getDimension(R.dimen.corner_view_margin_right);
    layout.topMargin = (int)mContext.getResources().getDimension(R.dimen.corner_view_margin_top);
  }

  public void attachPresenter(FeiMuContract.Presenter presenter){
    this.presenter = presenter;
  }

  @Override
  public void setDisplay(FeiMuPlugin.DisplayEntry displayEntry, boolean display) {

    // Acts only when the requested state differs from the stored one, so repeated calls with the
    // same value leave the view alone.
    if (displayEntry.displayed != display) {
      String startMessage = "setDisplay " + display + " / displayTime start: " + displayEntry.start;

      // The flag is stored before printTime runs, so the presenter sees the new state.
      displayEntry.displayed = display;
      presenter.printTime(displayEntry);
      String closeMessage = "setDisplay display: " + display + " displayTime.close: " + displayEntry.closed;
      // A closed entry asked to show takes the hide branch, so it is marked displayed while its
      // view stays GONE.
      if (display && (!displayEntry.closed) ) {

        setPos(displayEntry);
        if (displayEntry.view instanceof ISubscribeView){
          ((ISubscribeView)displayEntry.view).setShowSubscribe();
        }
        String typeMessage = "setDisplay() displayTime.viewtype " + displayEntry.type;
        // Corner entries are not made visible directly; setCornerViewVisibility may keep them
        // GONE.
        if(displayEntry.type == 1) {
          setCornerViewVisibility(displayEntry);
        } else {
          displayEntry.view.setVisibility(View.VISIBLE);
        }
        if (displayEntry.view instanceof FeimuView) {
          ((FeimuView)displayEntry.view).start();

          View view = displayEntry.view;
          int top = displayEntry.view.getTop();
          String boundsMessage = "View left: " + (view.getLeft()) + ", right: " + view.getRight()
              + ", top: " + top + ", bottom: " + view.getBottom() + ", width: " + view.getWidth()
              + ", height: " + view.getHeight();
        }

        Player player = mPlayerContext.getPlayer();
        // Both tracking calls need a non-empty show_id and the current video's vid; without a
        // player or video info nothing is reported.
        if (!TextUtils.isEmpty(displayEntry.show_id) && player != null && player.getVideoInfo() != null) {
          Track.trackFeimuShow(player.getVideoInfo().getVid(), displayEntry.show_id);
          Track.trackFeimuExposure(player.getVideoInfo().getVid(), displayEntry.show_id);
        }
      } else {
        displayEntry.view.setVisibility(View.GONE);
        if (displayEntry.view instanceof FeimuView) {
          ((FeimuView)displayEntry.view).stop();
        }
      }
      // Runs after visibility is set, so startAnim can see that a corner view was left GONE and
      // skip its animation.
      startAnim(displayEntry.view, display);
      String visibleMessage = "visible=" + displayEntry.view.getVisibility();
    } else {
      String unchangedMessage = "setDisplay displayTime.display: " + displayEntry.displayed + " display: " + display;
    }
  }

  private void startAnim(View view, boolean display) {
    if(display) {
      // Image views and corner views left hidden get no entry animation. A shown corner view
      // slides over 1000 ms, and FeimuView style 2 and all other views use 3000 ms with different
      // arguments.
      if(view instanceof ImageView || (view instanceof CornerView && view.getVisibility() == View.GONE)) {

      }else if(view instanceof CornerView){
        PluginAnimationUtils.startTranslateAnimation(view, 1000, 2, 1, 1, 0.0f, 1, 0.0f, 1, 0.0f);
      } else if(view instanceof FeimuView && ((FeimuView) view).mStyle == 2) {
        PluginAnimationUtils.startTranslateAnimation(view, 3000, 1, 0.0f, 1, 0.0f, 2, 1.0f, 1, 0.0f);
      } else {
        PluginAnimationUtils.startTranslateAnimation(view, 3000, 2, 1.0f, 1, 0.0f, 1, 0.0f, 1, 0.0f);
      }
    } else if (view instanceof ImageView || (view instanceof CornerView && view.getVisibility() == View.GONE)) {
    } else {
        // Image views and GONE corner views skip the fade; since setDisplay has already set the
        // view GONE, a corner view is never faded here. Other views fade from opaque to
        // transparent over 3000 ms.
        PluginAnimationUtils.startAlphaAnimation(view, 3000, 1.0f, 0.0f);
      }
  }

  @Override
  public void setCornerViewVisibility(FeiMuPlugin.DisplayEntry displayEntry) {
    if(displayEntry.type == 1) {
      // Hidden while the control bar shows, after the user closed a corner view (a static flag, so
      // it applies to every CornerView), or when its mIsSubscribe is non-zero.
      if(isControlBarShowing() || CornerView.sUserClosed
          || (displayEntry.view instanceof CornerView && (((CornerView) displayEntry.view).mIsSubscribe != 0))) {
        if(displayEntry.view instanceof CornerView) {
          String subscribeMessage = "tm.view.mIsSubscribe" + ((CornerView) displayEntry.view).mIsSubscribe;
        }
        // Any running animation is cleared before the visibility change, so a slide or fade does
        // not go on after it.
        displayEntry.view.clearAnimation();
        displayEntry.view.setVisibility(View.GONE);
      } else {
        displayEntry.view.clearAnimation();
        displayEntry.view.setVisibility(View.VISIBLE);
      }
    }
  }

  public boolean isControlBarShowing() {
    // Reads the last sticky control-show event from the player's event bus; if none has been
    // posted, the bar counts as hidden.
    Event event = mPlayerContext.getEventBus().getStickyEvent("kubus://player/notification/notify_control_show_change");
    if (event == null) {
      return false;
    } else {
      // The event data is unboxed to a boolean, so it must be a non-null Boolean.
      return (boolean) event.data;
    }
  }
}
