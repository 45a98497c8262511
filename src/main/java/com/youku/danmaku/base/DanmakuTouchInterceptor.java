/*
 * Turns taps and long presses on the danmaku layer into actions chosen by each danmaku's style:
 * login prompts, reply dialogs, web pages, video switches, card flips, vote requests, and a like
 * animation followed by a vote panel. Touch events go to the helper built in initTouchHelper,
 * which passes the danmaku that were hit to onDanmakuClick or onDanmakuLongPressed. A click on a
 * plain text danmaku stores it in mSelectedDanmaku and plays a Lottie animation above it. When
 * that animation ends, a VoteUpDownPanel is placed near the tap, and its buttons change the
 * danmaku's look and counts and send requests. removeInteractPanelIfNeed clears the selection
 * after a panel action, a long press, a five-second main-thread timeout, or a switch to another
 * danmaku.
 */
package com.youku.danmaku.base;

import android.animation.Animator;
import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;

import com.airbnb.lottie.LottieAnimationView;
import com.draralor.utils.AppContextHolder;
import com.youku.danmaku.api.IDanmakuController;
import com.youku.danmaku.api.IPlayerController;
import com.youku.danmaku.extrastyle.DanmuCardStyle;
import com.youku.danmaku.extrastyle.DanmuGracefulStyle;
import com.youku.danmaku.extrastyle.DanmuLikeFlagStyle;
import com.youku.danmaku.extrastyle.DanmuQaStyle;
import com.youku.danmaku.extrastyle.DanmuStarStyle;
import com.youku.danmaku.extrastyle.DanmuStarTriggerStyle;
import com.youku.danmaku.info.DanmakuImageInfo;
import com.youku.danmaku.util.DanmakuLog;
import com.youku.danmaku.model.SysDanmakuModel;
import com.youku.danmaku.service.DanmakuRequest;
import com.youku.danmaku.stats.DanmakuTracker;
import com.youku.danmaku.time.TimeAligner;
import com.youku.danmaku.ui.DanmakuDialog;
import com.youku.danmaku.ui.VoteUpDownPanel;
import com.youku.danmaku.util.AniUtils;
import com.youku.danmaku.util.DanmakuSettings;
import com.youku.danmaku.util.DanmakuUtils;
import com.youku.danmaku.util.DanmakuUtils2;
import com.youku.danmaku.util.UrlUtils;
import com.youku.pad.R;
import com.youku.phone.detail.IDetailPresenter;
import com.youku.service.ServiceLocator;
import com.youku.service.data.IYoukuDataSource;
import com.youku.service.launch.ILaunch;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import master.flame.danmaku.controller.IDanmakuView;
import master.flame.danmaku.danmaku.model.BaseDanmaku;
import master.flame.danmaku.danmaku.model.IDanmakuIterator;
import master.flame.danmaku.danmaku.model.IDanmakus;
import master.flame.danmaku.danmaku.model.android.DanmakuContext;
import master.flame.danmaku.ui.widget.DanmakuExtraTouchHelper;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Serves as both the raw view touch listener and the helper's danmaku callback, so one object
 * receives the raw events and the danmaku hits they resolve to.
 */
public class DanmakuTouchInterceptor implements View.OnTouchListener, DanmakuExtraTouchHelper.OnExtraDanmakuListener {

    /**
     * Single Lottie view reused for every like animation. showLike creates it lazily, and
     * releaseLottieAni is the only place that sets it back to null.
     */
    private LottieAnimationView mAnimationView;

    /**
     * Called from the old panel's hide-animation callback, so a new danmaku is selected only after
     * the previous panel has been taken down.
     */
    public interface OnDanmakuSelectedChangeListener {
        void onDanmakuSelectedChange();
    }

    /**
     * view info
     */
    private Context mContext;
    /**
     * Receives both the animation view and the vote panel. Both are added with
     * FrameLayout.LayoutParams margins measured from its top-left corner.
     */
    private ViewGroup mHostView;
    /**
     * Supplies hit positions, pause state, current time and redraws. Its own view must carry
     * FrameLayout.LayoutParams, because getParams and addInteractPanel cast them to read
     * topMargin.
     */
    private IDanmakuView mDanmakuView;

    /**
     * helper
     */
    private IDanmakuController mDanmakuBaseTasks;
    /**
     * Holds the video, show, pid and guid values used in report URLs, vote and flip requests, and
     * tracking.
     */
    private DanmakuBaseContext mBaseContext;
    private DanmakuContext mDanmakuContext;
    private IPlayerController mPlayerController;
    private IDetailPresenter mDetailPresenter;
    private DanmakuExtraTouchHelper mExtraTouchHelper;
    private TimeAligner mTimeAligner;
    /**
     * Optional. It is set through setSysDanmakuModel, and while it is null a click on a style 9
     * danmaku returns false.
     */
    private SysDanmakuModel mSysDanmakuModel;

    /**
     * danmaku ui
     */
    private VoteUpDownPanel mUpDownPopPanel;

    /**
     * property
     */
    private BaseDanmaku mSelectedDanmaku;

    /**
     * const value
     */
    private static final int PANEL_ANIMATION_DURATION = 60;
    /**
     * Milliseconds the vote panel stays up before mClickTimeoutRunnable clears the selection: 5 *
     * 1000 = 5000.
     */
    private static final int DANMAKU_SELECTED_TIMEOUT = 5 * 1000;
    private static final String URL_REPORT_TYPE = "report";
    /**
     * buildReportUrl uses this base when AppContextHolder.DEBUG is false and the daily base
     * otherwise.
     */
    private static final String DANMAKU_REPORT_URL_OFFICIAL = "https://dm.video.example/dmpool?";
    private static final String DANMAKU_REPORT_URL_DAILY = "http://dm-daily.video.example/dmpool?";

