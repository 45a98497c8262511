// Stand-in for the Passport sign-in SDK: the answer to a sign-in.
package com.youku.usercenter.passport.result;

import com.youku.usercenter.passport.data.PassportMergeData;

import java.util.ArrayList;

public class LoginResult extends CaptchaResult {
    public static final int ERROR_EMPTY_PASSPORT = -101;

    public String mRiskUserInterceptorUrl;
    public int mRiskErrorCode;
    /** The accounts that the user may pick from instead (recommended login). */
    public ArrayList<PassportMergeData> mRecommendList;
    public String mRecommendToken;
    public String mTuserInfoKey;
    public String mTlsite;
    public boolean mShowMerge;
    public boolean mShowCreateNewUser;
    /** The mobile number that a verification would go to. */
    public String mMobile;
    public String mRegion;
    public String mMaskMobile;
    public String mYtid;
    public String mModifyMobileText;
    public String mModifyMobileUrl;
}
