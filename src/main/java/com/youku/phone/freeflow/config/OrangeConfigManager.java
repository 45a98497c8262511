/*
 * Listens for the "freeflowsdk_config" remote-config namespace and applies its values to the SDK.
 * Each update re-reads the whole map, sets three on/off flags, reloads the product blacklists,
 * refreshes the free-flow state and updates the refresh intervals in FreeFlowRefreshHelp. If the
 * map is null, the flags keep their last values and only they are logged.
 */
package com.youku.phone.freeflow.config;

import com.taobao.orange.OrangeConfig;
import com.taobao.orange.OrangeConfigListenerV1;
import com.youku.phone.freeflow.FreeFlowConfig;
import com.youku.phone.freeflow.FreeFlowRefreshHelp;
import com.youku.phone.freeflow.FreeFlowUtil;
import com.youku.phone.freeflow.utils.FreeFlowLog;
import com.youku.phone.freeflow.utils.NumberParser;

import java.util.Map;

public class OrangeConfigManager {
    /**
     * These flags start true and become false only when the remote value is exactly "0".
     */
    public boolean clearOtherOperatorCache = true;  //默认先开启
    public boolean useNewTelecomInterface = true;   //默认新版电信流程
    public boolean useLocalQueryMobilePcidUrl = true;   //默认开启
    private Map<String, String> orangeConfigs;
    private static final OrangeConfigManager INSTANCE = new OrangeConfigManager();

    private OrangeConfigManager() {}

    public static OrangeConfigManager getInstance() {
        return INSTANCE;
    }

    /**
     * FreeFlowManager.setup calls this once, so any earlier changes to these fields stay at their
     * defaults until the first config callback.
     */
    public void registerOrangeListener(){
        OrangeConfig.getInstance().registerListener(new String[]{"freeflowsdk_config"}, new OrangeConfigListenerV1() {
            @Override
            public void onConfigUpdate(String namespace, boolean isFromCache) {
                //开关
                orangeConfigs = OrangeConfig.getInstance().getConfigs("freeflowsdk_config");
                if (orangeConfigs != null) {
                    // Any value other than "0" means on: "0" gives false, while "1", "" or a
                    // missing key (null) give true.
                    clearOtherOperatorCache = !"0".equals(orangeConfigs.get("clearOtherOperatorCache"));
                    useNewTelecomInterface = !"0".equals(orangeConfigs.get("useNewTelecomInterface"));
                    useLocalQueryMobilePcidUrl = !"0".equals(orangeConfigs
                            .get("useLocalQueryMobilePcidUrl"));
                    //配置
                    FreeFlowConfig.loadProductMap(orangeConfigs.get("MultiPlatformProductBlackList"));
                    FreeFlowConfig.loadProductList(orangeConfigs.get("ProductBlackList"));
                    // Runs after both blacklists load, so the refreshed state sees the new lists.
                    FreeFlowUtil.refreshFreeFlowState();

                    //刷新
                    FreeFlowRefreshHelp.AUTO_REFRESH_INTERVAL = NumberParser.parseLongOrDefault(
                            orangeConfigs.get("AUTO_REFRESH_INTERVAL"), FreeFlowRefreshHelp.AUTO_REFRESH_INTERVAL);
                    FreeFlowRefreshHelp.MIN_REFRESH_INTERVAL = NumberParser.parseLongOrDefault(
                            orangeConfigs.get("MIN_REFRESH_INTERVAL"), FreeFlowRefreshHelp.MIN_REFRESH_INTERVAL);
                }
                FreeFlowLog.info("Orange配置", "clearOtherOperatorCache:" + clearOtherOperatorCache);
                FreeFlowLog.info("Orange配置", "useNewTelecomInterface:" + useNewTelecomInterface);
                if (orangeConfigs != null) {
                    FreeFlowLog.info("Orange配置", "MultiPlatformProductBlackList:"
                            + orangeConfigs.get("MultiPlatformProductBlackList"));
                    FreeFlowLog.info("Orange配置", "ProductBlackList:"
                            + orangeConfigs.get("ProductBlackList"));
                    FreeFlowLog.info("Orange配置", "AUTO_REFRESH_INTERVAL:"
                            + orangeConfigs.get("AUTO_REFRESH_INTERVAL"));
                    FreeFlowLog.info("Orange配置", "MIN_REFRESH_INTERVAL:"
                            + orangeConfigs.get("MIN_REFRESH_INTERVAL"));
                }
            }
        });
    }
}
