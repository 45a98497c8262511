/*
 * Turns danmaku items fetched from the server, and text the user types into a send dialog, into
 * on-screen danmaku, and posts user sends to the backend. The prepare and update methods fill the
 * style tables: starInfos, activityStarInfos, cosplayRoleMap and qaTemplate. addDanmaku and both
 * send paths read those tables to choose a style for each item, so the tables must be filled
 * before the items arrive for that styling to apply. A send starts at the dialog listener and goes
 * through sendNormalDanmaku to either sendInstantDanmaku (activity room) or sendDanmaku, which
 * show the item locally at once and then fire the network request. resetState and release clear
 * the per-video caches and register or unregister the cache-result callback.
 */
package com.youku.danmaku.base;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.text.style.ImageSpan;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.Toast;

import com.youku.danmaku.api.IDanmakuController;
import com.youku.danmaku.api.IParseListener;
import com.youku.danmaku.api.IPlayerController;
import com.youku.danmaku.monitor.DanmakuLog;
import com.youku.danmaku.monitor.DanmakuMonitor;
import com.youku.danmaku.cache.CacheResultCallBackManager;
import com.youku.danmaku.dao.ActivityInfo;
import com.youku.danmaku.dao.CosPlayerResult;
import com.youku.danmaku.dao.CouponState;
import com.youku.danmaku.dao.DanmakuList;
import com.youku.danmaku.dao.DanmakuStatus;
import com.youku.danmaku.dao.TemplateList;
import com.youku.danmaku.extrastyle.AvatarLikeStyle;
import com.youku.danmaku.extrastyle.DanmuCardStyle;
import com.youku.danmaku.extrastyle.DanmuStarStyle;
import com.youku.danmaku.extrastyle.StrokeStyle;
import com.youku.danmaku.info.DanmakuImageInfo;
import com.youku.danmaku.info.ExtraStyleImageInfo;
import com.youku.danmaku.parser.YoukuDanmakuParser;
import com.youku.danmaku.service.DanmakuRequest;
import com.youku.danmaku.service.TaskActionReporter;
import com.youku.danmaku.stats.DanmakuTracker;
import com.youku.danmaku.requesthelper.CosPlayerCacheSaver;
import com.youku.danmaku.time.TimeAligner;
import com.youku.danmaku.ui.DanmakuAlertDialog;
import com.youku.danmaku.ui.DanmakuDialog;
import com.youku.danmaku.ui.DanmakuVerticalDialog;
import com.youku.danmaku.util.CommonUtils;
import com.youku.danmaku.util.DanmakuUtils2;
import com.youku.danmaku.util.DanmakuSettings;
import com.youku.danmaku.util.DanmakuUtils;
import com.youku.pad.R;
import com.youku.service.ServiceLocator;
import com.youku.service.data.IYoukuDataSource;
import com.youku.service.launch.ILaunch;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.ConcurrentHashMap;

import master.flame.danmaku.controller.IDanmakuView;
import master.flame.danmaku.danmaku.model.BaseDanmaku;
import master.flame.danmaku.danmaku.model.android.DanmakuContext;
import master.flame.danmaku.danmaku.model.android.d;

import org.json.JSONException;
import org.json.JSONObject;

public class DanmakuControllerImpl implements IDanmakuController {
    private static final String TAG = "YKDanmaku.send";

    /**
     * When true, sendNormalDanmaku and sendDanmakuFromCopy only show the "shut up" toast and send
     * nothing. resetState sets it back to false.
     */
    public boolean userShutUp;

    // 弹幕解析器
    private YoukuDanmakuParser danmakuParser;
    // 横屏弹幕Dialog
    private DanmakuDialog dialog;
    // 竖屏弹幕Dialog
    private DanmakuDialog verticalDialog;
    // 弹幕基础Context信息
    private DanmakuBaseContext mBaseContext;
    // 发送弹幕传过来的PlayerController,用于处理弹幕显示隐藏
    private IPlayerController mPlayerController;
    private Context mContext;
    private DanmakuContext mDanmakuContext;
    private IDanmakuView mDanmakuView;
    private DanmuPhenixImageLoader imageLoader;
    // 用于填写到弹幕，标示用户身份
    private String mPid;
    private String mGuid;
    // 视频id
    private String mShowId;
    private String mVideoId;
    // 每一分片的id
    private String mPlayListId;
    // 发送弹幕时需要填写
    private String sourceId;
    // 发送弹幕时需要填写
    private int sequence;
    /**
     * Current user id, read from the data source in the constructor and again in resetState.
     * Comparing it with each item's userId marks the user's own danmaku and picks the user's star
     * entry. It starts as "" so that those equals calls have a non-null receiver.
     */
    private String userId = "";

    // 在线之星列表
    private HashMap<String, DanmakuImageInfo> starInfos = new HashMap<>();
    // 活动之星列表
    private HashMap<String, DanmakuImageInfo> activityStarInfos = new HashMap<>();
    // 本地cos缓存数据
    private ConcurrentHashMap<String, ConcurrentHashMap<Integer, Integer>> cacheData;
    /**
     * Replaced only by a result that has a non-empty item list. Its presence is passed to the
     * parser, and it is handed to the landscape dialog when shown.
     */
    private CosPlayerResult mCosPlayerResult;
    /**
     * Set by release and cleared by resetState. While true, cache results delivered to
     * mICacheResult are dropped.
     */
    private boolean released = false;
    // 特殊样式图片缓存
    private HashMap<String, ExtraStyleImageInfo> extraStyleImageCache = new HashMap<String, ExtraStyleImageInfo>();
    private float mDensity; // 屏幕密度
    // 一般弹幕大小
    private int textSize;
    // 问答弹幕图标
    private TemplateList.Template qaTemplate;
    /**
     * When responding is true and responseDanmaku is non-null, prepareSendInstantDanmaku and
     * showDanmakuDialog prefill the landscape dialog with that item's id and text as the reply
     * target.
     */
    private boolean responding = false;
    private BaseDanmaku responseDanmaku;
    private long timeOffset;
    /**
     * The Handler is created without a Looper argument, so it binds to the thread that runs the
     * constructor; that thread must have a Looper. showToast and showUnboundAlert post through it,
     * so their UI work runs on that thread.
     */
    private final Handler mHander;
    // 活动id
    private int mActivityId;
    // 频道/房间id
    private int mRoomId;
    // 处理时间轴，获取和advid时间
    private TimeAligner mTimeAligner;
    /**
     * Pixel edge length used as both width and height when building cosplay role avatar URLs.
     */
    private int cosImageSize;
    /**
     * Maps each cosplay item id to its name and avatar info. It is null until the first non-empty
     * cos result arrives, so every lookup checks for null first. Each update rebuilds it from
     * scratch.
     */
    private HashMap<Integer, DanmakuImageInfo> cosplayRoleMap;
    /**
     * Pixel edge length used for star avatars and for star-style icons, both when building URLs
     * and as the imageSize handed to the loader.
     */
    private int specialImageSize;
    /**
     * Set just before each send request. sendCallback compares it with the failure time to choose
     * between the alert and the toast.
     */
    private long lastSendTime;

