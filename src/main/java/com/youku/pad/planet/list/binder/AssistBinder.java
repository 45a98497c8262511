/*
 * Binds AssistCardVO items, such as the no-network card with its retry callback, to an AssistView.
 */
package com.youku.pad.planet.list.binder;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.youku.pad.planet.list.data.vo.AssistCardVO;
import com.youku.pad.planet.nuwa.BaseViewHolderAdapter;
import com.youku.pad.planet.widget.AssistView;

public class AssistBinder extends BaseViewHolderAdapter<AssistCardVO> {

    private AssistView assistView;

    public AssistBinder() {

    }

    @Override
    public void onBindView(int position, View view, ViewGroup parent, Object data) {
        bindAssist(position, view, parent, (AssistCardVO) data);
    }

    @Override
    public View onCreateView(View convertView, ViewGroup parent, LayoutInflater mInflater) {
        // One AssistView is created lazily and returned for every create call, so all positions
        // share it and bindAssist writes into that instance, not convertView.
        if (assistView == null) {
            assistView = new AssistView(parent.getContext());
        }
        return assistView;
    }

    public void bindAssist(int position, View convertView, ViewGroup parent, AssistCardVO model) {
        assistView.bindData(model);
    }
}
