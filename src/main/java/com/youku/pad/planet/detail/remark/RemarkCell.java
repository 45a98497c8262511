/*
 * List cell for one comment. onCreateView inflates a RemarkView and keeps it in a field, and
 * binding and the click listener both act on that field rather than on convertView, so
 * onCreateView must run first.
 */
package com.youku.pad.planet.detail.remark;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.youku.pad.R;
import com.youku.pad.planet.detail.widget.RemarkView;
import com.youku.pad.planet.list.data.vo.PlanetCommentVO;
import com.youku.pad.planet.nuwa.BaseViewHolderAdapter;

public class RemarkCell extends BaseViewHolderAdapter<PlanetCommentVO> {
    RemarkView mRemarkView;

    @Override
    public void onBindView(int position, View convertView, ViewGroup parent, Object vo) {
        bindComment(position, convertView, parent, (PlanetCommentVO) vo);
    }


    @Override
    public View onCreateView(View inflate, ViewGroup parent, LayoutInflater inflater) {
        mRemarkView = (RemarkView) inflater.inflate(R.layout.cell_remark, parent, false);
        return mRemarkView;
    }

    public void bindComment(int position, View convertView, ViewGroup parent, PlanetCommentVO vo) {
        // Stores the comment on the view under post_remark, so code holding the view can read it
        // back with getTag.
        mRemarkView.setTag(R.id.post_remark, vo);
        mRemarkView.bindData(vo);
    }

    @Override
    public void setOnClickListener(View.OnClickListener l) {

        mRemarkView.setOnClickListener(l);

    }
}
