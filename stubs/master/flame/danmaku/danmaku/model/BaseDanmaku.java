// Stand-in for the danmaku renderer: one item (text, time, style) of the danmaku stage.
package master.flame.danmaku.danmaku.model;

import android.os.Bundle;

public class BaseDanmaku {
    private final int mType;

    public long id;
    public int index;
    /** Time on the video, in milliseconds. */
    public long time;
    public Duration duration;
    public CharSequence text;
    public String[] lines;
    public int textColor;
    public int textColor2;
    public int textShadowColor;
    public int underlineColor;
    public int borderColor;
    public float textSize = -1;
    /** The stage's text scale, for the sizes an extra style draws with. */
    public float textSizeScale = 1f;
    public boolean boldText;
    public int padding;
    public float paintWidth = -1;
    public float paintHeight = -1;
    public byte priority;
    public boolean isLive;
    public boolean isLocal;
    public Object tag;
    public String userId;
    public String ouid;

    public String likeIcon;
    public String unlikeIcon;
    public String highLikeIcon;
    public long likeCount;
    public long unlikeCount;
    public String likeCountStr;
    public String unlikeCountStr;
    public boolean showLikeCount;
    public int votedStatus;
    public boolean isSelected;
    public float likeIconWidth;
    public float likeTextWidth;
    public float likeIconBgRadius;
    public float likeIconBgLeftMargin;
    public float likeIconTextPadding;
    public float iconMargin;

    /** The style that measures and draws this item in place of plain text. */
    public c mExtraStyle;
    private Bundle mExtras;
    private d mTimer;

    /** Where the stage last put the item (left, top), set while it is shown. */
    private float mLeft;
    private float mTop;
    private boolean mShown;
    private int mMarginTop;
    private long mClickLikeTime;

    public BaseDanmaku(int type) {
        mType = type;
    }

    public int getType() {
        return mType;
    }

    public void setTimer(d timer) {
        mTimer = timer;
    }

    public d getTimer() {
        return mTimer;
    }

    public void setDuration(Duration duration) {
        this.duration = duration;
    }

    public void setExtraStyle(c style) {
        mExtraStyle = style;
    }

    public Bundle getExtras() {
        return mExtras;
    }

    public void putExtras(Bundle extras) {
        if (mExtras == null) {
            mExtras = new Bundle();
        }
        mExtras.putAll(extras);
    }

    public float getLeft() {
        return mLeft;
    }

    public float getTop() {
        return mTop;
    }

    public void layout(float left, float top) {
        mLeft = left;
        mTop = top;
    }

    public float getBottom() {
        return mTop + paintHeight;
    }

    /** Space kept above the item on the stage. */
    public void setMarginTop(int marginTop) {
        mMarginTop = marginTop;
    }

    public int getMarginTop() {
        return mMarginTop;
    }

    /** A like was tapped on the item at this time; its like animation runs from then. */
    public void setClickLikeTime(long time) {
        mClickLikeTime = time;
    }

    /** Settles a pending like at once (the stage is paused, so no animation runs). */
    public void dealLikeEvent() {
        mClickLikeTime = 0;
    }

    public boolean isShown() {
        return mShown;
    }

    public void setShown(boolean shown) {
        mShown = shown;
    }
}
