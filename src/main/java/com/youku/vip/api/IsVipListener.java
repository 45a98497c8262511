package com.youku.vip.api;

/**
 * Answer to VipPayAPI.isVip: whether the signed-in user is a member.
 */
public interface IsVipListener {
    void setVip(boolean isVip);
}
