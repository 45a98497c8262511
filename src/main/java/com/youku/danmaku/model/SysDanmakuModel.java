/*
 * Fetches system danmaku, parses them into BaseDanmaku, and shows each one on a timed schedule
 * through a Handler. Every entry is kept in danmakuInfos under its sysId. One SysDanmakuShowTask
 * per entry is first posted after the entry's offset. The task then shows the danmaku, lowers the
 * remaining impressions, and reposts itself after the interval, then once more after 8 seconds,
 * and finally removes the entry. stopShowTasks and startShowTasks pause and resume the schedule by
 * adding elapsed time into endTime and reposting only the delay that remains. setDanmakuView must
 * run before results arrive, otherwise nothing is scheduled. Clicks route by URL type to a web
 * view, video playback or comments, and are then reported.
 */
package com.youku.danmaku.model;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

import com.youku.danmaku.api.IPlayerController;
import com.youku.danmaku.base.DanmakuBaseContext;
import com.youku.danmaku.base.DanmuPhenixImageLoader;
import com.youku.danmaku.dao.SysDanmakuList;
import com.youku.danmaku.info.DanmakuImageInfo;
import com.youku.danmaku.info.SysDanmakuInfo;
import com.youku.danmaku.parser.YoukuDanmakuParser;
import com.youku.danmaku.requesthelper.SysDanmakuRequestHelper;
import com.youku.danmaku.service.DanmakuRequest;
import com.youku.danmaku.stats.DanmakuTracker;
import com.youku.danmaku.util.DanmakuUtils;
import com.youku.danmaku.util.DanmakuUtils2;
import com.youku.danmaku.util.UrlUtils;
import com.youku.pad.R;
import com.youku.phone.detail.IDetailPresenter;
import com.youku.service.ServiceLocator;
import com.youku.service.launch.ILaunch;

import java.util.HashMap;
import java.util.List;

import master.flame.danmaku.controller.IDanmakuView;
import master.flame.danmaku.danmaku.model.BaseDanmaku;
import master.flame.danmaku.danmaku.model.android.DanmakuContext;
import master.flame.danmaku.danmaku.model.android.Danmakus;

public class SysDanmakuModel extends BaseDanmakuModel {
    private Context mContext;
    private DanmakuBaseContext mBaseContext;
    private Handler mDanmakuHandler;
    private DanmakuContext mDanmakuContext;

    /**
     * Keyed by sysId. priority holds remaining impressions, duration the first offset in seconds,
     * repeatCount the interval in seconds, startTime the last scheduling moment in ms, and endTime
     * the elapsed ms accumulated by pauses.
     */
    private HashMap<Integer, SysDanmakuInfo> danmakuInfos;//系统弹幕信息列表
    /**
     * Keyed by danmaku userId, so each user's image URL is built only once and then reused.
     */
    private HashMap<String, DanmakuImageInfo> danmuInfos = new HashMap<>();//系统弹幕图信息列表

    private DanmuPhenixImageLoader imageLoader;

    private IDanmakuView mDanmakuView;
    private IDetailPresenter mDetailPresenter;
    private IPlayerController mPlayerController;
    private YoukuDanmakuParser danmakuParser;

    /**
     * Read once from resources and used for both the width and the height of the image.
     */
    private int imageSize;//系统弹幕图标大小

    public SysDanmakuModel(Context context, Handler mHandler, DanmakuBaseContext baseContext,
                           DanmakuContext danmakuContext) {
        mBaseContext = baseContext;
        mContext = context;
        mDanmakuHandler = mHandler;
        mDanmakuContext = danmakuContext;
        // Ensures danmakuInfos is non-null before any request callback can touch it.
        clearDanmakuCache();
        imageSize = (int) context.getResources().getDimension(R.dimen.danmaku_sys_image_size);
    }

    /**
     * Tasks still posted on the handler later find no info for their sysId and return without
     * showing anything.
     */
    @Override
    public void release() {
        if (danmakuInfos != null) {
            danmakuInfos.clear();
        }

        if (danmuInfos != null) {
            danmuInfos.clear();
        }
    }

