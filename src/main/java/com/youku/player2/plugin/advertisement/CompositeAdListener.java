/*
 * Fans every AdListener callback out to each registered listener, in the order they were added, so
 * several components can receive the same ad events through one listener reference. Listeners can
 * only be added. A listener added twice is called twice per event.
 */
package com.youku.player2.plugin.advertisement;

import com.lorravio.base.model.ad.AdvInfo;

import java.util.ArrayList;
import java.util.List;

public class CompositeAdListener implements PluginAdContract.AdListener {

    /**
     * Kept in insertion order; each dispatch loop below walks it in that order.
     */
    List<PluginAdContract.AdListener> listeners = new ArrayList<>();

    /**
     * No duplicate or null check is made; the listener is appended as given.
     */
    public void addListener(PluginAdContract.AdListener adListener) {
        listeners.add(adListener);
    }

    @Override
    public void onAdvInfoGetted(boolean b) {
        for (PluginAdContract.AdListener listener : listeners) {
            listener.onAdvInfoGetted(b);
        }
    }

    @Override
    public void onMidAdLoadingStartListener() {
        for (PluginAdContract.AdListener listener : listeners) {
            listener.onMidAdLoadingStartListener();
        }
    }

    @Override
    public void onMidAdLoadingEndListener() {
        for (PluginAdContract.AdListener listener : listeners) {
            listener.onMidAdLoadingEndListener();
        }
    }

    @Override
    public void onSkipAdClicked(String nextVid) {
        for (PluginAdContract.AdListener listener : listeners) {
            listener.onSkipAdClicked(nextVid);
        }
    }

    @Override
    public void updatePlugin(int type) {
        for (PluginAdContract.AdListener listener : listeners) {
            listener.updatePlugin(type);
        }
    }

    @Override
    public void onAdDismiss(int type) {
        for (PluginAdContract.AdListener listener : listeners) {
            listener.onAdDismiss(type);
        }
    }

    @Override
    public void onAdFail(int adType, int showCount, int videoCount, AdvInfo advInfo) {
        for (PluginAdContract.AdListener listener : listeners) {
            listener.onAdFail(adType, showCount, videoCount, advInfo);
        }
    }

    @Override
    public void onAdClicked(int clickType) {
        for (PluginAdContract.AdListener listener : listeners) {
            listener.onAdClicked(clickType);
        }
    }
}
