/*
 * Overlays a focus image, a name label, a touch area and a tips bar on a playing video, and keeps
 * the first three on a face position that follows a time-ordered path of points. bindPluginView
 * reads the config flags, loads and sorts the path, then places the views for the current play
 * time. After enterAnimEnd, a single-thread executor polls the play time every time_period ms.
 * When the matching path index changes, it posts to a main-looper Handler either a full refresh
 * (no face placed yet) or a reposition of the existing views. With "showOnce" set, per-user
 * guidance keys saved in AppPreferences on unload decide which guide views later binds show; pause
 * and resume stop and restart the polling.
 */
package com.youku.vic.interaction.plugins.character;

import android.content.Context;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.taobao.tao.log.TLog;
import com.taobao.uikit.extend.feature.view.TUrlImageView;
import com.youku.mtop.MtopClient;
import com.youku.pad.R;
import com.youku.us.baseframework.util.DisplayUtils;
import com.youku.usercenter.passport.api.Passport;
import com.youku.vic.VICSdk;
import com.youku.vic.container.adapters.protocol.VICBaseVideoInfoProtocol;
import com.youku.vic.container.adapters.protocol.VICVideoPlayInfoProtocol;
import com.youku.vic.container.plugin.VICPlugin;
import com.youku.vic.modules.analytics.VICTrackUtils;
import com.youku.vic.modules.util.TextMeasureUtils;
import com.youku.vic.modules.ui.animations.VICAnimListener;
import com.youku.vic.modules.ui.views.common.VICPercentLayoutParams;
import com.youku.vic.network.vo.VICResourcePathPointVO;
import com.youku.vic.network.vo.VICResourcePositionVO;
import com.youku.service.network.AppPreferences;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * Implements Handler.Callback so that messages posted from the polling thread are handled in
 * handleMessage on the main thread, where views may be touched.
 */
public class VICCharacterInteractPlugin extends VICPlugin implements Handler.Callback {

    /**
     * Non-null means polling is running: startTask creates an executor only while this is null,
     * stopTask shuts it down and nulls it, and checkPointList returns early when it is null.
     */
    private ScheduledExecutorService mScheduledExecutorService;
    /**
     * Taken once from the script path and sorted ascending by time in refreshPointList; every
     * index lookup and the start and end times rely on that order.
     */
    private List<VICResourcePathPointVO> mPointList;
    public final static int TIME_PERIOD = 10;
    /**
     * Static, so it is shared by all instances; startTask replaces any value of zero or below with
     * TIME_PERIOD, giving a 10 ms poll by default.
     */
    public static int time_period;
    /**
     * Stays -1 until a non-empty path is loaded; isInPointList rejects every time while the start
     * is negative.
     */
    private long mPathStartTimeMs = -1;
    private long mPathEndTimeMs = -1;

    private long mPlayerMsForPointList;
    /**
     * Index of the last point that was applied to the views; -1 makes the next in-range index
     * count as a change in checkPointList.
     */
    private int mLastIndexInPointList = -1;
    /**
     * Fraction of the new face width and height below which a move is ignored: with width 0.2 and
     * height 0.25, shifts under 0.03 in x and 0.0375 in y together are skipped.
     */
    public final static double THRESHOLD = 0.15;
    /**
     * Null until a face position has been placed; while null, checkPointList posts a full
     * REFRESH_STAR_INFO instead of a position-only update.
     */
    private VICResourcePositionVO mLastFaceVO;
    private static final int REFRESH_STAR_INFO = 17;
    private static final int REFRESH_STAR_POSITION = 18;
    /**
     * Bound to the main looper so view work posted from the executor thread runs on the UI thread.
     */
    private Handler mHandler;
    private boolean mShowCharacter;
    private boolean mShowTips;
    /**
     * Set from the "showOnce" config entry; when true, mShowCharacter and mShowTips are read and
     * the saved guidance keys decide what is shown.
     */
    private boolean mOnlyFirstNeedGuideUI;

    /**
     * Gap above the face, as a fraction of screen height, used for the name label only when
     * screenHeight is 0.
     */
    private float mDefaultStarGapRatio = 0.04f;

    private String mCharacterContext = "";
    private float mCharacterFontSize = 16f;
    private TextView mCharacterTV;
    private TUrlImageView mStarImageView;
    private View mTouchView;
    private String mStarIconUrl = "";

    private String mTipsIconUrl = "";
    /**
     * Tips icon box as fractions of the screen: 4.2% from the left, 74.4% from the top, 6.4% for
     * both width and height.
     */
    private float mTipsIconLeftRatio = 0.042f;
    private float mTipsIconTopRatio = 0.744f;
    private float mTipsIconSizeRatio = 0.064f;
    private LinearLayout tipsLayout;
    private TUrlImageView mTipsIconView;
    private TextView mTipsContentTV;
    private String mTipsContent = "";
    private float mTipsFontSize = 16f;

    /**
     * Index found by the most recent getTouchPosition call, -1 when the time is outside the path.
     */
    private int mInPointListIndexWhenStart = -1;
    private long mPlayerLastMs = -1;
    private boolean mInAnimation = false;

    private AnimationSet mAnimationSet;

