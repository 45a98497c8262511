/*
 * Keeps a set of PluginOverlay views for one player and passes each player or UI event on to every
 * one of them. The add and show methods attach an overlay to a parent ViewGroup once and register
 * it. Repeated calls for the same overlay only repeat the visibility change and onPluginAdded. The
 * set is a HashSet, so overlays are notified in no fixed order.
 */
package com.lorravio.view;

import android.content.Context;
import android.view.ViewGroup;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

public class PluginOverlayManager {

    /**
     * Membership uses the overlays' equals and hashCode, which for views means identity unless a
     * subclass overrides them.
     */
    private Set<PluginOverlay> overlays;
    Context mContext;

    public PluginOverlayManager(Context context) {
        overlays = Collections.synchronizedSet(new HashSet<PluginOverlay>());
        this.mContext = context;
    }

    public void onCompletionListener() {
        for (PluginOverlay overlay : overlays) {
            overlay.onCompletionListener();
        }
    }

    /**
     * Every overlay is called, since |= does not short-circuit; the result is true when any
     * overlay returns true, and false for an empty set.
     */
    public boolean onError(int what, int extra) {
        boolean result = false;
        for (PluginOverlay overlay : overlays) {
            result |= overlay.onErrorListener(what, extra);
        }
        return result;
    }

    public void onCurrentPositionChange(int currentPosition) {
        for (PluginOverlay overlay : overlays) {
            overlay.OnCurrentPositionChangeListener(currentPosition);
        }
    }

    public void onLoaded() {
        for (PluginOverlay overlay : overlays) {
            overlay.onLoadedListener();
        }
    }

    public void onLoading() {
        for (PluginOverlay overlay : overlays) {
            overlay.onLoadingListener();
        }
    }

    /**
     * An exception from one overlay is printed and ends the loop, so the overlays after it keep
     * their current visibility.
     */
    public void hideAll() {
        try {
            for (PluginOverlay overlay : overlays) {
                overlay.setVisible(false);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Hides every registered overlay, including newOverlay if it is already present, then shows
     * newOverlay, so it ends up as the only one made visible here. If addView throws, the overlay
     * is not added to the set and the exception is only printed.
     */
    public void showOverlay(PluginOverlay newOverlay, ViewGroup parent) {
        try {
            for (PluginOverlay overlay : overlays) {
                overlay.setVisible(false);
            }
            if (!overlays.contains(newOverlay)) {
                parent.addView(newOverlay);
                overlays.add(newOverlay);
            }
            newOverlay.setVisible(true);
            newOverlay.onPluginAdded();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Like showOverlay but leaves the other overlays' visibility alone. Here the overlay is
     * registered before addView, so a throwing addView leaves it in the set but not attached.
     */
    public void addOverlay(PluginOverlay newOverlay, ViewGroup parent) {
        try {
            if (!overlays.contains(newOverlay)) {
                overlays.add(newOverlay);
                parent.addView(newOverlay);
            }
            newOverlay.setVisible(true);
            newOverlay.onPluginAdded();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Registers and attaches without calling setVisible, so the overlay keeps its current
     * visibility; onPluginAdded still runs on every call.
     */
    public void addOverlayNoShow(PluginOverlay newOverlay, ViewGroup parent) {
        try {

            if (!overlays.contains(newOverlay)) {
                overlays.add(newOverlay);
                parent.addView(newOverlay);
            }
            newOverlay.onPluginAdded();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Registers and attaches without changing visibility, then calls onPluginAdded, as
     * addOverlayNoShow does.
     */
    public void addOverlaySilently(PluginOverlay newOverlay, ViewGroup parent) {
        try {

            if (!overlays.contains(newOverlay)) {
                overlays.add(newOverlay);
                parent.addView(newOverlay);
            }
            newOverlay.onPluginAdded();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void onPause() {
        for (PluginOverlay overlay : overlays) {
            overlay.onPause();
        }
    }

    /**
     * Among the event loops, only this one and hideAll catch exceptions; in the others an
     * overlay's exception reaches the caller and skips the overlays after it.
     */
    public void notifyVideoChange() {
        try {
            for (PluginOverlay overlay : overlays) {
                overlay.onVideoChange();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void onShowUi() {
        for (PluginOverlay overlay : overlays) {
            overlay.onShowUi();
        }
    }

    public void onHideUi() {
        for (PluginOverlay overlay : overlays) {
            overlay.onHideUi();
        }
    }

    public void onGetUiState(boolean currentIsShow) {
        for (PluginOverlay overlay : overlays) {
            overlay.onGetUiState(currentIsShow);
        }
    }

    /**
     * Forwards release to each overlay but keeps them in the set and attached to their parents.
     */
    public void onRelease() {
        for (PluginOverlay overlay : overlays) {
            overlay.onRelease();
        }
    }
}
