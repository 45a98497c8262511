/*
 * Keeps a process-wide pool of pre-inflated views, keyed by layout resource ID, so screens can
 * skip inflation when they need a view. preloadLayouts inflates layouts in the background through
 * AsyncLayoutInflater, and each finished view is added to the pool from the listener callback.
 * obtainView takes a pooled view if one exists and otherwise inflates normally. Each pooled view
 * is handed out once, oldest first. takeView and cacheView are marked for UI-thread use, since the
 * SparseArray has no locking of its own.
 */
package com.youku.pad.viewpools;

import android.content.Context;
import android.support.annotation.UiThread;
import android.util.Log;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.support.v4.view.AsyncLayoutInflater;

import java.util.ArrayList;
import java.util.List;

public class ViewPools {

    /**
     * Maps a layout ID to views not yet handed out. Lists are created on the first cache for an ID
     * and are emptied but never removed.
     */
    private SparseArray<List<View>> views = new SparseArray<>();
    /**
     * volatile so the double-checked locking in getInstance publishes a fully constructed pool.
     */
    private static volatile ViewPools instance;

    public static ViewPools getInstance() {
        if (instance == null) {
            synchronized (ViewPools.class) {
                if (instance == null) {
                    instance = new ViewPools();
                }
            }
        }
        return instance;
    }

    public void preloadLayouts(Context context, List<Integer> layoutRes) {
        // One AsyncLayoutInflater queues all requests, so the layouts are inflated one after
        // another in list order.
        AsyncLayoutInflater ali = new AsyncLayoutInflater(context);
        for (Integer layout : layoutRes)
            ali.inflate(layout, null, new AsyncLayoutInflater.OnInflateFinishedListener() {

                // Initialized when the listener is created, that is when the request is queued, so
                // the logged time includes waiting in the inflater's queue.
                private long createTime = System.currentTimeMillis();

                @Override
                public void onInflateFinished(View view, int layoutId, ViewGroup parent) {
                    // AsyncLayoutInflater delivers results on the UI thread, which matches
                    // cacheView's thread rule.
                    ViewPools.getInstance().cacheView(layoutId, view);
                    Log.e("OnLineMonitor", "ViewPools finished layout=" + view.getResources().getResourceName(layoutId) + ", time=" + (System.currentTimeMillis() - createTime));
                }
            });


    }

    public static View obtainView(LayoutInflater inflater, Integer layoutRes, ViewGroup root) {
        // Attaches only when a root is given, as LayoutInflater.inflate(int, ViewGroup) does.
        return obtainView(inflater, layoutRes, root, root != null);
    }


    public static View obtainView(LayoutInflater inflater, Integer layoutRes, ViewGroup root, boolean attachToRoot) {
        long time = System.currentTimeMillis();
        View view = getInstance().takeView(layoutRes);
        if (view != null) {
            // The pooled path adds the view to the root and returns the view itself. The inflate
            // path below returns whatever inflate returns, which is the root when attaching.
            if (attachToRoot && root != null)
                root.addView(view);
            Log.e("OnLineMonitor", "ViewPools hit cache layout=" + view.getResources().getResourceName(layoutRes) + ", time=" + (System.currentTimeMillis() - time));
        } else {
            view = inflater.inflate(layoutRes, root, attachToRoot);
            Log.e("OnLineMonitor", "ViewPools not hit cache layout=" + view.getResources().getResourceName(layoutRes) + ", time=" + (System.currentTimeMillis() - time));
        }
        return view;
    }

    @UiThread
    public View takeView(Integer layoutID) {
        List<View> viewCache = views.get(layoutID);
        // Removes from the front, so views come out in the order they were cached and none is
        // handed out twice.
        if (viewCache != null && !viewCache.isEmpty())
            return viewCache.remove(0);
        return null;
    }

    @UiThread
    private void cacheView(Integer layoutID, View view) {
        if (view != null) {
            List<View> viewCache = views.get(layoutID);
            if (viewCache == null) {
                viewCache = new ArrayList<>();
                views.put(layoutID, viewCache);
            }
            // Skips a view already in the list, so the same instance is never pooled twice.
            if (!viewCache.contains(view))
                viewCache.add(view);
        }
    }
}
