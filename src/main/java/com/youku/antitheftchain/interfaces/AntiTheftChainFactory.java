/*
 * Lazily creates one DefaultAntiTheftChain on the first getInstance call and returns that same
 * object on every later call.
 */
package com.youku.antitheftchain.interfaces;

import com.youku.antitheftchain.DefaultAntiTheftChain;

public class AntiTheftChainFactory {

    private static String TAG = "AntiTheftChainFactory";

    private static AntiTheftChain instance;

    public static AntiTheftChain getInstance() {
        if (instance == null) {
            instance = new DefaultAntiTheftChain();
        }
        return instance;
    }
}
