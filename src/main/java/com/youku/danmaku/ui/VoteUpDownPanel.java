/*
 * Draws a small popup bar of square icon buttons over a bubble background, with an arrow strip
 * above or below it and placed left, center or right. The message button is always created, and an
 * add button only when the remote planet_config key danmucopy is "1". onMeasure and onLayout set
 * visible buttons in one row split by mWidthPadding, onDraw paints bubble and arrow around them,
 * and showing the panel starts a staggered pop-in on each visible button. A tap plays a click
 * animation and reports the button type to the listener only when that animation ends.
 */
package com.youku.danmaku.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.util.AttributeSet;
import android.view.TouchDelegate;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import com.taobao.orange.OrangeConfig;
import com.youku.pad.R;

import java.util.LinkedHashMap;
import java.util.Map;

public class VoteUpDownPanel extends ViewGroup implements View.OnClickListener {
  private ImageView mMsgView, mAddView;
  private int mButtonSize;
  private int mWidthPadding;
  private Drawable mBgPanel, mBgPanelArrow;
  private int mPanelHeight;
  private int mPanelArrowHeight, mArrowPadding;
  private int mPanelWidth, mNoMsgPanelWidth;
  /**
   * Maps each button view to its BUTTON_ type; insertion order sets the order of the pop-in
   * stagger.
   */
  private Map<View, Integer> mButtons;
  private IPanelClickListener mListener;
  /**
   * TYPE_POSITION_DOWN puts the arrow strip at the top with the bubble under it; any other value
   * puts it at the bottom.
   */
  private int mPositionType;
  private int mArrowPos;
  private int mPanelPattern = FULL_VIEW_PATTERN;
  private Drawable mBgPanelArrowLeft, mBgPanelArrowRigt;
  private Drawable mBgPanelUpArrow, mBgPanelArrowUpLeft, mBgPanelArrowUpRigt;
  private Context mContext;
  /**
   * Read once from remote config in the one-argument constructor; decides whether the add button
   * exists at all.
   */
  private boolean isOpenCopy = false;

  public static final int BUTTON_LIKE = 0x00000000;
  public static final int BUTTON_DISS = 0x00000001;
  public static final int BUTTON_MESSAGE = 0x00000002;
  public static final int BUTTON_ADD = 0x00000003;

  public static final int FULL_VIEW_PATTERN = 0x00000000; //they diff in if need show send-message or not
  public static final int NO_RESPONSE_PATTERN = 0x00000001;
  public static final int TYPE_POSITION_UP = 0x00000000; //they diff in panel position in container view
  public static final int TYPE_POSITION_DOWN = 0x00000001;
  public static final int PANEL_ARROW_NORMAL = 0x00000000; //they diff in arrow position according to anchor view
  public static final int PANEL_ARROW_LEFT = 0x00000001;
  public static final int PANEL_ARROW_RIGHT = 0x00000002;

  /**
   * Delay in milliseconds between the pop-in starts of successive visible buttons.
   */
  private static final int ICON_ANI_START_OFFSET = 160;

  public interface IPanelClickListener {
    public void onPanelIconClicked(View view, int buttonType);
  }

  public VoteUpDownPanel(Context context) {
    super(context);
    mContext = context;
    // Any value other than "1", including the default "0", leaves copy off.
    String flag = OrangeConfig.getInstance().getConfig("planet_config", "danmucopy", "0");
    if ("1".equals(flag)) {
      isOpenCopy = true;
    } else {
      isOpenCopy = false;
    }
    // init runs after the flag is set because it reads the flag to decide on the add button.
    init(context);
    // A ViewGroup skips onDraw by default; clearing that flag lets the bubble and arrow be
    // painted.
    this.setWillNotDraw(false);
  }

  public VoteUpDownPanel(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public VoteUpDownPanel(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
  }

  public void setPanelPattern(int pattern) {
    if (pattern == NO_RESPONSE_PATTERN) {
      // The message view leaves the layout but stays in mButtons; getPanelWidth then reports the
      // narrower width.
      removeView(mMsgView);
    }
    mPanelPattern = pattern;
  }

  public void setPanelPosition(int position) {
    mPositionType = position;
  }

  public void setPanelArrowPosition(int arrowPos) {
    mArrowPos = arrowPos;
  }

  public void setIPanelClickListener(IPanelClickListener listener) {
    mListener = listener;
  }

  public int getPanelWidth() {
    // Returns the precomputed resource width, not the measured one, so callers can place the panel
    // before it is measured.
    return mPanelPattern == NO_RESPONSE_PATTERN ? mNoMsgPanelWidth : mPanelWidth;
  }

  public int getPanelHeight() {
    return mPanelHeight;
  }

  @Override
  protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    // Width is one padding plus a button and a padding per visible child, and height is always
    // mPanelHeight whatever the specs ask; padding 10 and buttons of 40 with two visible give 10 +
    // 50 + 50 = 110.
    int measureWidth = mWidthPadding;
    for (int i = 0 ; i < getChildCount(); i++) {
      View childView = getChildAt(i);
      if (childView.getVisibility() == View.VISIBLE) {
        childView.measure(MeasureSpec.makeMeasureSpec(mButtonSize, MeasureSpec.EXACTLY),
            MeasureSpec.makeMeasureSpec(mButtonSize, MeasureSpec.EXACTLY));
        measureWidth += mButtonSize + mWidthPadding;
      }
    }
    setMeasuredDimension(measureWidth, mPanelHeight);
  }

