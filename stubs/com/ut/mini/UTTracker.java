// Stand-in for the UT analytics SDK: keeps the hits it is sent and the properties of each page in memory.
package com.ut.mini;

import android.view.View;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

public class UTTracker {
    /** The number of hits kept; older ones are dropped. */
    private static final int MAX_HITS = 1000;

    private final String mTrackId;
    private final List<Map<String, String>> mHits = new ArrayList<>();
    private final Map<Object, Page> mPages = new WeakHashMap<>();
    private final Map<View, Map<String, String>> mExposureTags = new WeakHashMap<>();
    private Map<String, String> mNextPageProperties = new HashMap<>();
    private String mNextPageUtparam;
    private int mExposureRefreshes;

    static class Page {
        String name;
        Map<String, String> properties = new HashMap<>();
        String utparam;
        UTPageStatus status;
        boolean skipped;
        boolean appeared;
    }

    UTTracker(String trackId) {
        mTrackId = trackId;
    }

    public synchronized void send(Map<String, String> hit) {
        if (hit == null) {
            return;
        }
        Map<String, String> kept = new HashMap<>(hit);
        String userId = UTAnalytics.getInstance().getUserId();
        if (userId != null) {
            kept.put("_user_id", userId);
        }
        mHits.add(kept);
        if (mHits.size() > MAX_HITS) {
            mHits.remove(0);
        }
    }

    /** The hits sent so far, oldest first. */
    public synchronized List<Map<String, String>> getHits() {
        return new ArrayList<>(mHits);
    }

    private Page page(Object pageObject) {
        Page page = mPages.get(pageObject);
        if (page == null) {
            page = new Page();
            page.name = pageObject.getClass().getSimpleName();
            mPages.put(pageObject, page);
        }
        return page;
    }

    public synchronized void pageAppear(Object pageObject) {
        if (pageObject == null) {
            return;
        }
        Page page = page(pageObject);
        page.appeared = true;
        page.properties.putAll(mNextPageProperties);
        mNextPageProperties = new HashMap<>();
        if (mNextPageUtparam != null) {
            page.utparam = mNextPageUtparam;
            mNextPageUtparam = null;
        }
        UTPageHitHelper.getInstance().pageAppeared(pageObject, page.name, page.properties.get("spm-url"));
    }

    public synchronized void pageAppearDonotSkip(Object pageObject) {
        if (pageObject != null) {
            page(pageObject).skipped = false;
            pageAppear(pageObject);
        }
    }

    /** Sends the page hit (event 2001) of a page that appeared and was not skipped. */
    public synchronized void pageDisAppear(Object pageObject) {
        if (pageObject == null) {
            return;
        }
        Page page = mPages.get(pageObject);
        if (page == null || !page.appeared) {
            return;
        }
        page.appeared = false;
        if (!page.skipped) {
            Map<String, String> hit = new HashMap<>(page.properties);
            hit.put(UTHitBuilders.FIELD_PAGE, page.name);
            hit.put(UTHitBuilders.FIELD_EVENT_ID, "2001");
            if (page.utparam != null) {
                hit.put("utparam-cnt", page.utparam);
            }
            send(hit);
        }
    }

    public synchronized void skipPage(Object pageObject) {
        if (pageObject != null) {
            page(pageObject).skipped = true;
        }
    }

    public synchronized void updatePageName(Object pageObject, String pageName) {
        if (pageObject != null) {
            page(pageObject).name = pageName;
            UTPageHitHelper.getInstance().pageNamed(pageObject, pageName);
        }
    }

    public synchronized Map<String, String> getPageProperties(Object pageObject) {
        if (pageObject == null) {
            return null;
        }
        return new HashMap<>(page(pageObject).properties);
    }

    public synchronized void updatePageProperties(Object pageObject, Map<String, String> properties) {
        if (pageObject != null && properties != null) {
            page(pageObject).properties.putAll(properties);
        }
    }

    public synchronized void updatePageUtparam(Object pageObject, String utparam) {
        if (pageObject != null) {
            page(pageObject).utparam = utparam;
        }
    }

    public synchronized void updatePageStatus(Object pageObject, UTPageStatus status) {
        if (pageObject != null) {
            page(pageObject).status = status;
        }
    }

    /** Properties that the next page to appear takes. */
    public synchronized void updateNextPageProperties(Map<String, String> properties) {
        if (properties != null) {
            mNextPageProperties.putAll(properties);
        }
    }

    public synchronized void updateNextPageUtparam(String utparam) {
        mNextPageUtparam = utparam;
    }

    /** Tags a view whose exposure is reported with the given control name, spm and args. */
    public synchronized void setExposureTag(View view, String controlName, String spm, Map<String, String> args) {
        if (view == null) {
            return;
        }
        Map<String, String> tag = args == null ? new HashMap<String, String>() : new HashMap<>(args);
        tag.put("arg1", controlName);
        tag.put("spm", spm);
        mExposureTags.put(view, tag);
    }

    /** Sends one exposure hit (event 2201) for every tagged view that is shown. */
    public synchronized void refreshExposureData() {
        refreshExposure(null, null);
    }

    public synchronized void refreshExposureData(String ytid) {
        refreshExposure(ytid, null);
    }

    public synchronized void refreshExposureDataByViewId(String pageName, String viewId) {
        refreshExposure(pageName, viewId);
    }

    private void refreshExposure(String scope, String viewId) {
        mExposureRefreshes++;
        for (Map.Entry<View, Map<String, String>> entry : new ArrayList<>(mExposureTags.entrySet())) {
            View view = entry.getKey();
            if (view == null || !view.isShown()) {
                continue;
            }
            if (viewId != null && !viewId.equals(String.valueOf(view.getId()))) {
                continue;
            }
            Map<String, String> hit = new HashMap<>(entry.getValue());
            hit.put(UTHitBuilders.FIELD_EVENT_ID, "2201");
            if (scope != null) {
                hit.put("scope", scope);
            }
            send(hit);
        }
    }
}
