/*
 * Holds one view-tagging request that YKTrackerManager defers while its module's config has
 * needDelay: a weakly held view plus the index, params and module name to replay later.
 */
package com.youku.android.ykgodviewtracker.model;

import android.view.View;

import java.lang.ref.WeakReference;
import java.util.Map;

public class ExposureInfo {
    private WeakReference<View> viewRef;
    private String index;
    private Map<String, String> params;
    private String moduleName;

    /**
     * Returns null once the view is collected; throws NullPointerException if setViewRef was never
     * called.
     */
    public View getView() { return viewRef.get(); }
    public void setViewRef(WeakReference<View> viewRef) { this.viewRef = viewRef; }
    public String getIndex() { return index; }
    public void setIndex(String index) { this.index = index; }
    public Map<String, String> getParams() { return params; }
    public void setParams(Map<String, String> params) { this.params = params; }
    public String getModuleName() { return moduleName; }
    public void setModuleName(String moduleName) { this.moduleName = moduleName; }
}