    /**
     * Empty string arguments become "" and a non-positive sequence becomes 0, so the request
     * builders never receive null ids. For example, sequence -3 is stored as 0.
     */
    public DanmakuControllerImpl(final String pid, final String guid, final String showId, final String videoId,
            final int sequence, final String sourceId, final String playListId, final DanmakuBaseContext baseContext,
            final IDanmakuView danmakuView, final Context appContext, final DanmakuContext danmakuContext, final
            IPlayerController playerController, TimeAligner timeAligner) {
        mBaseContext = baseContext;
        mTimeAligner = timeAligner;
        mContext = appContext;
        mDanmakuContext = danmakuContext;
        mDanmakuView = danmakuView;
        mHander = new Handler();
        imageLoader = new DanmuPhenixImageLoader(appContext, danmakuView);
        mPid = pid;
        mGuid = guid;
        mShowId = TextUtils.isEmpty(showId) ? "" : showId;
        mVideoId = TextUtils.isEmpty(videoId) ? "" : videoId;
        mPlayListId = TextUtils.isEmpty(playListId) ? "" : playListId;
        this.sourceId = TextUtils.isEmpty(sourceId) ? "" : sourceId;
        this.sequence = (sequence <= 0) ? 0 : sequence;
        // userId is looked up through the service locator rather than passed in, so it reflects
        // whoever is logged in at construction time.
        userId = ServiceLocator.getService(IYoukuDataSource.class).getUserId();
        mPlayerController = playerController;
        textSize = mContext.getResources().getDimensionPixelSize(R.dimen.danmaku_text_size);
        DisplayMetrics levelsMetrics = mContext.getResources().getDisplayMetrics();
        mDensity = levelsMetrics.density;
        // Hands the display's density, densityDpi and scaledDensity to the object returned by
        // abN(), so the drawing side uses the same metrics as mDensity.
        mDanmakuContext.abN().setDensities(levelsMetrics.density, levelsMetrics.densityDpi, levelsMetrics
                .scaledDensity);
        cosImageSize = mContext.getResources().getDimensionPixelSize(R.dimen.danmaku_cosplay_image_size);
        specialImageSize = mContext.getResources().getDimensionPixelSize(R.dimen.special_danmaku_drawable_height);
        // Registration comes after the image sizes are read, so a cache result that reaches
        // updateCosplayItems builds URLs with the real cosImageSize rather than 0.
        registerCallBack();
    }

    // 更新用户是否被禁言
    @Override
    public void updateIsUserShutUp(boolean shutUp) {
        userShutUp = shutUp;
    }

    public void setTimeOffset(long timeOffset) {
        this.timeOffset = timeOffset;
    }

    /**
     * Activity mode means mActivityId > 0 and mRoomId >= 0. In that mode the activity star map is
     * searched; otherwise the regular one is. The user id is fetched fresh from the data source
     * rather than taken from the cached userId. The result is null when the user is not a star.
     */
    public
    @Nullable
    DanmakuImageInfo getUserStarInfo() {
        if (mActivityId <= 0 || mRoomId < 0) {
            return starInfos.get(ServiceLocator.getService(IYoukuDataSource.class).getUserId());
        }
        return activityStarInfos.get(ServiceLocator.getService(IYoukuDataSource.class).getUserId());
    }

    /**
     * A non-empty activity map takes precedence over the regular one. When both maps are empty the
     * result is null, not an empty map, so callers must check for null.
     */
    @Override
    public HashMap<String, DanmakuImageInfo> getStarUserList() {
        if (activityStarInfos != null && !activityStarInfos.isEmpty()) {
            return activityStarInfos;
        } else if (starInfos != null && !starInfos.isEmpty()) {
            return starInfos;
        } else {
            return null;
        }
    }

    /**
     * The parser must be non-null, because it is dereferenced at once to receive the pixel text
     * size read in the constructor.
     */
    public void setDanmakuParser(YoukuDanmakuParser danmakuParser) {
        this.danmakuParser = danmakuParser;
        this.danmakuParser.setTextSize(textSize);
    }

    public void setResponseDanmaku(boolean responding, BaseDanmaku responseDanmaku) {
        this.responding = responding;
        this.responseDanmaku = responseDanmaku;
    }

    // 问答弹幕图标
    public void findQaTemplate(List<TemplateList.Template> list) {
        // When several templates carry mDmFlag 5, the last one wins. When none does, or the list
        // is empty, qaTemplate keeps its previous value.
        if (DanmakuUtils2.isEmpty(list)) return;
        for (TemplateList.Template template : list) {
            if (template != null && template.mDmFlag == 5) {
                qaTemplate = template;
            }
        }
    }

    public void setQaTemplate(TemplateList.Template template) {
        qaTemplate = template;
    }

    // 更新cos信息
    public void updateCosPlayerResult(CosPlayerResult result) {
        // The result itself must be non-null. A result with no data or no items returns early,
        // leaving the previous mCosPlayerResult and cosplayRoleMap in place.
        if (result.mData == null || result.mData.mResult == null || DanmakuUtils2.isEmpty(result.mData.mResult.mItems))
            return;
        if (result.mData.mResult.mTkInfo != null) {
            String tag = result.mData.mResult.mTkInfo.mId + "";
        }
        mCosPlayerResult = result;
        updateCosplayItems(result.mData.mResult.mItems);
    }

    public CosPlayerResult getCosPlayerResult() {
        return mCosPlayerResult;
    }

    // 设置本地cos缓存数据
    public void setCacheData(ConcurrentHashMap<String, ConcurrentHashMap<Integer, Integer>> data) {
        cacheData = data;
    }

    /**
     * Tells the dialog whether the current user is a star, passing the user's avatar URL when so
     * and null otherwise.
     */
    void applyStartInfo(DanmakuDialog dialog) {
        DanmakuImageInfo imageInfo = getUserStarInfo();
        if (imageInfo != null) {
            dialog.setStartInfo(true, imageInfo.imageUrl);
        } else {
            dialog.setStartInfo(false, null);
        }
    }

    // 活动弹幕需要活动id
    @Override
    public void setActivityId(int activityId) {
        this.mActivityId = activityId;
    }

    // 频道弹幕需要房间id
    @Override
    public void setRoomId(int mRoomId) {
        this.mRoomId = mRoomId;
    }

    // 手动弹窗
    @Override
    public void prepareSendInstantDanmaku(Activity activity) {
        // Always builds a fresh dialog with the default dismiss listener, so the field for the
        // current orientation is replaced. The reply target is applied before show so the dialog
        // opens already prefilled.
        DanmakuDialog dialog = createDanmakuDialog(activity, null);
        if (responding && responseDanmaku != null) {
            dialog.setResponseDanmuInfo(responseDanmaku.id, responseDanmaku.text, false);
        }
        dialog.show(mCosPlayerResult);
        // Both player callbacks fire only after the dialog is shown.
        if (mPlayerController != null) {
            mPlayerController.doClickDanmuBtnOpen();
            mPlayerController.showDanmakuDialog();
        }
    }

    @Override
    public void prepareInstantStarInfo(List<ActivityInfo.Members> starsInfo) {
        // Only ids not already present are added, so a repeated call never replaces an existing
        // entry or its image. Members with a null id are skipped. Each new avatar load starts
        // right away with isLocal false, and a null or empty list does nothing.
        if (starsInfo != null && starsInfo.size() > 0) {
            for (int i = 0; i < starsInfo.size(); i++) {
                ActivityInfo.Members s = starsInfo.get(i);
                if (s.mId != null && activityStarInfos != null && !activityStarInfos.containsKey(s.mId)) {
                    DanmakuImageInfo info = new DanmakuImageInfo();
                    info.imageUrl = DanmakuUtils2.buildImageUrl(s.mImageUrl, "m_fill", specialImageSize, specialImageSize, "");
                    info.name = s.mName;
                    info.imageSize = specialImageSize;
                    imageLoader.loadImage(info, false, null);
                    activityStarInfos.put(s.mId, info);
                }
            }
            String count = activityStarInfos.size() + "";
        }
    }

