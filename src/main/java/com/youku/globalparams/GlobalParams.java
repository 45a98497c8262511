package com.youku.globalparams;

import java.util.HashMap;
import java.util.Map;

/**
 * 内部统一参数管理器
 *
 */
public class GlobalParams {
    
    /**
     * instance
     */
    public static GlobalParams instance = new GlobalParams();

    /** Appkey */
    public static String APPKEY = "appkey";
    /** EnvType参数的名称 */
    public static String ENV_TYPE = "envType";
    /** UTTID参数的名称 */
    public static String UTT_ID = "uttid";
    /** APP tag 参数 */
    public static String APP_TAG = "appTag";
    /** APPVersion 参数 */
    public static String APP_VERSION = "appVersion";
    /** TTID参数的名称 */
    public static String TTID = "ttid";
    /** UCSDK Appkey 参数 */
    public static String UC_SDK_APPKEY_SEC = "ucsdkappkeySec";
    
    /**
     * 存放全局参数的Map
     */
    public static Map<String, Object> mParams = new HashMap<String, Object>();

    /**
     * 
     * @param paramId key
     * @param defaultValue 默认值
     * @return 参数值，不存在时返回默认值
     */
    public <T> T getValue(String paramId, T defaultValue) {
        // Uses containsKey, so a key stored with a null value returns null rather than the
        // default.
        if (mParams.containsKey(paramId)) {
            // Unchecked cast: a stored value of another type fails with ClassCastException only
            // where the caller uses it as T.
            return (T) mParams.get(paramId);
        } else {
            return defaultValue;
        }
    }
}
