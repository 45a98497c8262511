/*
 * Renders a two-line star danmaku: a rounded background, a head icon with a mark on its
 * lower-right corner, a title above content text, and at the right end a custom avatar, a
 * click-guide icon or a heart. The public fields such as mTitle, mContent and the colours are set
 * from outside. When mTitle is null or mContent is empty, all three a overloads return without
 * effect. The measuring overload scales every size by danmaku.textSizeScale into fields that both
 * drawing overloads read. performClick starts a floating "+1" animation: each text draw advances
 * it one step and posts a throttled invalidate through the soft-referenced view until every entry
 * has finished, after which the heart stays in its clicked look.
 */
package com.youku.danmaku.extrastyle;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.text.TextPaint;
import android.text.TextUtils;

import com.youku.danmaku.util.DanmakuLog;
import com.youku.pad.R;

import java.lang.ref.SoftReference;
import java.util.LinkedList;
import java.util.List;

import master.flame.danmaku.controller.IDanmakuView;
import master.flame.danmaku.danmaku.model.BaseDanmaku;
import master.flame.danmaku.danmaku.model.android.DanmakuContext;
import master.flame.danmaku.danmaku.model.android.b.a;
import master.flame.danmaku.danmaku.model.c;

/**
 * 明星弹幕样式：圆角矩形背景、头像、标题与内容，以及点赞飘心动画。
 *
 */
public class DanmuStarStyle extends c {

    private static final String TAG = DanmuStarStyle.class.getSimpleName();
    private Drawable starMarkDrawable;
    private Drawable clickGuideDrawable;
    private Drawable customDrawable;
    private Drawable customAvatar;
    private Drawable avatarDrawable;
    private Drawable heartDrawable;

    private Drawable heartClickedDrawable;
    private Drawable plusOneDrawable; // + 1

    private float mDensity;
    private int baseHeight;
    private int bgPadding;
    private int drawablePaddingLeft;
    private int drawablePaddingRight;
    private int drawableHeight;
    private float guidePaddingLeft;
    private float paddingRight;
    private float padding;
    private float baseTitleTextSize;
    private float baseContentTextSize;
    private float tailHeight;

    /**
     * Scaled card height, set by the measuring overload; both drawing overloads use it for
     * vertical centring and as twice the corner radius.
     */
    private int height;
    private int mBgColor;
    private Paint bgPaint;
    private TextPaint mTextPaint;// 文本画笔

    /**
     * Soft so this style does not keep the view alive; once the view is cleared, posted
     * invalidates do nothing.
     */
    private SoftReference<IDanmakuView> danmakuViewRef;

    public DanmuStarStyle(Context context, DanmakuContext danmakuContext) {
        super(context, danmakuContext);
        Resources res = context.getResources();
        mDensity = res.getDisplayMetrics().density;

        baseHeight = (int) res.getDimension(R.dimen.special_danmaku_height);// 圆角矩形的高度
        bgPadding = (int) res.getDimension(R.dimen.special_danmaku_bg_padding); // 圆角矩形四边window margin值
        drawablePaddingLeft = (int) res.getDimension(R.dimen.special_danmaku_drawable_padding_left); // head图标左padding值
        drawablePaddingRight = (int) res.getDimension(R.dimen.special_danmaku_drawable_padding_right); // head图标右padding值
        drawableHeight = (int) res.getDimension(R.dimen.special_danmaku_drawable_height); // head图标高度
        guidePaddingLeft = res.getDimension(R.dimen.danmaku_sys_guide_padding_left); // 点击图标左padding
        paddingRight = res.getDimension(R.dimen.special_danmaku_padding_right); // 右边padding
        padding = res.getDimension(R.dimen.danmaku_sys_padding); // 标题和内容上下间隔值
        // The title size is scaled by density minus 0.6; at density 2 the factor is 1.4, and at
        // density 3 it is 2.4.
        baseTitleTextSize = res.getDimension(R.dimen.special_title_text_size) * (mDensity - 0.6f); // 标题文字大小
        baseContentTextSize = res.getDimension(R.dimen.special_content_text_size); // 内容文字大小
        tailHeight = res.getDimension(R.dimen.special_danmaku_tail_height); // 弹幕尾部icon的高度
        mBgColor = res.getColor(R.color.youku_star_bg_color); // 背景色

        // 弹幕心图标
        heartDrawable = res.getDrawable(R.drawable.icon_danmu_heart);
        heartClickedDrawable = res.getDrawable(R.drawable.icon_danmu_heart_clicked);
        // 点击弹幕出现的 + 1 图标
        plusOneDrawable = res.getDrawable(R.drawable.icon_danmu_plus_1);
        floatYStep = (height - plusOneDrawable.getIntrinsicHeight()) / 10;
        // Six density pixels, converted once; drawHearts shrinks or grows the clicked heart by
        // half of this on each side.
        heartSpacing = 6 * mDensity;


        clickGuideDrawable = res.getDrawable(R.drawable.danmaku_system_click_guide);
        starMarkDrawable = res.getDrawable(R.drawable.damu_star_mark); // 头像右下角star图标
        avatarDrawable = res.getDrawable(R.drawable.icon_danmu_avatar);

        mTextPaint = new TextPaint();
        mTextPaint.setAntiAlias(true);
        mTextPaint.setColor(0xFFFFFFFF);

        bgPaint = new Paint();
        bgPaint.setAntiAlias(true);
    }

