/*
 * Shows a TitleVO's title in a title bar inflated from a layout and wires its close button to the
 * card click listener.
 */
package com.youku.pad.planet.list.binder;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.youku.pad.R;
import com.youku.pad.planet.list.data.vo.TitleVO;
import com.youku.pad.planet.nuwa.BaseViewHolderAdapter;

public class TitleBarBinder extends BaseViewHolderAdapter<TitleVO> {

    private TextView titleText;
    private ImageView closeButton;

    private View mRootView;

    public TitleBarBinder() {
    }

    @Override
    public void onBindView(int position, View view, ViewGroup parent, Object data) {
        bindTitle(position, view, parent, (TitleVO) data);
    }

    @Override
    public View onCreateView(View convertView, ViewGroup parent, LayoutInflater mInflater) {
        // Each call inflates a fresh view and initView re-points the title and close fields at it,
        // so binds and listeners target the latest view.
        View view = mInflater.inflate(R.layout.coment_title_bar_view, parent, false);
        initView(view);
        return view;
    }

    public void bindTitle(int position, View convertView, ViewGroup parent, TitleVO model) {
        // Writes mTitle as given; the comment presenter creates its TitleVO with an empty string.
        titleText.setText(model.mTitle);
    }

    @Override
    public void setOnClickListener(View.OnClickListener cardClickListener) {
        super.setOnClickListener(cardClickListener);
        // The close button shares the card listener, so the receiving listener must tell a close
        // click apart by the clicked view.
        closeButton.setOnClickListener(cardClickListener);
    }

    private void initView(View view) {
        mRootView = view;
        titleText = (TextView) view.findViewById(R.id.titleBar);
        closeButton = (ImageView) view.findViewById(R.id.titleBar_close);
    }

}
