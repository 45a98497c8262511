package com.youku.service.history;

/**
 * Retired message history service: the service locator refuses it.
 */
public interface IMsgHistory {
}
