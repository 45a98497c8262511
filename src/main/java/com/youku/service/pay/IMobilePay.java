package com.youku.service.pay;

/**
 * Retired mobile pay service: the service locator refuses it; pay goes through the pay SDK module.
 */
public interface IMobilePay {
}