    /**
     * @param context
     * @param danmakuContext
     * @param view           DanmakuView
     */
    public DanmuStarStyle(Context context, DanmakuContext danmakuContext, IDanmakuView
            view) {
        this(context, danmakuContext);
        // Needed for the click animation: without a view reference, scheduleInvalidate posts
        // runnables that never trigger a redraw.
        danmakuViewRef = new SoftReference<IDanmakuView>(view);
    }

    public void setDanmakuView(IDanmakuView view) {
        danmakuViewRef = new SoftReference<IDanmakuView>(view);
    }

    @Override
    public void setDrawable(Drawable drawable) {
        customDrawable = drawable;
    }

    public void setAvatar(Drawable avatar) {
        // When set, this takes the right-end slot in place of the click guide or heart, and
        // measuring reserves avatarSize for it.
        customAvatar = avatar;
    }

    public int mDmFlag;
    public int mDisplayMethod;
    /**
     * Used both as the outer ring colour (when customBgColor is 0) and as the colour of the
     * content text.
     */
    public int mContentColor;
    public String extraContent;
    public String extraTitle;
    /**
     * 0 means no custom colour: the background is then drawn as two nested pills instead of one.
     */
    public int customBgColor; // 自定义纯色弹幕背景
    public String mTitle;
    public String mContent;
    /** The star's icon shown beside the text; loaded by the controller. */
    public String mIconUrl;
    public boolean clickGuideEnabled;

    /* 心形样式 */
    // 点击后的飘心动画
    private static final int HEART_MODE_MIMIC = 1;
    private static final int HEART_MODE_NORMAL = 0;
    // 飘心结束后的已点击心
    private static final int HEART_MODE_PLAIN = 2;
    /**
     * Frame counter for the pulse after a click: 0 draws the clicked heart shrunk, 1 draws it
     * enlarged, and any later value draws it at normal size.
     */
    private int heartClickState = 0;
    // 心样式（默认0是非点击状态的心）
    private int heartMode = HEART_MODE_NORMAL;

    private float titleTextSize;
    private float contentTextSize;
    private int iconSize;
    private float avatarSize;
    private float titleWidth;
    private float contentWidth;

    private float heartSpacing;

