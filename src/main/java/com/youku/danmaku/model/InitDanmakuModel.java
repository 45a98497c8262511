/*
 * Loads danmaku for a video in two stages. First it fetches a profile, whose data is applied once
 * to the base context, the global DanmakuSettings and the controller. Then it fetches lists minute
 * by minute and hands their items to the controller. All requests are posted to a main-thread
 * handler, and retries wait failures × 300 ms. The profile is retried twice and then danmaku is
 * disabled. Each minute's list is retried twice and then that minute is marked failed. Minutes
 * asked for while the profile is in flight are queued in pendingList and replayed after it
 * succeeds. The profile's distribution string lets minutes marked '0' be skipped without a
 * request. release() clears this state and cancels queued work.
 */
package com.youku.danmaku.model;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.SparseBooleanArray;

import com.youku.danmaku.api.IDanmakuController;
import com.youku.danmaku.base.DanmakuBaseContext;
import com.youku.danmaku.base.DanmakuControllerImpl;
import com.youku.danmaku.dao.DanmakuList;
import com.youku.danmaku.dao.DanmakuStatus;
import com.youku.danmaku.dao.TemplateList;
import com.youku.danmaku.monitor.DanmakuMonitor.ErrorReporter;
import com.youku.danmaku.requesthelper.DanmakuListRequestHelper;
import com.youku.danmaku.requesthelper.ProfileRequestHelper;
import com.youku.danmaku.requesthelper.TemplateRequestHelper;
import com.youku.danmaku.stats.DanmakuTracker;
import com.youku.danmaku.util.DanmakuLog;
import com.youku.danmaku.util.DanmakuSettings;
import com.youku.danmaku.util.DanmakuUtils2;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class InitDanmakuModel extends BaseDanmakuModel {
    private DanmakuBaseContext mBaseContext;
    private Context mContext;
    private IDanmakuController danmakuController;
    private boolean profileGot = false;
    private boolean profileRequesting = false;
    /**
     * Per-minute list retry counts. An entry is removed when that minute's list succeeds, or when
     * a failed minute is requested again through clearFailure.
     */
    private ConcurrentHashMap<Integer, Integer> listFailureCounts = new ConcurrentHashMap();
    /**
     * Number of profile retries made so far. It sets the retry delay and is reset to 0 on success
     * and when danmaku gets disabled.
     */
    private int failCount;
    private boolean danmakuDisabled = false;
    /**
     * Minutes requested while a profile request was in flight, kept without duplicates until the
     * profile succeeds.
     */
    private List<Integer> pendingList;
    /**
     * Minutes whose plain (non-ad) list has been loaded or skipped. This list is the guard against
     * adding a minute twice. It is null after release(), which makes plain list requests and list
     * failure handling do nothing.
     */
    private List<Integer> requestedList;
    /**
     * Profile distribution string, read by isMinuteDistributed.
     */
    private String distribution;
    /**
     * Minutes that have been given up on after repeated list failures or an offline error code.
     */
    private SparseBooleanArray failedMinutes = new SparseBooleanArray();
    private IDanmakuListListener listListener;
    /**
     * Main-looper handler for every delayed request. It is null after release(), so scheduling
     * methods become no-ops.
     */
    private Handler mHandler;
    /**
     * Handles the profile response. A success with data marks the model initialized, applies the
     * settings only on the first such success, and then starts the list for startMinute and any
     * pending minutes.
     */
    private final ProfileRequestHelper.IGetProfileLsn profileListener = new ProfileRequestHelper.IGetProfileLsn() {
        public void onSuccess(DanmakuStatus iStatus, boolean aIsOffline, int startMinute) {
            InitDanmakuModel.this.profileRequesting = false;
            // With no data, profileGot stays false and the pending minutes are not replayed. A
            // later getDanmakuList for a plain minute will ask for the profile again.
            if (iStatus == null || iStatus.mData == null) {
                com.youku.danmaku.monitor.DanmakuLog.loge("YKDanmaku.api", "startMinute=" + startMinute + ", get danmaku profile failed data == null");
                return;
            }
            InitDanmakuModel.this.initialized = true;
            InitDanmakuModel.this.failCount = 0;
            if (DanmakuLog.isDebug()) {
                String message = "getDanmakuStatus: onSuccess: aIsOffline=" + aIsOffline + ", startMinute=" + startMinute;
            }
            if (!InitDanmakuModel.this.profileGot) {
                InitDanmakuModel.this.profileGot = true;
                com.youku.danmaku.monitor.DanmakuLog.loge("YKDanmaku.api", "startMinute=" + startMinute + ", get danmaku profile success");
                InitDanmakuModel.this.distribution = iStatus.mData.mDistribution;
                if (!(InitDanmakuModel.this.mBaseContext == null || iStatus.mData.mOptions == null)) {
                    InitDanmakuModel.this.mBaseContext.mReplyType = iStatus.mData.mOptions.mReplyType;
                    String voteDisplay = iStatus.mData.mOptions.mVoteDisplay;
                    // voteDisplay is JSON. The bits of displayVote switch the settings: 1 is
                    // allowOverlap, 2 is simpleMode, 4 is debugMode. For example,
                    // {"displayVote":5,"maxVoteUp":3} turns on allowOverlap and debugMode and
                    // gives a maxLineCount of 3.
                    if (voteDisplay != null && voteDisplay.length() > 0) {
                        int flags = 0;
                        int maxLines = 10;
                        try {
                            JSONObject options = new JSONObject(voteDisplay);
                            flags = options.getInt("displayVote");
                            // If parsing throws partway, values already read are kept and the rest
                            // stay at their defaults: flags 0 and 10 lines.
                            maxLines = options.getInt("maxVoteUp");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        boolean maxLinesValid = true;
                        boolean flagOn = (flags & 1) == 1;
                        DanmakuSettings.getInstance().allowOverlap = flagOn;
                        flagOn = (flags & 2) == 2;
                        DanmakuSettings.getInstance().simpleMode = flagOn;
                        flagOn = (flags & 4) == 4;
                        DanmakuSettings.getInstance().debugMode = flagOn;
                        DanmakuSettings instance = DanmakuSettings.getInstance();
                        // A negative maxVoteUp falls back to 10 lines. Zero is accepted as given.
                        if (maxLines < 0) {
                            maxLinesValid = false;
                        }
                        if (!maxLinesValid) {
                            maxLines = 10;
                        }
                        instance.maxLineCount = maxLines;
                    }
                }
                InitDanmakuModel.this.applyProps(iStatus.mData);
                DanmakuTracker.mAbTest = iStatus.mData.mAbTest;
                if (!(InitDanmakuModel.this.moduleListener == null || InitDanmakuModel.this.moduleListener.get() == null)) {
                    InitDanmakuModel.this.moduleListener.get().initResult(iStatus);
                }
                // Without a controller the method returns here, so this success triggers no list
                // request and no pending replay.
                if (InitDanmakuModel.this.danmakuController == null) {
                    return;
                }
                if (iStatus.mData.mProps != null) {
                    InitDanmakuModel.this.danmakuController.updateTextProps(iStatus.mData.mProps);
                    String qaIcon = iStatus.mData.mProps.mQuestionIcon;
                    // The QA template is set only when the props give both a nonzero font colour
                    // and a non-empty icon.
                    if (!(iStatus.mData.mProps.mQuestionFontColor == 0 || qaIcon == null || qaIcon.length() <= 0)) {
                        TemplateList.Template template = new TemplateList.Template();
                        template.mColor = iStatus.mData.mProps.mQuestionFontColor;
                        template.mIcon = iStatus.mData.mProps.mQuestionIcon;
                        ((DanmakuControllerImpl) InitDanmakuModel.this.danmakuController).setQaTemplate(template);
                    }
                }
                InitDanmakuModel.this.danmakuController.updateIsUserShutUp(iStatus.mData.mUserShutUp);
                InitDanmakuModel.this.danmakuController.prepareStarInfo(iStatus.mData.mStars, InitDanmakuModel.this.mBaseContext.live);
                if (InitDanmakuModel.this.mBaseContext.live) {
                    HashMap<String, String> args = new HashMap<>();
                    args.put("spm", "a2h08.8165823.fullplayer.danmuplaycacheload");
                    args.put("vid", InitDanmakuModel.this.mBaseContext.mVideoId);
                    // The tracking field "file" is "2" for offline data and "1" otherwise.
                    args.put("file", aIsOffline ? "2" : "1");
                    DanmakuTracker.trackDefault(args);
                }
            }
            // Requests one minute starting at startMinute, then replays the minutes queued while
            // the profile was loading.
            InitDanmakuModel.this.requestDanmakuList(startMinute, 1, null);
            InitDanmakuModel.this.requestPendingList();
        }

        public void onFail(int errCode, String errMsg, boolean aIsOffline, int startMinute) {
            InitDanmakuModel.this.profileRequesting = false;
            com.youku.danmaku.monitor.DanmakuLog.loge("YKDanmaku.api", "startMinute=" + startMinute + ", get danmaku profile failed!");
            // A failure after the profile was already obtained does not block loading, so the list
            // is requested directly.
            if (InitDanmakuModel.this.profileGot) {
                InitDanmakuModel.this.requestDanmakuList(startMinute, 1, null);
            } else if (aIsOffline && (errCode == -51000 || errCode == -51001)) {
                InitDanmakuModel.this.danmakuDisabled = true;
            } else if (InitDanmakuModel.this.failCount >= 2) {
                InitDanmakuModel.this.danmakuDisabled = true;
                InitDanmakuModel.this.failCount = 0;
            } else if (InitDanmakuModel.this.mHandler != null) {
                InitDanmakuModel.this.failCount = InitDanmakuModel.this.failCount + 1;
                InitDanmakuModel.this.retryDanmakuStatus(startMinute);
            }
        }
    };
    /**
     * Handles list responses for one minute, covering both plain and ad (labelled) requests. The
     * two kinds share the per-minute failure bookkeeping.
     */
    private final DanmakuListRequestHelper.IDoRequestDanmakuListLsn danmakuListListener = new DanmakuListRequestHelper.IDoRequestDanmakuListLsn() {
        public void onSuccess(List<DanmakuList.DanmakuItem> items, int aMinute, int aCount, boolean aIsOffline, String aLabelId) {
            InitDanmakuModel.this.listFailureCounts.remove(Integer.valueOf(aMinute));
            boolean hasNoDanmuka = items == null || items.size() == 0;
            synchronized (InitDanmakuModel.this.listResults) {
                // Only the first result per minute is kept. The stored value is true when the list
                // came back null or empty.
                if (!InitDanmakuModel.this.listResults.containsKey(Integer.valueOf(aMinute))) {
                    InitDanmakuModel.this.listResults.put(Integer.valueOf(aMinute), Boolean.valueOf(hasNoDanmuka));
                }
            }
            // An empty list is reported as error 16 and goes no further, so neither the list
            // listener nor the controller sees it.
            if (hasNoDanmuka) {
                String report = "adid=" + aLabelId + ",minute=" + aMinute + "," + ",vid=" + (InitDanmakuModel.this.mBaseContext != null ? InitDanmakuModel.this.mBaseContext.mVideoId : "") + ",sid=" + (InitDanmakuModel.this.mBaseContext != null ? InitDanmakuModel.this.mBaseContext.mShowId : "");
                ErrorReporter.commitError(16, report, aIsOffline);
                com.youku.danmaku.monitor.DanmakuLog.loge("YKDanmaku.api", " requested list's danmakuItems failed, so return. startMinute=" + aMinute + ", adid=" + aLabelId);
                return;
            }
            if (InitDanmakuModel.this.listListener != null) {
                InitDanmakuModel.this.listListener.onDanmakuListLoaded(aMinute, items.size());
            }
            try {
                // Only plain lists are deduplicated through requestedList. Ad lists with a label
                // id are always added.
                if (TextUtils.isEmpty(aLabelId)) {
                    // A minute already in requestedList is dropped so its items are not added
                    // twice. After release() the list is null and every plain result is dropped.
                    if (InitDanmakuModel.this.requestedList == null || InitDanmakuModel.this.requestedList.contains(Integer.valueOf(aMinute))) {
                        if (InitDanmakuModel.this.requestedList == null) {
                            com.youku.danmaku.monitor.DanmakuLog.loge("YKDanmaku.api", "startMinute=" + aMinute + ", get danmaku list, but mDanmakuRequestList is null");
                        }
                        return;
                    }
                    InitDanmakuModel.this.requestedList.add(Integer.valueOf(aMinute));
                }
                if (DanmakuLog.isDebug()) {
                    String message = "danmaku add at " + aMinute + " mins: size=" + items.size() + " -start";
                }
                long start = System.currentTimeMillis();
                com.youku.danmaku.monitor.DanmakuLog.loge("YKDanmaku.api", "startMinute=" + aMinute + ", get danmaku list success start");
                InitDanmakuModel.this.danmakuController.addDanmaku(items, 0, InitDanmakuModel.this.mBaseContext.live, aMinute);
                if (DanmakuLog.isDebug()) {
                    String message = "danmaku add at " + aMinute + " mins. -end";
                }
                com.youku.danmaku.monitor.DanmakuLog.loge("YKDanmaku.api", "startMinute=" + aMinute + ", get danmaku list success end time=" + (System.currentTimeMillis() - start));
            } catch (Exception e) {
                com.youku.danmaku.monitor.DanmakuLog.loge("YKDanmaku.api", "startMinute=" + aMinute + ", get danmaku list failed: " + e.getMessage());
            }
        }

        public void onFail(int errCode, String errMsg, int aMinute, int aCount, boolean aIsOffline, String aLabelId) {
            if (DanmakuLog.isDebug()) {
                String message = "danmaku list request failed at " + aMinute;
            }
            com.youku.danmaku.monitor.DanmakuLog.loge("YKDanmaku.api", "startMinute=" + aMinute + ", get danmaku list failed!");
            // Failures are ignored after release() and for minutes already loaded or skipped.
            if (InitDanmakuModel.this.requestedList != null && !InitDanmakuModel.this.requestedList.contains(Integer.valueOf(aMinute))) {
                if (aIsOffline && (errCode == -51000 || errCode == -51001)) {
                    InitDanmakuModel.this.failedMinutes.put(aMinute, true);
                    return;
                }
                // Retry trace for one minute: the first failure stores count 1 and retries after
                // 300 ms. The second stores 2 and retries after 600 ms. The third marks the minute
                // failed.
                Integer failureCount = InitDanmakuModel.this.listFailureCounts.get(Integer.valueOf(aMinute));
                if (failureCount == null) {
                    failureCount = Integer.valueOf(0);
                }
                if (failureCount.intValue() >= 2) {
                    InitDanmakuModel.this.failedMinutes.put(aMinute, true);
                } else if (InitDanmakuModel.this.mHandler != null) {
                    InitDanmakuModel.this.listFailureCounts.put(Integer.valueOf(aMinute), Integer.valueOf(failureCount.intValue() + 1));
                    if (DanmakuLog.isDebug()) {
                        String message = "getDanmakuList: onFail: mDanmakuListRequestFailureCounts=" + InitDanmakuModel.this.listFailureCounts.toString();
                    }
                    // The label id is passed back in, so an ad request is retried as an ad
                    // request.
                    InitDanmakuModel.this.requestDanmakuList(aMinute, aCount, aLabelId);
                }
            }
        }
    };
    /**
     * Stores the fetched templates on the base context and lets the controller pick its QA
     * template from them. Failures are only logged, and only in debug builds.
     */
    private final TemplateRequestHelper.ITemplateRequestListener templateListener = new TemplateRequestHelper.ITemplateRequestListener() {
        public void onSuccess(List<TemplateList.Template> list) {
            if (InitDanmakuModel.this.mBaseContext != null) {
                InitDanmakuModel.this.mBaseContext.setTemplates(list);
            }
            if (InitDanmakuModel.this.danmakuController != null) {
                ((DanmakuControllerImpl) InitDanmakuModel.this.danmakuController).findQaTemplate(list);
            }
        }

        public void onFail(int errCode, String errMsg) {
            if (DanmakuLog.isDebug()) {
                DanmakuLog.logError("InitDanmakuModel: template request fail: errorCode=" + errCode + ", errorMsg=" + errMsg);
            }
        }
    };

    /**
     * Told how many items arrived for a minute, for non-empty lists only.
     */
    public interface IDanmakuListListener {
        void onDanmakuListLoaded(int minute, int size);
    }

    /**
     * Receives the profile result on the first successful profile, and danmaku button state
     * changes.
     */
    public interface IInitModuleLsn {
        void initResult(DanmakuStatus danmakuStatus);

        void updateDanmuBtnState(boolean danmuOpen, Integer forceEnable);
    }

    /**
     * Set by any profile success that carries data. Cleared by reset().
     */
    private boolean initialized = false;
    /**
     * Minute to list-result flag. It is guarded by its own lock because list callbacks and the
     * query methods below both use it.
     */
    private final HashMap<Integer, Boolean> listResults = new HashMap();
    /**
     * Held weakly, so the model does not keep the listener alive. Calls are skipped once the
     * listener has been collected.
     */
    private WeakReference<IInitModuleLsn> moduleListener;

    public InitDanmakuModel(Context context, IInitModuleLsn moduleListener, DanmakuBaseContext mBaseContext, IDanmakuListListener listener) {
        this.mBaseContext = mBaseContext;
        this.mContext = context;
        this.moduleListener = new WeakReference(moduleListener);
        this.pendingList = Collections.synchronizedList(new ArrayList());
        this.requestedList = Collections.synchronizedList(new ArrayList());
        this.listListener = listener;
        // Because the handler uses the main looper, every posted request starts on the main
        // thread.
        this.mHandler = new Handler(Looper.getMainLooper());
    }

    public void setDanmakuController(IDanmakuController controller) {
        this.danmakuController = controller;
    }

    /**
     * Runs getDanmakuList on the main thread after failureCount * 300 ms, with no wait for a
     * minute that has not failed. Does nothing after release.
     */
    public void requestDanmakuList(int startMinute, int minuteCount, String adid) {
        if (this.mHandler != null) {
            int timeout = 0;
            // For example, after two failures of minute 3 the next request for minute 3 waits 600
            // ms.
            Integer failureCount = this.listFailureCounts.get(Integer.valueOf(startMinute));
            if (failureCount != null) {
                timeout = failureCount.intValue() * 300;
            }
            this.mHandler.postDelayed(new Runnable() {
                public void run() {
                    InitDanmakuModel.this.getDanmakuList(startMinute, minuteCount, adid);
                }
            }, (long) timeout);
        }
    }

    /**
     * Posts a profile request after failCount × 300 ms. The first attempt runs at once, and after
     * one failure it waits 300 ms.
     */
    public void retryDanmakuStatus(int aMinute) {
        if (this.mHandler != null) {
            final int finalMinute = aMinute;
            this.mHandler.postDelayed(new Runnable() {
                public void run() {
                    InitDanmakuModel.this.requestDanmakuStatus(finalMinute);
                }
            }, (long) (this.failCount * 300));
        }
    }

    public boolean isDanmakuDisabled() {
        return this.danmakuDisabled;
    }

    public boolean isMinuteFailed(int aMinute) {
        return this.failedMinutes.get(aMinute, false);
    }

    /**
     * Forwards to the module listener only while it is still alive.
     */
    public void updateDanmuBtnState(boolean danmuOpen, Integer forceEnable) {
        if (!(this.moduleListener == null || this.moduleListener.get() == null)) {
            this.moduleListener.get().updateDanmuBtnState(danmuOpen, forceEnable);
        }
    }

    /**
     * Prepares for a new context with fresh request lists and a new handler. profileGot,
     * distribution, the failure state and the controller are left as they are; release() is what
     * clears those.
     */
    @Override
    public void reset(DanmakuBaseContext context) {
        this.mBaseContext = context;
        DanmakuTracker.mAbTest = 0;
        this.pendingList = Collections.synchronizedList(new ArrayList());
        this.requestedList = Collections.synchronizedList(new ArrayList());
        this.mHandler = new Handler(Looper.getMainLooper());
        this.initialized = false;
        synchronized (this.listResults) {
            this.listResults.clear();
        }
    }

    @Override
    public void release() {
        this.pendingList = null;
        this.requestedList = null;
        this.danmakuDisabled = false;
        this.failedMinutes.clear();
        this.profileGot = false;
        this.distribution = null;
        this.listFailureCounts.clear();
        this.failCount = 0;
        this.danmakuController = null;
        if (this.mHandler != null) {
            this.mHandler.removeCallbacksAndMessages(null);
            this.mHandler = null;
        }
    }

    /**
     * The checks run in order. A negative minute is dropped. A plain minute already requested, or
     * requested after release(), is dropped. A plain minute before the profile is obtained goes to
     * the profile request instead. Ad requests skip the dedupe, profile and distribution checks.
     */
    private void getDanmakuList(int startMinute, int minuteCount, String adid) {
        if (startMinute < 0) {
            if (DanmakuLog.isDebug()) {
                String message = "getDanmakuList(startMinute[" + startMinute + "] < 0), so return";
            }
        } else if (TextUtils.isEmpty(adid) && (this.requestedList == null || this.requestedList.contains(Integer.valueOf(startMinute)))) {
            if (DanmakuLog.isDebug()) {
                String message = "getDanmakuList: adid=" + adid + ", contains startMinute=" + startMinute + ", so return";
            }
        } else if (TextUtils.isEmpty(adid) && !this.profileGot) {
            // Goes through requestDanmakuStatus, which queues the minute if a profile request is
            // in flight, loads it if the profile has meanwhile arrived, or starts a profile
            // request whose success loads this minute.
            retryDanmakuStatus(startMinute);
        } else {
            // Runs before the request so that a minute previously given up on starts its retries
            // from zero.
            clearFailure(startMinute);
            com.youku.danmaku.monitor.DanmakuLog.loge("YKDanmaku.api", "startMinute=" + startMinute + ", handleDanmakuList adid=" + adid + ", distribution=" + this.distribution);
            DanmakuListRequestHelper helper;
            if (!TextUtils.isEmpty(adid)) {
                if (DanmakuLog.isDebug()) {
                    String message = "getDanmakuList(adv): startMinute=" + startMinute + ", adid=" + adid;
                }
                helper = new DanmakuListRequestHelper(this.mContext, this, this.danmakuListListener);
                helper.setBaseContext(this.mBaseContext);
                helper.requestDanmakuList(startMinute, minuteCount, adid);
            } else if (!isMinuteDistributed(startMinute)) {
                if (DanmakuLog.isDebug()) {
                    String message = "No data at: " + startMinute + ", danmaku distribution: " + this.distribution;
                }
                // Marking the minute as requested keeps it from being tried again. With
                // distribution "1001", a request for minute 1 marks minutes 1 and 2 and then
                // actually requests minute 3.
                this.requestedList.add(Integer.valueOf(startMinute));
                // Nothing to load for this minute, move on to the next one
                if (this.distribution != null && startMinute + 1 < this.distribution.length()) {
                    requestDanmakuList(startMinute + 1, minuteCount, adid);
                }
            } else {
                if (DanmakuLog.isDebug()) {
                    String message = "getDanmakuList(normal): startMinute=" + startMinute;
                }
                helper = new DanmakuListRequestHelper(this.mContext, this, this.danmakuListListener);
                helper.setBaseContext(this.mBaseContext);
                helper.requestDanmakuList(startMinute, minuteCount, null);
            }
        }
    }

    /**
     * Three cases, in order: while a profile request is in flight the minute is queued, once the
     * profile has been obtained the list is requested, and otherwise a new profile request is
     * started for this minute.
     */
    private void requestDanmakuStatus(int startMinute) {
        if (DanmakuLog.isDebug()) {
            String message = "getDanmakuStatus: startMinute=" + startMinute;
        }
        if (this.profileRequesting) {
            if (DanmakuLog.isDebug()) {
                String message = "getDanmakuStatus(getting..): addPendingList at " + startMinute;
            }
            addPendingList(startMinute);
        } else if (this.profileGot) {
            if (DanmakuLog.isDebug()) {
                String message = "getDanmakuStatus(isGot): getDanmakuList at " + startMinute;
            }
            requestDanmakuList(startMinute, 1, null);
        } else {
            // May re-enable danmaku before the new attempt; see resetProfileFailure.
            resetProfileFailure();
            com.youku.danmaku.monitor.DanmakuLog.loge("YKDanmaku.api", "startMinute=" + startMinute + ", hanldeDanmakuStatus");
            ProfileRequestHelper helper = new ProfileRequestHelper(this.mContext, this, this.profileListener);
            helper.setBaseContext(this.mBaseContext);
            helper.requestProfile(startMinute);
            // Set after the request is issued, so later calls queue their minutes until the
            // listener clears the flag.
            this.profileRequesting = true;
        }
    }

    /**
     * Skips duplicates, and after release() the null list means nothing is queued.
     */
    private void addPendingList(int startMinute) {
        if (this.pendingList != null && !this.pendingList.contains(Integer.valueOf(startMinute))) {
            if (DanmakuLog.isDebug()) {
                String message = "addPendingList: startMinute=" + startMinute;
            }
            this.pendingList.add(Integer.valueOf(startMinute));
        }
    }

    private void requestPendingList() {
        if (!DanmakuUtils2.isEmpty(this.pendingList)) {
            // A synchronizedList must be locked by hand while it is iterated. requestDanmakuList
            // only posts work, so the list is not modified during the loop.
            synchronized (this.pendingList) {
                for (Integer pendingStartMin : this.pendingList) {
                    int intValue = pendingStartMin;
                    if (DanmakuLog.isDebug()) {
                        String message = "getPendingDanmuList: pendingStartMin=" + intValue;
                    }
                    requestDanmakuList(intValue, 1, null);
                }
            }
            if (this.pendingList != null) {
                this.pendingList.clear();
            }
        }
    }

    /**
     * Copies every display prop into the base context and then sends one change notification.
     * Nothing happens when there are no props.
     */
    private void applyProps(DanmakuStatus.Data data) {
        if (this.mBaseContext != null && data.mProps != null) {
            this.mBaseContext.setAlpha(data.mProps.mAlpha);
            this.mBaseContext.setSpeed(data.mProps.mSpeed);
            this.mBaseContext.setSecurityArea(data.mProps.enableSecurityArea);
            this.mBaseContext.setTextScale(fontSizeScale(data.mProps.mFontSize));
            this.mBaseContext.setDensity(data.mProps.mDensity);
            this.mBaseContext.setDensityRange(data.mProps.mDensityRange);
            this.mBaseContext.setOpacity(data.mProps.mDisplayArea);
            this.mBaseContext.setDisplayFlags(data.mProps.mDisableFlag);
            this.mBaseContext.notifySettingChanged();
        }
    }

    /**
     * Maps the server font size to a text scale: 1 is 0.667, 3 is 1.333, 4 is 1.667, 5 is 2.0, and
     * any other value, 2 included, is 1.0.
     */
    private float fontSizeScale(int fontSize) {
        switch (fontSize) {
            case 3:
                return 1.333f;
            case 4:
                return 1.667f;
            case 5:
                return 2.0f;
            case 1:
                return 0.667f;
            default:
                return 1.0f;
        }
    }

    private void resetProfileFailure() {
        // Danmaku is re-enabled only when the failure count is 0, which holds after the
        // three-failure disable because failCount is reset there, or when playback is live and not
        // on Wi-Fi. An offline error-code disable with a nonzero failCount stays in effect
        // otherwise.
        if (this.danmakuDisabled && ((this.mBaseContext.live && !DanmakuUtils2.isWifi(this.mContext)) || this.failCount == 0)) {
            this.danmakuDisabled = false;
        }
    }

    private void clearFailure(int aMinute) {
        // The count is removed only for minutes already marked failed. A minute still retrying
        // keeps its count, so its delays keep growing.
        if (this.failedMinutes.get(aMinute, false)) {
            this.failedMinutes.delete(aMinute);
            this.listFailureCounts.remove(Integer.valueOf(aMinute));
        }
    }

    public boolean isInitialized() {
        return this.initialized;
    }

    /**
     * Minutes with no distributed data are never requested, so they count as already having a
     * result.
     */
    public boolean hasListResult(int aMinute) {
        if (!isMinuteDistributed(aMinute)) {
            return true;
        }
        synchronized (this.listResults) {
            return this.listResults.containsKey(Integer.valueOf(aMinute));
        }
    }

    public boolean isMinuteHasDanmaku(int aMinute) {
        // Undistributed minutes answer true without a lookup, and a minute with no stored result
        // answers false.
        if (!isMinuteDistributed(aMinute)) {
            return true;
        }
        synchronized (this.listResults) {
            Boolean result = this.listResults.get(Integer.valueOf(aMinute));
            if (result == null) {
                return false;
            }
            return result.booleanValue();
        }
    }

    // One character per minute in the distribution; '0' marks a minute without danmaku
    public boolean isMinuteDistributed(int aMinute) {
        // A null distribution, or a minute past its end, counts as distributed. With "10", minute
        // 0 is true, minute 1 is false and minute 2 is true.
        return this.distribution == null || aMinute >= this.distribution.length() || this.distribution.charAt(aMinute) != '0';
    }
}
