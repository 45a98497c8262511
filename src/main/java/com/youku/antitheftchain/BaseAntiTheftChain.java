/*
 * Shared base for AntiTheftChain implementations; each instance gets its own DefaultEncryptAbility
 * for subclasses to delegate to.
 */
package com.youku.antitheftchain;

import com.youku.antitheftchain.encrypt.DefaultEncryptAbility;
import com.youku.antitheftchain.encrypt.EncryptAbility;
import com.youku.antitheftchain.interfaces.AntiTheftChain;

public abstract class BaseAntiTheftChain implements AntiTheftChain {

    protected EncryptAbility encryptAbility = new DefaultEncryptAbility();

}
