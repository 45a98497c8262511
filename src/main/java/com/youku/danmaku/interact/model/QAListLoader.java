/*
 * Loads the interactive QA list for the current video once, caches it and hands filtered copies to
 * callers. loadFiltered answers from the cache when it is filled. Otherwise it queues the callback
 * and starts a single request, and that request answers every queued callback when it succeeds.
 * The pending list also acts as a request token: reset and resetInternal swap in a new list, and
 * responses tied to an older list are dropped. Failed requests are retried a bounded number of
 * times before the queue is discarded.
 */
package com.youku.danmaku.interact.model;

import com.youku.danmaku.base.DanmakuBaseContext;
import com.youku.danmaku.interact.api.InteractApi;
import com.youku.danmaku.interact.dao.QAInteractList;
import com.youku.danmaku.interact.dao.QAInteractList.PosObject;
import com.youku.danmaku.service.DanmakuRequest;
import com.youku.danmaku.util.DanmakuUtils2;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 负责获取 QA 信息列表
 */
public class QAListLoader {

    private DanmakuBaseContext mBaseContext;
    // 调用获取 QA列表后，设置此变量为 true
    private boolean loading = false;
    /**
     * QA列表回调，如果同时有多个回调，那么请求到列表后，应该回调给所有回调对象
     */
    private List<CallbackEntry> mCallbacks;

    private int failureCount;

    /**
     * Filled only by a successful response; once it is non-empty, later loads are served without a
     * request.
     */
    private List<PosObject> qaList = new CopyOnWriteArrayList<>();

    public QAListLoader(DanmakuBaseContext baseContext) {
        mCallbacks = new CopyOnWriteArrayList<>();
        mBaseContext = baseContext;
    }

    /**
     * 回调符合条件的 QA 列表
     *
     * @param onlyShouldShown true: 仅返回现在可弹出的 QA, false: 返回所有 QA 列表
     */
    public void loadFiltered(LoadQAListCallback callback, boolean onlyShouldShown) {
        if (callback == null) {
            return;
        }

        if (qaList != null && qaList.size() > 0) {
            // 获取到 QA 列表，则对其进行过滤，并回调
            callback.onListLoaded(filterShown(qaList, onlyShouldShown));
            return;
        }

        // A callback already queued is not added again, and its first onlyShown choice is kept.
        if (CallbackEntry.containsCallback(mCallbacks, callback)) {
            return;
        }

        CallbackEntry callbackEntry = new CallbackEntry();
        callbackEntry.callback = callback;
        callbackEntry.onlyShown = onlyShouldShown;
        mCallbacks.add(callbackEntry);

        // loading stays true until the request finishes or a reset, so concurrent calls only join
        // the queue.
        if (!loading) {
            loading = true;
            requestQAList(mCallbacks);
        }
    }

    private static List<PosObject> filterShown(List<PosObject> sourceList, boolean shouldShown) {
        // Copies even when no filter is asked, so each caller gets its own list rather than the
        // cache.
        if (!shouldShown) {
            // Returns a copy of the source list when no filtering is asked.
            return new ArrayList<>(sourceList);
        }

        List<PosObject> result = new ArrayList<>();
        if (sourceList == null || sourceList.size() == 0) {
            return result;
        }

        for (PosObject object : sourceList) {
            if (object.mShow) {
                result.add(object);
            }
        }

        return result;
    }

    /**
     * 仅回调可显示的 QA 列表
     */
    public void load(LoadQAListCallback callback) {
        loadFiltered(callback, true);
    }

    private void requestQAList(final List<CallbackEntry> callbacks) {
        InteractApi.fetchInteractList(mBaseContext.mVideoId, new DanmakuRequest.IDanmakuCallback<QAInteractList>() {
            @Override
            public void onSuccess(QAInteractList qaInteractList) {
                handleList(qaInteractList);
            }

            public void handleList(QAInteractList qaInteractList) {
                // mCallbacks is replaced on every reset, so a mismatch means this answer belongs
                // to a superseded request and is ignored.
                if (callbacks != mCallbacks) {
                    return;
                }
                if (qaInteractList == null || qaInteractList.mData == null || qaInteractList.mData.interactive == null
                        || qaInteractList.mData.interactive.size <= 0 || DanmakuUtils2.isEmpty(qaInteractList.mData.interactive.posObjects)) {
                    // An unusable response empties the queue without notifying the waiting
                    // callbacks.
                    reset();
                    StringBuilder sb = new StringBuilder();
                    sb.append("loadInteractQAList fail");
                    sb.append(" : qaInteractList=");
                    sb.append(qaInteractList == null ? "null" : qaInteractList.toString());

                    return;
                }

                List<PosObject> list = qaInteractList.mData.interactive.posObjects;
                // The parsed list becomes the cache; resetInternal below leaves it in place.
                qaList = list;

                if (callbacks.size() > 0) {
                    for (CallbackEntry entry : callbacks) {
                        entry.callback.onListLoaded(filterShown(qaList, entry.onlyShown));
                    }
                }

                resetInternal();
            }

            @Override
            public void onFailure(int errCode, String errMsg) {
                if (callbacks != mCallbacks) {
                    return;
                }
                StringBuilder sb = new StringBuilder();
                sb.append("onFailure: errCode=").append(errCode).append(", errMsg=")
                        .append(errMsg).append(", mQAListRequestFailureCount=").append(failureCount);

                // failureCount starts at 0, so the first and second failures each trigger a retry,
                // and the third, with the count at 2, gives up: three requests at most.
                if (failureCount >= 2) {
                    reset();
                    return;
                }

                failureCount++;
                requestQAList(callbacks);
            }
        });
    }

    /**
     * QA互动上报统计
     */
    public void reportDismissed(String id) {
        // Sent with a null callback; the two report methods differ only in the event type value.
        InteractApi.reportRecord(id, "9", "2", mBaseContext.mVideoId, null);
    }

    public void reportClicked(String id) {
        InteractApi.reportRecord(id, "9", "1", mBaseContext.mVideoId, null);
    }

    public void reset() {
        resetInternal();
        // Unlike resetInternal, this also drops the cached list, so the next load makes a new
        // request.
        qaList.clear();
    }

    private void resetInternal() {
        loading = false;
        failureCount = 0;
        mCallbacks = new CopyOnWriteArrayList<>();
    }

}
