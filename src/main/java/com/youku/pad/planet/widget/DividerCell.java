/*
 * Adapter cell that creates one DividerView on its first onCreateView call, returns that same view
 * on every later call, and binds each DividerDecorationVO item to it.
 */
package com.youku.pad.planet.widget;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.youku.pad.planet.list.data.vo.DividerDecorationVO;
import com.youku.pad.planet.nuwa.BaseViewHolderAdapter;

/**
 * 卡片间的高度或者图片
 */
public class DividerCell extends BaseViewHolderAdapter<DividerDecorationVO> {

    private DividerView dividerView;

    @Override
    public void onBindView(int position, View convertView, ViewGroup parent, Object item) {
        // The item is cast to DividerDecorationVO, so an item of any other type throws
        // ClassCastException.
        bindDivider(position, convertView, parent, (DividerDecorationVO) item);
    }

    @Override
    public View onCreateView(View view, ViewGroup parent, LayoutInflater layoutInflater) {
        if (dividerView == null) {
            dividerView = new DividerView(parent.getContext());
        }
        return dividerView;
    }

    public void bindDivider(int position, View convertView, ViewGroup parent, DividerDecorationVO item) {
        dividerView.onBindData(item);
    }
}
