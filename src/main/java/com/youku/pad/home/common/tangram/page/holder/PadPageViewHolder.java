/*
 * Holds a page title bar's back button, title text and bottom divider, looked up once in the
 * constructor, and offers a setter for each.
 */
package com.youku.pad.home.common.tangram.page.holder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.youku.pad.R;

/**
 * 页面标题栏ViewHolder
 */

public class PadPageViewHolder extends RecyclerView.ViewHolder {

    private View backImageView;
    private TextView titleView;
    private View bottomLineView;

    /**
     * The root view passed in must contain all three ids. Otherwise the later setters would
     * dereference null.
     */
    public PadPageViewHolder(View root) {
        super(root);
        backImageView = root.findViewById(R.id.pad_page_back_image);
        titleView = (TextView) root.findViewById(R.id.pad_page_title);
        bottomLineView = root.findViewById(R.id.pad_page_bottom_line);
    }

    /**设置title
     * @param title 标题内容
     */
    public void setTitle(String title) {
        titleView.setText(title);
    }

    /**设置底部线条的显隐藏
     * @param visible true显示  false隐藏
     */
    public void setBottomLineVisible(boolean visible) {
        bottomLineView.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * 点击返回图片触发onClickListener
     *
     * @param onClickListener 监听点击事件
     */
    public void setBackClickListener(View.OnClickListener onClickListener) {
        backImageView.setOnClickListener(onClickListener);
    }

}