  @Override
  protected void onLayout(boolean changed, int l, int t, int r, int b) {
    int panelTopOffset = 0;
    if (mPositionType == TYPE_POSITION_DOWN) {
      panelTopOffset = mPanelArrowHeight;
    }
    int viewLeft = mWidthPadding;
    int numButton = getChildCount();
    // Panel height includes the arrow strip, so buttons are centered in the rest: with height 60,
    // arrow 10 and button 40, totalHeight is 50 and the button spans 5 to 45, or 15 to 55 when the
    // arrow is on top.
    int totalHeight = getMeasuredHeight() - mPanelArrowHeight;
    for (int i = 0; i < numButton; i++) {
      View child = getChildAt(i);
      if (child.getVisibility() == View.VISIBLE) {
        int top = (totalHeight - child.getMeasuredHeight()) / 2 + panelTopOffset;
        child.layout(viewLeft, top, viewLeft + child.getMeasuredWidth(),
            (totalHeight + child.getMeasuredHeight()) / 2 + panelTopOffset);
        viewLeft += child.getMeasuredWidth() + mWidthPadding;
      }
    }
  }

  @Override
  protected void onVisibilityChanged(@NonNull View changedView, int visibility) {
    super.onVisibilityChanged(changedView, visibility);
    // Hidden buttons do not advance count, so the first visible one starts at once and the next
    // 160 ms later.
    if (visibility == View.VISIBLE) {
      int count = 0;
      for (View v : mButtons.keySet()) {
        if (v.getVisibility() == View.VISIBLE) {
          // A fresh animation per button, since each needs its own start offset.
          Animation animation = AnimationUtils.loadAnimation(mContext, R.anim.danmu_icon_scale);
          animation.reset();
          animation.setStartOffset(count * ICON_ANI_START_OFFSET);
          v.startAnimation(animation);
          count++;
        }
      }
    }
  }

  @Override
  protected void onDraw(Canvas canvas) {
    super.onDraw(canvas);
    Drawable ic, leftIc, rightIc;
    int top = 0,bottom = canvas.getHeight();
    // Despite its name, centerX holds the full canvas width; the center is centerX / 2.
    final int centerX = canvas.getWidth();
    if (mPositionType == TYPE_POSITION_DOWN) {
      // Arrow strip takes the top mPanelArrowHeight pixels and the bubble fills the rest below it.
      ic = mBgPanelUpArrow;
      leftIc = mBgPanelArrowUpLeft;
      rightIc = mBgPanelArrowUpRigt;
      bottom = mPanelArrowHeight;
      mBgPanel.setBounds(0, bottom, centerX, canvas.getHeight());
      mBgPanel.draw(canvas);
    } else {
      ic = mBgPanelArrow;
      leftIc = mBgPanelArrowLeft;
      rightIc = mBgPanelArrowRigt;
      // Arrow strip takes the bottom mPanelArrowHeight pixels and the bubble fills the rest above
      // it.
      top = canvas.getHeight() - mPanelArrowHeight;
      bottom = canvas.getHeight();
      mBgPanel.setBounds(0, 0, centerX, top);
      mBgPanel.draw(canvas);
    }

    switch (mArrowPos) {
      case PANEL_ARROW_LEFT:
        leftIc.setBounds(mArrowPadding, top, mArrowPadding + leftIc.getIntrinsicWidth(), bottom);
        leftIc.draw(canvas);
        break;
      case PANEL_ARROW_RIGHT:
        // The right arrow's left edge sits mArrowPadding in from the right edge and it spans its
        // intrinsic width from there.
        rightIc.setBounds(centerX - mArrowPadding, top, centerX - mArrowPadding + rightIc.getIntrinsicWidth(), bottom);
        rightIc.draw(canvas);
        break;
      case PANEL_ARROW_NORMAL:
      default:
        // Centered arrow: with width 110 and an arrow 20 wide it spans 45 to 65.
        ic.setBounds((centerX / 2 - ic.getIntrinsicWidth() / 2), top,
            (centerX / 2 - ic.getIntrinsicWidth() / 2 + ic.getIntrinsicWidth()), bottom);
        ic.draw(canvas);
        break;
    }
  }

