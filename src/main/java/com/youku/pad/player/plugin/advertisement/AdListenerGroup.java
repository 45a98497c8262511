/*
 * Fans each ad callback out to every registered listener, so several ad consumers can share one
 * AdListener slot. Each method loops over the list in registration order and passes its arguments
 * on unchanged. The group keeps no state other than that list.
 */
package com.youku.pad.player.plugin.advertisement;

import com.lorravio.base.model.ad.AdvInfo;

import java.util.ArrayList;
import java.util.List;

public class AdListenerGroup implements PluginAdContract.AdListener {

    /**
     * Duplicates are allowed and each copy is called. The list is walked with an ArrayList
     * iterator, so adding a listener from inside a callback makes the loop throw
     * ConcurrentModificationException.
     */
    List<PluginAdContract.AdListener> listeners = new ArrayList<>();

    public void addListener(PluginAdContract.AdListener listener) {
        listeners.add(listener);
    }

    @Override
    public void onAdvInfoGetted(boolean success) {
        for (PluginAdContract.AdListener listener : listeners) {
            listener.onAdvInfoGetted(success);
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
    public void onSkipAdClicked(String skip) {
        for (PluginAdContract.AdListener listener : listeners) {
            listener.onSkipAdClicked(skip);
        }
    }

    @Override
    public void updatePlugin(int index) {
        for (PluginAdContract.AdListener listener : listeners) {
            listener.updatePlugin(index);
        }
    }

    @Override
    public void onAdDismiss(int adType) {
        for (PluginAdContract.AdListener listener : listeners) {
            listener.onAdDismiss(adType);
        }
    }

    @Override
    public void onAdFail(int adType, int error, int great, AdvInfo advInfo) {
        for (PluginAdContract.AdListener listener : listeners) {
            // A listener that throws stops the loop, so the listeners after it miss this callback;
            // the same holds for every method here.
            listener.onAdFail(adType, error, great, advInfo);
        }
    }

    @Override
    public void onAdClicked(int type) {
        for (PluginAdContract.AdListener listener : listeners) {
            listener.onAdClicked(type);
        }
    }
}
