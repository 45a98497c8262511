/*
 * Finds which carriers the active SIM cards belong to, starts the matching carrier free-flow SDKs,
 * and caches phone numbers and free-flow states in preferences. loadSimInfo fills the shared
 * carrierTypes set and the single and multi SIM flags. initCarrierSdks and the single-SIM checks
 * of the caching methods then read that state, so loadSimInfo has to run first. The IMSI-keyed
 * cache methods act only on a single-SIM device whose current IMSI is readable. logSimStatus turns
 * the stored states into per-card and combined monitoring counters.
 */
package com.youku.phone.freeflow.utils;

import android.app.Application;
import android.content.Context;
import android.telephony.SubscriptionInfo;
import android.telephony.SubscriptionManager;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.youku.phone.freeflow.FreeFlowManager;
import com.youku.phone.freeflow.PreferenceHelper;
import com.youku.phone.freeflow.model.CarrierType;
import com.youku.phone.freeflow.mobile.MobileFreeFlowManager;
import com.youku.phone.freeflow.telecom.TelecomFreeFlowManager;
import com.youku.phone.freeflow.unicom.UnicomFreeFlowManager;

import java.lang.reflect.Method;
import java.util.List;
import java.util.concurrent.CopyOnWriteArraySet;

public class CarrierUtil {

    /**
     * Both flags are false before the first load and after a load that finds no active
     * subscription.
     */
    private static boolean singleSimFlag = false;
    private static boolean multiSimFlag = false;

    /**
     * A set, so two cards on the same carrier add one entry and that carrier's SDK is started once
     * per initCarrierSdks call.
     */
    private static CopyOnWriteArraySet<CarrierType> carrierTypes = new CopyOnWriteArraySet<>();

    /**
     * 加载 sim 卡信息（若双卡会有多个 CarrierType）
     *
     */
    public synchronized static void loadSimInfo(){
        try {
            Context context = FreeFlowManager.getInstance().getApplication();
            if(context == null){
                return;
            }
            // Clears the old state first, so a carrier whose card was removed no longer appears
            // after a reload.
            singleSimFlag = false;
            multiSimFlag = false;
            carrierTypes.clear();
            TelephonyManager t1 = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            // The hidden getSimOperator(int) is looked up by reflection to read the operator code
            // of each subscription; if it is missing, the catch adds all three carriers.
            Method getDeviceId = TelephonyManager.class.getDeclaredMethod("getSimOperator", int.class);
            SubscriptionManager subscriptionManager = (SubscriptionManager) context.getSystemService(Context.TELEPHONY_SUBSCRIPTION_SERVICE);
            // If this list is null, size() throws and the catch adds all three carriers instead.
            List<SubscriptionInfo> activeSubscriptionList = subscriptionManager.getActiveSubscriptionInfoList();

            // Example: two active cards give singleSimFlag false and multiSimFlag true; zero cards
            // give both false.
            singleSimFlag = activeSubscriptionList.size() == 1;
            multiSimFlag = activeSubscriptionList.size() > 1;

            for (SubscriptionInfo subscriptionInfo : activeSubscriptionList){
                String code = (String) getDeviceId.invoke(t1, subscriptionInfo.getSubscriptionId());
                carrierTypes.add(CarrierType.parseOperatorCode(code));
            }
        } catch (Throwable ignored) {
            //如果出现异常，直接加入全部的 type，进行请求
            carrierTypes.add(CarrierType.MOBILE);
            // Flags already set before a throw keep their values, so a failure inside the loop can
            // leave singleSimFlag true alongside all three carrier types.
            carrierTypes.add(CarrierType.UNICOM);
            carrierTypes.add(CarrierType.TELECOM);
        }
    }

    /**
     * 是否是单卡
     */
    public synchronized static boolean isSingleSim(){
        // Synchronized on the class like loadSimInfo, so a caller waits for a running load and
        // sees its finished flag.
        return singleSimFlag;
    }


    /**
     * 初始化各运营商平台免流 sdk
     * 说明：仅在移动数据网络下才去实际的请求初始化
     */
    public synchronized static void initCarrierSdks(){
        // Off mobile data, such as on Wi-Fi or with no connection, no SDK is started and nothing
        // is counted.
        if(NetworkUtil2.isMobileDataNetwork()){
            for (CarrierType type : carrierTypes) {
                // Switching on a null enum would throw NullPointerException, so null entries are
                // skipped.
                if (type == null) {
                    continue;
                }
                switch (type) {
                    case MOBILE:
                        MobileFreeFlowManager.INSTANCE.init();
                        break;
                    case UNICOM:
                        UnicomFreeFlowManager.INSTANCE.init();
                        break;
                    case TELECOM:
                        TelecomFreeFlowManager.INSTANCE.init();
                        break;
                    default:
                        // Any other CarrierType constant is only counted as an unknown carrier.
                        AppMonitorStats.commitCounter("运营商未知");
                        break;
                }
            }
        }
    }