    /**
     * Draws one frame of every floating "+1" and advances each by one step. Entries are dropped
     * when they reach step 5, and the heart mode switches to plain once none are left. Otherwise
     * the method schedules another invalidate, so the animation keeps itself running through
     * repeated draws.
     */
    private void drawFloatHearts(Canvas canvas, BaseDanmaku danmaku, float left, float top) {
        // 飘动时左右要有2dp偏移
        float leftPadding = 2 * mDensity;
        // The horizontal offset flips sign with the parity of the live count, so the icons sway
        // 2dp left or right as entries are added or removed.
        if ((floatingHeartCount % 2) == 0) {
            leftPadding = -leftPadding;
        }
        // Starts the "+1" half its scaled width to the right of the heart's left edge.
        float pluseOneLeft = left + plusOneDrawable.getIntrinsicWidth() * danmaku.textSizeScale / 2;
        int width = (int) (plusOneDrawable.getIntrinsicWidth() * danmaku.textSizeScale);
        int height = (int) (plusOneDrawable.getIntrinsicHeight() * danmaku.textSizeScale);

        for (int i = 0; i < floatingHeartCount; i++) {
            int pos = mFloatYPosition.get(i);
            // Step 5 is the end: calcHeartAlpha would give 0 there, so the entry is removed
            // instead of being drawn.
            if (pos == 5) {
                removeFloatingHeart(i);
                continue;
            }

            // Centred on the card and raised by floatYStep times (step + 1); e.g. with floatYStep
            // 3, step 2 sits 9 px above centre.
            plusOneDrawable.setBounds(
                    (int) (pluseOneLeft + leftPadding),
                    ((this.height - height) / 2 + (int) top) - floatYStep * (mFloatYPosition.get(i) + 1),
                    (int) (pluseOneLeft + width + leftPadding),
                    ((this.height + height) / 2 + (int) top) - floatYStep * (mFloatYPosition.get(i) + 1)
            );
            // Fades linearly from 255 at step 0 to 51 at step 4.
            plusOneDrawable.setAlpha(calcHeartAlpha(pos));
            plusOneDrawable.draw(canvas);
            mFloatYPosition.set(i, pos + 1);
        }

        // 飘心动画全部绘制完成
        if (floatingHeartCount == 0) {
            heartMode = HEART_MODE_PLAIN;
        } else {
            // 启动下一帧动画刷新
            scheduleInvalidate(danmaku);
        }
    }

    /**
     * Draws the clicked heart in the unclicked heart's scaled box, with the click pulse applied.
     * The first call after performClick shrinks the box by heartSpacing/2 on each side, the second
     * call enlarges it by the same amount, and every later call uses the plain box. Here height is
     * the card-height field.
     */
    private void drawHearts(Canvas canvas, float left, float top, float textScale) {
        int heightClicked = (int) (heartDrawable.getIntrinsicHeight() * textScale);

        if (heartClickState == 0) {
            heartClickState++;
            heartClickedDrawable.setBounds(
                    (int) (left + heartSpacing / 2),
                    (int) (top + (height - heightClicked + heartSpacing) / 2),
                    (int) (left + heartDrawable.getIntrinsicWidth() * textScale - heartSpacing / 2),
                    (int) (top + (heightClicked + height - heartSpacing) / 2));
            heartClickedDrawable.draw(canvas);
        } else if (heartClickState == 1) {
            heartClickState++;
            heartClickedDrawable.setBounds(
                    (int) (left - heartSpacing / 2),
                    (int) (top + (height - heightClicked - heartSpacing) / 2),
                    (int) (left + heartDrawable.getIntrinsicWidth() * textScale + heartSpacing / 2),
                    (int) (top + (heightClicked + height + heartSpacing) / 2));
            heartClickedDrawable.draw(canvas);
        } else {
            heartClickedDrawable.setBounds(
                    (int) left,
                    (int) (top + (height - heightClicked) / 2),
                    (int) (left + heartDrawable.getIntrinsicWidth() * textScale),
                    (int) (top + (heightClicked + height) / 2));
            heartClickedDrawable.draw(canvas);
        }
    }

    /**
     * Bound to the main looper, so the invalidate always runs on the main thread, whichever thread
     * draws.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());
    /**
     * One step counter per floating "+1", kept the same length as floatingHeartCount by
     * addFloatingHeart and removeFloatingHeart.
     */
    private List<Integer> mFloatYPosition = new LinkedList<Integer>();
    private int floatingHeartCount = 0;
    private int floatYStep;

    /**
     * Restarts the heart animation from the pulse's first frame and adds one more floating "+1".
     * Repeated clicks stack further entries rather than resetting the ones already floating.
     */
    public void performClick(BaseDanmaku danmaku) {
        heartMode = HEART_MODE_MIMIC;
        heartClickState = 0;
        addFloatingHeart();

        // 启动动画
        scheduleInvalidate(danmaku);
    }

    private static long minInvalidateGap = 80; // 12fps
    private long lastInvalidateTime = 0;

