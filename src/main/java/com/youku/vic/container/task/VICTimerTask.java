/*
 * Polls playback on a background schedule and decides when interactive stage plugins should be
 * opened or removed. start first shuts down every executor in TaskServiceRegistry, then schedules
 * VICTask on a new single-thread executor every time_period ms. Each run calls checkHotPoints,
 * which walks the container's script stage lists and compares the video's played time and screen
 * mode with each stage's enter and exit rules. Stage open and remove decisions are posted as
 * ROUTER_MSG and REMOVE_VIEW_MSG to a main-looper Handler whose callback is handleMessage, and
 * stop shuts the executors down again.
 */
package com.youku.vic.container.task;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.taobao.tao.log.TLog;
import com.youku.vic.VICSdk;
import com.youku.vic.VICConfig;
import com.youku.vic.container.VICContainer;
import com.youku.vic.container.VICContainerHolder;
import com.youku.vic.container.adapters.protocol.VICBaseVideoInfoProtocol;
import com.youku.vic.container.adapters.protocol.VICPlayerScreenModeProtocol;
import com.youku.vic.container.adapters.protocol.VICVideoPlayInfoProtocol;
import com.youku.vic.container.plugin.VICPlugin;
import com.youku.vic.container.plugin.model.ScreenModeHelper;
import com.youku.vic.container.plugin.model.VICPluginModel;
import com.youku.vic.network.vo.VICInteractionScriptStageVO;
import com.youku.vic.network.vo.VICPluginModelVO;
import com.youku.vic.network.vo.VICPluginTemplateVO;
import com.youku.vic.network.vo.VICScriptStageListVO;
import com.youku.vic.network.vo.VICStageEnterVO;
import com.youku.vic.network.vo.VICStageExitVO;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * Timertask
 *
 */
public class VICTimerTask extends VICContainerHolder implements Handler.Callback {

    //是否开始定时任务
    private boolean mHasStart;


    //默认每500ms检测一次
    public static final int TIME_PERIOD = 500;

    /**
     * Shared by every instance; startTask replaces a value of zero or less with TIME_PERIOD, so
     * other code may set a positive period before calling start.
     */
    public static int time_period;

    //默认3s
    private static final int MIN_DIS_TIME = 3 * 1000;
    //最小显示时间
    private int minimumShowSeconds;


    /**
     * Only start sets this to true in the code shown, and stop leaves it unchanged.
     */
    public boolean ismHasStart() {
        return mHasStart;
    }

    public void setmHasStart(boolean mHasStart) {
        this.mHasStart = mHasStart;
    }

    /**
     * A stored 0 means unset and yields MIN_DIS_TIME (3000); any other value, even a negative one,
     * is returned as is. It is subtracted from a "time" exit, in the same units as the stage
     * times.
     */
    public int getMinimumShowSeconds() {
        return minimumShowSeconds == 0 ? MIN_DIS_TIME : minimumShowSeconds;
    }

    public void setMinimumShowSeconds(int minimumShowSeconds) {
        this.minimumShowSeconds = minimumShowSeconds;
    }

    /**
     * Bound to the main looper with this object as callback, so opening and removing plugins
     * happen on the UI thread even though the checks run on the executor thread.
     */
    private Handler mHandler;

    /**
     * Message codes read by handleMessage: remove a loaded stage plugin, or open a stage plugin's
     * URL.
     */
    private static final int REMOVE_VIEW_MSG = 0x111;
    private static final int ROUTER_MSG = 0x112;


    /**
     * The executor from the latest startTask; the same instance is also held in
     * TaskServiceRegistry.
     */
    private ScheduledExecutorService mScheduledExecutorService;

    public VICTimerTask(VICContainer holder) {
        super(holder);
        mHandler = new Handler(Looper.getMainLooper(), this);
    }

