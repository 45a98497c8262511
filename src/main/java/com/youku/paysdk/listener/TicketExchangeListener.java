/*
 * Callback with one method for a ticket exchange's success and one for its failure.
 */
package com.youku.paysdk.listener;

public interface TicketExchangeListener {
    void OnSuccess();

    void OnFailed();
}
