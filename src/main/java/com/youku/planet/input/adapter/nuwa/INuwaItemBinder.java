/*
 * Contract for one row type: onCreateView builds the row view and onBindView fills it for each
 * position and data item; the other methods are click and lifecycle hooks.
 */
package com.youku.planet.input.adapter.nuwa;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public interface INuwaItemBinder<T> {
    void setOnClickListener(View.OnClickListener onClickListener);

    View onCreateView(View convertView, ViewGroup parent, LayoutInflater inflater);

    @Deprecated
    void onCreate();

    void onStart();

    void onResume();

    void onPause();

    void onStop();

    void onDestroy();

    void onBindView(int position, View rootView, ViewGroup parent, T data);
}
