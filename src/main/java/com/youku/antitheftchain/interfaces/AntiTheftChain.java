package com.youku.antitheftchain.interfaces;

import android.content.Context;

import com.youku.antitheftchain.exception.AntiTheftChainException;

/**
 * Makes the ckey that a play request carries. initSecurityGuard must run before getCkey.
 */
public interface AntiTheftChain {
    void initSecurityGuard(Context context, AntiTheftChainClientType clientType) throws AntiTheftChainException;

    void initSecurityGuard(Context context, AntiTheftChainClientType clientType, String appKey) throws AntiTheftChainException;

    String getCkey(AntiTheftChainConfig config) throws AntiTheftChainException;
}
