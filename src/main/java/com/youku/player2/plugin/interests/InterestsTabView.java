/*
 * Shows one prize bubble, an icon with a line of text, on a lazily inflated player layer and hides
 * it again after a delay. showTitle asks getType which message kind applies and checks that kind's
 * show limit against counters kept in PreferenceUtil. It then fills the text with a number in
 * place of "&&", schedules the fade through mHandler, raises the counters, tells the presenter the
 * chosen type and reports the showing. The presenter supplies all data and receives bubble clicks.
 * The views exist only after onInflate, so the show and hide paths check them first.
 */
package com.youku.player2.plugin.interests;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.layermanager.ILMLayerManager;
import com.taobao.phenix.animate.AnimatedImageDrawable;
import com.taobao.phenix.intf.event.IPhenixListener;
import com.taobao.phenix.intf.event.SuccPhenixEvent;
import com.taobao.uikit.extend.feature.view.TUrlImageView;
import com.youku.detail.util.PluginAnimationUtils;
import com.youku.oneplayer.view.LazyInflatedView;
import com.youku.pad.R;
import com.youku.player.util.LoginUtil;
import com.youku.player.util.PreferenceUtil;
import com.youku.player2.util.PlayerSupport;

public class InterestsTabView extends LazyInflatedView implements View.OnClickListener, InterestsTabContract.View<InterestsTabContract.Presenter> {

    /**
     * Handler message code that triggers hideTitle; fadeOutTitle replaces any pending one.
     */
    public static final int FADE_OUT_BUBBLE = 1; // 延迟消失
    /**
     * Request code passed to Nav.forResult by InterestsPlugin.
     */
    public static final int TMALL_NIGHT_LIVE = 1110;
    //气泡显示的毫秒，默认为10秒钟，如果配置了对应的时间，会读取配置
    public static final int TIME_TO_FADE_BUBBLE = 10 * 1000;
    /**
     * Fade delay for type 0 bubbles, which use no configured duration.
     */
    private static final int TIME_TO_FADE_PREDICT = 5 * 1000;

    public View mActivityBubble = null;
    public TextView mActivityBubbleTitle = null;
    public TUrlImageView mActivityBubbleIcon = null;
    /**
     * Set by the image listener when the loaded icon is animated, so a later load can restart it.
     */
    public AnimatedImageDrawable mActivityBubbleIconGif;

    private InterestsTabContract.Presenter mPresenter;

    public InterestsTabView(Context context, ILMLayerManager<ViewGroup> layerManager, String layerId) {
        super(context, layerManager, layerId, R.layout.detail_interests_tab_view);
    }

    @Override
    public void setPresenter(InterestsTabContract.Presenter presenter) {
        this.mPresenter = presenter;
    }

    @Override
    protected void onInflate(View parentView) {
        initView(parentView);
    }