    /**
     * 获取运营商名称
     */
    @Deprecated
    public static String getOperatorName(Context context) {
        // Maps the SIM operator code to "mobile", "unicom" or "telecom" by exact string
        // comparison.
        String operator;
        if (context != null) {
            TelephonyManager telephonyManager = (TelephonyManager) context
                    .getSystemService(Context.TELEPHONY_SERVICE);
            if (telephonyManager == null) {
                operator = "";
                return operator;
            }
            // Despite the name, this holds the operator code from getSimOperator, not the
            // subscriber IMSI.
            String IMSI = telephonyManager.getSimOperator();
            if (IMSI != null) {
                // 中国移动
                if (IMSI.equals("46000") || IMSI.equals("46002")
                        || IMSI.equals("46007") || "46008".equals(IMSI)) {
                    operator = "mobile";
                    return operator;
                }
                // 中国联通
                else if (IMSI.equals("46001") || IMSI.equals("46006")
                        || "46009".equals(IMSI)) {
                    operator = "unicom";
                    return operator;
                }
                // 中国电信
                else if (IMSI.equals("46003") || IMSI.equals("46005")
                        || IMSI.equals("46011")) {
                    operator = "telecom";
                    return operator;
                }
            }
        }
        // Reached for a null context, a null operator code, or a code that is in none of the three
        // lists.
        operator = "";
        return operator;
    }
    /**
     * Returns null when the application is not set or getSubscriberId throws.
     */
    public static String getImsi() {
        Context context = FreeFlowManager.getInstance().getApplication();
        String IMSI = null;
        if (context != null) {
            try {
                IMSI = ((TelephonyManager) context.getSystemService(
                        Context.TELEPHONY_SERVICE)).getSubscriberId();
            } catch (Throwable e) {
            }
        }
        return IMSI;
    }

    /**
     * The params argument is ignored; the application context from FreeFlowManager is always used.
     */
    public static String getPhoneNumber(Context... params) {
        String str = "";

        Context context = FreeFlowManager.getInstance().getApplication();
        if (context != null) {
            try {
                TelephonyManager tm = (TelephonyManager) context
                        .getSystemService(Context.TELEPHONY_SERVICE);
                str = tm.getLine1Number();
                if (!TextUtils.isEmpty(str)) {
                    // Drops everything before the first '1' unless the number already starts with
                    // '1'; for example "+861234" becomes "1234", while a number with no '1' is
                    // left unchanged.
                    if (str.indexOf("1") != -1 && !(str.startsWith("1"))) {
                        str = str.substring(str.indexOf("1"), str.length());
                    }
                } else {
                    str = "";
                }
            } catch (Throwable e) {
                // Any failure, and a missing application, both yield an empty string rather than
                // null.
                str = "";
            }
        }
        FreeFlowLog.debugSdk("Util:" + "getPhoneNumber:" + str);
        return str;
    }
    /**
     * 保存用户上次使用的手机号
     */
    public static void saveLastUsedPhoneNumber(String phoneNumber){
        FreeFlowLog.debugSdk("savaLastUsedPhoneNumber 缓存手机号码:" + phoneNumber);
        // Stored under one fixed key, independent of which SIM is inserted, so each call
        // overwrites the previous number.
        PreferenceHelper.getInstance().savePreference("youku.free.flow.unicom.cache.id.key", phoneNumber);
    }

    /**
     * 获取用户上次使用的手机号
     */
    public static String getLastUsedPhoneNumber(){
        // Reads the value written by saveLastUsedPhoneNumber.
        return PreferenceHelper.getInstance().getPreference("youku.free.flow.unicom.cache.id.key");
    }

    /**
     * Saves the number only when the device has a single SIM and the given IMSI matches the one
     * currently readable.
     */
    public static void cachePhoneNumber(String imsi, String phoneNumber) {
        if (FreeFlowManager.getInstance().getApplication() == null) {
            return;
        }
        if (TextUtils.isEmpty(imsi) || TextUtils.isEmpty(phoneNumber)) {
            return;
        }
        if(!isSingleSim()){
            return;
        }
        String currentImsi = getImsi();
        // The IMSI match keeps a number from being stored against a card that is not the one now
        // inserted.
        if (TextUtils.isEmpty(currentImsi) || !currentImsi.equals(imsi)) {
            return;
        }
        // The key is the prefix plus the IMSI, the same key getCachedPhoneNumber reads.
        PreferenceHelper.getInstance().savePreference("youku.free.flow.cachePhoneNumber" + currentImsi, phoneNumber);
    }