    /**
     * Stays true only while none of the current user's guidance keys is saved in preferences;
     * recomputed in refreshCharacterView when showOnce is set.
     */
    private boolean mCurrentIsFirstGuide = true;
    private boolean mEnterAnimationEnd;

    /**
     * Together with mTipsPVExposure, makes each exposure event go out at most once per plugin
     * instance.
     */
    private boolean mCharacterPVExposure;
    private boolean mTipsPVExposure;
    private boolean mIsHide;
    /**
     * Set when hide interrupts the running star animation, so that show makes the views visible
     * again and restarts it.
     */
    private boolean mHideAnimationWhenhide;
    /**
     * Logged-in user id, or the device id otherwise; it is prefixed to each guidance key name to
     * form per-user preference keys.
     */
    private String mPrefixKey;

    /**
     * Set once the star image has a url and a position; startAnimation does nothing before that.
     */
    private boolean mStarHasInit;

    private Rect mFaceRect;


    /**
     * The handler callback is this plugin, so REFRESH_STAR_INFO and REFRESH_STAR_POSITION land in
     * handleMessage.
     */
    public VICCharacterInteractPlugin(Context context) {
        super(context);
        mHandler = new Handler(Looper.getMainLooper(), this);
    }

    @Override
    public void load() {
        super.load();
        try {
            String videoId = VICSdk.getAdapterManager().getAdapter(VICBaseVideoInfoProtocol.class).getBaseVideoInfo().vid;
            String yk_id = VICSdk.getAdapterManager().getAdapter(VICBaseVideoInfoProtocol.class).getBaseVideoInfo().showId;
            // Played time arrives in milliseconds and is turned into seconds as text, e.g. 12500
            // becomes "12.5".
            String video_time = VICSdk.getAdapterManager().getAdapter(VICVideoPlayInfoProtocol.class).getVideoPlayedTime() / 1000f + "";
            TLog.logd("YoukuVICSDK", "YoukuVICSDK--CharacterInteractPlugin--post PV--" + "time: " + video_time + ", enterTime is " + enterTime);
            VICTrackUtils.trackVicPluginExposure(videoId, yk_id, video_time, enterTime, pluginName);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void unload(VICAnimListener vicAnimListener) {
        super.unload(vicAnimListener);
        saveStarKey();
    }

    /**
     * Writes true under prefix plus name for each guidance key not already true; a null or empty
     * key list writes nothing.
     */
    private void saveStarKey() {
        List<String> guideUINames = scriptStageVO.getGuidanceKeyList();
        if (guideUINames != null && guideUINames.size() != 0) {
            for (int i = 0; i < guideUINames.size(); i++) {
                String key = mPrefixKey + guideUINames.get(i);
                if (!AppPreferences.getInstance().getPreferenceBoolean(key)) {
                    AppPreferences.getInstance().savePreference(key, true);
                    TLog.logd("YoukuVICSDK", "YoukuVICSDK--CharacterInteractPlugin-unload save unikey: " + key);
                }
            }
        }
    }

    @Override
    public void doActivateStage(View view) {
        super.doActivateStage(view);
        try {
            String videoId = VICSdk.getAdapterManager().getAdapter(VICBaseVideoInfoProtocol.class).getBaseVideoInfo().vid;
            String yk_id = VICSdk.getAdapterManager().getAdapter(VICBaseVideoInfoProtocol.class).getBaseVideoInfo().showId;
            String video_time = VICSdk.getAdapterManager().getAdapter(VICVideoPlayInfoProtocol.class).getVideoPlayedTime() / 1000f + "";
            VICTrackUtils.trackRoleInteractionClick(videoId, yk_id, video_time, enterTime, pluginName);
            VICTrackUtils.trackVicPluginClick(videoId, yk_id, video_time, enterTime, pluginName);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void initView() {
        mCharacterTV = new TextView(context);
        mStarImageView = new TUrlImageView(context);
        mTouchView = new View(context);
        mTouchView.setOnClickListener(doPluginClick);
        tipsLayout = new LinearLayout(context);
        tipsLayout.setOrientation(LinearLayout.HORIZONTAL);
        tipsLayout.setGravity(Gravity.CENTER_VERTICAL);
        tipsLayout.setBackgroundResource(R.drawable.vic_corner_bg_big);
        tipsLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    String videoId = VICSdk.getAdapterManager().getAdapter(VICBaseVideoInfoProtocol.class).getBaseVideoInfo().vid;
                    String yk_id = VICSdk.getAdapterManager().getAdapter(VICBaseVideoInfoProtocol.class).getBaseVideoInfo().showId;
                    String video_time = VICSdk.getAdapterManager().getAdapter(VICVideoPlayInfoProtocol.class).getVideoPlayedTime() / 1000f + "";
                    VICTrackUtils.trackRoleInteractionTipsClick(videoId, yk_id, video_time, enterTime, pluginName);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        mTipsIconView = new TUrlImageView(context);
        mTipsContentTV = new TextView(context);

        mPrefixKey = Passport.isLogin() ? Passport.getUserInfo().mUid : MtopClient.getMtopInstance().getUtdid();
    }

    @Override
    public void enterAnimEnd() {
        if (isPointListExist()) {
            startTask();
        }
        mEnterAnimationEnd = true;
        startAnimation();
    }

    @Override
    public synchronized void exitAnimEnd() {
        if (isPointListExist()) {
            stopTask();
        }
        mEnterAnimationEnd = false;
        mPlayerLastMs = -1;
        mLastFaceVO = null;
        mLastIndexInPointList = -1;
        mHandler.removeMessages(REFRESH_STAR_INFO);
        clearAnimation();
    }

    @Override
    public void bindPluginView() {
        if (scriptStageVO == null) {
            TLog.loge("YoukuVICSDK", "YoukuVICSDK--CharacterInteractPlugin-vo is null when bind ");
            return;
        }
        try {
            initConfigParams();
            refreshPointList();
            initScreenSize();
            refreshCharacterView();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void refreshCharacterView() {
        // Places the touch view at the current face point, then checks whether the signed-in
        // identity changed since initView. If it did, the guide keys of the old prefix are saved,
        // the new prefix is taken and hidden guide views become visible again.
        long mPlayerMs = getCurrentPlayerTime();
        VICResourcePositionVO newFaceVO = getTouchPosition(mPlayerMs);
        initTouchView(newFaceVO);
        String uuId;
        if (Passport.isLogin()) {
            uuId = Passport.getUserInfo().mUid;
        } else {
            uuId = MtopClient.getMtopInstance().getUtdid();
        }
        if (!uuId.equals(mPrefixKey)) {
            saveStarKey();
            mPrefixKey = uuId;
            resetVisibility();
        }

        // Without showOnce both guides always show. With it, the guide counts as first only when
        // every key is missing: with two keys and one saved, it is not first, and showFocus and
        // showTips decide instead.
        if (!mOnlyFirstNeedGuideUI) {
            refreshStarInfoView(mPlayerMs);
            refreshTipsInfoView();
        } else {
            List<String> guideUINames = scriptStageVO.getGuidanceKeyList();
            if (guideUINames != null && guideUINames.size() != 0) {
                boolean has = true;
                for (int i = 0; i < guideUINames.size(); i++) {
                    String key = mPrefixKey + guideUINames.get(i);
                    boolean keyNotExist = !AppPreferences.getInstance().getPreferenceBoolean(key);
                    TLog.logd("YoukuVICSDK", "YoukuVICSDK--CharacterInteractPlugin-bindPluginView unikey: " + key + ", keyNotExist: " + keyNotExist);
                    // The non-short-circuit & keeps checking and logging every key even after one
                    // is found saved.
                    has = has & keyNotExist;
                }
                mCurrentIsFirstGuide = has;

            } else {
                TLog.logd("YoukuVICSDK", "YoukuVICSDK--CharacterInteractPlugin-config is invalid");
            }
            TLog.logd("YoukuVICSDK", "YoukuVICSDK--CharacterInteractPlugin-bindPluginView mCurrentIsFirstGuide: " + mCurrentIsFirstGuide);
            if (mCurrentIsFirstGuide) {
                refreshStarInfoView(mPlayerMs);
                refreshTipsInfoView();
            } else {
                if (mShowCharacter) {
                    refreshStarInfoView(mPlayerMs);
                }
                if (mShowTips) {
                    refreshTipsInfoView();
                }
            }
        }
    }

    @Override
    protected void showAnimEnd() {
    }

    protected void startAnimation() {
        // Runs only when the star is initialised, the enter animation has finished and the star is
        // visible. When the face animation ends, all guide views are hidden; mInAnimation lets
        // hide() know an animation is running.
        if (mStarImageView != null && mStarHasInit && mEnterAnimationEnd && mStarImageView.getVisibility() == View.VISIBLE) {
            mStarImageView.clearAnimation();
            mAnimationSet = new AnimationSet(false);
            Animation faceRectAnim = AnimationUtils.loadAnimation(context, R.anim.character_interact_face_rect_anim);
            faceRectAnim.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    mInAnimation = false;
                    hideGuideUI();
                }
            });
            mAnimationSet.addAnimation(faceRectAnim);
            mStarImageView.startAnimation(mAnimationSet);
            mInAnimation = true;
        }
    }

    /**
     * Uses INVISIBLE rather than GONE, which is the state resetVisibility turns back to VISIBLE.
     */
    protected void hideGuideUI() {
        if (mStarImageView != null) {
            mStarImageView.setVisibility(View.INVISIBLE);
        }
        if (mCharacterTV != null) {
            mCharacterTV.setVisibility(View.INVISIBLE);
        }
        if (tipsLayout != null) {
            tipsLayout.setVisibility(View.INVISIBLE);
        }
    }

    protected void resetVisibility() {
        // Only views that are INVISIBLE are made visible, so a view set to GONE elsewhere stays
        // gone.
        if (mStarImageView != null && mStarImageView.getVisibility() == View.INVISIBLE) {
            mStarImageView.setVisibility(View.VISIBLE);
        }
        if (mCharacterTV != null && mCharacterTV.getVisibility() == View.INVISIBLE) {
            mCharacterTV.setVisibility(View.VISIBLE);
        }
        if (tipsLayout != null && tipsLayout.getVisibility() == View.INVISIBLE) {
            tipsLayout.setVisibility(View.VISIBLE);
        }
    }

    protected void clearAnimation() {
        if (mStarImageView != null) {
            mStarImageView.clearAnimation();
        }
    }

    protected void initConfigParams() {
        // The extend values are cast to Boolean and unboxed, so a null "showOnce" throws a
        // NullPointerException, which bindPluginView catches, and the rest of binding is skipped.
        mOnlyFirstNeedGuideUI = (Boolean) scriptStageVO.getPluginRenderData().getExtend().get("showOnce");
        if (mOnlyFirstNeedGuideUI) {
            // showFocus and showTips are read only in showOnce mode; otherwise they keep their
            // previous values and no code path reads them.
            mShowCharacter = (Boolean) scriptStageVO.getPluginRenderData().getExtend().get("showFocus");
            mShowTips = (Boolean) scriptStageVO.getPluginRenderData().getExtend().get("showTips");
        }
    }

    protected VICResourcePositionVO getTouchPosition(long playerTime) {
        // Picks the first point whose time is at or after playerTime: with point times 0, 500 and
        // 1000 and a time of 600, index 2 is used. A time outside the path gives null. It also
        // records the index as the last applied one.
        VICResourcePositionVO resultVO = null;
        mInPointListIndexWhenStart = getIndexInPointList(playerTime, false);
        TLog.logd("YoukuVICSDK", "YoukuVICSDK--CharacterInteractPlugin-index is " + mInPointListIndexWhenStart + ", current time: " + playerTime);
        if (mInPointListIndexWhenStart < 0) {
            TLog.logd("YoukuVICSDK", "YoukuVICSDK--CharacterInteractPlugin-can not find current index");
            resultVO = null;
        } else if (mPointList != null && mPointList.size() > 0) {
            resultVO = mPointList.get(mInPointListIndexWhenStart).getPosition();
            mLastIndexInPointList = mInPointListIndexWhenStart;
        }
        if (resultVO == null) {
            TLog.logd("YoukuVICSDK", "YoukuVICSDK--CharacterInteractPlugin-touch vo is null");
            resultVO = null;
        }
        return resultVO;
    }

    /**
     * A null position leaves the touch view where it was.
     */
    protected void initTouchView(VICResourcePositionVO targetVO) {
        if (targetVO != null) {
            transformPosBindView(mTouchView, targetVO, false);
        }
    }

    /**
     * Returns true only when a focus image url exists and the star was placed. The name label is
     * still placed without an image, as long as there is focus text and a face rectangle. The star
     * exposure is reported once, and only while the star is visible.
     */
    protected boolean refreshStarInfoView(long playerTime) {
        mStarIconUrl = scriptStageVO.getImgUrl("focusImg");
        boolean hasSetStarIcon = false;
        VICResourcePositionVO newFaceVO = getTouchPosition(playerTime);
        if (newFaceVO == null) {
            TLog.loge("YoukuVICSDK", "YoukuVICSDK--CharacterInteractPlugin-face vo is null");
        } else {
            TLog.logd("YoukuVICSDK", "YoukuVICSDK--CharacterInteractPlugin-face vo: " + newFaceVO.getX() + ", " + newFaceVO.getY()
                    + ", " + newFaceVO.getWidth() + ", " + newFaceVO.getHeight());
            mLastFaceVO = newFaceVO;
            if (!TextUtils.isEmpty(mStarIconUrl)) {
                mStarImageView.setImageUrl(mStarIconUrl);
                transformPosBindView(mStarImageView, newFaceVO, true);
                if (!mCharacterPVExposure && mStarImageView.getVisibility() == View.VISIBLE) {
                    mCharacterPVExposure = true;
                    String videoId = VICSdk.getAdapterManager().getAdapter(VICBaseVideoInfoProtocol.class).getBaseVideoInfo().vid;
                    String yk_id = VICSdk.getAdapterManager().getAdapter(VICBaseVideoInfoProtocol.class).getBaseVideoInfo().showId;
                    String video_time = VICSdk.getAdapterManager().getAdapter(VICVideoPlayInfoProtocol.class).getVideoPlayedTime() / 1000f + "";
                    TLog.logd("YoukuVICSDK", "YoukuVICSDK--CharacterInteractPlugin--business character post PV--" + "time: " + video_time + ", enterTime is " + enterTime);
                    VICTrackUtils.trackRoleInteractionExposure(videoId, yk_id, video_time, enterTime, pluginName);
                }
                mStarHasInit = true;
                startAnimation();
                hasSetStarIcon = true;
            }
            mCharacterContext = scriptStageVO.getTextContent("focusText");
            if (!TextUtils.isEmpty(mCharacterContext)) {
                mCharacterTV.setText(mCharacterContext);
                mCharacterTV.setGravity(Gravity.CENTER);
                mCharacterTV.setBackgroundResource(R.drawable.vic_start_name_bg);
                mCharacterTV.setSingleLine(true);
                mFaceRect = getRect(newFaceVO, true);
                if (mFaceRect == null) {
                    TLog.logd("YoukuVICSDK", "YoukuVICSDK--CharacterInteractPlugin--face rect is null");
                } else {
                    VICResourcePositionVO characterVO = refreshCharacterNameView(newFaceVO, mFaceRect);
                    if (characterVO != null) {
                        transformPosBindView(mCharacterTV, characterVO, false);
                    }
                }
            }
        }
        return hasSetStarIcon;
    }

    /**
     * Sizes the label from the measured text plus padding scaled by the face height, and turns
     * that size into screen fractions. It centres the label over the face and places it above the
     * face, separated by a gap of one twentieth of the face height.
     */
    private VICResourcePositionVO refreshCharacterNameView(VICResourcePositionVO newFaceVO, Rect faceRect) {
        VICResourcePositionVO characterVO;
        if (faceRect == null || newFaceVO == null) {
            TLog.loge("YoukuVICSDK", "YoukuVICSDK--CharacterInteractPlugin--invalid param when set character name");
            return null;
        }
        // For a face 120 px tall, the vertical padding is dip2px of 2 and the horizontal padding
        // dip2px of 3.
        int characterVerticalPadding = DisplayUtils.dip2px(context, (faceRect.height() / 60f));
        int characterHorizontalPadding = DisplayUtils.dip2px(context, (faceRect.height() / 40f));
        mCharacterTV.setPadding(characterHorizontalPadding, 0, characterHorizontalPadding, characterVerticalPadding);
        mCharacterTV.setTextSize(mCharacterFontSize);
        int characterWidth = TextMeasureUtils.measureTextSize(mCharacterContext, DisplayUtils.dip2px(context, mCharacterFontSize), true)
                + 2 * characterHorizontalPadding;
        int characterHeight = TextMeasureUtils.measureTextSize(mCharacterContext, DisplayUtils.dip2px(context, mCharacterFontSize), false)
                + 2 * characterVerticalPadding;
        characterVO = new VICResourcePositionVO();
        // When screenWidth is 0, both ratios fall back to the face width, so they are equal and
        // the else branch puts the label at the face x.
        float characterWidthRatio = screenWidth == 0 ? newFaceVO.getWidth() / 1 : (float) characterWidth / screenWidth;
        float faceRectRatio = screenWidth == 0 ? newFaceVO.getWidth() / 1 : (float) faceRect.width() / screenWidth;
        if (characterWidthRatio > faceRectRatio) {
            // A wider label shifts left by half the excess: face x 0.4, face ratio 0.1 and label
            // ratio 0.2 give x 0.35, clamped to the range 0 to 1.
            float x = newFaceVO.getX() - (characterWidthRatio - faceRectRatio) / 2;
            characterVO.setX(Math.max(0f, Math.min(x, 1f)));
            characterVO.setWidth(characterWidthRatio);
        } else {
            characterVO.setX(newFaceVO.getX() + (faceRectRatio - characterWidthRatio) / 2);
            characterVO.setWidth(characterWidthRatio);
        }
        float characterHeightRatio = screenHeight == 0 ? newFaceVO.getHeight() / 1 : (float) characterHeight / screenHeight;
        // With a 200 px face on a 1000 px screen, the gap is 0.2 / 20 = 0.01 of the screen height.
        float starHeightEdge = screenHeight == 0 ? mDefaultStarGapRatio : (float) faceRect.height() / screenHeight / 20;
        // For face y 0.3, label height 0.05 and gap 0.01, the label top is 0.24; a result of 0 or
        // below pins it to the top edge.
        characterVO.setY((newFaceVO.getY() - characterHeightRatio - starHeightEdge) > 0 ? newFaceVO.getY() - characterHeightRatio - starHeightEdge : 0);
        characterVO.setHeight(characterHeightRatio);
        return characterVO;
    }

    /**
     * Builds the tips bar at fixed screen ratios: the icon takes the icon box size, the text takes
     * the same height, and the bar is placed by margins at the box's top-left corner. The children
     * are added on each call, and removeChildViews empties the bar again.
     */
    protected void refreshTipsInfoView() {
        VICResourcePositionVO iconVO = new VICResourcePositionVO();
        iconVO.setX(mTipsIconLeftRatio);
        iconVO.setY(mTipsIconTopRatio);
        iconVO.setWidth(mTipsIconSizeRatio);
        iconVO.setHeight(mTipsIconSizeRatio);
        Rect iconRect = getRect(iconVO, true);
        TLog.logd("YoukuVICSDK", "YoukuVICSDK--CharacterInteractPlugin-icon rect is " + iconRect);
        mTipsIconUrl = scriptStageVO.getImgUrl("tipsImg");
        if (!TextUtils.isEmpty(mTipsIconUrl)) {
            mTipsIconView.setImageUrl(mTipsIconUrl);
            LinearLayout.LayoutParams iconParams = new LinearLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
            iconParams.width = iconRect.width();
            iconParams.height = iconRect.height();
            tipsLayout.addView(mTipsIconView, iconParams);
        }
        mTipsContent = scriptStageVO.getTextContent("tipsText");
        if (!TextUtils.isEmpty(mTipsContent)) {
            mTipsContentTV.setText(mTipsContent);
            mTipsContentTV.setGravity(Gravity.CENTER_VERTICAL);
            int paddingLeft = DisplayUtils.dip2px(context, 6f);
            mTipsContentTV.setPadding(paddingLeft, 0, 0, 0);
            mTipsContentTV.setTextSize(mTipsFontSize);
            mTipsContentTV.setSingleLine(true);
            LinearLayout.LayoutParams contentParams = new LinearLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
            contentParams.height = iconRect.height();
            tipsLayout.addView(mTipsContentTV, contentParams);
        }
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        params.setMargins(iconRect.left, iconRect.top, 0, 0);
        int firstPadding = DisplayUtils.dip2px(context, 9);
        int lastPadding = DisplayUtils.dip2px(context, 15);
        int displayerVerticalPadding = DisplayUtils.dip2px(context, 8);
        tipsLayout.setPadding(firstPadding, displayerVerticalPadding, lastPadding, displayerVerticalPadding);
        addContainerView(tipsLayout, params);
        // The tips exposure is sent once per instance, and only if the bar is visible when added.
        if (!mTipsPVExposure && tipsLayout.getVisibility() == View.VISIBLE) {
            mTipsPVExposure = true;
            String videoId = VICSdk.getAdapterManager().getAdapter(VICBaseVideoInfoProtocol.class).getBaseVideoInfo().vid;
            String yk_id = VICSdk.getAdapterManager().getAdapter(VICBaseVideoInfoProtocol.class).getBaseVideoInfo().showId;
            String video_time = VICSdk.getAdapterManager().getAdapter(VICVideoPlayInfoProtocol.class).getVideoPlayedTime() / 1000f + "";
            TLog.logd("YoukuVICSDK", "YoukuVICSDK--CharacterInteractPlugin--business tips post PV--" + "time: " + video_time + ", enterTime is " + enterTime);
            VICTrackUtils.trackRoleInteractionTipsExposure(videoId, yk_id, video_time, enterTime, pluginName);
        }
    }

    /**
     * Loads only while the list is empty, so later binds keep the first sorted list and its start
     * and end times.
     */
    private void refreshPointList() {
        if (mPointList == null || mPointList.size() == 0) {
            mPointList = scriptStageVO.getPath().getPointList();
            if (mPointList != null && mPointList.size() != 0) {
                Collections.sort(mPointList, new Comparator<VICResourcePathPointVO>() {
                    @Override
                    public int compare(VICResourcePathPointVO lhs, VICResourcePathPointVO rhs) {
                        return compareByTime(lhs, rhs);
                    }

                    public int compareByTime(VICResourcePathPointVO lhs, VICResourcePathPointVO rhs) {
                        // Sorts ascending by time, with equal times comparing as 0. The start and
                        // end times below depend on this order.
                        return lhs.getTime() > rhs.getTime() ? 1 : (lhs.getTime() < rhs.getTime() ? -1 : 0);
                    }
                });
                mPathStartTimeMs = mPointList.get(0).getTime();
                mPathEndTimeMs = mPointList.get(mPointList.size() - 1).getTime();
                TLog.logd("YoukuVICSDK", "YoukuVICSDK--CharacterInteractPlugin-path startTime : " + mPathStartTimeMs + ", endTime: " + mPathEndTimeMs);
            } else {
                TLog.logd("YoukuVICSDK", "YoukuVICSDK--CharacterInteractPlugin-no point list");
            }
        }
    }

    /**
     * Runs on the executor thread; all view changes it triggers go through mHandler.
     */
    class CharacterTask implements Runnable {
        @Override
        public void run() {
            checkPointList();
        }
    }

    /**
     * Does nothing if an executor already exists. Otherwise it starts a single-thread fixed-rate
     * schedule with no initial delay.
     */
    private void startTask() {
        if (mScheduledExecutorService != null) {
            TLog.logd("YoukuVICSDK", "YoukuVICSDK--CharacterInteractPlugin-task exit");
        } else {
            mScheduledExecutorService = new ScheduledThreadPoolExecutor(1);
            if (time_period <= 0) {
                time_period = TIME_PERIOD;
            }
            TLog.logd("YoukuVICSDK", "YoukuVICSDK--CharacterInteractPlugin-startTask--time_period--" + time_period);
            mScheduledExecutorService.scheduleAtFixedRate(new CharacterTask(), 0,
                    time_period, TimeUnit.MILLISECONDS);
        }
    }

    @Override
    public boolean handleMessage(Message message) {
        if (message == null) {
            return false;
        }
        switch (message.what) {
            case REFRESH_STAR_INFO:
                try {
                    TLog.logd("YoukuVICSDK", "YoukuVICSDK--CharacterInteractPlugin REFRESH_STAR_INFO ");
                    Long mPlayerMs = (Long) message.obj;
                    VICResourcePositionVO newFaceVO = getTouchPosition(mPlayerMs);
                    initTouchView(newFaceVO);
                    // True unless showOnce is set, the guide was already seen and showFocus is
                    // false.
                    boolean isShowCharacter = !mOnlyFirstNeedGuideUI || (mCurrentIsFirstGuide || mShowCharacter);
                    if (isShowCharacter) {
                        refreshStarInfoView(mPlayerMs);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case REFRESH_STAR_POSITION:
                if (message.obj != null) {
                    TransferInfo info = (TransferInfo) message.obj;
                    if (info != null && info.position != null) {
                        transferToPosition(info.position, true);
                    }
                }
                break;
        }
        return false;

    }

    @Override
    public void hide() {
        super.hide();
        if (mInAnimation) {
            clearAnimation();
            mHideAnimationWhenhide = true;
            TLog.logd("YoukuVICSDK", "YoukuVICSDK--CharacterInteractPlugin HideAnimationWhenhide ");
        }
        mIsHide = true;
    }

    @Override
    public void show() {
        super.show();
        if (mHideAnimationWhenhide) {
            resetVisibility();
            startAnimation();
            mHideAnimationWhenhide = false;
            TLog.logd("YoukuVICSDK", "YoukuVICSDK--CharacterInteractPlugin restart animation when show");
        }
        mIsHide = false;
    }

    @Override
    protected void removeChildViews() {
        super.removeChildViews();
        if (tipsLayout != null) {
            tipsLayout.removeAllViews();
        }
    }

    /**
     * Runs on the executor thread. It does nothing when hidden, stopped, without a path, outside
     * the path's time range, or still on the last index. When a new index is reached, it compares
     * that point with the last applied face before posting a message.
     */
    private synchronized void checkPointList() {
        if (!isPointListExist() || mIsHide || mScheduledExecutorService == null) {
            return;
        }
        mPlayerMsForPointList = getCurrentPlayerTime();
        if (!isInPointList(mPlayerMsForPointList)) {
        } else {
            int indexInPointList = getIndexInPointList(mPlayerMsForPointList, false);
            // An equal index means no new point was reached, so only a poll that crosses into the
            // next point does any work.
            if (mLastIndexInPointList == indexInPointList) {

            } else {
                mLastIndexInPointList = indexInPointList;
                TLog.loge("YoukuVICSDK", "YoukuVICSDK--CharacterInteractPlugin, check point list =====");
                VICResourcePositionVO newFaceVO = null;
                if (mPointList != null && mPointList.size() > 0) {
                    newFaceVO = mPointList.get(indexInPointList).getPosition();
                }
                // Example: with new width 0.2 and height 0.25, moving x from 0.40 to 0.42 and y by
                // 0.03 stays under both limits (0.03 and 0.0375), so the views stay put.
                // mLastFaceVO is then left unchanged, so small drifts build up against the last
                // applied position.
                if (mLastFaceVO != null && newFaceVO != null
                        && Math.abs(mLastFaceVO.getX() - newFaceVO.getX()) < newFaceVO.getWidth() * THRESHOLD
                        && Math.abs(mLastFaceVO.getY() - newFaceVO.getY()) < newFaceVO.getHeight() * THRESHOLD) {
                    TLog.loge("YoukuVICSDK", "YoukuVICSDK--CharacterInteractPlugin, do not refresh position.");
                } else {
                    TLog.loge("YoukuVICSDK", "YoukuVICSDK--CharacterInteractPlugin, " + getCurrentPlayerTime() +
                            ",  newFaceVO = " + newFaceVO.getX() + ", " + newFaceVO.getY() + ", " + newFaceVO.getWidth() + ", " + newFaceVO.getHeight());
                    if (mLastFaceVO == null) {
                        Message msg = new Message();
                        msg.what = REFRESH_STAR_INFO;
                        // The play time is boxed to a Long here and cast back in handleMessage.
                        msg.obj = mPlayerMsForPointList;
                        mHandler.sendMessage(msg);
                    } else {
                        if (newFaceVO != null) {
                            Message msg = new Message();
                            msg.what = REFRESH_STAR_POSITION;
                            TransferInfo info = new TransferInfo();
                            info.position = newFaceVO;
                            info.lastX = mLastFaceVO.getX();
                            info.lastY = mLastFaceVO.getY();
                            msg.obj = info;
                            mHandler.sendMessage(msg);
                            // Updated on this thread right after posting, so the next poll
                            // compares against the position just sent.
                            mLastFaceVO = newFaceVO;
                        }
                    }
                }
            }
        }
    }

    /**
     * Nulling the field after shutdown lets a later startTask create a fresh executor, and makes
     * checkPointList return at once.
     */
    private void stopTask() {
        TLog.logd("YoukuVICSDK", "YoukuVICSDK--CharacterInteractPlugin-stopTask--");
        if (mScheduledExecutorService != null && !mScheduledExecutorService.isShutdown()) {
            mScheduledExecutorService.shutdown();
            mScheduledExecutorService = null;
        }
    }

    private boolean isPointListExist() {
        return mPointList != null && mPointList.size() > 0;
    }

    /**
     * Bounds are inclusive: for a path from 1000 to 5000 ms, both 1000 and 5000 count as inside
     * and 999 does not.
     */
    private boolean isInPointList(long mPlayerMs) {
        return mPathStartTimeMs >= 0 && mPathEndTimeMs >= mPathStartTimeMs
                && mPlayerMs >= mPathStartTimeMs && mPlayerMs <= mPathEndTimeMs;
    }

    private long getCurrentPlayerTime() {
        return VICSdk.getAdapterManager().getAdapter(VICVideoPlayInfoProtocol.class).getVideoPlayedTime();
    }

    /**
     * With lastBeforeTime, it returns the last point at or before timeMs, and the end time maps to
     * the last index. Otherwise it returns the first point at or after timeMs. For times 0, 500
     * and 1000 and a timeMs of 600, that gives 1 and 2 respectively; it gives -1 without a list or
     * outside the range.
     */
    private int getIndexInPointList(long timeMs, boolean lastBeforeTime) {
        if (isPointListExist() && isInPointList(timeMs)) {
            int size = mPointList.size();
            if (lastBeforeTime) {
                if (size > 0 && timeMs == mPathEndTimeMs) {
                    return size - 1;
                }
                for (int i = 1; i < size; i++) {
                    if (mPointList.get(i - 1).getTime() <= timeMs && mPointList.get(i).getTime() > timeMs) {
                        return i - 1;
                    }
                }
            } else {
                for (int i = 0; i < size; i++) {
                    if (mPointList.get(i).getTime() >= timeMs) {
                        return i;
                    }
                }
            }

        }
        return -1;
    }

    /**
     * Carries the target position from the polling thread to the main thread inside a
     * REFRESH_STAR_POSITION message.
     */
    class TransferInfo {
        VICResourcePositionVO position;
        float lastX;
        float lastY;
    }

    /**
     * Updates the percent layout params of the visible star, touch view and label in place, then
     * requests one layout. When canMove is true, it sets left and top plus a size taken from the
     * rectangle width; otherwise it sets all four edges from the position. Hidden views are left
     * untouched.
     */
    public void transferToPosition(VICResourcePositionVO targetVO, boolean canMove) {
        if (targetVO == null) {
            return;
        }
        try {
            Rect iconRect;
            boolean hasTransfered = false;
            if (canMove) {
                iconRect = getRect(targetVO, true);
            } else {
                iconRect = getRect(targetVO, false);
            }
            if (mStarImageView.getVisibility() == View.VISIBLE) {
                VICPercentLayoutParams starParams = (VICPercentLayoutParams) mStarImageView.getLayoutParams();
                if (starParams != null) {
                    starParams.leftPercent = targetVO.getX();
                    starParams.topPercent = targetVO.getY();
                    if (canMove) {
                        starParams.size = iconRect.width();
                    } else {
                        starParams.rightPercent = targetVO.getX() + targetVO.getWidth();
                        starParams.bottomPercent = targetVO.getY() + targetVO.getHeight();
                    }
                    hasTransfered = true;
                }
            }
            if (mTouchView.getVisibility() == View.VISIBLE) {
                VICPercentLayoutParams starParams2 = (VICPercentLayoutParams) mTouchView.getLayoutParams();
                if (starParams2 != null) {
                    starParams2.leftPercent = targetVO.getX();
                    starParams2.topPercent = targetVO.getY();
                    if (canMove) {
                        starParams2.size = iconRect.width();
                    } else {
                        starParams2.rightPercent = targetVO.getX() + targetVO.getWidth();
                        starParams2.bottomPercent = targetVO.getY() + targetVO.getHeight();
                    }
                    hasTransfered = true;
                }
            }
            if (mCharacterTV.getVisibility() == View.VISIBLE) {
                VICPercentLayoutParams characterTVLP = (VICPercentLayoutParams) mCharacterTV.getLayoutParams();
                // The label box is recomputed from the new face and rectangle, so it follows the
                // face as it moves.
                VICResourcePositionVO characterVO = refreshCharacterNameView(targetVO, iconRect);
                if (characterVO == null || characterTVLP == null) {
                    return;
                }
                characterTVLP.leftPercent = characterVO.getX();
                characterTVLP.topPercent = characterVO.getY();
                characterTVLP.rightPercent = characterVO.getX() + characterVO.getWidth();
                characterTVLP.bottomPercent = characterVO.getY() + characterVO.getHeight();
                hasTransfered = true;
            }
            if (hasTransfered) {
                mContainerView.requestLayout();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Appends a translate to the star's animation set, measured in pixels from the last position
     * to the target ratio times the screen size. For x 0.5 on a 1920 px screen with Lastx 800,
     * that is 160 px. When it ends, the views snap to the target through transferToPosition. It
     * needs mAnimationSet, which startAnimation creates.
     */
    public void transferViewAnimation(float Lastx, float Lasty, final VICResourcePositionVO targetVO,
                                      int xRatio, int yRatio) {
        if (targetVO == null) {

            return;
        }
        float x = targetVO.getX() * screenWidth - Lastx;
        float y = targetVO.getY() * screenHeight - Lasty;
        TranslateAnimation moveAnimation = new TranslateAnimation(0, x, 0, y);
        moveAnimation.setInterpolator(new AccelerateDecelerateInterpolator());
        moveAnimation.setDuration(0);
        moveAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                transferToPosition(targetVO, true);
                TLog.logd("YoukuVICSDK", "transferViewAnimation onAnimationEnd");
            }
        });

        mAnimationSet.addAnimation(moveAnimation);
        TLog.logd("YoukuVICSDK", "transferViewAnimation onAnimationStart");


    }

    @Override
    public void playerPause() {
        super.playerPause();
        if (isPointListExist()) {
            stopTask();
        }
    }

    @Override
    public void playerResume() {
        super.playerResume();
        if (isPointListExist()) {
            startTask();
        }
    }
}