    private void initView(View parentView) {
        // Any touch on the layer hides it, and returning true consumes the touch.
        parentView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                hide();
                return true;
            }
        });
        mActivityBubble = parentView.findViewById(R.id.activity_bubble);
        mActivityBubbleTitle = (TextView) parentView.findViewById(R.id.activity_bubble_tv);
        mActivityBubbleIcon = (TUrlImageView) parentView.findViewById(R.id.activity_bubble_icon);


        // Bubble taps go straight to the presenter; this view keeps no click state.
        mActivityBubble.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPresenter.setBubbleClick();
            }
        });

        // Starting as GONE keeps titleIsShowing false until showTitle makes the bubble visible.
        mActivityBubble.setVisibility(View.GONE);//初始不显示
    }

    private boolean titleIsShowing() {
        return mActivityBubble != null && mActivityBubble.getVisibility() == View.VISIBLE;
    }

    public void showTitle() {
        // A bubble that is already visible is never replaced: the call returns and nothing is
        // counted.
        if (mPresenter.getPlayerPrizeAccessInfo() == null || mPresenter.getPlayerPrizeListInfo() == null || titleIsShowing()) return;

        int type = getType(mPresenter.getIsGoFullscreenRequest());
        // The presenter still learns that no type applies, although nothing is shown.
        if (type == -1) {
            mPresenter.setType(type);
            return;
        }
        // All four branches read integers from configured strings. A non-numeric count aborts the
        // whole method with no bubble, counter change or report; a non-numeric duration falls back
        // to the default. The type values are
        // exclusive, so at most one branch runs.
        try {
            // Type 0 needs guide text, a non-negative nextCallTime, win text and room under the
            // limit; with predictPopCountPerDay "5" and guideBubbleDayNum already 5 the branch is
            // skipped.
            if (type == 0 && !TextUtils.isEmpty(mPresenter.getPlayerPrizeAccessInfo().guideText)
                    && mPresenter.getPlayerPrizeListInfo().nextCallTime >= 0
                    && !TextUtils.isEmpty(mPresenter.getPlayerPrizeAccessInfo().predictPopCountPerDay)
                    && !TextUtils.isEmpty(mPresenter.getPlayerPrizeAccessInfo().winPredictText)
                    && PreferenceUtil.getPreferenceInt("guideBubbleDayNum", 0) < Integer.parseInt(mPresenter.getPlayerPrizeAccessInfo().predictPopCountPerDay)) {
                String showStr = "";
                // Picked but unopened prizes switch the text to winPredictText.
                if (mPresenter.getPlayerPrizeListInfo().pickedNum - mPresenter.getPlayerPrizeListInfo().openNum > 0) {   //有抽到奖品未开启
                    showStr = mPresenter.getPlayerPrizeAccessInfo().winPredictText;
                } else {
                    showStr = mPresenter.getPlayerPrizeAccessInfo().guideText;
                }
                // For example "next draw in && min" with nextCallTime 3 becomes "next draw in 3
                // min".
                showStr = showStr.replace("&&", String.valueOf(mPresenter.getPlayerPrizeListInfo().nextCallTime));

                // If the views are not inflated nothing is drawn, but the counter below is still
                // raised and the showing is still reported.
                if (mActivityBubbleTitle != null && mActivityBubble != null && mActivityBubbleIcon != null) {
                    loadActivityBubbleIconImage(mPresenter.getPlayerPrizeAccessInfo().img);
                    mActivityBubbleIcon.setVisibility(View.VISIBLE);
                    mActivityBubbleTitle.setText(showStr);
                    mActivityBubbleTitle.setVisibility(View.VISIBLE);
                    mActivityBubble.clearAnimation();
                    mActivityBubble.setVisibility(View.VISIBLE);
                    fadeOutTitle(TIME_TO_FADE_PREDICT);
                }
                // The counter is saved before the presenter and statistics calls, so a later
                // showTitle sees the new count.
                PreferenceUtil.savePreference("guideBubbleDayNum", PreferenceUtil.getPreferenceInt("guideBubbleDayNum", 0) + 1);
                mPresenter.setType(type);
                PrizeStatistics.reportShowContent(type, PlayerSupport.getVideoInfoFromBus(mPresenter.getPlayerContext()), mPresenter.getPlayerPrizeAccessInfo(), mPresenter.getPlayerTmallNightInfo(), mPresenter.getPlayerPrizeListInfo());
            }

            // Type 1 needs trivial text and unopened prizes; with pickedNum 3 and openNum 1 the
            // "&&" in the text becomes "2".
            if (type == 1 && !TextUtils.isEmpty(mPresenter.getPlayerPrizeAccessInfo().trivialPopText) && mPresenter.getPlayerPrizeListInfo().pickedNum - mPresenter.getPlayerPrizeListInfo().openNum > 0) {
                String showStr = "";
                int noticeBubbleNoLoginDayNum = PreferenceUtil.getPreferenceInt("noticeBubbleNoLoginDayNum", 0);
                // The limit comes from trivialPopCountPerDay, and an empty limit skips the showing
                // without an error.
                if (!TextUtils.isEmpty(mPresenter.getPlayerPrizeAccessInfo().trivialPopCountPerDay) && noticeBubbleNoLoginDayNum < Integer.parseInt(mPresenter.getPlayerPrizeAccessInfo().trivialPopCountPerDay) ) {
                    showStr = mPresenter.getPlayerPrizeAccessInfo().trivialPopText;
                    showStr = showStr.replace("&&", String.valueOf(mPresenter.getPlayerPrizeListInfo().pickedNum - mPresenter.getPlayerPrizeListInfo().openNum));

                    if (mActivityBubbleTitle != null && mActivityBubble != null && mActivityBubbleIcon != null) {
                        loadActivityBubbleIconImage(mPresenter.getPlayerPrizeAccessInfo().img);
                        mActivityBubbleIcon.setVisibility(View.VISIBLE);
                        mActivityBubbleTitle.setText(showStr);
                        mActivityBubbleTitle.setVisibility(View.VISIBLE);
                        mActivityBubble.clearAnimation();
                        mActivityBubble.setVisibility(View.VISIBLE);
                        if (!TextUtils.isEmpty(mPresenter.getPlayerPrizeAccessInfo().trivialPopDuration)) {
                            // The duration is in seconds. For example, "8" gives 8000 ms. Zero,
                            // a negative or a non-numeric value falls back to the 10 s default.
                            fadeOutTitle(durationToMillis(mPresenter.getPlayerPrizeAccessInfo().trivialPopDuration));
                        } else {
                            fadeOutTitle(TIME_TO_FADE_BUBBLE);
                        }
                    }

                    // This counter also feeds getType, where a positive sum of the two notice
                    // counters keeps logged-in users out of type 2.
                    PreferenceUtil.savePreference("noticeBubbleNoLoginDayNum", PreferenceUtil.getPreferenceInt("noticeBubbleNoLoginDayNum", 0) + 1);
                    mPresenter.setType(type);
                    PrizeStatistics.reportShowContent(type, PlayerSupport.getVideoInfoFromBus(mPresenter.getPlayerContext()), mPresenter.getPlayerPrizeAccessInfo(), mPresenter.getPlayerTmallNightInfo(), mPresenter.getPlayerPrizeListInfo());
                }
            }


            // Type 2 runs only while noticeBubbleLoginDayNum is zero or less, so the increment
            // below closes this branch for later calls while that stored value stays.
            if (type == 2 && !TextUtils.isEmpty(mPresenter.getPlayerPrizeAccessInfo().trivialPopText) && mPresenter.getPlayerPrizeListInfo().pickedNum - mPresenter.getPlayerPrizeListInfo().openNum > 0 && PreferenceUtil.getPreferenceInt("noticeBubbleLoginDayNum", 0) <= 0) {
                String showStr = mPresenter.getPlayerPrizeAccessInfo().trivialPopText;
                showStr = showStr.replace("&&", String.valueOf(mPresenter.getPlayerPrizeListInfo().pickedNum - mPresenter.getPlayerPrizeListInfo().openNum));

                if (mActivityBubbleTitle != null && mActivityBubble != null && mActivityBubbleIcon != null) {
                    loadActivityBubbleIconImage(mPresenter.getPlayerPrizeAccessInfo().img);
                    mActivityBubbleIcon.setVisibility(View.VISIBLE);
                    mActivityBubbleTitle.setText(showStr);
                    mActivityBubbleTitle.setVisibility(View.VISIBLE);
                    mActivityBubble.clearAnimation();
                    mActivityBubble.setVisibility(View.VISIBLE);
                    if (!TextUtils.isEmpty(mPresenter.getPlayerPrizeAccessInfo().trivialPopDuration)) {
                        fadeOutTitle(durationToMillis(mPresenter.getPlayerPrizeAccessInfo().trivialPopDuration));
                    } else {
                        fadeOutTitle(TIME_TO_FADE_BUBBLE);
                    }
                }

                PreferenceUtil.savePreference("noticeBubbleLoginDayNum", PreferenceUtil.getPreferenceInt("noticeBubbleLoginDayNum", 0) + 1);
                mPresenter.setType(type);
                PrizeStatistics.reportShowContent(type, PlayerSupport.getVideoInfoFromBus(mPresenter.getPlayerContext()), mPresenter.getPlayerPrizeAccessInfo(), mPresenter.getPlayerTmallNightInfo(), mPresenter.getPlayerPrizeListInfo());
            }


            // Type 3 also needs the non-expand path, notice text, unopened prizes and more than
            // one picked prize, so pickedNum 1 never qualifies.
            if (type == 3 && !mPresenter.getIsGoFullscreenRequest() && !TextUtils.isEmpty(mPresenter.getPlayerPrizeAccessInfo().noticeText) && mPresenter.getPlayerPrizeListInfo().pickedNum - mPresenter.getPlayerPrizeListInfo().openNum > 0 && mPresenter.getPlayerPrizeListInfo().pickedNum > 1) {
                int noticeBubbleDayNum = PreferenceUtil.getPreferenceInt("noticeBubbleDayNum", 0);
                int noticeBubbleAllNum = PreferenceUtil.getPreferenceInt("noticeBubbleAllNum", 0);
                // Both a per-count and an overall limit must hold: with limits "5" and "50",
                // counters 4 and 49 allow one more showing, after which both limits block.
                if (!TextUtils.isEmpty(mPresenter.getPlayerPrizeAccessInfo().popCountPerDay) && !TextUtils.isEmpty(mPresenter.getPlayerPrizeAccessInfo().popCountTotal) && noticeBubbleDayNum < Integer.parseInt(mPresenter.getPlayerPrizeAccessInfo().popCountPerDay) && noticeBubbleAllNum < Integer.parseInt(mPresenter.getPlayerPrizeAccessInfo().popCountTotal)) {
                    String showStr = mPresenter.getPlayerPrizeAccessInfo().noticeText;
                    showStr = showStr.replace("&&", String.valueOf(mPresenter.getPlayerPrizeListInfo().pickedNum - mPresenter.getPlayerPrizeListInfo().openNum));
                    if (mActivityBubbleTitle != null && mActivityBubble != null && mActivityBubbleIcon != null) {
                        loadActivityBubbleIconImage(mPresenter.getPlayerPrizeAccessInfo().img);
                        mActivityBubbleIcon.setVisibility(View.VISIBLE);
                        mActivityBubbleTitle.setText(showStr);
                        mActivityBubbleTitle.setVisibility(View.VISIBLE);
                        mActivityBubble.clearAnimation();
                        mActivityBubble.setVisibility(View.VISIBLE);
                        if (!TextUtils.isEmpty(mPresenter.getPlayerPrizeAccessInfo().noticeDuration)) {
                            fadeOutTitle(durationToMillis(mPresenter.getPlayerPrizeAccessInfo().noticeDuration));
                        } else {
                            fadeOutTitle(TIME_TO_FADE_BUBBLE);
                        }
                    }

                    // The two counters rise together, once for each type 3 showing.
                    PreferenceUtil.savePreference("noticeBubbleDayNum", PreferenceUtil.getPreferenceInt("noticeBubbleDayNum", 0) + 1);
                    PreferenceUtil.savePreference("noticeBubbleAllNum", PreferenceUtil.getPreferenceInt("noticeBubbleAllNum", 0) + 1);
                    mPresenter.setType(type);
                    PrizeStatistics.reportShowContent(type, PlayerSupport.getVideoInfoFromBus(mPresenter.getPlayerContext()), mPresenter.getPlayerPrizeAccessInfo(), mPresenter.getPlayerTmallNightInfo(), mPresenter.getPlayerPrizeListInfo());
                }
            }
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }

    }

    /**
     * Maps the expand flag, login state, stored notice counters and prize counts to a type, or -1
     * when none applies. Without an expand request the result is 3. With one and openNum 0, a
     * logged-out user gets 1, a logged-in user with a zero counter sum gets 2, and a logged-in
     * user with a positive sum and configNum above pickedNum gets 0. With a non-zero openNum only
     * that last rule can give 0. For example, openNum 0, logged in, counters 1 and 0, configNum 5
     * and pickedNum 2 give 0.
     */
    private int getType(boolean mIsExpandRequest) {
        int type = -1;
        if (mIsExpandRequest) {
            if (mPresenter.getPlayerPrizeListInfo().openNum == 0) {
                if (!LoginUtil.isLogin()) {
                    type = 1;
                } else if (LoginUtil.isLogin() && (PreferenceUtil.getPreferenceInt("noticeBubbleNoLoginDayNum", 0) + PreferenceUtil.getPreferenceInt("noticeBubbleLoginDayNum", 0) <= 0)) {
                    type = 2;
                } else if (LoginUtil.isLogin() && (PreferenceUtil.getPreferenceInt("noticeBubbleNoLoginDayNum", 0) + PreferenceUtil.getPreferenceInt("noticeBubbleLoginDayNum", 0) > 0) && mPresenter.getPlayerPrizeListInfo().configNum - mPresenter.getPlayerPrizeListInfo().pickedNum > 0) {
                    type = 0;
                }
            } else {
                if (LoginUtil.isLogin() && (PreferenceUtil.getPreferenceInt("noticeBubbleNoLoginDayNum", 0) + PreferenceUtil.getPreferenceInt("noticeBubbleLoginDayNum", 0) > 0) && mPresenter.getPlayerPrizeListInfo().configNum - mPresenter.getPlayerPrizeListInfo().pickedNum > 0) {
                    type = 0;
                } else if (mPresenter.getPlayerPrizeListInfo().configNum - mPresenter.getPlayerPrizeListInfo().pickedNum <= 0) {
                    type = -1;
                }
            }
        } else {
            type = 3;
        }
        return type;
    }

    public void loadActivityBubbleIconImage(String url) {
        if (mActivityBubbleIcon != null) {
            // The listener is attached before the URL is set, so the success callback for this
            // load reaches it.
            mActivityBubbleIcon.succListener(mActivityBubbleIconListener).setImageUrl(url);
            // Restarts an animation kept from an earlier load right away; the new image's
            // animation is started by the listener when it arrives.
            startActivitBubbleIconGif();
        }
    }

    public void startActivitBubbleIconGif() {
        if (mActivityBubbleIcon != null && mActivityBubbleIconGif != null) {
            mActivityBubbleIconGif.start();
        }
    }


    public void fadeOutTitle(long id) {
        // Removing first leaves at most one pending fade, so the latest delay wins; id is the
        // delay in milliseconds.
        mHandler.removeMessages(FADE_OUT_BUBBLE);
        mHandler.sendEmptyMessageDelayed(FADE_OUT_BUBBLE, id);
    }

    /**
     * Shared by the trivial and notice durations, and the result is in milliseconds.
     */
    private long durationToMillis(String seconds) {
        try {
            long value = Long.parseLong(seconds);
            return value > 0 ? value * 1000 : TIME_TO_FADE_BUBBLE;
        } catch (NumberFormatException e) {
            return TIME_TO_FADE_BUBBLE;
        }
    }

    public void hideTitle() {
        if (titleIsShowing()) {
            mActivityBubble.clearAnimation();
            // The view becomes GONE only when the animation ends, so titleIsShowing stays true
            // meanwhile and showTitle returns early during the fade.
            PluginAnimationUtils.hideWithAnimation(mActivityBubble, new PluginAnimationUtils.AnimationActionListener() {
                @Override
                public void onAnimationEnd() {
                    mActivityBubble.setVisibility(View.GONE);
                }
            });
        }
    }

    public void hideBtn() {
    }

    public void showBtn() {
    }


    @Override
    public void setBubble(String showStr) {
        // Unlike showTitle, this assumes the views are inflated, schedules no fade and changes no
        // counters; setSelected(true) lets a marquee-ellipsized title scroll.
        mActivityBubbleIcon.setVisibility(View.VISIBLE);
        mActivityBubbleTitle.setText(showStr);
        mActivityBubbleTitle.setSelected(true);
        mActivityBubbleTitle.setVisibility(View.VISIBLE);
        mActivityBubble.clearAnimation();
        mActivityBubble.setVisibility(View.VISIBLE);
    }

    @Override
    public void onClick(View v) {

    }

    /**
     * True once inflation has found all three bubble views.
     */
    public boolean getBubbleState() {
        return mActivityBubbleTitle != null && mActivityBubble != null
                && mActivityBubbleIcon != null;
    }

    /**
     * A Handler built without arguments uses the looper of the thread that creates this view, and
     * these messages run there.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // Message 2071 asks the presenter to refresh its data.
                case 2071:
                    mPresenter.refreshData();
                    break;
                case FADE_OUT_BUBBLE:
                    hideTitle();
                    break;
            }
        }
    };

    public IPhenixListener<SuccPhenixEvent> mActivityBubbleIconListener = new IPhenixListener<SuccPhenixEvent>() {
        @Override
        public boolean onHappen(SuccPhenixEvent succPhenixEvent) {
            // Intermediate and null results are skipped, so only the final decoded image is set.
            if (succPhenixEvent.getDrawable() != null && !succPhenixEvent.isIntermediate()) {
                BitmapDrawable drawable = succPhenixEvent.getDrawable();

                if (drawable instanceof AnimatedImageDrawable) {
                    // An animated result is kept and started, so startActivitBubbleIconGif can
                    // restart it on a later load.
                    mActivityBubbleIconGif = (AnimatedImageDrawable) drawable;
                    mActivityBubbleIconGif.start();
                }

                if (mActivityBubbleIcon != null) {
                    mActivityBubbleIcon.setImageDrawable(drawable);
                }
            }
            return true;
        }
    };
}
