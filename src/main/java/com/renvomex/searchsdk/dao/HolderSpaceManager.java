/*
 * Renders a fixed-height blank spacer row: the constructor gives the view full width and
 * soku_size_8 height as list layout params, and initData draws nothing because the row carries no
 * data.
 */
package com.renvomex.searchsdk.dao;

import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;

import com.renvomex.searchsdk.data.SearchResultDataInfo;
import com.youku.pad.R;

public class HolderSpaceManager extends BaseViewHolder {
    private int space;

    public HolderSpaceManager(View convertView) {
        super(convertView);
        space = mBaseActivity.getResources().getDimensionPixelSize(R.dimen.soku_size_8);
        convertView.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, space));
    }

    @Override
    public void initData(SearchResultDataInfo resultDataInfo) {

    }
}