    /**
     * Stores the collaborators and then builds the touch helper at once. mDanmakuView must already
     * be assigned, because initTouchHelper passes it on.
     */
    private DanmakuTouchInterceptor(Context context, ViewGroup hostView,
                                    IDanmakuView danmakuView,
                                    IDanmakuController danmakuBaseTasks,
                                    DanmakuBaseContext baseContext,
                                    DanmakuContext danmakuContext,
                                    IPlayerController playerController,
                                    IDetailPresenter detailPresenter,
                                    TimeAligner timeAligner) {
        mContext = context;
        mHostView = hostView;
        mDanmakuView = danmakuView;
        mDanmakuBaseTasks = danmakuBaseTasks;
        mBaseContext = baseContext;
        mDanmakuContext = danmakuContext;
        mPlayerController = playerController;
        mDetailPresenter = detailPresenter;
        mTimeAligner = timeAligner;

        initTouchHelper(context);
    }

    /**
     * Detaches the like animation from its parent and drops its listeners before cancelling, so a
     * pending end callback cannot open the panel. It then nulls the field so the next showLike
     * builds a fresh view.
     */
    public void releaseLottieAni() {

        if (mAnimationView != null) {
            ViewParent parent = mAnimationView.getParent();
            if (parent != null && parent instanceof ViewGroup) {
                ViewGroup viewGroup = (ViewGroup) parent;
                viewGroup.removeView(mAnimationView);
            }
            mAnimationView.removeAllAnimatorListeners();
            mAnimationView.cancelAnimation();
            mAnimationView.destroyDrawingCache();
            mAnimationView = null;
        }
    }

    /**
     * Returns a new interceptor on every call, and nothing is cached. The controller parameter is
     * typed DanmakuControllerImpl, and showInputDialog and the copy-send action depend on that
     * when they cast mDanmakuBaseTasks back.
     */
    public static synchronized DanmakuTouchInterceptor instance(Context context, ViewGroup hostView,
                                                                IDanmakuView danmakuView,
                                                                DanmakuControllerImpl danmakuBaseTasks,
                                                                DanmakuBaseContext baseContext,
                                                                DanmakuContext danmakuContext,
                                                                IPlayerController playerController,
                                                                IDetailPresenter detailPresenter,
                                                                TimeAligner timeAligner) {
        return new DanmakuTouchInterceptor(
                context, hostView,
                danmakuView, danmakuBaseTasks, baseContext,
                danmakuContext, playerController, detailPresenter, timeAligner);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // After release has nulled the helper this returns false, so the event is not consumed.
        return mExtraTouchHelper != null && mExtraTouchHelper.onViewTouchEvent(event);
    }

    /**
     * Bound to the main looper in initTouchHelper. It is used only to post and cancel
     * mClickTimeoutRunnable.
     */
    private Handler mDanmakuHandler;

    /**
     * Walks the danmaku under the touch in iterator order and acts on the first whose style claims
     * the click; returning true consumes the event. Undefined entries are logged and skipped.
     * Default-style entries that fit neither the star-user branch nor the text check are also
     * skipped, so a later danmaku can still take the click. It returns false when no entry claims
     * it, or when the controller is missing.
     */
    @Override
    public boolean onDanmakuClick(IDanmakus danmakus, MotionEvent motionEvent) {
        if (mDanmakuBaseTasks == null) return false;
        BaseDanmaku danmaku;
        final IDanmakuIterator iterator = danmakus.iterator();
        while (iterator.hasNext()) {
            danmaku = iterator.next();
            // 通过style类型获得触摸点是否有弹幕的状态
            final int styleType = DanmakuStyles.getStyleType(danmaku);
            switch (styleType) {
                // 未定义的弹幕
                case -1: {
                    DanmakuLog.logError("onDanmakuClick: danmaku is undefined, danmaku="
                            + (danmaku == null ? "null" : danmaku.text));
                    continue;
                }

                // 问答弹幕
                case 4: {
                    // A missing player controller leaves the click unclaimed, because
                    // showInputDialog calls it without a null check.
                    if (mPlayerController == null || mDanmakuBaseTasks == null) {
                        return false;
                    }
                    // A logged-out user is sent to login instead of the dialog, and the click
                    // still counts as handled.
                    if (!mPlayerController.isLogin()) {
                        ServiceLocator.getService(ILaunch.class).goLogin(mContext);
                        return true;
                    }
                    showInputDialog(danmaku);
                    utQAPoints("a2h08.8165823.fullplayer.danmuquestionclk", "danmuquestionclk", danmaku);
                    return true;
                }

                // 明星弹幕
                case 8: {
                    // Two star variants are handled. DanmuStarStyle either opens its link when
                    // clickGuideEnabled is set or acts as a like, and DanmuStarTriggerStyle always
                    // acts as a like. A star-typed danmaku with any other extra style still
                    // returns true and does nothing.
                    if (danmaku.mExtraStyle instanceof DanmuStarStyle) {
                        DanmuStarStyle starStyle = (DanmuStarStyle) danmaku.mExtraStyle;
                        if (starStyle.clickGuideEnabled) {
                            // extraTitle is used as the URL here. Tracking fires only when
                            // showUrlInfo reports that something was opened.
                            if (showUrlInfo(starStyle.extraTitle, starStyle.mDisplayMethod)) {
                                utYoukuStarPoints("a2h08.8165823.fullplayer.danmudetail", "danmudetail",
                                        danmaku, starStyle.extraTitle, starStyle.mDmFlag);
                            } else {
                                DanmakuLog.logError("Click Fail: url=" + starStyle.extraTitle);
                            }
                        } else {
                            starStyle.performClick(danmaku);
                            reportLikeDanmaku(danmaku);
                            utStarLikePoints("a2h08.8165823.fullplayer.danmulike", "danmulike", danmaku);
                        }
                    } else if (danmaku.mExtraStyle instanceof DanmuStarTriggerStyle) {
                        ((DanmuStarTriggerStyle) danmaku.mExtraStyle).onStarClick(danmaku);
                        reportLikeDanmaku(danmaku);
                        utStarLikePoints("a2h08.8165823.fullplayer.danmulike", "danmulike", danmaku);
                    }
                    return true;
                }

                // 系统弹幕
                case 9:
                    if (mSysDanmakuModel == null) return false;
                    mSysDanmakuModel.onDanmakuClick(danmaku);
                    return true;

                // 不处理
                case 10:
                    // Style 10 consumes the click without doing anything, which also stops the
                    // loop.
                    return true;

                // 其他弹幕
                default: {
                    // A user whose uid is a key in the star user map flips ordinary danmaku into
                    // card style. Fade and shadow danmaku are passed over so the loop can try the
                    // next hit.
                    HashMap<String, DanmakuImageInfo> starUserList = mDanmakuBaseTasks.getStarUserList();
                    if (starUserList != null && starUserList.containsKey(getUid())) {
                        // 明星用户点击弹幕，将弹幕翻转
                        if (!DanmakuStyles.isFadeStyle(danmaku) && !DanmakuStyles.isShadowStyle(danmaku)) {
                            flopDanmaku(danmaku);
                            utStarFlopPoints("a2h08.8165823.fullplayer.danmufanpai", "danmufanpai", danmaku);
                            return true;
                        }
                        continue;
                    }
                    // Otherwise only text or plain danmaku start the like-and-vote interaction.
                    if (DanmakuStyles.isTextOrPlain(danmaku)) {
                        onDanmuchuInteraction(danmaku, motionEvent);
                        return true;
                    }
                    continue;
                }
            }
        }
        return false;
    }

