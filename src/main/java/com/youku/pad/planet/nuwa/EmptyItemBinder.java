package com.youku.pad.planet.nuwa;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Binder that shows an empty view for item types without a registered binder.
 */
public final class EmptyItemBinder extends BaseViewHolderAdapter {
    @Override
    public View onCreateView(View view, ViewGroup parent, LayoutInflater inflater) {
        // A blank View lets unknown item types show without a crash. Binding does nothing.
        return new View(parent.getContext());
    }

    @Override
    public void onBindView(int position, View view, ViewGroup parent, Object entity) {
    }
}
