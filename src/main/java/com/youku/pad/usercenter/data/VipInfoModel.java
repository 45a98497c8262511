/*
 * Holds a user's account and membership data as parsed from JSON by fastjson, where @JSONField
 * annotations map snake_case keys such as login_mobile or max_exptime onto camel-case fields.
 * Beyond plain getters and setters, getUname never returns null, and getDefaultUser builds an
 * instance from PassportManager's login state and profile alone, flagged through isDefaultInfo.
 * Grade details travel in the nested GradeData object, whose fields are all kept as strings.
 */
package com.youku.pad.usercenter.data;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.annotation.JSONField;
import com.youku.usercenter.passport.PassportManager;

import java.io.Serializable;
import java.util.List;

/**
 * Implements Serializable, so an instance and its GradeData can be written whole through Java
 * serialization; memberList holds plain Objects, and its list and elements must be serializable as
 * well for that to succeed.
 */
public class VipInfoModel implements Serializable {
    /**
     * Expiry values come in several forms: exptime and maxExptime as strings, expire and maxExpire
     * as ints, last_exptime as a long. Each is stored as received and nothing here converts
     * between them.
     */
    private String exptime;
    private String uname;
    @JSONField(name = "login_mobile")
    private String loginMobile;
    @JSONField(name = "vip_icon")
    private String vipIcon;
    @JSONField(name = "login_email")
    private String loginEmail;
    private String mobile;
    private int expire;
    @JSONField(name = "user_icon_small")
    private String userIconSmall;
    @JSONField(name = "reg_source")
    private String regSource;
    @JSONField(name = "starttime")
    private String starttime;
    @JSONField(name = "tiny_name")
    private String tinyName;
    private String uid;
    private String ytid;
    @JSONField(name = "user_icon")
    private String userIcon;
    @JSONField(name = "max_exptime")
    private String maxExptime;
    private boolean isLogin;
    /**
     * Starts true, so a freshly constructed instance counts as default info until a caller or the
     * parser sets it false.
     */
    private boolean isDefaultInfo = true;
    /**
     * Kept as the raw int from is_vip; no method here turns it into a boolean, so each caller
     * decides how to read the value.
     */
    @JSONField(name = "is_vip")
    private int isVip;

    /**
     * Stays null until parsed or set, and getGradeData returns it without a null check.
     */
    private GradeData gradeData;

    public boolean isLogin() {
        return isLogin;
    }

    public void setLogin(boolean login) {
        isLogin = login;
    }

    public boolean isDefaultInfo() {
        return isDefaultInfo;
    }

    public void setDefaultInfo(boolean defaultInfo) {
        isDefaultInfo = defaultInfo;
    }

    public String getMemberId() {
        return memberId;
    }

    public long getLast_exptime() {
        return last_exptime;
    }

    public void setLast_exptime(long last_exptime) {
        this.last_exptime = last_exptime;
    }

    public void setMemberId(String memberId) {
        this.memberId = memberId;
    }

    public int getMaxExpire() {
        return maxExpire;
    }

    public void setMaxExpire(int maxExpire) {
        this.maxExpire = maxExpire;
    }

    /**
     * These annotated fields sit below their accessors but are mapped the same way as the ones
     * above; last_exptime is a long, so it can hold values beyond int range.
     */
    @JSONField(name = "last_exptime")
    private long last_exptime;
    @JSONField(name = "max_expire")
    private int maxExpire;
    @JSONField(name = "member_id")
    private String memberId;
    /**
     * Typed as Object, so each entry stays in whatever form fastjson builds for it and callers
     * must cast.
     */
    @JSONField(name = "member_list")
    private List<Object> memberList;


    public String getUname() {
        // TextUtils.isEmpty covers both null and zero length, so a missing name yields "" and
        // callers can display it directly; every other getter returns its field as stored, null
        // included.
        return TextUtils.isEmpty(uname) ? "" : uname;
    }

    public void setUname(String uname) {
        this.uname = uname;
    }

    public String getLoginEmail() {
        return loginEmail;
    }

    public void setLoginEmail(String loginEmail) {
        this.loginEmail = loginEmail;
    }

    public int getIsVip() {
        return isVip;
    }