    public void start() {
        try {
            // Shutting down every registered executor first means a repeated start does not leave
            // an earlier polling schedule running alongside the new one.
            TaskServiceRegistry.shutDownAll();
            if (!mHasStart) {
                mHasStart = true;
            }
            startTask();
        } catch (Exception e) {
            e.printStackTrace();
        }

        TLog.logd("YoukuVICSDK", "YoukuVICSDK-Monitor-VICTimerTaskStart--" + (System.currentTimeMillis() - VICSdk.startTime));

    }

    public void stop() {
        try {
            // Pending handler messages are not removed here, so a delayed REMOVE_VIEW_MSG posted
            // for an after_last_action stage still runs after stop.
            TaskServiceRegistry.shutDownAll();
            stopTask();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void startTask() {
        // Fixed-rate runs of one task never overlap; a run that takes longer than the period
        // delays the next one instead of running beside it.
        mScheduledExecutorService = new ScheduledThreadPoolExecutor(1);
        TaskServiceRegistry.register(mScheduledExecutorService);
        if (time_period <= 0) {
            time_period = TIME_PERIOD;
        }
        TLog.logd("YoukuVICSDK", "YoukuVICSDK---startTask--time_period--" + time_period);
        // The first check comes one period after start, not at once; with the 500 ms default,
        // checks run at 500, 1000, 1500 ms and so on.
        mScheduledExecutorService.scheduleAtFixedRate(new VICTask(), time_period, time_period, TimeUnit.MILLISECONDS);
    }


    private void stopTask() {
        TLog.logd("YoukuVICSDK", "YoukuVICSDK---stopTask--");
        if (mScheduledExecutorService != null && !mScheduledExecutorService.isShutdown()) {
            mScheduledExecutorService.shutdown();
        }
    }


    /**
     * 定时检测互动点
     */
    class VICTask implements Runnable {
        @Override
        public void run() {
            // By ScheduledExecutorService rules, an exception escaping this call cancels every
            // later run of this periodic task.
            checkHotPoints();
        }
    }

    /**
     * 检测插件载入
     */
    private void checkHotPoints() {
        // The blacklist maps a video id to script ids, held as strings, that must not be shown on
        // that video.
        List<VICScriptStageListVO> scriptStageListVO = mVICContainer.stageManager.getScriptStageList();
        Map<String, List<String>> scriptBlackMap = VICConfig.getInstance().getScriptBlackList();
        String vid = mVICContainer.adapterManager.getAdapter(VICBaseVideoInfoProtocol.class).getBaseVideoInfo().vid;
        List<String> scriptSpecialList = null;
        if (scriptBlackMap != null && scriptBlackMap.size() > 0 && scriptBlackMap.containsKey(vid)) {
            scriptSpecialList = scriptBlackMap.get(vid);
        }
        if (scriptStageListVO == null || scriptStageListVO.size() <= 0) {
            return;
        }
        for (VICScriptStageListVO alist : scriptStageListVO) {
            // A blacklisted script has any of its loaded plugins removed and is never evaluated
            // for opening.
            if (null != scriptSpecialList && scriptSpecialList.size() > 0 && scriptSpecialList.contains(String.valueOf(alist.getScriptId()))) {
                mVICContainer.pluginManager.removePluginByScriptId(String.valueOf(alist.getScriptId()));
                continue;
            }
            List<VICInteractionScriptStageVO> hotPoints = alist.getStageList();
            // Return rather than continue: while an ad plays or the player is in error, the whole
            // pass ends, so later script lists get neither opens nor removals until a later tick.
            VICVideoPlayInfoProtocol videoInfoProtocol = mVICContainer.adapterManager.getAdapter(VICVideoPlayInfoProtocol.class);
            boolean isPlayingAd = videoInfoProtocol.isPlayingAd();
            boolean isPlayerError = videoInfoProtocol.isPlayerError();
            if (isPlayerError) {
                TLog.logd("YoukuVICSDK", "YoukuVICSDK---isPlayerError--" + isPlayerError);
                return;
            }
            if (isPlayingAd) {
                TLog.logd("YoukuVICSDK", "YoukuVICSDK---isPlayingAd--" + isPlayingAd);
                return;
            }
            if (hotPoints != null && hotPoints.size() > 0) {
                B:
                for (VICInteractionScriptStageVO vicScriptStageVO : hotPoints) {
                    // Stages lacking an enter rule, an exit rule or a plugin template are skipped;
                    // continue B acts like a plain continue.
                    if (null == vicScriptStageVO) {
                        continue B;
                    }
                    VICStageEnterVO vicStageEnterProtocol = vicScriptStageVO.getEnter();
                    VICStageExitVO vicExitListVo = vicScriptStageVO.getExit();
                    VICPluginTemplateVO vicPlugin = vicScriptStageVO.getPluginTemplate();
                    String pluginTag = vicPlugin != null ? vicPlugin.getTag() : null;
                    String stageId = String.valueOf(vicScriptStageVO.getStageId());
                    if (vicStageEnterProtocol == null || vicExitListVo == null) {
                        continue B;
                    }
                    if (vicPlugin == null) {
                        continue B;
                    }
                    // For a tag with no registered plugin, the template's mode picks a generic
                    // loader tag: H5 becomes "h5" and WEEX becomes "weex", a NATIVE stage is
                    // skipped, and any other mode, or a missing model VO, keeps the original tag.
                    if (!mVICContainer.pluginManager.checkPluginRegister(pluginTag)) {
                        VICPluginModelVO vicPluginJson = vicPlugin.getVICPluginModelVO();
                        if (null != vicPluginJson) {
                            String pluginMode = vicPluginJson.getMode();
                            if ("H5".equals(pluginMode)) {
                                pluginTag = pluginMode.toLowerCase();
                            } else if ("WEEX".equals(pluginMode)) {
                                pluginTag = pluginMode.toLowerCase();
                            } else if ("NATIVE".contains(pluginMode)) {
                                TLog.logd("YoukuVICSDK", "YoukuVICSDK--plugin-no-register");
                                continue B;
                            }
                        }
                    }
                    // A new model is built on every tick, so messages from different ticks never
                    // share a model object; the stage id doubles as the plugin id used for
                    // lookups.
                    VICPluginModel pluginModel = new VICPluginModel();
                    pluginModel.name = pluginTag;
                    pluginModel.id = stageId;
                    pluginModel.url = mVICContainer.pluginLoader.buildPluginUrl(pluginTag, stageId);

                    // Only an enter mode of "time" is acted on. Each exit mode below opens only
                    // when neither this stage nor its next stage is loaded, so a stage already
                    // shown, or followed by its next stage, is not reopened on each tick.
                    long videoPlayedTime = videoInfoProtocol.getVideoPlayedTime();
                    String nextPluginId = vicScriptStageVO.getNextPluginId();
                    if ("time".equals(vicStageEnterProtocol.getMode())) {
                        float enterTime = vicStageEnterProtocol.getTime();
                        if ("time".equals(vicExitListVo.getExitMode())) {
                            float exitTime = vicExitListVo.getExitTime();
                            // The open window is [enter, exit minus minimum show]; with enter
                            // 10000, exit 20000 and the 3000 default, opening happens from 10000
                            // to 17000. Between 17000 and 20000 nothing opens or closes, and
                            // outside [10000, 20000] a loaded plugin is removed.
                            if (videoPlayedTime >= enterTime
                                    && videoPlayedTime <= exitTime - getMinimumShowSeconds()
                                    && !checkPluginLoaded(stageId)
                                    && !checkPluginLoaded(nextPluginId)) {
                                TLog.logd("YoukuVICSDK", "YoukuVICSDK---check-start--" + pluginModel.name);
                                // Screen mode gates only opening; the removal branches run in any
                                // screen mode.
                                if (checkScreenMode(alist)) {
                                    sendPluginMessage(pluginModel, ROUTER_MSG, 0);
                                }
                            } else if (videoPlayedTime > exitTime || videoPlayedTime < enterTime) {
                                VICPlugin hotbranch = mVICContainer.pluginManager.getPluginById(pluginModel.id);
                                if (hotbranch != null) {
                                    TLog.logd("YoukuVICSDK", "YoukuVICSDK---check--remove--hot--" + hotbranch.toString());
                                    sendPluginMessage(pluginModel, REMOVE_VIEW_MSG, 0);
                                }
                            }
                        } else if ("none".equals(vicExitListVo.getExitMode())) {
                            // With no exit, the plugin stays once opened and is removed only if
                            // playback moves back before the enter time.
                            if (videoPlayedTime >= enterTime && !checkPluginLoaded(pluginModel.id) && !checkPluginLoaded(nextPluginId)) {
                                if (checkScreenMode(alist)) {
                                    TLog.logd("YoukuVICSDK", "YoukuVICSDK---check-start--" + pluginModel.name);
                                    sendPluginMessage(pluginModel, ROUTER_MSG, 0);
                                }
                            } else if (videoPlayedTime < enterTime) {
                                VICPlugin hotbranch = mVICContainer.pluginManager.getPluginById(pluginModel.id);
                                if (hotbranch != null) {
                                    TLog.logd("YoukuVICSDK", "YoukuVICSDK---check--remove--hot--" + hotbranch.toString());
                                    sendPluginMessage(pluginModel, REMOVE_VIEW_MSG, 0);
                                }
                            }
                        } else if ("after_enter".equals(vicExitListVo.getExitMode())) {
                            // The exit time counts from entry here: enter 10000 with exit 5000
                            // gives the window [10000, 15000], and the plugin is removed outside
                            // it.
                            float exitTime = vicExitListVo.getExitTime() + enterTime;
                            if (videoPlayedTime >= enterTime && videoPlayedTime <= exitTime
                                    && !checkPluginLoaded(pluginModel.id) && !checkPluginLoaded(nextPluginId)) {
                                if (checkScreenMode(alist)) {
                                    TLog.logd("YoukuVICSDK", "YoukuVICSDK---check-start--" + pluginModel.name);
                                    sendPluginMessage(pluginModel, ROUTER_MSG, 0);
                                }
                            } else if (videoPlayedTime < enterTime || videoPlayedTime > exitTime) {
                                VICPlugin hotbranch = mVICContainer.pluginManager.getPluginById(pluginModel.id);
                                if (hotbranch != null) {
                                    TLog.logd("YoukuVICSDK", "YoukuVICSDK---check--remove--hot--" + hotbranch.toString());
                                    sendPluginMessage(pluginModel, REMOVE_VIEW_MSG, 0);
                                }
                            }
                        } else if ("after_last_action".equals(vicExitListVo.getExitMode())) {
                            float exitTime = vicExitListVo.getExitTime();
                            // The window is [enter, enter + exit]. On opening, a removal is also
                            // posted (int) exitTime ms later on the handler clock, so the plugin
                            // closes after that much real time even if playback pauses; an exit of
                            // 0 or less posts the removal at once. By polling, only a seek back
                            // before enter removes it.
                            if (videoPlayedTime >= enterTime && videoPlayedTime <= enterTime + exitTime
                                    && !checkPluginLoaded(pluginModel.id) && !checkPluginLoaded(nextPluginId)) {
                                if (checkScreenMode(alist)) {
                                    TLog.logd("YoukuVICSDK", "YoukuVICSDK---check-start--" + pluginModel.name);
                                    sendPluginMessage(pluginModel, ROUTER_MSG, 0);
                                    sendPluginMessage(pluginModel, REMOVE_VIEW_MSG, (int) exitTime);
                                }
                            } else if (videoPlayedTime < enterTime) {
                                VICPlugin hotbranch = mVICContainer.pluginManager.getPluginById(pluginModel.id);
                                if (hotbranch != null) {
                                    TLog.logd("YoukuVICSDK", "YoukuVICSDK---check--remove--hot--" + hotbranch.toString());
                                    sendPluginMessage(pluginModel, REMOVE_VIEW_MSG, 0);
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * A delay above 0 goes through sendMessageDelayed in milliseconds; 0 or less queues the
     * message at once behind earlier ones, so an open posted just before it is handled first.
     */
    private void sendPluginMessage(VICPluginModel pluginModel, int actionType, int delaytime) {
        Message msg = new Message();
        msg.what = actionType;
        msg.obj = pluginModel;
        if (delaytime > 0) {
            mHandler.sendMessageDelayed(msg, delaytime);
        } else {
            mHandler.sendMessage(msg);
        }
    }

    /**
     * Reads the Integer under "screenMode" from the player's current mode map, names it with
     * ScreenModeHelper and requires that name in the stage list's allowed modes; code 2 gives
     * "portrait", so a list holding only "landscape" blocks opening. A null or empty map or list
     * gives false.
     */
    private boolean checkScreenMode(VICScriptStageListVO alist) {
        if (alist == null) {
            return false;
        }
        Map<String, Object> screenMode = mVICContainer.adapterManager.getAdapter(VICPlayerScreenModeProtocol.class).currentScreenMode();
        List<String> sl = alist.getScreenModeList();
        if (screenMode != null && screenMode.size() > 0) {
            int screenModeCode = (Integer) screenMode.get("screenMode");
            if (sl != null && sl.size() > 0) {
                if (sl.contains(ScreenModeHelper.screenModeName(screenModeCode))) {
                    return true;
                }
            }
        }
        return false;
    }


    /**
     * 检测当前互动点是否已经载入
     */
    private boolean checkPluginLoaded(String interactionId) {
        // A null or empty id counts as not loaded; otherwise the stage is loaded when the plugin
        // manager returns a plugin for that id.
        boolean res = false;
        if (!TextUtils.isEmpty(interactionId)) {
            VICPlugin interactionVideo = mVICContainer.pluginManager.getPluginById(interactionId);
            if (null != interactionVideo) {
                res = true;
            }
        }
        return res;
    }

    /**
     * Runs on the main thread; returning false lets the Handler's own handleMessage run too.
     */
    @Override
    public boolean handleMessage(Message message) {
        switch (message.what) {
            case REMOVE_VIEW_MSG:
                // Clears only pending REMOVE_VIEW_MSG carrying this same model, so delayed
                // removals for other stages still happen.
                mHandler.removeMessages(REMOVE_VIEW_MSG, message.obj);
                VICPluginModel plugin = (VICPluginModel) message.obj;
                TLog.logd("YoukuVICSDK", "YoukuVICSDK---REMOVE_VIEW_MSG");
                // The lookup happens at delivery time, so a plugin that is already unloaded or was
                // never opened makes this step do nothing.
                VICPlugin vicPlugin = mVICContainer.pluginManager.getPluginById(plugin.id);
                if (null != vicPlugin) {
                    mVICContainer.pluginManager.unloadPlugin(vicPlugin);
                }
                break;
            case ROUTER_MSG:
                TLog.logd("YoukuVICSDK", "YoukuVICSDK---ROUTER_MSG");
                // Drops every queued open request, whatever its model, so when several stages post
                // in one tick only the first one delivered opens; the others post again on later
                // ticks while they are still eligible.
                mHandler.removeMessages(ROUTER_MSG);
                VICPluginModel plugin0 = (VICPluginModel) message.obj;
                mVICContainer.pluginLoader.openUrl(plugin0.url);
                break;

            default:
                break;
        }
        return false;
    }
}
