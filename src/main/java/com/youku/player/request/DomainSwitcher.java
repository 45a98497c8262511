/*
 * Counts failed video-info requests and steps through the configured list of domain names once
 * enough failures pile up. A caller records errors with recordError, asks shouldSwitchDomain, and
 * then calls switchDomain, which advances the index and clears the count; resetFailCount clears
 * the count without moving. Each public method does nothing, or returns false, unless the domain
 * info has a non-empty name list and positive max_retry and switch_duration values.
 */
package com.youku.player.request;

import android.os.Handler;

import com.youku.player.goplay.VideoInfoError;
import com.youku.player.module.PlayerDomainInfo;

public class DomainSwitcher {

    private static DomainSwitcher instance = null;

    /**
     * Lazily creates the one shared instance; synchronized so two threads cannot each build their
     * own.
     */
    public synchronized static DomainSwitcher getInstance() {
        if (instance == null) {
            instance = new DomainSwitcher();
        }
        return instance;
    }

    private PlayerDomainInfo domainInfo;

    private int domainIndex = 0;
    private int failCount = 0;
    private long lastSwitchTime = 0;

    private Handler handler = new Handler();

    public void recordError(VideoInfoError error) {
        if (!isValid())
            return;
        if (error == null)
            return;
        // only codes >= 400, 102 and 101 count as failures
        if (error.getErrorCode() >= 400
                || error.getErrorCode() == 102
                || error.getErrorCode() == 101) {
            failCount++;
        }
    }

    public void resetFailCount() {
        if (!isValid())
            return;
        failCount = 0;
    }

    public boolean shouldSwitchDomain() {
        if (!isValid())
            return false;
        // Needs at least max(max_retry, 2) failures: with max_retry 1 the first failure is not
        // enough and the second one triggers a switch.
        return failCount >= domainInfo.max_retry && failCount >= 2;
    }

    public synchronized void switchDomain() {
        if (!isValid())
            return;
        domainIndex++;
        if (domainIndex >= domainInfo.domain_names.size()) {
            // past the last host, start again from the first one
            domainIndex = 0;
        } else {
            // Stored in whole seconds; a wrap back to index 0 leaves the previous switch time
            // unchanged.
            lastSwitchTime = System.nanoTime() / 1000000000;
        }
        failCount = 0;
    }

    private boolean isValid() {
        if (domainInfo == null
                || domainInfo.domain_names == null
                || domainInfo.domain_names.size() == 0 || domainInfo.max_retry <= 0
                || (domainInfo.switch_duration <= 0))
            return false;
        return true;
    }
}
