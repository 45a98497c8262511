/*
 * AntiTheftChain that forwards every call to the inherited encryptAbility. Initialization sets up
 * the security guard with a context, client type and app key, and getCkey returns the encrypted
 * form of the given config.
 */
package com.youku.antitheftchain;

import android.content.Context;

import com.youku.antitheftchain.exception.AntiTheftChainException;
import com.youku.antitheftchain.interfaces.AntiTheftChainClientType;
import com.youku.antitheftchain.interfaces.AntiTheftChainConfig;

public class DefaultAntiTheftChain extends BaseAntiTheftChain {


    @Override
    public void initSecurityGuard(Context context, AntiTheftChainClientType clientTyppe) throws AntiTheftChainException {
        // The two-argument form passes the fixed app key "mwua" and otherwise matches the
        // three-argument overload.
        encryptAbility.initSecurityGuard(context,clientTyppe,"mwua");
    }

    @Override
    public void initSecurityGuard(Context context, AntiTheftChainClientType clientTyppe, String appKey) throws AntiTheftChainException {
        encryptAbility.initSecurityGuard(context,clientTyppe,appKey);
    }

    @Override
    public String getCkey(AntiTheftChainConfig config) throws AntiTheftChainException {
        return encryptAbility.encrypt(config);
    }


}