    /**
     * Returns null without a single SIM or a readable IMSI; otherwise the cached number, or
     * getPhoneNumber as a fallback.
     */
    public static String getCachedPhoneNumber() {
        Application application = FreeFlowManager.getInstance().getApplication();
        if(application == null){
            return null;
        }

        if(!isSingleSim()){
            return null;
        }

        String currentImsi = getImsi();
        if(TextUtils.isEmpty(currentImsi)){
            return null;
        }
        String result = PreferenceHelper.getInstance().getPreference("youku.free.flow.cachePhoneNumber" + currentImsi);
        if(TextUtils.isEmpty(result)){
            // The fallback can return an empty string, so callers may get either null or "" when
            // no number is known.
            result = getPhoneNumber(application);
        }
        return result;
    }

    /**
     * 缓存当前的imsi的免流状态
     */
    public static void saveFreeState(boolean isFree) {
        try {
            if(FreeFlowManager.getInstance().getApplication() == null){
                return;
            }

            if(!isSingleSim()){
                return;
            }

            String currentImsi = getImsi();
            if(TextUtils.isEmpty(currentImsi)){
                return;
            }

            // Written under the prefix plus IMSI, which logSimStatus reads back per card.
            PreferenceHelper.getInstance().savePreference("youku.free.flow.cacheFreeState" + currentImsi, isFree);
        } catch (Throwable e) {
            ErrorReporter.reportError(e);
        }
    }

    /**
     * 统计用户的免流情况
     */
    public static void logSimStatus() {
        // Counts the number of active cards, each card's carrier with its stored free state, and
        // for more than one card whether all, none or some are free.
        Context context = FreeFlowManager.getInstance().getApplication();
        if (context != null) {
            try {
                TelephonyManager t1 = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                Method getDeviceId = TelephonyManager.class.getDeclaredMethod("getSimOperator", int.class);
                // getSubscriberId(int) is also taken by reflection so each card's IMSI can build
                // its free-state key.
                Method getSubscriberId = TelephonyManager.class.getDeclaredMethod("getSubscriberId", int.class);
                SubscriptionManager subscriptionManager = (SubscriptionManager) context.getSystemService(Context.TELEPHONY_SUBSCRIPTION_SERVICE);
                List<SubscriptionInfo> activeSubscriptionList = subscriptionManager.getActiveSubscriptionInfoList();

                AppMonitorStats.commitSimCardCounter("Count:" + activeSubscriptionList.size());

                for (SubscriptionInfo subscriptionInfo : activeSubscriptionList) {
                    int index = subscriptionInfo.getSubscriptionId();
                    String code = (String) getDeviceId.invoke(t1, index);
                    String IMSI = (String) getSubscriberId.invoke(t1, index);
                    CarrierType carrierType = CarrierType.parseOperatorCode(code);
                    // Reads the state saveFreeState stored for this card's IMSI.
                    boolean isFree = PreferenceHelper.getInstance().getPreferenceBoolean("youku.free.flow.cacheFreeState" + IMSI);
                    AppMonitorStats.commitSimCardCounter(carrierType.chinaName + (isFree ? "免流" : "不免"));
                }

                // Both start true and each card clears one of them, so a mix of free and non-free
                // cards leaves both false.
                boolean isAllFree = true;
                boolean isAllUnFree = true;

                if (activeSubscriptionList.size() > 1) {
                    for (SubscriptionInfo subscriptionInfo : activeSubscriptionList) {
                        int index = subscriptionInfo.getSubscriptionId();
                        String IMSI = (String) getSubscriberId.invoke(t1, index);
                        boolean isFree = PreferenceHelper.getInstance().getPreferenceBoolean("youku.free.flow.cacheFreeState" + IMSI);
                        // Example: two cards, one free and one not, clear isAllUnFree and
                        // isAllFree in turn, which leads to the partial-free counter.
                        if (isFree) {
                            isAllUnFree = false;
                        }
                        if (!isFree) {
                            isAllFree = false;
                        }
                    }
                }

                if (activeSubscriptionList.size() <= 1) {
                    // No multi-card counter for one SIM or none.
                } else if (isAllFree) {
                    AppMonitorStats.commitSimCardCounter("多卡全部免流");
                } else if (isAllUnFree) {
                    AppMonitorStats.commitSimCardCounter("多卡全部不免");
                } else {
                    AppMonitorStats.commitSimCardCounter("多卡部分免流");
                }
            } catch (Throwable ignored) {
                // Counters already committed before the throw remain; this one marks that the
                // statistics could not be completed.
                AppMonitorStats.commitSimCardCounter("无法统计");
            }
        }
    }

}
