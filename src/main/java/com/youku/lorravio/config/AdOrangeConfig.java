/*
 * Holds ad settings in two groups: CommonConfig with app-wide switches, jump URLs and thresholds,
 * and DeviceDepConfig with request, preload and splash timing values. Both groups are plain
 * objects whose public fields are read and written directly, with field initialisers as defaults.
 * AdOrangeConfig creates one of each and hands out those same instances through its getters, so a
 * field written by one caller is what every other caller reads. DeviceDepConfig.copyFrom
 * overwrites an existing instance field by field, so new values apply without replacing the
 * reference, and the toString methods build a one-line dump of the whole tree.
 */
package com.youku.lorravio.config;

public class AdOrangeConfig {
    private CommonConfig commonConfig;
    private DeviceDepConfig deviceDepConfig;

    /**
     * Builds both groups eagerly, and nothing shown reassigns them, so neither getter returns null
     * and defaults can be read before any values are applied.
     */
    public AdOrangeConfig() {
        commonConfig = new CommonConfig();
        deviceDepConfig = new DeviceDepConfig();
    }

    /**
     * Fields without an initialiser start at 0, 0.0f or null, for example downloadDelay 0,
     * shakeThreshold 0.0f and splashAdUrl null.
     */
    public static class CommonConfig {
        public int webOrientationAlignPlayer = 1;// webview屏幕跟随播放器配置，默认为1
        public int cacheRestriction = 0;// 离线缓存策略 0: 所有类型都是用缓存；1：wifi下用缓存；2：不用缓存

        public String closeAdText;// 头贴关闭广告文字

        public String splashAdUrl;// 开屏广告跳转地址

        public int downloadDelay;// 开屏下载延迟时间
        public int pressAdAlpha; // 角标投放背景透明度
        public String pauseAdUrl;// 暂停广告跳转地址
        public String vipFreeAdUrl;// vip广告跳转地址

        public int useUc;// UC配置
        public String internalServer;// 对UC播放内核无效的域名列表
        public int appStartTypeExpireTime;
        public int videoSplashAdDelayTime;
        public float shakeThreshold;// 摇一摇开关
        public float similarShakeThreshold;// 摇一摇形似开关
        public int useAbsorbentColor = 1;// 是否使用功能区吸底广告的颜色适应
        public int clickIntervalTime;//策略开放的热区抖动过滤算法时间
        public int valUtEventId;
        public int enableLivePre = 1;
        public int enableLivePost = 1;
        public int enableLivePause = 1;
        public int useAdWeb = 1;//正常开屏是否使用优酷web进行广告展现，默认为1，用优酷的web
        public int useAdpDel = 1;//原生开屏展示是否添加缓存判断，默认为1，需要添加判断
        public int cacheCheckInterval = 7; //应用缓存开屏，缓存失效天数，默认是7天

        @Override
        public String toString() {
            // Lists every field except splashAdUrl and pauseAdUrl, and prints pressAdAlpha under
            // the label pressAdAl, so log searches must use that label.
            return "CommonConfig{" +
                "closeAdText=" + closeAdText +
                ", downloadDelay=" + downloadDelay +
                ", pressAdAl=" + pressAdAlpha +
                ", webOrientationAlignPlayer=" + webOrientationAlignPlayer +
                ", cacheRestriction=" + cacheRestriction +
                ", internalServer=" + internalServer +
                ", useUc=" + useUc +
                ", appStartTypeExpireTime=" + appStartTypeExpireTime +
                ", videoSplashAdDelayTime=" + videoSplashAdDelayTime +
                ", shakeThreshold=" + shakeThreshold +
                ", similarShakeThreshold=" + similarShakeThreshold +
                ", useAbsorbentColor=" + useAbsorbentColor +
                ", clickIntervalTime=" + clickIntervalTime +
                ", valUtEventId=" + valUtEventId +
                ", vipFreeAdUrl=" + vipFreeAdUrl +
                ", enableLivePre=" + enableLivePre +
                ", enableLivePost=" + enableLivePost +
                ", enableLivePause=" + enableLivePause +
                ", useAdWeb = " + useAdWeb +
                ", useAdpDel = " + useAdpDel +
                ", cacheCheckInterval = " + cacheCheckInterval +
                '}';
        }
    }

