// Stand-in for the Baichuan trade SDK: its start state, which the container's init sets.
package com.alibaba.baichuan.android.trade;

public class AlibcTradeSDK {
    public static final InitState initState = new InitState();
    private static volatile boolean sAuthVip;

    public static void setIsAuthVip(boolean authVip) {
        sAuthVip = authVip;
    }

    public static class InitState {
        private volatile boolean initialized;

        public boolean isInitialized() {
            return initialized;
        }

        public void setInitialized(boolean initialized) {
            this.initialized = initialized;
        }
    }
}
