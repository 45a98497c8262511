package com.youku.antitheftchain.encrypt;

import android.content.Context;

import com.youku.antitheftchain.exception.AntiTheftChainException;
import com.youku.antitheftchain.interfaces.AntiTheftChainClientType;
import com.youku.antitheftchain.interfaces.AntiTheftChainConfig;

public interface EncryptAbility {
    void initSecurityGuard(Context context, AntiTheftChainClientType clientType, String appKey) throws AntiTheftChainException;

    String encrypt(AntiTheftChainConfig config) throws AntiTheftChainException;
}
