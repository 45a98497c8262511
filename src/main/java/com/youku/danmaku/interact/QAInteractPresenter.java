/*
 * Shows timed interaction popups over the player. On each new whole second of playback it loads
 * the filtered list once and caches the entries by timepoint. When the current second has an
 * entry, it shows a QAInteractView that hides itself after six seconds. A click either turns
 * danmaku on or opens a half-screen web page with an spm parameter, and clicks, closes and
 * exposures are reported. The global showInteract setting gates all of this; closing a popup turns
 * it off until reset turns it back on.
 */
package com.youku.danmaku.interact;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.view.ViewGroup;

import com.youku.danmaku.api.IPlayerController;
import com.youku.danmaku.base.DanmakuBaseContext;
import com.youku.danmaku.interact.dao.QAInteractList;
import com.youku.danmaku.interact.dao.QAInteractList.PosObject;
import com.youku.danmaku.interact.model.LoadQAListCallback;
import com.youku.danmaku.interact.model.QAListLoader;
import com.youku.danmaku.interact.view.QAInteractView;
import com.youku.danmaku.stats.DanmakuTracker;
import com.youku.danmaku.util.DanmakuSettings;
import com.youku.danmaku.util.DanmakuUtils;
import com.youku.danmaku.util.DanmakuLog;
import com.youku.danmaku.util.DanmakuUtils2;
import com.youku.danmaku.util.PreferenceUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

public class QAInteractPresenter implements InteractContract.Presenter {

    /**
     * Milliseconds a shown popup stays up before mDismissRunnable hides it.
     */
    private static final int DELAY = 6000;
    private static final long MILLISECOND = 1000;

    private InteractContract.InteractView interactView;
    private QAListLoader interactModel;
    private Context mContext;
    private DanmakuBaseContext mBaseContext;
    private ViewGroup mHostView;
    private IPlayerController mPlayerController;
    /**
     * Keyed by timepoint in whole seconds; null until the first load delivers, and again after
     * release. An entry whose timepoint repeats replaces the earlier one.
     */
    private Map<Long, QAInteractList.PosObject> posObjectMap;
    /**
     * Created without a Looper argument, so it binds to the looper of the constructing thread, and
     * every dismissal runs there.
     */
    private Handler mHandler = new Handler() {

    };
    /**
     * Last whole second handled; it starts at -1 so that a first tick in second 0 is still
     * processed.
     */
    private long lastPosSecond = -1;
    /**
     * Set back to true by reset, so the next tick loads the list again.
     */
    private boolean needsLoad = true;
    /**
     * Matches any url that contains the text "danmuSwitchOn" anywhere, marking entries that turn
     * danmaku on instead of opening a page.
     */
    private Pattern switchPattern = Pattern.compile("danmuSwitchOn");

    /**
     * Nulling the view after hiding it lets showInteract build a fresh one for the next entry.
     */
    private Runnable mDismissRunnable = new Runnable() {

        @Override
        public void run() {
            if (interactView != null) {
                interactView.hideView();
                interactView = null;
            }
        }
    };

    public QAInteractPresenter(Context context, DanmakuBaseContext baseContext, ViewGroup viewGroup, IPlayerController playerController) {
        mContext = context;
        mHostView = viewGroup;
        mBaseContext = baseContext;
        mPlayerController = playerController;
        interactModel = new QAListLoader(mBaseContext);
        // Clears an earlier close so that popups can show for this presenter.
        DanmakuSettings.getInstance().resetShowInteract();
    }

    @Override
    public void getInteractModels(LoadQAListCallback interactListCallback) {
        interactModel.load(interactListCallback);
    }

    @Override
    public void onPosObjectClick(PosObject posObject) {
        if (posObject == null) {
            DanmakuLog.logError("onPosObjectClick: posObject is invalid, so return");
            return;
        } else if (mPlayerController == null) {
            DanmakuLog.logError("onPosObjectClick: mPlayerController is null, so return");
            return;
        }

        String posUrl = posObject.posUrl;
        if (isSwitchOnUrl(posUrl)) {
            mPlayerController.doClickDanmuBtnOpen();
        } else {
            String spm_url = "a2h08.8165823.fullplayer.sweetclick";
            posUrl = DanmakuUtils2.appendQueryParameter(posUrl, "spm", spm_url);
            DanmakuUtils.showHalfWebview(mContext, mPlayerController, posUrl);//调用半屏
        }

        // Cancels the pending six-second dismissal first, so the view is hidden only once, right
        // away.
        mHandler.removeCallbacksAndMessages(null);
        mHandler.post(mDismissRunnable);

        interactModel.reportClicked(String.valueOf(posObject.posId));
        String spm = "a2h08.8165823.fullplayer.sweetclick";
        String eventlabel = "sweetclick";
        trackClick(spm, eventlabel, posObject.posId, posObject.ext);
    }

    @Override
    public void closeInterAct(PosObject posObject) {
        if (posObject != null) {
            // Turns popups off globally; onPositionChanged then does nothing until reset turns
            // them back on.
            DanmakuSettings.getInstance().setShowInteract(false);
            mHandler.removeCallbacksAndMessages(null);
            mHandler.post(mDismissRunnable);

            String spm = "a2h08.8165823.fullplayer.sweetclickclose";
            String eventlabel = "sweetclickclose";
            trackClick(spm, eventlabel, posObject.posId, posObject.ext);
        }
    }

