package com.yunos.tvhelper.youku.dlna.biz.devs;

import com.renretra.tv.lib.ali_tvsharelib.all.utils.AssertEx;
import com.renretra.tv.lib.ali_tvsharelib.all.utils.LogEx;
import com.youku.multiscreen.Client;
import com.youku.multiscreen.LoopbackRenderer;
import com.yunos.tvhelper.youku.dlna.api.DlnaPublic;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

/**
 * The online devices: a search asks the control point for the renderers on the network, adds the
 * new ones, drops the gone ones and tells the listeners.
 */
public class DlnaDevs implements DlnaPublic.IDlnaDevs {

    private static DlnaDevs mInst;

    private final LinkedList<Client> mDevs = new LinkedList<Client>();
    private final LinkedList<DlnaPublic.IDlnaDevsListener> mListeners = new LinkedList<DlnaPublic.IDlnaDevsListener>();

    public static void createInst() {
        AssertEx.logic(null == mInst);
        mInst = new DlnaDevs();
    }

    public static void freeInstIf() {
        if (null != mInst) {
            DlnaDevs inst = mInst;
            mInst = null;
            inst.mListeners.clear();
            inst.mDevs.clear();
        }
    }

    public static DlnaDevs getInst() {
        AssertEx.logic(null != mInst);
        return mInst;
    }

    @Override
    public void registerListener(DlnaPublic.IDlnaDevsListener listener) {
        AssertEx.logic(null != listener);
        AssertEx.logic(!mListeners.contains(listener));
        mListeners.add(listener);
        // A new listener starts from the current list.
        listener.onDevsChanged();
    }

    @Override
    public void unregisterListenerIf(DlnaPublic.IDlnaDevsListener listener) {
        mListeners.remove(listener);
    }

    @Override
    public void search() {
        LogEx.i(LogEx.tag(this), "hit");
        for (Object l : mListeners.toArray()) {
            if (l instanceof DlnaPublic.IDlnaDevsListenerEx) {
                ((DlnaPublic.IDlnaDevsListenerEx) l).onReqDevSearch();
            }
        }

        List<Client> found = LoopbackRenderer.search();
        boolean changed = false;
        for (Client dev : found) {
            if (!mDevs.contains(dev)) {
                mDevs.add(dev);
                DlnaRecentDevs.getInst().onDevDiscovered(dev);
                changed = true;
                for (Object l : mListeners.toArray()) {
                    if (l instanceof DlnaPublic.IDlnaDevsListenerEx) {
                        ((DlnaPublic.IDlnaDevsListenerEx) l).onDevAdded(dev);
                    }
                }
            }
        }
        for (Object dev : mDevs.toArray()) {
            if (!found.contains(dev)) {
                mDevs.remove(dev);
                changed = true;
                for (Object l : mListeners.toArray()) {
                    if (l instanceof DlnaPublic.IDlnaDevsListenerEx) {
                        ((DlnaPublic.IDlnaDevsListenerEx) l).onDevRemoved((Client) dev);
                    }
                }
            }
        }
        if (changed) {
            for (Object l : mListeners.toArray()) {
                ((DlnaPublic.IDlnaDevsListener) l).onDevsChanged();
            }
        }
    }

    @Override
    public List<Client> devs() {
        return Collections.unmodifiableList(mDevs);
    }
}
