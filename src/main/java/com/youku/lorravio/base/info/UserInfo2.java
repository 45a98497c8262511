/*
 * Reads the passport SToken, logging any exception from Passport and returning an empty string
 * instead.
 */
package com.youku.lorravio.base.info;

import com.youku.usercenter.passport.api.Passport;
import com.youku.lorravio.base.util.AdLog;

public class UserInfo2 {

    /**
     * 获取SToken。
     *
     * @return SToken
     */
    public String getSToken() {
        String sToken;
        try {
            sToken = Passport.getSToken();
        } catch (Exception e) {
            AdLog.e("UserInfo", "Adsdk getStoken from Passport error");
            sToken = "";
        }
        return sToken;
    }

}
