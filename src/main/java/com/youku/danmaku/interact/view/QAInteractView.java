/*
 * Builds a bottom-left card for one interactive QA entry and shows it over a host ViewGroup. init
 * chooses an image card when interactivityTitle contains a fullimage-width-height marker, and a
 * native card with icon and text otherwise. Clicks are wired to the presenter given through
 * setPresenter. showView adds the card to the host once and makes it visible only in landscape,
 * and onLayout keeps it hidden in portrait. hideView removes it, with an animation only outside
 * portrait, and mIsViewAdded records whether the card is attached so it is never added twice.
 */
package com.youku.danmaku.interact.view;

import android.content.Context;
import android.content.res.Configuration;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.taobao.uikit.extend.feature.view.TUrlImageView;
import com.youku.danmaku.base.DanmakuBaseContext;
import com.youku.danmaku.interact.InteractContract;
import com.youku.danmaku.interact.dao.QAInteractList.PosObject;
import com.youku.danmaku.util.AniUtils;
import com.youku.danmaku.util.DanmakuLog;
import com.youku.danmaku.util.DanmakuUtils2;
import com.youku.pad.R;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class QAInteractView extends LinearLayout implements View.OnClickListener, InteractContract.InteractView {

    /** Context */
    private Context mContext;
    private Configuration mConfig;

    /** View */
    private ViewGroup mHostView;

    /** Data */
    private DanmakuBaseContext mBaseContext;
    private PosObject mPosObject;
    private InteractContract.Presenter mQAInteractPresenter;

    /** Dimension */
    // QA 卡片内容像素
    private int mImageWidth;
    private int mImageHeight;
    // QA 卡片边距
    private int mMarginBottom;
    private int mMarginLeft;

    /**
     * Matches anywhere in the title; the two groups are width and height in dp.
     */
    private Pattern mFullImagePattern = Pattern.compile("fullimage-(\\d+)-(\\d+)");

    public QAInteractView(Context context, ViewGroup hostView,
                          DanmakuBaseContext baseContext, PosObject detail) {
        super(context);
        init(context, hostView, baseContext, detail);
    }

    /**
     * The attribute constructors only call the superclass and skip init, so host, configuration
     * and entry stay unset.
     */
    public QAInteractView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public QAInteractView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void onClick(View v) {
        // Reports this card's entry; clicks that come before setPresenter are dropped.
        if (mQAInteractPresenter != null) {
            mQAInteractPresenter.onPosObjectClick(mPosObject);
        }
    }

    @Override
    public void setPresenter(InteractContract.Presenter presenter) {
        mQAInteractPresenter = presenter;
    }

    @Override
    public void showView() {
        // isShown is false while the card is attached but INVISIBLE, so that case carries on to
        // the orientation check below.
        if (isShown()) {
            return;
        }

        int bottomMargin = mMarginBottom;
        int leftMargin = mMarginLeft;
        if (!mIsViewAdded) {
            mIsViewAdded = true;
            // Added as INVISIBLE, so in portrait the card sits in the host without being seen.
            setVisibility(View.INVISIBLE);
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
            );
            layoutParams.gravity = Gravity.BOTTOM;
            layoutParams.bottomMargin = bottomMargin;
            layoutParams.leftMargin = leftMargin;

            mHostView.addView(this, layoutParams);
        }

        // In portrait the card stays invisible until a layout pass in landscape turns it visible.
        if (mConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            setVisibility(View.VISIBLE);

            AniUtils.showWithAnimation(this, null);
        }
    }

    @Override
    public void hideView() {
        // 全屏时有动画效果，竖屏时无动画效果
        if (mConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            // Portrait removes the card at once; clearing the flag lets the next showView add it
            // again.
            mHostView.removeView(this);
            mIsViewAdded = false;
            setVisibility(View.GONE);
        } else {
            AniUtils.hideWithAnimation(this, new AniUtils.AnimationActionListener() {
                @Override
                public void onAnimationEnd(View animationView) {
                    // Removal waits for the animation end, and the flag is cleared only there, so
                    // a showView before then finds it set and does not add the card again.
                    animationView.setAlpha(0f);
                    mHostView.removeView(animationView);
                    mIsViewAdded = false;
                }
            });
        }
    }

    private boolean mIsViewAdded;

    /**
     * 当前是否正在显示
     */
    @Override
    public boolean isActived() {
        // isShown needs this view and all its ancestors visible and attached, so an added but
        // INVISIBLE card counts as not active.
        return isShown();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);

        // Runs on each layout pass: portrait hides a shown card, and landscape reveals one left
        // INVISIBLE, for example by a showView in portrait.
        if (mConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            if (isShown()) {
                setVisibility(View.INVISIBLE);
            }
        } else if (mConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            if (getVisibility() == View.INVISIBLE) {
                setVisibility(View.VISIBLE);
            }
        }
    }

    private void init(Context context, ViewGroup hostView,
                      DanmakuBaseContext baseContext, PosObject detail) {
        // Returns before any field is set or any layout is inflated.
        if (detail == null) {
            DanmakuLog.logError("QAInteract", "init pos is null, so invalid and return");
            return;
        }

        mContext = context;
        mHostView = hostView;
        mBaseContext = baseContext;
        mPosObject = detail;

        mConfig = mContext.getResources().getConfiguration();

        mMarginBottom = context.getResources().getDimensionPixelOffset(R.dimen.interact_qa_margin_bottom);
        mMarginLeft = context.getResources().getDimensionPixelOffset(R.dimen.interact_qa_margin_left);

        // 标题符合图片格式时使用图片样式，否则使用原生样式
        if (isImageView(mPosObject)) {
            // By this point isImageView has already stored the pixel sizes that initImageView
            // reads.
            initImageView(context, detail);
        } else {
            initNativeView(context, detail);
        }
    }

    private void initNativeView(Context context, PosObject posObject) {
        // Needs both iconTitle and mImageUrl; if either is empty, nothing is inflated and the card
        // stays empty.
        if (posObject == null || TextUtils.isEmpty(posObject.iconTitle) || TextUtils.isEmpty(posObject.mImageUrl)) {
            DanmakuLog.logError("QAInteract", "initNativeView: msg content invalid: msg="
                    + (posObject == null ? "null" : posObject.toString()));
            return;
        }

        // Inflated into this view, so rootView is this card and a click anywhere on it reaches
        // onClick.
        View rootView = LayoutInflater.from(context).inflate(R.layout.layout_qa_native_interact, this, true);
        TUrlImageView frontIcon = (TUrlImageView) rootView.findViewById(R.id.qa_front_icon);
        TextView content = (TextView) rootView.findViewById(R.id.qa_content);
        View close = rootView.findViewById(R.id.close_interact);

        frontIcon.setImageUrl(posObject.mImageUrl);
        content.setText(posObject.interactivityTitle);

        rootView.setOnClickListener(this);
        // The close control asks the presenter to close this entry instead of reporting a click.
        close.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mQAInteractPresenter != null) {
                    mQAInteractPresenter.closeInterAct(mPosObject);
                }
            }
        });
    }

    private void initImageView(Context context, PosObject posObject) {
        if (posObject == null || TextUtils.isEmpty(posObject.mImageUrl)) {
            DanmakuLog.logError("QAInteract", "initNativeView: msg content invalid: msg="
                    + (posObject == null ? "null" : posObject.toString()));
            return;
        }

        View rootView = LayoutInflater.from(context).inflate(R.layout.layout_qa_image_interact, this, true);
        TUrlImageView imageContent = (TUrlImageView) rootView.findViewById(R.id.image_content);

        // Both sizes must be positive; otherwise the layout's own image size is kept, which is
        // also what happens after a failed parse.
        if (mImageWidth > 0 && mImageHeight > 0) {
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(mImageWidth, mImageHeight);
            imageContent.setLayoutParams(layoutParams);
        }

        imageContent.setImageUrl(posObject.mImageUrl);

        rootView.setOnClickListener(this);
    }

    private boolean isImageView(PosObject posObject) {
        try {
            // For example, fullimage-320-180 gives 320 dp and 180 dp, and each is converted to
            // pixels for the current screen.
            Matcher matcher = mFullImagePattern.matcher(posObject.interactivityTitle);
            if (matcher.find()) {
                mImageWidth = DanmakuUtils2.dp2px(mContext, Integer.valueOf(matcher.group(1)));
                mImageHeight = DanmakuUtils2.dp2px(mContext, Integer.valueOf(matcher.group(2)));
                return true;
            }
        } catch (NumberFormatException e) {
            DanmakuLog.logError("QAInteract", "isImageView match fail: e=" + e.getMessage());
            // 已匹配到图片格式，尺寸解析失败时仍按图片样式展示
            return true;
        }
        return false;
    }
}