    /**
     * copyFrom and toString each name all sixteen fields one by one, so a field added here must
     * also be added to both, or it is skipped when values are copied in or logged.
     */
    public static class DeviceDepConfig {
        public int requestTimeout = 10000; //广告 rqt(request timeout)获取广告请求的超时时间
        public int mds;//  mds 开屏广告展现的超时时间
        public int man = 80; //广告 man(个数) 返回广告的个数
        public int preMidAdInterval;//广告 pmi(预加载间隔) 两次预拉广告的最小间隔
        public int preTimeout; //广告 pto(预加载超时) 所有广告的预加载的超时时间
        public int downloadTimeout;//广告 dto(下载超时), 广告下载的超时时间
        public int adAdvanceTime; //提前一定时间切断广告，毫秒
        public int pressAdvanceRequestTime;//角标投放广告是否提前切断
        public int customAdAdvanceRequestTime;//角标投放广告是否提前切断 角标
        public int smartSplash = 1;//顺时开机广告开关 0：开屏间隔时间小于5分钟：请求新开屏，展示新开屏，MIUI无法检测再决定播放旧的 开屏间隔时间在5分钟到1小时：不请求开屏，使用旧的 ；开屏间隔时间大于1小时：请求开屏，（展示开屏，MIUI无法检测再决定播放旧的。）
        //智能开屏时间间隔，smartSplash=1
        public int hotStartAdEnabled = 1;//广告开关，主流程热开不展示广告。
        public int hotStartAdRequestMinInterval = 3600; //展示过开屏广告，从后台切换到前台，如果距离上次获取开屏广告时间间隔小于策略配置时间，则不去请求新开屏广告，时间单位-秒
        public int hotStartAdDisplayTwiceMinInterval = 3600; //两次开屏广告展示最小间隔，大于策略配置时间，才能去播放开屏广告，时间单位-秒
        public int hotStartAdBgWaitTimeThreshold = 600;//app在后台时间超过某个阈值，才符合请求开屏广告，时间单位-秒
        public int splashOff = 0;  // 0:请求广告 1:直接不请求广告关闭开屏广告
        public int splashWaitTime = 1000;  // 0:广告展示时时间，只限制进入主app的等待时间

        @Override
        public String toString() {
            // Prints requestTimeout, preMidAdInterval, preTimeout, downloadTimeout and
            // adAdvanceTime under the short keys rqt, pmi, pto, dto and ay; the other fields
            // appear under their own names.
            return "DeviceDepConfig{" +
                "mds=" + mds +
                ", rqt=" + requestTimeout +
                ", man=" + man +
                ", pmi=" + preMidAdInterval +
                ", pto=" + preTimeout +
                ", dto=" + downloadTimeout +
                ", ay=" + adAdvanceTime +
                ", pressAdvanceRequestTime=" + pressAdvanceRequestTime +
                ", customAdAdvanceRequestTime=" + customAdAdvanceRequestTime +
                ", smartSplash=" + smartSplash +
                ", hotStartAdEnabled=" + hotStartAdEnabled +
                ", hotStartAdRequestMinInterval=" + hotStartAdRequestMinInterval +
                ", hotStartAdDisplayTwiceMinInterval=" + hotStartAdDisplayTwiceMinInterval +
                ", hotStartAdBgWaitTimeThreshold=" + hotStartAdBgWaitTimeThreshold +
                ", splashOff=" + splashOff +
                ", splashWaitTime = " + splashWaitTime +
                '}';
        }

        /**
         * Keeps this object's identity while replacing its values, so code already holding the
         * reference from getDeviceDepConfig sees the new values. A null argument throws
         * NullPointerException at the first read, and copying an instance onto itself leaves it
         * unchanged.
         */
        public void copyFrom(DeviceDepConfig deviceDepParams) {
            this.requestTimeout = deviceDepParams.requestTimeout;
            this.mds = deviceDepParams.mds;
            this.man = deviceDepParams.man;
            this.preMidAdInterval = deviceDepParams.preMidAdInterval;
            this.preTimeout = deviceDepParams.preTimeout;
            this.downloadTimeout = deviceDepParams.downloadTimeout;
            this.adAdvanceTime = deviceDepParams.adAdvanceTime;
            this.pressAdvanceRequestTime = deviceDepParams.pressAdvanceRequestTime;
            this.customAdAdvanceRequestTime = deviceDepParams.customAdAdvanceRequestTime;
            this.smartSplash = deviceDepParams.smartSplash;
            this.hotStartAdEnabled = deviceDepParams.hotStartAdEnabled;
            this.hotStartAdRequestMinInterval = deviceDepParams.hotStartAdRequestMinInterval;
            this.hotStartAdDisplayTwiceMinInterval = deviceDepParams.hotStartAdDisplayTwiceMinInterval;
            this.hotStartAdBgWaitTimeThreshold = deviceDepParams.hotStartAdBgWaitTimeThreshold;
            this.splashOff = deviceDepParams.splashOff;
            this.splashWaitTime = deviceDepParams.splashWaitTime;
        }
    }

    /**
     * Returns the live instance, not a copy, so writes through it change the shared config.
     */
    public CommonConfig getCommonConfig() {
        return commonConfig;
    }

    public DeviceDepConfig getDeviceDepConfig() {
        return deviceDepConfig;
    }

    @Override
    public String toString() {
        // Calls the two nested toString methods, giving both groups on one line.
        return "AdOrangeConfig{" +
            commonConfig + ", " + deviceDepConfig +
            '}';
    }
}