    /**
     * Throttles redraw requests: a call made less than 80 ms after the last one that posted is
     * dropped, and otherwise an invalidate is posted 80 ms later. For example, calls at 0, 50 and
     * 90 ms post at 0 and 90, giving redraws at 80 and 170.
     */
    private synchronized void scheduleInvalidate(final BaseDanmaku danmaku) {
        long curTime = System.currentTimeMillis();
        if ((curTime - lastInvalidateTime) < minInvalidateGap) {
            // 距上次刷新间隔太短，不再重复刷新
        } else {
            lastInvalidateTime = curTime;

            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (danmakuViewRef != null && danmakuViewRef.get() != null) {
                        danmakuViewRef.get().invalidateDanmaku(danmaku, false);
                    }
                }
            }, minInvalidateGap);
        }
    }

    private synchronized void addFloatingHeart() {
        try {
            floatingHeartCount++;
            mFloatYPosition.add(0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * If the count is already 0, the list is cleared as well, so the count and the list cannot
     * drift apart.
     */
    private synchronized void removeFloatingHeart(int index) {
        try {
            if (floatingHeartCount > 0) {
                floatingHeartCount--;
                mFloatYPosition.remove(index);
            } else {
                floatingHeartCount = 0;
                mFloatYPosition.clear();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * For steps 0 to 4 this gives 255, 204, 153, 102 and 51.
     */
    private int calcHeartAlpha(int pos) {
        return Math.round(51.0f * (5 - pos));
    }

    @Override
    public void a(final BaseDanmaku danmaku, a dispDisplayer, final boolean fromWorkerThread) {
        // Without both texts, no size is set; the drawing overloads check the same condition and
        // skip drawing.
        if (mTitle == null || TextUtils.isEmpty(mContent)) {
            DanmakuLog.e("YoukuStarStyle(onMeasure): mTitle or mContent is null! text=" + danmaku.text);
            return;
        }

        titleTextSize = baseTitleTextSize * danmaku.textSizeScale;
        // One paint is resized to measure both lines; the text-drawing overload sets each size
        // again before drawing its line.
        mTextPaint.setTextSize(titleTextSize);
        titleWidth = mTextPaint.measureText(mTitle);

        contentTextSize = baseContentTextSize * danmaku.textSizeScale;
        mTextPaint.setTextSize(contentTextSize);
        contentWidth = mTextPaint.measureText(mContent);

        iconSize = (int) (drawableHeight * danmaku.textSizeScale);
        avatarSize = tailHeight * danmaku.textSizeScale;
        float worddelta = heartDrawable.getIntrinsicWidth() * danmaku.textSizeScale;
        height = (int) (baseHeight * danmaku.textSizeScale);
        // One tenth of the space left around the "+1" icon, so the icon rises by that much per
        // animation step.
        floatYStep = (height - plusOneDrawable.getIntrinsicHeight()) / 10;

        // The right-end slot is sized as avatarSize when a custom avatar or the click guide is
        // shown, and as the scaled heart width otherwise. The rest of the width is the same in
        // both cases. For example, 8+30+6+(2×2)+100+20+6+10 gives 184 with an avatar.
        if (clickGuideEnabled || customAvatar != null) {
            danmaku.paintWidth = drawablePaddingLeft
                    + iconSize + drawablePaddingRight
                    + (bgPadding << 1)
                    + Math.max(titleWidth, contentWidth) + avatarSize
                    + guidePaddingLeft + paddingRight;
        } else {
            danmaku.paintWidth = worddelta + (drawablePaddingLeft
                    + iconSize + drawablePaddingRight
                    + (bgPadding << 1)
                    + Math.max(titleWidth, contentWidth))
                    + guidePaddingLeft + paddingRight;
        }
        danmaku.paintHeight = height;
    }

    @Override
    public void a(BaseDanmaku danmaku, Canvas canvas, float left, float top) {
        if (mTitle == null || TextUtils.isEmpty(mContent)) {
            return;
        }

        // rounded rect background
        if (customBgColor != 0) {
            bgPaint.setColor(customBgColor);
            RectF tmpRect = new RectF(left, top, danmaku.paintWidth + left, danmaku.paintHeight + top);
            canvas.drawRoundRect(tmpRect, height / 2, height / 2, bgPaint);
        } else {
            bgPaint.setColor(mContentColor);
            RectF tmpRect = new RectF(left, top, danmaku.paintWidth + left, danmaku.paintHeight + top);
            canvas.drawRoundRect(tmpRect, height / 2, height / 2, bgPaint);
            bgPaint.setColor(mBgColor);
            RectF tmpRect1 = new RectF(
                    left + bgPadding,
                    top + bgPadding,
                    left + danmaku.paintWidth - bgPadding,
                    top + danmaku.paintHeight - bgPadding);
            // The radius is reduced by the inset so the ring keeps an even width around the curve;
            // with height 40 and bgPadding 2, the radii are 20 and 18.
            canvas.drawRoundRect(tmpRect1, height / 2 - bgPadding, height / 2 - bgPadding, bgPaint);
        }
    }

    @Override
    public void a(BaseDanmaku danmaku, Canvas canvas, float left, float top, TextPaint textPaint) {
        if (mTitle == null || TextUtils.isEmpty(mContent)) {
            return;
        }

        left = left + drawablePaddingLeft + bgPadding;
        // draw cover
        Drawable head = null;
        // A custom drawable set through setDrawable wins; otherwise the resource avatar is used.
        if (customDrawable != null) {
            head = customDrawable;
        } else if (avatarDrawable != null) {
            head = avatarDrawable;
        }
        if (head != null) {
            head.setBounds((int) left,
                    (int) (top + (height - iconSize) / 2),
                    (int) (left + iconSize),
                    (int) (top + (height + iconSize) / 2));
            head.draw(canvas);
        }

        // draw star mark
        starMarkDrawable.setBounds((int)
                        (left + iconSize - starMarkDrawable.getIntrinsicWidth() * danmaku.textSizeScale),
                (int)
                        (top + (height + iconSize) / 2 - starMarkDrawable.getIntrinsicHeight() * danmaku.textSizeScale),
                (int)
                        (left + iconSize),
                (int)
                        (top + (height + iconSize) / 2));
        starMarkDrawable.draw(canvas);

        // draw title
        left = left + iconSize + drawablePaddingRight;

        mTextPaint.setTextSize(titleTextSize);
        mTextPaint.setColor(0xFFFFFFFF);
        // The title is top-aligned: because ascent is negative, its glyph tops sit padding below
        // the card's top edge.
        canvas.drawText(mTitle, left, top + padding - mTextPaint.ascent(), mTextPaint);

        // draw content
        mTextPaint.setTextSize(contentTextSize);
        mTextPaint.setColor(mContentColor);
        // The content is bottom-aligned: its descenders end padding above the card's bottom edge.
        canvas.drawText(mContent, left, top + height - padding - mTextPaint.descent(), mTextPaint);

        // draw click guide
        left = left + Math.max(titleWidth, contentWidth) + guidePaddingLeft;
        // Only one right-end item is drawn, in order of precedence: custom avatar, then click
        // guide, then heart.
        if (customAvatar != null) {
            customAvatar.setBounds((int) left,
                    (int) (top + (height - avatarSize) / 2),
                    (int) (left + avatarSize),
                    (int) (top + (height + avatarSize) / 2));
            customAvatar.draw(canvas);
        } else if (clickGuideEnabled && clickGuideDrawable != null) {
            // Uses the intrinsic width for both sides, so the guide is drawn as a square centred
            // vertically.
            clickGuideDrawable.setBounds((int) left,
                    (int) (top + (height - clickGuideDrawable.getIntrinsicWidth() * danmaku.textSizeScale) / 2),
                    (int) (left + clickGuideDrawable.getIntrinsicWidth() * danmaku.textSizeScale),
                    (int) (top + (height + clickGuideDrawable.getIntrinsicWidth() * danmaku.textSizeScale) / 2));
            clickGuideDrawable.draw(canvas);
        } else {
            // 心样式，默认空心
            final int width = (int) (heartDrawable.getIntrinsicWidth() * danmaku.textSizeScale);
            // This local shadows the card-height field, which the heart bounds below reach through
            // this.height.
            final int height = (int) (heartDrawable.getIntrinsicHeight() * danmaku.textSizeScale);

            // MIMIC pulses the clicked heart and animates the floating icons; PLAIN keeps the
            // clicked heart once they are done; NORMAL draws the unclicked heart.
            switch (heartMode) {
                case HEART_MODE_MIMIC:
                    drawHearts(canvas, left, top, danmaku.textSizeScale);
                    drawFloatHearts(canvas, danmaku, left, top);
                    break;
                case HEART_MODE_PLAIN:
                    drawHearts(canvas, left, top, danmaku.textSizeScale);
                    break;
                case HEART_MODE_NORMAL:
                default:
                    heartDrawable.setBounds((int) left, (int) (top + (this.height - height) / 2),
                            (int) (left + width), (int) (top + (this.height + height) / 2));
                    heartDrawable.draw(canvas);
                    break;
            }
        }
    }

    @Override
    public void d(BaseDanmaku danmaku) {
    }
}
