/*
 * Finds the view under each touch-down and reports it when it carries no tracker data.
 * YKTrackerFrameLayout passes touches to trackClick, which works only when TrackerConfig.omitOpen
 * is set and the current UT page is not filtered out. trackClickedView walks the decor view tree
 * with findClickedView, builds a path of the page name and untracked view classes, and reports
 * through ClickProcessor with code -100 when the chosen view has no view name but is clickable.
 * TrackerConfig.start is shared: set per event and read to log elapsed time.
 */
package com.youku.android.ykgodviewtracker;

import android.app.Activity;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.ut.mini.UTPageHitHelper;
import com.youku.android.ykgodviewtracker.log.DebugLog;
import com.youku.android.ykgodviewtracker.constants.TrackerConfig;
import com.youku.android.ykgodviewtracker.track.ClickProcessor;
import com.youku.android.ykgodviewtracker.track.CommonHelper;

import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;

public class ClickTrackerManager {
    private ClickTrackerManager() {
    }

    /**
     * The holder class loads on the first getInstance call, so the instance is built lazily and
     * the JVM makes that creation thread safe.
     */
    private static class InstanceHolder {
        private static final ClickTrackerManager INSTANCE = new ClickTrackerManager();
    }

    public static ClickTrackerManager getInstance() {
        return InstanceHolder.INSTANCE;
    }


    void trackClick(Activity context, MotionEvent motionEvent) {
        // Stamped for every event, including ones filtered out below, and read by trackClickedView
        // to log elapsed time.
        TrackerConfig.start = System.currentTimeMillis();
        if (TrackerConfig.omitOpen && context != null) {
            String pageName = UTPageHitHelper.getInstance().getCurrentPageName();
            // An empty page name bypasses the filter list and tracking continues.
            if (!TextUtils.isEmpty(pageName)) {
                if (TrackerConfig.pageFilterList != null && !TrackerConfig.pageFilterList.isEmpty() && TrackerConfig.pageFilterList.contains(pageName)) {
                    return;
                }
            }
            try {
                // Only ACTION_DOWN is handled, so each gesture is checked once; the catch keeps
                // any error out of touch dispatch.
                if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                    trackClickedView(context, motionEvent);
                }
            } catch (Throwable e) {
                DebugLog.e("ClickManager", e.toString());
            }
        }
    }

    private void trackClickedView(Activity activity, MotionEvent event) {
        View decoView = activity.getWindow().getDecorView();
        // Untracked class names follow in post-order, so a child comes before its parent and the
        // decor class ends the path; an untracked Button inside an untracked LinearLayout gives
        // Page:Button->LinearLayout-> then the decor class.
        StringBuilder clickPath = new StringBuilder(UTPageHitHelper.getInstance().getCurrentPageName() + ":");
        View clickedView = findClickedView(decoView, event, clickPath);
        // A clickable view without tracker data is reported
        if (!CommonHelper.hasViewName(clickedView) && clickedView.isClickable()) {
            clickPath = clickPath.append(decoView.getClass().getSimpleName());
            final StringBuilder finalClickPath = clickPath;
            FutureTask<Boolean> future = new FutureTask<>(new Callable<Boolean>() {
                @Override
                public Boolean call() {
                    DebugLog.e("ClickManager", finalClickPath.toString());
                    ClickProcessor.reportErrorDetail(decoView, finalClickPath.toString(), "-100", "has no tracker data");
                    return true;
                }
            });
            // run executes the task at once on the calling thread, so the report is made before
            // the touch is dispatched further.
            future.run();
        }
        DebugLog.e("time", "time is " + (System.currentTimeMillis() - TrackerConfig.start));
    }

    // Descends into visible children under the touch point, keeping the tracked view and recording untracked ones in the path
    private View findClickedView(View rootView, MotionEvent event, StringBuilder clickPath) {
        View clickedView = rootView;
        if (rootView instanceof ViewGroup) {
            ViewGroup viewGroup = (ViewGroup) rootView;
            for (int i = 0; i < viewGroup.getChildCount(); i++) {
                View child = viewGroup.getChildAt(i);
                // Children that are INVISIBLE or GONE are skipped even when under the point, and
                // every visible child under it is searched, not just the topmost.
                if (isPointInView(child, event) && child.getVisibility() == View.VISIBLE) {
                    View bestView = findClickedView(child, event, clickPath);
                    // A named result replaces the current pick only if its measured area is no
                    // larger: with a 1080x1920 root and a named 1080x200 child, 216000 <= 2073600
                    // so the child is picked.
                    if ((bestView.getMeasuredWidth() * bestView.getMeasuredHeight()) <= (clickedView.getMeasuredWidth() * clickedView.getMeasuredHeight())
                            && CommonHelper.hasViewName(bestView)) {
                        clickedView = bestView;
                    }
                    // Tested after the possible update above; an unnamed result is never picked,
                    // only added to the path.
                    if ((bestView.getMeasuredWidth() * bestView.getMeasuredHeight()) <= (clickedView.getMeasuredWidth() * clickedView.getMeasuredHeight())
                            && !CommonHelper.hasViewName(bestView)) {
                        clickPath.append(bestView.getClass().getSimpleName() + "->");
                    }
                }
            }
        }
        return clickedView;
    }

    private boolean isPointInView(View view, MotionEvent event) {
        float x = event.getRawX();
        float y = event.getRawY();
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        int viewX = location[0];
        int viewY = location[1];
        int viewWidth = view.getWidth();
        int viewHeight = view.getHeight();
        // Edges count as inside: for a view at x 100 with width 50, a touch at raw x 150 hits and
        // 151 misses.
        return !(x < viewX || x > viewX + viewWidth || y < viewY || y > viewY + viewHeight);
    }

}