    @Override
    public void reset(DanmakuBaseContext baseContext) {
        mBaseContext = baseContext;
        clearDanmakuCache();
    }

    private void clearDanmakuCache() {
        if (danmakuInfos != null) {
            danmakuInfos.clear();
        } else {
            danmakuInfos = new HashMap<>();
        }

        // danmuInfos is created at field initialisation, so it only needs clearing here.
        if (danmuInfos != null) {
            danmuInfos.clear();
        }
    }

    public void requestSysDanmaku() {
        // A new helper is made for each request, but every one reports to the same
        // sysDanmakuListener.
        SysDanmakuRequestHelper sysDanmakuRequestHelper = new SysDanmakuRequestHelper(sysDanmakuListener);
        sysDanmakuRequestHelper.setBaseContext(mBaseContext);
        sysDanmakuRequestHelper.requestSysDanmaku();
    }

    private void addSysDanmaku(List<SysDanmakuList.SysDanmakuItem> results) {
        // Without a prepared view, a parser and a non-empty result list, nothing is parsed or
        // scheduled.
        if (mDanmakuView != null && mDanmakuView.isPrepared() && danmakuParser != null && results != null && results
                .size() != 0) {
            Danmakus systemDanmas = danmakuParser.parseSysDanmakuItems(mContext, results);
            if (systemDanmas != null && systemDanmas.caN != null) {
                // The info map is rebuilt from the raw items before the parsed danmaku are walked,
                // so each lookup by sysId below can find its entry.
                buildDanmakuInfos(results);
                for (BaseDanmaku danmaku : systemDanmas.caN) {
                    SysDanmakuInfo danmakuItem = null;
                    if (danmaku.getExtras() != null) {
                        danmakuItem = danmakuInfos.get(danmaku.getExtras().getInt("sysId"));
                    }
                    if (danmakuItem != null) {
                        if (imageLoader != null) {
                            DanmakuImageInfo sysDanmuInfo = getSysDanmuInfo(danmaku.userId,
                                    danmakuItem);
                            // Preloads the image now so it is ready when the task first shows the
                            // danmaku.
                            imageLoader.loadImage(sysDanmuInfo, false, null);
                        }

                        // enabled marks that the first show is still pending: run() then adds this
                        // parsed danmaku directly, while later shows build a fresh one through
                        // createSysDanmaku.
                        danmakuItem.enabled = true;
                        danmakuItem.startTime = System.currentTimeMillis();
                        int duration = danmakuItem.duration;

                        String message = "addSystemDanmaku: (post):: id=" + danmakuItem.id + ", offset_time=" +
                                (duration * 1000)
                                + ", impression=" +
                                danmakuItem.priority;
                        SysDanmakuShowTask sysDanmakuShowTask = new SysDanmakuShowTask(danmaku);
                        danmakuItem.setShowTask(sysDanmakuShowTask);
                        // The offset is in seconds; for example, mOffsetTime 5 gives a first show
                        // 5000 ms later.
                        mDanmakuHandler.postDelayed(sysDanmakuShowTask, duration * 1000);
                    } else {
                        // Returning here stops scheduling for every later parsed danmaku, not just
                        // this one.
                        return;
                    }
                }
            }
        }
    }

    /**
     * Each run shows at most one impression and schedules the next run on the same handler.
     */
    public class SysDanmakuShowTask implements Runnable {
        BaseDanmaku danmakuItem;

        SysDanmakuShowTask(BaseDanmaku item) {
            danmakuItem = item;
        }

