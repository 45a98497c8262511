/*
 * Applies debug settings carried as URI query parameters and keeps some of them for later reads.
 * handle walks every query parameter, and dispatchParam routes the known keys: env switches the
 * environment, mtop_device and mtop_isdebug are stored as raw strings, and http_proxy sets a
 * process environment variable. The getters parse those strings or fall back to the caller's
 * default.
 */
package com.youku.service.debug.service;

import android.annotation.TargetApi;
import android.net.Uri;
import android.os.Build;
import android.system.Os;
import android.text.TextUtils;

import com.draralor.utils.AppContextHolder;
import com.youku.core.egg.EggDialog;
import com.youku.phone.AppEnvironment;
import com.youku.service.download.DownloadManager;

import java.util.Set;

public class CommonDebugService implements IService {

    public String debug = null;
    public String device = null;
    public boolean debugPre = false;

    @Override
    public boolean accept(String service) {
        return true;
    }

    @Override
    public boolean handle(Uri uri) {
        // Unknown keys are ignored, and handle returns false whatever it applied.
        Set<String> params = uri.getQueryParameterNames();
        if (params != null) {
            for (String key : params) {
                String value = uri.getQueryParameter(key);
                dispatchParam(key, value);
            }
        }
        return false;
    }

    private void dispatchParam(String key, String value) {
        if ("env".equals(key)) {
            handleEnvParam(value);
        } else if ("mtop_device".equals(key)) {
            setMtopDevice(value);
        } else if ("mtop_isdebug".equals(key)) {
            setMtopDebug(value);
        } else if ("http_proxy".equals(key)) {
            applyHttpProxy(value);
        }
    }

    /**
     * Any env value other than these three changes nothing. Only "prepare" turns on debugPre, and
     * nothing here turns it off again, so a later "online" leaves it true.
     */
    private void handleEnvParam(String env) {
        if ("daily".equals(env)) {
            // 日常环境
            applyEggApi("test");
        } else if ("online".equals(env)) {
            applyEggApi("official");
        } else if ("prepare".equals(env)) {
            // prepare mtop环境
            applyEggApi("prepare");
            enableDebugPre();
        }
    }

    private void setMtopDevice(String mtopDevice) {
        this.device = mtopDevice;
        String message = "Common service mtop_device:" + mtopDevice;
    }

    private void setMtopDebug(String mtopDebug) {
        this.debug = mtopDebug;
        String message = "Common service mtop_debug:" + mtopDebug;
    }

    /**
     * Records the api in EggDialog's static field and in the "eggApi" preference, then
     * re-initializes AppEnvironment and gives the download manager the same value.
     */
    private void applyEggApi(String api) {
        String message = "Common service env:" + api;
        EggDialog.egg_dialog_api = api;
        EggDialog.savePreference(AppContextHolder.mContext, "eggApi", api);
        AppEnvironment.initEnvironment();
        DownloadManager.getInstance().setApi(api);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private void applyHttpProxy(String httpProxy) {
        String message = "Common service http_proxy:" + httpProxy;
        try {
            if (!TextUtils.isEmpty(httpProxy)) {
                Os.setenv("http_proxy", "http://" + httpProxy, true);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void enableDebugPre() {
        this.debugPre = true;
    }

    /**
     * Example: debug "2" returns 2, while null, empty or non-numeric text such as "abc" returns
     * defaultValue.
     */
    public int getDebug(int defaultValue) {
        int result = defaultValue;
        if (!TextUtils.isEmpty(debug)) {
            try {
                result = Integer.parseInt(debug);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    public String getDevice(String defaultValue) {
        return !TextUtils.isEmpty(device) ? device : defaultValue;
    }

    public boolean isDebugPre() {
        return debugPre;
    }
}
