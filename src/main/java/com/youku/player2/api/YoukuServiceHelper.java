/*
 * Gives static access to a data source of user, device and preference values, and a VIP check
 * built on it. getDataSource asks ServiceLocator for the registered implementation on every call.
 * If that lookup throws an Exception, it returns a newly built anonymous fallback instead. isVip
 * goes through getDataSource, so it repeats the lookup each time and gives false when the result
 * is null or the fallback. No state is kept between calls.
 */
package com.youku.player2.api;

import com.youku.service.ServiceLocator;
import com.youku.service.data.IYoukuDataSource;

public class YoukuServiceHelper {

    /**
     * Returns the locator's result unchanged when the lookup does not throw, including null if
     * that is what it returns. Only a thrown Exception leads to the fallback; an Error still
     * propagates to the caller.
     */
    public static IYoukuDataSource getDataSource() {
        IYoukuDataSource dataSource = null;
        try {
            dataSource = ServiceLocator.getService(IYoukuDataSource.class);
        } catch (Exception e) {
            // The fallback reports a logged-out, non-VIP user with no identity. Every getter
            // returns null, false or 0, the overloads that take defVal return defVal, and every
            // savePreference call is discarded. A new instance is built on
            // each failed lookup, so nothing saved through it can be read back.
            dataSource = new IYoukuDataSource() {
                @Override
                public String getCookie() {
                    return null;
                }

                @Override
                public String getUserId() {
                    return null;
                }

                @Override
                public String getUserNumberId() {
                    return null;
                }

                @Override
                public String getUserName() {
                    return null;
                }

                @Override
                public String getUserIcon() {
                    return null;
                }

                @Override
                public boolean isLogined() {
                    return false;
                }

                @Override
                public long getTimeStamp() {
                    return 0;
                }

                @Override
                public long getLaunchTime() {
                    return 0;
                }

                // isVip below therefore reports false whenever the lookup threw.
                @Override
                public boolean isVIP() {
                    return false;
                }

                // The three quality-support flags all report false, so the fallback claims support
                // for none of them.
                @Override
                public boolean isHD2Supported() {
                    return false;
                }

                @Override
                public boolean isHD3Supported() {
                    return false;
                }

                @Override
                public boolean isShow1080P() {
                    return false;
                }

                @Override
                public String getGUID() {
                    return null;
                }

                @Override
                public String getUtdid() {
                    return null;
                }

                @Override
                public String getUserAgent() {
                    return null;
                }

                @Override
                public String getWirelessPid() {
                    return null;
                }

                @Override
                public String getPid() {
                    return null;
                }

                @Override
                public String getVersion() {
                    return null;
                }

                // Both device-type checks report false, so the fallback describes neither a tablet
                // nor a pad.
                @Override
                public boolean isTablet() {
                    return false;
                }

                @Override
                public boolean isPad() {
                    return false;
                }

                @Override
                public String getNewSecretId() {
                    return null;
                }

                @Override
                public boolean isVipUserTemp() {
                    return false;
                }

                @Override
                public boolean hasAdvMessage() {
                    return false;
                }

                @Override
                public boolean isUnicomMessageShow() {
                    return false;
                }

                @Override
                public boolean isH5SubscriptionSwitch() {
                    return false;
                }

                @Override
                public int getLatestSubscribeType() {
                    return 0;
                }

                @Override
                public boolean isHighEnd() {
                    return false;
                }

                @Override
                public String getYKTK() {
                    return null;
                }

                @Override
                public String getSToken() {
                    return null;
                }

                @Override
                public String getYtid() {
                    return null;
                }

                // The one-argument preference getters ignore the key, while the defVal overloads
                // echo the default. For example, getPreferenceInt("k", 5) gives 5 but
                // getPreferenceInt("k") gives 0.
                @Override
                public String getPreference(String key) {
                    return null;
                }

                @Override
                public boolean getPreferenceBoolean(String key) {
                    return false;
                }

                @Override
                public int getPreferenceInt(String key) {
                    return 0;
                }

                @Override
                public long getPreferenceLong(String key) {
                    return 0;
                }

                @Override
                public boolean getPreferenceBoolean(String key, boolean defVal) {
                    return defVal;
                }

                @Override
                public String getPreference(String key, String defVal) {
                    return defVal;
                }

                @Override
                public int getPreferenceInt(String key, int defVal) {
                    return defVal;
                }

                @Override
                public void savePreference(String key, String value) {

                }

                @Override
                public void savePreference(String key, int value) {

                }

                @Override
                public void savePreference(String key, long value) {

                }

                @Override
                public void savePreference(String key, Boolean value) {

                }

                // The flag is discarded, and no method in the fallback reads it back.
                @Override
                public void setGameCenterAndAppCenterShowFreeFlowDialog(Boolean show) {

                }
            };
        }
        // Reached on both paths: either the located service, possibly null, or the fallback built
        // in the catch block.
        return dataSource;
    }

    public static boolean isVip() {
        IYoukuDataSource dataSource = getDataSource();
        // The null test covers a locator that returns null without throwing. In that case, and
        // with the fallback, the answer is false.
        return null != dataSource ? dataSource.isVIP() : false;
    }
}
