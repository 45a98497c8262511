package com.youku.service.passport;

/**
 * Account state that the player asks for: whether the ad-skip tip applies to this user.
 */
public interface IAccount {
    void setSkipAdTip();

    boolean isSetSkipAdTip();
}