    /**
     * Opens a report page for each text or plain danmaku under the press, one page per match, and
     * then clears any current selection and its panel. A null set does nothing.
     */
    @Override
    public void onDanmakuLongPressed(IDanmakus danmakus) {
        if (danmakus != null) {
            BaseDanmaku danmaku;
            final IDanmakuIterator iterator = danmakus.iterator();
            while (iterator.hasNext()) {
                danmaku = iterator.next();
                if (DanmakuStyles.isTextOrPlain(danmaku)) {
                    userReportDanmu(danmaku);
                }
            }
            removeInteractPanelIfNeed(null);
        }
    }

    /**
     * Same result as onTouch, for callers that forward events themselves instead of registering
     * this object as a listener.
     */
    public boolean onViewTouchEvent(MotionEvent event) {
        return mExtraTouchHelper != null && mExtraTouchHelper.onViewTouchEvent(event);
    }

    public void setSysDanmakuModel(SysDanmakuModel sysDanmakuModel) {
        mSysDanmakuModel = sysDanmakuModel;
    }

    /**
     * Removes the animation view and nulls the helper, so later touches through onTouch or
     * onViewTouchEvent return false.
     */
    public void release() {
        releaseLottieAni();
        mExtraTouchHelper = null;
    }

    /**
     * The handler is created first and bound to the main looper, so the timeout runnable runs on
     * the UI thread whatever thread schedules it. This object is then registered as the callback
     * of the helper stored in mExtraTouchHelper.
     */
    private void initTouchHelper(Context context) {
        mDanmakuHandler = new Handler(Looper.getMainLooper());
        mExtraTouchHelper = DanmakuExtraTouchHelper.a(context, mDanmakuView);
        mExtraTouchHelper.a(this);
    }

    /**
     * 显示URL信息
     * @param url
     * @param displayMethod 展示方式
     */
    private boolean showUrlInfo(String url, int displayMethod) {
        // Dispatches on the category from UrlUtils.getUrlType. 1000 shows a web page by
        // displayMethod: 0 uses the detail presenter's half-screen view, 1 the full-screen
        // launcher, 2 the half-webview helper. 1001 switches video and 1002 opens comments. It
        // returns true only when something was shown; for example, type 1000 with method 0 and no
        // presenter breaks out and returns false.
        int urlType = UrlUtils.getUrlType(url);
        switch (urlType) {
            case 1000:
                if (displayMethod == 0) { // 半屏webview 0,全屏webview 1
                    if (mDetailPresenter != null) {
                        mDetailPresenter.showHalfScreenWebView(url, "");
                        return true;
                    }
                } else if (1 == displayMethod) {
                    showUrlFullScreen(url);
                    return true;
                } else if(2 == displayMethod) {
                    return DanmakuUtils.showHalfWebview(mContext, mPlayerController, url);
                }
                break;

            case 1001:
                return changeVideoPlay(url);

            case 1002:
                // An empty extracted comment URL, or no presenter, falls through to false.
                String comment_url = UrlUtils.extractCommentUrl(url);
                if (mDetailPresenter != null && !TextUtils.isEmpty(comment_url)) {
                    mDetailPresenter.commentServiceProvider(mContext, 1001, comment_url);
                    return true;
                }
                break;

            default:
                break;
        }
        return false;
    }

    /**
     * Looked up from the service locator on each call, so a login or logout is seen at the next
     * click.
     */
    private String getUid() {
        return ServiceLocator.getService(IYoukuDataSource.class).getUserId();
    }