  @Override
  public void onClick(final View view) {
    // Null for views not registered in mButtons; they still animate but notify nobody.
    final Integer buttonId = mButtons.get(view);
    Animation animation = AnimationUtils.loadAnimation(mContext, R.anim.danmu_icon_click_effect);
    animation.setAnimationListener(new Animation.AnimationListener() {
      @Override
      public void onAnimationStart(Animation animation) {
      }

      @Override
      public void onAnimationEnd(Animation animation) {
        // The listener hears of the tap only after the click animation ends, not at touch time.
        if (mListener != null && buttonId != null) {
          mListener.onPanelIconClicked(view, buttonId);
        }
        view.clearAnimation();
      }

      @Override
      public void onAnimationRepeat(Animation animation) {
      }
    });
    view.startAnimation(animation);
  }

  private void init(Context context) {
    mBgPanel = getResources().getDrawable(R.drawable.bg_danmu_pop);
    mBgPanelArrow = getResources().getDrawable(R.drawable.bg_danmu_pop_arrow);
    mBgPanelArrowLeft = getResources().getDrawable(R.drawable.bg_danmu_arrow_left);
    mBgPanelArrowRigt = getResources().getDrawable(R.drawable.bg_danmu_arrow_right);
    mBgPanelUpArrow = getResources().getDrawable(R.drawable.bg_danmu_pop_up_arrow);
    mBgPanelArrowUpLeft = getResources().getDrawable(R.drawable.bg_danmu_up_arrow_left);
    mBgPanelArrowUpRigt = getResources().getDrawable(R.drawable.bg_danmu_up_arrow_right);

    mPanelWidth = getResources().getDimensionPixelSize(R.dimen.danmu_pop_panel_width);
    mPanelHeight = getResources().getDimensionPixelSize(R.dimen.danmu_pop_panel_height);
    mPanelArrowHeight = getResources().getDimensionPixelOffset(R.dimen.danmu_pop_panel_arrow_height);
    mButtonSize = getResources().getDimensionPixelSize(R.dimen.danmu_pop_button_size);
    mWidthPadding = getResources().getDimensionPixelSize(R.dimen.danmu_pop_button_width_padding);
    mArrowPadding = getResources().getDimensionPixelOffset(R.dimen.danmu_pop_panel_arrow_padding);
    // Panel width without the message slot, one button and one padding less: 200 - 40 - 10 = 150
    // for sample values.
    mNoMsgPanelWidth = mPanelWidth - mButtonSize - mWidthPadding;

    mButtons = new LinkedHashMap<>();
    // Added first, so the message button is the leftmost child and first in mButtons.
    mMsgView = new ImageView(context);
    mMsgView.setImageResource(R.drawable.icon_danmu_msg);
    mMsgView.setOnClickListener(this);
    addView(mMsgView);
    mButtons.put(mMsgView, BUTTON_MESSAGE);

    if (isOpenCopy) {
      mAddView = new ImageView(context);
      mAddView.setImageResource(R.drawable.icon_danmu_add1);
      mAddView.setOnClickListener(this);
      addView(mAddView);
      mButtons.put(mAddView, BUTTON_ADD);
    }

    // Only the message button gets a wider hit area; a view holds a single TouchDelegate, here set
    // on this panel.
    expandTouchArea(mMsgView);
  }

  private void expandTouchArea(final View view) {
    final View parent = (View) view.getParent();
    // Posted so the hit rect is read after the panel has been laid out, when the button's bounds
    // are known.
    parent.post(new Runnable() {
      @Override
      public void run() {
        Rect bounds = new Rect();
        view.getHitRect(bounds);
        // Half a padding on each side, so the area reaches the midpoint of each neighbouring gap.
        bounds.left -= mWidthPadding / 2;
        bounds.right += mWidthPadding / 2;
        parent.setTouchDelegate(new TouchDelegate(bounds, view));
      }
    });
  }

  public void setHideAddBtn(boolean isHidAddBtn) {
    // With copy off mAddView was never created, so there is nothing to toggle.
    if (!isOpenCopy) {
      return;
    }
    // The message button stays; false restores the add button beside it, as first created.
    if (isHidAddBtn) {
      mMsgView.setVisibility(View.VISIBLE);
      mAddView.setVisibility(View.GONE);
    } else {
      mMsgView.setVisibility(View.VISIBLE);
      mAddView.setVisibility(View.VISIBLE);
    }
  }
}