        @Override
        public void run() {
            if (mDanmakuView == null || !mDanmakuView.isPrepared() || danmakuItem == null || danmakuItem.mExtraStyle ==
                    null) {
                return;
            }
            if (danmakuItem.getExtras() == null) {
                return;
            }
            SysDanmakuInfo sysDanmu = danmakuInfos.get(danmakuItem.getExtras().getInt("sysId"));

            if (sysDanmu == null) {
                return;
            }
            // The count is taken before the decrement below, and the scheduling branches use that
            // earlier value. For example, with priority 3 the task shows three times, each time
            // reposting after repeatCount seconds until the third show posts an 8000 ms run; that
            // fourth run sees 0, shows nothing and removes the entry.
            int remainingImpressions = sysDanmu.priority;
            if (remainingImpressions > 0) {
                if (sysDanmu.enabled) {
                    // Placed 100 ms after the current playback time so the danmaku appears just
                    // ahead of the playhead.
                    danmakuItem.time = mDanmakuView.getCurrentTime() + 100;
                    mDanmakuView.addDanmaku(danmakuItem);
                    reportExposure(danmakuItem);
                } else {
                    BaseDanmaku danmaku = danmakuParser.createSysDanmaku(mContext, danmakuItem, sysDanmu,
                            mDanmakuContext);
                    if (danmaku != null) {
                        danmaku.time = mDanmakuView.getCurrentTime() + 100;
                        mDanmakuView.addDanmaku(danmaku);
                        reportExposure(danmaku);
                    }
                }

                if (imageLoader != null) {
                    DanmakuImageInfo sysDanmuInfo = getSysDanmuInfo(danmakuItem.userId, sysDanmu);
                    imageLoader.loadDanmakuImage(danmakuItem, sysDanmuInfo, false);
                }

                // endTime is cleared so pause accounting starts fresh for the next wait.
                sysDanmu.endTime = 0;
                sysDanmu.priority--;
                // Later runs take the createSysDanmaku branch instead of re-adding the same
                // object.
                sysDanmu.enabled = false;
                String message = "ShowTask: (show)==> id=" + sysDanmu.id + ", remainingImpressions=" + sysDanmu
                        .priority;
            }
            if (remainingImpressions > 1) {
                sysDanmu.startTime = System.currentTimeMillis();
                int interval = sysDanmu.repeatCount;
                String message = "ShowTask: (postDelayed)==>  id=" + sysDanmu.id
                        + ", delay(interval)=" + interval * 1000
                        + ", currentShowPoint=" + sysDanmu.startTime
                        + ", pastTime=" + sysDanmu.endTime;
                // Reposting the stored task object, rather than a new one, keeps removeCallbacks
                // in stopShowTasks able to cancel it.
                if (sysDanmu.getShowTask() == null) {
                    return;
                }
                mDanmakuHandler.postDelayed(sysDanmu.getShowTask(), interval * 1000);
            } else if (remainingImpressions == 1) {
                String message = "ShowTask: (post the last delay):  id=" + sysDanmu.id;
                sysDanmu.startTime = System.currentTimeMillis();
                if (sysDanmu.getShowTask() == null) {
                    return;

                }
                // After the last impression, one more run is posted 8 seconds later, and that run
                // removes the entry.
                mDanmakuHandler.postDelayed(sysDanmu.getShowTask(), 8000L);
            } else {
                // finished
                danmakuInfos.remove(sysDanmu.id);
                String message = "ShowTask: Danmu(" + sysDanmu.id + ") finished, so remove it!";
            }

        }
    }