    /**
     * 全屏显示url
     * @param url
     */
    private void showUrlFullScreen(String url) {
        ServiceLocator.getService(ILaunch.class).
                goWebViewWithParameter(mContext, url, "");
    }

    /**
     * 跳转到另一个视频播放
     * @param url
     */
    private boolean changeVideoPlay(String url) {
        // Reads the id query parameter and starts playback of it; a URL ending in ?id=abc plays
        // abc. A missing or empty id returns false, and so does any exception from parsing or
        // launching, after logging.
        try {
            final Uri uri = Uri.parse(url);
            final String videoId = uri.getQueryParameter("id");
            if (!TextUtils.isEmpty(videoId)) {
                ServiceLocator.getService(ILaunch.class).
                        goPlay(mContext, videoId, "", 0, false, true, false, false);
                return true;
            }
        } catch (Exception e) {
            DanmakuLog.logError("YoukuService go playing failed: Error: " + e.getMessage());
        }
        return false;
    }

    /**
     * 翻转弹幕
     * @param danmaku
     */
    private void flopDanmaku(BaseDanmaku danmaku) {
        // Swaps in the card style and forces white text, then redraws with the remeasure flag set
        // so the new style is laid out again. The flip request is sent after the local change and
        // does not affect it.
        danmaku.setExtraStyle(new DanmuCardStyle(mContext, mDanmakuContext));
        danmaku.textColor = Color.WHITE;
        mDanmakuView.invalidateDanmaku(danmaku, true);
        DanmakuRequest.sendFlopRequest(
                mBaseContext.mPid,
                mBaseContext.mGuid,
                String.valueOf(danmaku.isLive),
                String.valueOf(danmaku.id),
                null
        );
    }

    /**
     * 点赞标记动画
     * @param tag
     */
    private void showLikeAnimation(BaseDanmaku tag) {
        // Adds a new danmaku of factory type 8 that holds the liked danmaku in its tag and draws
        // the like flag icon. Its time is the view's current time, so it shows at once. The tagged
        // danmaku is then redrawn without remeasuring.
        BaseDanmaku danmaku = mDanmakuContext.mDanmakuFactory.createDanmaku(8);
        danmaku.tag = tag;
        danmaku.textColor = Color.WHITE;
        DanmuLikeFlagStyle style = new DanmuLikeFlagStyle(mContext, mDanmakuContext, mDanmakuView);
        Drawable drawable = mContext.getResources().getDrawable(R.drawable.danmu_like_flag_icon);
        style.setDrawable(drawable);
        danmaku.setExtraStyle(style);
        danmaku.time = mDanmakuView.getCurrentTime();
        mDanmakuView.addDanmaku(danmaku);
        mDanmakuView.invalidateDanmaku(tag, false);
    }

    /**
     * 长按举报弹幕
     * @param danmaku
     */
    private void userReportDanmu(BaseDanmaku danmaku) {
        // Opens the report page built below in the half-screen webview.
        final String reportUrl = buildReportUrl(danmaku);
        DanmakuUtils.showHalfWebview(mContext, mPlayerController, reportUrl);
    }

    /**
     * Builds a URL with the video id, action report, ctype 3002 and a list parameter. The list is
     * a JSON array of one object holding the danmaku's id, user id and text; for id 7 it is an
     * encoded array with one object whose id is 7. It returns null if the JSON or URI building
     * throws.
     */
    private String buildReportUrl(BaseDanmaku danmaku) {
        String reportUrl = null;
        try {
            JSONArray jsonArray = new JSONArray();
            JSONObject object = new JSONObject();
            object.put("id", danmaku.id);
            object.put("uid", danmaku.userId);
            object.put("content", danmaku.text);
            jsonArray.put(object);
            reportUrl = Uri.parse(AppContextHolder.DEBUG ? DANMAKU_REPORT_URL_DAILY : DANMAKU_REPORT_URL_OFFICIAL)
                    .buildUpon()
                    .appendQueryParameter("icode", mBaseContext.mVideoId)
                    .appendQueryParameter("action", URL_REPORT_TYPE)
                    .appendQueryParameter("ctype", String.valueOf(3002))
                    .appendQueryParameter("list", jsonArray.toString())
                    .build()
                    .toString();
        } catch (Exception e) {
            DanmakuLog.logError("build report url failed: Error: " + e.getMessage());
        }
        return reportUrl;
    }

    /**
     * 上报弹幕点赞信息
     * @param danmaku
     */
    private void reportLikeDanmaku(BaseDanmaku danmaku) {
        // Sends a type 1 vote for the danmaku. The play time starts as danmaku.time and is
        // replaced by the aligner's mapped "time" value when a mapping exists. formatPlayTime's
        // argument parses that string as an int, so both the raw and the mapped time must be
        // integer strings.
        String playAtTime = String.valueOf(danmaku.time);
        if (mTimeAligner != null) {
            final Map<String, String> originalTime = mTimeAligner.getOriginalTime(danmaku.time);
            if (originalTime != null) {
                playAtTime = originalTime.get("time");
            }
        }
        String logMessage = "reportLikeDanmaku: " +
                "text=" + danmaku.text + ", " +
                "playAt=" + DanmakuUtils2.formatPlayTime(Integer.valueOf(playAtTime));
        DanmakuRequest.sendVoteRequest(
                mBaseContext.mVideoId,      //vid
                mBaseContext.mShowId,       //sid
                mBaseContext.mGuid,         //guid
                String.valueOf(danmaku.id), //danmaku id
                playAtTime,                 //play at
                "1",
                null
        );
    }

