/*
 * Draws a plain divider row, full width and two pixels tall, with a fixed background colour. It
 * has no data to bind, so initData is empty.
 */
package com.renvomex.searchsdk.dao;

import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;

import com.renvomex.searchsdk.data.SearchResultDataInfo;
import com.youku.pad.R;

/***
 * 通用分割线
 */
public class HolderLineManager extends BaseViewHolder{

    public HolderLineManager(View convertView) {
        super(convertView);
        convertView.setBackgroundColor(mBaseActivity.getResources().getColor(R.color.color_202020));
        convertView.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,2));
    }

    @Override
    public void initData(SearchResultDataInfo data) {

    }
}