    /**
     * Routes a click by the URL type of the entry's text. Type 1000 opens a web link:
     * displayMethod 0 uses the detail presenter's half-screen view, 1 opens a full-screen web
     * view, and 2 uses DanmakuUtils.showHalfWebview, whose return value decides whether the click
     * counts. Type 1001 plays the video named by the id query parameter, and type 1002 opens the
     * extracted comment URL. A click is reported only when a route was actually taken.
     */
    public void onDanmakuClick(BaseDanmaku danmaku) {
        boolean isClicked = false;
        if (danmaku != null && danmaku.getExtras() != null && danmakuInfos != null) {
            SysDanmakuInfo systemDanIfo = danmakuInfos.get(danmaku.getExtras().getInt("sysId"));
            if (systemDanIfo != null && !TextUtils.isEmpty(systemDanIfo.text)) {
                int displayMethod = systemDanIfo.displayMethod;
                switch (UrlUtils.getUrlType(systemDanIfo.text)) { //获取类型.

                    case 1000://跳转weblink
                        // With any displayMethod other than 0, 1 or 2, nothing opens and nothing
                        // is reported.
                        if (displayMethod == 0) {//半屏显示
                            // Without a detail presenter, the half-screen case does nothing and is
                            // not reported.
                            if (mDetailPresenter != null) {
                                String message = "SysDanmaku Click(HALFSCREEN_PORT): clickUrl=" + systemDanIfo
                                        .text;
                                mDetailPresenter.showHalfScreenWebView(systemDanIfo.text, "");
                                isClicked = true;
                            }
                        } else if (1 == displayMethod) {//全屏显示
                            String message = "SysDanmaku Click(FULLSCREEN): clickUrl=" + systemDanIfo
                                    .text;
                            ServiceLocator.getService(ILaunch.class).goWebViewWithParameter(mContext, systemDanIfo
                                    .text, "");
                            isClicked = true;

                        } else if (2 == displayMethod) {//半屏横排
                            isClicked = DanmakuUtils.showHalfWebview(mContext, mPlayerController,
                                    systemDanIfo.text);
                            String message = "SysDanmaku Click(HALFSCREEN_HORIZEN): clickUrl=" + systemDanIfo
                                    .text + ", isClicked=" + isClicked;
                        }
                        break;
                    case 1001://跳转vid
                        String videoId = UrlUtils.getQueryParam(systemDanIfo.text, "id");
                        // A URL with no id parameter does nothing.
                        if (!TextUtils.isEmpty(videoId)) {
                            String message = "SysDanmaku Click(VIDEO): videoId=" + videoId;
                            ServiceLocator.getService(ILaunch.class).goPlay(mContext, videoId, "", 0,
                                    false, true, false, false);
                            isClicked = true;
                        }
                        break;
                    case 1002://跳转展开评论项
                        String cUrl = UrlUtils.extractCommentUrl(systemDanIfo.text);
                        if (!TextUtils.isEmpty(cUrl) && mDetailPresenter != null) {
                            String message = "SysDanmaku Click(COMMENT): commentUrl=" + cUrl;
                            mDetailPresenter.commentServiceProvider(mContext, 1001, cUrl);
                            isClicked = true;
                        }
                        break;
                    default:
                        break;
                }
                if (isClicked) {
                    reportClick(danmaku);
                }
            }
        }
    }

    /**
     * Returns null for an empty id; otherwise it returns the cached entry or creates one. A new
     * entry gets a square image URL, imageSize on each side, built from info.url, which
     * buildDanmakuInfos filled from the item's user image.
     */
    private DanmakuImageInfo getSysDanmuInfo(String id, SysDanmakuInfo info) {
        DanmakuImageInfo danmuInfo;
        if (TextUtils.isEmpty(id)) {
            danmuInfo = null;
        } else if (danmuInfos.containsKey(id)) {
            String message = "getSysDanmuInfo: mSysDanmuInfos.containsKey(id):" + id;
            danmuInfo = danmuInfos.get(id);
        } else {
            danmuInfo = new DanmakuImageInfo();
            danmuInfo.imageUrl = DanmakuUtils2.buildImageUrl(info.url, "m_fill", imageSize, imageSize, "");
            danmuInfo.imageSize = imageSize;
            danmuInfos.put(id, danmuInfo);
            String message = "getSysDanmuInfo: new info in mSysDanmuInfos :" + id;
        }

        return danmuInfo;
    }

