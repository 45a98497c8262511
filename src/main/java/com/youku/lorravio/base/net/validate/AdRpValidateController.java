/*
 * Picks a request validator from the numeric "p" parameter and runs it against the request
 * parameter map under a shared ValidateConfig. The constructor sets the release flag first and
 * then builds the default config from it. As a result, debug builds throw on a failed check, while
 * release builds only log it. A fresh validator is created for each validateParams call, so no
 * failure state carries over between requests.
 */
package com.youku.lorravio.base.net.validate;

import android.support.annotation.VisibleForTesting;
import android.text.TextUtils;

import com.taobao.android.utils.Debuggable;
import com.youku.lorravio.base.util.AdLog;

import java.util.Map;

/**
 * 验证广告请求数据的控制器
 * 内包含不同类型数据请求的验证接口
 * 及数据验证总配置 ValidateConfig
 */
public class AdRpValidateController {

    /**
     * Overwritten in the constructor before initDefaultConfig reads it to choose throwOnFailure.
     */
    private boolean release = true;

    private ValidateConfig validateConfig;

    public AdRpValidateController() {
        release = isReleaseBuild();
        initDefaultConfig();
    }

    public void validateParams(Map<String, String> paramsMap) {

        // validateConfig must be non-null here, because setValidateConfig(null) would make this
        // line throw.
        if (validateConfig.enabled) {

            AdRequestValidator validator = createValidator(paramsMap);

            AdLog.d("AdNetRequestManager", "validate: validator = " + validator + ", mValidateConfig = "
                    + validateConfig + ",paramsMap = " + paramsMap);

            if (null != validator) {
                validator.validate(paramsMap, validateConfig);
            }

        }
    }

    /**
     * Returns null when "p" is absent or empty, and also for any value without a case, such as 9.
     * In that case validateParams skips checking.
     */
    private AdRequestValidator createValidator(Map<String, String> paramsMap) {

        AdRequestValidator validator = null;
        String pid = paramsMap.get("p");

        if (TextUtils.isEmpty(pid)) {
            return null;
        }

        int p = Integer.parseInt(pid);
        switch (p) {
            case 8:
                validator = new FlvPtRpValidator();
                break;
            case 10:
                validator = new VidOnlyRpValidator();
                break;
            case 12:
                validator = new PsRpValidator();
                break;
            case 11:
                validator = new ImgH5SwfRpValidator();
                break;
            case 16:
                validator = new FlvRstRpValidator();
                break;
            case 23:
                validator = new Mp4RpValidator();
                break;
            case 24:
                validator = new ImgZipRpValidator();
            default:
        }
        return validator;
    }

    private boolean isReleaseBuild() {
        return !Debuggable.isDebug();
    }

    public void setValidateConfig(ValidateConfig validateConfig) {
        this.validateConfig = validateConfig;
    }

    private void initDefaultConfig() {
        ValidateConfig defaultConfig = new ValidateConfig();
        defaultConfig.enabled = true;
        // Example: in a debug build isDebug() is true and release is false, so failures throw
        // AdRpValidateException.
        defaultConfig.throwOnFailure = !release;
        defaultConfig.logFixedParams = false;
        setValidateConfig(defaultConfig);
    }

    /**
     * 参数验证的设置
     */
    @VisibleForTesting
    public static class ValidateConfig {
        /**
         * 开关：是否开启参数验证
         */
        public boolean enabled = true;
        /**
         * 是否在验证失败时抛出异常
         */
        public boolean throwOnFailure = false;
        /**
         * 是否打印修正后的参数
         */
        public boolean logFixedParams = false;
    }

    public interface AdRequestValidator {

        void validate(Map<String, String> paramsMap, ValidateConfig validateConfig);

    }

}
