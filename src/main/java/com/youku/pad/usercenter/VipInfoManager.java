/*
 * Keeps one process-wide copy of the signed-in user's VIP profile and mirrors its fields into
 * VipPreferences. Readers call getVipInfo, which resolves a value lazily. refreshVipUserInfo sends
 * an asynchronous request and passes the parsed reply to setVipInfo, which stamps the login flag
 * and persists the fields. A USER_INFO_CHANGED_ACTION broadcast then tells listeners the profile
 * changed. The static mLock guards every access to the cached model, and Java monitors are
 * reentrant, so the nested synchronized blocks here cannot block themselves.
 */
package com.youku.pad.usercenter;

import android.content.Intent;

import com.alibaba.fastjson.JSONObject;
import com.youku.pad.usercenter.data.VipInfoModel;
import com.youku.pad.usercenter.presenter.UserCenterService;
import com.youku.phone.AppEnvironment;
import com.youku.retrofit.Retrofit;
import com.youku.usercenter.passport.PassportManager;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;

public class VipInfoManager {
    /**
     * Cached profile, which stays null until getVipInfo resolves it or setVipInfo stores one.
     */
    private VipInfoModel vipInfo;
    private static final Object mLock = new Object();
    /**
     * Declared volatile so the double-checked test in getInstance never sees a half-built
     * instance.
     */
    private static volatile VipInfoManager instance = null;
    /**
     * The service proxy is built once per manager, and refreshVipUserInfo subscribes to its
     * getVipUserInfo result.
     */
    private UserCenterService userCenterService = new Retrofit.Builder().build().create(UserCenterService.class);
    public static VipInfoManager getInstance() {
        if (instance == null) {
            synchronized (mLock) {
                if (instance == null) {
                    instance = new VipInfoManager();
                }
            }
        }
        return instance;
    }

    /**
     * The argument must be non-null because setLogin is called on it; the login flag is
     * overwritten from PassportManager before the fields are persisted.
     */
    public void setVipInfo(VipInfoModel vipInfo) {
        synchronized (mLock) {
            this.vipInfo = vipInfo;
            this.vipInfo.setLogin(PassportManager.getInstance().isLogin());
            saveVipInfo(this.vipInfo);
        }
    }

    /**
     * Example: when the user is logged in and nothing is cached, this stores and returns the
     * default user while a network refresh runs, and the refresh reply later replaces that value.
     */
    public VipInfoModel getVipInfo() {
        synchronized (mLock) {
            if (vipInfo == null) {
                vipInfo = resolveVipInfo();
            }
            return vipInfo;
        }
    }

    /**
     * When logged in, it starts an async refresh and returns the default user at once; when logged
     * out, it hands back the current field unchanged.
     */
    private VipInfoModel resolveVipInfo() {
        synchronized (mLock) {
            VipInfoModel vipUserInfo = null;
            if (PassportManager.getInstance().isLogin()) {
                if (PassportManager.getInstance().isLogin()) {
                    refreshVipUserInfo();
                }
                vipUserInfo = VipInfoModel.getDefaultUser();
            } else {
                vipUserInfo = vipInfo;
            }
            return vipUserInfo;
        }
    }

    private VipInfoManager() {

    }

    /**
     * Logged in: sends fixed device, show and version parameters on an io thread and handles the
     * reply on the main thread, and onError does nothing with a failure. Logged out: resets the
     * cache and preferences to the default user and broadcasts on the caller's thread.
     */
    public void refreshVipUserInfo() {
        if (PassportManager.getInstance().isLogin()) {
            JSONObject reqJson = new JSONObject();
            reqJson.put("deviceType", "phone");
            reqJson.put("show", "2");
            reqJson.put("vipVersion", "7.0.8");
            HashMap<String, String> map = new HashMap<String, String>();
            map.put("req", reqJson.toJSONString());
            userCenterService.getVipUserInfo(map).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer() {
                @Override
                public void onSubscribe(Disposable d) {

                }

                @Override
                public void onNext(Object value) {
                    handleResponse((String) value);
                }

                @Override
                public void onError(Throwable e) {

                }

                @Override
                public void onComplete() {

                }

                public void handleResponse(String result) {
                    // The reply is parsed straight into the model, and the cast in onNext assumes
                    // each emitted value is a String.
                    VipInfoModel vipInfo = JSONObject.parseObject(result, VipInfoModel.class);
                    vipInfo.setLogin(PassportManager.getInstance().isLogin());
                    setVipInfo(vipInfo);
                    // The broadcast goes out only after setVipInfo has stored and persisted the
                    // new model, so a receiver that reads the profile back sees the update.
                    Intent intent = new Intent();
                    intent.setAction("USER_INFO_CHANGED_ACTION");
                    AppEnvironment.context.sendBroadcast(intent);
                }

            });
        } else {
            saveVipInfo(VipInfoModel.getDefaultUser());
            setVipInfo(VipInfoModel.getDefaultUser());
            Intent intent = new Intent();
            intent.setAction("USER_INFO_CHANGED_ACTION");
            AppEnvironment.context.sendBroadcast(intent);
        }
    }

    /**
     * A null model writes nothing, and vip_is_login comes from PassportManager rather than from
     * the model.
     */
    private void saveVipInfo(VipInfoModel vipInfo) {
        if (vipInfo != null) {
            synchronized (mLock) {
                VipPreferences.getInstance().putString("vip_user_icon", vipInfo.getUserIcon());
                VipPreferences.getInstance().putString("vip_exptime", vipInfo.getExptime());
                VipPreferences.getInstance().putString("vip_mobile", vipInfo.getMobile());
                VipPreferences.getInstance().putString("vip_start_time", vipInfo.getStarttime());
                VipPreferences.getInstance().putString("vip_icon", vipInfo.getVipIcon());
                VipPreferences.getInstance().putString("vip_tiny_name", vipInfo.getTinyName());
                VipPreferences.getInstance().putInt("vip_expire", vipInfo.getExpire());
                VipPreferences.getInstance().putInt("vip_is_vip", vipInfo.getIsVip());
                VipPreferences.getInstance().putString("vip_member_id", vipInfo.getMemberId());
                VipPreferences.getInstance().putInt("vip_max_expire", vipInfo.getMaxExpire());
                VipPreferences.getInstance().putBoolean("vip_is_login", PassportManager.getInstance().isLogin());
                VipPreferences.getInstance().putBoolean("vip_is_default", vipInfo.isDefaultInfo());
                VipPreferences.getInstance().putString("login_email", vipInfo.getLoginEmail());
                VipPreferences.getInstance().putString("login_mobile", vipInfo.getLoginMobile());
                VipPreferences.getInstance().putString("reg_source", vipInfo.getRegSource());
                VipPreferences.getInstance().putString("tipInfo", vipInfo.getTipInfo());
                // gradeData is written only when present, so an earlier stored value stays when
                // the new model has none.
                if(vipInfo.getGradeData()!=null){
                    VipPreferences.getInstance().putString("gradeData", vipInfo.getGradeData().toString());
                }
            }
        }
    }
}
