/*
 * List cell shown when a post has no remarks. It builds a NoRemarkView from the parent's context,
 * ignores the inflater and given view, and binds nothing because the view has no data.
 */
package com.youku.pad.planet.detail.remark;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.youku.pad.planet.detail.widget.NoRemarkView;
import com.youku.pad.planet.detail.model2.DetailPlaceholder;
import com.youku.pad.planet.nuwa.BaseViewHolderAdapter;

public class NoRemarkCell extends BaseViewHolderAdapter<DetailPlaceholder> {
    @Override
    public void onBindView(int position, View convertView, ViewGroup parent, Object itemData) {

    }

    @Override
    public View onCreateView(View inflate, ViewGroup parent, LayoutInflater inflater) {
        return new NoRemarkView(parent.getContext());
    }
}