    private void buildDanmakuInfos(List<SysDanmakuList.SysDanmakuItem> danmakus) {
        // Cleared first, so only the items in the current response remain in the map.
        danmakuInfos.clear();
        for (int i = 0; i < danmakus.size(); i++) {
            SysDanmakuInfo sysDanmu = new SysDanmakuInfo();
            SysDanmakuList.SysDanmakuItem danmaku = danmakus.get(i);
            // Items that are null or have a null nickname are skipped; an item with a duplicate id
            // replaces the earlier one.
            if (danmaku != null && danmaku.mNickName != null) {
                sysDanmu.id = danmaku.mId;
                sysDanmu.title = danmaku.mNickName;
                sysDanmu.text = danmaku.mUrl;
                sysDanmu.url = danmaku.mUserImg;
                sysDanmu.displayMethod = danmaku.mDisplayMethod;
                sysDanmu.duration = danmaku.mOffsetTime;
                sysDanmu.repeatCount = danmaku.mIntervals;
                sysDanmu.priority = danmaku.mRemainingImpressions;
                sysDanmu.enabled = false;
                sysDanmu.startTime = 0;
                sysDanmu.endTime = 0;
                danmakuInfos.put(sysDanmu.id, sysDanmu);
            }
        }
    }

    private final SysDanmakuRequestHelper.IGetSysDanmakuLsn sysDanmakuListener = new SysDanmakuRequestHelper
            .IGetSysDanmakuLsn() {

        @Override
        public void onSuccess(List<SysDanmakuList.SysDanmakuItem> danmakuItems) {
            if (danmakuItems == null || danmakuItems.size() == 0) {
                return;
            }

            // Adds items only while the map is empty. A later success is ignored while entries are
            // still scheduled, until reset, release or normal completion empties the map.
            if (danmakuInfos.isEmpty()) {
                String message = "sysDanmaku add start, item size=" + danmakuItems.size();
                addSysDanmaku(danmakuItems);
            }
        }

        @Override
        public void onFail(int code, String msg) {
            // The result of the call is unused, so a failure leaves the map and the schedule
            // unchanged.
            danmakuInfos.isEmpty();
        }
    };


    /**
     * 动态埋点：动态系统弹幕的曝光
     *
     * @param danmu 弹幕item
     */
    private void reportExposure(final BaseDanmaku danmu) {
        // The sid is read from the danmaku's sysId extra, and stays an empty string if it has no
        // extras. The event is tracked locally and also sent with the guid through DanmakuRequest;
        // the request's callbacks ignore both outcomes.
        if (!danmakuInfos.isEmpty()) {
            //spm-url= page_playpage```a2h08.8165823.fullplayer.danmusysexpo
            //同时上传参数 vid、”sid”

            String sid = "";
            if (danmu.getExtras() != null) {
                sid = String.valueOf(danmu.getExtras().getInt("sysId"));
            }
            // mBaseContext must be non-null here, since its video id and guid are read directly.
            HashMap<String, String> pageProperties = DanmakuTracker.buildBaseParams(mBaseContext.mVideoId);
            DanmakuTracker.putParam(pageProperties, "spm", "a2h08.8165823.fullplayer.danmusysexpo");
            DanmakuTracker.putParam(pageProperties, "sid", sid);
            DanmakuTracker.trackPageEvent("page_playpage", "danmusysexpo",
                    pageProperties);

            DanmakuRequest.sendExposure(sid, mBaseContext.mGuid, new DanmakuRequest.IDanmakuCallback() {
                @Override
                public void onSuccess(Object result) {
                }

                @Override
                public void onFailure(int code, String msg) {
                }
            });

        }
    }

    /**
     * 动态埋点：动态系统弹幕的点击
     *
     * @param danma 弹幕item
     */
    private void reportClick(final BaseDanmaku danma) {
        // Mirrors reportExposure, with the click spm and event name, and DanmakuRequest.sendClick
        // instead of sendExposure.
        if (danmakuInfos != null) {
            if (!danmakuInfos.isEmpty()) {
                //spm-url： page_playpage```a2h08.8165823.fullplayer.danmusysclk
                //同时上传参数 vid、“sid”
                String sid = "";
                if (danma.getExtras() != null) {
                    sid = String.valueOf(danma.getExtras().getInt("sysId"));
                }

                HashMap<String, String> pageProperties = DanmakuTracker.buildBaseParams(mBaseContext.mVideoId);
                DanmakuTracker.putParam(pageProperties, "spm", "a2h08.8165823.fullplayer.danmusysclk");
                DanmakuTracker.putParam(pageProperties, "sid", sid);
                DanmakuTracker.trackPageEvent("page_playpage", "danmusysclk",
                        pageProperties);

                DanmakuRequest.sendClick(sid, mBaseContext.mGuid, new DanmakuRequest.IDanmakuCallback() {
                    @Override
                    public void onSuccess(Object result) {
                    }

                    @Override
                    public void onFailure(int code, String msg) {
                    }
                });
            }
        }
    }