    public void setIsVip(int isVip) {
        this.isVip = isVip;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getUserIconSmall() {
        return userIconSmall;
    }

    public void setUserIconSmall(String userIconSmall) {
        this.userIconSmall = userIconSmall;
    }

    public String getRegSource() {
        return regSource;
    }

    public void setRegSource(String regSource) {
        this.regSource = regSource;
    }

    public String getStarttime() {
        return starttime;
    }

    public void setStarttime(String starttime) {
        this.starttime = starttime;
    }

    public String getLoginMobile() {
        return loginMobile;
    }

    public void setLoginMobile(String loginMobile) {
        this.loginMobile = loginMobile;
    }

    public String getYtid() {
        return ytid;
    }

    public void setYtid(String ytid) {
        this.ytid = ytid;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getExptime() {
        return exptime;
    }

    public void setExptime(String exptime) {
        this.exptime = exptime;
    }

    public int getExpire() {
        return expire;
    }

    public void setExpire(int expire) {
        this.expire = expire;
    }

    public String getVipIcon() {
        return vipIcon;
    }

    public void setVipIcon(String vipIcon) {
        this.vipIcon = vipIcon;
    }

    public String getTinyName() {
        return tinyName;
    }

    public void setTinyName(String tinyName) {
        this.tinyName = tinyName;
    }

    public String getUserIcon() {
        return userIcon;
    }

    public void setUserIcon(String userIcon) {
        this.userIcon = userIcon;
    }

    public String getMaxExptime() {
        return maxExptime;
    }

    public void setMaxExptime(String maxExptime) {
        this.maxExptime = maxExptime;
    }

    public List<Object> getMemberList() {
        return memberList;
    }

    public void setMemberList(List<Object> memberList) {
        this.memberList = memberList;
    }

    public GradeData getGradeData() {
        return gradeData;
    }

    public void setGradeData(GradeData gradeData) {
        this.gradeData = gradeData;
    }

    private String tipInfo;

    public String getTipInfo() {
        return tipInfo;
    }

    public void setTipInfo(String tipInfo) {
        this.tipInfo = tipInfo;
    }
    /**
     * Fills only isLogin, uname, userIcon and uid; every membership field keeps its Java default,
     * so for example getIsVip() returns 0 and getGradeData() returns null. getUserInfo() must
     * return an object here, since its fields are read directly, and login state and profile come
     * from separate calls to the singleton.
     */
    public static VipInfoModel getDefaultUser() {
        VipInfoModel info = new VipInfoModel();
        info.isLogin = PassportManager.getInstance().isLogin();
        info.uname = PassportManager.getInstance().getUserInfo().mUserName;
        info.userIcon = PassportManager.getInstance().getUserInfo().mAvatarUrl;
        info.isDefaultInfo = true;
        info.uid = PassportManager.getInstance().getUserInfo().mUid;
        return info;
    }

    /**
     * Grade and score details with public fields bound directly by fastjson; scores, counts and
     * levels are all strings, so any arithmetic needs parsing by the caller.
     */
    public static class GradeData implements Serializable {
        @Override
        public String toString() {
            // Serializes back to JSON using the annotated key names, which gives a readable form
            // for logs or string concatenation.
            return JSON.toJSONString(this);
        }

        @JSONField(name = "current_score")
        public String current_score;
        @JSONField(name = "icon")
        public String icon;
        @JSONField(name = "daily_score")
        public String daily_score;
        @JSONField(name = "vip_level")
        public String vip_level;
        @JSONField(name = "last_score")
        public String last_score;
        @JSONField(name = "last_grade")
        public String last_grade;
        @JSONField(name = "next_score")
        public String next_score;
        @JSONField(name = "last_grade_day")
        public String last_grade_day;
        @JSONField(name = "next_grade_day")
        public String next_grade_day;
        @JSONField(name = "next_icon")
        public String next_icon;
        @JSONField(name = "ticket_num")
        public String ticket_num;
        @JSONField(name = "total_score")
        public String total_score;
        @JSONField(name = "monthly_next_send_time")
        public String monthly_next_send_time;
        @JSONField(name = "vip_next_level")
        public String vip_next_level;
    }

}
