package com.youku.antitheftchain.interfaces;

/**
 * Who asks for a ckey: the app's own player (Internal), an outside client (External), or not set.
 */
public enum AntiTheftChainClientType {
    Unknown,
    Internal,
    External
}
