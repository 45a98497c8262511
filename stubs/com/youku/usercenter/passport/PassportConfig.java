// Stand-in for the Passport sign-in SDK: the settings that the app hands to PassportManager.init.
package com.youku.usercenter.passport;

import android.content.Context;

import com.youku.usercenter.passport.listener.IAuthorizeListener;

public class PassportConfig {
    public Context mContext;
    public String mAppId;
    public String mAppSecret;
    /** The server environment, as the app's EnvConfig numbers it. */
    public int mDomain;
    public boolean mUseMtop;
    public boolean mSuccessToast = true;
    public PassportTheme mTheme = new PassportTheme();
    public String mQQAppId;
    public String mWechatAppId;
    public String mWeiboAppKey;
    public String mWeiboRedirectUrl;
    public String mAlipayAppId;
    public String mQQLoginOAuthRedirectUrl;
    public String mAgreementUrl;
    public String mPrivacyUrl;
    public IAuthorizeListener mAuthorizeListener;
    public Object mRefreshTokenListener;

    public static class Builder {
        private final PassportConfig mConfig = new PassportConfig();

        public Builder(Context context) {
            mConfig.mContext = context;
        }

        public Builder setProductLineInfo(String appId, String appSecret) {
            mConfig.mAppId = appId;
            mConfig.mAppSecret = appSecret;
            return this;
        }

        public Builder setDomain(int domain) {
            mConfig.mDomain = domain;
            return this;
        }

        /** Third-party sign-in is not offered by this stand-in; the flags are accepted. */
        public Builder setSNSLoginSupport(boolean qq, boolean wechat, boolean weibo, boolean alipay, boolean taobao) {
            return this;
        }

        public Builder setAppIdsAndUrl(String qqAppId, String wechatAppId, String weiboAppKey, String weiboRedirectUrl,
                                       String alipayAppId) {
            mConfig.mQQAppId = qqAppId;
            mConfig.mWechatAppId = wechatAppId;
            mConfig.mWeiboAppKey = weiboAppKey;
            mConfig.mWeiboRedirectUrl = weiboRedirectUrl;
            mConfig.mAlipayAppId = alipayAppId;
            return this;
        }

        public Builder setRefreshTokenListener(Object listener) {
            mConfig.mRefreshTokenListener = listener;
            return this;
        }

        public Builder setAuthorizeListener(IAuthorizeListener listener) {
            mConfig.mAuthorizeListener = listener;
            return this;
        }

        public Builder setUseMtop(boolean useMtop) {
            mConfig.mUseMtop = useMtop;
            return this;
        }

        public PassportConfig build() {
            return mConfig;
        }
    }
}
