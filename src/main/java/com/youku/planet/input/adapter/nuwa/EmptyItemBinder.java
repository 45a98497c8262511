/*
 * Fallback binder that creates a plain empty View in the parent's context and binds nothing to it,
 * so unknown or unbuildable items still get a row.
 */
package com.youku.planet.input.adapter.nuwa;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public final class EmptyItemBinder extends BaseItemBinder {
    @Override
    public void onBindView(int position, View rootView, ViewGroup parent, Object data) {

    }

    @Override
    public View onCreateView(View convertView, ViewGroup parent, LayoutInflater inflater) {
        return new View(parent.getContext());
    }
}