    public void setDanmakuView(IDanmakuView danmakuView, YoukuDanmakuParser danmakuParser) {
        mDanmakuView = danmakuView;
        this.danmakuParser = danmakuParser;
        // The image loader is bound to the first view only; a later call replaces the view and
        // parser but keeps this loader.
        if (imageLoader == null) {
            imageLoader = new DanmuPhenixImageLoader(mContext, danmakuView);
        }
    }

    public void setPresenters(IDetailPresenter detailPresenter, IPlayerController playercontroller) {
        mDetailPresenter = detailPresenter;
        mPlayerController = playercontroller;
    }

    /**
     * Resumes the tasks paused by stopShowTasks. The delay is the full wait for the entry's
     * current state minus the time already spent in it (endTime): the offset while the first show
     * is pending, 8 seconds once no impressions remain, and the interval otherwise. For example, a
     * 10-second interval paused after 4 seconds gives endTime 4000 and a repost after 6000 ms. A
     * delay of zero or less posts at once.
     */
    public void startShowTasks() {
        long passedTime;
        boolean needPost;
        if (danmakuInfos != null && !danmakuInfos.isEmpty()) {
            for (SysDanmakuInfo info : danmakuInfos.values()) {
                // These checks return rather than skip, so a null entry or a zero endTime ends the
                // pass for every entry after it.
                if (info == null) {
                    return;
                }
                needPost = info.enabled;
                int impression = info.priority;
                passedTime = info.endTime;
                if (passedTime == 0) {
                    return;
                }
                long remainingTime = 0;
                if (needPost) {
                    int duration = info.duration;
                    remainingTime = duration * 1000 - passedTime;
                } else if (impression == 0) {
                    remainingTime = 8 * 1000 - passedTime;
                } else {
                    remainingTime = info.repeatCount * 1000 - passedTime;
                }

                // Marks the new scheduling moment, so the next stopShowTasks measures elapsed time
                // from here.
                info.startTime = System.currentTimeMillis();
                String message = "(postDelayed)==> id=" + info.id
                        + ", currentShowPoint=" + info.startTime
                        + ", passedTime=" + passedTime
                        + ", remainingTime=" + remainingTime;
                if (info.getShowTask() != null) {
                    if (remainingTime <= 0) {
                        mDanmakuHandler.post(info.getShowTask());
                    } else {
                        mDanmakuHandler.postDelayed(info.getShowTask(), remainingTime);
                    }
                }

            }
        }
    }

    /**
     * Pauses the tasks by adding the time since each entry's startTime to its endTime, then
     * removing its posted task. Repeated pauses accumulate: for example, 4000 ms before one pause
     * and 3000 ms before the next give an endTime of 7000 ms.
     */
    public void stopShowTasks() {
        long startTime;
        long currentPastTime;
        if (!danmakuInfos.isEmpty()) {
            for (SysDanmakuInfo info : danmakuInfos.values()) {
                if (info == null) {
                    return;
                }
                startTime = info.startTime;
                currentPastTime = System.currentTimeMillis() - startTime;
                // Only a positive span is added, so a startTime that is not in the past adds
                // nothing.
                if (currentPastTime > 0) {
                    info.endTime += currentPastTime;
                }
                String message = "(removeCallbacks), id=" + info.id
                        + ", startTime=" + startTime
                        + ", currentPastTime=" + currentPastTime
                        + ", pastTime=" + info.endTime;

                if (info.getShowTask() != null) {
                    mDanmakuHandler.removeCallbacks(info.getShowTask());
                }
            }
        }
    }

}
