/*
 * Fetches the interaction script list for the current video and indexes its stages by id.
 * loadStageData builds request parameters from the video-info and device-info adapters and sends
 * them through a ScriptListPresenter. A result applies global timing settings, preloads images and
 * calls setScriptStageList, which copies script-level fields into each stage, fills the id map and
 * starts the container's timer. A failed result is retried and then reported. The container's
 * LoadPlugin handling reads stages back through getStageById, and both adapters are used without
 * null checks, so they must be registered before loading.
 */
package com.youku.vic.container.stage;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.taobao.phenix.intf.Phenix;
import com.taobao.tao.log.TLog;
import com.youku.config.YoukuConfig;
import com.youku.service.debug.DebugCenterImpl;
import com.youku.vic.VICSdk;
import com.youku.vic.container.VICContainer;
import com.youku.vic.container.VICContainerHolder;
import com.youku.vic.container.adapters.model.HttpResponse;
import com.youku.vic.container.adapters.model.VideoInfo2;
import com.youku.vic.container.adapters.protocol.VICBaseVideoInfoProtocol;
import com.youku.vic.container.adapters.protocol.VICDeviceInfoProtocol;
import com.youku.vic.container.task.TaskServiceRegistry;
import com.youku.vic.modules.analytics.VICTrackUtils;
import com.youku.vic.network.vo.VICInteractionScriptStageVO;
import com.youku.vic.network.vo.VICResourceMaterialVO;
import com.youku.vic.network.vo.VICScriptListVO;
import com.youku.vic.network.vo.VICScriptStageListVO;
import com.youku.vic.presenter.ScriptListPresenter;
import com.youku.vic.presenter.view.VICPresenterView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class StageManager extends VICContainerHolder {

    /**
     * scriptStageList keeps the last list passed to setScriptStageList; stageMap maps each stage
     * id, as a string, to its stage across all scripts.
     */
    public List<VICScriptStageListVO> scriptStageList;
    public Map<String, VICInteractionScriptStageVO> stageMap;

    public StageManager(VICContainer vicContainer) {
        super(vicContainer);
    }

    /**
     * Shuts down task services, drops both collections and stops the timer; any exception is
     * printed and swallowed.
     */
    public void clearData() {

        TLog.logd("YoukuVICSDK", "YoukuVICSDK-setScriptStageList--clearData");

        try {
            TaskServiceRegistry.shutDownAll();

            if (scriptStageList != null) {
                scriptStageList.clear();
                scriptStageList = null;
            }
            if (stageMap != null) {
                stageMap.clear();
                stageMap = null;
            }
            mVICContainer.timerTask.stop();
            // Resetting the started flag keeps the container's player-resume and screenshot
            // handling from restarting the timer.
            mVICContainer.timerTask.setmHasStart(false);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Counts consecutive failed loads; it is reset only by a successful result, not by a new
     * startLoading.
     */
    private int requestRetryCount = 0;

    /**
     * 开始加载互动数据
     */
    public void loadStageData() {

        ScriptListPresenter scriptListPresenter = new ScriptListPresenter(new VICPresenterView() {
            @Override
            public void onLoadComplete(Object result, HttpResponse response) {
                VICScriptListVO vicScriptListVO = (VICScriptListVO) result;
                handleScriptList(vicScriptListVO, response);
            }

            public void handleScriptList(VICScriptListVO vicScriptListVO, HttpResponse response) {
                if (vicScriptListVO != null) {

                    // A successful result resets the retry budget for later loads.
                    requestRetryCount = 0;

                    //最小间隔时间，处理两个插件之间的间隔问题
                    if (vicScriptListVO.getGlobalSetup() != null &&
                            !TextUtils.isEmpty(vicScriptListVO.getGlobalSetup().getMinimumShowSeconds())) {
                        String minimumShowSeconds = vicScriptListVO.getGlobalSetup().getMinimumShowSeconds();
                        try {
                            // The strategy is applied only when a minimum show time is present,
                            // and before parsing, so a bad number still leaves the strategy set.
                            mVICContainer.pluginManager.setStageMutualityStrategy
                                    (vicScriptListVO.getGlobalSetup().getStageMutualityStrategy());
                            // Seconds become milliseconds: "5" gives 5000; a non-numeric value
                            // throws and is silently ignored.
                            mVICContainer.timerTask.setMinimumShowSeconds(Integer.parseInt(minimumShowSeconds) * 1000);
                        } catch (Exception e) {
                        }
                    }
                    //预取资源
                    preloadResources(vicScriptListVO.getPreloadResourceList(), vicScriptListVO.getScriptList());
                    //解析互动数据
                    TLog.logd("YoukuVICSDK", "YoukuVICSDK----onLoadComplete--success-" + (vicScriptListVO.getScriptList() != null ? vicScriptListVO.getScriptList().size() : 0));
                    setScriptStageList(vicScriptListVO.getScriptList());

                    TLog.logd("YoukuVICSDK", "YoukuVICSDK-Monitor-onLoadComplete--" + (System.currentTimeMillis() - VICSdk.startTime));
                } else {
                    TLog.logd("YoukuVICSDK", "YoukuVICSDK----onLoadComplete--fail-");
                    // Checked before incrementing: failures seen at counts 0, 1 and 2 each retry,
                    // and the failure at count 3 reports an error, so up to four requests are
                    // made; further failures keep reporting.
                    if (requestRetryCount < 3) {
                        TLog.logd("YoukuVICSDK", "YoukuVICSDK----onLoadComplete--vic_request_count-" + requestRetryCount);
                        loadStageData();
                    } else {
                        reportLoadError();
                    }
                    requestRetryCount++;
                }
            }
        });
        VICBaseVideoInfoProtocol videoInfoProtocol = mVICContainer.adapterManager.getAdapter(VICBaseVideoInfoProtocol.class);

        VideoInfo2 baseVideoInfo = videoInfoProtocol.getBaseVideoInfo();

        Map<String, Object> params = new HashMap<>();
        // Without base video info the request carries no video fields and at most the device
        // context.
        if (baseVideoInfo != null) {
            params.put("showId", baseVideoInfo.showId);
            params.put("videoId", baseVideoInfo.vid);
            params.put("rootPath", "main");
            params.put("sdkType", VICSdk.deviceType);
            params.put("sdkVersion", "1.0.8");
            int environment = YoukuConfig.getEnvType();
            //获取debug开关，根据运行环境决定灰度接口
            boolean vicDebugSwitch = DebugCenterImpl.getInstance().isVicDebugEnabled();
            String switchLog = "get debug gary switch = " + vicDebugSwitch;

            // Environment 2 always sets gray and debug; 1 and 0 follow the debug switch; any other
            // value sends neither key.
            if (environment == 2) {

                params.put("gray", true);
                params.put("debug", true);

            } else if (environment == 1) {

                params.put("gray", vicDebugSwitch);
                params.put("debug", vicDebugSwitch);

            } else if (environment == 0) {

                params.put("gray", vicDebugSwitch);
                params.put("debug", vicDebugSwitch);

            }
        }

        VICDeviceInfoProtocol deviceInfoProtocol = mVICContainer.adapterManager.getAdapter(VICDeviceInfoProtocol.class);
        Map<String, Object> deviceContext = deviceInfoProtocol.deviceInfo();

        if (deviceContext != null && deviceContext.size() > 0) {
            // The device map is sent as a JSON string built with fastjson; an empty or null map is
            // omitted.
            JSONObject deviceContextJson = new JSONObject(deviceContext);
            params.put("deviceContext", deviceContextJson.toString());
        }
        scriptListPresenter.requestScripts(params);
    }

    /**
     * A non-empty list is indexed and starts the timer; null or empty clears all stage data
     * instead.
     */
    public void setScriptStageList(List<VICScriptStageListVO> scriptStageList) {

        if (scriptStageList != null && scriptStageList.size() > 0) {

            TLog.logd("YoukuVICSDK", "YoukuVICSDK-setScriptStageList--setData");

            for (VICScriptStageListVO data : scriptStageList) {

                List<VICInteractionScriptStageVO> stageList = data.getStageList();
                for (VICInteractionScriptStageVO stage : stageList) {
                    //将列表数据自动拷贝到子数据中
                    stage.setScreenModeList(data.getScreenModeList());
                    stage.setScriptId(data.getScriptId());

                    // A later stage with the same id replaces the earlier one, and the map is not
                    // emptied first, so entries from earlier lists remain unless clearData ran.
                    String stageId = String.valueOf(stage.getStageId());
                    if (!TextUtils.isEmpty(stageId)) {
                        if (stageMap == null) {
                            stageMap = new HashMap<>();
                        }
                        stageMap.put(stageId, stage);
                    }
                }
            }
            this.scriptStageList = scriptStageList;
            // The timer starts only after every stage is in the map.
            mVICContainer.timerTask.start();
        } else {
            clearData();
        }
    }

    public void preloadResources(List<VICResourceMaterialVO> resourceList, List<VICScriptStageListVO> scriptStageList) {

        // A non-empty shared resource list takes precedence: only its "image" entries with a URL
        // are passed to Phenix; otherwise each stage's own image URL is preloaded.
        if (resourceList != null && resourceList.size() > 0) {
            //统一资源下载
            TLog.logd("YoukuVICSDK", "YoukuVICSDK-setPreloadResourceList--preload");
            for (VICResourceMaterialVO resource : resourceList) {
                if (resource != null) {
                    String resourceType = resource.getResourceType();
                    if (!TextUtils.isEmpty(resourceType) && resourceType.equals("image")) {
                        String resourceUrl = resource.getUrl();
                        if (!TextUtils.isEmpty(resourceUrl)) {
                            Phenix.instance().load(resourceUrl);
                        }
                    }
                }
            }
        } else {
            //分别下载
            if (scriptStageList != null && scriptStageList.size() > 0) {
                TLog.logd("YoukuVICSDK", "YoukuVICSDK-setPreloadResourceList--preload");
                for (VICScriptStageListVO scriptStageListVO : scriptStageList) {
                    List<VICInteractionScriptStageVO> stageVOList = scriptStageListVO.getStageList();
                    for (VICInteractionScriptStageVO vicInteractionScriptStageVO : stageVOList) {
                        preloadStageImage(vicInteractionScriptStageVO);
                    }
                }
            }
        }
    }

    private void preloadStageImage(VICInteractionScriptStageVO vicInteractionScriptStageVO) {
        if (vicInteractionScriptStageVO != null) {

            String imgUrl = vicInteractionScriptStageVO.getImgUrl();

            if (!TextUtils.isEmpty(imgUrl)) {
                Phenix.instance().load(imgUrl);
            }
        }
    }

    public List<VICScriptStageListVO> getScriptStageList() {
        return scriptStageList;
    }

    /**
     * Returns null when no data is loaded or the id is unknown.
     */
    public VICInteractionScriptStageVO getStageById(String stageId) {
        if (stageMap != null && stageMap.containsKey(stageId)) {
            return stageMap.get(stageId);
        }
        return null;
    }

    /**
     * Unlike clearData, this only drops the collections and leaves the timer and task services
     * running.
     */
    public void destroy() {
        if (stageMap != null) {
            stageMap.clear();
            stageMap = null;
        }

        if (scriptStageList != null) {
            scriptStageList.clear();
            scriptStageList = null;
        }
    }

    private void reportLoadError() {

        VICBaseVideoInfoProtocol videoInfoProtocol = mVICContainer.adapterManager.getAdapter(VICBaseVideoInfoProtocol.class);

        VideoInfo2 baseVideoInfo = videoInfoProtocol.getBaseVideoInfo();
        // The failure time is formatted with the device's default locale and time zone.
        String datamgrFetchErrorFormat = "yyyyMMdd HH:mm:ss";
        SimpleDateFormat sdf = new SimpleDateFormat(datamgrFetchErrorFormat);
        String dateString = sdf.format(new Date());
        // An empty string stands for the video id when no base video info is available.
        VICTrackUtils.trackDatamgrFetchFailure(baseVideoInfo != null ? baseVideoInfo.vid : "", dateString);
    }
}
