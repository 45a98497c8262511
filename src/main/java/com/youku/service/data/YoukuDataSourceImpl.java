/*
 * Exposes app-wide static state through the IYoukuDataSource interface, using one lazily created
 * shared instance. Nearly every method forwards to a static helper or field: preference reads and
 * writes go to AppEnvironment, login and token queries to PassportManager2, video quality checks
 * to DeviceCapability, and feature switches to YoukuSwitch or YoukuConfig. The object holds no
 * state of its own, so each call reflects whatever those sources hold at that moment.
 */
package com.youku.service.data;

import android.text.TextUtils;

import com.ut.device.UTDevice;
import com.youku.config.AppConfig;
import com.youku.config.YoukuConfig;
import com.youku.config.YoukuSwitch;
import com.youku.http.HttpTimestamp;
import com.youku.phone.AppEnvironment;
import com.youku.service.passport.PassportManager2;
import com.youku.usercenter.passport.remote.UserInfo;
import com.youku.util.DeviceCapability;
import com.youku.util.YoukuUtil;

public class YoukuDataSourceImpl implements IYoukuDataSource {

    /**
     * Private so the object can only be obtained through getInstance.
     */
    private YoukuDataSourceImpl() {
    }

    private static IYoukuDataSource instance;
    /**
     * Synchronized so that concurrent first calls cannot each create an object; every later call
     * returns the same instance.
     */
    public static synchronized IYoukuDataSource getInstance(){
        if(instance == null) {
            instance = new YoukuDataSourceImpl();
        }

        return instance;
    }

    @Override
    public String getCookie() {
        return YoukuUtil.getCookie();
    }

    @Override
    public String getUserId() {
        // Reads the stored "uid" preference rather than asking the passport session; getYtid, by
        // contrast, prefers the session's user info.
        return AppEnvironment.getPreference("uid");
    }

	@Override
	public String getPreference(String key) {
		return AppEnvironment.getPreference(key);
	}

	@Override
	public boolean getPreferenceBoolean(String key) {
		return AppEnvironment.getPreferenceBoolean(key);
	}

	@Override
	public int getPreferenceInt(String key) {
		return AppEnvironment.getPreferenceInt(key);
	}

	@Override
	public long getPreferenceLong(String key) {
		return AppEnvironment.getPreferenceLong(key);
	}



	/**
	 * Passes the extra flag through unchanged; its effect is decided by AppEnvironment.
	 */
	@Override
	public boolean getPreferenceBoolean(String key, boolean isNotNeedDis) {
		return AppEnvironment.getPreferenceBoolean(key, isNotNeedDis);
	}

    @Override
    public String getPreference(String key, String appVersion) {
        return AppEnvironment.getPreference(key, appVersion);
    }

    @Override
    public int getPreferenceInt(String key, int defaultInt) {
        return AppEnvironment.getPreferenceInt(key, defaultInt);
    }

	@Override
	public void savePreference(String key, String value) {
		AppEnvironment.savePreference(key, value);
	}

	@Override
	public void savePreference(String key, int value) {
		AppEnvironment.savePreference(key, value);
	}

	@Override
	public void savePreference(String key, long value) {
		AppEnvironment.savePreference(key, value);
	}

	@Override
	public void savePreference(String key, Boolean value) {
		AppEnvironment.savePreference(key, value);
	}

	/**
	 * Does nothing; the argument is ignored.
	 */
	@Override
	public void setGameCenterAndAppCenterShowFreeFlowDialog(Boolean isShowDialog) {
	}

	@Override
    public String getUserNumberId() {
        return AppEnvironment.getPreference("userNumberId");
    }

    @Override
    public String getUserName() {
        return AppEnvironment.getPreference("userName");
    }

    @Override
    public String getUserIcon() {
        return AppEnvironment.getPreference("userIcon");
    }

	@Override
	public boolean isLogined() {
		return PassportManager2.getInstance().isLogin();
	}

	@Override
	public  long  getTimeStamp() {
		// Returns the shared HttpTimestamp value as it stands at call time; nothing here refreshes
		// it.
		return HttpTimestamp.TIMESTAMP;
	}

    @Override
    public long getLaunchTime() {
        // Reports AppEnvironment.lastSyncTime as the launch time.
        return AppEnvironment.lastSyncTime;
    }

    @Override
	public boolean isVIP() {
		return YoukuUtil.isVip();
	}

	@Override
	public boolean isHD2Supported() {
		return DeviceCapability.isHD2Supported();
	}

	@Override
	public boolean isHD3Supported() {
		return DeviceCapability.isHD3Supported();
	}

	@Override
	public boolean isShow1080P() {
		// Uses the same HD3 check as isHD3Supported, so both methods give the same answer.
		return DeviceCapability.isHD3Supported();
	}

	@Override
	public String getGUID() {
		return AppEnvironment.GUID;
	}

	@Override
	public String getUtdid() {
		// Starts as the empty string so that an exception inside UTDevice is printed and "" is
		// returned instead of propagating.
		String utdid = "";
		try {
			utdid = UTDevice.getUtdid(AppEnvironment.context);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return utdid;
	}

	@Override
	public String getUserAgent() {
		return AppEnvironment.User_Agent;
	}

	@Override
	public String getWirelessPid() {
		return AppConfig.wirelessPid;
	}

	@Override
	public String getPid() {
		return AppConfig.getPid(AppEnvironment.context);
	}

	@Override
	public String getVersion() {
		return AppEnvironment.versionName;
	}

	@Override
	public String getNewSecretId() {
		return "YOUR_SECRET_ID";
	}

	@Override
	public boolean isVipUserTemp() {
		return YoukuConfig.isVipUserTemp;
	}

	@Override
	public boolean isTablet() {
        // Same check as isPad, so the two methods agree.
        return YoukuUtil.isPad();
	}

	@Override
	public boolean isPad() {
		return YoukuUtil.isPad();
	}

	@Override
	public boolean hasAdvMessage() {
		return YoukuSwitch.hasAdvMessage();
	}

	@Override
	public boolean isUnicomMessageShow() {
		return YoukuSwitch.isUnicomMessageShow();
	}

	@Override
	public boolean isH5SubscriptionSwitch() {
		return YoukuSwitch.isH5SubscriptionSwitch();
	}

	@Override
	public int getLatestSubscribeType() {
		return YoukuConfig.latestSubscribeType;
	}

	@Override
	public boolean isHighEnd() {
		return AppEnvironment.isHighEnd;
	}

	@Override
	public String getYKTK() {
		return PassportManager2.getInstance().getYktk();
	}

	@Override
	public String getSToken() {
		return PassportManager2.getInstance().getSToken();
	}

	@Override
	public String getYtid() {
		// Prefers the logged-in user's uid from the passport; when there is no user info or its
		// uid is empty, falls back to the "userNumberId" preference, the same value
		// getUserNumberId returns.
		UserInfo userInfo = PassportManager2.getInstance().getUserInfo();
		if(userInfo != null && !TextUtils.isEmpty(userInfo.mUid)){
			return userInfo.mUid;
		}
		return AppEnvironment.getPreference("userNumberId");
	}
}