    @Override
    public void prepareStarInfo(List<DanmakuStatus.Star> starsInfo, boolean isLocal) {
        if (starsInfo != null && starsInfo.size() > 0) {
            for (int i = 0; i < starsInfo.size(); i++) {
                DanmakuStatus.Star s = starsInfo.get(i);
                if (s.mId != null && starInfos != null && !starInfos.containsKey(s.mId)) {
                    DanmakuImageInfo info = new DanmakuImageInfo();
                    info.imageUrl = DanmakuUtils2.buildImageUrl(s.mImageUrl, "m_fill", specialImageSize, specialImageSize, "");
                    info.name = s.mName;
                    info.imageSize = specialImageSize;
                    imageLoader.loadImage(info, isLocal, null);
                    starInfos.put(s.mId, info);
                }
            }
            String count = starInfos.size() + "";
        }
    }

    @Override
    public void addDanmaku(List<DanmakuList.DanmakuItem> list, int realDanmakuType, boolean isLocal, final int startTime) {
        if (mDanmakuView == null || !mDanmakuView.isPrepared()) {
            DanmakuLog.loge("YKDanmaku.addDanmaku", "danmakus not prepare offline=" + isLocal + ", minute=" + startTime);
            DanmakuMonitor.ErrorReporter.commitError(2048, "danmakus not prepare", isLocal);
            return;
        }
        d danmakus = parseDanmakus(list);
        if (danmakus == null) {
            DanmakuLog.loge("YKDanmaku.addDanmaku", "danmakus parse failed offline=" + isLocal + ", minute=" + startTime);
            DanmakuMonitor.ErrorReporter.commitError(1, "danmakus parse failed", isLocal);
            return;
        }
        //展示热门点赞弹幕
        if (realDanmakuType == 0) {
            if (com.youku.danmaku.util.DanmakuLog.isDebug()) {
                String message = "handleHighLikeDanmu count: " + (danmakus.caN != null ? danmakus.caN.size() : 0);
            }
            showHighLikeDanmaku(danmakus);
        }

        if (parseListener != null) {
            parseListener.onParseFinished(startTime);
        }

        //渲染各种弹幕,明星弹幕作为特殊弹幕需要渲染一次
        HashMap<String, DanmakuImageInfo> infos = null;
        // Selects which star table applies to this batch. Type 0 uses the regular stars and type 1
        // the activity stars; any other type gets null, which skips the star branch.
        if (realDanmakuType == 0) {
            infos = starInfos;
        } else if (realDanmakuType == 1) {
            infos = activityStarInfos;
        }
        int count = 0;
        int danmaukusSize = danmakus.size();
        DanmakuLog.loge("YKDanmaku.addDanmaku", "addDanmaku start success, size=" + danmaukusSize + ", minute=" + startTime);
        for (BaseDanmaku d : danmakus.caN) {
            // 活动直播弹幕
            if (realDanmakuType == 1) {
                if (userId != null && d.userId != null && userId.equals(d.userId) &&
                        DanmakuStyles.isFadeStyle(d)) {
                    String toast = mContext.getResources().getString(R.string.danmu_flop_card_toast);
                    showToast(toast);
                }
                d.isLive = true;
                d.time = mDanmakuView.getCurrentTime() + 100;
            }
            // The branches are tried in order, and only the first match applies: star author, then
            // Q&A (dmflag 5), then emperor star, then known cosplay role, then plain. The count
            // rises only when the chosen branch reports that the item was added.
            if (infos != null && infos.size() > 0 && infos.containsKey(d.userId)) {
                if (applyStarDanmaku(d, null, infos.get(d.userId), isLocal)) {
                    count++;
                }
            }
            //问答弹幕添加在明星之后
            else if (DanmakuUtils.getExtraInt(d, "dmflag") == 5) {
                if (applyQaDanmaku(d, null, isLocal)) {
                    count++;
                }
            } else if (!TextUtils.isEmpty(DanmakuUtils.getExtraString(d, "emperorStarUid"))) {
                if (applyEmperorStarDanmaku(d)) {
                    count++;
                }
            } else if (cosplayRoleMap != null && d.getExtras() != null && cosplayRoleMap.containsKey(d.getExtras()
                    .getInt("cosplayId"))) {
                if (applyCosplayDanmaku(d, null, isLocal)) {
                    count++;
                }
            } else {
                // Items sent by the current user get a border in their own text color, which sets
                // them apart from others.
                if (d.userId != null && userId != null && d.userId.equals(userId)) {
                    //添加自己发送的弹幕
                    d.borderColor = d.textColor;
                }

                //没有边框的样式
                if (d.mExtraStyle != null) {
                    // The plain branch removes any extra style attached during parsing, so such
                    // items are drawn as bare text.
                    d.setExtraStyle(null);
                    if (com.youku.danmaku.util.DanmakuLog.isDebug()) {
                        String text = "" + d.text;
                    }
                }

                if (mDanmakuView.addDanmaku(d)) {
                    count++;
                }
            }
        }
        DanmakuLog.loge("YKDanmaku.addDanmaku", "addDanmaku success=" + count + ", size=" + danmaukusSize + ", minute="
                + startTime);
    }

    private void showHighLikeDanmaku(d danmakus) {
        // Candidates exclude star, Q&A and emperor items; cosplay and plain items qualify with at
        // least 6 likes. pickRandom then keeps at most maxLineCount of them, and only those get
        // showLikeCount. For example, with 10 candidates and maxLineCount 4, four random ones are
        // flagged. As a side effect, the user's own plain items have their border color set here.
        if (danmakus == null || danmakus.caN == null || danmakus.caN.size() == 0) {
            return;
        }

        int maxCount = DanmakuSettings.getInstance().maxLineCount;
        List<BaseDanmaku> list = new ArrayList<>();
        for (BaseDanmaku d : danmakus.caN) {
            if (starInfos != null && starInfos.size() > 0 && starInfos.containsKey(d.userId)) {
                continue;
            }
            if (DanmakuUtils.getExtraInt(d, "dmflag") == 5) {
                continue;
            }
            if (!TextUtils.isEmpty(DanmakuUtils.getExtraString(d, "emperorStarUid"))) {
                continue;
            }
            if (cosplayRoleMap != null && d.getExtras() != null && cosplayRoleMap.containsKey(d.getExtras()
                    .getInt("cosplayId"))) {
                if (d.likeCount >= 6) {
                    list.add(d);
                }
            } else {
                if (d.userId != null && userId != null && d.userId.equals(userId)) {
                    //添加自己发送的弹幕
                    d.borderColor = d.textColor;
                }
                if (d.likeCount >= 6) {
                    list.add(d);
                }
            }
        }

        if (list.size() > 0) {
            if (com.youku.danmaku.util.DanmakuLog.isDebug()) {
                String message = "" + list.size();
                for (BaseDanmaku danmaku : list) {
                    String item = "" + danmaku.index + ", text: " + danmaku.text + ", count: " + danmaku.likeCount;
                }
            }
            // Debug builds only assemble strings here. The loop marks each picked item so that its
            // like count is drawn.
            for (BaseDanmaku danmaku : pickRandom(list, maxCount)) {
                danmaku.showLikeCount = true;
                if (com.youku.danmaku.util.DanmakuLog.isDebug()) {
                    String item = "" + danmaku.index + ", text: " + danmaku.text + ", count: " + danmaku.likeCount;
                }
            }
        }
    }

