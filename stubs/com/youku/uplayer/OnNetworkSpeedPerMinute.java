// Stand-in for the native player SDK (uplayer): told the download figures of each minute.
package com.youku.uplayer;

public interface OnNetworkSpeedPerMinute {
    void onSpeedUpdate(int speed);

    void onNetWorkIncome(int incomeCount);

    void onNetWorkSpeed(Object speedInfo);
}