    /**
     * 点击普通弹幕，显示点赞动画和互动面板
     * @param danmaku
     */
    private void onDanmuchuInteraction(BaseDanmaku danmaku, final MotionEvent motionEvent) {
        // Three cases apply. With no selection, the danmaku is selected and the like animation
        // starts at the tap's x. A different danmaku first takes down the current panel and is
        // selected from the hide callback. A tap on the selected danmaku does nothing. Local
        // danmaku are never selected.
        if (danmaku == null) {
            DanmakuLog.logError("onClickDanmaku: show Interactive View fail, caused by danmaku is null");
        }
        // 点击正向弹幕，弹出点赞动画
        else if (mSelectedDanmaku == null) {
            // 本地弹幕不显示赞踩选项
            if (!danmaku.isLocal) {
                mSelectedDanmaku = danmaku;
                showLike((int) motionEvent.getX());
            }
        }
        // 切换弹幕
        else if (!mSelectedDanmaku.equals(danmaku)) {
            // removeInteractPanelIfNeed nulls mSelectedDanmaku at once, and the new danmaku is
            // stored only when the hide animation ends. If no panel exists yet, that callback
            // never runs and nothing is selected.
            removeInteractPanelIfNeed(new OnDanmakuSelectedChangeListener() {
                @Override
                public void onDanmakuSelectedChange() {
                    if (!danmaku.isLocal) {
                        mSelectedDanmaku = danmaku;
                        showLike((int) motionEvent.getX());
                    }
                }
            });
        }
    }

    /**
     * Reuses one Lottie view. The first use loads danmu_like.json and plays it. Later uses detach
     * the old view and drop its listeners before cancelling, so a stale end callback cannot place
     * a panel at an old position, then replay. It needs mSelectedDanmaku to be non-null, and it
     * marks that danmaku selected with the click time.
     */
    private void showLike(final int x) {
        if (mAnimationView == null) {
            mAnimationView = new LottieAnimationView(mContext);
            mAnimationView.setAnimation("danmu_like.json");
            mAnimationView.playAnimation();
        } else {
            // 移除原先无用的view
            mHostView.removeView(mAnimationView);
            mAnimationView.removeAllAnimatorListeners();
            mAnimationView.cancelAnimation();
            mAnimationView.playAnimation();
        }
        mSelectedDanmaku.isSelected = true;
        mSelectedDanmaku.setClickLikeTime(System.currentTimeMillis());
        // The panel is opened only from onAnimationEnd. Every cancelAnimation in this class is
        // preceded by removeAllAnimatorListeners, so a cancelled animation does not reach this
        // listener.
        mAnimationView.addAnimatorListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                addInteractPanel(x);
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        // The view may still have a parent, and ViewGroup.addView throws for a child that already
        // has one, so it is detached first.
        ViewParent parent = mAnimationView.getParent();
        if (parent != null && parent instanceof ViewGroup) {
            ViewGroup viewGroup = (ViewGroup) parent;
            viewGroup.removeView(mAnimationView);
        }
        mHostView.addView(mAnimationView, getParams(mSelectedDanmaku, x));
        // A like vote is reported as soon as the animation starts, before any panel button is
        // pressed.
        reportDanmakuVote(mSelectedDanmaku, true);
    }

    /**
     * Places a 150 by 150 pixel box centred on the tap (leftMargin = x - 75) and one text line
     * above the danmaku's top in host coordinates. With a danmaku view topMargin of 40, a danmaku
     * top of 100, a line height of 30 and x of 300, leftMargin is 225 and topMargin is 140 - 30 =
     * 110.
     */
    public FrameLayout.LayoutParams getParams(BaseDanmaku danmaku, int x) {
        int topMargin = ((FrameLayout.LayoutParams) mDanmakuView.getView().getLayoutParams()).topMargin;
        // 当前弹幕的top
        int y = topMargin + (int) danmaku.getTop();

        int translateX = -75;

        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(150, 150);
        layoutParams.gravity = Gravity.TOP;
        layoutParams.leftMargin = x + translateX;
        layoutParams.topMargin = (int) (y - DanmakuSettings.getInstance().getTextLineHeight());
        return layoutParams;
    }