    /**
     * A list no larger than maxCount comes back as the same object. Otherwise distinct random
     * indexes are drawn, and a repeated index is retried through i--. When fewer items must go
     * than stay, the drawn items are removed from the caller's own list. For example, with size 10
     * and maxCount 7, three are removed and seven stay in their original order. Otherwise a new
     * list of maxCount drawn items is built: with size 10 and maxCount 3, three come back in
     * random order. A maxCount of 0 or less yields an empty list.
     */
    private static List<BaseDanmaku> pickRandom(List<BaseDanmaku> list, int maxCount) {
        if (list.size() > maxCount) {
            Random r = new Random();
            List<Integer> idxs = new ArrayList<>();
            List<BaseDanmaku> targets = new ArrayList<>();
            if ((list.size() - maxCount) < maxCount) {
                for (int i = 0; i < list.size() - maxCount; i++) {
                    int idx = r.nextInt(list.size());
                    if (!idxs.contains(idx)) {
                        idxs.add(idx);
                        targets.add(list.get(idx));
                    } else {
                        i--;
                    }
                }
                for (BaseDanmaku d : targets) {
                    list.remove(d);
                }
            } else {
                for (int i = 0; i < maxCount; i++) {
                    int idx = r.nextInt(list.size());
                    if (!idxs.contains(idx)) {
                        idxs.add(idx);
                        targets.add(list.get(idx));
                    } else {
                        i--;
                    }
                }
                list = targets;
            }
        }

        return list;
    }

    @Nullable
    private d parseDanmakus(List<DanmakuList.DanmakuItem> list) {
        if (danmakuParser == null) {
            DanmakuLog.loge("YKDanmaku.addDanmaku", "mDanmakuParser is null");
            return null;
        }
        d danmkus = danmakuParser.parseDanmakuItems(mContext, list, hasCosPlayerResult());
        if (danmkus == null || danmkus.caN == null) {
            if (com.youku.danmaku.util.DanmakuLog.isDebug()) {
                DanmakuLog.loge("YKDanmaku.addDanmaku", "danmakus or danmakus.items is null");
            }
            return null;
        } else {
            return danmkus;
        }
    }

    /**
     * Needs a view that is shown and prepared, plus a parser. The item is built and displayed
     * locally first, and the network request follows. Colors default to white when slot 0 is
     * missing or 0, and are forced opaque: for example, 0x00FF00 becomes 0xFF00FF00. A second
     * color of 0 leaves textColor2 at 0. Line breaks are collapsed, one style branch runs, the
     * request is posted, and the coupon report fires at the end.
     */
    private void sendDanmaku(String rawText, int position, List<Integer> colorList, int size, final Bundle extras) {
        if (mDanmakuView == null || !mDanmakuView.isShown() || !mDanmakuView.isPrepared()) {
            DanmakuLog.loge(TAG, "send danmaku view status error");
            return;
        }
        if (danmakuParser == null) {
            DanmakuLog.loge(TAG, "send danmaku parser == null");
            return;
        }
        BaseDanmaku danmaku = mDanmakuContext.mDanmakuFactory.createDanmaku(position);
        if (danmaku == null) {
            DanmakuLog.loge(TAG, "create danmaku == null");
            return;
        }
        danmaku.isLocal = true;
        int color1 = getColorAt(colorList, 0);
        if (color1 == 0) {
            color1 = Color.WHITE;
        }
        int color2 = getColorAt(colorList, 1);
        danmaku.textColor = 0xff000000 | color1;
        danmaku.textColor2 = (color2 == 0) ? 0 : (0xff000000 | color2);
        // Padding is abL() scaled by screen density. Text is bold only when abK() returns exactly
        // "bold".
        danmaku.padding = (int) (mDanmakuContext.abL() * mDensity);
        // 粗体
        danmaku.boldText = "bold".equals(mDanmakuContext.abK());

        danmaku.textSize = master.flame.danmaku.danmaku.a.b.i(textSize, mDensity);
        // Placing the item 100 ms past the current view time puts it just ahead of the playhead so
        // it is drawn promptly.
        danmaku.time = mDanmakuView.getCurrentTime() + 100;
        danmaku.textShadowColor = mDanmakuContext.getStrokeColor();
        danmaku.userId = userId;


        // Each run of CR or LF characters becomes a single space. For example, "a\r\n\nb" is sent
        // as "a b", and that same string is both displayed and posted.
        String content = rawText.replaceAll("[\\r\\n]+", " ");
        String tag = "normal";

        // 明星弹幕
        if (starInfos != null && starInfos.containsKey(userId)) {
            applyStarDanmaku(danmaku, content, starInfos.get(userId), false);
            tag = "normal";
        }
        //添加问答弹幕图标
        else if (extras != null && extras.getInt("dmFlag") == 5) {
            applyQaDanmaku(danmaku, content, false);
            tag = "normal";
        } else if (cosplayRoleMap != null && extras != null && cosplayRoleMap.containsKey(extras.getInt
                ("cosplayId"))) {
            // Cosplay sends get priority 1 and carry the dialog's extras, so that
            // applyCosplayDanmaku can read cosplayId from them. If userId is empty,
            // applyCosplayDanmaku adds nothing locally, but the request below still goes out.
            danmaku.priority = 1;
            danmaku.putExtras(extras);
            applyCosplayDanmaku(danmaku, content, false);
            tag = "actor";
        } else {
            danmaku.text = content;
            // 设置底色
            danmaku.borderColor = danmaku.textColor;
            danmaku.priority = 1;
            mDanmakuView.addDanmaku(danmaku);
        }

        // 问答弹幕
        long qaDanmuId = extras == null ? 0 : extras.getLong("questionDanmuId");
        if (qaDanmuId > 0) {
            tag = "question";
        }
        Map<String, String> originalTime = null;
        String advId = "";
        int fromWeb = 1;
        String time = String.valueOf(danmaku.time);
        // When the aligner maps the local time back, its "time" entry replaces the local one. A
        // non-empty "advid" switches fromWeb from 1 to 100.
        if (mTimeAligner != null && (originalTime = mTimeAligner.getOriginalTime(danmaku.time)) != null) {
            advId = originalTime.get("advid");
            time = originalTime.get("time");
            if (!TextUtils.isEmpty(advId)) {
                fromWeb = 100;
            }
        }
        String properties = buildDanmakuProperties(position, size, colorList, extras);
        DanmakuLog.loge(TAG, "send danmaku properties=" + properties);
        // The request goes out only when the properties JSON was built. The local item is already
        // on screen either way. lastSendTime is stamped just before posting so that sendCallback
        // can measure elapsed time from it.
        if (!TextUtils.isEmpty(properties)) {
            lastSendTime = System.currentTimeMillis();
            DanmakuRequest.sendDanmaku(mShowId, mVideoId, sourceId, String.valueOf(sequence), mPlayListId,
                    time, String.valueOf(qaDanmuId), content, properties, mPid, mGuid, fromWeb, advId, sendCallback);
        }

        // 需要请求接口
        queryCoupon(tag);
    }


