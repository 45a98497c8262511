/*
 * Keeps one search flag and a list of UI listeners. The DLNA device listener reacts only to a
 * search request: it sets the flag, calls each listener's start, and re-arms a timer on the app
 * handler. Connectivity callbacks, the timer and closeObj all lead to notifySearchStopIf, which
 * clears the flag, cancels the timer and calls each listener's stop. The object should be built
 * once and closed only after every UI listener has unregistered.
 */
package com.yunos.tvhelper.ui.bridge.devpicker.util;

import com.renretra.tv.lib.ali_tvsharelib.all.utils.AssertEx;
import com.renretra.tv.lib.ali_tvsharelib.all.utils.ConnectivityMgr;
import com.renretra.tv.lib.ali_tvsharelib.all.utils.LogEx;
import com.youku.multiscreen.Client;
import com.yunos.lego.LegoApp;
import com.yunos.tvhelper.ui.bridge.UiBridgeDef;
import com.yunos.tvhelper.utils.connex.ConnEx;
import com.yunos.tvhelper.utils.connex.ConnExDef;
import com.yunos.tvhelper.youku.dlna.api.DlnaApiBu;
import com.yunos.tvhelper.youku.dlna.api.DlnaPublic;

import java.util.LinkedList;

/**
 * Tracks whether a device search is running and passes start and stop to UI listeners.
 * onReqDevSearch starts it. It ends 5000 ms after the latest start or on any connectivity change.
 */
public class DevSearchUi {

    private String tag() {
        return LogEx.tag(this);
    }

    /**
     * Set only by notifySearchStart and cleared only by notifySearchStopIf.
     */
    private boolean mInSearch;
    private LinkedList<UiBridgeDef.IDevSearchUiListener> mListeners = new LinkedList<UiBridgeDef.IDevSearchUiListener>();

    public DevSearchUi() {
        LogEx.i(tag(), "hit");

        ConnEx.getInst().registerListener(mConnExListener);
        DlnaApiBu.api().devs().registerListener(mDevsListener);
    }

    public void closeObj() {
        LogEx.i(tag(), "hit");

        // Asserts that every UI listener is already gone, so owners must call
        // unregisterUiListenerIf before this.
        AssertEx.checkEmptyArr(mListeners.toArray(), "dev search ui listener");

        DlnaApiBu.api().devs().unregisterListenerIf(mDevsListener);
        ConnEx.getInst().unregisterListenerIf(mConnExListener);
        // Calling the connectivity callback directly ends any running search, clearing the flag
        // and cancelling the pending timeout so the runnable cannot fire after close.
        mConnExListener.onConnExUnavailable();
    }

    public void registerUiListener(UiBridgeDef.IDevSearchUiListener l) {
        AssertEx.logic(null != l);
        AssertEx.logic(!mListeners.contains(l));
        mListeners.add(l);

        // A listener that joins mid-search gets an immediate start call to catch up; if no search
        // is running it receives nothing.
        if (inSearch()) {
            l.onDevSearchStart();
        }
    }

    /**
     * Removing a listener that is not in the list does nothing, but null still fails the
     * assertion.
     */
    public void unregisterUiListenerIf(UiBridgeDef.IDevSearchUiListener l) {
        AssertEx.logic(null != l);

        mListeners.remove(l);
    }

    public boolean inSearch() {
        return mInSearch;
    }

    private ConnExDef.IConnExListener mConnExListener = new ConnExDef.IConnExListener() {
        @Override
        public void onConnExAvailable(ConnectivityMgr.ConnectivityType type, boolean isFirstTime) {
            notifySearchStopIf();
        }

        @Override
        public void onConnExUnavailable() {
            notifySearchStopIf();
        }
    };

    /**
     * The added, changed and removed callbacks are left empty because device-list changes do not
     * affect the search phase.
     */
    private DlnaPublic.IDlnaDevsListener mDevsListener = new DlnaPublic.IDlnaDevsListenerEx() {
        @Override
        public void onDevAdded(Client dev) {
        }

        @Override
        public void onDevsChanged() {
        }

        @Override
        public void onDevRemoved(Client dev) {
        }

        @Override
        public void onReqDevSearch() {
            notifySearchStart();
        }
    };

    private void notifySearchStart() {
        LogEx.i(tag(), "hit");
        mInSearch = true;

        // Iterating over an array copy lets a listener register or unregister from inside its
        // callback without disturbing the loop over the LinkedList.
        for (Object l : mListeners.toArray()) {
            UiBridgeDef.IDevSearchUiListener l_ = UiBridgeDef.IDevSearchUiListener.class.cast(l);
            l_.onDevSearchStart();
        }
        // Cancelling before re-posting restarts the timeout: a second request at 3000 ms moves the
        // stop from 5000 ms to 8000 ms after the first one.
        LegoApp.handler().removeCallbacks(mSearchDelayRunnable);
        LegoApp.handler().postDelayed(mSearchDelayRunnable, 5000);
    }

    /**
     * Runs even when no search is active, so listeners may get a stop with no start before it, for
     * example on every connectivity event.
     */
    private void notifySearchStopIf() {
        LogEx.i(tag(), "hit");
        mInSearch = false;

        LegoApp.handler().removeCallbacks(mSearchDelayRunnable);

        for (Object l : mListeners.toArray()) {
            UiBridgeDef.IDevSearchUiListener l_ = UiBridgeDef.IDevSearchUiListener.class.cast(l);
            l_.onDevSearchStop();
        }
    }

    private Runnable mSearchDelayRunnable = new Runnable() {
        @Override
        public void run() {
            // end the search phase after a fixed timeout
            notifySearchStopIf();
        }
    };
}
