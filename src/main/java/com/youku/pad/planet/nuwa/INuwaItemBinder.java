/*
 * Contract for item binders: page lifecycle callbacks relayed by NuwaAdapter, view creation once
 * per holder, data binding per position, and a click listener.
 */
package com.youku.pad.planet.nuwa;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public interface INuwaItemBinder<T> {
    /**
     * 生命周期
     */
    @Deprecated
    void onCreate();//废弃
    void onStart();
    void onResume();
    void onPause();
    void onStop();
    void onDestroy();
    /**
     * 创建view
     */
    View onCreateView(View view, ViewGroup parent, LayoutInflater inflater);

    /**
     * 给view添加数据
     */
    void onBindView (int position, View view, ViewGroup parent, T entity);

    void setOnClickListener(View.OnClickListener listener);

}