    /**
     * Acts only when the item's text is an ImageSpan, passing that span's drawable to the helper.
     * Any other text is left alone.
     */
    public void releaseDanmakuImage(BaseDanmaku danmaku) {
        if (danmaku.text instanceof ImageSpan) {
            Drawable drawable = ((ImageSpan) danmaku.text).getDrawable();
            master.flame.danmaku.danmaku.a.b.c(drawable);
        }
    }


    private boolean hasCosPlayerResult() {
        return mCosPlayerResult != null;
    }

    @Override
    public DanmakuDialog createDanmakuDialog(Activity activity, DialogInterface.OnDismissListener dismissListener) {
        DanmakuDialog.OnClickSendDanmakuListener listener = new DanmakuDialog.OnClickSendDanmakuListener() {
            @Override
            public void onClickSendDanmaku(int position, int size, List<Integer> colorList, String rawText, Bundle
                    extras) {
                boolean isVertical = mDanmakuContext.mOrientation == Configuration.ORIENTATION_PORTRAIT;
                boolean network = CommonUtils.isNetworkAvailable(mContext);
                if (!network) {
                    Toast.makeText(activity, R.string.user_has_not_internet_connection, Toast.LENGTH_SHORT).show();
                } else {
                    sendNormalDanmaku(rawText, position, colorList, size, extras, isVertical);
                }
            }
        };

        DialogInterface.OnDismissListener onDismissListener = dismissListener != null ? dismissListener : new
                DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        if (mPlayerController != null) {
                            mPlayerController.dismissDanmakuDialog();
                        }
                        // 清除Dialog引用
                        DanmakuControllerImpl.this.dialog = null;
                        DanmakuControllerImpl.this.verticalDialog = null;
                    }
                };
        // The new dialog is stored in the field for its orientation, replacing any earlier one, so
        // showDanmakuDialog and hideDanmakuDialog act on the most recently created dialog.
        if (mDanmakuContext.mOrientation == Configuration.ORIENTATION_PORTRAIT) {
            verticalDialog = new DanmakuVerticalDialog(activity, mBaseContext, onDismissListener, listener, this);
            return verticalDialog;
        } else {
            Bundle bundle = new Bundle();
            bundle.putString("videoId", mVideoId);
            bundle.putString("showId", mShowId);
            dialog = new DanmakuDialog(activity, bundle, mBaseContext, onDismissListener, listener, mPlayerController,
                    this);
            dialog.setICosDataSave(cosDataSaver);
            applyStartInfo(dialog);
            return dialog;
        }
    }

    /**
     * extras must be non-null, because getInt is called on it directly. sourceType 2 marks a
     * cosplay send and 1 anything else. Activity mode (mActivityId > 0 and mRoomId >= 0) sends
     * through the instant path unless extras mark a special (Q&A) send, which always uses
     * sendDanmaku. The tracker records which path was taken.
     */
    public void sendNormalDanmaku(String rawText, int position, List<Integer> colorList, int size, Bundle extras, boolean isVertical) {
        if (userShutUp) {
            Toast.makeText(mContext, R.string.user_is_shut_up, Toast.LENGTH_SHORT).show();
        } else {
            int sourceType = 1;
            if (extras.getInt("cosplayId") > 0) {
                sourceType = 2;
            }
            if (com.youku.danmaku.util.DanmakuLog.isDebug()) {
                String ids = "" + mActivityId + "" + mRoomId;
            }
            boolean isQADanmaku = DanmakuUtils.isSpecialDanmaku(extras);
            DanmakuLog.loge(TAG, "send danmaku mActivityId=" + mActivityId + "" + mRoomId + ", isQADanmaku=" + isQADanmaku);
            if (mActivityId > 0 && mRoomId >= 0 && !isQADanmaku) {
                sendInstantDanmaku(rawText, position, colorList, size, extras, mActivityId, mRoomId);
                DanmakuTracker.reportSend(mVideoId, userId, rawText, true, isVertical, sourceType);
            } else {
                if (com.youku.danmaku.util.DanmakuLog.isDebug()) {
                    String message = "" + rawText + "     position : " + position + "     color : " + colorList
                            + "       size : " + size + "     extras : " + extras;
                }
                sendDanmaku(rawText, position, colorList, size, extras);
                DanmakuTracker.reportSend(mVideoId, userId, rawText, false, isVertical, sourceType);
            }
        }
    }

    /**
     * Routes exactly as sendNormalDanmaku does. The difference is tracking: a non-activity send is
     * reported with the "danmucopyclk" event.
     */
    public void sendDanmakuFromCopy(String rawText, int position, List<Integer> colorList, int size, final Bundle
            extras, boolean isVertical) {
        if (userShutUp) {
            Toast.makeText(mContext, R.string.user_is_shut_up, Toast.LENGTH_SHORT).show();
        } else {
            int pageType = 1;
            if (extras.getInt("cosplayId") > 0) {
                pageType = 2;
            }

            if (mActivityId > 0 && mRoomId >= 0 && !DanmakuUtils.isSpecialDanmaku(extras)) {
                sendInstantDanmaku(rawText, position, colorList, size, extras, mActivityId, mRoomId);
                DanmakuTracker.reportSend(mVideoId, userId, rawText, true, isVertical, pageType);
            } else {
                sendDanmaku(rawText, position, colorList, size, extras);
                DanmakuTracker.reportSendWithEvent(mVideoId, userId, rawText, false, isVertical, pageType, "danmucopyclk");
            }
        }
    }

    @Override
    public void updateTextProps(DanmakuStatus.Properties properties) {
        //行间距
        mDanmakuContext.jC(properties.mLineSpacing);
        mDanmakuContext.setStrokeColor(properties.mStrokeColor);
        mDanmakuContext.O(properties.mStrokeWeight);
        mDanmakuContext.oR(properties.mFontWeight);
        //屏蔽区域
        mDanmakuContext.cah = properties.mSecurityArea;
        //更新可视区域
        mDanmakuContext.abN().M(mDanmakuContext.abM());
    }

    /**
     * Reads orientation at call time. The result is null if no dialog of that orientation was
     * created, or if the default dismiss listener has cleared it.
     */
    public DanmakuDialog getCurrentDialog() {
        return mDanmakuContext.mOrientation == Configuration.ORIENTATION_PORTRAIT ? verticalDialog : dialog;
    }

    /**
     * Only re-shows a dialog that already exists; nothing happens if none was created. A landscape
     * dialog is refreshed with the reply target and star info before it opens on cosId. A portrait
     * dialog is shown as it stands.
     */
    public void showDanmakuDialog(int cosId) {
        DanmakuLog.loge(TAG, "showDanmakuDialog orientation=" + mDanmakuContext.mOrientation);
        if (mDanmakuContext.mOrientation == Configuration.ORIENTATION_PORTRAIT) {
            if (verticalDialog != null) {
                verticalDialog.show();
            }
        } else {
            if (dialog != null) {
                if (responding && responseDanmaku != null) {
                    dialog.setResponseDanmuInfo(responseDanmaku.id, responseDanmaku.text, false);
                }
                applyStartInfo(dialog);
                dialog.show(mCosPlayerResult, cosId);
            }
        }
    }

    /**
     * Dismisses the landscape dialog when it is showing, and otherwise the portrait one, so at
     * most one is dismissed per call.
     */
    public void hideDanmakuDialog() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        } else if (verticalDialog != null && verticalDialog.isShowing()) {
            verticalDialog.dismiss();
        }
    }

    /**
     * Prepares the controller for a new video without rebuilding it. Ids are normalized as in the
     * constructor, and activity mode is turned off with activity 0 and room -1. Reply state, the
     * shut-up flag and the star and style-image caches are cleared. cosplayRoleMap,
     * mCosPlayerResult, qaTemplate and cacheData are kept. Only the landscape dialog is reset.
     * Clearing released and registering again lets cache results through once more.
     */
    public void resetState(final String showId, final String videoId, final int sequence, final String
            sourceId, final String playListId, final DanmakuBaseContext baseContext, TimeAligner
            timeAligner) {
        mBaseContext = baseContext;
        mTimeAligner = timeAligner;
        userId = ServiceLocator.getService(IYoukuDataSource.class).getUserId();
        mShowId = TextUtils.isEmpty(showId) ? "" : showId;
        mVideoId = TextUtils.isEmpty(videoId) ? "" : videoId;
        mPlayListId = TextUtils.isEmpty(playListId) ? "" : playListId;
        this.sourceId = TextUtils.isEmpty(sourceId) ? "" : sourceId;
        this.sequence = (sequence <= 0) ? 0 : sequence;
        mActivityId = 0;
        mRoomId = -1;
        responding = false;
        responseDanmaku = null;
        userShutUp = false;
        timeOffset = 0;
        if (starInfos != null) {
            starInfos.clear();
        }
        if (activityStarInfos != null) {
            activityStarInfos.clear();
        }
        if (extraStyleImageCache != null) {
            extraStyleImageCache.clear();
        }
        if (dialog != null) {
            dialog.reset(mBaseContext);
        }
        if (released) {
            released = false;
        }
        registerCallBack();
    }

    /**
     * The caches are cleared only on the first call, while unregistering runs on every call.
     * resetState reverses both steps.
     */
    public void release() {
        if (!released) {
            if (starInfos != null) {
                starInfos.clear();
            }
            if (activityStarInfos != null) {
                activityStarInfos.clear();
            }
            if (extraStyleImageCache != null) {
                extraStyleImageCache.clear();
            }
            released = true;
        }
        unRegisterCallBack();
    }

    private void sendInstantDanmaku(String rawText, int position, List<Integer> colorList, int size,
                                    Bundle extras, int activityId, int roomId) {
        if (mDanmakuView == null || !mDanmakuView.isShown() || !mDanmakuView.isPrepared()) {
            DanmakuLog.loge(TAG, "send instant danmaku view status error");
            return;
        }
        if (danmakuParser == null) {
            DanmakuLog.loge(TAG, "send instant danmaku parser == null");
            return;
        }
        BaseDanmaku danmaku = mDanmakuContext.mDanmakuFactory.createDanmaku(position);
        if (danmaku == null) {
            DanmakuLog.loge(TAG, "instant create danmaku == null");
            return;
        }
        danmaku.isLocal = true;
        int color1 = getColorAt(colorList, 0);
        if (color1 == 0) {
            color1 = Color.WHITE;
        }
        int color2 = getColorAt(colorList, 1);
        danmaku.textColor = 0xff000000 | color1;
        danmaku.textColor2 = (color2 == 0) ? 0 : (0xff000000 | color2);
        danmaku.textSize = master.flame.danmaku.danmaku.a.b.i(textSize, mDensity);
        danmaku.time = mDanmakuView.getCurrentTime() + 100;
        danmaku.textShadowColor = mDanmakuContext.getStrokeColor();
        danmaku.userId = userId;


        String content = rawText.replaceAll("[\\r\\n]+", " ");

        //活动的明星弹幕信息和明星弹幕解析的情况下
        if (activityStarInfos != null && activityStarInfos.containsKey(userId)) {
            applyStarDanmaku(danmaku, content, activityStarInfos.get(userId), false);
        } else if (starInfos != null && starInfos.containsKey(userId)) {
            applyStarDanmaku(danmaku, content, starInfos.get(userId), false);
        } else if (cosplayRoleMap != null && extras != null && cosplayRoleMap.containsKey(extras.getInt
                ("cosplayId"))) {
            danmaku.putExtras(extras);
            danmaku.priority = 1;
            applyCosplayDanmaku(danmaku, content, false);
        } else {
            danmaku.text = content;
            // 设置底色
            danmaku.borderColor = danmaku.textColor;
            danmaku.priority = 1;
            mDanmakuView.addDanmaku(danmaku);
        }


        Map<String, String> originalTime = null;
        String advId = "";
        int fromWeb = 1;
        String time = String.valueOf(danmaku.time);
        // Same time mapping as in sendDanmaku: the aligner's "time" replaces the local time, and a
        // non-empty "advid" sets fromWeb to 100.
        if (mTimeAligner != null && (originalTime = mTimeAligner.getOriginalTime(danmaku.time)) != null) {
            advId = originalTime.get("advid");
            time = originalTime.get("time");
            if (!TextUtils.isEmpty(advId)) {
                fromWeb = 100;
            }
        }
        String properties = buildDanmakuProperties(position, size, colorList, extras);
        if (!TextUtils.isEmpty(properties)) {
            lastSendTime = System.currentTimeMillis();
            DanmakuRequest.sendInstantDanmaku(mShowId, mVideoId, sourceId, String.valueOf(sequence), mPlayListId,
                    time, content, properties, mPid, mGuid, activityId, roomId, fromWeb, advId, sendCallback);
        }
    }

    /**
     * Non-empty text means a local send: the text, the resource text color, a matching border, a
     * question-mark avatar style and a dmflag 5 extra are applied. For parsed items text is null,
     * and their existing style is kept. When a template is known and some style is present, its
     * icon is loaded and its color, made opaque, replaces the text color. The item is always added
     * with priority 1, and the method always returns true.
     */
    private boolean applyQaDanmaku(BaseDanmaku danmaku, String text, boolean isLocal) {
        if (!TextUtils.isEmpty(text)) {
            danmaku.text = text;
            danmaku.textColor = mContext.getResources().getColor(R.color.danmu_qa_text_color);
            danmaku.borderColor = danmaku.textColor;
            AvatarLikeStyle style = new AvatarLikeStyle(mContext, mDanmakuContext);
            Drawable drawable = mContext.getResources().getDrawable(R.drawable.icon_danmu_qmark);
            style.setDrawable(drawable);
            danmaku.setExtraStyle(style);

            Bundle qaBundle = new Bundle();
            qaBundle.putInt("dmflag", 5);
            danmaku.putExtras(qaBundle);
        }

        master.flame.danmaku.danmaku.model.c extraStyle = danmaku.mExtraStyle;
        if (qaTemplate != null && (extraStyle != null)) {
            DanmakuImageInfo info = new DanmakuImageInfo();
            info.imageSize = mContext.getResources().getDimensionPixelSize(R.dimen.danmu_qa_image_size);
            info.imageUrl = qaTemplate.mIcon;
            info.convertBitmap = false;
            // 加载问答图标
            imageLoader.loadDanmakuImage(danmaku, info, isLocal);
            danmaku.textColor = qaTemplate.mColor | 0xff000000;
        }

        danmaku.priority = 1;
        mDanmakuView.addDanmaku(danmaku);
        return true;
    }

    /**
     * Only an item whose emperor uid equals the current user gets the card style. Every emperor
     * item is drawn in white and added, and the method always returns true.
     */
    private boolean applyEmperorStarDanmaku(BaseDanmaku danmaku) {
        String emperorUid = DanmakuUtils.getExtraString(danmaku, "emperorStarUid");
        if (emperorUid != null && emperorUid.equals(userId)) {
            String message = "" + danmaku.text + ", time=" + danmaku.time;
            DanmuCardStyle style = new DanmuCardStyle(mContext, mDanmakuContext);
            danmaku.setExtraStyle(style);
        }

        // 白色字体
        danmaku.textColor = Color.WHITE;
        mDanmakuView.addDanmaku(danmaku);
        return true;
    }

    /**
     * Returns false without adding anything when the item, the info or its name is null;
     * addDanmaku then does not count the item. Star items get priority 2 and the context's stroke
     * color. With no content given, the item's own text is used. Style type 8 reuses the style set
     * during parsing. A drawable style gets the name as its title and both the avatar and the
     * style icon loaded. A type-8 item without a drawable style, and any other type, is drawn
     * through applyStyledStarDanmaku, which prefixes the name.
     */
    private boolean applyStarDanmaku(BaseDanmaku danmaku, String content, DanmakuImageInfo info, boolean isLocal) {
        boolean step = true;
        if (danmaku != null && info != null && info.name != null) {
            danmaku.priority = 2;
            danmaku.textShadowColor = mDanmakuContext.getStrokeColor();
            if (content == null) {
                content = danmaku.text.toString();
            }
            if (DanmakuStyles.getStyleType(danmaku) == 8) {
                if(DanmakuStyles.isDrawableStyle(danmaku)) {
                    DanmuStarStyle drawingStyle = (DanmuStarStyle) danmaku.mExtraStyle;
                    drawingStyle.setDanmakuView(mDanmakuView);
                    drawingStyle.mTitle = info.name;
                    drawingStyle.mContent = content;
                    drawingStyle.mContentColor = danmaku.textColor | 0xff000000;
                    danmaku.setExtraStyle(drawingStyle);
                    //设置图片相关的变量
                    info.imageSize = specialImageSize;
                    imageLoader.loadDanmakuImage(danmaku, info, isLocal);
                    ExtraStyleImageInfo imageInfo = buildExtraStyleImage(drawingStyle);
                    //图片使用统一的加载策略
                    if (imageInfo != null) {
                        imageLoader.loadDanmakuImage(danmaku, imageInfo, isLocal);
                    }
                    mDanmakuView.addDanmaku(danmaku);
                } else {
                    StrokeStyle strokeStyle = (StrokeStyle)danmaku.mExtraStyle;
                    strokeStyle.setDanmakuView(mDanmakuView);
                    applyStyledStarDanmaku(danmaku,strokeStyle,info,content,isLocal);
                }
            } else {
                StrokeStyle style = new StrokeStyle(mContext, mDanmakuContext, mDanmakuView);
                applyStyledStarDanmaku(danmaku, style, info, content, isLocal);
            }
            step = true;
        } else {
            step = false;
        }
        return step;
    }

    /**
     * A non-empty name is prefixed to the content: for example, name "S" and content "hi" become
     * "S: hi". The content color is forced opaque. The shared info's imageSize is overwritten with
     * specialImageSize before the avatar is loaded and the item is added.
     */
    private void applyStyledStarDanmaku(BaseDanmaku danmaku, StrokeStyle style, DanmakuImageInfo info, String content, boolean isLocal) {
        if (info.name != null && info.name.length() > 0) {
            content = info.name + ": " + content;
        }
        style.mContent = content;
        style.mContentColor = danmaku.textColor | 0xff000000;
        danmaku.setExtraStyle(style);
        //设置图片相关的变量
        info.imageSize = specialImageSize;
        imageLoader.loadDanmakuImage(danmaku, info, isLocal);
        mDanmakuView.addDanmaku(danmaku);
    }

    /**
     * Returns 0 for a null list, a negative position or a position past the end. Callers treat 0
     * as "no color", so a stored 0 cannot be told apart from a missing entry.
     */
    private int getColorAt(List<Integer> colorList, int position) {
        if (colorList == null || colorList.size() <= position || position < 0) {
            return 0;
        }
        return colorList.get(position);
    }

    // 更新cos角色信息
    private void updateCosplayItems(List<CosPlayerResult.CosPlayerItem> items) {
        // An empty list returns before the map is touched, so the previous roles survive. Items
        // that are null or have no name are skipped. An avatar URL is built only when a circle
        // image is present. When ids repeat, the last item wins.
        if (DanmakuUtils2.isEmpty(items)) {
            return;
        }
        if (cosplayRoleMap == null) {
            cosplayRoleMap = new HashMap<>();
        } else {
            cosplayRoleMap.clear();
        }

        for (CosPlayerResult.CosPlayerItem item : items) {
            if (item == null || TextUtils.isEmpty(item.mName)) {
                continue;
            }
            DanmakuImageInfo info = new DanmakuImageInfo();
            info.name = item.mName;
            info.imageSize = cosImageSize;

            if (item.mItemInfo != null && !TextUtils.isEmpty(item.mItemInfo.mImgCircle)) {
                String imageUrl = item.mItemInfo.mImgCircle;
                info.imageUrl = DanmakuUtils2.buildImageUrl(imageUrl, "m_fill", cosImageSize, cosImageSize, "");
            }
            cosplayRoleMap.put(item.mId, info);
        }
    }

    /**
     * Returns false when no role matches the item's cosplayId or when the item has no userId.
     * Non-empty content marks a local send, which sets the text, a border in the text color and
     * the avatar style. The role's avatar is loaded and the item is added in both cases.
     */
    private boolean applyCosplayDanmaku(BaseDanmaku danmaku, String content, boolean isLocal) {
        if (cosplayRoleMap == null || danmaku.getExtras() == null || !cosplayRoleMap.containsKey(danmaku.getExtras().getInt("cosplayId")) || TextUtils.isEmpty(danmaku.userId)) {
            return false;
        }
        DanmakuImageInfo info = cosplayRoleMap.get(danmaku.getExtras().getInt("cosplayId"));
        if (!TextUtils.isEmpty(content)) {
            danmaku.text = content;
            danmaku.borderColor = danmaku.textColor;
            AvatarLikeStyle style = new AvatarLikeStyle(mContext, mDanmakuContext);
            danmaku.setExtraStyle(style);
        }

        imageLoader.loadDanmakuImage(danmaku, info, isLocal);
        mDanmakuView.addDanmaku(danmaku);

        return true;
    }

    // 明星弹幕样式图片，按url缓存
    private ExtraStyleImageInfo buildExtraStyleImage(DanmuStarStyle extraStyle) {
        ExtraStyleImageInfo info;
        if (TextUtils.isEmpty(extraStyle.mIconUrl)) {
            info = null;
        } else {
            String iconUrl = extraStyle.mIconUrl;
            if (extraStyleImageCache.containsKey(iconUrl)) {
                String key = "" + iconUrl;
                info = extraStyleImageCache.get(iconUrl);
            } else {
                info = new ExtraStyleImageInfo();
                info.imageUrl = DanmakuUtils2.buildImageUrl(extraStyle.mIconUrl, "m_fill", specialImageSize, specialImageSize, "");
                info.imageSize = specialImageSize;
                info.convertBitmap = true;
                extraStyleImageCache.put(extraStyle.mIconUrl, info);
                String key = "" + extraStyle.mIconUrl;
            }
        }
        return info;
    }

    /**
     * Builds the JSON sent with each request. pos and size come from the dialog indexes, and
     * effect is always 0. dmflag is added for special sends; note that it is read from the
     * "dmFlag" extra. color defaults to white, and color2 appears only when set. dmfid is always
     * present and is 0 without a question. markSource appears when non-zero, and cosplayRoleId
     * appears only for a known role. A JSONException yields null, which makes both send paths skip
     * the request.
     */
    private String buildDanmakuProperties(int positionIndex, int sizeIndex, List<Integer> colorList, Bundle extras) {
        try {
            JSONObject properties = new JSONObject();
            properties.put("pos", DanmakuUtils.toDanmakuType(positionIndex));
            properties.put("size", DanmakuUtils.toScreenType(sizeIndex));
            properties.put("effect", 0);

            if (DanmakuUtils.isSpecialDanmaku(extras)) {
                properties.put("dmflag", extras.getInt("dmFlag"));
            }
            int color = getColorAt(colorList, 0);
            if (color == 0) {
                color = Color.WHITE;
            }
            properties.put("color", CommonUtils.toColorString(color));

            color = getColorAt(colorList, 1);
            if (color != 0) {
                properties.put("color2", CommonUtils.toColorString(color));
            }
            // 问答弹幕
            long qaDanmuId = extras == null ? 0 : extras.getLong("questionDanmuId");
            properties.put("dmfid", qaDanmuId);
            // 标记来源
            int type = extras == null ? 0 : extras.getInt("markSource");
            if (type != 0) {
                properties.put("markSource", type);
            }

            // cos角色弹幕
            if (cosplayRoleMap != null && extras != null && cosplayRoleMap.containsKey(extras.getInt("cosplayId"))) {
                properties.put("cosplayRoleId", extras.getInt("cosplayId"));
            }
            String result = properties.toString();

            return result;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Reports action 11 with the send tag and the current time. A non-empty description in the
     * reply is shown as a toast, and failures are ignored.
     */
    private void queryCoupon(final String type) {
        TaskActionReporter.report(11L, type,
                System.currentTimeMillis(), new DanmakuRequest.IDanmakuCallback<CouponState>() {
                    @Override
                    public void onSuccess(CouponState state) {
                        if (state != null && state.mData != null && !TextUtils.isEmpty(state.mData.mDesc)) {
                            String desc = state.mData.mDesc;
                            showToast(desc);
                        }
                    }

                    @Override
                    public void onFailure(int code, String msg) {

                    }
                });
    }

    // 普通返回请求反馈
    private final DanmakuRequest.IDanmakuCallback<String> sendCallback = new DanmakuRequest.IDanmakuCallback<String>() {
        @Override
        public void onSuccess(String result) {
            DanmakuLog.loge(TAG, "send danmaku api success");
        }

        @Override
        public void onFailure(int errCode, String errMsg) {
            DanmakuMonitor.ErrorReporter.reportError(33554432, errMsg);
            DanmakuLog.loge(TAG, "send danmaku api failed errCode=" + errCode + ", errMsg=" + errMsg);
            if (errCode == -104) {
                if ((System.currentTimeMillis() - lastSendTime) <= 500) {
                    showUnboundAlert(errMsg);
                } else {
                    String toast = mContext.getResources().getString(R.string.unbound_toast);
                    showToast(toast);
                }
            }

        }
    };

    /**
     * The dialog is built and shown through the handler. Confirm opens the given URL when it is
     * non-empty, and both buttons dismiss the dialog and tell the player controller. Cancel also
     * shows a long toast. The player controller hears of the dialog only after show.
     */
    private void showUnboundAlert(final String gotoWebUrl) {
        mHander.post(new Runnable() {
            @Override
            public void run() {
                final DanmakuAlertDialog alert = new DanmakuAlertDialog(mContext);
                alert.setConfirmBtnListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (!TextUtils.isEmpty(gotoWebUrl)) {
                            ServiceLocator.getService(ILaunch.class).goWebViewWithParameter(mContext, gotoWebUrl, "");
                        }
                        alert.dismiss();
                        if (mPlayerController != null) {
                            mPlayerController.dismissUnboundAlertDialog();
                        }
                    }
                });

                alert.setCancelBtnListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        alert.dismiss();
                        if (mPlayerController != null) {
                            mPlayerController.dismissUnboundAlertDialog();
                        }
                        Toast.makeText(mContext, mContext.getResources().getString(R.string.unbound_toast),
                                Toast.LENGTH_LONG).show();
                    }
                });

                alert.show();
                if (mPlayerController != null) {
                    mPlayerController.showUnboundAlertDialog();
                }
            }

        });
    }

    /**
     * The toast is posted through the handler, so callers such as the request callbacks need not
     * be on the handler's thread.
     */
    private void showToast(final String content) {
        mHander.post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(mContext, content, Toast.LENGTH_LONG).show();

            }
        });
    }

    /**
     * Attached only to the landscape dialog. Saving is skipped when there is no show id; otherwise
     * the current cacheData and mCosPlayerResult are passed along with the chosen cos and role
     * ids.
     */
    private DanmakuDialog.ICosDataSave cosDataSaver = new DanmakuDialog.ICosDataSave() {
        @Override
        public void saveCos(String epiId, int cosId, int roleId) {
            if (!TextUtils.isEmpty(mShowId)) {
                CosPlayerCacheSaver saver = new CosPlayerCacheSaver();
                saver.saveCosCache(mShowId, cosId, roleId, cacheData, mCosPlayerResult, mContext);
            }
        }
    };

    /**
     * Any exception from the manager is caught and only printed, so construction and resetState go
     * on even if registration fails.
     */
    private void registerCallBack() {
        try {
            CacheResultCallBackManager.getInstance().registerCallBack(mICacheResult);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void unRegisterCallBack() {
        try {
            CacheResultCallBackManager.getInstance().unregisterCallBack(mICacheResult);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Dropped after release. Otherwise the cache data is stored first and then the cos result is
     * applied; a result without items leaves the previous roles untouched.
     */
    private CacheResultCallBackManager.ICacheResult mICacheResult = new CacheResultCallBackManager.ICacheResult() {
        @Override
        public void onCacheResult(ConcurrentHashMap<String, ConcurrentHashMap<Integer, Integer>> cacheData, CosPlayerResult cosPlayerResult) {
            if (!released) {
                setCacheData(cacheData);
                updateCosPlayerResult(cosPlayerResult);
            }
        }
    };

    /**
     * Notified from addDanmaku once per successfully parsed batch, with that batch's startTime. A
     * null listener is skipped.
     */
    private IParseListener parseListener;

    public void setParseListener(IParseListener listener) {
        this.parseListener = listener;
    }

    public String extraInfo;

    public void clearExtraInfo() {
        extraInfo = null;
    }
}
