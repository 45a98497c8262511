package com.youku.vip.info;

/**
 * Receives a single yes-or-no answer about one benefit.
 */
public interface IUserPowerPassListener {
    void isPass(boolean isPass);
}