    @Override
    public void onPositionChanged(int position) {
        // Integer division gives whole seconds: 12999 ms becomes 12, so every later tick within
        // second 12 returns early.
        long currentSecond = position / MILLISECOND;
        if (currentSecond == lastPosSecond) {
            return;
        }
        if (DanmakuSettings.getInstance().showInteract) {
            lastPosSecond = currentSecond;
            if (needsLoad) {
                needsLoad = false;
                // Fills posObjectMap when the callback fires; until then, the lookup below finds
                // nothing.
                interactModel.loadFiltered(new LoadQAListCallback() {

                    @Override
                    public void onListLoaded(List<PosObject> modelList) {
                        cachePosObjects(modelList);
                    }
                }, false);
            }
            // Exact-second match: an entry at timepoint 30 shows only if some tick lands in second
            // 30, so a seek past it skips it.
            if (posObjectMap != null && posObjectMap.containsKey(lastPosSecond)) {
                PosObject posObject = posObjectMap.get(lastPosSecond);
                if (posObject != null) {
                    String message = "onPositionChanged: " + "showView: currentTime= " + lastPosSecond + "pos=" + posObject.toString();
                    if (isSwitchOnUrl(posObject.posUrl)) {
                        //需要获取一下存储的数据是否是on的
                        boolean isDanmuSwitch = isDanmuSwitchSaved();
                        if (isDanmuSwitch) {
                            return;
                        }
                    }
                    showInteract(posObject);
                }
            }
        }
    }

    @Override
    public void release() {
        // Hides the view only while it is showing; dropping the map and the view means a later
        // tick cannot reuse either.
        if (interactView != null && interactView.isActived()) {
            interactView.hideView();
        }
        posObjectMap = null;
        interactView = null;
    }

    @Override
    public void reset() {
        // Returning to -1 and true means the next tick reloads the list and is never treated as a
        // repeat second.
        lastPosSecond = -1;
        needsLoad = true;
        interactModel.reset();
        DanmakuSettings.getInstance().resetShowInteract();
    }

    private void showInteract(PosObject posObject) {
        // Only one popup at a time: entries that come up while a view is active are skipped, not
        // queued.
        if (interactView == null || !interactView.isActived()) {
            QAInteractView view = new QAInteractView(mContext, mHostView, mBaseContext, posObject);
            view.setPresenter(this);
            view.showView();
            interactView = view;
            mHandler.postDelayed(mDismissRunnable, DELAY);

            // The entry id goes to the loader as soon as the popup is shown, before the exposure
            // event is tracked.
            interactModel.reportDismissed(String.valueOf(posObject.posId));
            String spm = "a2h08.8165823.fullplayer.sweetexpo";
            String eventlabel = "sweetexpo";
            trackExpo(spm, eventlabel, posObject.posId, posObject.ext);
        }
    }

    private void cachePosObjects(List<PosObject> modelList) {
        if (posObjectMap == null) {
            posObjectMap = new HashMap<>();
        }
        for (PosObject pos : modelList) {
            // Entries missing the image url, target url, icon title or interactivity title are
            // logged and left out of the map.
            if (pos != null && !TextUtils.isEmpty(pos.mImageUrl) && !TextUtils.isEmpty(pos.posUrl)
                    && !TextUtils.isEmpty(pos.iconTitle) && !TextUtils.isEmpty(pos.interactivityTitle)) {
                posObjectMap.put(pos.timepoint, pos);
            } else {
                DanmakuLog.logError("QAInteract", "prepareQAInteractMap: PosObject invalid! pos=" + (pos == null ? "null" : pos.toString()));
            }
        }
    }

    private boolean isSwitchOnUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        return switchPattern.matcher(url).find();
    }

    private boolean isDanmuSwitchSaved() {
        // Reads the "danmu_switch" preference with a default of 0; any nonzero value counts as on.
        int switchValue = PreferenceUtil.getInt2(mContext, "danmu_switch", 0);
        return switchValue != 0;
    }

    /**
     * Starts from vid and UID, adds spm, sid, tid and ext, and sends a page_playpage control
     * event; trackClick builds the same map for clicks.
     */
    private void trackExpo(String spm, String eventlabel, int posId, String ext) {
        String videoId = mBaseContext.mVideoId;
        HashMap<String, String> params = DanmakuTracker.buildBaseParams(videoId);
        DanmakuTracker.putParam(params, "spm", spm);

        DanmakuTracker.putParam(params, "sid", mBaseContext.mShowId);
        DanmakuTracker.putParam(params, "tid", String.valueOf(posId));
        DanmakuTracker.putParam(params, "ext", ext);
        DanmakuTracker.trackPageEvent("page_playpage", eventlabel, params);
    }

    private void trackClick(String spm, String eventlabel, int posId, String ext) {
        String videoId = mBaseContext.mVideoId;
        HashMap<String, String> params = DanmakuTracker.buildBaseParams(videoId);
        DanmakuTracker.putParam(params, "spm", spm);

        DanmakuTracker.putParam(params, "sid", mBaseContext.mShowId);
        DanmakuTracker.putParam(params, "tid", String.valueOf(posId));
        DanmakuTracker.putParam(params, "ext", ext);

        DanmakuTracker.trackPageEvent("page_playpage", eventlabel, params);
    }


}
