package com.lorravio.api;

/**
 * The ad player's events that an ad plugin follows: an ad starts or ends (by its index in the
 * answer), the seconds left change, the player is prepared.
 */
public interface IAdPlayerCallback {

    boolean onAdStart(int index);

    boolean onAdEnd(int index);

    void onADCountUpdate(int count);

    void onPreparedListener();
}