    /**
     * 处理赞的弹幕
     * @param x
     */
    private void addInteractPanel(int x) {
        // Runs when the animation ends. It does nothing if the selection was cleared in the
        // meantime. While the danmaku view is paused, dealLikeEvent is applied and redrawn right
        // away.
        if (mSelectedDanmaku != null) {
            // 暂停状态
            if (mDanmakuView.isPaused()) {
                mSelectedDanmaku.dealLikeEvent();
                mDanmakuView.invalidateDanmaku(mSelectedDanmaku, false);
            }

            // The panel and its click listener are built once and reused. The listener reads
            // mSelectedDanmaku when the click happens, not when the listener was built.
            if (mUpDownPopPanel == null) {
                mUpDownPopPanel = new VoteUpDownPanel(mContext);
                mUpDownPopPanel.setIPanelClickListener(new VoteUpDownPanel.IPanelClickListener() {
                    @Override
                    public void onPanelIconClicked(View v, int which) {
                        try {

                            // A click after the selection was cleared, for example by the timeout,
                            // is ignored.
                            if (mSelectedDanmaku != null) {
                                switch (which) {
                                    // 赞
                                    case 0:
                                        // A plain danmaku gets the like text color, its second
                                        // color is cleared, and a non-zero border is recoloured to
                                        // match. A styled danmaku passes 1 to its extra style's
                                        // cI, and graceful styles are raised to priority 1.
                                        if (mSelectedDanmaku.mExtraStyle == null) {
                                            mSelectedDanmaku.textColor =
                                                    mContext.getResources().getColor(R.color.danmu_like_icon_text_color);
                                            mSelectedDanmaku.textColor2 = 0;
                                            if (mSelectedDanmaku.borderColor != 0) {
                                                mSelectedDanmaku.borderColor = mSelectedDanmaku.textColor;
                                            }
                                        } else {
                                            mSelectedDanmaku.mExtraStyle.cI(1);
                                            if (mSelectedDanmaku.mExtraStyle instanceof DanmuGracefulStyle) {
                                                // 强提权
                                                mSelectedDanmaku.priority = 1;
                                            }
                                        }
                                        mSelectedDanmaku.votedStatus = 1;
                                        // likeCount is pre-incremented before formatting, so a
                                        // count of 9 is stored and shown as 10.
                                        mSelectedDanmaku.likeCountStr =
                                                DanmakuUtils2.formatCount(++mSelectedDanmaku.likeCount);
                                        mSelectedDanmaku.boldText = true;
                                        mDanmakuView.invalidateDanmaku(mSelectedDanmaku, true);
                                        // This like report comes in addition to the one showLike
                                        // already sent when the danmaku was selected.
                                        reportDanmakuVote(mSelectedDanmaku, true);
                                        break;

                                    // 踩
                                    case 1:
                                        // Mirrors the like branch with the hate text color, code
                                        // 2, and the unlike count. The report then passes isLike
                                        // false, which gives state 2.
                                        if (mSelectedDanmaku.mExtraStyle == null) {
                                            mSelectedDanmaku.textColor =
                                                    mContext.getResources().getColor(R.color.danmu_lh_dialog_hate_text_checked);
                                            mSelectedDanmaku.textColor2 = 0;
                                            if (mSelectedDanmaku.borderColor != 0) {
                                                mSelectedDanmaku.borderColor = mSelectedDanmaku.textColor;
                                            }
                                        } else {
                                            mSelectedDanmaku.mExtraStyle.cI(2);
                                            if (mSelectedDanmaku.mExtraStyle instanceof DanmuGracefulStyle) {
                                                // 强提权
                                                mSelectedDanmaku.priority = 1;
                                            }
                                        }
                                        mSelectedDanmaku.votedStatus = 2;
                                        mSelectedDanmaku.unlikeCountStr =
                                                DanmakuUtils2.formatCount(++mSelectedDanmaku.unlikeCount);
                                        mSelectedDanmaku.boldText = true;
                                        mDanmakuView.invalidateDanmaku(mSelectedDanmaku, true);
                                        reportDanmakuVote(mSelectedDanmaku, false);
                                        break;

                                    // 回复
                                    case 2:
                                        // A logged-out user is sent to login, and the return skips
                                        // removeInteractPanelIfNeed, so the panel stays until the
                                        // timeout.
                                        if (mPlayerController != null
                                                && !mPlayerController.isLogin()) {
                                            ServiceLocator.getService(ILaunch.class).goLogin(mContext);
                                            return;
                                        }
                                        showInputDialog(mSelectedDanmaku);
                                        utDMClickPoints("a2h08.8165823.fullplayer.danmureplyclk",
                                                "danmureplyclk", mSelectedDanmaku);
                                        break;

                                    // 复制发送
                                    case 3:
                                        if (mPlayerController != null
                                                && !mPlayerController.isLogin()) {
                                            ServiceLocator.getService(ILaunch.class).goLogin(mContext);
                                            return;
                                        }
                                        // A danmaku without extras gets the two VIP gradient
                                        // colors only for VIP users when isPPTVVideo() is false,
                                        // and otherwise an empty list. A danmaku with extras
                                        // copies its own two text colors.
                                        boolean isVip = ServiceLocator.getService(IYoukuDataSource.class)
                                                .isVIP();
                                        List<Integer> colors = new ArrayList<Integer>(2);
                                        if (mSelectedDanmaku.getExtras() == null) {
                                            if (isVip && !mBaseContext.isPPTVVideo()) {
                                                int color_1 = mContext.getResources()
                                                        .getColor(R.color.danmu_dialog_color_vip_star);
                                                int color_2 = mContext.getResources()
                                                        .getColor(R.color.danmu_dialog_color_vip_end);
                                                colors.add(color_1);
                                                colors.add(color_2);
                                            }
                                        } else {
                                            colors.add(mSelectedDanmaku.textColor);
                                            colors.add(mSelectedDanmaku.textColor2);
                                        }
                                        Bundle extra;
                                        // Uses the danmaku's extras when present and a new bundle
                                        // otherwise.
                                        if (mSelectedDanmaku.getExtras() == null) {
                                            extra = new Bundle();
                                        } else {
                                            extra = mSelectedDanmaku.getExtras();
                                        }
                                        // Marks the copy with the source danmaku id and markSource
                                        // 11. The cast that follows holds because instance only
                                        // accepts a DanmakuControllerImpl. The last argument tells
                                        // whether the danmaku context is in portrait orientation.
                                        extra.putLong("questionDanmuId", mSelectedDanmaku.id);
                                        extra.putInt("markSource", 11);
                                        ((DanmakuControllerImpl)mDanmakuBaseTasks)
                                                .sendDanmakuFromCopy(
                                                        mSelectedDanmaku.text.toString(),
                                                        1,
                                                        colors,
                                                        DanmakuUtils.getDefaultPadding(),
                                                        extra,
                                                        mDanmakuContext.mOrientation == Configuration.ORIENTATION_PORTRAIT);
                                        break;
                                    default:
                                        break;
                                }
                                // Each action that completes closes the panel and clears the
                                // selection. Only the login early returns skip this.
                                removeInteractPanelIfNeed(null);
                            }
                        } catch (Exception e) {
                            // An exception from any action is logged and swallowed here, which
                            // also skips the panel removal above.
                            DanmakuLog.logError("onPanelIconClicked Error: e="
                                    + e.getMessage());
                        }
                    }
                });
            }

            // Question-style danmaku hide the panel's add button, and all others show it.
            if (mSelectedDanmaku.mExtraStyle != null
                    && mSelectedDanmaku.mExtraStyle instanceof DanmuQaStyle) {
                mUpDownPopPanel.setHideAddBtn(true);
            } else {
                mUpDownPopPanel.setHideAddBtn(false);
            }
            mUpDownPopPanel.setPanelPattern(0);

            // 计算横向位置
            int panelLeft = x - mUpDownPopPanel.getPanelWidth() / 2;
            // Centres the panel on x and then clamps it. With width 200 and x 60, left is -40, so
            // it is pinned to 0 with arrow position 1. With host width 1000 and x 950, only 50
            // remains on the right, which is less than 100, so left becomes 800 with arrow
            // position 2.
            if (panelLeft < 0) {
                // 气球针尖对应X轴点
                mUpDownPopPanel.setPanelArrowPosition(1);
                panelLeft = 0;
            } else if (mHostView.getWidth() - x < mUpDownPopPanel.getPanelWidth()/2) {
                panelLeft = mHostView.getWidth() - mUpDownPopPanel.getPanelWidth();
                mUpDownPopPanel.setPanelArrowPosition(2);
            } else {
                mUpDownPopPanel.setPanelArrowPosition(0);
            }

            // 计算纵向位置
            int topMargin = ((FrameLayout.LayoutParams) mDanmakuView.getView().getLayoutParams()).topMargin;
            // The panel goes above the danmaku when the danmaku's top in host coordinates exceeds
            // the panel height, and just below its bottom otherwise. With topMargin 40, top 100
            // and height 120, 140 is more than 120, so panelTop is 40 + 100 - 120 = 20.
            int panelTop;

            // 当前弹幕的top > 气球本身的高度
            if (topMargin + mSelectedDanmaku.getTop() > mUpDownPopPanel.getPanelHeight()) {
                // 气球显示在弹幕上方
                panelTop = topMargin + ((int)mSelectedDanmaku.getTop() - mUpDownPopPanel.getPanelHeight());
                mUpDownPopPanel.setPanelPosition(0);
            } else {
                // 当前弹幕的bottom
                panelTop = topMargin + ((int) mSelectedDanmaku.getBottom());
                mUpDownPopPanel.setPanelPosition(1);
            }

            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                    mUpDownPopPanel.getPanelWidth(), mUpDownPopPanel.getPanelHeight());
            layoutParams.gravity = Gravity.TOP;
            layoutParams.leftMargin = panelLeft;
            layoutParams.topMargin = (int) panelTop;
            // Detached before re-adding for the same reason as the animation view, since the
            // reused panel may still be attached.
            ViewParent parent = mUpDownPopPanel.getParent();
            if (parent != null && parent instanceof ViewGroup) {
                ViewGroup viewGroup = (ViewGroup) parent;
                viewGroup.removeView(mUpDownPopPanel);
            }
            mHostView.addView(mUpDownPopPanel, layoutParams);
            AniUtils.showWithAnimation(mUpDownPopPanel, PANEL_ANIMATION_DURATION);

            String logMessage = "addInteractPanel: "
                    + "mSelectedDanmaku=" + mSelectedDanmaku.text;

            // post延时消息，5秒后自动消失
            mDanmakuHandler.postDelayed(mClickTimeoutRunnable, DANMAKU_SELECTED_TIMEOUT);
            // The timeout posted above is the runnable that removeInteractPanelIfNeed cancels. A
            // click event is tracked for each panel shown.
            utDMClickPoints("a2h08.8165823.fullplayer.danmuclk",
                    "danmuclk", mSelectedDanmaku);
        }
    }

    /**
     * Kept as a single instance so removeCallbacks can cancel exactly the runnable that was
     * posted.
     */
    private final Runnable mClickTimeoutRunnable = new Runnable() {
        @Override
        public void run() {
            removeInteractPanelIfNeed(null);
        }
    };

    /**
     * Does nothing when no danmaku is selected, and then the listener is never called. Otherwise
     * it clears the selected flag, redraws, cancels the timeout and nulls the selection at once.
     * The panel and animation are removed, and the listener runs, only when the panel's hide
     * animation ends, so without a panel neither happens.
     */
    public void removeInteractPanelIfNeed(final OnDanmakuSelectedChangeListener listener) {
        if (mSelectedDanmaku != null) {
            String logMessage = "removeInteractPanelIfNeed: " +
                    "mSelectedDanmaku=" + mSelectedDanmaku.text;

            mSelectedDanmaku.isSelected = false;
            mDanmakuView.invalidateDanmaku(mSelectedDanmaku, false);
            mDanmakuHandler.removeCallbacks(mClickTimeoutRunnable);
            mSelectedDanmaku = null;

            if (mUpDownPopPanel != null) {
                AniUtils.hideWithAnimation(mUpDownPopPanel, PANEL_ANIMATION_DURATION,
                        new AniUtils.AnimationActionListener() {
                    @Override
                    public void onAnimationEnd(View view) {
                        // Listeners are removed before cancelAnimation, so the like listener
                        // cannot open the panel again.
                        mHostView.removeView(mUpDownPopPanel);
                        if (mAnimationView != null) {
                            mHostView.removeView(mAnimationView);
                            mAnimationView.removeAllAnimatorListeners();
                            mAnimationView.cancelAnimation();
                        }

                        if (listener != null) {
                            listener.onDanmakuSelectedChange();
                        }
                    }
                });
            }
        }
    }

    /**
     * 上报 正向疑似弹幕 点击 赞、踩 状态
     * @param isLike true 支持，false 不支持
     */
    private void reportDanmakuVote(BaseDanmaku danmaku, boolean isLike) {
        // Maps the play time the same way as reportLikeDanmaku and sends state 1 for a like or 2
        // for a dislike. The tracking event reads mSelectedDanmaku rather than the argument, so a
        // selection must exist; every caller passes the current selection.
        String playAtTime = String.valueOf(danmaku.time);
        if (mTimeAligner != null) {
            final Map<String, String> originalTime = mTimeAligner.getOriginalTime(danmaku.time);
            if (originalTime != null) {
                playAtTime = originalTime.get("time");
            }
        }
        utDMClickPoints(isLike ? "a2h08.8165823.fullplayer.danmulikeclk"
                        : "a2h08.8165823.fullplayer.danmudissclk",
                isLike ? "danmulikeclk" : "danmudissclk", mSelectedDanmaku);

        String state = isLike ? "1" : "2";
        String logMessage = "reportDanmakuVote: " +
                "text=" + danmaku.text + ", " +
                "playAt=" + DanmakuUtils2.formatPlayTime(Integer.valueOf(playAtTime));
        DanmakuRequest.sendVoteRequest(
                mBaseContext.mVideoId,      //vid
                mBaseContext.mShowId,       //sid
                mBaseContext.mGuid,         //guid
                String.valueOf(danmaku.id), //danmaku id
                playAtTime,                 //play at
                state,                      //type 1点赞 2不喜欢
                null
        );
    }

    /**
     * 弹出弹幕输入框
     * @param danmaku
     */
    private void showInputDialog(BaseDanmaku danmaku) {
        // Does nothing unless the context is an Activity and the controller exists. Rotate-style
        // danmaku open the dialog in response mode and others as a reply, both keyed by id and
        // text. mPlayerController must be non-null because it is called afterwards.
        if (mDanmakuBaseTasks != null && mContext instanceof Activity) {
            DanmakuLog.logError("YKDanmaku.send", "danmaku click show dialog");
            DanmakuDialog danmakuDialog =
                    mDanmakuBaseTasks.createDanmakuDialog((Activity) mContext, null);
            if (DanmakuStyles.isRotateStyle(danmaku)) {
                danmakuDialog.setResponseDanmuInfo(danmaku.id, danmaku.text, true);
            } else {
                danmakuDialog.setReplyDanmuInfo(danmaku.id, danmaku.text);
            }
            danmakuDialog.show(((DanmakuControllerImpl) mDanmakuBaseTasks).getCosPlayerResult());
            mPlayerController.showDanmakuDialog();
        }
    }

    /**
     * Each ut helper starts from the base parameters for the current video id, adds the spm and a
     * few danmaku fields, and logs a page_playpage event named by arg1. This one adds the style
     * flag as object_type, the text as object_title and the link.
     */
    private void utYoukuStarPoints(String spm, String arg1,
                                   BaseDanmaku danmaku, String link, int objectType) {
        HashMap<String, String> map = DanmakuTracker.buildBaseParams(mBaseContext.mVideoId);
        DanmakuTracker.putParam(map, "spm", spm);
        DanmakuTracker.putParam(map,"object_type", String.valueOf(objectType));
        DanmakuTracker.putParam(map,"object_title", String.valueOf(danmaku.text));
        DanmakuTracker.putParam(map, "object_link", link);
        DanmakuTracker.trackPageEvent("page_playpage",arg1,map);
    }

    /**
     * Records the danmaku id under itemid.
     */
    private void utStarLikePoints(String spm, String arg1, BaseDanmaku danmaku) {
        HashMap<String, String> map = DanmakuTracker.buildBaseParams(mBaseContext.mVideoId);
        DanmakuTracker.putParam(map,"spm",spm);
        DanmakuTracker.putParam(map,"itemid", String.valueOf(danmaku.id));
        DanmakuTracker.trackPageEvent("page_playpage",arg1,map);
    }

    /**
     * Records the danmaku id under sid.
     */
    private void utQAPoints(String spm, String arg1, BaseDanmaku danmaku) {
        HashMap<String, String> map = DanmakuTracker.buildBaseParams(mBaseContext.mVideoId);
        DanmakuTracker.putParam(map,"spm",spm);
        DanmakuTracker.putParam(map,"sid", String.valueOf(danmaku.id));
        DanmakuTracker.trackPageEvent("page_playpage",arg1,map);
    }

    /**
     * Same fields as utQAPoints. It is used for panel display, votes, and reply clicks.
     */
    private void utDMClickPoints(String spm, String arg1, BaseDanmaku danmaku) {
        HashMap<String, String> map = DanmakuTracker.buildBaseParams(mBaseContext.mVideoId);
        DanmakuTracker.putParam(map,"spm",spm);
        DanmakuTracker.putParam(map,"sid", String.valueOf(danmaku.id));
        DanmakuTracker.trackPageEvent("page_playpage",arg1,map);
    }

    /**
     * Same fields as utStarLikePoints, with the danmaku id under itemid.
     */
    private void utStarFlopPoints(String spm, String arg1, BaseDanmaku danmaku) {
        HashMap<String, String> map = DanmakuTracker.buildBaseParams(mBaseContext.mVideoId);
        DanmakuTracker.putParam(map,"spm",spm);
        DanmakuTracker.putParam(map,"itemid", String.valueOf(danmaku.id));
        DanmakuTracker.trackPageEvent("page_playpage",arg1,map);
    }

}
