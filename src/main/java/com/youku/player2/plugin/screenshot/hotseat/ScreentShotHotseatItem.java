/*
 * A hotseat item made of a button and a title text, whose icon and label are set by type. For the
 * GIF and record types, pressing starts expanding rings drawn over the children. The first ring
 * begins at once and another follows every 500 ms; each ring fades and grows over 1000 ms. The
 * item redraws itself every 10 ms until it is released, and it is also released once it stops
 * being visible, which clears all rings.
 */
package com.youku.player2.plugin.screenshot.hotseat;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.youku.pad.R;
import com.youku.player2.util.PlayerSupport;

import java.util.ArrayList;

public class ScreentShotHotseatItem extends LinearLayout {
    private static final String TAG = "ScreentShotHotseatItem";
    private Context mContext;
    public Button mBtn;
    public TextView mTitle;
    public Type mType;

    /**
     * Delay in ms between redraws while rings are animating.
     */
    static final int CLICK_FEEDBACK_INTERVAL = 10;
    /**
     * Lifetime of one ring in ms; both alpha and width scale with it.
     */
    static final int CLICK_FEEDBACK_DURATION = 1000;
    private boolean mRippleFrameAnimating;
    private long mRippleAnimStart;
    private ArrayList<Ripple> mRipples = new ArrayList<>();

    public ScreentShotHotseatItem(Context context) {
        super(context);
        this.mContext = context;
    }

    public ScreentShotHotseatItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        // Hiding the item also hides its title, so a tip does not come back on its own when the
        // item is shown again.
        if (visibility == View.GONE){
            setTitleVisible(visibility);
        }
    }

    private void startRippleFeedback() {
        // A fresh list drops any rings left from an earlier press; invalidate starts the
        // dispatchDraw loop.
        mRipples = new ArrayList<>();
        mRippleAnimStart = System.currentTimeMillis();
        mRippleFrameAnimating = true;
        mRipples.add(new Ripple());
        invalidate();
    }

    private void stopRippleFeedback() {
        // With the flag off, dispatchDraw stops posting redraws, so the loop ends on the next
        // frame.
        mRippleFrameAnimating = false;
        mRippleAnimStart = -1;
        mRipples.clear();
        toDelete.clear();
    }

    @Override
    public void setPressed(boolean pressed) {
        super.setPressed(pressed);
        if (mType == Type.VIDEO_RECORD || mType == Type.GIF) {
            if (pressed) {
                startRippleFeedback();
            } else {
                stopRippleFeedback();
            }
        }
    }

    private Handler mHandler = new Handler() {

    };

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        // Forcing the unpressed state stops the redraw loop when the item or an ancestor stops
        // being visible.
        if (mType == Type.VIDEO_RECORD || mType == Type.GIF) {
            if (visibility != View.VISIBLE) {
                setPressed(false);
            }
        }
    }

    class Ripple {
        long startTime;
        float radius;
        float startRadius;
        float endRadius;
        Paint paint;

        Ripple() {
            init();
        }

        void init() {
            startRadius = mContext.getResources().getDimensionPixelSize(R.dimen.fullscreen_hor_videorecord_share_btn_start_radius);
            endRadius = mContext.getResources().getDimensionPixelSize(R.dimen.fullscreen_hor_videorecord_share_btn_end_radius);
            radius = endRadius;
            startTime = System.currentTimeMillis();
            paint = new Paint();
            paint.setStyle(Paint.Style.STROKE);
        }

        private void drawRipple(int time, Canvas canvas) {
            // alpha fades from 125 to 0 over the feedback duration
            int color = (125 - time * 125 / CLICK_FEEDBACK_DURATION) << 24 | 0x2FB3FF;
            float width = (endRadius - startRadius) * time / (float) CLICK_FEEDBACK_DURATION;
            // A stroke is centred on its radius, so the ring's inner edge stays at startRadius
            // while its outer edge nears endRadius as time nears the full duration.
            float r = startRadius + width / 2;
            paint.setStrokeWidth(width);
            paint.setColor(color);
            // Centre x and y are the button's middle in this item's coordinates.
            canvas.drawCircle(mBtn.getLeft() + mBtn.getWidth() / 2, mBtn.getTop() + mBtn.getHeight() / 2, r, paint);

        }

    }

    ArrayList<Ripple> toDelete = new ArrayList<>();

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // Drawing after the children puts the rings on top of the button.
        super.dispatchDraw(canvas);
        if (mRippleFrameAnimating) {
            long now = System.currentTimeMillis();
            // Adds a new ring once more than 500 ms have passed since the last one.
            if (now - mRippleAnimStart > 500) {
                mRippleAnimStart = now;
                mRipples.add(new Ripple());
            }
            for (Ripple ripple: mRipples) {
                int elapsedRealtime = (int) ((now - ripple.startTime));
                // Expired rings are gathered first and removed after the loop, because removing
                // them while iterating the list would throw.
                if (elapsedRealtime >= CLICK_FEEDBACK_DURATION) {
                    toDelete.add(ripple);
                } else {
                    ripple.drawRipple(elapsedRealtime, canvas);
                }
            }
            mRipples.removeAll(toDelete);
            toDelete.clear();
            postInvalidateDelayed(CLICK_FEEDBACK_INTERVAL);
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        // The inflated layout must contain the title and button ids; setType and the ring centre
        // use these fields, so they work only after inflation.
        mTitle = (TextView) findViewById(R.id.plugin_fullscreen_hotseat_item_title);
        mTitle.setVisibility(View.GONE);
        mBtn = (Button) findViewById(R.id.plugin_fullscreen_hotseat_item_btn);
        PlayerSupport.applyElevation(mBtn);
    }

    public void setTitleVisible(int visible) {
        mTitle.setVisibility(visible);
    }

    public void setType(Type type) {
        this.mType = type;
        // EXPAND has no branch, so for it only the stored type changes.
        if (type == Type.GIF) {
            mBtn.setBackgroundResource(R.drawable.screenshot_gif_crop);
            mTitle.setText("GIF");
        } else if (type == Type.SCREENSHOT) {
            mBtn.setBackgroundResource(R.drawable.screenshot_img_crop);
            mTitle.setText("截图");
        } else if (type == Type.VIDEO_RECORD) {
            mBtn.setBackgroundResource(R.drawable.plugin_fullscreen_hotseat_item_icon_video_record_default);
            mTitle.setText("录制");
        }
    }

    @Override
    protected void drawableStateChanged() {
        super.drawableStateChanged();
        // Passes the item's own pressed and other states to the button's background, so pressing
        // anywhere on the item restyles the icon.
        Drawable bg = mBtn.getBackground();
        if (bg != null) {
            bg.setState(getDrawableState());
        }
    }

    public void showTip(String tip) {
        if (mTitle != null) {
            mTitle.setText(tip);
            mTitle.setVisibility(VISIBLE);
        }
    }

    public void hideTip() {
        if (mTitle != null) {
            mTitle.setVisibility(GONE);
        }
    }

    public boolean isTitleShowing() {
        return mTitle != null && mTitle.getVisibility() == VISIBLE;
    }

    public String getTipStr(){
        return mTitle == null ? null : mTitle.getText().toString();
    }

    public enum Type {
        EXPAND, GIF, SCREENSHOT, VIDEO_RECORD
    }

    private int dip2px(float dip) {
        // Rounds to the nearest pixel: at density 2, 10.3 dip gives 20.6 + 0.5 = 21.1, which
        // truncates to 21. Without a context the dip value is returned unchanged.
        return mContext == null ? (int) dip : (int) (mContext.getResources().getDisplayMetrics().density * dip + 0.5f);
    }
}
