// Stand-in for the Passport sign-in SDK: what a login invitation dialog shows (account, login type, style).
package com.youku.passport.libs;

import android.os.Parcel;
import android.os.Parcelable;

public class LoginArgument implements Parcelable {
    public String loginType;
    public String displayName;
    public String maskMobile;
    public String portrait;
    public String authCode;
    public LoginStyle style;

    public LoginArgument() {
    }

    protected LoginArgument(Parcel in) {
        loginType = in.readString();
        displayName = in.readString();
        maskMobile = in.readString();
        portrait = in.readString();
        authCode = in.readString();
        style = (LoginStyle) in.readSerializable();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(loginType);
        dest.writeString(displayName);
        dest.writeString(maskMobile);
        dest.writeString(portrait);
        dest.writeString(authCode);
        dest.writeSerializable(style);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<LoginArgument> CREATOR = new Creator<LoginArgument>() {
        @Override
        public LoginArgument createFromParcel(Parcel in) {
            return new LoginArgument(in);
        }

        @Override
        public LoginArgument[] newArray(int size) {
            return new LoginArgument[size];
        }
    };
}
